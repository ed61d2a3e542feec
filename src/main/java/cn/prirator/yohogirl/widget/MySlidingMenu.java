/*
 * A HorizontalScrollView whose single horizontal LinearLayout holds a menu and a content panel,
 * and whose scroll position alone says whether the menu is open. Until the first layout, onMeasure
 * sizes both panels. onLayout then places the scroll at the closed or requested position.
 * openMenu, closeMenu, toggle and the release of a drag all animate scrollX through slideTo, and
 * onScrollChanged tells the listener whether the content is fully shown.
 */
package cn.prirator.yohogirl.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.prirator.yohogirl.R;

/**
 * 侧滑菜单。布局里只有一个横向的LinearLayout，第一个子View是左侧菜单，第二个是主界面。
 * 菜单宽度为屏幕宽减去rightPadding；关闭时滚动到菜单宽度处，打开时滚动到0。
 */
public class MySlidingMenu extends HorizontalScrollView {

	/**
	 * 菜单关闭（主界面完全显示）时通知是否显示底部图片
	 */
	public interface BottomImageShowListener {
		void showImage(boolean isShow);
	}

	private int mScreenWidth;
	/** 菜单打开时主界面露出的宽度 */
	private int mMenuRightPadding;
	private int mMenuWidth;
	/**
	 * Set by the first onLayout. Until then, widths are reapplied on each measure and slideTo only
	 * records the state.
	 */
	private boolean once = false;
	private boolean isOpen = false;
	private BottomImageShowListener bottomImageShowListener;
	private static final int SLIDE_DURATION = 250;
	private ObjectAnimator mAnimator;

	public MySlidingMenu(Context context) {
		this(context, null);
	}

	public MySlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 默认露出50dp
		mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
			mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, mMenuRightPadding);
			a.recycle();
		}
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once && getChildCount() > 0) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			// Example: a 1080 px screen with 150 px rightPadding gives a 930 px menu, and content
			// exactly as wide as the screen.
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!once) {
			once = true;
			// 初始时把菜单隐藏在左边，已请求打开的除外
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// With a 930 px menu, releasing at scrollX 465 or more closes it and anything less opens
		// it. Returning true skips the scroll view's own fling.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手时按滑出的距离决定打开或关闭
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (bottomImageShowListener != null) {
			// True only at scrollX of the full menu width or more, that is, when the menu is
			// completely closed.
			bottomImageShowListener.showImage(l >= mMenuWidth);
		}
	}

	public void openMenu() {
		isOpen = true;
		slideTo(0);
	}

	public void closeMenu() {
		isOpen = false;
		slideTo(mMenuWidth);
	}

	/**
	 * 以动画滚到x处；第一次布局前只记下状态，由onLayout定位
	 */
	private void slideTo(int x) {
		if (!once) {
			return;
		}
		if (mAnimator != null) {
			// Cancelling first keeps two animations from driving scrollX at once.
			mAnimator.cancel();
		}
		// The "scrollX" property is animated through setScrollX, starting from where the view is
		// now.
		mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(SLIDE_DURATION);
		mAnimator.start();
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public void setBottomImageShowListener(BottomImageShowListener listener) {
		this.bottomImageShowListener = listener;
	}
}
