/*
 * Stand-in for the share SDK class cn.sharesdk.framework.PlatformDb (not served by any registry):
 * the signed-in account a platform holds. It is empty until the platform has been authorized.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final Platform platform;

	PlatformDb(Platform platform) {
		this.platform = platform;
	}

	private boolean valid() {
		return platform.isValid();
	}

	public String getPlatformNname() {
		return platform.getName();
	}

	/**
	 * A token made from the name and id, not one the platform issued.
	 */
	public String getToken() {
		return valid() ? "token-" + platform.getName() + "-" + platform.getUserId() : null;
	}

	public String getUserId() {
		return valid() ? platform.getUserId() : null;
	}

	public String getUserName() {
		return valid() ? platform.getUserName() : null;
	}

	public String getUserIcon() {
		return valid() ? platform.getUserIcon() : null;
	}
}
