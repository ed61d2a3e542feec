/*
 * Keeps mOffset as the orbit's position and derives each picture's angle from it on every draw.
 * Touch moves change mOffset directly, and a release animates it with a ValueAnimator to a whole
 * number. The bitmaps come from ZineGSFView.addPictures and belong to this view until destory
 * recycles them.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.prirator.yohogirl.model.RegionShowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Gallery region with the 3D wall style: the pictures of resList stand on an elliptic orbit, the
 * front one largest and the ones behind smaller and dimmer. Dragging sideways turns the orbit; on
 * release (or on a tap, which turns one step) the nearest picture comes to the front.
 */
public class ZineEllipticorbitView extends View {

	private final ArrayList<Bitmap> mImages = new ArrayList<Bitmap>();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();
	/** Orbit turn, in pictures: 0 puts picture 0 in front, 1 picture 1. */
	private float mOffset = 0f;
	private float mLastX;
	private float mDownX;
	private ValueAnimator mAnimator;

	public ZineEllipticorbitView(Context context, RegionShowInfo regionInfo) {
		super(context);
		ZineGSFView.addPictures(context, regionInfo, mImages);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int count = mImages.size();
		if (count == 0) {
			return;
		}
		// Boxed indexes, because Arrays.sort with a Comparator only works on objects.
		Integer[] order = new Integer[count];
		final double[] depth = new double[count];
		for (int i = 0; i < count; i++) {
			order[i] = i;
			// The cosine is 1 for the picture at the front (angle 0) and -1 for the one directly
			// behind.
			depth[i] = Math.cos(angle(i));
		}
		// back to front
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				// Ascending depth puts the back pictures first, so nearer ones are drawn over
				// them.
				return Double.compare(depth[a], depth[b]);
			}
		});
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Pictures swing at most a third of the width to either side of the centre.
		float radius = getWidth() / 3f;
		for (int k = 0; k < count; k++) {
			int i = order[k];
			// Scale runs from 0.4 at the back (depth -1) to 1.0 at the front (depth 1).
			float scale = (float) (0.4 + 0.3 * (depth[i] + 1));
			Bitmap bm = mImages.get(i);
			float h = getHeight() * 0.8f * scale;
			// Width keeps the bitmap's aspect ratio; a bitmap with zero height is drawn square.
			float w = bm.getHeight() > 0 ? h * bm.getWidth() / bm.getHeight() : h;
			float x = cx + (float) (radius * Math.sin(angle(i)));
			mRect.set(x - w / 2, cy - h / 2, x + w / 2, cy + h / 2);
			// Alpha runs from 127 at the back (255 × 0.5, truncated) to 255 at the front.
			mPaint.setAlpha((int) (255 * (0.5 + 0.25 * (depth[i] + 1))));
			canvas.drawBitmap(bm, null, mRect, mPaint);
		}
	}

	private double angle(int i) {
		// With 4 pictures and offset 0.5, picture 0 sits at -π/4 (left) and picture 1 at +π/4
		// (right), both at the same depth.
		return 2 * Math.PI * (i - mOffset) / mImages.size();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With fewer than two pictures there is nothing to turn, so touches get the default
		// handling.
		if (mImages.size() < 2) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				mDownX = mLastX = event.getX();
				// Keeps parents from intercepting for the rest of the gesture, so a sideways drag
				// inside a scrolling page stays here.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// With width 1000 and 4 pictures, a 500 px drag to the right lowers mOffset by 1,
				// bringing the previous picture (wrapping to the last) to the front.
				mOffset -= (event.getX() - mLastX) * mImages.size() / (2f * Math.max(1, getWidth()));
				mLastX = event.getX();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Rounding brings the nearest picture to the front.
				float target = Math.round(mOffset);
				// A release under 10 px from the down point counts as a tap and turns one step to
				// the next picture.
				if (Math.abs(event.getX() - mDownX) < 10) {
					target = Math.round(mOffset) + 1;
				}
				turnTo(target);
				break;
			default:
				break;
		}
		return true;
	}

	private void turnTo(float target) {
		// mOffset is never wrapped; because sine and cosine repeat, any whole offset shows the
		// same layout as that value modulo the picture count.
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	public void destory() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		for (int i = 0; i < mImages.size(); i++) {
			// After this onDraw draws nothing, since the list is empty.
			mImages.get(i).recycle();
		}
		mImages.clear();
	}
}
