/*
 * Holds the account, login type, ids, profile values and session code of a user as nine string
 * fields behind plain getters and setters, with no checks and no derived values.
 */
package cn.prirator.yohogirl.model;

/**
 * The signed-in user, kept by ConfigManager.
 */
public class UserInfo {

	/**
	 * The class has no toString, so printing an instance shows only its class name and hash, not
	 * its fields.
	 */
	private String account;
	/**
	 * Every field, password included, is an ordinary String that stays null until set.
	 */
	private String password;
	private String loginType;
	private String userID;
	private String userNickname;
	private String avatar;
	private String phone;
	private String mail;
	/**
	 * sessionCode is stored as given, and nothing here expires or refreshes it.
	 */
	private String sessionCode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSessionCode() {
		return sessionCode;
	}

	public void setSessionCode(String sessionCode) {
		this.sessionCode = sessionCode;
	}
}
