/*
 * Creates a plain view with a fully transparent background that only passes clicks, long presses
 * and touches to the listeners it is given.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.view.View;

import cn.prirator.yohogirl.model.RegionShowInfo;

/**
 * Region without a resource: an invisible hot spot that only takes taps and presses.
 */
public class ZineInductionView extends View {

	public ZineInductionView(Context context, RegionShowInfo regionInfo,
			OnClickListener clickListener, OnLongClickListener longClickListener,
			OnTouchListener touchListener) {
		super(context);
		// Alpha 0 keeps the view from showing anything, while it still receives touches over its
		// bounds.
		setBackgroundColor(0x00000000);
		setOnClickListener(clickListener);
		setOnLongClickListener(longClickListener);
		setOnTouchListener(touchListener);
	}
}
