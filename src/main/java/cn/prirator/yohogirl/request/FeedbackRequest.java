/*
 * Sends a user's feedback text to the "common/feedback" service and turns the base request's
 * outcome into a ResultInfo. The text is stored at construction and placed in the body by
 * initContent. geMessageData is read afterwards and carries only the success flag and, on failure,
 * the message.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.model.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest {
	
	private String feedback;

	public FeedbackRequest(String content) {
		this.feedback = content;
	}

	@Override
	protected String initService() {
		return "common/feedback";
	}
	
	/**
	 * Only success or failure is reported; nothing from the response data is parsed.
	 */
	public ResultInfo<String> geMessageData() {
		ResultInfo<String> result = new ResultInfo<String>();
		boolean isSuccess = super.success();
		result.setSuccess(isSuccess);
		if (!isSuccess) {
			result.setFailInfo(super.getMessage());
		}
		
		return result;
	}

	@Override
	protected Object initContent() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("content", feedback);
		
		return request;
	}
	
	@Override
	public String toString() {

        // Builds a fuller object than initContent sends, adding platform, locale, language and
        // device id from the application's static fields. A JSONException is printed and the
        // partly filled object is still returned as text.
        JSONObject mRequest = new JSONObject();

        try {
        	mRequest.put("content", feedback);
			mRequest.put("platform", "4");
			mRequest.put("locale", YohoBoyApplcation.LOCALE);
			mRequest.put("language", YohoBoyApplcation.LANGUAGE);
			mRequest.put("udid", YohoBoyApplcation.DEVICEID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return mRequest.toString();
    }

}
