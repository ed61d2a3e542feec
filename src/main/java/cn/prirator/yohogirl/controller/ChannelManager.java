/*
 * Fetches the channel list for the channel screen. getChannelList wraps time and zineString in a
 * GetChannelListRequest, posts it through the inherited mClient, and reads the ChannelInfo result
 * back from the same request. One shared instance comes from the lazily loaded holder.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetChannelListRequest;

/**
 * 频道界面逻辑控制
 */
public class ChannelManager extends Manager {
	private ChannelManager() {
	}

	public static ChannelManager getInstance() {
		return ChannelManangerrHolder.nManager;
	}
	
	public ResultInfo<ChannelInfo> getChannelList(String time,String zineString){
		GetChannelListRequest request=new GetChannelListRequest(time,zineString);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getChannelList();			
	}	
	
	private static class ChannelManangerrHolder {
		static ChannelManager nManager = new ChannelManager();
	}
}
