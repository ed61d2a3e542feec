/*
 * Runs a keyword search and converts the matching entries into ContentInfoV2 items. The keyword
 * and language travel as one JSON string in a form field named parameters, built by getParamsList,
 * while initContent builds a body holding the keyword only. getSearch parses the reply's list
 * array after the inherited success check and, unlike the paged requests, records no total count.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchRequest extends BaseRequest {

	private String keyWords; // the search key
	private String language;

	/**
	 * Leaves keyword and language null, so the puts below omit both keys, since org.json removes a
	 * key put with null.
	 */
	public GetSearchRequest() {
	}

	public GetSearchRequest(String keyWords, String language) {
		this.keyWords = keyWords;
		this.language = language;
	}

	@Override
	protected String initService() {
		return "common/search";
	}

	public ResultInfo<ContentInfoV2> getSearch() {
		ResultInfo<ContentInfoV2> result = new ResultInfo<ContentInfoV2>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = getData();
			// Empty or missing data returns with success true and no list set.
			if (data == null || data.length() == 0) {
				return result;
			}
			// A missing list key yields null here, and the result then gets an empty list.
			JSONArray contentArray = data.optJSONArray("list");
			List<ContentInfoV2> list = new ArrayList<ContentInfoV2>();
			if (contentArray != null && contentArray.length() > 0) {
				int count = contentArray.length();
				for (int i = 0; i < count; i++) {
					// Non-object entries are skipped; absent text fields read as empty strings and
					// absent numbers as 0.
					JSONObject subComments = contentArray.optJSONObject(i);
					if (subComments != null) {
						ContentInfoV2 contentInfo = new ContentInfoV2();
						List<ImageInfo> imageinfos = new ArrayList<ImageInfo>();
						ImageInfo imageinfo = new ImageInfo();
						contentInfo.setCid(subComments.optString("cid"));
						contentInfo.setPublishTime(subComments
								.optString("publishTime"));
						contentInfo
								.setPublishURL(subComments.optString("publishURL"));
						contentInfo.setImage(subComments.optString("image"));
						contentInfo.setContentType(subComments
								.optInt("contentType"));
						contentInfo.setWidth(subComments.optInt("width"));
						contentInfo.setHeight(subComments.optInt("height"));
						contentInfo.setTitle(subComments.optString("title"));
						contentInfo.setSubTile(subComments.optString("subtitle"));
						contentInfo
								.setTitleFont(subComments.optString("titleFont"));
						contentInfo.setSubTitleFont(subComments
								.optString("subTitleFont"));
						contentInfo.setSummary(subComments.optString("summary"));
						contentInfo.setChannelName(subComments
								.optString("channelName"));
						contentInfo
								.setChannelID(subComments.optString("channelID"));
						contentInfo.setSubChannelName(subComments
								.optString("subChannelName"));
						contentInfo.setSubChannelID(subComments
								.optString("subChannelID"));
						Logger.e("post_url",
								"title request  = " + contentInfo.getTitle());
						list.add(contentInfo);
					}
				}
			}
			result.setListInfo(list);
			Logger.e("post_url", "result  = " + result);
		}
		return result;
	}

	@Override
	public List<NameValuePair> getParamsList() {
		JSONObject request = new JSONObject();
		try {
			// Example: keyword "coat" and language "en" produce one pair, parameters, whose value
			// is the JSON text of an object holding those two keys.
			request.put("keyword", keyWords);
			request.put("language", language);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("parameters", request.toString()));
		return paramsList;
	}

	@Override
	protected Object initContent() throws JSONException {
		// Only the keyword is placed here; language appears only in getParamsList.
		JSONObject request = new JSONObject();
		try {
			request.put("keyword", keyWords);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
}
