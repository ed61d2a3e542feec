/*
 * Posts a comment on a content item through "comment/publish". Two constructors cover two sign-in
 * styles: one takes an account, password and uid, the other an openId and token. Both set the
 * content id, comment and type. getParamsList and initContent send all eight fields, and
 * getCommentPublish reports only success or the failure message.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentPublishRequest extends BaseRequest {
	private String token;
	private String openId;
	private String uid;
	private String type;
	private String comment;
	private String contentId;
	
	private String yohoAccount;
	private String yohoPassword;
	
	public GetCommentPublishRequest() {
		
	}
	
	/**
	 * With this constructor token and openId stay null.
	 */
	public GetCommentPublishRequest(String contentId, String comment, String yohoAccount, String yohoPassword, String uid, String type) {
		this.contentId = contentId;
		this.comment = comment;
		this.yohoAccount = yohoAccount;
		this.yohoPassword = yohoPassword;
		this.uid = uid;
		this.type = type;
	}
	
	/**
	 * Here openId precedes token in the parameter list, and the account, password and uid stay
	 * null.
	 */
	public GetCommentPublishRequest(String contentId, String comment, String openId, String token,String type) {
		this.contentId = contentId;
		this.comment = comment;
		this.token = token;
		this.openId = openId;
		this.type = type;
	}

	@Override
	protected String initService() {
		return "comment/publish";
	}
	
	public ResultInfo<CommentInfo> getCommentPublish(){
		ResultInfo<CommentInfo> result = new ResultInfo<CommentInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			// The data is checked for emptiness but never read, so both branches return the same
			// result.
			JSONObject data = super.getData();
			if (data == null || data.length() == 0) {
				return result;
			}	
		}		
		return result;
	}
	
	@Override
	public List<NameValuePair> getParamsList() {

		JSONObject request = new JSONObject();
		
		try {			
			// The content id is sent as the given string, whereas the comment list request
			// converts it to a number.
			request.put("contentID", contentId);
			request.put("comment", comment);
			request.put("token", token);
			request.put("openId", openId);
			request.put("uid", uid);
			request.put("type", type);
			request.put("yohoAccount", yohoAccount);
			request.put("yohoPassword", yohoPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("parameters", request.toString()));

        return paramsList;
    }
	
	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		
		request.put("contentID", contentId);
		request.put("uid", uid);
		request.put("comment", comment);
		request.put("token", token);
		request.put("openId", openId);
		// org.json drops keys whose value is null, so only the fields set by the chosen
		// constructor reach the body.
		request.put("type", type);
		request.put("yohoAccount", yohoAccount);
		request.put("yohoPassword", yohoPassword);

		return request;
	}
}
