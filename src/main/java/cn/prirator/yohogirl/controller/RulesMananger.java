/*
 * Singleton Manager for rules lists: getRulesList packs the channel id, limit, pop and lastTime
 * strings into a GetRulesRequest, posts it through mClient and returns the parsed ResultInfo.
 * Manager.get has no key for this class, so getInstance is how it is reached.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetRulesRequest;

/**
 * 规则管理者
 */
public class RulesMananger extends Manager {
	private static class ChannelManangerrHolder {
		static RulesMananger nManager = new RulesMananger();
	}

	private RulesMananger() {
	}

	public static RulesMananger getInstance() {
		return ChannelManangerrHolder.nManager;
	}

	/**
	 * 规则请求
	 * 
	 * @return
	 */
	public ResultInfo<ContentInfo> getRulesList(String channelID, String limit,
			String pop, String lastTime) {
		GetRulesRequest rulesRequest = new GetRulesRequest(channelID, limit,
				pop, lastTime);
		mClient.post("http://api.example/v2/", rulesRequest);
		return rulesRequest.getRulesList();
	}
}
