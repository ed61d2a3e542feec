/*
 * Requests one page of a channel's content list and maps each entry into a ContentInfoV2 for the
 * video listing. It calls the same service with the same four body keys as the rules request, but
 * keeps the reply's own cid, image and channel fields instead of remapping them. The total count
 * is read alongside the list.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoRequest extends BaseRequest{

	private String channelID;
	private String limit; // one page size packet content
	private String pop;

	private String lastTime;

	public GetVideoRequest(String aChannelID, String aLimit,
			String aPop, String aLastTime) {
		this.channelID = aChannelID;
		this.limit = aLimit;
		this.pop = aPop;
		this.lastTime = aLastTime;
	}

	@Override
	protected String initService() {
		return "channel/getContentList";
	}

	public ResultInfo<ContentInfoV2> getVideoList() {
		ResultInfo<ContentInfoV2> result = new ResultInfo<ContentInfoV2>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = getData();
			// Empty or missing data returns with success true and neither list nor total set.
			if (data == null || data.length() == 0) {
				return result;
			}
			Logger.d("type", "data = " + data);
			// A missing contents key yields null, and an empty list is stored.
			JSONArray videpArray = data.optJSONArray("contents");
			List<ContentInfoV2> list = new ArrayList<ContentInfoV2>();
			Logger.e("type", "json ==== " + videpArray);
			if (videpArray != null && videpArray.length() > 0) {
				int count = videpArray.length();
				for (int i = 0; i < count; i++) {
					// Non-object entries are skipped; absent text fields become empty strings and
					// absent numbers 0 through the opt readers.
					JSONObject subComments = videpArray.optJSONObject(i);
					if (subComments != null) {
						ContentInfoV2 videoInfo = new ContentInfoV2();
						List<ImageInfo> imageinfos = new ArrayList<ImageInfo>();
						ImageInfo imageinfo = new ImageInfo();
						videoInfo.setCid(subComments.optString("cid"));
						videoInfo.setPublishTime(subComments
								.optString("publishTime"));
						videoInfo.setPublishURL(subComments
								.optString("publishURL"));
						videoInfo.setImage(subComments.optString("image"));
						videoInfo.setContentType(subComments
								.optInt("contentType"));
						videoInfo.setTitleFont(subComments
								.optString("titleFont"));
						videoInfo.setSubTitleFont(subComments
								.optString("subTitleFont"));
						videoInfo.setWidth(subComments.optInt("width"));
						videoInfo.setHeight(subComments.optInt("height"));
						videoInfo.setTitle(subComments.optString("title"));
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
						Logger.e("post_url",
								"title request  = " + videoInfo.getTitle());
						list.add(videoInfo);
					}
				}
			}
			try {
				// A missing or non-integer total throws and leaves the total unset; the list is
				// still stored after it.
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
		// A null argument leaves its key out, since org.json removes a key put with null. The
		// values stay strings, e.g. limit "20" is stored as "20", not 20.
		request.put("channelID", channelID);
		request.put("limit", limit);
		request.put("pop", pop);
		request.put("lastTime", lastTime);
		return request;
	}

}
