/*
 * Holds the three string values of a comment login, each stored and returned as is through its
 * getter and setter.
 */
package cn.prirator.yohogirl.model;

/**
 * The account a comment login answers with.
 */
public class CommentLoginInfo {

	/**
	 * All three stay null until set.
	 */
	private String uid;
	private String nickname;
	private String avtar;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvtar() {
		return avtar;
	}

	public void setAvtar(String avtar) {
		this.avtar = avtar;
	}
}
