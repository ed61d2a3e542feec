/*
 * Pages through the comments of one content item via "comment/getCommentList". The content id and
 * the start and end positions are stored at construction. getParamsList and initContent build the
 * same JSON from them, the first wrapping it as a "parameters" form pair. getCommentList then
 * builds a CommentInfo from each comment object in the response and adds the server's total.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.model.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentListRequest extends BaseRequest {
	private String intentContent;
	private int start;
	private int end;
	
	/**
	 * With this constructor the content id stays null, so both request builders produce an empty
	 * object.
	 */
	public GetCommentListRequest() {
		
	}
	public GetCommentListRequest(String content, int start, int end) {
		this.intentContent = content;
		this.start = start;
		this.end = end;
	}

	@Override
	protected String initService() {
		return "comment/getCommentList";
	}
	
	public ResultInfo<CommentInfo> getCommentList(){
		ResultInfo<CommentInfo> result = new ResultInfo<CommentInfo>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		} else {
			JSONObject data = super.getData();
			if (data == null || data.length() == 0) {
				return result;
			}
			JSONArray commentarray = data.optJSONArray("comments");
			List<CommentInfo> list = new ArrayList<CommentInfo>();
			
			if (commentarray != null && commentarray.length() > 0) {
				for (int i=0; i<commentarray.length(); i++) {
					JSONObject subComments = commentarray.optJSONObject(i);
					if (subComments != null) {
						// Arguments follow the CommentInfo constructor order: id, publish time,
						// nickname, avatar, content, platform, uid.
						CommentInfo info = new CommentInfo(
								subComments.optString("id"),
								subComments.optString("publishTime"), 
								subComments.optString("nickName"), 
								subComments.optString("nickAvtar"), 
								subComments.optString("content"), 
								subComments.optString("platform"),
								subComments.optString("uid")
								);
						list.add(info);
					}
				}
			}

			// optInt yields 0 when "total" is missing.
			result.setTotalCount(data.optInt("total"));
			result.setListInfo(list);
		}
		return result;
	}
	
	@Override
	public List<NameValuePair> getParamsList() {

		JSONObject request = new JSONObject();
		
		try {
			if (intentContent != null) {
				// The id is sent as a number: "123" with start 0 and end 20 gives contentID 123,
				// start 0, end 20. A non-numeric id throws before any key is put, and after the
				// catch prints it an empty object is sent.
				request.put("contentID", Integer.parseInt(intentContent));
				request.put("start", start);
				request.put("end", end);
			}
			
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
		
		if (intentContent != null) {
			// Here a NumberFormatException from a non-numeric id is not caught and propagates out
			// of this method.
			request.put("contentID", Integer.parseInt(intentContent));
			request.put("start", start);
			request.put("end", end);
		}
		
		return request;
	}
}
