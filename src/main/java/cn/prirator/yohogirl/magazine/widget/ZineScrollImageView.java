package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

/**
 * Scroll image region for a picture taller than its region: the picture fills the region's width
 * and scrolls up and down. Every touch on the region is also reported to the slide callback,
 * which turns sideways slides into section changes; that is why the page touch listener is not
 * put on it. Taps and presses go to the picture, which carries the region info as its tag.
 */
public class ZineScrollImageView extends ScrollView {

	public interface ScrollViewHorizontalSlideCallBack {
		void onHorizontalSlide(View view, MotionEvent event);
	}

	private final ImageView mImage;
	private final ScrollViewHorizontalSlideCallBack mCallBack;
	private Bitmap mBitmap;

	public ZineScrollImageView(Context context, RegionShowInfo regionInfo, String content,
			OnClickListener clickListener, OnLongClickListener longClickListener,
			OnTouchListener touchListener, ScrollViewHorizontalSlideCallBack callBack) {
		super(context);
		mCallBack = callBack;
		setVerticalScrollBarEnabled(false);
		mBitmap = PublicFunction.getBitMapFromFile(context, content);
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mImage.setImageBitmap(mBitmap);
		mImage.setTag(regionInfo);
		mImage.setOnClickListener(clickListener);
		mImage.setOnLongClickListener(longClickListener);
		addView(mImage, new FrameLayout.LayoutParams(0, 0));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCallBack != null) {
			mCallBack.onHorizontalSlide(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mBitmap != null && mBitmap.getWidth() > 0) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImage.getLayoutParams();
			lp.width = w;
			lp.height = Math.max(h, w * mBitmap.getHeight() / mBitmap.getWidth());
			post(new Runnable() {
				@Override
				public void run() {
					// the scroll direction is measured without limit, so the picture asks for its length
					mImage.setMinimumHeight(lp.height);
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
