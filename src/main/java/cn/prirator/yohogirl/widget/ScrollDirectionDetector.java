/*
 * Turns AbsListView scroll callbacks into up and down events. Each onScroll compares the first
 * visible row index and the top edge of the first child with the values saved by the previous
 * call. If the index grew, or stayed the same while the top moved up, the listener gets
 * onScrollUp; the opposite case gives onScrollDown; equal values give neither.
 */
package cn.prirator.yohogirl.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动监听，根据第一个可见行的位置和偏移判断列表是向上还是向下滚动，
 * 结果交给ScrollDirectionListener。子类实现onScrollStateChanged。
 */
public abstract class ScrollDirectionDetector implements AbsListView.OnScrollListener {
	private ScrollDirectionListener listener;
	private int mLastFirstVisibleItem;
	private int mLastTop;

	public void setScrollDirectionListener(ScrollDirectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		// With no child laid out, the top counts as 0.
		int top = first == null ? 0 : first.getTop();
		if (listener != null) {
			if (firstVisibleItem > mLastFirstVisibleItem
					|| (firstVisibleItem == mLastFirstVisibleItem && top < mLastTop)) {
				// 内容上移：向上滚动
				listener.onScrollUp();
			} else if (firstVisibleItem < mLastFirstVisibleItem
					|| (firstVisibleItem == mLastFirstVisibleItem && top > mLastTop)) {
				listener.onScrollDown();
			}
		}
		// Saved even when no listener is set, so a listener set later compares against the current
		// position and not a stale one.
		mLastFirstVisibleItem = firstVisibleItem;
		mLastTop = top;
	}
}
