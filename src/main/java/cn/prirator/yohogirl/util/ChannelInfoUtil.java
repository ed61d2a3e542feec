/*
 * Builds the fixed list of main channels. Each ChannelInfo gets a numeric id as a string, a
 * localized name read from string resources through the stored Context, and an English label.
 * Entries are added in the order Home, Fashion, Beauty, Sports, Lifestyle, Magazine, Video.
 */
package cn.prirator.yohogirl.util;

import android.content.Context;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoUtil {

	private Context mContext;
	
	public ChannelInfoUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds a new list of seven entries on each call, so changing a returned list does not affect
	 * later calls.
	 */
	public List<ChannelInfo> getMainChannelInfo() {
		List<ChannelInfo> list = new ArrayList<ChannelInfo>();
		ChannelInfo channelInfo_Home = new ChannelInfo(String.valueOf(300), mContext.getResources().getString(R.string.home), "Home");
		ChannelInfo channelInfo_Fashion = new ChannelInfo(String.valueOf(302), mContext.getResources().getString(R.string.fashion), "Fashion");
		ChannelInfo channelInfo_Beauty = new ChannelInfo(String.valueOf(303), mContext.getResources().getString(R.string.beauty), "Beauty");
		ChannelInfo channelInfo_Sports = new ChannelInfo(String.valueOf(304), mContext.getResources().getString(R.string.sports), "Sports");
		ChannelInfo channelInfo_Lifestyle = new ChannelInfo(String.valueOf(306), mContext.getResources().getString(R.string.lifestyle), "Lifestyle");
		ChannelInfo channelInfo_Magazine = new ChannelInfo(String.valueOf(308), mContext.getResources().getString(R.string.magazine), "Magazine");
		ChannelInfo channelInfo_Video = new ChannelInfo(String.valueOf(309), mContext.getResources().getString(R.string.video), "Video");
		
		list.add(channelInfo_Home);
		list.add(channelInfo_Fashion);
		list.add(channelInfo_Beauty);
		list.add(channelInfo_Sports);
		list.add(channelInfo_Lifestyle);
		list.add(channelInfo_Magazine);
		list.add(channelInfo_Video);
		
		return list;
	}
	
}
