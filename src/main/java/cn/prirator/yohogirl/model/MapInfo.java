/*
 * Holds one map's id, name, image, update flag and update time through plain getters and setters.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

/**
 * A city map of the shop guide; isUpdate "1" when its shops changed since updateTime.
 */
public class MapInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String img;
	/**
	 * isUpdate is a String, so a check for "1" must use equals rather than a number comparison.
	 */
	private String isUpdate;
	/**
	 * updateTime stays a raw string, and nothing here parses it.
	 */
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
