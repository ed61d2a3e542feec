/*
 * Wraps the "comment/delComment" service. The comment id and uid go into a JSON object, which
 * getParamsList wraps in a single "parameters" field and initContent returns directly. delComment
 * reports only success or the failure message; it reads the reply's data but copies nothing from
 * it into the result.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.DelCommentInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除评论
 *
 */
public class DeleteCommentRequest extends BaseRequest {

	
	private String commentId;
	private String uid;

	/**
	 * Leaves commentId and uid null. Because put with a null value removes the key, the request
	 * JSON is then {}.
	 */
	public DeleteCommentRequest() {

    }

    public DeleteCommentRequest(String id,String uid){
        this.commentId = id;
        this.uid = uid;
    }
	
	@Override
	protected String initService() {
		return "comment/delComment";
	}

    /**
     * 删除评论
     */
    public ResultInfo<DelCommentInfo>  delComment()  {
        ResultInfo<DelCommentInfo> result = new ResultInfo<DelCommentInfo>();
        boolean isSuccess = super.success();
        result.setSuccess(isSuccess);
        if (!isSuccess) {
            result.setFailInfo(super.getMessage());
        } else {
            JSONObject data = getData();
            if (data == null || data.length() == 0) {
            } else {

            }
        }
        return result;
    }


    @Override
    public List<NameValuePair> getParamsList() {

        JSONObject request = new JSONObject();
        // Exceptions from put are printed and swallowed, so the method still returns one
        // "parameters" field holding whatever was put before the failure.
        try {
            request.put("id",commentId);
            request.put("uid",uid);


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
            request.put("id",commentId);
            request.put("uid",uid);

        }catch (Exception e){
            e.printStackTrace();
        }
        return request;
    }

	
}
