/*
 * Serializable data holder for a channel: its id, display name, English name, the magazine mark
 * and a nested list of sub-channels of the same type. equals and hashCode use only channelID, so
 * lists and hash sets treat channels with the same id as one, whatever their names or children.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;
import java.util.List;

/**
 * A channel of the slide menu and its sub-channels. Two channels are the same channel when their
 * ids are equal, so a channel the server sends matches the app's fixed channel of that id.
 * magazineJournal is the server's mark of the newest magazine issue (kept by the magazine
 * channel).
 */
public class ChannelInfo implements Serializable {

	/**
	 * A fixed version id keeps a serialized channel readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String channelID;
	private String channelName;
	private String englishName;
	private String magazineJournal;
	private List<ChannelInfo> subChannelList;

	/**
	 * Leaves every field null, to be filled by the setters.
	 */
	public ChannelInfo() {
	}

	public ChannelInfo(String channelID, String channelName, String englishName) {
		this.channelID = channelID;
		this.channelName = channelName;
		this.englishName = englishName;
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

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getMagazineJournal() {
		return magazineJournal;
	}

	public void setMagazineJournal(String magazineJournal) {
		this.magazineJournal = magazineJournal;
	}

	public List<ChannelInfo> getSubChannelList() {
		return subChannelList;
	}

	public void setSubChannelList(List<ChannelInfo> subChannelList) {
		this.subChannelList = subChannelList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChannelInfo)) {
			return false;
		}
		String otherID = ((ChannelInfo) o).channelID;
		// Two null ids count as equal. For example, ("12", "Fashion") equals ("12", "Other") but
		// not ("13", "Fashion").
		return channelID == null ? otherID == null : channelID.equals(otherID);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which matches equals treating null ids as equal.
		return channelID == null ? 0 : channelID.hashCode();
	}
}
