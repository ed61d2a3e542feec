/*
 * Callback pair marking when a wheel's scrolling starts and when it finishes.
 */
package cn.prirator.yohogirl.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
