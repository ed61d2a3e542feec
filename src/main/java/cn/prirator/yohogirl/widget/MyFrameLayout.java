/*
 * A FrameLayout with only the XML constructor, so it is built only from layouts.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 侧滑菜单右侧放碎片的容器。
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
