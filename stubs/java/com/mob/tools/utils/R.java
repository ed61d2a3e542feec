/*
 * Stand-in for the share SDK's tool class com.mob.tools.utils.R (not served by any registry):
 * the SDK's cache folder.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	/**
	 * The app's cache folder (or its named sub folder), created if missing, with a trailing
	 * separator.
	 */
	public static String getCachePath(Context context, String category) {
		File dir = context.getCacheDir();
		if (category != null) {
			dir = new File(dir, category);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
