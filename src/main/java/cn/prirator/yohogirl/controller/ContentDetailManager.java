/*
 * Loads the detail of one content item. getContentInfo passes id, flowid, channelid and
 * _2channelid to GetContentRequest, posts it through mClient and returns the ContentInfo read back
 * from the request afterwards.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetContentRequest;

public class ContentDetailManager extends Manager {
	private ContentDetailManager() {
	}

	public static ContentDetailManager getInstance() {
		// BaseInfoManagerHolder here is this class's own nested holder, not the one inside
		// BaseInfoManager, so it returns a ContentDetailManager.
		return BaseInfoManagerHolder.nManager;
	}

	public ResultInfo<ContentInfo> getContentInfo(String id,String flowid,String channelid,String _2channelid){
		GetContentRequest request=new GetContentRequest(id,flowid,channelid,_2channelid);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getContents();			
	}	
	
	private static class BaseInfoManagerHolder {
		static ContentDetailManager nManager = new ContentDetailManager();
	}
}
