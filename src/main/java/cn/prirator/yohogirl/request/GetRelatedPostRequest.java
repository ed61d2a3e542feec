/*
 * Requests posts related to one content id from the related-posts service and turns the reply into
 * a list of RelatedPostInfo. The id and count are held as strings. getParamsList sends them as
 * integers inside a single JSON form field named parameters, while initContent builds the same
 * keys as strings, which toString prints. getContents reads the reply only after the inherited
 * success check and copies each array entry field by field, including an optional cover object.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.model.Cover;
import cn.prirator.yohogirl.model.RelatedPostInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRelatedPostRequest extends BaseRequest {

	private String cid;
	private String num;
	/**
	 * Count used by the one-argument constructor; the no-argument constructor leaves both cid and
	 * num null.
	 */
	private static String DEFAULT_RELATED_POST_NUM="3";
	public GetRelatedPostRequest() {
	}

	public GetRelatedPostRequest(String cid) {
		this.cid = cid;
		this.num = DEFAULT_RELATED_POST_NUM;
	}

	public GetRelatedPostRequest(String cid, String num) {
		this.cid = cid;
		this.num = num;
	}

	@Override
	protected String initService() {
		return "channel/getRelatedPosts";
	}

	@Override
	public List<NameValuePair> getParamsList() {
		// Example: cid "12" with the default num gives a parameters value holding cid 12 and num 3
		// as JSON numbers, plus the language. If either string is null or not numeric, parseInt
		// throws and the catch swallows it. Every put after the failing one is skipped, so the
		// field is still built but with fewer keys.
		JSONObject request = new JSONObject();
		try {
			request.put("cid", Integer.parseInt(cid));
			request.put("num", Integer.parseInt(num));
			request.put("language", YohoBoyApplcation.LANGUAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("parameters", request.toString()));
		return paramsList;
	}

	@Override
	public String toString() {
		String derived;
		try {
			// Falls back to Object.toString only if building the content throws JSONException.
			derived = initContent().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			derived = super.toString();
		}
		return derived;
	}

	public ResultInfo<RelatedPostInfo> getContents() {
		ResultInfo<RelatedPostInfo> result = new ResultInfo<RelatedPostInfo>();
		List<RelatedPostInfo> infoList = new ArrayList<RelatedPostInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		// On failure the list is never set; the result carries only the success flag and the
		// inherited message.
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONArray data = getDataArray();
			// A successful reply with no entries returns before setListInfo, so the list stays
			// unset rather than empty.
			if (data == null || data.length() == 0) {
				return result;
			}
			try {
				if (data != null && data.length() > 0) {
					int count = data.length();
					for (int i = 0; i < count; i++) {
						// Entries that are not JSON objects are skipped; missing plain fields
						// become empty strings or 0 through the opt readers.
						JSONObject relateObj = data.optJSONObject(i);
						if (relateObj != null) {
							RelatedPostInfo content = new RelatedPostInfo();
							content.setCid(relateObj.optString("cid"));
							content.setPublishTime(relateObj
									.optString("publishTime"));
							content.setPublishURL(relateObj
									.optString("publishURL"));
							content.setImage(relateObj.optString("image"));
							content.setWidth(relateObj.optInt("width"));
							content.setHeight(relateObj.optInt("height"));
							content.setContentType(relateObj
									.optInt("contentType"));
							content.setTitle(relateObj.optString("title"));
							content.setTitleFont(relateObj
									.optString("titleFont"));
							content.setSubTitleFont(relateObj
									.optString("subTitleFont"));
							content.setSubTile(relateObj.optString("subtitle"));
							content.setSummary(relateObj.optString("summary"));
							content.setChannelName(relateObj
									.optString("channelName"));
							content.setChannelID(relateObj
									.optString("channelID"));
							content.setSubChannelName(relateObj
									.optString("subChannelName"));
							content.setSubChannelID(relateObj
									.optString("subChannelID"));

							// isNull is true for an absent key or a JSON null, so posts without a
							// cover keep no Cover. When the cover exists, each of its four keys is
							// read strictly. A missing one throws and ends the whole loop, and the
							// posts added before it are still set on the result.
							if (!relateObj.isNull("cover")) {
								JSONObject coverObject = relateObj
										.getJSONObject("cover");
								Cover cover = new Cover();
								cover.setType(coverObject.getString("type"));
								cover.setPic(coverObject.getString("pic"));
								cover.setBefore(coverObject.getString("before"));
								cover.setAfter(coverObject.getString("after"));
								content.setCover(cover);
							}
							content.setVideoUrl(relateObj.optString("videoUrl"));
							content.setPop(relateObj.optInt("isPop"));

							infoList.add(content);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result.setListInfo(infoList);
		}
		return result;

	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("cid", cid);
			request.put("num", num);
			request.put("language", YohoBoyApplcation.LANGUAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

}
