/*
 * Holds one magazine section's metadata and download progress as plain fields with getters and
 * setters. Nothing here computes or checks a value, so keeping downLoadBytes and downLoadState
 * consistent is up to the code that sets them.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * One section (chapter) of an H5 magazine: where its files are, how big it is, and how far its
 * download has gone.
 */
public class MagazineSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses the DeviceType enum nested in Magazine. As an enum it is serialized by name along with
	 * this object, and it stays null until set.
	 */
	private Magazine.DeviceType deviceType;
	private int sectionId;
	private String sectionTitle;
	private String sectionAddress;
	private String sectionThumb;
	private String sectionUrl;
	/**
	 * sectionSize is an int, unlike the long byte counts below.
	 */
	private int sectionSize;
	/**
	 * The byte counts are longs, so values past 2,147,483,647, the int limit, still fit.
	 */
	private long sectionBytes;
	private long foldSize;
	/**
	 * downLoadBytes starts at 0, so a new section shows no bytes downloaded.
	 */
	private long downLoadBytes;
	/**
	 * downLoadState is a bare int that reads 0 until set.
	 */
	private int downLoadState;

	public Magazine.DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Magazine.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getSectionAddress() {
		return sectionAddress;
	}

	public void setSectionAddress(String sectionAddress) {
		this.sectionAddress = sectionAddress;
	}

	public String getSectionThumb() {
		return sectionThumb;
	}

	public void setSectionThumb(String sectionThumb) {
		this.sectionThumb = sectionThumb;
	}

	public String getSectionUrl() {
		return sectionUrl;
	}

	public void setSectionUrl(String sectionUrl) {
		this.sectionUrl = sectionUrl;
	}

	public int getSectionSize() {
		return sectionSize;
	}

	public void setSectionSize(int sectionSize) {
		this.sectionSize = sectionSize;
	}

	public long getSectionBytes() {
		return sectionBytes;
	}

	public void setSectionBytes(long sectionBytes) {
		this.sectionBytes = sectionBytes;
	}

	public long getFoldSize() {
		return foldSize;
	}

	public void setFoldSize(long foldSize) {
		this.foldSize = foldSize;
	}

	public long getDownLoadBytes() {
		return downLoadBytes;
	}

	public void setDownLoadBytes(long downLoadBytes) {
		this.downLoadBytes = downLoadBytes;
	}

	public int getDownLoadState() {
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}
}
