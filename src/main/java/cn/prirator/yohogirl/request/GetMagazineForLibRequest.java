/*
 * Builds the magazine list request entirely as a GET URL and parses the reply into Magazine
 * objects with their chapter sessions. initUrl appends the start time, last time, count, type and
 * the screen width, height and density from YohoBoyApplcation as query parameters. It logs the URL
 * before returning it. getFirstThreeMags reads the "data" array of the response, getMagazineInfo
 * maps each element, and getMagazineSessionInfo maps each magazine's "magChapter" array.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取书籍杂志类型的请求类
 * 
 */
public class GetMagazineForLibRequest extends ZineBaseRequest {

	/** 请求杂志的数目 */
	private int mRequestNum;
	/** 页面分发的同时传递最后一本杂志的时间，用来推算新的杂志 */
	private String mLastTime;
	/**
	 * mMagType and mStartTime go into the URL unchanged, so they must be safe to use as query
	 * text.
	 */
	private String mMagType;
	private String mStartTime;

	public GetMagazineForLibRequest(int requestNum, String magType, String lastTime, String startTime) {
		super();
		mRequestNum = requestNum;
		mLastTime = lastTime;
		mMagType = magType;
		mStartTime = startTime;
	}

	@Override
	public String initUrl() {

		String url = "";
		StringBuilder sb = new StringBuilder("http://h5api.example/index.php?r=Apiemag/magList");

		sb.append("&").append("startTime").append("=").append(mStartTime);
		sb.append("&").append("lastTime").append("=").append(mLastTime);
		// mRequestNum is sent twice, once as magCount and once as num.
		sb.append("&").append("magCount").append("=").append(mRequestNum);
		sb.append("&").append("magType").append("=").append(mMagType);
		sb.append("&").append("width").append("=").append(YohoBoyApplcation.SCREEN_W);
		sb.append("&").append("height").append("=").append(YohoBoyApplcation.SCREEN_H);
		sb.append("&").append("ppi").append("=").append(YohoBoyApplcation.SCREEN_DPI);
		sb.append("&").append("num").append("=").append(mRequestNum);

		if (sb != null) {
			url = sb.toString();
		}

		Logger.i("request_url", url);

		return url;
	}

	@Override
	protected List<NameValuePair> initParamsList() {
		return null;
	}

	@Override
	protected String initService() {
		return null;
	}

	@Override
	protected Object initContent() throws JSONException {
		return null;
	}

	/**
	 * Despite its name, this parses every element of the "data" array. It returns null when there
	 * is no response and an empty list when "data" is absent.
	 */
	public List<Magazine> getFirstThreeMags() {

		List<Magazine> magazineList = null;

		JSONObject data = getmResponse();
		if (data != null) {
			magazineList = new ArrayList<Magazine>();

			JSONArray jo = data.optJSONArray("data");

			if (jo != null) {
				for (int i = 0; i < jo.length(); i++) {
					Magazine magazine = getMagazineInfo(jo.optJSONObject(i));
					magazineList.add(magazine);
				}
			}

			return magazineList;
		}

		return magazineList;
	}

	private Magazine getMagazineInfo(JSONObject data) {
		Magazine magazine = new Magazine();
		magazine.setId(data.optString("magId"));
		magazine.setTitle(data.optString("title"));
		magazine.setDescription(data.optString("description"));
		magazine.setReleaseDate(data.optString("releaseDate"));
		// magType and deviceType arrive as strings and must hold decimal integers. optString gives
		// "" for a missing key, and Integer.parseInt throws on "".
		magazine.setMagazineType(Magazine.MagazineType.valueOf(Integer.parseInt(data.optString("magType"))));
		magazine.setDeviceType(Magazine.DeviceType.valueOf(Integer.parseInt(data.optString("deviceType"))));
		magazine.setJournal(data.optString("journal"));
		magazine.setSize(data.optString("size"));// 折叠版大小
		magazine.setmBytes(data.optInt("bytes"));// 缩放版的总大小
		magazine.setmIdfBytes(data.optInt("idfbytes"));// 折叠版总大小
		magazine.setIsH5(data.optInt("isH5"));
		// idfsize and flag are set only when present, so otherwise the Magazine keeps its own
		// defaults.
		if (data.has("idfsize")) {
			magazine.setIdfSize(data.optString("idfsize"));
		}
		magazine.setCover(data.optString("cover"));
		magazine.setBestVersion(data.optString("bestVersion"));

		if (data.has("flag")) {
			// flag is parsed as hexadecimal. For example, "1A" becomes 26 and "ff" becomes 255.
			magazine.setMagazineState(Integer.parseInt(data.optString("flag"), 16));
		}

		// magChapter must be present. optJSONArray returns null otherwise, and
		// getMagazineSessionInfo calls length on it.
		magazine.setLsMagSession(getMagazineSessionInfo(data.optJSONArray("magChapter")));

		return magazine;
	}

	/**
	 * Each element must be a JSON object because of the cast. deviceType falls back to 0 when
	 * missing, which by the inline note means the folded edition.
	 */
	private List<MagazineSession> getMagazineSessionInfo(JSONArray jsarr) {
		List<MagazineSession> lsSession = new ArrayList<MagazineSession>();

		for (int i = 0; i < jsarr.length(); i++) {
			MagazineSession session = new MagazineSession();
			session.setDeviceType(Magazine.DeviceType.valueOf(((JSONObject) jsarr.opt(i)).optInt("deviceType")));// 为0折叠版或1原版图片
			session.setSectionAddress(((JSONObject) jsarr.opt(i)).optString("sectionAddress"));
			session.setSectionBytes(((JSONObject) jsarr.opt(i)).optLong("sectionBytes"));
			session.setSectionId(((JSONObject) jsarr.opt(i)).optInt("sectionId"));
			session.setSectionSize(((JSONObject) jsarr.opt(i)).optInt("sectionSize"));
			session.setSectionThumb(((JSONObject) jsarr.opt(i)).optString("sectionThumb"));
			session.setSectionTitle(((JSONObject) jsarr.opt(i)).optString("sectionTitle"));
			session.setSectionUrl(((JSONObject) jsarr.opt(i)).optString("sectionUrl"));
			// sectionRealBytes is stored as the folded edition's actual size, kept apart from
			// sectionBytes.
			session.setFoldSize(((JSONObject) jsarr.opt(i)).optLong("sectionRealBytes"));// 折叠版实际大小

			lsSession.add(session);
		}

		return lsSession;
	}
}
