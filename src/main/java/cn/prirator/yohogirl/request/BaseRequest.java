/*
 * Holds one API call's request and its parsed reply. getService and getContent call the subclass
 * hooks on first use and keep the result. toString, and through it getParamsList, serialises the
 * content for posting. setResponseString keeps the raw text, then setResponse fills code, status,
 * message and data, which the getters and success read. setFailed replaces the reply state when no
 * reply came.
 */
package cn.prirator.yohogirl.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A request to the main API. The service name (initService) is appended to the base address the
 * manager gives, and the request travels as a form POST whose one field "parameters" holds the
 * request JSON as text (getParamsList). The server answers with one JSON object:
 * {"code": int, "status": 0 success / 1 failure, "message": text, "data": object or array}.
 * <p>
 * Subclasses set their fields after this constructor has run, so service and content are built
 * only when the request is sent. Until a reply has been read the request counts as failed with
 * an empty message.
 */
public abstract class BaseRequest implements Request {

	private String mService;
	private Object mContent;
	private String mResponseString;
	private int mCode;
	/**
	 * Starts as failed, so a request that never gets a reply, or whose reply cannot be parsed,
	 * reports success() false.
	 */
	private int mStatus = RequestStatus.FAILED.value();
	private String mMessage = "";
	private Object mData;

	public BaseRequest() {
	}

	protected abstract String initService();

	/**
	 * The request JSON, or null when the service takes no parameters.
	 */
	protected abstract Object initContent() throws JSONException;

	/**
	 * The service name, e.g. "channel/getContentList", as set or as initService gives it.
	 */
	public String getService() {
		// A null from initService is not cached, so the hook is asked again on each call.
		if (mService == null) {
			mService = initService();
		}
		return mService;
	}

	@Override
	public void setService(String service) {
		mService = service;
	}

	/**
	 * The request JSON, as set or as initContent gives it.
	 */
	public Object getContent() throws JSONException {
		// A null content, meaning no parameters, is not cached either, so initContent runs again
		// on every call to toString.
		if (mContent == null) {
			mContent = initContent();
		}
		return mContent;
	}

	@Override
	public void setContent(Object content) throws Exception {
		mContent = content;
	}

	/**
	 * The form fields to post: "parameters" holding the request JSON as text (toString).
	 */
	public List<NameValuePair> getParamsList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parameters", toString()));
		return params;
	}

	/**
	 * The request JSON as text; "{}" when the service takes no parameters.
	 */
	@Override
	public String toString() {
		Object content = null;
		try {
			content = getContent();
		} catch (JSONException e) {
			// A failure to build the JSON is swallowed here, and the request then posts "{}".
			e.printStackTrace();
		}
		return content == null ? "{}" : content.toString();
	}

	@Override
	public void setResponseString(String strResponse) throws Exception {
		mResponseString = strResponse;
		// The raw text is stored before parsing, so it stays available even when setResponse
		// throws.
		setResponse(strResponse);
	}

	public String getResponseString() {
		return mResponseString;
	}

	/**
	 * Reads the reply envelope. A reply that is not a JSON object throws, and the request then
	 * stays failed.
	 */
	@Override
	public void setResponse(String response) throws Exception {
		// Malformed text throws JSONException from the tokener. A valid non-object reply, such as
		// an array, throws ClassCastException from the cast. Either way no field below is touched.
		JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
		mCode = json.optInt("code");
		// A reply without "status" counts as failed. optInt also reads numeric strings, so "0"
		// counts as success.
		mStatus = json.optInt("status", RequestStatus.FAILED.value());
		// optString returns "" when the key is missing, so the message is never null after a
		// parsed reply.
		mMessage = json.optString("message");
		mData = json.opt("data");
	}

	/**
	 * Marks the request failed with a message, when no reply could be read.
	 */
	public void setFailed(String message) {
		mStatus = RequestStatus.FAILED.value();
		mMessage = message == null ? "" : message;
		mData = null;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	@Override
	public boolean success() {
		return RequestStatus.SUCCESS.is(mStatus);
	}

	/**
	 * The reply's data when it is an object, otherwise null.
	 */
	@Override
	public JSONObject getData() {
		return mData instanceof JSONObject ? (JSONObject) mData : null;
	}

	/**
	 * The reply's data when it is an array, otherwise null.
	 */
	public JSONArray getDataArray() {
		return mData instanceof JSONArray ? (JSONArray) mData : null;
	}
}
