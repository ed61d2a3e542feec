package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * PullToRefreshUtil implements this to forward a pull to its own OnRefreshListener.
 */
public interface OnRefreshListener {
	
	/**
	 * Called when the user has initiated a refresh by pulling.
	 * 
	 * @param view - View which the user has started the refresh from.
	 */
	void onRefreshStarted(View view);
}
