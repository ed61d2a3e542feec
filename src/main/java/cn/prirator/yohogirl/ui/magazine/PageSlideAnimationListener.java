/*
 * Ends the edge spring-back started by PageSlideCallBack. It lays the pager out at left 0 and
 * drops the held translation, then resets the callback's mTotaldx and mIsFinish so its next
 * release counts as a new gesture.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.view.animation.Animation;

class PageSlideAnimationListener implements Animation.AnimationListener {
	final PageSlideCallBack callBack;

	PageSlideAnimationListener(PageSlideCallBack o) {
		callBack = o;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ZineActivity.vPager.layout(0, 0, ZineActivity.vPager.getWidth(), ZineActivity.vPager.getBottom());
		callBack.mTotaldx = 0;
		ZineActivity.vPager.clearAnimation();
		callBack.mIsFinish = true;
	}
}
