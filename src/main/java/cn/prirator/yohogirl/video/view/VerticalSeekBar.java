/*
 * Turns a stock SeekBar upright by swapping width and height in measuring and sizing, rotating the
 * canvas before drawing, and reading touches along y. Touches go through trackTouch, which sets
 * the progress and reports it to the bar's own listener type.
 */
package cn.prirator.yohogirl.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is getMax(). It is drawn turned by
 * -90 degrees, takes its touches along the y axis, and reports to its own listener type, whose
 * calls carry this bar.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * Separate from SeekBar's own listener; only this one hears the touches handled below.
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Overloads SeekBar's setter, because the listener type is different.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed swapped, so the superclass lays its track out along the
		// view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar is measured as if lying flat, then the measured sides are swapped to stand it
		// up.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// After turning by -90 degrees the x axis points up; moving by -height along it shifts the
		// track back into the view, with progress 0 at the bottom edge.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// the bar is drawn turned, so its thumb is placed again for the new value
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar takes no touches, so they go on to the views below it.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mOnSeekBarChangeListener != null) {
				// Start is reported before the first value of the drag.
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			setPressed(true);
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the last value set by a move and reports no new one.
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every gesture on an enabled bar is consumed, including actions not listed above.
		return true;
	}

	/**
	 * Turns the touch height into a value: the bottom edge gives 0 and the top edge getMax().
	 */
	private void trackTouch(MotionEvent event) {
		// Example: height 200 with 10 px padding at the top and the bottom gives 180 px of track.
		// A touch at y 100 is 90 px above the bottom padding, so scale is 0.5, and with max 255
		// the progress is 127.
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		float y = getHeight() - getPaddingBottom() - event.getY();
		// Touches above or below the track are clamped to its ends; a track with no height gives
		// 0.
		float scale = available > 0 ? Math.max(0f, Math.min(1f, y / available)) : 0f;
		int progress = (int) (scale * getMax());
		setProgress(progress);
		if (mOnSeekBarChangeListener != null) {
			// The value is reported on every tracked event, even when it has not changed.
			mOnSeekBarChangeListener.onProgressChanged(this, progress, true);
		}
	}
}
