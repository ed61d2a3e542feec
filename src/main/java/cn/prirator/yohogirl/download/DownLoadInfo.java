/*
 * Serializable value object that the download code puts in Message.obj for its handler. It carries
 * one magazine's id and, as needed, a section id, progress, error text, byte counts and the H5 and
 * unzip flags. Fields that are never set keep Java defaults: null, 0 or false.
 */
package cn.prirator.yohogirl.download;

import java.io.Serializable;

/**
 * 下载砸瓜内容信息
 *
 */
public class DownLoadInfo implements Serializable{
	/**
	 * An explicit id means deserialization does not rely on the one the JVM would otherwise
	 * compute from the class's structure.
	 */
	private static final long serialVersionUID = 6011672429069307146L;
	/**杂志Id*/
	private String magazineId;
	private String sectionId;
	private long h5DownLoadByte;
	
	private String mErrorInfo;
	
	private long totalBytes;
	
	public String getmErrorInfo() {
		return mErrorInfo;
	}

	public void setmErrorInfo(String mErrorInfo) {
		this.mErrorInfo = mErrorInfo;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getMagazineId() {
		return magazineId;
	}
	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}
	
	/**下载进度*/
	private int mProgress;

	public int getmProgress() {
		return mProgress;
	}

	public void setmProgress(int mProgress) {
		this.mProgress = mProgress;
	}


	/** H5杂志*/
	private boolean isH5;
	/** 是否解压 */
	private boolean isUnzip;



	public boolean isH5() {
		return isH5;
	}

	public void setH5(boolean isH5) {
		this.isH5 = isH5;
	}

	public boolean isUnzip() {
		return isUnzip;
	}

	public void setUnzip(boolean isUnzip) {
		this.isUnzip = isUnzip;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * H5杂志下载过的大小
     */
	public long getH5DownLoadByte() {
		return h5DownLoadByte;
	}

	public void setH5DownLoadByte(long h5DownLoadByte) {
		this.h5DownLoadByte = h5DownLoadByte;
	}

	/**
	 * H5杂志解压大小
     */
	public long getFoldSize() {
		return foldSize;
	}

	public void setFoldSize(long foldSize) {
		this.foldSize = foldSize;
	}

	private long foldSize;



}
