/*
 * Loads the bitmap at content once in the constructor through PublicFunction, shows it stretched
 * with FIT_XY, and wires the three listeners it is given. The scroll regions read getBitmap to
 * size this view. destory detaches the bitmap and recycles it.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

/**
 * Image region: the picture at content (its path in the idf) stretched over the region. The
 * scroll image regions (ZineScrollImageView, ZineHorizontalScrollImage) scroll one as their
 * picture.
 */
public class ZineImageView extends ImageView {

	private Bitmap mBitmap;

	public ZineImageView(Context context, RegionShowInfo regionInfo, String content, int width,
			int height, OnClickListener clickListener, OnLongClickListener longClickListener,
			OnTouchListener touchListener) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		mBitmap = PublicFunction.getBitMapFromFile(context, content);
		setImageBitmap(mBitmap);
		setOnClickListener(clickListener);
		setOnLongClickListener(longClickListener);
		setOnTouchListener(touchListener);
	}

	/**
	 * The picture shown; null when it could not be read, or once destroyed.
	 */
	Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Frees the picture when the page is destroyed.
	 */
	public void destory() {
		// The bitmap is detached before it is recycled, so the view never draws a recycled bitmap.
		setImageBitmap(null);
		// A null bitmap covers a picture that failed to load, and the isRecycled check lets
		// destory run twice.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}
}
