/*
 * Stand-in for the maker's utility library class cn.yohoutils.Logger (not served by any registry):
 * a switchable front for android.util.Log.
 */
package cn.yohoutils;

import android.util.Log;

public class Logger {

	private static boolean isDebug = false;

	public static void setIsDebug(boolean debug) {
		isDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
