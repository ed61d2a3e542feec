/*
 * Stand-in for the open-source library view net.frakbot.imageviewex.ImageViewEx (not served by any
 * registry): an ImageView that shows the image or animated GIF whose bytes setSource gets.
 */
package net.frakbot.imageviewex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEx extends ImageView {

	private Movie movie;
	private long movieStart;

	public ImageViewEx(Context context) {
		super(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the picture in bytes: an animated GIF plays in a loop, any other image is shown still.
	 * Null or undecodable bytes clear the view.
	 */
	public void setSource(byte[] bytes) {
		movie = null;
		if (bytes == null) {
			setImageBitmap(null);
			return;
		}
		Movie decoded = GifFrames.decodeMovie(bytes);
		if (decoded != null && decoded.duration() > 0) {
			movie = decoded;
			movieStart = 0;
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			setImageDrawable(null);
			requestLayout();
			invalidate();
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			setImageBitmap(bitmap);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		movie = null;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		movie.setTime((int) ((now - movieStart) % movie.duration()));
		GifFrames.drawFitted(canvas, movie, getWidth(), getHeight());
		invalidate();
	}
}
