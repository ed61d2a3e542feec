/*
 * Fetches the TV list from "channel/getTVs" and maps each entry of the response's "TVList" array
 * into a FlowTvInfo. No input is needed, since getParamsList and initContent both produce an empty
 * JSON object. getFlowTvInfoList is read after the base request has a result and returns one of
 * three things: a failure message, a result with no list, or the parsed list.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.FlowTvInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowTvListRequest extends BaseRequest {

	@Override
	protected String initService() {
		return "channel/getTVs";
	}

	public ResultInfo<FlowTvInfo> getFlowTvInfoList(){
		ResultInfo<FlowTvInfo> result = new ResultInfo<FlowTvInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = super.getData();
			// A null or empty data object returns the result with only the success flag set, so no
			// list is attached at all.
			if (data == null || data.length() == 0) {
				return result;
			}
			Logger.d("wang", "data =  " + data.toString());
			JSONArray commentarray = data.optJSONArray("TVList");
			List<FlowTvInfo> list = new ArrayList<FlowTvInfo>();
			Logger.d("wang", "commentarray.length()" + (commentarray != null ? commentarray.length() : 0));
			// A missing "TVList" still attaches an empty list to the result, unlike the empty-data
			// case above.
			if (commentarray != null && commentarray.length() > 0) {
				for (int i=0; i < commentarray.length(); i++) {
					JSONObject subComments = commentarray.optJSONObject(i);
					Logger.d("wang", "subComments " + i + subComments.toString());
					FlowTvInfo info = new FlowTvInfo();
					// optInt and optString give 0 and an empty string for missing keys, so absent
					// fields do not throw here.
					info.setCid(subComments.optInt("cid"));
					info.setmFlowtvImg(subComments.optString("img"));
					info.setNoSignal(subComments.optString("noSignal"));
			
					list.add(info);
					Logger.d("wang", "setCid = "+subComments.optInt("cid")
							+"setmFlowtvImg="+subComments.optString("img")
							+"setNoSignal = "+subComments.optInt("noSignal"));
					
				}
			}
			result.setListInfo(list);
		}
		return result;
	}
	
	@Override
	public List<NameValuePair> getParamsList() {

		JSONObject request = new JSONObject();
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // The "parameters" value is always the text of an empty object, "{}".
        paramsList.add(new BasicNameValuePair("parameters", request.toString()));

        return paramsList;
    }
	
	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();

		return request;
	}

}
