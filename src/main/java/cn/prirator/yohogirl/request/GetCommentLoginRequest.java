/*
 * Logs a commenter in through "comment/login", either with an account and password or with an
 * openId and token, plus a type. getParamsList and initContent both put all five fields into one
 * JSON object. getCommentLogin then reads uid, nick and avtar from the response data into a single
 * CommentLoginInfo.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.CommentLoginInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentLoginRequest extends BaseRequest {
	private String token;
	private String openId;
	private String type;
	private String yohoAccount;
	private String yohoPassword;
	
	/**
	 * This constructor leaves every field null, so the request body carries no keys.
	 */
	public GetCommentLoginRequest() {
		
	}
	public GetCommentLoginRequest(String yohoAccount, String yohoPassword, String openId, String token, String type) {
		this.yohoAccount = yohoAccount;
		this.yohoPassword = yohoPassword;
		this.openId = openId;
		this.token = token;
		this.type = type;
	}

	@Override
	protected String initService() {
		return "comment/login";
	}
	
	public ResultInfo<CommentLoginInfo> getCommentLogin(){
		ResultInfo<CommentLoginInfo> result = new ResultInfo<CommentLoginInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = super.getData();
			// Null or empty data returns a successful result with no info object.
			if (data == null || data.length() == 0) {
				return result;
			}
			
			CommentLoginInfo commentLoginInfo = new CommentLoginInfo();
			commentLoginInfo.setUid(data.optString("uid"));
			commentLoginInfo.setNickname(data.optString("nick"));
			commentLoginInfo.setAvtar(data.optString("avtar"));
			
			// A single object is returned through setInfo rather than a list.
			result.setInfo(commentLoginInfo);
		}
		return result;
	}
	
	@Override
	public List<NameValuePair> getParamsList() {

		JSONObject request = new JSONObject();
		
		try {
			// org.json drops keys whose value is null, so only the credentials supplied at
			// construction are sent. Any exception is printed and the params list is still built.
			request.put("token", token);
			request.put("openId", openId);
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
		
		request.put("token", token);
		request.put("openId", openId);
		request.put("type", type);
		request.put("yohoAccount", yohoAccount);
		request.put("yohoPassword", yohoPassword);

		return request;
	}
}
