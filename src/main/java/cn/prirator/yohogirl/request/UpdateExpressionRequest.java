/*
 * Sends an expression update for a channel to "channel/uptExpression" and turns the reply into a
 * ResultInfo holding the success flag and, on failure, the server message. The same four values
 * are sent in two forms. getParamsList packs them into one "parameters" field as JSON, with cid,
 * exType and isCancel as numbers, while initContent and toString keep all four as strings.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.ExpressionInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateExpressionRequest extends BaseRequest {

    private String cid;
    private String uid;
    private String type;
    private String isCancel;

    public UpdateExpressionRequest() {
    }

    public UpdateExpressionRequest(String cid, String uid, String type, String isCancel) {
        this.cid = cid;
        this.uid = uid;
        this.type = type;
        this.isCancel = isCancel;
    }

    @Override
    protected String initService() {
        return "channel/uptExpression";
    }

    public ResultInfo<ExpressionInfo> getUpdateResult()
    {
        ResultInfo<ExpressionInfo> result = new ResultInfo<ExpressionInfo>();

        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);
        if (!isSuccess)
        {
            result.setFailInfo(super.getMessage());
        }
        else
        {
            JSONObject data = getData();
            if (data != null && data.length() == 0) {

            }
        }

        return result;
    }

    @Override
    public List<NameValuePair> getParamsList() {
        JSONObject request = new JSONObject();
        try {
            // The ints are parsed in the order cid, exType, isCancel; the first bad or null value
            // throws, is printed, and leaves only the keys put before it, so cid "x" yields "{}".
            request.put("cid", Integer.parseInt(this.cid));
            request.put("uid", this.uid);
            request.put("exType", Integer.parseInt(this.type));
            request.put("isCancel", Integer.parseInt(this.isCancel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // With cid "12", uid "u1", type "1" and isCancel "0", the single parameter holds cid 12,
        // uid "u1", exType 1 and isCancel 0.
        paramsList.add(new BasicNameValuePair("parameters",request.toString()));
        return paramsList;
    }

    @Override
    protected Object initContent() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("cid", this.cid);
        request.put("uid", this.uid);
        request.put("exType", this.type);
        request.put("isCancel", this.isCancel);
        return request;
    }

    @Override
    public String toString() {
        String s;
        try {
            // Falls back to the default object text only if building the JSON throws.
            s = this.initContent().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            s = super.toString();
        }
        return s;
    }
}
