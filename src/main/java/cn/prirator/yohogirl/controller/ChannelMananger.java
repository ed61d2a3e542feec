/*
 * Loads the list of channels. getChannelList puts time and zineString into a
 * GetChannelListRequest, posts it with the inherited mClient, then returns the ChannelInfo result
 * stored on that request. The private constructor and nested holder give one lazily created
 * instance.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetChannelListRequest;

/**
 * 频道界面逻辑控制
 */
public class ChannelMananger extends Manager {
	private ChannelMananger() {
	}

	public static ChannelMananger getInstance() {
		return ChannelManangerrHolder.nManager;
	}
	
	public ResultInfo<ChannelInfo> getChannelList(String time, String zineString){
		GetChannelListRequest request=new GetChannelListRequest(time, zineString);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getChannelList();			
	}	
	
	private static class ChannelManangerrHolder {
		static ChannelMananger nManager = new ChannelMananger();
	}
}
