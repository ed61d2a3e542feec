/*
 * Holds the parsed properties of one magazine section on top of SectionBaseInfo: creation time,
 * version, pixel width and height, a page type, a list of page strings and a string-to-string
 * index map. It is a plain mutable holder, and each getter returns the stored reference, so a
 * caller that changes the returned list or map changes this object's state.
 */
package cn.prirator.yohogirl.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  杂志目录
 *
 */
public class SectionInfo extends SectionBaseInfo {

	private String mCreateTime;
	private String mVersion;
	private int mWidth;
	private int mHeight;
	
	/**
	 * Stays null until setIndexMap is called, because no default map is created.
	 */
	private HashMap<String, String> indexMap;

	
	private String mPageType;
	public String getmCreateTime() {
		return mCreateTime;
	}
	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public String getmVersion() {
		return mVersion;
	}
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	public int getmWidth() {
		return mWidth;
	}
	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}
	public int getmHeight() {
		return mHeight;
	}
	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
	
	public HashMap<String, String> getIndexMap() {
		return indexMap;
	}
	public void setIndexMap(HashMap<String, String> indexMap) {
		this.indexMap = indexMap;
	}
	public String getPageType() {
		return mPageType;
	}
	public void setPageType(String pageType) {
		this.mPageType = pageType;
	}
	/**
	 * Like indexMap, mPages is null until its setter runs.
	 */
	private ArrayList<String> mPages;
	public ArrayList<String> getmPages() {
		return mPages;
	}
	public void setmPages(ArrayList<String> mPages) {
		this.mPages = mPages;
	}
}
