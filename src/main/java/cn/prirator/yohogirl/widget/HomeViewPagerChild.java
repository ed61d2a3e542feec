/*
 * Inner ViewPager that tells the shared home-page listener it is being touched on every intercept
 * check, then falls back to normal ViewPager handling. It pairs with HomeViewPager, whose down
 * event resets that same touch state through the listener.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.prirator.yohogirl.ui.fragment.HomePageFragmentNew;

public class HomeViewPagerChild extends ViewPager {
	
	private Context mContext;
	
	public HomeViewPagerChild(final Context context, AttributeSet attr) {
		super(context, attr);
		this.mContext = context;
	}

	private HomePageFragmentNew.ViewPagerScrollDirectionListener listener;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	// 拦截触摸事件时通知监听器当前触摸的是内部的viewpager
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		
		// The listener must be set through setScrollDirectionListener before the first touch
		// reaches this pager.
		listener.setViewPagerBundleTouch();
		
		return super.onInterceptTouchEvent(event);
	}
	
	/**
	 * 设置方向变化的监听器
	 * @param onScrollDirectionListener
	 */
	public void setScrollDirectionListener(HomePageFragmentNew.ViewPagerScrollDirectionListener onScrollDirectionListener) {
		listener = onScrollDirectionListener;
	}
	
}
