/*
 * Stand-in for the share SDK's tool class com.mob.tools.utils.UIHandler (not served by any
 * registry): hands a message to its callback on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	private static Handler handler;

	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.handleMessage(msg);
				}
			}
		});
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}
}
