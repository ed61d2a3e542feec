/*
 * Fetches splash-screen data and wraps the reply's data object in a SplashInfo. No request content
 * is built, and the result gets an info value only when the inherited success check passes and the
 * data object is non-empty.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SplashInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSplashIndoRequest extends BaseRequest {

	public GetSplashIndoRequest() {
	}

	public GetSplashIndoRequest(String uid, String sessionCode) {
	}

	@Override
	protected String initService() {
		return "common/getSplashScreen";
	}

	@Override
	protected Object initContent() throws JSONException {
		return null;
	}
	
	public ResultInfo<SplashInfo> getSplashInfo() {
		ResultInfo<SplashInfo> result = new ResultInfo<SplashInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = getData();
			if (data == null || data.length() == 0) {
				return result;
			}
			result.setInfo(new SplashInfo(data));
		}
		return result;
	}
	
	
}
