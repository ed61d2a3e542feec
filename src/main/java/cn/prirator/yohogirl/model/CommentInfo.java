/*
 * Holder for one comment: the constructor sets all seven strings at once and only getters follow,
 * so a comment does not change after it is built.
 */
package cn.prirator.yohogirl.model;

/**
 * One comment under an article: who wrote it (nick name, avatar, the platform they signed in
 * with and their uid) and what.
 */
public class CommentInfo {

	private String id;
	private String publishTime;
	private String nickName;
	private String nickAvtar;
	private String content;
	private String platform;
	private String uid;

	/**
	 * Arguments follow field order: id, time, nick name, avatar, content, platform, uid. They are
	 * all strings, so swapping two of them still compiles.
	 */
	public CommentInfo(String id, String publishTime, String nickName, String nickAvtar,
			String content, String platform, String uid) {
		this.id = id;
		this.publishTime = publishTime;
		this.nickName = nickName;
		this.nickAvtar = nickAvtar;
		this.content = content;
		this.platform = platform;
		this.uid = uid;
	}

	public String getId() {
		return id;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNickAvtar() {
		return nickAvtar;
	}

	public String getContent() {
		return content;
	}

	public String getPlatform() {
		return platform;
	}

	public String getUid() {
		return uid;
	}
}
