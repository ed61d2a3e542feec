/*
 * Describes an "apizine/checkFile" call. It either checks one file segment, given by magazine ID,
 * start index, check length and MD5 value, or makes a batch check when batch is non-empty. initUrl
 * writes all four segment fields and the optional batch into a query string. initParamsList sends
 * either only r and batch, or r with the four segment fields. getArrayResponse takes the "result"
 * array from the response exposed by getmResponse. initService and initContent return null.
 */
package cn.prirator.yohogirl.request;

import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取校验列表
 *
 */
public class CheckMagazineFileRequest extends ZineBaseRequest {

    private List<NameValuePair> paramsList;

    private final String method = "apizine/checkFile";

    private String mMagazineId;
    /**起始位置*/
    private String mStartIndex;
    /**校验文件大小 */
    private int mCheckLength;

    private String mMd5Value;
    /**批量更新 */
    private String batch;


    /**
     * With only batch given, the other fields stay null and 0, so initUrl writes text such as
     * "magazineID=null" and "checkLength=0". initParamsList sends only r and batch in this case.
     */
    public CheckMagazineFileRequest(String batch) {

        this.batch = batch;

    }

    public CheckMagazineFileRequest(String mMagazineId, String mStartIndex,
            int mCheckLength, String mMd5Value,String batch ) {
        super();
        this.mMagazineId = mMagazineId;
        this.mStartIndex = mStartIndex;
        this.mCheckLength = mCheckLength;
        this.mMd5Value = mMd5Value;
        this.batch= batch;
    }

    @Override
    protected String initUrl() {

        String url= "";
        // Values are appended as given, without URL encoding.
        StringBuilder sb = new StringBuilder("http://h5api.example/index.php?r=" + method);
        sb.append("&").append("magazineID").append("=").append(mMagazineId)
                .append("&").append("startIndex").append("=").append(mStartIndex)
                .append("&").append("checkLength").append("=").append(mCheckLength)
                .append("&").append("md5Value").append("=").append(mMd5Value);
        if (this.batch != null && !"".equals(this.batch)) {
            sb.append("&").append("batch").append("=").append(batch);
        }

        if (sb != null) {
            url = sb.toString();
        }
        Logger.i("request_url", url);
        return url;
    }

    @Override
    protected List<NameValuePair> initParamsList() {
        paramsList = new ArrayList<NameValuePair>();
        // An empty-string batch counts as absent, the same test initUrl uses, so both methods
        // agree on which mode applies.
        if (this.batch != null && !"".equals(this.batch)) {
            paramsList.add(new BasicNameValuePair("r", method));
            paramsList.add(new BasicNameValuePair("batch", batch));
        }else{
            paramsList.add(new BasicNameValuePair("r", method));
            paramsList.add(new BasicNameValuePair("magazineID", mMagazineId));
            paramsList.add(new BasicNameValuePair("startIndex", mStartIndex));
            // The length is sent as its decimal text, so 1024 becomes "1024".
            paramsList.add(new BasicNameValuePair("checkLength", ""+mCheckLength));
            paramsList.add(new BasicNameValuePair("md5Value", mMd5Value));

        }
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

    /**
     * Returns null when there is no response or when it has no array under "result".
     */
    public JSONArray getArrayResponse() {
        JSONArray responseArray = null;
        JSONObject data = getmResponse();
        if (data != null) {
            responseArray = data.optJSONArray("result");

        }

        return responseArray;
    }
}
