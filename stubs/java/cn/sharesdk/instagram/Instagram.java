/*
 * Stand-in for the share SDK platform class cn.sharesdk.instagram.Instagram (not served by any registry):
 * Instagram sign-in with one fixed user (see Platform).
 */
package cn.sharesdk.instagram;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Instagram extends Platform {

	public static final String NAME = "Instagram";

	public Instagram(Context context) {
		super(context, NAME, "2400000004", "insta_reader");
	}

	@Override
	protected HashMap<String, Object> getUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", getUserId());
		res.put("username", getUserName());
		res.put("profile_picture", getUserIcon());
		return res;
	}
}
