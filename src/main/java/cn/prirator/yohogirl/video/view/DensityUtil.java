/*
 * Reads the display metrics of the context's resources to give the screen width and height in
 * pixels, as the screen is held now, and to turn dp values into pixels by the density.
 */
package cn.prirator.yohogirl.video.view;

import android.content.Context;

/**
 * Sizes of the screen as it is held now, in pixels, and dp to pixel conversion.
 */
public class DensityUtil {

	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
