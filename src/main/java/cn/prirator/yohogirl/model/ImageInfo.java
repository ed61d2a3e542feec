/*
 * Holds one picture's url, int kind and source string through plain accessors. It is Serializable
 * because ContentInfo keeps a list of them.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * One picture of an article: its url, its kind, and for a video the address of the clip
 * (source).
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	/**
	 * type reads 0 when it was never set.
	 */
	private int type;
	private String source;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
