package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * Per-view check on whether a touch at x, y may start a pull.
 */
public interface ViewDelegate {
	/**
	 * @return true if the View is currently in a state where it can be pulled
	 *         to refresh (i.e. scrolled to the very top)
	 */
	boolean isReadyForPull(View view, float x, float y);
}
