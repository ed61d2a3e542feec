/*
 * Part of the stand-in for the open-source library net.frakbot.imageviewex (not served by any
 * registry): GIF decoding and drawing shared by the stand-in GIF views.
 */
package net.frakbot.imageviewex;

import android.graphics.Canvas;
import android.graphics.Movie;

public class GifFrames {

	/**
	 * The bytes as a Movie, or null when they are no animation the platform can decode.
	 */
	public static Movie decodeMovie(byte[] bytes) {
		try {
			return Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Draws the movie's current frame scaled to fit width x height, centred.
	 */
	public static void drawFitted(Canvas canvas, Movie movie, int width, int height) {
		int mw = Math.max(1, movie.width());
		int mh = Math.max(1, movie.height());
		float scale = Math.min(width / (float) mw, height / (float) mh);
		if (scale <= 0) {
			scale = 1;
		}
		canvas.save();
		canvas.translate((width - mw * scale) / 2f, (height - mh * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}
}
