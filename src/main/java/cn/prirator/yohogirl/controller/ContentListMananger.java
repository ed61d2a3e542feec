/*
 * Pages through the content of one channel. A GetChannelInfoListRequest is built, posted through
 * the inherited mClient and read back as a ContentInfoV2 result; a single instance is created
 * lazily by the holder.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetChannelInfoListRequest;

public class ContentListMananger extends Manager {
	private ContentListMananger(){
		
	}
	public static ContentListMananger getInstance() {
		return ChannelManangerrHolder.nManager;
	}
	
	/**
	 * All five arguments, limit and localNum included, are strings forwarded unchanged; the result
	 * is read through getVideoList.
	 */
	public ResultInfo<ContentInfoV2> getChannelInfoList(String channelID, String limit,String lastTime, String refreshType,String localNum){
		GetChannelInfoListRequest request=new GetChannelInfoListRequest(channelID, limit,lastTime, refreshType,localNum);
		mClient.post("http://api.service.example/app/v2/", request);
		return request.getVideoList();			
	}	
	
	private static class ChannelManangerrHolder {
		static ContentListMananger nManager = new ContentListMananger();
	}
}
