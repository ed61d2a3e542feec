/*
 * Fallback helpers: setAlpha does nothing, and postOnAnimation posts the runnable after a fixed 10
 * ms delay.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.sdk;

import android.view.View;

class CompatBase {
	static void setAlpha(View target, float alpha) {
		// No-op
	}

	static void postOnAnimation(View view, Runnable runnable) {
		view.postDelayed(runnable, 10);
	}
}
