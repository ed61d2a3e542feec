/*
 * Builds the request for the "channel/getContentDetail" service and parses the single content item
 * in its reply. The four-argument constructor stores cid, cursor, channel and twochannel, and
 * initContent sends them as the body. getContents first checks the base class's success flag, then
 * maps the reply's "contents" object into one ContentInfo. That includes the image list, the first
 * editor name and an optional cover. Any JSONException is printed and leaves info unset while
 * success stays true.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.Cover;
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
public class GetContentRequest extends BaseRequest {
	/**
	 * 构造方法
	 * 
	 */
	public GetContentRequest() {

	}

	/**
	 * These four are set only by the four-argument constructor; the other constructors leave them
	 * null.
	 */
	private String cid;
	private String cursor;
	private String channel;
	private String twochannel;

	/**
	 * 构造方法
	 * 
	 */
	public GetContentRequest(String uid, String sessionCode) {

	}

	public GetContentRequest(String cid, String cursor, String channel,
			String twochannel) {
		super();
		this.cid = cid;
		this.cursor = cursor;
		this.channel = channel;
		this.twochannel = twochannel;
	}

	@Override
	protected String initService() {
		return "channel/getContentDetail";
	}

	public ResultInfo<ContentInfo> getContents() {
		ResultInfo<ContentInfo> result = new ResultInfo<ContentInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {

			JSONObject data = getData();
			// A null or empty data object returns a successful result with no info.
			if (data != null && data.length() != 0) {
				try {
					// Unlike the newer detail request, this one reads no titleFont or
					// subTitleFont.
					JSONObject jsonObject = data.getJSONObject("contents");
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
						// isNull is true both for a missing key and for JSON null, so either case
						// stores an empty source string.
						imageInfo.setSource(imageTemp.isNull("source") ? "" :
							imageTemp.getString("source"));
						images.add(imageInfo);
					}
					contents.setImages(images);
					contents.setPublishTime(jsonObject.getString("publishTime"));
					contents.setPublishURL(jsonObject.getString("publishURL"));
					contents.setSubChannelID(jsonObject.getString("subChannelID"));
					contents.setSubChannelName(jsonObject.getString("subChannelName"));
					contents.setSubTile(jsonObject.getString("subtitle"));
					contents.setTitle(jsonObject.getString("title"));
					contents.setTotal(jsonObject.getInt("total"));
					contents.setWidth(jsonObject.getInt("width"));
					contents.setChannelID(jsonObject.getString("channelID"));
					//解析了editor字段
					JSONArray editorName = jsonObject.getJSONArray("editor");
					// Only the first editor name is kept. An empty array makes opt(0) return null,
					// so the editor becomes null.
					String editor = (String) editorName.opt(0);
					contents.setEditor(editor);
					
					// The cover is optional as a whole. When it is present, all four of its keys
					// must exist or the whole item is dropped.
					if (!jsonObject.isNull("cover")) {
						JSONObject coverObject = jsonObject.getJSONObject("cover");
						Cover cover = new Cover();
						cover.setType(coverObject.getString("type"));
						cover.setPic(coverObject.getString("pic"));
						cover.setBefore(coverObject.getString("before"));
						cover.setAfter(coverObject.getString("after"));
						contents.setCover(cover);
					}
					
					result.setInfo(contents);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		}
		return result;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("cid", cid);
			request.put("cursor", cursor);
			request.put("channel", channel);
			request.put("twoChannel", twochannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
}
