/*
 * Builds the request that sends a list of magazine ids, with the screen width, height and ppi, to
 * the "apiemag/newvalidateids" endpoint, then reads the JSON reply into lists of validated and
 * invalidated ids and a count. The ids are joined once by getIdsFromList, and the result goes into
 * both initUrl, which builds a query string, and initParamsList, which builds the same values as
 * name/value pairs. The three readers all use getmResponse, so they give results only after a
 * response is held; before that they return null or zero.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取杂志Id
 */
public class NewValidateIdsRequest extends ZineBaseRequest {

    private List<NameValuePair> paramsList;

    /**
     * Endpoint path, used both as the "r" value in the URL and as the "r" parameter.
     */
    private final String method = "apiemag/newvalidateids";
    /**
     * Ids as given by the caller; the list is kept as passed, so changes made to it before initUrl
     * or initParamsList show up in the request.
     */
    private List<String> magazineIds;

    public NewValidateIdsRequest(List<String> Ids) {
        super();
        magazineIds = Ids;
    }

    /**
     * 初始化url
     */
    @Override
    public String initUrl ()
    {
        String url = "";
        // The ids go into the URL between brackets without encoding, so ids "3" and "7" give
        // "...&ids=[3,7]".
        StringBuilder sb = new StringBuilder("http://h5api.example/index.php?r=" + method);
        sb.append("&").append("width").append("=").append(YohoBoyApplcation.SCREEN_W);
        sb.append("&").append("height").append("=").append(YohoBoyApplcation.SCREEN_H);
        sb.append("&").append("ppi").append("=").append(YohoBoyApplcation.SCREEN_DPI);
        sb.append("&").append("ids").append("=[");
        sb.append(getIdsFromList(magazineIds));
        sb.append("]");
        if (null != sb)
        {
            url = sb.toString();
        }
        Logger.i("request_url", url);
        return url;
    }

    /***
     * 把list里面的 id 转换成string格式,并用逗号分隔
     * 用于获取杂志更新数据接口 params
     */
    private String getIdsFromList(List<String> idList) {
        StringBuilder sb = new StringBuilder();
        // Each id is followed by a comma and the last comma is removed below, so ["3","7"] gives
        // "3,7" and an empty list gives "".
        for (String id : idList) {
            sb.append(id).append(",");
        }
        // 去掉末尾多余的逗号
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 得到参数列表
     */
    @Override
    protected List<NameValuePair> initParamsList()
    {
        paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("r", method));
        paramsList.add(new BasicNameValuePair("ids","[" + getIdsFromList(magazineIds) + "]"));
        paramsList.add(new BasicNameValuePair("width", YohoBoyApplcation.SCREEN_W+""));
        paramsList.add(new BasicNameValuePair("height", YohoBoyApplcation.SCREEN_H+""));
        paramsList.add(new BasicNameValuePair("ppi", YohoBoyApplcation.SCREEN_DPI+""));
        return paramsList;
    }

    @Override
    protected String initService() {
        return null;
    }

    @Override
    protected Object initContent() throws JSONException {
        return null;
    }

    public List<String> getValidateIds(){
        // Returns null when no response is held, and an empty list when the reply has no
        // "validated" array.
        List<String> validateIds = null;
        JSONObject data = getmResponse();
        if (data != null) {
            validateIds = new ArrayList<String>();
            JSONArray ids = data.optJSONArray("validated");
            if(ids!=null){
                for(int i=0;i<ids.length();i++){
                    // optString turns a number element such as 5 into "5", so numeric and string
                    // ids end up alike.
                    String id = ids.optString(i);
                    validateIds.add(id);
                }
            }
            return validateIds;
        }
        return validateIds;
    }

    public List<String> getInValidateIds(){
        List<String> inValidateIds = null;
        JSONObject data = getmResponse();
        if (data != null) {
            inValidateIds = new ArrayList<String>();
            JSONArray ids = data.optJSONArray("inValidated");
            if(ids!=null){
                for(int i=0;i<ids.length();i++){
                    String id = ids.optString(i);
                    inValidateIds.add(id);
                }
                return inValidateIds;
            }
        }
        return inValidateIds;
    }

    public int getCount(){
        int count=0;
        JSONObject data = getmResponse();
        if (data != null) {
            // optString yields "" for a missing key; parseInt then throws, and the catch leaves
            // count at 0, as it does for any non-numeric text.
            String countStr = data.optString("count");
            if(countStr!=null){
                try{
                    count = Integer.parseInt(countStr);
                }catch (NumberFormatException e){

                }
            }
        }
        return count;
    }
}
