/*
 * Reads and changes a user's expression state on a content item. Both methods pair cid with uid,
 * post their request through the inherited mClient and read an ExpressionInfo back from the same
 * request. Reading uses getContents and updating uses getUpdateResult.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ExpressionInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetExpressionRequest;
import cn.prirator.yohogirl.request.UpdateExpressionRequest;

public class GetExpressionManager extends Manager {
	private GetExpressionManager(){
		
	}
	public static GetExpressionManager getInstance() {
		return BaseInfoManagerHolder.nManager;
	}
	
	public ResultInfo<ExpressionInfo> getContentInfo(String cid,String uid){
		GetExpressionRequest request=new GetExpressionRequest(cid,uid);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getContents();			
	}	
	
	/**
	 * type and isCancel are strings passed straight to UpdateExpressionRequest; their meaning is
	 * not checked here.
	 */
	public ResultInfo<ExpressionInfo> updateContentInfo(String cid,String uid,String type,String isCancel){
		UpdateExpressionRequest request=new UpdateExpressionRequest(cid,uid,type,isCancel);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getUpdateResult();			
	}
	
	private static class BaseInfoManagerHolder {
		static GetExpressionManager nManager = new GetExpressionManager();
	}
}
