/*
 * Single shared entry point for the app's general server calls: splash data, content, comment
 * list, publishing, login and deletion, the flow TV list, banners, search suggestions, search and
 * version updates. Every method follows one pattern. It builds a request object from its
 * arguments, hands it to the inherited mClient with the same endpoint, then reads the typed
 * ResultInfo back from that same request. The read must therefore come after post returns. The
 * instance is created lazily through a holder class.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.model.CommentLoginInfo;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.DelCommentInfo;
import cn.prirator.yohogirl.model.FlowTvInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SearchDBInfo;
import cn.prirator.yohogirl.model.SplashInfo;
import cn.prirator.yohogirl.model.UpdateVersionInfo;
import cn.prirator.yohogirl.model.ViewPageInfo;
import cn.prirator.yohogirl.request.BannerListRequest;
import cn.prirator.yohogirl.request.DeleteCommentRequest;
import cn.prirator.yohogirl.request.FlowTvListRequest;
import cn.prirator.yohogirl.request.GetCommentListRequest;
import cn.prirator.yohogirl.request.GetCommentLoginRequest;
import cn.prirator.yohogirl.request.GetCommentPublishRequest;
import cn.prirator.yohogirl.request.GetContentRequest;
import cn.prirator.yohogirl.request.GetSearchRequest;
import cn.prirator.yohogirl.request.GetSearchSugRequest;
import cn.prirator.yohogirl.request.GetSplashIndoRequest;
import cn.prirator.yohogirl.request.GetUpdateVersionInfoRequest;

public class BaseInfoManager extends Manager {
	/**
	 * Private so that getInstance is the only way to reach an instance.
	 */
	private BaseInfoManager() {
	}

	/**
	 * Returns the holder's field; the JVM initializes BaseInfoManagerHolder once, on the first
	 * call, so all callers share one instance without explicit locking.
	 */
	public static BaseInfoManager getInstance() {
		return BaseInfoManagerHolder.nManager;
	}
	
	public ResultInfo<SplashInfo> getSplanInfo(){
		GetSplashIndoRequest request=new GetSplashIndoRequest();
		mClient.post("http://api.service.example/app/v2/", request);
		// The request object also carries the result: getSplashInfo reads what post left in it.
		return request.getSplashInfo();			
	}	

	public ResultInfo<ContentInfo> getContentInfo(){
		GetContentRequest request=new GetContentRequest();
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getContents();			
	}	
	
	/**
	 * start and end go unchanged into GetCommentListRequest, which decides how they bound the page
	 * of comments.
	 */
	public ResultInfo<CommentInfo> getCommentInfo(String intentContent, int start, int end){
		GetCommentListRequest request=new GetCommentListRequest(intentContent,start,end);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getCommentList();			
	}	
	
	/**
	 * Publishes as an account holder with account, password and uid; the method below posts for a
	 * login through openId and token instead, using the other GetCommentPublishRequest
	 * constructor.
	 */
	public ResultInfo<CommentInfo> getCommentPublishInfo(String contentId,String comment,String yohoAccount,String yohoPassword,String uid,String type){
		GetCommentPublishRequest request=new GetCommentPublishRequest(contentId, comment, yohoAccount, yohoPassword, uid, type);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getCommentPublish();			
	}
	
	public ResultInfo<CommentInfo> getCommentPublishPlatformInfo(String contentId,String comment,String openId,String token,String type){
		GetCommentPublishRequest request=new GetCommentPublishRequest(contentId, comment, openId, token, type);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getCommentPublish();			
	}	
	
	/**
	 * Account/password and openId/access_token all go into one GetCommentLoginRequest together
	 * with type; which pair is used is not chosen here.
	 */
	public ResultInfo<CommentLoginInfo> getCommentLogin(String accountNumber,String password,String openId, String access_token, String type){
		GetCommentLoginRequest request=new GetCommentLoginRequest(accountNumber, password, openId, access_token, type);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getCommentLogin();			
	}
	
	/**
	 * Deletes comment cmtId for uid; the outcome comes back as a DelCommentInfo, not a boolean.
	 */
	public ResultInfo<DelCommentInfo> delCommentInfo(String cmtId, String uid){
		DeleteCommentRequest request=new DeleteCommentRequest(cmtId, uid);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.delComment();			
	}
	
	public ResultInfo<FlowTvInfo> getTvInfo(){
		FlowTvListRequest request=new FlowTvListRequest();
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getFlowTvInfoList();			
	}	
	
	/**
	 * ChannelID is the only input and selects which channel's banners BannerListRequest asks for.
	 */
	public ResultInfo<ViewPageInfo> getViewPageInfo(String ChannelID){
		BannerListRequest request=new BannerListRequest(ChannelID);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getBannerInfoList();			
	}		
	
	/**
	 * Suggestions and the full search below take the same keyWords and language pair but return
	 * different shapes: SearchDBInfo here, ContentInfoV2 there.
	 */
	public ResultInfo<SearchDBInfo> getSearchSugInfo(String keyWords, String language){
		GetSearchSugRequest request=new GetSearchSugRequest(keyWords,language);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getSearchSug();			
	}	
	
	public ResultInfo<ContentInfoV2> getSearchInfo(String keyWords, String language){
		GetSearchRequest request=new GetSearchRequest(keyWords, language);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getSearch();			
	}	
	
	/**
	 * version and channel are forwarded as given; no comparison happens in this class.
	 */
	public ResultInfo<UpdateVersionInfo> getUpdateInfo(String version,String channel){
		GetUpdateVersionInfoRequest request = new GetUpdateVersionInfoRequest(version, channel);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getUpdateInfo();
	}
	
	/**
	 * Holder idiom: nManager is built when this nested class is first loaded, which happens inside
	 * getInstance.
	 */
	private static class BaseInfoManagerHolder {
		static BaseInfoManager nManager = new BaseInfoManager();
	}
}
