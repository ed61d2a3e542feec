/*
 * Adds a summary, image, video url, cover and pop to the shared base, all through plain getters
 * and setters.
 */
package cn.prirator.yohogirl.model;

/**
 * An article related to the one shown, listed under it.
 */
public class RelatedPostInfo extends ContentBaseInfo {

	/**
	 * Each serializable class in the hierarchy carries its own number.
	 */
	private static final long serialVersionUID = 1L;

	private String summary;
	private String image;
	private String videoUrl;
	/**
	 * This class holds a Cover, which is why Cover must stay Serializable along with it.
	 */
	private Cover cover;
	private int pop;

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

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public Cover getCover() {
		return cover;
	}

	public void setCover(Cover cover) {
		this.cover = cover;
	}

	public int isPop() {
		return pop;
	}

	public void setPop(int pop) {
		this.pop = pop;
	}
}
