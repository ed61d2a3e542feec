/*
 * Loads content related to a given item in two forms. getContentInfo returns a RelatedPostInfo for
 * cid alone. getContentInfoNew also takes channelid and _2channelid and returns a list of
 * ContentInfo. Each posts its own request through mClient and reads the result back from that
 * request.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.RelatedPostInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetContentNewRequest;
import cn.prirator.yohogirl.request.GetRelatedPostRequest;

import java.util.List;

public class GetRelatedPostManager extends Manager {
	private GetRelatedPostManager(){
		
	}
	public static GetRelatedPostManager getInstance() {
		return BaseInfoManagerHolder.nManager;
	}
	
	public ResultInfo<RelatedPostInfo> getContentInfo(String cid){
		GetRelatedPostRequest request=new GetRelatedPostRequest(cid);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getContents();			
	}	
	
	/**
	 * The "New" variant uses GetContentNewRequest and yields a list rather than a single
	 * RelatedPostInfo.
	 */
	public ResultInfo<List<ContentInfo>> getContentInfoNew(String cid,String channelid,String _2channelid){
		GetContentNewRequest request=new GetContentNewRequest(cid,channelid,_2channelid);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getContents();			
	}	
	
	private static class BaseInfoManagerHolder {
		static GetRelatedPostManager nManager = new GetRelatedPostManager();
	}
}
