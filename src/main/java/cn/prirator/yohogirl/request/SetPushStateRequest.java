/*
 * Builds a request to the same "setting/setAosPushToken" service as the registration request, but
 * its JSON body carries the notice, CMS, magazine and auto-download flags along with the channel
 * and user ids. All six values are sent as the strings given to the constructor.
 */
package cn.prirator.yohogirl.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPushStateRequest extends BaseRequest {
    private String channelId;
    private String userId;
    private String isNotice;
    private String allowCms;
    private String allowMag;
    private String autoDownload;

    public SetPushStateRequest(String channelId, String userId, String isNotice, String allowCms, String allowMag, String autoDownload) {
        this.channelId = channelId;
        this.userId = userId;
        this.isNotice = isNotice;
        this.allowCms = allowCms;
        this.allowMag = allowMag;
        this.autoDownload = autoDownload;
    }

    @Override
    protected String initService() {
        return "setting/setAosPushToken";
    }

    @Override
    protected Object initContent() throws JSONException {
        JSONObject request = new JSONObject();
        // Exceptions from put are printed, not thrown, so a partly filled body can still be
        // returned.
        try
        {
            request.put("channelId", this.channelId);
            request.put("userId", this.userId);
            request.put("isNotice", this.isNotice);
            request.put("allowCms", this.allowCms);
            request.put("allowMag", this.allowMag);
            request.put("autoDownload", this.autoDownload);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return request;
    }

}
