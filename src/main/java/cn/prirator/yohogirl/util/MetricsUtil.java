/*
 * Keeps the current screen's size and density in static fields and scales design sizes from a 1080
 * x 1920 portrait layout to this screen, either as dp values or straight into a view's layout
 * params. The static block fills the fields from the system display, and getCurrentWindowMetrics
 * refreshes them from a window. Every scaling method reads the fields at call time. It also
 * normalises full-width text, detects Chinese characters, picks channel colours and title fonts,
 * and returns resources in a chosen language.
 */
package cn.prirator.yohogirl.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.prirator.yohogirl.R;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Screen adaptation. Sizes in the layouts' code are design sizes: pixels on a 1080 x 1920 portrait
 * screen. getCurrentWidthSize/getCurrentHeightSize turn a design size into dp for the current
 * screen, so callers multiply the result by CURRENT_DENSITY / 160 to get pixels; the design width
 * 1080 then gives the full screen width. Dimens that hold design sizes are written in px.
 */
public class MetricsUtil {

	public static final int DESIGN_WIDTH = 1080;
	public static final int DESIGN_HEIGHT = 1920;

	/** Screen density in dpi (160 = mdpi). */
	public static float CURRENT_DENSITY;
	/** Width of the screen held upright, in pixels (the shorter side). */
	public static float CURRENT_SCREEN_WIDTH;
	/** Height of the screen held upright, in pixels (the longer side, without the navigation bar). */
	public static float CURRENT_SCREEN_HEIGHT;

	static {
		// The display as the system reports it, until a screen reads its window's metrics.
		setMetrics(Resources.getSystem().getDisplayMetrics());
	}

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * Reads the display's size and density into CURRENT_SCREEN_WIDTH/HEIGHT and CURRENT_DENSITY.
	 */
	public static void getCurrentWindowMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		setMetrics(dm);
	}

	/**
	 * Min and max make the fields independent of orientation: a 1920 x 1080 landscape reading
	 * still gives width 1080 and height 1920.
	 */
	private static void setMetrics(DisplayMetrics dm) {
		CURRENT_DENSITY = dm.densityDpi;
		CURRENT_SCREEN_WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
		CURRENT_SCREEN_HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * A design width in dp for this screen.
	 */
	public static float getCurrentWidthSize(int size) {
		// Example: on a 720-pixel-wide 320-dpi screen, 540 gives 540 * 720 / 1080 * 160 / 320 =
		// 180 dp. That is 360 pixels, half the width, just as 540 is half of 1080.
		return size * CURRENT_SCREEN_WIDTH / DESIGN_WIDTH * 160f / CURRENT_DENSITY;
	}

	/**
	 * A design height in dp for this screen.
	 */
	public static float getCurrentHeightSize(int size) {
		// The height ratio is applied on its own, so on a screen of another aspect ratio heights
		// and widths scale by different factors.
		return size * CURRENT_SCREEN_HEIGHT / DESIGN_HEIGHT * 160f / CURRENT_DENSITY;
	}

	/**
	 * A design text size (pixels on the design screen) as a TextView size in sp for this screen.
	 */
	public static float getCurrentTextSize(int size) {
		// Text is scaled by width only, so it keeps its share of the screen width. Because the
		// result is used as sp, the user's font scale enlarges it further.
		return getCurrentWidthSize(size);
	}

	/**
	 * Sets the view's width to a design width (pixels on the design screen) scaled to this screen.
	 */
	public static void setWidthLayoutParams(View view, int width) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Multiplying by density / 160 turns the dp back into pixels, so the result is the design
		// width times the screen width / 1080, truncated toward zero.
		layoutParams.width = (int) (getCurrentWidthSize(width) * CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Sets the view's height to a design height (pixels on the design screen) scaled to this screen.
	 */
	public static void setHeightLayoutParams(View view, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int) (getCurrentHeightSize(height) * CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		// Margins are taken as pixels and are not scaled; a view whose params carry no margins is
		// left unchanged.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.setMargins(left, top, right, bottom);
			// requestLayout is needed because the params object is changed in place rather than
			// set again.
			view.requestLayout();
		}
	}

	/**
	 * Turns full-width letters, digits, signs and spaces into their plain forms, which the titles'
	 * Latin fonts can draw. Null gives "".
	 */
	public static String AdaptationString(String str) {
		if (str == null) {
			return "";
		}
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	public static boolean isContainChinese(String str) {
		// find looks for one such character anywhere; null or an empty string gives false.
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * The colour resource of a channel: its id or one of its sub-channel ids. Unknown ids give the
	 * home colour.
	 */
	private static int getChannelColor(String channelId) {
		// Calling equals on the literal lets a null id fall through to the home colour.
		if ("302".equals(channelId)) {
			return R.color.channel_fashion;
		} else if ("303".equals(channelId)) {
			return R.color.channel_beauty;
		} else if ("304".equals(channelId)) {
			return R.color.channel_sports;
		} else if ("306".equals(channelId)) {
			return R.color.channel_lifestyle;
		} else if ("308".equals(channelId)) {
			return R.color.channel_magazine;
		} else if ("309".equals(channelId) || "310".equals(channelId) || "104".equals(channelId)
				|| "108001001".equals(channelId) || "108001002".equals(channelId) || "108001003".equals(channelId)) {
			return R.color.channel_video;
		}
		return R.color.channel_home;
	}

	/**
	 * Colours a list item's title and subtitle in the channel's colour.
	 */
	public static void changeFlowTextColor(Context context, TextView title, TextView subTitle, String channelId) {
		// The colour is resolved once and both views get the same value.
		int color = context.getResources().getColor(getChannelColor(channelId));
		title.setTextColor(color);
		subTitle.setTextColor(color);
	}

	/**
	 * Sets a title's Latin font by channel: fashion and video titles use the bold gothic face,
	 * the other channels Futura.
	 */
	public static void changTextStyle(Context context, TextView title, String channelId) {
		// Only the ids "302" and "309" choose the gothic face; any other id, including a
		// sub-channel id or null, gets Futura.
		String font = "302".equals(channelId) || "309".equals(channelId) ? "fonts/Trade_Gothic_Bold_2.ttf"
				: "fonts/Futura-Md-BT.ttf";
		// A new Typeface is built from the asset on every call.
		title.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
	}

	/**
	 * The app's resources in the language of a country code: CN gives simplified Chinese, TW and HK
	 * traditional Chinese, any other code English. A null code gives the resources as they are.
	 */
	public static Resources chooseLanguage(Context context, String countryCode) {
		if (countryCode == null) {
			return context.getResources();
		}
		Locale locale;
		if ("CN".equals(countryCode)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("TW".equals(countryCode) || "HK".equals(countryCode)) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = Locale.ENGLISH;
		}
		// The configuration is copied, so the context's own resources and locale stay unchanged;
		// the returned Resources belong to a new configuration context.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config).getResources();
	}
}
