/*
 * Loads the shop list for an id and turns each entry into a ShopInfo. The id goes into the request
 * body through initContent. getShops checks the inherited success flag and passes the data
 * object's list array to getShopsInfoList, which reads every field strictly. The parsed list is
 * stored as the result's single info value, not as its list info.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopRequest extends BaseRequest {

	/**
	 * Stays 0 unless the int constructor is used.
	 */
	private int id;

	public GetShopRequest() {
	}

	public GetShopRequest(String uid, String sessionCode) {
	}

	public GetShopRequest(int id) {
		this.id = id;
	}

	@Override
	protected String initService() {
		return "common/getShopList";
	}


	public ResultInfo<List<ShopInfo>> getShops() {
		ResultInfo<List<ShopInfo>> result = new ResultInfo<List<ShopInfo>>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = getData();
			if (data == null || data.length() == 0) {
				return result;
			}
			JSONArray jsonArray;
			try {
				// Any missing or mistyped key here or in getShopsInfoList throws. The catch then
				// leaves the result's info unset with success still true, so one bad shop drops
				// the whole list.
				jsonArray = data.getJSONArray("list");
				result.setInfo(getShopsInfoList(jsonArray));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Throws JSONException on the first entry lacking a required key, so callers never get a
	 * partial list.
	 */
	public List<ShopInfo> getShopsInfoList(JSONArray jsonArray) throws JSONException {
		List<ShopInfo> infos = new ArrayList<ShopInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ShopInfo info = new ShopInfo();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			info.setId(jsonObject.getInt("id"));
			info.setName(jsonObject.getString("name"));
			info.setImg(jsonObject.getString("img"));
			info.setType(jsonObject.getString("type"));
			info.setAddress(jsonObject.getString("address"));
			info.setPosition(jsonObject.getString("position"));
			info.setGps(jsonObject.getString("gps"));
			info.setUpdateTime(jsonObject.getString("updateTime"));
			
			JSONArray array = jsonObject.getJSONArray("cids");
			// Copies the cids array into an int array of the same length, e.g. [4, 9] becomes {4,
			// 9}; a missing cids key throws like the other fields.
			int[] cids = new int[array.length()];
			for (int j = 0; j < array.length(); j++) {
				cids[j] = array.getInt(j);
			}
			info.setCids(cids);
			infos.add(info);
		}
		return infos;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

}
