/*
 * A vertical LinearLayout that puts an inflated header above the content given in XML and moves
 * the header by its top margin. onLayout hides the header once its height is known. While the
 * content is at its top, a downward drag is taken over and pulls the header at half the finger's
 * speed. Releasing with the header fully out calls startRefresh and the listener; otherwise, or
 * once the caller is done, finishRefresh hides it again.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;

/**
 * 下拉刷新容器。布局里包一个列表，列表滚到顶部后继续下拉会拉出顶部的提示头，
 * 拉过头部高度后松手开始刷新，刷新完成后调用finishRefresh收起。
 */
public class RefreshableView extends LinearLayout {

	/**
	 * 下拉刷新的回调
	 */
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;
	/** 手指移动距离与头部移动距离之比 */
	private static final int PULL_RATIO = 2;

	private View header;
	private ImageView arrowImage;
	private ImageView loadingImage;
	private TextView descriptionText;
	private Animation rotation;
	private LinearLayout.LayoutParams headerLayoutParams;
	/**
	 * Negative header height; used as the top margin, it places the header just above the view.
	 */
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private float yDown;
	private int touchSlop;
	private boolean loadOnce;
	private RefreshListener mListener;
	/**
	 * Optional sliding menu that is told not to intercept once a pull starts.
	 */
	private MySlidingMenu mMenu;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.public_refresh_top_view, this, false);
		arrowImage = (ImageView) header.findViewById(R.id.refreshableview_top_ImageView);
		loadingImage = (ImageView) header.findViewById(R.id.refreshable_loading_imageView);
		descriptionText = (TextView) header.findViewById(R.id.refreshableview_downTextView);
		rotation = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
		rotation.setRepeatCount(Animation.INFINITE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Index 0 puts the header first, so the XML content becomes child 1, which isAbleToPull
		// reads.
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once the header has a real height. Before that, touches are ignored and no margin
		// is set.
		if (!loadOnce && header.getHeight() > 0) {
			loadOnce = true;
			// 头部高度取得后把它藏到上方
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			// A refresh already under way keeps the header shown.
			if (currentStatus != STATUS_REFRESHING) {
				headerLayoutParams.topMargin = hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
			}
		}
	}

	/**
	 * 列表在最顶端时才允许下拉
	 */
	private boolean isAbleToPull() {
		if (getChildCount() < 2) {
			return false;
		}
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			View first = list.getChildAt(0);
			// A list with no rows laid out counts as being at its top.
			if (first == null) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
		}
		return content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!loadOnce || currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, shared with onTouchEvent, which records ACTION_DOWN again if
			// the event reaches it.
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = ev.getRawY() - yDown;
			// Only a downward move past the touch slop with the content at its top is taken.
			// Returning true sends the later events to onTouchEvent.
			if (distance > touchSlop && isAbleToPull()) {
				if (mMenu != null) {
					// 下拉时不让侧滑菜单抢走手势
					mMenu.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!loadOnce || currentStatus == STATUS_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (ev.getRawY() - yDown);
			if (distance <= 0) {
				// Moving up to or above the start point is not handled here and leaves the header
				// where it is.
				return false;
			}
			// Example: a 120 px header gives hideHeaderHeight -120. A 300 px pull gives margin 150
			// - 120 = 30 and release status, while 200 px gives -20 and pull status.
			currentStatus = distance / PULL_RATIO + hideHeaderHeight > 0
					? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			headerLayoutParams.topMargin = distance / PULL_RATIO + hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				// Releasing with the header fully out refreshes; otherwise finishRefresh hides the
				// header again.
				startRefresh();
			} else {
				finishRefresh();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		currentStatus = STATUS_REFRESHING;
		// Margin 0 shows the whole header during the refresh, and the listener is called only
		// after the header is updated.
		headerLayoutParams.topMargin = 0;
		header.setLayoutParams(headerLayoutParams);
		updateHeaderView();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	private void updateHeaderView() {
		// STATUS_REFRESH_FINISHED matches no branch and leaves the header's views unchanged.
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			descriptionText.setText(R.string.refresh_down_text);
			arrowImage.setVisibility(View.VISIBLE);
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			descriptionText.setText(R.string.refresh_release_text);
			arrowImage.setVisibility(View.VISIBLE);
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
		} else if (currentStatus == STATUS_REFRESHING) {
			descriptionText.setText(R.string.refreshing);
			arrowImage.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(rotation);
		}
	}

	/**
	 * 刷新完成后收起头部
	 */
	public void finishRefresh() {
		currentStatus = STATUS_REFRESH_FINISHED;
		loadingImage.clearAnimation();
		// The params are set only in the first onLayout, so a call before that only resets the
		// status and the animation.
		if (headerLayoutParams != null) {
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
		}
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	public void setMenu(MySlidingMenu menu) {
		mMenu = menu;
	}
}
