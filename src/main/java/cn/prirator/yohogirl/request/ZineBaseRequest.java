/*
 * Adapts BaseRequest to the magazine server, which names its own address and form fields and
 * answers without the envelope. setResponse keeps the parsed object, and setFailed records an
 * error text next to the base failure state. The sender uses getUrl or getPostParams, then reads
 * getmResponse and getmErrorInfo.
 */
package cn.prirator.yohogirl.request;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A request to the magazine server. It names its whole address itself: a GET goes to initUrl,
 * a POST sends the form fields of initParamsList (the route in their "r" field). The reply is a
 * plain JSON object with no envelope (getmResponse). getmErrorInfo is null while nothing went
 * wrong, and tells why when the server could not be reached or its reply could not be read.
 */
public abstract class ZineBaseRequest extends BaseRequest {

	private JSONObject mResponse;
	private String mErrorInfo;

	protected abstract String initUrl();

	protected abstract List<NameValuePair> initParamsList();

	/**
	 * The address a GET request goes to.
	 */
	public String getUrl() {
		return initUrl();
	}

	/**
	 * The form fields a POST request sends.
	 */
	public List<NameValuePair> getPostParams() {
		return initParamsList();
	}

	/**
	 * The base envelope is not read here, so code, status, message and data keep their defaults.
	 */
	@Override
	public void setResponse(String response) throws Exception {
		// Malformed text throws JSONException to the caller with both fields unchanged. A valid
		// non-object reply leaves any earlier mResponse in place.
		Object json = new JSONTokener(response).nextValue();
		if (json instanceof JSONObject) {
			mResponse = (JSONObject) json;
		} else {
			mErrorInfo = "not a JSON object: " + response;
		}
	}

	@Override
	public void setFailed(String message) {
		super.setFailed(message);
		// A null message becomes "", so getmErrorInfo is non-null after any failure.
		mErrorInfo = message == null ? "" : message;
	}

	public JSONObject getmResponse() {
		return mResponse;
	}

	public String getmErrorInfo() {
		return mErrorInfo;
	}
}
