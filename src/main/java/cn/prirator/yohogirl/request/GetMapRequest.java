/*
 * Fetches the map list from "common/getMapList", sending the stored updateTime object in a single
 * "parameters" form field. getParamsList and initContent both read the updateTime field when they
 * are called. A setUpdateTime call therefore changes what is sent, as long as it happens before
 * the request is built. getMaps checks the base class's success flag, then maps the reply's "list"
 * array into MapInfo objects through getMapsInfoList.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.MapInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取地图列表
 * 
 */
public class GetMapRequest extends BaseRequest {

	/**
	 * Holds the nested JSON sent as "updateTime". The (uid, sessionCode) constructor leaves it
	 * null.
	 */
	public JSONObject updateTime;

	public JSONObject getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(JSONObject updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * 构造方法
	 * 
	 */
	public GetMapRequest(JSONObject time) {

		this.updateTime = time;
	}

	public GetMapRequest(String uid, String sessionCode) {

	}

	@Override
	protected String initService() {
		return "common/getMapList";
	}

	@Override
	public List<NameValuePair> getParamsList() {
		JSONObject request = new JSONObject();
		try {
			request.put("updateTime", updateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("parameters", request.toString()));
		return paramsList;
	}

	public ResultInfo<List<MapInfo>> getMaps() {
		ResultInfo<List<MapInfo>> result = new ResultInfo<List<MapInfo>>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {

			JSONObject data = getData();
			// A null or empty data object, or a missing "list", leaves info unset while success
			// stays true.
			if (data != null && data.length() != 0) {
				try {
					JSONArray jsonArray = data.getJSONArray("list");

					result.setInfo(getMapsInfoList(jsonArray));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Each element needs id, name, img, isUpdate and updateTime. The first missing key throws and
	 * drops the whole list. An empty array gives an empty list.
	 */
	public List<MapInfo> getMapsInfoList(JSONArray jsonArray) throws JSONException {
		List<MapInfo> infos = new ArrayList<MapInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			MapInfo info = new MapInfo();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			info.setId(jsonObject.getInt("id"));
			info.setName(jsonObject.getString("name"));
			info.setImg(jsonObject.getString("img"));
			info.setIsUpdate(jsonObject.getString("isUpdate"));
			info.setUpdateTime(jsonObject.getString("updateTime"));
			infos.add(info);
		}
		return infos;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("updateTime", updateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
	
	@Override
	public String toString() {
		String reStr = null;
		try {
			reStr = initContent().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			reStr = super.toString();
		}
		return reStr;
	}
}
