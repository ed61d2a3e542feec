/*
 * ViewPager that can be switched off and that reports touch gestures to a home-page direction
 * listener. On each intercept check it first asks the attached menu not to intercept. On a down
 * event it resets the listener's inner-pager touch state and records the point. On a move it calls
 * scrollToRight when the finger has gone more than 5 px right of that point with no more than 5 px
 * of vertical drift.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.prirator.yohogirl.ui.fragment.HomePageFragmentNew;

public class HomeViewPager extends ViewPager {
	
	/**
	 * When false, both touch methods return false without running ViewPager logic, so this pager
	 * neither intercepts nor handles the gesture.
	 */
	private boolean canScroll = true;
	private float mX;// 用于记录手指触摸屏幕时坐标点
	private float mY;
	private Context mContext;
	
	public HomeViewPager(final Context context, AttributeSet attr) {
		super(context, attr);
		this.mContext = context;
	}

	private HomePageFragmentNew.ViewPagerScrollDirectionListener listener;
	private MySlidingMenu mMenu;
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (canScroll) {
			return super.onTouchEvent(event);
		}else {
			return false;
		}
	}
	
	// 主要是用于监听滑动事件 判断用户是否在向右滑动屏幕
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		//请求父容器不要拦截触摸事件
		if (null != mMenu) {
			mMenu.requestDisallowInterceptTouchEvent(true);
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				
				if (listener!=null) {
					//首先重置viewpager里面的bundleViewpager
					listener.resertBundleViewPagerTouch();
				}
				
				// 记录按下时的坐标点,用于滑动的时候判断移动的距离
				mX = event.getX();
				mY = event.getY();
				
				break;
				
			// Example: down at (100,200), move to (110,203) gives xDiff 10 and yDiff 3, so
			// scrollToRight fires; a move to (110,210) gives yDiff 10, which suppresses it.
			case MotionEvent.ACTION_MOVE: //移动
				
				// X轴移动的距离
				float xDiff = event.getX() - mX;
				// Y轴移动的距离
				float yDiff = Math.abs(event.getY() - mY);
				
				//说明向右移动了
				if (xDiff > 5 && !(yDiff > 5)) {
					if (listener != null) {
						listener.scrollToRight();
					}
				}

				break;

			default:
				break;
		}
		// The direction checks above run even when scrolling is disabled; only the intercept
		// decision depends on canScroll.
		return canScroll ? super.onInterceptTouchEvent(event) : false;
	}
	
	public void setCanScroll(boolean isCanScroll) {
		this.canScroll = isCanScroll;
	}
	
	/**
	 * 设置方向变化的监听器
	 * @param onScrollDirectionListener
	 */
	public void setScrollDirectionListener(HomePageFragmentNew.ViewPagerScrollDirectionListener onScrollDirectionListener) {
		listener = onScrollDirectionListener;
	}
	
	public MySlidingMenu getmMenu() {
		return mMenu;
	}

	public void setmMenu(MySlidingMenu mMenu) {
		this.mMenu = mMenu;
	}
	
}
