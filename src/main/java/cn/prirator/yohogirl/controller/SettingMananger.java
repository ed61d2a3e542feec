/*
 * Singleton Manager for server-side settings and push options. Each method builds one request,
 * posts it through mClient and reads the parsed result from that request. The push calls identify
 * the device with the channel and user ids held in ConfigManager.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SettingInfo;
import cn.prirator.yohogirl.request.GetPushStateRequest;
import cn.prirator.yohogirl.request.SetPushStateRequest;
import cn.prirator.yohogirl.request.SettingRequest;

/**
 * 设置选项
 */
public class SettingMananger extends Manager {
	private static class ChannelManangerrHolder {
		static SettingMananger nManager = new SettingMananger();
	}

	private SettingMananger() {
	}

	public static SettingMananger getInstance() {
		return ChannelManangerrHolder.nManager;
	}

	/**
	 * 获取服务器设置
	 * 
	 * @return
	 */
	public ResultInfo<SettingInfo> getSetting() {
		SettingRequest settingRequest = new SettingRequest();
		mClient.post("http://api.example/v2/", settingRequest);
		return settingRequest.getSetting();
	}

	/**
	 * 更新设置
	 * 
	 * @param setting
	 * @return
	 */
	public ResultInfo<SettingInfo> setSetting(SettingInfo setting) {
		// The same SettingRequest class works in both directions: built with a SettingInfo it is
		// read back with setSetting, and built empty it is read with getSetting.
		SettingRequest settingRequest = new SettingRequest(setting);
		mClient.post("http://api.example/v2/", settingRequest);
		return settingRequest.setSetting();
	}

	/**
	 * 请求是否接收信息
	 */
	public void setPushState(String pushSetting, String pushBlogSetting,
			String pushpackageSetting, String mIsWifiDownload) {
		SetPushStateRequest request = new SetPushStateRequest(
				ConfigManager.mBaiduChannelId, ConfigManager.mBaiduUserId,
				pushSetting, pushBlogSetting, pushpackageSetting,
				mIsWifiDownload);
		// The reply is not read and nothing is returned to the caller.
		mClient.post("http://api.example/v2/", request);
	}

	/**
	 * 获取推送详细信息
	 * 
	 * @return
	 */
	public SettingInfo getPushState() {
		GetPushStateRequest getPushStateRequest = new GetPushStateRequest(
				ConfigManager.mBaiduChannelId, ConfigManager.mBaiduUserId);
		mClient.post("http://api.example/v2/", getPushStateRequest);
		ResultInfo<SettingInfo> resultInfo = getPushStateRequest
				.getSettingStates();
		// Only the info part of the result is returned; the rest of the ResultInfo is dropped.
		SettingInfo settingInfo = resultInfo.getInfo();
		return settingInfo;
	}

}
