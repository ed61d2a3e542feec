/*
 * Singleton Manager for video lists: getVideoList sends the channel id, limit, pop and lastTime
 * strings in a GetVideoRequest through mClient and returns the parsed ResultInfo. Manager.get has
 * no key for this class, so getInstance is how it is reached.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.GetVideoRequest;

public class VideoMananger extends Manager {

  private static class ChannelManangerrHolder {

    static VideoMananger nManager = new VideoMananger();
  }

  private VideoMananger() {

  }

  public static VideoMananger getInstance() {
    return ChannelManangerrHolder.nManager;
  }

  /**
   * 视频列表请求
   *
   * @return
   */
  public ResultInfo<ContentInfoV2> getVideoList(String channelID, String limit, String pop,
      String lastTime) {

    GetVideoRequest videoRequest = new GetVideoRequest(channelID, limit, pop, lastTime);
    mClient.post("http://api.example/v2/", videoRequest);
    return videoRequest.getVideoList();
  }
}
