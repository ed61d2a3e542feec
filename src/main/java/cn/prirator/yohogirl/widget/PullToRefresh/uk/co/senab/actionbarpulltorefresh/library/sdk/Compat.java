/*
 * Uses View's own setAlpha on API 11 and up and postOnAnimation on API 16 and up, and hands older
 * systems to CompatBase.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.sdk;

import android.os.Build;
import android.view.View;

/**
 * 按系统版本选择实现，旧版本用CompatBase。
 */
public class Compat {

	public static void setAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(alpha);
		} else {
			CompatBase.setAlpha(view, alpha);
		}
	}

	public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.postOnAnimation(runnable);
		} else {
			CompatBase.postOnAnimation(view, runnable);
		}
	}
}
