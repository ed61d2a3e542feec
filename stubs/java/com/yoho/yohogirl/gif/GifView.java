/*
 * Stand-in for the GIF view com.yoho.yohogirl.gif.GifView from a library not served by any
 * registry: a view that plays the GIF (or shows the still image) whose bytes setSource gets, at
 * the size setShowDimension asks for.
 */
package com.yoho.yohogirl.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import net.frakbot.imageviewex.GifFrames;

public class GifView extends View {

	private Movie movie;
	private Bitmap still;
	private long movieStart;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSource(byte[] bytes) {
		movie = null;
		still = null;
		if (bytes != null) {
			Movie decoded = GifFrames.decodeMovie(bytes);
			if (decoded != null && decoded.duration() > 0) {
				movie = decoded;
				movieStart = 0;
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			} else {
				still = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * The size in pixels the picture is drawn at.
	 */
	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth;
		int h = showHeight;
		if (w <= 0 || h <= 0) {
			if (movie != null) {
				w = movie.width();
				h = movie.height();
			} else if (still != null) {
				w = still.getWidth();
				h = still.getHeight();
			}
		}
		setMeasuredDimension(resolveSize(Math.max(w, 0), widthMeasureSpec),
				resolveSize(Math.max(h, 0), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			movie.setTime((int) ((now - movieStart) % movie.duration()));
			GifFrames.drawFitted(canvas, movie, getWidth(), getHeight());
			invalidate();
		} else if (still != null) {
			canvas.drawBitmap(still, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
