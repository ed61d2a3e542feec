/*
 * Holds one shop's id, name, image, type, address, position, gps, update time and article ids
 * through plain getters and setters.
 */
package cn.prirator.yohogirl.model;

/**
 * A shop on a map; cids are the ids of the articles about it.
 */
public class ShopInfo {

	private int id;
	private String name;
	private String img;
	private String type;
	private String address;
	/**
	 * position and gps stay raw strings, and nothing here parses coordinates.
	 */
	private String position;
	private String gps;
	private String updateTime;
	/**
	 * cids is a primitive int array that setCids stores and getCids returns as the same array, so
	 * editing it through either changes the shop's ids.
	 */
	private int[] cids;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int[] getCids() {
		return cids;
	}

	public void setCids(int[] cids) {
		this.cids = cids;
	}
}
