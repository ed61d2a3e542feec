/*
 * Asks the search-suggestion service for completions of a keyword and wraps each returned string
 * in a SearchDBInfo. Parameters are packed the same way as in the search request, and the reply's
 * data is read as a plain array rather than an object.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SearchDBInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索提示
 */
public class GetSearchSugRequest extends BaseRequest {

	private String keyWords; // the search key
	private String language;

	public GetSearchSugRequest() {
	}

	public GetSearchSugRequest(String keyWords, String language) {
		this.keyWords = keyWords;
		this.language = language;
	}


	@Override
	protected String initService() {
		return "common/searchSuggestion";
	}
	
	public ResultInfo<SearchDBInfo> getSearchSug() {
		ResultInfo<SearchDBInfo> result = new ResultInfo<SearchDBInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			// Unlike the other requests here, a successful reply always gets a list set, which is
			// empty when the array is absent.
			JSONArray data = getDataArray();
			ArrayList<SearchDBInfo> SearchDBInfoList = new ArrayList<SearchDBInfo>();
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					SearchDBInfo sDbInfo = new SearchDBInfo();
					// optString converts each element to text, so a non-string element is stored
					// in its string form.
					sDbInfo.setContent(data.optString(i));
					SearchDBInfoList.add(sDbInfo);
				}
			}
			result.setListInfo(SearchDBInfoList);
			if (data == null || data.length() == 0) {
				return result;
			}
		}
		return result;
	}

	@Override
	public List<NameValuePair> getParamsList() {
		JSONObject request = new JSONObject();
		try {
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
		// Carries only the keyword; language is added only in getParamsList.
		JSONObject request = new JSONObject();
		try {
			request.put("keyword", keyWords);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
}
