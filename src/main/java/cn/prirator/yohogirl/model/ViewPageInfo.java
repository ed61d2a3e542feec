/*
 * Holds one banner's image, link, link type and delay as four strings through plain getters and
 * setters.
 */
package cn.prirator.yohogirl.model;

/**
 * One banner of the carousel. linkType "1" links to an article (link is its cid), "3" to a web
 * address.
 */
public class ViewPageInfo {

	private String image;
	private String link;
	private String linkType;
	/**
	 * delay is a String, so any use of it as a time has to parse it first.
	 */
	private String delay;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}
}
