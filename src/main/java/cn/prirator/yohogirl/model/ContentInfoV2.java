package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * One item of a content list (a channel's feed, search results, the offline download list).
 * The feeds cache their lists as JSON through fastjson and the detail screen reads them back as
 * ContentInfo, so the properties both share keep the same names.
 */
public class ContentInfoV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String channelID;
	private String channelName;
	private String subChannelID;
	private String subChannelName;
	private String title;
	private String subTile;
	private String titleFont;
	private String subTitleFont;
	private String publishTime;
	private String publishURL;
	private int contentType;
	private int width;
	private int height;
	private String rid;
	private String summary;
	private String image;
	private String staticImg;
	private String dynamicImg;
	private String color;
	private String link;
	private String linkType;
	private int pop;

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
