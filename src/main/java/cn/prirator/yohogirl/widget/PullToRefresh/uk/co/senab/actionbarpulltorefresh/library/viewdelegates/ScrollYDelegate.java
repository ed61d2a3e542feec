/*
 * A view scrolled to its top, scrollY zero or less, is ready to be pulled.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * ScrollView等按scrollY判断：滚到顶部时可以下拉
 */
public class ScrollYDelegate implements ViewDelegate {

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		return view.getScrollY() <= 0;
	}
}
