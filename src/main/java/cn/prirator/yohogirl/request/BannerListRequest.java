/*
 * Builds a request to the "channel/getBanners" service for one channel ID and turns the reply into
 * a list of ViewPageInfo banners. getParamsList and initContent build the same {"channelID": ...}
 * object. The first wraps it as a single "parameters" form field, and the second returns it as it
 * is. getBannerInfoList reads the outcome through BaseRequest's success, getMessage and getData.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.ViewPageInfo;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Banner信息列表
 *
 */
public class BannerListRequest extends BaseRequest {

    //分类ID
    private String ChannelID;

    public BannerListRequest(String ChannelID){
        this.ChannelID = ChannelID;
    }


    @Override
    protected String initService() {
        return "channel/getBanners";
    }

    /**
     * On failure, only the message is set. If data is null or empty, no list is set. If "banners"
     * is missing or empty, an empty list is set. Entries that are not JSON objects are skipped, so
     * the list can be shorter than the array.
     */
    public ResultInfo<ViewPageInfo>  getBannerInfoList()  {
        ResultInfo<ViewPageInfo> result = new ResultInfo<ViewPageInfo>();
        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);
        if (!isSuccess) {
            result.setFailInfo(super.getMessage());
        } else {
            JSONObject data = getData();
            if (data == null || data.length() == 0) {
            } else {
                JSONArray  bannerAarray = data.optJSONArray("banners");
                Logger.d("wang","bannerAarray =" + bannerAarray);
                List<ViewPageInfo> list = new ArrayList<ViewPageInfo>();
                if (bannerAarray != null && bannerAarray.length() > 0) {
                    for (int i=0;i< bannerAarray.length();i ++){
                        JSONObject subBanner = bannerAarray.optJSONObject(i);

                        if (subBanner != null ) {
                            ViewPageInfo viewPageInfo = new ViewPageInfo();
                            viewPageInfo.setImage(subBanner.optString("image"));
                            viewPageInfo.setLink(subBanner.optString("link"));
                            // linkType is read as an int and then turned into text, so a missing
                            // or non-numeric value becomes "0", and 3 becomes "3".
                            viewPageInfo.setLinkType(subBanner.optInt("linkType")+"");
                            viewPageInfo.setDelay(subBanner.optString("delay"));

                            list.add(viewPageInfo);
                        }
                    }
                }
                result.setListInfo(list);
            }
        }
        return result;
    }

    @Override
    public List<NameValuePair> getParamsList()  {
        JSONObject request = new JSONObject();
        try {
            // A null ChannelID leaves the key out, because JSONObject.put with a null value
            // removes the mapping. The request then becomes {}.
            request.put("channelID",ChannelID);
        }catch (Exception e){
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("parameters",request.toString()));
        return params;
    }

    @Override
    protected Object initContent() throws JSONException {
        JSONObject request = new JSONObject();
        try {
            request.put("channelID",ChannelID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return request;
    }
}
