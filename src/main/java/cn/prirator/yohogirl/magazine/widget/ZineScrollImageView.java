/*
 * Vertical counterpart of the sideways scroll image. A ZineImageView is added at zero size. Once
 * onSizeChanged reports the region's size, the image gets the region's width and a height in
 * proportion to its bitmap. dispatchTouchEvent passes every event to the callback before normal
 * scrolling, so the callback sees whole gestures even when the ScrollView keeps them. destory
 * frees the picture through the child.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cn.prirator.yohogirl.model.RegionShowInfo;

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

	private final ZineImageView mImage;
	private final ScrollViewHorizontalSlideCallBack mCallBack;

	public ZineScrollImageView(Context context, RegionShowInfo regionInfo, String content,
			OnClickListener clickListener, OnLongClickListener longClickListener,
			OnTouchListener touchListener, ScrollViewHorizontalSlideCallBack callBack) {
		super(context);
		mCallBack = callBack;
		setVerticalScrollBarEnabled(false);
		// sized in onSizeChanged; no touch listener, see above
		mImage = new ZineImageView(context, regionInfo, content, 0, 0, clickListener, longClickListener,
				null);
		mImage.setTag(regionInfo);
		addView(mImage, new FrameLayout.LayoutParams(0, 0));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCallBack != null) {
			// The callback gets every event, down, move and up alike, including those the child
			// consumes. Whatever the callback does, the event still goes on to the ScrollView.
			mCallBack.onHorizontalSlide(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Bitmap bitmap = mImage.getBitmap();
		// A null or zero-width bitmap leaves the child at 0×0, and the check also avoids dividing
		// by zero below.
		if (bitmap != null && bitmap.getWidth() > 0) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImage.getLayoutParams();
			lp.width = w;
			// For example, w=400, h=600 and a 500×1500 bitmap give 400*1500/500 = 1200 pixels,
			// which can scroll by 600. A bitmap that would come out shorter than h still gets h,
			// so the region stays covered.
			lp.height = Math.max(h, w * bitmap.getHeight() / bitmap.getWidth());
			// The params are applied on a later turn of the message loop, after the layout pass
			// that called onSizeChanged has finished.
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
		mImage.destory();
	}
}
