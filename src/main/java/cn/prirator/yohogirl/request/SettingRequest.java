/*
 * Reads or writes the user's app settings through one class, and which service it calls depends
 * only on whether any of the five setting strings is non-empty. Built with no arguments, all five
 * are empty, so initService picks "common/getSetting" and initContent sends only platform, locale,
 * language and device id. Built from a SettingInfo, the values are sent as well and
 * "common/setSetting" is chosen. getSetting parses the reply into a SettingInfo, while setSetting
 * reports only success or failure.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SettingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingRequest extends BaseRequest {

    /**
     * 其他设置
     */
    //自动下载
    private String autoDownload;
    //声音
    private String pushSound;
    //震动
    private String pushShock;
    //繁简切换
    private String isTraditional;
    //登录
    private String isLogin;

    public SettingRequest() {
        // Empty strings, not null, mark "no value", since initService and initContent call isEmpty
        // on every field.
        this.autoDownload="";
        this.pushSound="";
        this.pushShock="";
        this.isTraditional="";
        this.isLogin="";
    }

    public SettingRequest(SettingInfo settingInfo) {
        // Each value is turned into text by concatenation, so a value of 1 is sent as "1".
        this.autoDownload = settingInfo.getAutoDownload() + "";
        this.pushSound = settingInfo.getPushSound() + "";
        this.pushShock = settingInfo.getPushShock() + "";
        this.isTraditional = settingInfo.getIsTraditional() + "";
        this.isLogin = settingInfo.getIsLogin() +"";
    }

    @Override
    protected String initService() {
        // A single non-empty field is enough to switch services; for example, pushSound "1" with
        // all others empty selects "common/setSetting".
        if(this.autoDownload.isEmpty()&&this.pushSound.isEmpty()&&this.pushShock.isEmpty()
                && this.isTraditional.isEmpty() && this.isLogin.isEmpty())
            return "common/getSetting";
        else
            return "common/setSetting";
    }

    public ResultInfo<SettingInfo> getSetting()
    {
        ResultInfo<SettingInfo> result = new ResultInfo<SettingInfo>();

        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);
        if (!isSuccess)
        {
            result.setFailInfo(super.getMessage());
        }
        else
        {
            SettingInfo settingInfo = new SettingInfo();
            JSONObject data = getData();

            // A JSONException is printed, and the SettingInfo, possibly only partly filled, is
            // still returned as the result's info.
            try {
                settingInfo.setSettingInfo(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            result.setInfo(settingInfo);
        }

        return result;
    }

    public ResultInfo<SettingInfo> setSetting()
    {
        ResultInfo<SettingInfo> result = new ResultInfo<SettingInfo>();

        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);
        if (!isSuccess)
        {
            result.setFailInfo(super.getMessage());
        }
        return result;
    }

    @Override
    public String toString() {
        // Produces the same JSON text as the object that initContent builds.
        JSONObject mRequest=new JSONObject();
        try {
            if (!this.autoDownload.isEmpty() || !this.pushSound.isEmpty() || !this.pushShock.isEmpty() || !this.isTraditional.isEmpty() || !this.isLogin.isEmpty()) {
                mRequest.put("autoDownload", this.autoDownload);
                mRequest.put("pushSound", this.pushSound);
                mRequest.put("pushShock",this.pushShock);
                mRequest.put("isTraditional", this.isTraditional);
                mRequest.put("isLogin", this.isLogin);
            }
            // Platform, locale, language and device id are added for both reads and writes.
            mRequest.put("platform", "4");
            mRequest.put("locale", YohoBoyApplcation.LOCALE);
            mRequest.put("language", YohoBoyApplcation.LANGUAGE);
            mRequest.put("udid", YohoBoyApplcation.DEVICEID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRequest.toString();
    }

    @Override
    protected Object initContent() throws JSONException {
        JSONObject mRequest=new JSONObject();
        try {
            if (!this.autoDownload.isEmpty() || !this.pushSound.isEmpty() || !this.pushShock.isEmpty() || !this.isTraditional.isEmpty() || !this.isLogin.isEmpty()) {
                mRequest.put("autoDownload", this.autoDownload);
                mRequest.put("pushSound", this.pushSound);
                mRequest.put("pushShock",this.pushShock);
                mRequest.put("isTraditional", this.isTraditional);
                mRequest.put("isLogin", this.isLogin);
            }
            mRequest.put("platform", "4");
            mRequest.put("locale", YohoBoyApplcation.LOCALE);
            mRequest.put("language", YohoBoyApplcation.LANGUAGE);
            mRequest.put("udid", YohoBoyApplcation.DEVICEID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRequest;
    }
}
