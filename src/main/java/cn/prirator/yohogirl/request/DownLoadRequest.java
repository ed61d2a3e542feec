/*
 * Requests the "channel/getDownloadList" service with one start timestamp per channel and splits
 * the reply into five content lists. The channel keys "300", "302", "303", "304" and "306" appear
 * in the same order in initContent, where each maps to its start time, and in getRulesList, where
 * each selects an array from the reply data. That shared order fixes the list positions: index 0
 * is key 300, 1 is 302, 2 is 303, 3 is 304 and 4 is 306. Changing a key or the order in one method
 * but not the other puts results in the wrong slot.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadRequest extends BaseRequest {

    // 时间戳
    private String homeStartTime;
    
    private String fashionStartTime;
    
    private String beautyStartTime;
    
    private String sportStartTime;
    
    private String lifetStyeStartTime;



    /**
     * The arguments map in order to keys 300, 302, 303, 304 and 306; the parameter beautyStrtTime
     * feeds beautyStartTime.
     */
    public DownLoadRequest(String homeStartTime ,String fashionStartTime,String beautyStrtTime,String sportStartTime,String lifetStyeStartTime){
        this.homeStartTime = homeStartTime;
        this.fashionStartTime = fashionStartTime;
        this.beautyStartTime = beautyStrtTime;
        this.sportStartTime = sportStartTime;
        this.lifetStyeStartTime = lifetStyeStartTime;
    }

    @Override
    protected String initService() {
        return "channel/getDownloadList";
    }

    /**
     * Returns a result whose list holds five inner lists, one per channel, in the key order above.
     * On failure, only the message is set. When data is null or empty, no list is set.
     */
    public ResultInfo<List<ContentInfoV2>>  getRulesList()  {
        ResultInfo<List<ContentInfoV2>> result = new ResultInfo<List<ContentInfoV2>>();
        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);

        if (!isSuccess) {
            result.setFailInfo(super.getMessage());
        } else {
            JSONObject data = getData();

            if (data == null || data.length() == 0) {

            } else {
                Logger.d("type","data = "+data);
                // optJSONArray gives null for a missing channel key, and put stores that null.
                // arrays.get on that index then throws JSONException, which the catch below
                // absorbs. That channel's list stays empty, and the loop moves on to the next
                // channel.
                JSONArray arrays = new JSONArray();
                JSONArray homeArray = data.optJSONArray("300");
                JSONArray fashionArray = data.optJSONArray("302");
                JSONArray beautyArray = data.optJSONArray("303");
                JSONArray sportArray = data.optJSONArray("304");
                JSONArray lifeStyleArray = data.optJSONArray("306");
                
                arrays.put(homeArray);
                arrays.put(fashionArray);
                arrays.put(beautyArray);
                arrays.put(sportArray);
                arrays.put(lifeStyleArray);
                List<List<ContentInfoV2>> lists = new ArrayList<List<ContentInfoV2>>();
                List<ContentInfoV2> homelist = new ArrayList<ContentInfoV2>();
                List<ContentInfoV2> fashionlist = new ArrayList<ContentInfoV2>();
                List<ContentInfoV2> beautylist = new ArrayList<ContentInfoV2>();
                List<ContentInfoV2> sportlist = new ArrayList<ContentInfoV2>();
                List<ContentInfoV2> lifeStylelist = new ArrayList<ContentInfoV2>();
                lists.add(homelist);
                lists.add(fashionlist);
                lists.add(beautylist);
                lists.add(sportlist);
                lists.add(lifeStylelist);

                for (int j = 0; j < lists.size(); j++) {

                    // The try covers a whole channel. A JSONException on any item stops that
                    // channel's loop, keeps the items added before it and drops the rest of that
                    // channel; other channels still parse. Example: channel 302 with items A, B
                    // (no "images") and C yields a list holding only A.
                    try {
                        if (arrays.get(j)!= null && ((JSONArray) arrays.get(j)).length() > 0) {
                            for (int i = 0;i < ((JSONArray) arrays.get(j)).length(); i++) {
                                    
                                JSONObject subComments = ((JSONArray) arrays.get(j)).optJSONObject(i);

                                
                                if (subComments != null ) {
                                    ContentInfoV2 rulesInfo = new ContentInfoV2();

                                    rulesInfo.setCid(subComments.optString("cid"));
                                    rulesInfo.setSubChannelID(subComments.optString("subChannelID"));
                                    rulesInfo.setChannelID(subComments.optString("channelID"));
                                    // Numeric fields use optInt, so a missing or non-numeric
                                    // contentType, height or width becomes 0. Missing string
                                    // fields become "".
                                    rulesInfo.setContentType(subComments.optInt("contentType"));
                                    rulesInfo.setTitle(subComments.optString("title"));
                                    rulesInfo.setTitleFont(subComments.optString("titleFont"));
                                    rulesInfo.setSummary(subComments.optString("summary"));
                                    rulesInfo.setHeight(subComments.optInt("height"));
                                    rulesInfo.setWidth(subComments.optInt("width"));
                                    rulesInfo.setPublishTime(subComments.optString("publishTime"));
                                    rulesInfo.setChannelName(subComments.optString("channelName"));
                                    rulesInfo.setSubChannelName(subComments.optString("subChannelName"));
                                    rulesInfo.setPublishURL(subComments.optString("publishURL"));
                                    rulesInfo.setSubTile(subComments.optString("subtitle"));
                                    rulesInfo.setSubTitleFont(subComments.optString("subtitleFont"));
                                    
                                    List<ImageInfo> imageinfos = new ArrayList<ImageInfo>();

                                    // getJSONArray throws when "images" is missing or is not an
                                    // array, which ends the channel as described above.
                                    JSONArray images = subComments.getJSONArray("images");
                                    for (int j2 = 0; j2 < images.length(); j2++) {
                                        JSONObject image = images.getJSONObject(j2);
                                        ImageInfo imageinfo = new ImageInfo();

                                        imageinfo.setUrl(image.optString("url"));
                                        imageinfo.setType(image.optInt("type"));
                                        imageinfos.add(imageinfo);
                                    }
                                    // Only the first image's "url" is stored on the item. An empty
                                    // images array, or a first image without "url", throws here
                                    // before the item is added.
                                    rulesInfo.setImage(images.getJSONObject(0).getString("url"));
                                    Logger.e("post_url","title request  = "+rulesInfo.getTitle());

                                    lists.get(j).add(rulesInfo);

                                }
                                
                            }
                        }
                        

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Always sets five inner lists, even when every channel was missing or failed, so
                // callers can index 0 to 4 without a size check.
                result.setListInfo(lists);
                Logger.e("post_url","result  = "+result);

            }
        }
        return result;
    }

    /**
     * Builds {"startTime": {"300": home, "302": fashion, "303": beauty, "304": sport, "306":
     * lifestyle}}. A null time drops its key, because put with a null value removes the mapping.
     */
    @Override
    protected Object initContent() throws JSONException {

        JSONObject request = new JSONObject();
        JSONObject times = new JSONObject();
        times.put("300",homeStartTime);
        times.put("302",fashionStartTime);
        times.put("303",beautyStartTime);
        times.put("304",sportStartTime);
        times.put("306",lifetStyeStartTime);

        request.put("startTime", times);
        return request;

    }

}
