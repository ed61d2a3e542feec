/*
 * Decides whether a list may be pulled: an empty adapter always counts as ready.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表第一行完全露出时可以下拉
 */
public class AbsListViewDelegate implements ViewDelegate {

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		AbsListView list = (AbsListView) view;
		if (list.getCount() == 0) {
			return true;
		}
		// With items but no laid-out row yet, first is null and the answer is false.
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}
}
