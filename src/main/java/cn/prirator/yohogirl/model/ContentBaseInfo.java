/*
 * Keeps fourteen shared article properties as private fields behind plain getters and setters, and
 * is abstract, so only subclasses are ever created. copyBaseFrom lets a subclass take over all of
 * them from another instance in one call, and ContentInfo.setAll uses it before copying its own
 * fields. Declaring Serializable here covers every subclass.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * The properties every form of an article shares: its id, channel and sub-channel, titles and
 * their fonts, publishing time and address, type and size. ContentInfoV2 (list items),
 * ContentInfo (the detail screens) and RelatedPostInfo build on it, so the detail screens read
 * the feeds' cached ContentInfoV2 lists into ContentInfo by the same property names.
 */
public abstract class ContentBaseInfo implements Serializable {

	/**
	 * Java serialization compares this number when reading, so changing it makes instances
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String cid;
	private String channelID;
	private String channelName;
	private String subChannelID;
	private String subChannelName;
	private String title;
	/**
	 * The field and its accessors are spelled subTile, and any code that maps properties by name
	 * must use that spelling.
	 */
	private String subTile;
	private String titleFont;
	private String subTitleFont;
	private String publishTime;
	private String publishURL;
	/**
	 * contentType, width and height are ints, so an item never given them reads 0 rather than
	 * null.
	 */
	private int contentType;
	private int width;
	private int height;

	/**
	 * Copies the shared properties of another item into this one.
	 */
	protected void copyBaseFrom(ContentBaseInfo info) {
		// Copies every field directly, including the other instance's private ones, and a null
		// info throws NullPointerException here. Strings are shared, which is fine because they
		// are immutable. A field added to this class must be added to this list too, or copies
		// made through it lose the value.
		this.cid = info.cid;
		this.channelID = info.channelID;
		this.channelName = info.channelName;
		this.subChannelID = info.subChannelID;
		this.subChannelName = info.subChannelName;
		this.title = info.title;
		this.subTile = info.subTile;
		this.titleFont = info.titleFont;
		this.subTitleFont = info.subTitleFont;
		this.publishTime = info.publishTime;
		this.publishURL = info.publishURL;
		this.contentType = info.contentType;
		this.width = info.width;
		this.height = info.height;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getSubChannelID() {
		return subChannelID;
	}

	public void setSubChannelID(String subChannelID) {
		this.subChannelID = subChannelID;
	}

	public String getSubChannelName() {
		return subChannelName;
	}

	public void setSubChannelName(String subChannelName) {
		this.subChannelName = subChannelName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTile() {
		return subTile;
	}

	public void setSubTile(String subTile) {
		this.subTile = subTile;
	}

	public String getTitleFont() {
		return titleFont;
	}

	public void setTitleFont(String titleFont) {
		this.titleFont = titleFont;
	}

	public String getSubTitleFont() {
		return subTitleFont;
	}

	public void setSubTitleFont(String subTitleFont) {
		this.subTitleFont = subTitleFont;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPublishURL() {
		return publishURL;
	}

	public void setPublishURL(String publishURL) {
		this.publishURL = publishURL;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
