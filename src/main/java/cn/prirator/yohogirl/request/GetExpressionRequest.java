/*
 * Requests the comment count and the reaction counts for one content item from
 * "channel/getExpression". getParamsList sends uid and cid as JSON text in a single "parameters"
 * form field, with cid converted to a number. initContent builds the same pair with cid left as a
 * string, and toString prints that form. getContents reads the reply with optInt, so each missing
 * count becomes 0.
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

/**
 * 
 * 获取 评论数量和表态数量
 * 
 */
public class GetExpressionRequest extends BaseRequest {
	/**
	 * 构造方法
	 * 
	 */
	public GetExpressionRequest() {

	}

	private String cid;
	private String uid;

	/**
	 * Sets cid and uid, which getParamsList and initContent use. The no-argument constructor
	 * leaves both null.
	 */
	public GetExpressionRequest(String cid, String uid) {
		super();
		this.cid = cid;
		this.uid = uid;
	}

	@Override
	protected String initService() {
		return "channel/getExpression";
	}

	@Override
	public List<NameValuePair> getParamsList() {
		JSONObject request = new JSONObject();
		try {
			request.put("uid", uid);
			// cid must be a decimal string. For example, "123" is sent as 123, but a non-numeric
			// cid throws after uid is put, so only uid is sent.
			request.put("cid", Integer.parseInt(cid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("parameters", request.toString()));
		return paramsList;
	}

	public ResultInfo<ExpressionInfo> getContents() {
		ResultInfo<ExpressionInfo> result = new ResultInfo<ExpressionInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {

			JSONObject data = getData();
			// A null or empty data object leaves info unset. Present data always yields an
			// ExpressionInfo, with 0 for each missing field.
			if (data != null && data.length() != 0) {
				ExpressionInfo expressionInfo = new ExpressionInfo();
				expressionInfo.setUserWow(data.optInt("userWow"));
				expressionInfo.setUserWtf(data.optInt("userWtf"));
				expressionInfo.setUserZzz(data.optInt("userZzz"));
				expressionInfo.setWowCount(data.optInt("wowCount"));
				expressionInfo.setWtfCount(data.optInt("wtfCount"));
				expressionInfo.setZzzCount(data.optInt("zzzCount"));
				expressionInfo.setCommentCount(data.optInt("commentCount"));
				result.setInfo(expressionInfo);
			}
		}
		return result;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		try {
			request.put("uid", uid);
			request.put("cid", cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
	
	@Override
	public String toString() {
		String reStr = null;
		try {
			reStr = initContent().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			reStr = super.toString();
		}
		return reStr;
	}
}
