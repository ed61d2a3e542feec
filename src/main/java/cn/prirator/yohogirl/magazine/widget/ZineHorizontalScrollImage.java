package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

/**
 * Scroll image region for a picture wider than its region: the picture fills the region's height
 * and scrolls sideways. Taps, presses and touches go to the picture, which carries the region
 * info as its tag like the region views do.
 */
public class ZineHorizontalScrollImage extends HorizontalScrollView {

	private final ImageView mImage;
	private Bitmap mBitmap;

	public ZineHorizontalScrollImage(Context context, RegionShowInfo regionInfo, String content,
			OnClickListener clickListener, OnLongClickListener longClickListener,
			OnTouchListener touchListener) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		mBitmap = PublicFunction.getBitMapFromFile(context, content);
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mImage.setImageBitmap(mBitmap);
		mImage.setTag(regionInfo);
		mImage.setOnClickListener(clickListener);
		mImage.setOnLongClickListener(longClickListener);
		mImage.setOnTouchListener(touchListener);
		addView(mImage, new FrameLayout.LayoutParams(0, 0));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mBitmap != null && mBitmap.getHeight() > 0) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImage.getLayoutParams();
			lp.height = h;
			lp.width = Math.max(w, h * mBitmap.getWidth() / mBitmap.getHeight());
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
		mImage.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}
}
