/*
 * Carries the four string properties of a cover with no logic. Nothing here checks that type
 * matches which of pic, or before and after, is filled.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * The cover of an article: a picture, or a before/after pair that the detail screen slides
 * between.
 */
public class Cover implements Serializable {

	/**
	 * Cover must stay Serializable because ContentInfo and RelatedPostInfo, both Serializable,
	 * hold one in a field.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String pic;
	private String before;
	private String after;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}
}
