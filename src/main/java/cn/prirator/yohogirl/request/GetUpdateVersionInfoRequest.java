/*
 * Checks for an app update by sending the current version and a source string. It then reads the
 * version, download URL, update flag and notes from the reply into an UpdateVersionInfo. The info
 * is set on the result only if all four keys read successfully.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.UpdateVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateVersionInfoRequest extends BaseRequest {

	private String curVersion;
	private String src;

	public GetUpdateVersionInfoRequest() {
	}

	public GetUpdateVersionInfoRequest(String curVersion, String src) {
		this.curVersion = curVersion;
		this.src = src;
	}

	@Override
	protected String initService() {
		return "common/getUpdateInfo";
	}


	public ResultInfo<UpdateVersionInfo> getUpdateInfo() {
		ResultInfo<UpdateVersionInfo> result = new ResultInfo<UpdateVersionInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = getData();
			if (data == null || data.length() == 0) {
				return result;
			}
			UpdateVersionInfo mUpdateVersionInfo = new UpdateVersionInfo();
			try {
				mUpdateVersionInfo.setVersion(data.getString("version"));
				mUpdateVersionInfo.setUpdateUrl(data.getString("update_addr"));
				// The update value is read as a string and parsed to an int. A JSONException from
				// any of the four reads skips setInfo, which leaves success true with no info.
				mUpdateVersionInfo.setUpdate(Integer.parseInt(data.getString("update")));
				mUpdateVersionInfo.setInfo(data.getString("info"));
				result.setInfo(mUpdateVersionInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("curVersion", curVersion);
			request.put("src", src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

}
