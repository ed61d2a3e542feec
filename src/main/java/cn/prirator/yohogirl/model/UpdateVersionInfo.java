/*
 * Holds the offered version string, the update address, the forced-update flag and the info text
 * through plain getters and setters.
 */
package cn.prirator.yohogirl.model;

/**
 * The newest app version the server offers; update 1 means the user must update.
 */
public class UpdateVersionInfo {

	private String version;
	private String updateUrl;
	/**
	 * update is an int, so an instance never given it holds 0, which is not the forced value 1.
	 */
	private int update;
	private String info;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
