/*
 * Callback that receives a header view and its new state, one of three int constants.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface HeaderViewListener {
	int STATE_VISIBLE = 0;
	int STATE_MINIMIZED = 1;
	int STATE_HIDDEN = 2;

	void onStateChanged(View headerView, int state);

}
