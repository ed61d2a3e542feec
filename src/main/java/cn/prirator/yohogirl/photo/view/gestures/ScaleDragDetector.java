/*
 * Turns raw touch events into scale, drag and fling callbacks for one listener. Every event goes
 * to the platform ScaleGestureDetector first, whose onScale forwards the factor and focus point.
 * The rest of onTouchEvent tracks the average point of all fingers: a down starts a
 * VelocityTracker, moves past the touch slop become drags, and a one-finger up after a drag may
 * become a fling. Up and cancel release the tracker. Drags are held back while a pinch is in
 * progress, but the last position still moves on.
 */
package cn.prirator.yohogirl.photo.view.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector over the platform's ScaleGestureDetector: two fingers report onScale, one finger
 * moving past the touch slop reports onDrag step by step, and a fast release reports onFling.
 */
public class ScaleDragDetector implements GestureDetector {

	private final ScaleGestureDetector mScaleDetector;
	private final float mTouchSlop;
	private final float mMinimumVelocity;
	private OnGestureListener mListener;
	private VelocityTracker mVelocityTracker;
	/**
	 * Averaged finger position that the next drag delta is measured from. Before the slop is
	 * passed it stays at the down point, so the slop test sees the whole distance moved since the
	 * down.
	 */
	private float mLastTouchX;
	private float mLastTouchY;
	private boolean mIsDragging;

	public ScaleDragDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scaleFactor = detector.getScaleFactor();
						// Returning false leaves the event unconsumed, so the platform detector
						// measures the next factor from its older span instead of from this
						// unusable one.
						if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
							return false;
						}
						if (mListener != null) {
							mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
						}
						return true;
					}
				});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		// the drag follows the average point of all fingers, so a pinch does not jump
		float x = 0, y = 0;
		int count = ev.getPointerCount();
		// On ACTION_POINTER_UP the lifting finger is still in the event. Its index is skipped so
		// the average covers only the fingers that remain. For example, fingers at x=100 and x=300
		// with index 1 lifting give x=100, not 200.
		final int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		for (int i = 0; i < count; i++) {
			if (i == skip) {
				continue;
			}
			x += ev.getX(i);
			y += ev.getY(i);
		}
		// Never zero: a pointer-up event always carries at least two pointers, so count - 1 is at
		// least 1.
		final int div = skip >= 0 ? count - 1 : count;
		x /= div;
		y /= div;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(ev);
			mLastTouchX = x;
			mLastTouchY = y;
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The average jumps when a finger joins or leaves. Resetting the origin here keeps
			// that jump from being reported as a drag.
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = x - mLastTouchX, dy = y - mLastTouchY;
			if (!mIsDragging) {
				// The slop test runs once per gesture. With a slop of 8, dx=6 and dy=8 give a
				// distance of 10, so dragging starts, and the first onDrag reports the full 6,8
				// including the slop.
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mIsDragging) {
				// While scaling, no drag is reported but the origin below still advances, so the
				// end of a pinch does not show up as one large drag.
				if (mListener != null && !mScaleDetector.isInProgress()) {
					mListener.onDrag(dx, dy);
				}
				mLastTouchX = x;
				mLastTouchY = y;
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A fling needs a drag that passed the slop and a final lift of the only finger;
			// lifting the last of several fingers is not a fling.
			if (mIsDragging && mVelocityTracker != null && count == 1) {
				mVelocityTracker.addMovement(ev);
				// 1000 gives pixels per second, the unit of the scaled minimum fling velocity it
				// is compared with.
				mVelocityTracker.computeCurrentVelocity(1000);
				final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
				if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
					// Passes the last averaged position and the velocity with both signs flipped.
					mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
				}
			}
			// fall through: the tracker is released on up and cancel alike
		case MotionEvent.ACTION_CANCEL:
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mIsDragging = false;
			break;
		}
		// Every event is consumed, so the view keeps getting the whole gesture.
		return true;
	}
}
