/*
 * Holds one search word's id, text and type through plain getters and setters.
 */
package cn.prirator.yohogirl.model;

/**
 * A search word: a suggestion from the server, or a search kept in the local history.
 */
public class SearchDBInfo {

	/**
	 * id reads 0 when it was never set.
	 */
	private int id;
	private String content;
	/**
	 * type is kept as a raw string.
	 */
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
