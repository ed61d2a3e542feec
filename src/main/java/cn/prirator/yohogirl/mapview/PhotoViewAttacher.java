/*
 * Extends the photo.view attacher and keeps the image view it wraps, so cleanup can detach from it
 * later. onTouch reports only the first event of each gesture to the extra listener, then hands
 * every event to the base class. zoomTo passes straight through to setScale.
 */
package cn.prirator.yohogirl.mapview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The zoomable picture of photo.view.PhotoViewAttacher, with what the shop map adds: a listener
 * told whenever the map is touched, a zoom to a given scale around a point, and cleanup() that
 * lets go of the image view when the screen closes.
 */
public class PhotoViewAttacher extends cn.prirator.yohogirl.photo.view.PhotoViewAttacher {

	public interface OnTouchListener {
		void onTouch();
	}

	private ImageView mImageView;
	private OnTouchListener mOnTouchListener;

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
		mImageView = imageView;
	}

	public void setOnTouchListener(OnTouchListener listener) {
		mOnTouchListener = listener;
	}

	/**
	 * Zooms the picture to the given scale (as getScale() counts it) around focalX, focalY.
	 */
	public void zoomTo(float scale, float focalX, float focalY) {
		setScale(scale, focalX, focalY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Only ACTION_DOWN is reported, so a drag or pinch calls the listener once, not on every
		// move.
		if (mOnTouchListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			mOnTouchListener.onTouch();
		}
		return super.onTouch(v, ev);
	}

	/**
	 * Drops the listeners and detaches from the image view; the attacher is not used afterwards.
	 */
	public void cleanup() {
		// A second call returns here, because the first call sets mImageView to null.
		if (mImageView == null) {
			return;
		}
		// Removes this attacher from the view's tree as a layout listener and from the view as its
		// touch listener, so the view no longer calls into it.
		mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		mImageView.setOnTouchListener(null);
		setOnMatrixChangeListener(null);
		setOnPhotoTapListener(null);
		setOnLongClickListener(null);
		mOnTouchListener = null;
		mImageView = null;
	}
}
