/*
 * Adds the list-only fields, such as the summary, picture addresses, colour and link, to the
 * shared base. Every member is a plain getter or setter with no checks.
 */
package cn.prirator.yohogirl.model;

/**
 * One item of a content list (a channel's feed, search results, the offline download list).
 * The feeds cache their lists as JSON through fastjson and the detail screen reads them back as
 * ContentInfo: the properties both share are those of their base, ContentBaseInfo.
 */
public class ContentInfoV2 extends ContentBaseInfo {

	/**
	 * Each serializable class in the hierarchy carries its own number, so this one is declared
	 * apart from the base's.
	 */
	private static final long serialVersionUID = 1L;

	private String rid;
	private String summary;
	private String image;
	private String staticImg;
	private String dynamicImg;
	/**
	 * color, link and linkType are strings, so any check against a code compares text.
	 */
	private String color;
	private String link;
	private String linkType;
	/**
	 * pop is an int with the getter isPop and the setter setPop, and an item never given it reads
	 * 0.
	 */
	private int pop;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStaticImg() {
		return staticImg;
	}

	public void setStaticImg(String staticImg) {
		this.staticImg = staticImg;
	}

	public String getDynamicImg() {
		return dynamicImg;
	}

	public void setDynamicImg(String dynamicImg) {
		this.dynamicImg = dynamicImg;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public int isPop() {
		return pop;
	}

	public void setPop(int pop) {
		this.pop = pop;
	}
}
