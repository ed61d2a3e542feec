/*
 * Builds the push-token registration request for the "setting/setAosPushToken" service, with a
 * JSON body carrying the channel id, user id and the logged-in user's uid, and wraps the server's
 * result in a ResultInfo.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.model.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegRequest extends BaseRequest {

    private String userid;
    private String channelid;

    public RegRequest(){}

    public RegRequest(String channelid, String userid){
        this.userid = userid;
        this.channelid = channelid;
    }

    @Override
    protected String initService() {
        return "setting/setAosPushToken";
    }

    /**
     * Only the success flag and, on failure, the server message are filled in; on success no info
     * object is set.
     */
    public ResultInfo<String> getContents()
    {
        ResultInfo<String> result = new ResultInfo<String>();

        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);
        if (!isSuccess)
        {
            result.setFailInfo(super.getMessage());
        }
        else
        {
            JSONObject data = getData();
            if (null != data && data.length() == 0)
            {

            }
        }

        return result;
    }

    @Override
    protected Object initContent() throws JSONException {
        JSONObject request = new JSONObject();
        try
        {
            request.put("channelId", this.channelid);
            request.put("userId", this.userid);
            // Any exception here, including one from getUserInfo, is printed and the body is
            // returned with the keys put before it.
            request.put("uid",ConfigManager.getUserInfo().getUserID());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return request;
    }
}
