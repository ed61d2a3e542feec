/*
 * Adds nothing to UpAndDownViewPager; its two constructors let it be built in code or inflated
 * from a layout with attributes.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical page pager of the magazine reader (activity_zine's "pager"). The reader's touch
 * listeners hand it the events of the region views, and drag it sideways at the first and last
 * section.
 */
public class ZineUpDownViewPager extends UpAndDownViewPager {

	public ZineUpDownViewPager(Context context) {
		super(context);
	}

	public ZineUpDownViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
