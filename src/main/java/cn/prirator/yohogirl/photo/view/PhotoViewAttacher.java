/*
 * Keeps two matrices: mBaseMatrix fits the drawable into the view, mSuppMatrix holds the user's
 * zoom and pan, and the view draws their product. onTouch feeds each event to a ScaleDragDetector,
 * whose drag, fling and scale callbacks edit mSuppMatrix, and to a platform GestureDetector for
 * taps and long press. After every edit checkMatrixBounds pulls mSuppMatrix back into range and
 * records the horizontal edge reached, which onDrag then reads. Layout changes and update()
 * rebuild the base and clear the zoom.
 */
package cn.prirator.yohogirl.photo.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import cn.prirator.yohogirl.mapview.SDK16;
import cn.prirator.yohogirl.photo.view.gestures.GestureDetector;
import cn.prirator.yohogirl.photo.view.gestures.OnGestureListener;
import cn.prirator.yohogirl.photo.view.gestures.ScaleDragDetector;

/**
 * Makes a plain ImageView zoomable: pinch between the min and max scale, drag and fling a zoomed
 * picture, double tap to step min -> mid -> max -> min, a single tap on the picture reported as
 * ratios (0..1) of its shown rect, and a long press handed to the given listener. The picture is
 * first fitted into the view (fit centre); update() fits it again after the drawable changed.
 * While the picture is not zoomed, or is dragged against an edge, the parent (a ViewPager) may
 * take the touch, so paging still works.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * With these defaults a double tap goes 1, 1.75, 3, then back to 1.
	 */
	public static final float DEFAULT_MAX_SCALE = 3.0f;
	public static final float DEFAULT_MID_SCALE = 1.75f;
	public static final float DEFAULT_MIN_SCALE = 1.0f;

	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;

	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * getDrawMatrix rebuilds this one object on every call, so the matrix it returns must not be
	 * kept.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Holds the zoom and pan applied after the fit, in view pixels, and is reset whenever the base
	 * is rebuilt.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Every getDisplayRect call returns this same object, so a rect handed out changes on the next
	 * call.
	 */
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private OnPhotoTapListener mPhotoTapListener;
	private OnMatrixChangedListener mMatrixChangeListener;
	private View.OnLongClickListener mLongClickListener;
	private OnTouchListener mTouchListener;

	private int mScrollEdge = EDGE_BOTH;
	/**
	 * Both stay 0 until the first layout, so that layout always triggers a fit.
	 */
	private int mViewWidth, mViewHeight;
	private FlingRunnable mCurrentFlingRunnable;

	public interface OnPhotoTapListener {
		/**
		 * x and y are where the tap fell, as ratios of the shown picture: 0.5, 0.5 is its centre.
		 */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	/**
	 * Hears of each touch that starts on the picture, before it is handled (e.g. to close a popup
	 * laid over it).
	 */
	public interface OnTouchListener {
		void onTouch();
	}

	/**
	 * The scale type is set to MATRIX before update(), since ImageView applies setImageMatrix only
	 * in that mode. If the view has no size yet, the first onGlobalLayout does the fit.
	 */
	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing before adding keeps exactly one layout registration after the view is
				// attached again.
				v.getViewTreeObserver().removeGlobalOnLayoutListener(PhotoViewAttacher.this);
				v.getViewTreeObserver().addOnGlobalLayoutListener(PhotoViewAttacher.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(PhotoViewAttacher.this);
			}
		});
		imageView.setScaleType(ScaleType.MATRIX);
		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						if (mLongClickListener != null) {
							mLongClickListener.onLongClick(mImageView);
						}
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// For example, a rect with left 100 and width 400 and a tap at x 300 give
						// (300 - 100) / 400 = 0.5. Taps outside the picture return false.
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null
								&& rect.contains(e.getX(), e.getY())) {
							mPhotoTapListener.onPhotoTap(mImageView,
									(e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Assumes min <= mid <= max, so the target always passes setScale's range
						// test. The jump happens at once, about the tapped point.
						float scale = getScale();
						float target;
						if (scale < mMidScale) {
							target = mMidScale;
						} else if (scale < mMaxScale) {
							target = mMaxScale;
						} else {
							target = mMinScale;
						}
						setScale(target, e.getX(), e.getY());
						return true;
					}
				});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public void setOnTouchListener(OnTouchListener listener) {
		mTouchListener = listener;
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	/**
	 * The zoom on top of the fitted picture: 1 when not zoomed.
	 */
	public float getScale() {
		// sqrt(scaleX² + skewY²) gives the zoom even when the matrix is rotated. The fit is left
		// out, so 2 means twice the fitted size.
		mSuppMatrix.getValues(mMatrixValues);
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	/**
	 * Where the picture is drawn, in view coordinates, or null while there is no drawable.
	 */
	public RectF getDisplayRect() {
		// The bounds correction runs first, so the rect reflects the corrected mSuppMatrix.
		checkMatrixBounds();
		return getDisplayRect(getDrawMatrix());
	}

	/**
	 * Fits the current drawable into the view again and drops any zoom. Call it after the image
	 * view got a new picture.
	 */
	public void update() {
		// Stops a running fling so it cannot pan the newly fitted picture.
		cancelFling();
		updateBaseMatrix(mImageView.getDrawable());
	}

	public void setScale(float scale, float focalX, float focalY) {
		if (scale < mMinScale || scale > mMaxScale) {
			return;
		}
		// Dividing the target by the current scale reaches the target in one step: going from 1.75
		// to 3 gives a factor of about 1.71, applied about the focal point.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves the touch unconsumed when there is no picture.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// the parent keeps its hands off until a drag reaches an edge
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
			if (mTouchListener != null) {
				mTouchListener.onTouch();
			}
		}
		// Both detectors see every event, but only the scale-drag result decides whether the touch
		// is consumed.
		boolean handled = mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		// Comparing getAction() without a mask matches only the last finger's up. With min 1, a
		// release at 0.7 rescales by 1 / 0.7 ≈ 1.43 about the picture centre.
		if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				&& getScale() < mMinScale) {
			// a pinch below the smallest scale springs back to it
			RectF rect = getDisplayRect();
			if (rect != null) {
				setScale(mMinScale, rect.centerX(), rect.centerY());
			}
		}
		return handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		// This check also refreshes mScrollEdge for the test below.
		checkAndDisplayMatrix();
		// At EDGE_LEFT a drag with dx 5 releases the parent, while one with dx 0.5 does not.
		ViewParent parent = mImageView.getParent();
		// at an edge (or not zoomed at all) a further drag that way belongs to the pager
		if (parent != null && (mScrollEdge == EDGE_BOTH
				|| (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		mCurrentFlingRunnable = new FlingRunnable();
		if (mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY)) {
			SDK16.postOnAnimation(mImageView, mCurrentFlingRunnable);
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Both tests use the scale from before the step: growth is allowed only below max and
		// shrinking only above half of min. With min 1, a pinch therefore reaches about 0.5 before
		// onTouch springs it back.
		if ((scale < mMaxScale || scaleFactor < 1f) && (scale > mMinScale / 2 || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public void onGlobalLayout() {
		// a new view size means the picture is fitted again
		if (mImageView.getWidth() != mViewWidth || mImageView.getHeight() != mViewHeight) {
			mViewWidth = mImageView.getWidth();
			mViewHeight = mImageView.getHeight();
			updateBaseMatrix(mImageView.getDrawable());
		}
	}

	private Matrix getDrawMatrix() {
		// postConcat applies mSuppMatrix after the fit, so its offsets and focal points are in
		// view pixels.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// For example, a 1000×500 intrinsic size, scaled by 0.4 and shifted 300 down, maps to
		// 0,300 to 400,500.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds()) {
			mImageView.setImageMatrix(getDrawMatrix());
			if (mMatrixChangeListener != null) {
				RectF rect = getDisplayRect(getDrawMatrix());
				if (rect != null) {
					mMatrixChangeListener.onMatrixChanged(rect);
				}
			}
		}
	}

	/**
	 * Pulls the picture back so it never leaves a gap at an edge while it is larger than the view,
	 * and centres it on an axis where it is smaller. Also notes which edge was reached.
	 */
	private boolean checkMatrixBounds() {
		// For example, in a view 800 high, a picture 600 high with its top at 50 moves by (800 -
		// 600) / 2 - 50 = 50 to sit centred. One 1200 high with its top at 30 moves by -30.
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		final float height = rect.height(), width = rect.width();
		final int viewHeight = mImageView.getHeight(), viewWidth = mImageView.getWidth();
		float deltaX = 0, deltaY = 0;
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		// A picture flush with the left or right side records that edge, and one overhanging both
		// sides records EDGE_NONE.
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			mScrollEdge = EDGE_LEFT;
			deltaX = -rect.left;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	private void updateBaseMatrix(Drawable d) {
		// Clearing both matrices drops any zoom, and a null drawable leaves the identity.
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		if (d == null) {
			return;
		}
		final float viewWidth = mImageView.getWidth(), viewHeight = mImageView.getHeight();
		final int drawableWidth = d.getIntrinsicWidth(), drawableHeight = d.getIntrinsicHeight();
		// Any zero size, such as before layout, skips the fit until onGlobalLayout tries again.
		// CENTER keeps the aspect ratio: 1000×500 into 400×800 scales by min(0.4, 1.6) = 0.4 and
		// centres the result 300 down.
		if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void cancelFling() {
		if (mCurrentFlingRunnable != null) {
			// forceFinished makes the runnable's next frame end its repost loop, and clearing the
			// field makes repeated calls no-ops.
			mCurrentFlingRunnable.cancel();
			mCurrentFlingRunnable = null;
		}
	}

	private class FlingRunnable implements Runnable {
		private final OverScroller mScroller = new OverScroller(mImageView.getContext());
		private int mCurrentX, mCurrentY;

		boolean fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return false;
			}
			final int viewWidth = mImageView.getWidth(), viewHeight = mImageView.getHeight();
			// Scroller positions are the negated rect offsets, so rect.left -150 gives startX 150.
			// A picture 1200 wide in a 400 view scrolls between 0 and 800, while an axis that fits
			// stays at its start.
			final int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
			int minX = startX, maxX = startX, minY = startY, maxY = startY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			mCurrentX = startX;
			mCurrentY = startY;
			if (startX == maxX && startY == maxY) {
				return false;
			}
			mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			return true;
		}

		void cancel() {
			mScroller.forceFinished(true);
		}

		@Override
		public void run() {
			if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
				return;
			}
			final int newX = mScroller.getCurrX(), newY = mScroller.getCurrY();
			// Moving from 150 to 170 shifts the picture left, so the translation is 150 - 170 =
			// -20.
			mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
			checkAndDisplayMatrix();
			mCurrentX = newX;
			mCurrentY = newY;
			SDK16.postOnAnimation(mImageView, this);
		}
	}
}
