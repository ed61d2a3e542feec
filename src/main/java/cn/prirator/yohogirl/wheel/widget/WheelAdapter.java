/*
 * Text item source for a wheel: item by index, item count and maximum length.
 */
package cn.prirator.yohogirl.wheel.widget;

public interface WheelAdapter {
	String getItem(int index);
	int getItemsCount();
	int getMaximumLength();
}
