/*
 * Singleton Manager for one registration call: getContentInfo posts a RegRequest carrying the
 * channel and user ids and returns the string ResultInfo the request parsed from the reply.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.RegRequest;

public class RegManager extends Manager {

  private static class BaseInfoManagerHolder {

    static RegManager nManager = new RegManager();
  }

  private RegManager() {

  }

  public static RegManager getInstance() {
    return BaseInfoManagerHolder.nManager;
  }
  
  public ResultInfo<String> getContentInfo(String channelid,String userid) {
	  RegRequest request = new RegRequest(channelid,userid);
	  mClient.post("http://api.example/v2/", request);
      return request.getContents();
  }
  
}
