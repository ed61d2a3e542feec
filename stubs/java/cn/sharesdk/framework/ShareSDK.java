/*
 * Stand-in for the share SDK entry class cn.sharesdk.framework.ShareSDK (not served by any
 * registry): hands out the platforms the app uses. No network traffic.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Both timeouts are ignored here; the SDK applies them to its network requests.
	 */
	public static void setConnTimeout(int millis) {
	}

	public static void setReadTimeout(int millis) {
	}

	public static Platform[] getPlatformList() {
		return new Platform[] { new SinaWeibo(context), new QZone(context), new Facebook(context),
				new Instagram(context) };
	}

	/**
	 * The platform with that name, null for a name the app does not use.
	 */
	public static Platform getPlatform(String name) {
		for (Platform platform : getPlatformList()) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
