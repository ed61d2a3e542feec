/*
 * Reads the app's manifest meta-data for push start-up and stores the push bind flag in the
 * private "push_prefs" preferences under "bind_flag".
 */
package cn.prirator.yohogirl.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Push helpers: the manifest meta-data the push service is started with, and whether this device
 * is bound to the push server.
 */
public class Utils {

	private static final String PREFS = "push_prefs";
	private static final String KEY_BIND = "bind_flag";

	/**
	 * The manifest meta-data value under metaKey, null when there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// A value stored as something other than a string comes back null from
			// Bundle.getString, the same as a missing key.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Records that the device's push ids were (or were not) registered with the server.
	 */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit writes to disk on the calling thread before returning.
		sp.edit().putBoolean(KEY_BIND, flag).commit();
	}
}
