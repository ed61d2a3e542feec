/*
 * Shows a picture that is revealed from the left edge by a clip whose width follows mReveal. wipe
 * animates that fraction from its current value toward 1 or 0, storing each frame's value and
 * redrawing. onDraw clips to that fraction before ImageView draws. Attaching to a window opens the
 * picture, each click toggles it, and destory stops the animation and recycles the bitmap.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

/**
 * Scenario region with the wipe activity: its picture unrolls from left to right like a ribbon
 * when the page shows, and a tap rolls it up or out again.
 */
public class ZineISRView extends ImageView {

	private static final long WIPE_DURATION = 800;

	private Bitmap mBitmap;
	/**
	 * Fraction of the width shown, from 0 (hidden) to 1 (fully shown); only the animator's update
	 * listener writes it.
	 */
	private float mReveal = 0f;
	/**
	 * Target of the last wipe, so a click reverses it even halfway through.
	 */
	private boolean mOpen = false;
	private ValueAnimator mAnimator;

	public ZineISRView(Context context, RegionShowInfo regionInfo, String content, int width,
			int height) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		mBitmap = PublicFunction.getBitMapFromFile(context, content);
		setImageBitmap(mBitmap);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wipe(!mOpen);
			}
		});
	}

	private void wipe(boolean open) {
		mOpen = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starting from the current mReveal rather than 0 or 1 lets a reversal continue from where
		// the picture is. Cancelling the previous animator first stops two animators writing
		// mReveal at once. For example, a tap at 0.4 while opening animates 0.4 to 0 over the full
		// 800 ms.
		mAnimator = ValueAnimator.ofFloat(mReveal, open ? 1f : 0f);
		mAnimator.setDuration(WIPE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mReveal = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		wipe(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// With mReveal 0.25 on a view 400 pixels wide, only x from 0 to 100 is drawn.
		canvas.clipRect(0, 0, getWidth() * mReveal, getHeight());
		super.onDraw(canvas);
		canvas.restore();
	}

	public void destory() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		setImageBitmap(null);
		// The checks skip a bitmap that failed to load, and they let destory run a second time
		// without recycling twice.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}
}
