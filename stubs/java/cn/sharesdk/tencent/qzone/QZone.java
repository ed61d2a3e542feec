/*
 * Stand-in for the share SDK platform class cn.sharesdk.tencent.qzone.QZone (not served by any registry):
 * QQ space sign-in with one fixed user (see Platform).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME, "2200000002", "qzone_reader");
	}

	@Override
	protected HashMap<String, Object> getUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", getUserName());
		res.put("figureurl_qq_2", getUserIcon());
		return res;
	}
}
