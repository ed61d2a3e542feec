/*
 * Singleton Manager that fetches shop entries: getShops posts a GetShopRequest for the given
 * integer id through mClient and returns the ResultInfo list the request parsed.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.ShopInfo;
import cn.prirator.yohogirl.request.GetShopRequest;

import java.util.List;

public class ShopManager extends Manager {
	private static class BaseInfoManagerHolder {

		static ShopManager nManager = new ShopManager();
	}

	private ShopManager() {
	}

	public static ShopManager getInstance() {
		return BaseInfoManagerHolder.nManager;
	}

	// 请求店铺
	public ResultInfo<List<ShopInfo>> getShops(int id) {
		GetShopRequest request = new GetShopRequest(id);
		mClient.post("http://api.example/v2/", request);
		return request.getShops();
	}
}
