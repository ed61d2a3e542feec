/*
 * Sends user feedback text. getMessage wraps content in a FeedbackRequest, posts it through
 * mClient and returns the server's reply string read back through geMessageData.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.FeedbackRequest;

public class FeedBackMananger extends Manager {
	private FeedBackMananger(){
		
	}
	public static FeedBackMananger getInstance() {
		return ChannelManangerrHolder.nManager;
	}
	public ResultInfo<String> getMessage(String content){
		FeedbackRequest request=new FeedbackRequest(content);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.geMessageData();			
	}	
	
	private static class ChannelManangerrHolder {
		static FeedBackMananger nManager = new FeedBackMananger();
	}
}
