/*
 * Stand-in for the maker's utility library class cn.yohoutils.SystemUtil (not served by any
 * registry): version info from the PackageManager and dip to pixel conversion.
 */
package cn.yohoutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.yohoutils.Model.VersionBaseInfo;

public class SystemUtil {

	/**
	 * Returns null when the package manager does not know the app.
	 */
	public static VersionBaseInfo getAppVerInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			VersionBaseInfo version = new VersionBaseInfo();
			version.mVerName = info.versionName;
			version.mVerCode = info.versionCode;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
