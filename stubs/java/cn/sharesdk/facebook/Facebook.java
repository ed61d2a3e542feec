/*
 * Stand-in for the share SDK platform class cn.sharesdk.facebook.Facebook (not served by any registry):
 * Facebook sign-in with one fixed user (see Platform).
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context, NAME, "2300000003", "Facebook Reader");
	}

	@Override
	protected HashMap<String, Object> getUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", getUserId());
		res.put("name", getUserName());
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", getUserIcon());
		HashMap<String, Object> picture = new HashMap<String, Object>();
		picture.put("data", data);
		res.put("picture", picture);
		return res;
	}
}
