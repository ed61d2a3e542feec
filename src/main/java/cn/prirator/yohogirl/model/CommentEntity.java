/*
 * Plain bean for one message: its text, the sender's platform code, nickname and an int head
 * value, with no logic.
 */
package cn.prirator.yohogirl.model;

/**
 * 消息实体对象
 */
public class CommentEntity {

	/**
	 * 消息内容
	 */
	private String commentContent;
	/**
	 * 消息发送者的设备类型
	 */
	private int commentPlatform;
	/**
	 * 消息发送者的用户名
	 */
	private String nickName;
	/**
	 * 消息发送者的头像
	 */
	private int commentHead;

	public int getCommentHead() {
		return commentHead;
	}

	public void setCommentHead(int commentHead) {
		this.commentHead = commentHead;
	}

	public int getCommentPlatform() {
		return commentPlatform;
	}

	public void setCommentPlatform(int commentPlatform) {
		this.commentPlatform = commentPlatform;
	}

	/**
	 * Reads and writes the nickName field despite the accessor name.
	 */
	public String getCommentUserName() {
		return nickName;
	}

	public void setCommentUserName(String commentUserName) {
		this.nickName = commentUserName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

}
