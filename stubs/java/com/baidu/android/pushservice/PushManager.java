/*
 * Stand-in for the push SDK class com.baidu.android.pushservice.PushManager (not served by any
 * registry). No push service is reached: startWork does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/**
	 * Unlike the real SDK, which binds to its push service and later reports the result to the
	 * app's push message receiver, this stub never calls back.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
