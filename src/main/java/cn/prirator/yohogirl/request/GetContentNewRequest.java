/*
 * Builds the request for the "channel/getContentDetailnew" service and turns its reply into one
 * list of content items. The three-argument constructor stores cid, channel and twochannel, and
 * initContent sends them as the request body. After the call, getContents checks the base class's
 * success flag and reads the reply's "cur", "prev" and "next" entries. It maps each entry through
 * getContentInfoList and getContentInfo, then returns them in one list in reading order.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取单张资讯的详细内容封装类
 * 
 */
public class GetContentNewRequest extends BaseRequest {
	/**
	 * 构造方法
	 * 
	 */
	public GetContentNewRequest() {

	}

	/**
	 * These three are set only by the three-argument constructor; the other two constructors leave
	 * them null.
	 */
	private String cid;
	private String channel;
	private String twochannel;

	/**
	 * 构造方法
	 * 
	 */
	public GetContentNewRequest(String uid, String sessionCode) {

	}

	public GetContentNewRequest(String cid, String channel, String twochannel) {
		super();
		this.cid = cid;
		this.channel = channel;
		this.twochannel = twochannel;
	}

	@Override
	protected String initService() {
		return "channel/getContentDetailnew";
	}

	/**
	 * On success the list holds the prev items, then the current item, then the next items. For
	 * example, 2 prev and 1 next give 4 items with the current one at index 2.
	 */
	public ResultInfo<List<ContentInfo>> getContents() {
		ResultInfo<List<ContentInfo>> result = new ResultInfo<List<ContentInfo>>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {

			JSONObject data = getData();
			// A null or empty data object leaves info unset while success stays true.
			if (data != null && data.length() != 0) {
				try {
					// getJSONObject and getJSONArray throw when a key is missing, so if any of
					// cur, prev or next is absent, the whole list is dropped.
					JSONObject JsonStr = data.getJSONObject("cur");
					JSONArray JsonStrPrev = data.getJSONArray("prev");
					JSONArray JsonStrNext = data.getJSONArray("next");
					List<ContentInfo> ContentsCount = new ArrayList<ContentInfo>();
					ContentInfo currContent = getContentInfo(JsonStr);
					List<ContentInfo> prevContents = getContentInfoList(JsonStrPrev);
					List<ContentInfo> nextContents = getContentInfoList(JsonStrNext);
					// The current item's index equals the size of prevContents, and callers can
					// use that to find it.
					ContentsCount.addAll(prevContents);
					ContentsCount.add(currContent);
					ContentsCount.addAll(nextContents);
					result.setInfo(ContentsCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Keeps the array order. An empty array gives an empty list, and the first malformed element
	 * throws and stops the loop.
	 */
	public List<ContentInfo> getContentInfoList(JSONArray jsonArray)
			throws JSONException {
		List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			contentInfos.add(getContentInfo(jsonArray.getJSONObject(i)));
		}
		return contentInfos;
	}

	/**
	 * Every field uses a strict getter, so any missing key, including url or type in an image,
	 * throws JSONException to the caller.
	 */
	public ContentInfo getContentInfo(JSONObject json) throws JSONException {
		JSONObject jsonObject = json;
		ContentInfo contents = new ContentInfo();
		contents.setChannelID(jsonObject.getString("channelID"));
		contents.setChannelName(jsonObject.getString("channelName"));
		contents.setCid(jsonObject.getString("cid"));
		contents.setContent(jsonObject.getString("content"));
		contents.setContentType(jsonObject.getInt("contentType"));
		contents.setHeight(jsonObject.getInt("height"));

		JSONArray jsonArray = jsonObject.getJSONArray("images");
		List<ImageInfo> images = new ArrayList<ImageInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ImageInfo imageInfo = new ImageInfo();
			JSONObject imageTemp = jsonArray.getJSONObject(i);
			imageInfo.setUrl(imageTemp.getString("url"));
			imageInfo.setType(imageTemp.getInt("type"));
			images.add(imageInfo);
		}
		contents.setImages(images);
		contents.setPublishTime(jsonObject.getString("publishTime"));
		contents.setPublishURL(jsonObject.getString("publishURL"));
		contents.setSubChannelID(jsonObject.getString("subChannelID"));
		contents.setSubChannelName(jsonObject.getString("subChannelName"));
		contents.setSubTile(jsonObject.getString("subtitle"));
		contents.setSubTitleFont(jsonObject.getString("subTitleFont"));
		contents.setTitle(jsonObject.getString("title"));
		contents.setTitleFont(jsonObject.getString("titleFont"));
		contents.setTotal(jsonObject.getInt("total"));
		contents.setWidth(jsonObject.getInt("width"));
		contents.setChannelID(jsonObject.getString("channelID"));
		return contents;
	}

	/**
	 * The body key is "twoChannel" with a capital C, even though the field is named twochannel.
	 */
	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("cid", cid);
			request.put("channel", channel);
			request.put("twoChannel", twochannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
}
