/*
 * Scales sizes drawn for a 1920 x 1080 design to the real screen. getCurrentWindowMetrics stores
 * the density and the two screen sides in static fields, and the getCurrent* methods read them. It
 * has to run first, because with the defaults every size comes back unchanged (size * 1920 / 1920
 * * 160 / 160).
 */
package cn.prirator.yohogirl.video.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * MetricsUtil for the landscape video page: design sizes are pixels of a 1920 x 1080 screen held
 * sideways, so the width is the longer side. getCurrentWidthSize/getCurrentHeightSize give dp for
 * this screen; callers multiply by CURRENT_DENSITY / 160 to get pixels.
 */
public class LandSpaceMetricsUtil {

	public static final int DESIGN_WIDTH = 1920;
	public static final int DESIGN_HEIGHT = 1080;

	/** Screen density in dpi (160 = mdpi). */
	public static float CURRENT_DENSITY = 160;
	/** The longer side of the screen, in pixels. */
	public static float CURRENT_SCREEN_WIDTH = DESIGN_WIDTH;
	/** The shorter side of the screen, in pixels. */
	public static float CURRENT_SCREEN_HEIGHT = DESIGN_HEIGHT;

	/**
	 * Overwrites the shared static fields, so every later caller sees this window's metrics.
	 */
	public static void getCurrentWindowMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		CURRENT_DENSITY = dm.densityDpi;
		// max and min make the result the same whichever way the device is turned.
		CURRENT_SCREEN_WIDTH = Math.max(dm.widthPixels, dm.heightPixels);
		CURRENT_SCREEN_HEIGHT = Math.min(dm.widthPixels, dm.heightPixels);
	}

	public static float getCurrentWidthSize(int size) {
		// Scales to this screen, then turns pixels into dp: at 1280 x 720 and 320 dpi, size 96
		// gives 96 * 1280 / 1920 = 64 px, then 64 * 160 / 320 = 32 dp.
		return size * CURRENT_SCREEN_WIDTH / DESIGN_WIDTH * 160f / CURRENT_DENSITY;
	}

	public static float getCurrentHeightSize(int size) {
		return size * CURRENT_SCREEN_HEIGHT / DESIGN_HEIGHT * 160f / CURRENT_DENSITY;
	}

	/**
	 * A design text size as a TextView size in sp for this screen.
	 */
	public static float getCurrentTextSize(int size) {
		// Text follows the width scale, the same as horizontal sizes.
		return getCurrentWidthSize(size);
	}
}
