/*
 * Lays all adapter views side by side in onLayout, offset left by mScrollX. The gesture detector
 * changes mScrollX on drags and calls performItemClick on taps, and any adapter change drops the
 * children and returns to the start. Every item gets a view at once; views are not recycled.
 */
package cn.prirator.yohogirl.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表。子View从左到右依次排开，手指左右拖动时整体平移。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the left edge, kept between 0 and mMaxScrollX.
	 */
	private int mScrollX;
	/**
	 * Found in each onLayout as the total child width minus the visible width; 0 until the first
	 * layout.
	 */
	private int mMaxScrollX;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Accepting the down event lets the detector see the scroll and tap that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls further right.
				// The result is clamped to the content, and a new layout is requested only when it
				// changes.
				int x = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) distanceX));
				if (x != mScrollX) {
					mScrollX = x;
					requestLayout();
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are added in adapter order, so the child's index is also its
					// adapter position.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	private void reset() {
		// With no children left, the next onLayout asks the adapter for every view again.
		removeAllViewsInLayout();
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The observer moves from the old adapter to the new one, so only the new one's
			// changes reset the list.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		// Children are rebuilt only when the count differs from the adapter's; a change that keeps
		// the count reaches here through reset, which has already removed them.
		if (getChildCount() != mAdapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Views without layout params get wrap-content width and the full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				// The width is left free so each item takes its own; the height is capped at the
				// view's height.
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			}
		}
		// Children start at -mScrollX and are placed left to right with no gaps.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// x now equals the total width minus mScrollX, so mScrollX is added back: 1000 px of
		// children in a 400 px view gives a maximum of 600.
		mMaxScrollX = Math.max(0, x + mScrollX - (right - left));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the gesture detector handles touches; its callbacks move or tap the list.
		return mGesture.onTouchEvent(event);
	}
}
