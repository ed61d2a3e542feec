/*
 * Singleton Manager that fetches map entries: getMaps wraps the given JSON object in a
 * GetMapRequest, posts it through mClient and returns the ResultInfo list the request parsed.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.MapInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetMapRequest;

import java.util.List;

import org.json.JSONObject;

public class MapManager extends Manager {

    private static class BaseInfoManagerHolder {

        static MapManager nManager = new MapManager();
    }

    private MapManager() {}

    public static MapManager getInstance() {
        return BaseInfoManagerHolder.nManager;
    }

    // 请求地图
    public ResultInfo<List<MapInfo>> getMaps(JSONObject time) {
        GetMapRequest request = new GetMapRequest(time);
        mClient.post("http://api.example/v2/", request);
        return request.getMaps();
    }
}
