package cn.prirator.yohogirl.ui.magazine;

import android.view.animation.Animation;

class PageTouchAnimationListener implements Animation.AnimationListener {
	final PageTouchListener listener;

	PageTouchAnimationListener(PageTouchListener o) {
		listener = o;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Restores the pager to x 0 before clearing the filled-after animation, then allows the next
	 * gesture.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		ZineActivity.vPager.layout(0, 0, ZineActivity.vPager.getWidth(), ZineActivity.vPager.getBottom());
		/** 取消平移动画 **/
		listener.mTotaldx = 0;
		ZineActivity.vPager.clearAnimation();
		listener.mIsFinish = true;
	}
}
