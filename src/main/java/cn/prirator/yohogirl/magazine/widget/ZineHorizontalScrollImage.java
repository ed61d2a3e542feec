/*
 * Shows one picture in a sideways-scrolling region whose height it matches. The constructor adds a
 * ZineImageView at zero size as the only child. onSizeChanged runs once the region's own size is
 * known; it computes the picture's width from the bitmap's proportions and applies it in a posted
 * runnable. destory frees the bitmap through that child.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import cn.prirator.yohogirl.model.RegionShowInfo;

/**
 * Scroll image region for a picture wider than its region: the picture fills the region's height
 * and scrolls sideways. Taps, presses and touches go to the picture, which carries the region
 * info as its tag like the region views do.
 */
public class ZineHorizontalScrollImage extends HorizontalScrollView {

	private final ZineImageView mImage;

	public ZineHorizontalScrollImage(Context context, RegionShowInfo regionInfo, String content,
			OnClickListener clickListener, OnLongClickListener longClickListener,
			OnTouchListener touchListener) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		// sized in onSizeChanged
		mImage = new ZineImageView(context, regionInfo, content, 0, 0, clickListener, longClickListener,
				touchListener);
		mImage.setTag(regionInfo);
		addView(mImage, new FrameLayout.LayoutParams(0, 0));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Bitmap bitmap = mImage.getBitmap();
		// A bitmap that could not be read (null) or has zero height leaves the child at 0×0, and
		// the check also keeps the division below from dividing by zero.
		if (bitmap != null && bitmap.getHeight() > 0) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImage.getLayoutParams();
			lp.height = h;
			// The width keeps the bitmap's proportions at height h and never drops below w, so the
			// picture always covers the region. For example, w=600, h=400 and a 1500×500 bitmap
			// give 400*1500/500 = 1200 pixels, which can scroll by 600. Integer division rounds
			// down.
			lp.width = Math.max(w, h * bitmap.getWidth() / bitmap.getHeight());
			// The params are applied on a later turn of the message loop, after the layout pass
			// that called onSizeChanged has finished.
			post(new Runnable() {
				@Override
				public void run() {
					// the scroll direction is measured without limit, so the picture asks for its length
					mImage.setMinimumWidth(lp.width);
					mImage.setLayoutParams(lp);
				}
			});
		}
	}

	public void destory() {
		mImage.destory();
	}
}
