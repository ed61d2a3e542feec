/*
 * Callbacks for vertical scroll direction that MagazineListView fires during drags.
 */
package cn.prirator.yohogirl.widget;

public interface ScrollDirectionListener {
	
	/**
	 * 向下滚动
	 */
	void onScrollDown();
	
	/**
	 * 向上滚动
	 */
	void onScrollUp();
	
}
