/*
 * Asks "channel/getNavigation" for the channel tree, sending the stored update time and magazine
 * issue mark. After the reply is read, getChannelList turns the data object's "channels" array
 * into ChannelInfo objects. Sub-channels are read recursively, so the result is a tree.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the channel navigation: every main channel with its sub-channels, and the mark of the
 * newest magazine issue. lastUpdateTime and magazineJournal are what the app kept from earlier
 * replies (empty the first time).
 */
public class GetChannelListRequest extends BaseRequest {

	private String lastUpdateTime;
	private String magazineJournal;

	public GetChannelListRequest(String lastUpdateTime, String magazineJournal) {
		this.lastUpdateTime = lastUpdateTime;
		this.magazineJournal = magazineJournal;
	}

	@Override
	protected String initService() {
		return "channel/getNavigation";
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		// org.json drops a key whose value is null, so a null lastUpdateTime or magazineJournal is
		// simply left out of the request.
		request.put("lastUpdateTime", lastUpdateTime);
		request.put("magazineJournal", magazineJournal);
		return request;
	}

	/**
	 * The channels in server order. On failure only the message is set.
	 */
	public ResultInfo<ChannelInfo> getChannelList() {
		ResultInfo<ChannelInfo> result = new ResultInfo<ChannelInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = getData();
			// A success with an empty or non-object data still reports success, with the list left
			// unset.
			if (data == null || data.length() == 0) {
				return result;
			}
			// A missing or non-array "channels" yields an empty list, not null.
			result.setListInfo(parseChannels(data.optJSONArray("channels")));
		}
		return result;
	}

	private List<ChannelInfo> parseChannels(JSONArray array) {
		List<ChannelInfo> list = new ArrayList<ChannelInfo>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not objects are skipped silently. Missing string fields become "".
			JSONObject channel = array.optJSONObject(i);
			if (channel != null) {
				ChannelInfo info = new ChannelInfo(channel.optString("channelID"),
						channel.optString("channel"), channel.optString("englishName"));
				info.setMagazineJournal(channel.optString("magazineJournal"));
				// Recursion on "subChannels": a channel without them gets an empty list, which
				// ends the recursion.
				info.setSubChannelList(parseChannels(channel.optJSONArray("subChannels")));
				list.add(info);
			}
		}
		return list;
	}
}
