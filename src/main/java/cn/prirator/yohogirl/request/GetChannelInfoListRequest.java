/*
 * Loads one page of a channel's content list from "channel/getContentList". The constructor stores
 * the channel id, page size, last time, refresh type and local count as strings, and initContent
 * puts them unchanged into the request body. After the base request completes, getVideoList turns
 * each object in the response's "contents" array into a ContentInfoV2. It also records the
 * server's "total" and returns both in a ResultInfo.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelInfoListRequest extends BaseRequest {
	private String channelID;
	private String limit;
	private String lastTime;
	private String refreshType;
	private String localNum;

	public GetChannelInfoListRequest(String channelID, String limit,
			String lastTime, String refreshType, String localNum) {
		this.channelID = channelID;
		this.limit = limit;
		this.lastTime = lastTime;
		this.refreshType = refreshType;
		this.localNum = localNum;
	}

	@Override
	protected String initService() {
		return "channel/getContentList";
	}

	/**
	 * On failure the result holds only the flag and message. On success with null or empty data it
	 * holds the flag alone, with no list and no total.
	 */
	public ResultInfo<ContentInfoV2> getVideoList() {
		ResultInfo<ContentInfoV2> result = new ResultInfo<ContentInfoV2>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = super.getData();
			if (data == null || data.length() == 0) {
				return result;
			}
			Logger.d("type", "data = " + data);
			JSONArray videpArray = data.optJSONArray("contents");
			List<ContentInfoV2> list = new ArrayList<ContentInfoV2>();
			Logger.e("type", "json ==== " + videpArray);
			if (videpArray != null && videpArray.length() > 0) {
				for (int i = 0; i < videpArray.length(); i++) {
					JSONObject subComments = videpArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped rather than turned into blank
					// items.
					if (subComments != null) {
						ContentInfoV2 videoInfo = new ContentInfoV2();
						// The response key "id" is stored as the rid. optString and optInt fill
						// absent keys with an empty string or 0.
						videoInfo.setRid(subComments.optString("id"));
						videoInfo.setStaticImg(subComments
								.optString("staticImg"));
						videoInfo.setDynamicImg(subComments
								.optString("dynamicImg"));
						videoInfo.setCid(subComments.optString("cid"));
						videoInfo.setPublishTime(subComments
								.optString("publishTime"));
						videoInfo.setPublishURL(subComments
								.optString("publishURL"));
						videoInfo.setImage(subComments.optString("image"));
						videoInfo.setContentType(subComments
								.optInt("contentType"));
						videoInfo
								.setTitleFont(subComments.optString("titleFont"));
						videoInfo.setSubTitleFont(subComments
								.optString("subTitleFont"));
						videoInfo.setWidth(subComments.optInt("width"));
						videoInfo.setHeight(subComments.optInt("height"));
						videoInfo.setTitle(subComments.optString("title"));
						// The JSON key "subtitle" is stored through setSubTile, and "isPop"
						// through setPop.
						videoInfo.setSubTile(subComments.optString("subtitle"));
						videoInfo.setSummary(subComments.optString("summary"));
						videoInfo.setChannelName(subComments
								.optString("channelName"));
						videoInfo.setChannelID(subComments
								.optString("channelID"));
						videoInfo.setSubChannelName(subComments
								.optString("subChannelName"));
						videoInfo.setSubChannelID(subComments
								.optString("subChannelID"));
						videoInfo.setColor(subComments.optString("color"));
						videoInfo.setPop(subComments.optInt("isPop"));
						videoInfo.setLink(subComments.optString("link"));
						// The integer link type is stored as text, so 3 becomes "3" and a missing
						// value becomes "0".
						videoInfo.setLinkType(subComments.optInt("linkType")
								+ "");
						Logger.e("post_url",
								"title request  = " + videoInfo.getTitle());
						list.add(videoInfo);
					}
				}
			}
			try {
				// Unlike the opt calls, getInt throws when "total" is absent or not a number. The
				// exception is printed, the total is left unset, and the list is still attached.
				result.setTotalCount(data.getInt("total"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result.setListInfo(list);
			Logger.e("post_url", "result  = " + result);
		}
		return result;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("channelID", channelID);
		request.put("limit", limit);
		request.put("refreshType", refreshType);
		request.put("localNum", localNum);
		// org.json drops a key whose value is null, so any argument passed as null is left out of
		// the body.
		request.put("lastTime", lastTime);

		return request;
	}

}
