/*
 * Fetches one page of content-list entries for a channel and maps each into a ContentInfo shaped
 * for the rules view. The constructor's four strings become the request body in initContent. After
 * the inherited success check, getRulesList reads the contents array and the total count from the
 * reply's data object.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRulesRequest extends BaseRequest {

	private String channelID;
	private String limit; // one page size packet content
	private String pop;

	private String lastTime;

	public GetRulesRequest(String aChannelID, String aLimit,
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

	public ResultInfo<ContentInfo> getRulesList() {
		ResultInfo<ContentInfo> result = new ResultInfo<ContentInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			// Empty or missing data returns with success true but no list or total set.
			JSONObject data = getData();
			if (data == null || data.length() == 0) {
				return result;
			}
			Logger.d("type", "data = " + data);
			JSONArray videpArray = data.optJSONArray("contents");
			List<ContentInfo> list = new ArrayList<ContentInfo>();
			Logger.e("type", "json ==== " + videpArray);
			if (videpArray != null && videpArray.length() > 0) {
				int count = videpArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject subComments = videpArray.optJSONObject(i);
					if (subComments != null) {
						ContentInfo rulesInfo = new ContentInfo();

						// The entry's id key, not cid, supplies the content id, and the channel
						// name is fixed rather than read from the reply.
						rulesInfo.setCid(subComments.optString("id"));
						rulesInfo.setTitle(subComments.optString("title"));
						rulesInfo.setHeight(subComments.optInt("height"));
						rulesInfo.setPublishTime(subComments
								.optString("publishTime"));

						rulesInfo.setChannelName("Rules");

						// The static image URL is stored as the publish URL, and the dynamic image
						// URL becomes the only element of the image list.
						rulesInfo.setPublishURL(subComments
								.optString("staticImg"));
						rulesInfo.setWidth(subComments.optInt("width"));
						rulesInfo.setSubTile(subComments.optString("subtitle"));

						List<ImageInfo> imageinfos = new ArrayList<ImageInfo>();
						ImageInfo imageinfo = new ImageInfo();
						imageinfo.setUrl(subComments.optString("dynamicImg"));
						imageinfos.add(imageinfo);
						rulesInfo.setImages(imageinfos);
						Logger.e("post_url",
								"title request  = " + rulesInfo.getTitle());
						list.add(rulesInfo);
					}
				}
			}
			try {
				// A missing or non-integer total throws and leaves the total count unset, but the
				// parsed list is still stored below.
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
		// org.json drops a key when put is given null, so any null constructor argument is left
		// out of the body.
		request.put("channelID", channelID);
		request.put("limit", limit);
		request.put("pop", pop);
		request.put("lastTime", lastTime);
		return request;
	}
}
