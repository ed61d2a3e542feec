/*
 * Lays out page n at n × height and scrolls the group itself, so scrollY / height is the page in
 * view. mItems holds the adapter objects of the kept pages; populate brings it in line with
 * mCurItem through the adapter's instantiateItem, destroyItem and finishUpdate calls, and onLayout
 * asks the adapter which kept object owns each child view. onInterceptTouchEvent decides whether
 * to take a gesture, onTouchEvent follows the finger, and on release the Scroller settles on the
 * page chosen by determineTargetPage. Listeners get scroll offsets, page selection and IDLE,
 * DRAGGING or SETTLING changes.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A pager whose pages are stacked vertically: dragging up shows the next page, dragging down the
 * previous one. Pages come from an UpDownFragmentPagerAdapter; the current page and its two
 * neighbours are kept. Touch positions are taken from the raw screen coordinates, so events that
 * a child's touch listener forwards to onTouchEvent move the pager like its own events. A
 * vertical drag is taken from the children unless the child under the finger can still scroll
 * that way.
 */
public class UpAndDownViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int MAX_SETTLE_DURATION = 600; // ms
	/**
	 * Converted to px/s in init using the display density.
	 */
	private static final int MIN_FLING_VELOCITY = 400; // dp/s

	/**
	 * Pairs an adapter object with the page position it was made for.
	 */
	private static class ItemInfo {
		Object object;
		int position;
	}

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private UpDownFragmentPagerAdapter mAdapter;
	private OnPageChangeListener mOnPageChangeListener;
	private int mCurItem = 0;
	private int mScrollState = SCROLL_STATE_IDLE;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private boolean mIsBeingDragged;
	/**
	 * Set once a gesture is judged horizontal or claimed by a scrollable child; the rest of that
	 * gesture is then left to the children.
	 */
	private boolean mIsUnableToDrag;
	/**
	 * Screen coordinates, used for every drag and fling decision, so forwarded events from
	 * children line up with the pager's own.
	 */
	private float mDownRawX, mDownRawY, mLastRawY;
	/**
	 * Local coordinates of the down event, used only for the canScroll hit test.
	 */
	private float mDownX, mDownY;

	public UpAndDownViewPager(Context context) {
		super(context);
		init(context);
	}

	public UpAndDownViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// For example, at density 2.0 a fling has to be faster than 800 px/s.
		mMinimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(UpDownFragmentPagerAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter destroys its own pages and commits before the new one is installed.
			for (int i = 0; i < mItems.size(); i++) {
				mAdapter.destroyItem(this, mItems.get(i).position, mItems.get(i).object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		// A new adapter always starts on page 0 without calling onPageSelected.
		mCurItem = 0;
		mScroller.abortAnimation();
		scrollTo(0, 0);
		populate();
	}

	public UpDownFragmentPagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		// Clamped into range: with 5 pages, 7 becomes 4 and -1 becomes 0.
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		boolean changed = item != mCurItem;
		mCurItem = item;
		// populate runs before scrolling so the target page and its neighbours exist when they
		// come into view.
		populate();
		int destY = item * getHeight();
		// With no height yet (before the first layout) the move is done at once; onLayout later
		// scrolls to mCurItem × height.
		if (smoothScroll && getHeight() > 0) {
			smoothScrollTo(destY);
		} else {
			mScroller.abortAnimation();
			scrollTo(0, destY);
			setScrollState(SCROLL_STATE_IDLE);
		}
		// Reported when the move starts, not when the settle animation ends.
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * Keeps the pages from the current one - 1 to the current one + 1 and drops the others.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			// Walks backwards so remove(i) does not shift items still to be checked; drops pages
			// more than one away and pages past a shrunk count.
			if (Math.abs(ii.position - mCurItem) > 1 || ii.position >= count) {
				mAdapter.destroyItem(this, ii.position, ii.object);
				mItems.remove(i);
			}
		}
		// For example, with 5 pages current page 0 keeps 0 to 1, page 2 keeps 1 to 3 and page 4
		// keeps 3 to 4.
		for (int pos = Math.max(0, mCurItem - 1); pos <= Math.min(count - 1, mCurItem + 1); pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
		}
		// Commits the adds and detaches, so the kept pages' views are children before the next
		// measure.
		mAdapter.finishUpdate(this);
	}

	private ItemInfo infoForPosition(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).position == position) {
				return mItems.get(i);
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mAdapter.isViewFromObject(child, mItems.get(i).object)) {
				return mItems.get(i);
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED; every
		// child gets exactly the pager's size.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			// A child that no kept item claims is placed one page above page 0, outside the 0 to
			// maxY scroll range.
			int top = ii != null ? ii.position * height : -height;
			child.layout(0, top, width, top + height);
		}
		// After a size change this keeps the same page in view, but only when no animation or drag
		// owns the scroll position.
		if (mScroller.isFinished() && !mIsBeingDragged) {
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			pageScrolled();
			postInvalidate();
		} else if (mScrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void pageScrolled() {
		int height = getHeight();
		if (mOnPageChangeListener == null || height <= 0) {
			return;
		}
		int scrollY = getScrollY();
		// With height 1000 and scrollY 2350: position 2, offset 350 px, fraction 0.35.
		int position = scrollY / height;
		int offsetPixels = scrollY - position * height;
		mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
	}

	private void smoothScrollTo(int y) {
		int dy = y - getScrollY();
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// Time is proportional to distance plus 100 ms, capped: with height 1000, 500 px takes 400
		// ms and 1000 px would take 700 ms, so it gets 600; max(1, …) avoids dividing by a zero
		// height.
		int duration = Math.min(MAX_SETTLE_DURATION, Math.abs(dy) * MAX_SETTLE_DURATION / Math.max(1, getHeight()) + 100);
		mScroller.startScroll(0, getScrollY(), 0, dy, duration);
		postInvalidate();
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Every gesture ends by clearing both flags, so the next one starts undecided.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			return false;
		}
		// Once a gesture is decided either way, the later moves are not tested again.
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		trackVelocity(ev);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				mIsUnableToDrag = false;
				// A touch during a settle catches the page where it is: the animation stops and
				// the drag starts on the down event itself.
				if (mScrollState == SCROLL_STATE_SETTLING) {
					mScroller.abortAnimation();
					startDrag();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getRawX() - mDownRawX;
				float dy = ev.getRawY() - mDownRawY;
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
					// dy is the finger's travel, so a downward drag (dy > 0) asks whether the
					// child can still scroll toward its top; if it can, the child keeps the
					// gesture.
					if (canScroll(this, false, (int) dy, (int) mDownX, (int) mDownY)) {
						mIsUnableToDrag = true;
						return false;
					}
					startDrag();
					mLastRawY = ev.getRawY();
				} else if (Math.abs(dx) > mTouchSlop) {
					mIsUnableToDrag = true;
				}
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages the pager takes no touches at all, not even the down event.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// While a drag is already running, the down positions from the start of the drag
				// are kept.
				if (!mIsBeingDragged) {
					mScroller.abortAnimation();
					down(ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					float dx = ev.getRawX() - mDownRawX;
					float dy = ev.getRawY() - mDownRawY;
					// Events that reach this method directly, without going through the intercept,
					// get the same slop test here.
					if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
						startDrag();
					}
				}
				if (mIsBeingDragged) {
					// Moving the finger up lowers rawY, so delta is positive and the pager scrolls
					// toward the next page.
					float delta = mLastRawY - ev.getRawY();
					mLastRawY = ev.getRawY();
					int maxY = (mAdapter.getCount() - 1) * getHeight();
					// Clamped to 0 to (count - 1) × height, so there is no overscroll past the
					// first or last page.
					int y = (int) Math.max(0, Math.min(maxY, getScrollY() + delta));
					scrollTo(0, y);
					pageScrolled();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getYVelocity();
					// The total travel since the down event; determineTargetPage uses it to ignore
					// a fast but very short flick.
					float delta = ev.getRawY() - mDownRawY;
					// Ends the drag before setCurrentItem so the settle starts with the pager no
					// longer marked as dragging; the velocity has already been read from the
					// tracker.
					endDrag();
					setCurrentItem(determineTargetPage(velocity, delta), true);
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					endDrag();
					// A cancelled drag settles back on the current page.
					setCurrentItem(mCurItem, true);
				}
				endDrag();
				break;
			default:
				break;
		}
		// Consuming every event keeps the rest of the gesture coming to the pager.
		return true;
	}

	private void down(MotionEvent ev) {
		mDownRawX = ev.getRawX();
		mDownRawY = mLastRawY = ev.getRawY();
		mDownX = ev.getX();
		mDownY = ev.getY();
	}

	private void startDrag() {
		mIsBeingDragged = true;
		if (getParent() != null) {
			// Stops parents from taking the gesture away once the pager is dragging.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * A fling goes one page in its direction; otherwise the page that shows the most wins.
	 */
	private int determineTargetPage(float velocity, float delta) {
		int target;
		// For example, with an 800 px/s minimum, an upward fling at -1200 px/s over 300 px goes to
		// mCurItem + 1; a slow release at scrollY 2600 with height 1000 rounds to page 3.
		if (Math.abs(velocity) > mMinimumVelocity && Math.abs(delta) > mTouchSlop) {
			target = velocity < 0 ? mCurItem + 1 : mCurItem - 1;
		} else {
			target = Math.round((float) getScrollY() / Math.max(1, getHeight()));
		}
		// The result is never more than one page away from the current page; setCurrentItem then
		// clamps it into the adapter's range.
		return Math.max(mCurItem - 1, Math.min(mCurItem + 1, target));
	}

	/** Velocity is measured on screen coordinates, like the positions. */
	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// Only the copy is moved to screen coordinates, so the original event still reaches the
		// children unchanged; the copy is recycled once the tracker has taken it.
		MotionEvent copy = MotionEvent.obtain(ev);
		copy.setLocation(ev.getRawX(), ev.getRawY());
		mVelocityTracker.addMovement(copy);
		copy.recycle();
	}

	/**
	 * Whether a view under (x, y) inside v can scroll vertically for a drag of dy.
	 */
	protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			// Goes from the last child to the first, so children drawn on top are tested first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE
						&& x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		// checkV is false for the pager itself, so only its descendants' scrolling counts;
		// canScrollVertically(-dy) checks the direction the content would move for that finger
		// motion.
		return checkV && v.canScrollVertically(-dy);
	}
}
