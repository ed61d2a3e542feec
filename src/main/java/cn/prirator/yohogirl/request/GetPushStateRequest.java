/*
 * Reads a device's push settings from "setting/getPushSetting", sending channelId and userId as
 * the body through initContent. getSettingStates checks the base class's success flag. It then
 * copies isNotice, allowCms, allowMag and autoDownload into a SettingInfo as strings, and
 * optString turns any missing key into an empty string.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SettingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取推送设置
 * 
 */
public class GetPushStateRequest extends BaseRequest {
	/***
	 * String channelId 设备标识 String userId 用户uid
	 */
	private String channelId;
	private String userId;

	public GetPushStateRequest(String channelId, String userId) {
		super();
		this.channelId = channelId;
		this.userId = userId;
	}

	@Override
	protected String initService() {
		return "setting/getPushSetting";
	}

	public ResultInfo<SettingInfo> getSettingStates() {
		ResultInfo<SettingInfo> result = new ResultInfo<SettingInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {

			JSONObject data = getData();
			// A null or empty data object leaves info unset. The reply key autoDownload is stored
			// through setPushAutoDownLoad.
			if (data != null && data.length() != 0) {
				SettingInfo info = new SettingInfo();
				info.setIsNotice(data.optString("isNotice"));
				info.setAllowCms(data.optString("allowCms"));
				info.setAllowMag(data.optString("allowMag"));
				info.setPushAutoDownLoad(data.optString("autoDownload"));
				result.setInfo(info);
			}
		}
		return result;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("channelId", channelId);
			request.put("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

}
