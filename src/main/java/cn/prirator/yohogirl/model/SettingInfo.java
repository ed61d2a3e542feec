/*
 * Keeps user settings in two forms. The int flags are filled from a JSON object by setSettingInfo.
 * The string flags start at "0" and change only through their setters. setSettingInfo reads only
 * the five int keys, so currView and the string flags are never taken from JSON here.
 */
package cn.prirator.yohogirl.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  设置
 *
 */
public class SettingInfo {
	/**
	 * Has no default value and is set only through setCurrView.
	 */
	private String currView;
	private int isLogin;
	
	private int autoDownload;
	
	private int pushSound;
	
	private int pushShock;
	
	private int isTraditional;
	
	/** 是否显示通知 0:不显示， 1:显示 */
	private String isNotice = "0";
	
	
	/** 是否分享栏目  是 1 否  0 */
	private String allowCms = "0";
	/** 是否分享杂志  是 1 否  0 */
	private String allowMag  = "0";
	/**自动下载通过push下载 0不下载  1 下载  */
	private String pushAutoDownLoad  = "0";
	
	public String getCurrView() {
		return currView;
	}
	public void setCurrView(String currView) {
		this.currView = currView;
	}
	public int getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}
	public int getAutoDownload() {
		return autoDownload;
	}
	public void setAutoDownload(int autoDownload) {
		this.autoDownload = autoDownload;
	}
	public int getPushSound() {
		return pushSound;
	}
	public void setPushSound(int pushSound) {
		this.pushSound = pushSound;
	}
	public int getPushShock() {
		return pushShock;
	}
	public void setPushShock(int pushShock) {
		this.pushShock = pushShock;
	}
	public int getIsTraditional() {
		return isTraditional;
	}
	public void setIsTraditional(int isTraditional) {
		this.isTraditional = isTraditional;
	}
	
	/**
	 * Copies a key only when it is present and not JSON null, so a missing key keeps the field's
	 * previous value, which is 0 on a fresh object. Keys are read in this order: autoDownload,
	 * pushSound, pushShock, isTraditional, isLogin. getInt accepts numbers and numeric strings
	 * such as "1". A value it cannot convert, such as "yes", throws JSONException, and the fields
	 * copied before that key keep their new values.
	 */
	public void setSettingInfo(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("autoDownload") && jsonObject.get("autoDownload") != null) {
			autoDownload = jsonObject.getInt("autoDownload");
		}
		if (!jsonObject.isNull("pushSound") && jsonObject.get("pushSound") != null) {
			pushSound = jsonObject.getInt("pushSound");
		}
		if (!jsonObject.isNull("pushShock") && jsonObject.get("pushShock") != null) {
			pushShock = jsonObject.getInt("pushShock");
		}
		if (!jsonObject.isNull("isTraditional") && jsonObject.get("isTraditional") != null) {
			isTraditional = jsonObject.getInt("isTraditional");
		}
		if (!jsonObject.isNull("isLogin") && jsonObject.get("isLogin") != null) {
			isLogin = jsonObject.getInt("isLogin");
		}
	}
	
	/**
	 * 是否显示通知 0:不显示， 1:显示
	 */
	public String getIsNotice() {
		return isNotice;
	}
	public void setIsNotice(String isNotice) {
		this.isNotice = isNotice;
	}
	
	/**
	 * 是否分享栏目  是 1 否  0 
	 */
	public String getAllowCms() {
		return allowCms;
	}
	public void setAllowCms(String allowCms) {
		this.allowCms = allowCms;
	}
	/**
	 * 是否分享杂志  是 1 否  0 
	 */
	public String getAllowMag() {
		return allowMag;
	}
	public void setAllowMag(String allowMag) {
		this.allowMag = allowMag;
	}
	/**
	 * 自动下载通过push下载 0不下载  1 下载 
	 */
	public String getPushAutoDownLoad() {
		return pushAutoDownLoad;
	}
	public void setPushAutoDownLoad(String pushAutoDownLoad) {
		this.pushAutoDownLoad = pushAutoDownLoad;
	}
}
