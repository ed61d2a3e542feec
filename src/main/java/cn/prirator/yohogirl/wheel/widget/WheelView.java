/*
 * Shows visibleItems rows plus one hidden row above and one below, placed by layoutItems at
 * scrollingOffset. doScroll changes that offset, and each whole row it crosses changes currentItem
 * and rebuilds the views from the adapter. Drags call doScroll directly. Flings, justify and
 * animated setCurrentItem run a Scroller, which scrollingRunnable steps once per animation frame.
 * When a fling ends, justify settles the offset back to 0.
 */
package cn.prirator.yohogirl.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.prirator.yohogirl.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems rows of its adapter with the current item in the middle.
 * Dragging or flinging turns it; when it stops it settles on the nearest item. Changing the
 * current item (by a turn or by setCurrentItem) tells the changing listeners, a tap on an item
 * tells the clicking listeners its index. It does not wrap around at its ends.
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Row height while no item could be measured, in dp. */
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	private static final int SCROLLING_DURATION = 400;

	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Index of the middle item; kept inside the adapter's range, or 0 when it is empty.
	 */
	private int currentItem = 0;
	/**
	 * Set in onMeasure; while 0, getRowHeight falls back to the default.
	 */
	private int itemHeight = 0;
	/** How far the rows are moved from their resting place, in px (positive: down). */
	private int scrollingOffset = 0;

	private WheelViewAdapter viewAdapter;
	/**
	 * Views from getItem and getEmptyItem, kept so rebuildItems can hand them back to the adapter
	 * for reuse.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private List<View> emptyViews = new ArrayList<View>();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller y already applied, so each frame applies only the change since the last one.
	 */
	private int lastScrollY;
	/**
	 * Marks a fling scroll, so the wheel is settled on an item when it ends; a settling scroll
	 * leaves it false and so does not settle again.
	 */
	private boolean isFling;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// When the count shrinks below the current item, the last item becomes current: a
			// count of 3 with item 5 current gives 2, and an empty adapter gives 0. Listeners are
			// not told of this change.
			int count = getItemsCount();
			if (currentItem >= count) {
				currentItem = Math.max(0, count - 1);
			}
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private Runnable scrollingRunnable = new Runnable() {
		@Override
		public void run() {
			// When the scroll is over, only a fling is followed by justify; a justify or an
			// animated move just stops.
			if (!scroller.computeScrollOffset()) {
				if (isFling) {
					isFling = false;
					justify();
				}
				return;
			}
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// On the last frame, run is called once more so the finished branch above runs at
			// once.
			if (scroller.isFinished()) {
				run();
			} else {
				postOnAnimation(this);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up; it is negated because a positive
				// offset moves the rows down, so they follow the finger.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				isFling = true;
				// The fling starts at 0 with bounds far beyond any list; doScroll stops it at the
				// first and last item.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(scrollingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int height = getRowHeight();
				// Row 0 is the top visible row. The offset is taken off first, so the row under
				// the finger is found even while the wheel is between items.
				int row = (int) Math.floor((e.getY() - scrollingOffset) / height);
				// With 5 rows visible and item 10 current, row 2 is item 10, the middle one, and
				// row 0 is item 8.
				int index = currentItem - visibleItems / 2 + row;
				if (index >= 0 && index < getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
				// A tap tells the listeners the index but does not make that item current; it only
				// settles the wheel.
				justify();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The number of views changes, so they are taken from the adapter again.
		rebuildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		// Views of the old adapter are dropped, so none are handed to the new one for reuse.
		itemViews.clear();
		emptyViews.clear();
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		rebuildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the adapter is ignored. Animated, the wheel turns to the item and the
	 * listeners hear of each item it passes.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (animated) {
			stopScrolling();
			lastScrollY = 0;
			// Rows are moved down by one height for each step to an earlier item, after the
			// part-row offset is taken back out. From item 5 to item 3 with 40 px rows and no
			// offset, that is 80 px, and the listeners hear of 4 and then 3 as doScroll crosses
			// each row.
			scroller.startScroll(0, 0, 0, (currentItem - index) * getRowHeight() - scrollingOffset,
					SCROLLING_DURATION);
			postOnAnimation(scrollingRunnable);
		} else if (index != currentItem || scrollingOffset != 0) {
			stopScrolling();
			scrollingOffset = 0;
			changeCurrentItem(index);
			rebuildItems();
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			// The loop runs over a copy, so a listener can add listeners while it is being called.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void stopScrolling() {
		removeCallbacks(scrollingRunnable);
		scroller.forceFinished(true);
		isFling = false;
	}

	/**
	 * Moves the rows by delta px; each whole row passed makes the next (or previous) item the
	 * current one. At the first and the last item the wheel stops.
	 */
	private void doScroll(int delta) {
		int height = getRowHeight();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division rounds toward zero, so the remainder keeps the sign of the offset: with 40 px
		// rows, item 5 current and offset 30, a delta of 25 makes 55, which is 1 item, so item 4
		// becomes current and the offset becomes 15.
		int items = scrollingOffset / height;
		int pos = currentItem - items;
		// Going past either end clamps the item and drops the rest of the movement.
		if (pos < 0) {
			pos = 0;
			scrollingOffset = 0;
		} else if (pos >= count) {
			pos = count - 1;
			scrollingOffset = 0;
		} else {
			scrollingOffset -= items * height;
			// At the first item the rows cannot be pulled down further, and at the last item not
			// further up.
			if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
		}
		if (pos != currentItem) {
			changeCurrentItem(pos);
			// A new current item shifts which adapter items are shown, so the views are rebuilt;
			// otherwise they are only moved.
			rebuildItems();
		} else {
			layoutItems();
		}
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		int height = getRowHeight();
		int distance = -scrollingOffset;
		// More than half a row off goes on to the next item: with 40 px rows and offset 25, the
		// distance is 15 and the offset reaches 40, which doScroll turns into the previous item at
		// offset 0. An offset of -10 scrolls 10 px back to 0.
		if (scrollingOffset > height / 2) {
			distance = height - scrollingOffset;
		} else if (scrollingOffset < -height / 2) {
			distance = -height - scrollingOffset;
		}
		if (distance != 0) {
			// The settling scroll is not marked as a fling, so scrollingRunnable does not justify
			// again when it ends.
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
			postOnAnimation(scrollingRunnable);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the rows are shown, not touched: every touch turns or taps the wheel
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Touches are consumed even when nothing can move, so they never reach the views
			// behind the wheel.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A finger on the wheel stops any fling or settling animation.
			stopScrolling();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A release after a plain drag is neither a tap nor a fling, so the detector does not
		// handle it and the wheel is settled here. A fling settles itself when it ends.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& !isFling) {
			justify();
		}
		return true;
	}

	/**
	 * Takes the views of the rows shown (one more above and below for the turning) from the
	 * adapter again, handing it back the views it gave before.
	 */
	private void rebuildItems() {
		List<View> oldItems = new ArrayList<View>(itemViews);
		List<View> oldEmpty = new ArrayList<View>(emptyViews);
		itemViews.clear();
		emptyViews.clear();
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = getItemsCount();
		// The hidden extra row above: with 5 visible and item 0 current, indexes -3 to 3 are
		// built, so the first three rows are empty views and the rest are items 0 to 3.
		int first = currentItem - visibleItems / 2 - 1;
		for (int i = 0; i < visibleItems + 2; i++) {
			int index = first + i;
			View view;
			if (index >= 0 && index < count) {
				// Old views are handed back in order as convert views; the adapter may return a
				// different view or null.
				view = viewAdapter.getItem(index, oldItems.isEmpty() ? null : oldItems.remove(0), this);
				itemViews.add(view);
			} else {
				view = viewAdapter.getEmptyItem(oldEmpty.isEmpty() ? null : oldEmpty.remove(0), this);
				if (view == null) {
					// A plain View stands in when the adapter gives no empty item, so every row
					// still has a child.
					view = new View(getContext());
				}
				emptyViews.add(view);
			}
			addView(view);
		}
	}

	private int getRowHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// The default of 40 dp gives 80 px at density 2.
		return (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (heightMode == MeasureSpec.EXACTLY) {
			// An exact height is split evenly: 500 px over 5 rows gives 100 px rows.
			itemHeight = heightSize / Math.max(1, visibleItems);
		} else {
			// the rows take the height of the tallest item
			int tallest = 0;
			// Only real item views are measured, not empty ones; with none, itemHeight stays 0 and
			// the default row height is used.
			for (View item : itemViews) {
				item.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				tallest = Math.max(tallest, item.getMeasuredHeight());
			}
			itemHeight = tallest;
		}
		int height = getRowHeight() * visibleItems;
		// The rows' total height is used unless the spec is exact or AT_MOST allows less.
		if (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && height > heightSize)) {
			height = heightSize;
		}
		// Every child, hidden rows included, is exactly one row high.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getRowHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private void layoutItems() {
		int height = getRowHeight();
		int width = getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child 0 is the hidden row above and sits at -height; child 1 is the top visible row.
			// With 5 visible, child 3 holds the current item and its top is at 2 * height +
			// offset, the middle row.
			int top = (i - 1) * height + scrollingOffset;
			child.layout(0, top, width, top + height);
		}
		// Redraws after moving the rows, because layoutItems is also called directly from
		// doScroll.
		invalidate();
	}
}
