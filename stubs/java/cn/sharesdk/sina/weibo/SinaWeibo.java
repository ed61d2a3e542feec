/*
 * Stand-in for the share SDK platform class cn.sharesdk.sina.weibo.SinaWeibo (not served by any registry):
 * Sina Weibo sign-in with one fixed user (see Platform).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, "2100000001", "weibo_reader");
	}

	@Override
	protected HashMap<String, Object> getUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", getUserId());
		res.put("screen_name", getUserName());
		res.put("profile_image_url", getUserIcon());
		return res;
	}
}
