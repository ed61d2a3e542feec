/*
 * Adds the detail-screen fields to the shared base and offers setAll, which turns this instance
 * into a copy of another by running copyBaseFrom and then assigning its own seven fields.
 */
package cn.prirator.yohogirl.model;

import java.util.List;

/**
 * One article as the detail screens show it: the HTML content, its pictures, cover and editor,
 * and the comment count (total). Detail screens also read the feeds' cached ContentInfoV2 lists
 * into this class, so the shared properties are those of their base, ContentBaseInfo.
 */
public class ContentInfo extends ContentBaseInfo {

	private static final long serialVersionUID = 1L;

	private String content;
	private int total;
	private List<ImageInfo> images;
	private Cover cover;
	private String editor;
	private String address;
	private String gps;

	/**
	 * Copies every property of another item into this one.
	 */
	public void setAll(ContentInfo info) {
		// Base fields go first through the shared helper. A field added to this class needs its
		// own line below, or setAll silently drops it.
		copyBaseFrom(info);
		this.content = info.content;
		this.total = info.total;
		// images and cover are copied by reference, so both instances then share one list and one
		// Cover, and a change through either shows in both.
		this.images = info.images;
		this.cover = info.cover;
		this.editor = info.editor;
		this.address = info.address;
		this.gps = info.gps;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	public Cover getCover() {
		return cover;
	}

	public void setCover(Cover cover) {
		this.cover = cover;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}
}
