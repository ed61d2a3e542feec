/*
 * Holds the per-user state and totals for three reaction types plus the comment count. It is
 * Serializable with a fixed serialVersionUID, so data written by one build of the class can still
 * be read after compatible field changes.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * 表情评论信息
 */
public class ExpressionInfo implements Serializable {
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 1942540698973689839L;
	private int userWow;// 1代表自己也点过赞,0代表未点过赞
	private int userZzz;
	private int userWtf;
	/**
	 * Totals for each reaction, apart from the per-user fields above.
	 */
	private int wowCount;
	private int zzzCount;
	private int wtfCount;
	private int commentCount;// 评论数

	public int getUserWow() {
		return userWow;
	}

	public void setUserWow(int userWow) {
		this.userWow = userWow;
	}

	public int getUserZzz() {
		return userZzz;
	}

	public void setUserZzz(int userZzz) {
		this.userZzz = userZzz;
	}

	public int getUserWtf() {
		return userWtf;
	}

	public void setUserWtf(int userWtf) {
		this.userWtf = userWtf;
	}

	public int getWowCount() {
		return wowCount;
	}

	public void setWowCount(int wowCount) {
		this.wowCount = wowCount;
	}

	public int getZzzCount() {
		return zzzCount;
	}

	public void setZzzCount(int zzzCount) {
		this.zzzCount = zzzCount;
	}

	public int getWtfCount() {
		return wtfCount;
	}

	public void setWtfCount(int wtfCount) {
		this.wtfCount = wtfCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
