package cn.prirator.yohogirl.model;

import java.io.Serializable;

import java.util.List;

/**
 * One article as the detail screens show it: the HTML content, its pictures, cover and editor,
 * and the comment count (total). Detail screens also read the feeds' cached ContentInfoV2 lists
 * into this class, so the shared property names are those of ContentInfoV2.
 */
public class ContentInfo implements Serializable {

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
		this.content = info.content;
		this.total = info.total;
		this.images = info.images;
		this.cover = info.cover;
		this.editor = info.editor;
		this.address = info.address;
		this.gps = info.gps;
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
