/*
 * Fetches the content lists for the download page in one call. getDownLoadList puts five channel
 * ids into a DownLoadRequest, posts it through mClient and returns one ContentInfoV2 entry per
 * list through getRulesList. The single instance comes from the lazy holder.
 */
package cn.prirator.yohogirl.controller;

import android.content.Context;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.DownLoadRequest;

import java.util.List;

/**
 * 下载页面逻辑，获取一个解析文件
 */
public class DownLoadMananger extends Manager {
	private DownLoadMananger(){
		
	}
	public static DownLoadMananger getInstance() {
		return ChannelManangerrHolder.nManager;
	}
	
	public ResultInfo<List<ContentInfoV2>> getDownLoadList(Context context,String home_channelId,String fashion_channelId,String combined_channelId,String sport_channelId,String lifestyle_channelId){
		DownLoadRequest request=new DownLoadRequest(home_channelId, fashion_channelId, combined_channelId, sport_channelId, lifestyle_channelId);
		// Unlike the other managers, this uses the post overload that takes a Context and two
		// boolean flags, both passed as false here.
		mClient.post(context,"http://api.service.example/app/v2/", request,false,false);
		return request.getRulesList();			
	}	
	
	private static class ChannelManangerrHolder {
		static DownLoadMananger nManager = new DownLoadMananger();
	}
}
