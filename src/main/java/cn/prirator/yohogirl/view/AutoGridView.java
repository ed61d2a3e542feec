/*
 * Measures the grid with an unlimited AT_MOST height, so every row is laid out and the grid is as
 * tall as its content.
 */
package cn.prirator.yohogirl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that grows to the height of all its rows, so that it can sit inside a ScrollView
 * (ExScrollView) which does the scrolling.
 */
public class AutoGridView extends GridView {

	public AutoGridView(Context context) {
		super(context);
	}

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the largest height a measure spec can carry: every row is measured and shown
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size inside the bits a spec has for it, clear of the two mode bits.
		// The parent's height limit is ignored, so the grid never needs to scroll itself.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
