/*
 * Passes every vertical scroll change to onScrollChanged, which compares the new scroll position
 * with the height of the first child (the scrolled content) and calls the registered
 * OnBorderListener.
 */
package cn.prirator.yohogirl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when a scroll reaches its top or its bottom edge (the
 * bottom is where a page of more items is loaded).
 */
public class ExScrollView extends ScrollView {

	public interface OnBorderListener {
		void onTop();

		void onBottom();
	}

	private OnBorderListener mOnBorderListener;

	public ExScrollView(Context context) {
		super(context);
	}

	public ExScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		mOnBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// No listener, or a purely horizontal change: nothing to report.
		if (mOnBorderListener == null || t == oldt) {
			return;
		}
		View content = getChildAt(0);
		// The bottom is reached when the scroll offset plus the visible height covers the content:
		// with content 1000 px high and a view 600 px high, t = 400 calls onBottom. It is called
		// again on every later change while at the edge.
		if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
			mOnBorderListener.onBottom();
		} else if (t <= 0) {
			mOnBorderListener.onTop();
		}
	}
}
