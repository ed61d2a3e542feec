/*
 * A FrameLayout that lets a pullable child be dragged down past its top to start a refresh. setup,
 * reached through ActionBarPullToRefresh, inflates the header and stores options, listener and
 * pullable views; until then every touch passes through. onInterceptTouchEvent finds the pullable
 * child under the finger and starts a drag once the finger moves down past the touch slop while
 * that child is at its top. onTouchEvent then tracks the pull and, on release, either enters the
 * refreshing state or hides the header.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.sdk.Compat;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * 下拉刷新的外层布局。可下拉的子View滚到顶部后继续下拉，顶部显示下拉头（default_header），
 * 进度条随下拉距离增长，拉够距离松手后进入刷新状态并通知OnRefreshListener。
 */
public class PullToRefreshLayout extends FrameLayout {

	private View mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private Options mOptions;
	private OnRefreshListener mListener;
	private View[] mPullableViews;
	private final ViewDelegate mListDelegate = new AbsListViewDelegate();
	private final ViewDelegate mScrollDelegate = new ScrollYDelegate();
	private final int mTouchSlop;
	/**
	 * The child found at ACTION_DOWN; it is later passed to onRefreshStarted.
	 */
	private View mPullingView;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mIsRefreshing;

	public PullToRefreshLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setup(Context inflaterContext, Options options, OnRefreshListener listener, View[] pullableViews) {
		mOptions = options;
		mListener = listener;
		mPullableViews = pullableViews;
		// Inflated without attaching, so the layout params come from the header XML; it is added
		// as the last child below.
		mHeaderView = LayoutInflater.from(inflaterContext).inflate(R.layout.default_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.ptr_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.ptr_progress);
		if (options.headerBackgroundColor != 0) {
			mHeaderView.findViewById(R.id.ptr_content).setBackgroundColor(
					getResources().getColor(options.headerBackgroundColor));
		}
		if (options.titleTextColor != 0) {
			mHeaderText.setTextColor(getResources().getColor(options.titleTextColor));
		}
		if (options.progressBarColor != 0) {
			mHeaderProgress.getProgressDrawable().setColorFilter(
					getResources().getColor(options.progressBarColor), PorterDuff.Mode.SRC_IN);
		}
		// The bar is shifted down by its own layout height, so it lies just below the header.
		if (options.progressBarStyle == Options.PROGRESS_BAR_STYLE_OUTSIDE) {
			// 进度条移到下拉头底边之外
			mHeaderProgress.setTranslationY(mHeaderProgress.getLayoutParams().height);
		}
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private View findPullableViewAt(float x, float y) {
		if (mPullableViews == null) {
			return null;
		}
		for (View view : mPullableViews) {
			// Both screen positions are converted into this layout's coordinates, the same space
			// as the event's getX and getY. The first shown view in mPullableViews that contains
			// the point wins.
			int[] viewPos = new int[2];
			int[] myPos = new int[2];
			view.getLocationOnScreen(viewPos);
			getLocationOnScreen(myPos);
			float left = viewPos[0] - myPos[0];
			float top = viewPos[1] - myPos[1];
			if (view.isShown() && x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight()) {
				return view;
			}
		}
		return null;
	}

	private boolean isReadyForPull(View view, float x, float y) {
		// AbsListView children are judged by their first row, and every other view by scrollY.
		ViewDelegate delegate = view instanceof AbsListView ? mListDelegate : mScrollDelegate;
		return delegate.isReadyForPull(view, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Before setup, or while refreshing, every touch goes to the children.
		if (mHeaderView == null || mIsRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPullingView = findPullableViewAt(event.getX(), event.getY());
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullingView != null && !mIsBeingDragged && event.getY() - mInitialY > mTouchSlop
					&& isReadyForPull(mPullingView, event.getX(), event.getY())) {
				mIsBeingDragged = true;
				// Pull distance is counted from the point where the drag starts, not from
				// ACTION_DOWN, so the slop is not included.
				mInitialY = event.getY();
				showHeader(mOptions.pullText);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsBeingDragged) {
			return super.onTouchEvent(event);
		}
		// Example: a 1000 px layout with refreshScrollDistance 0.5 needs 500 px. Pulling 250 px
		// sets progress to half of max and alpha to 0.75, and 500 px or more shows releaseText.
		float pullHeight = getHeight() * mOptions.refreshScrollDistance;
		float pulled = event.getY() - mInitialY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulled <= 0) {
				// Moving back above the start point hides the header and ends the drag, but the
				// rest of this gesture still stays with the layout.
				hideHeader();
				mIsBeingDragged = false;
			} else {
				int progress = (int) (Math.min(1f, pulled / pullHeight) * mHeaderProgress.getMax());
				mHeaderProgress.setProgress(progress);
				mHeaderText.setText(pulled >= pullHeight ? mOptions.releaseText : mOptions.pullText);
				Compat.setAlpha(mHeaderView, 0.5f + 0.5f * Math.min(1f, pulled / pullHeight));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (pulled >= pullHeight) {
				// Only a release at the full pull distance starts a refresh and notifies the
				// listener.
				setRefreshingInternal(true, true);
			} else {
				hideHeader();
			}
			return true;
		}
		return true;
	}

	private void showHeader(String text) {
		mHeaderText.setText(text);
		mHeaderProgress.setIndeterminate(false);
		mHeaderProgress.setProgress(0);
		Compat.setAlpha(mHeaderView, 0.5f);
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.bringToFront();
	}

	private void hideHeader() {
		// Hiding is posted to the next animation frame rather than done at once.
		Compat.postOnAnimation(mHeaderView, new Runnable() {

			@Override
			public void run() {
				mHeaderView.setVisibility(View.GONE);
			}
		});
	}

	private void setRefreshingInternal(boolean refreshing, boolean fromTouch) {
		// Asking for the state already in effect does nothing, so the listener is not notified
		// twice for one refresh.
		if (mHeaderView == null || mIsRefreshing == refreshing) {
			return;
		}
		mIsRefreshing = refreshing;
		if (refreshing) {
			showHeader(mOptions.refreshingText);
			Compat.setAlpha(mHeaderView, 1f);
			mHeaderProgress.setIndeterminate(true);
			if (fromTouch && mListener != null) {
				mListener.onRefreshStarted(mPullingView);
			}
		} else {
			mHeaderProgress.setIndeterminate(false);
			hideHeader();
		}
	}

	/**
	 * 代码里开始或结束刷新状态；开始时不通知监听器
	 */
	public void setRefreshing(boolean refreshing) {
		setRefreshingInternal(refreshing, false);
	}

	public void setRefreshComplete() {
		setRefreshingInternal(false, false);
	}

	public boolean isRefreshing() {
		return mIsRefreshing;
	}
}
