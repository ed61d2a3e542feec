/*
 * Reads and sets brightness on the 0..255 scale through the activity window's screenBrightness
 * attribute, which is a fraction from 0 to 1. The static getLightness and setLightness work
 * without an instance. show builds the toast the first time it is called and reuses it afterwards.
 */
package cn.prirator.yohogirl.video.view;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirator.yohogirl.R;

/**
 * Brightness of the video page on the 0..255 scale of the system setting. Only this window's
 * brightness is changed, so the system setting itself stays as it is; show puts the level up as a
 * toast on the right edge.
 */
public class LightnessController {

	private Context context;
	/**
	 * The toast and its two views are created together on the first show; until then all three are
	 * null.
	 */
	private Toast toast;
	private VerticalSeekBar vsLightSeekBar;
	private TextView tvLightLength;

	public LightnessController(Context context) {
		this.context = context;
	}

	/**
	 * The window's own level when one was set, otherwise the system setting (255 when unreadable).
	 */
	public static float getLightness(Activity act) {
		float windowLevel = act.getWindow().getAttributes().screenBrightness;
		// A negative screenBrightness means the window leaves brightness to the system, so the
		// system setting is read instead.
		if (windowLevel >= 0) {
			return windowLevel * 255f;
		}
		// The system value comes back as it is stored and is not scaled.
		return Settings.System.getInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setLightness(Activity act, int value) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Values below 1 are raised to 1, so the window gets at least 1/255. For example, 0
		// becomes 1/255 and 255 becomes 1.0.
		lp.screenBrightness = Math.max(value, 1) / 255f;
		act.getWindow().setAttributes(lp);
	}

	public void show(int light) {
		if (toast == null) {
			toast = new Toast(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.light_seekbar, null);
			vsLightSeekBar = (VerticalSeekBar) layout.findViewById(R.id.vs_seekbar);
			tvLightLength = (TextView) layout.findViewById(R.id.tvSoundlengh);
			// The bar has the same 0..255 range as the values passed to show.
			vsLightSeekBar.setMax(255);
			toast.setView(layout);
			toast.setGravity(Gravity.RIGHT, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		vsLightSeekBar.setProgress(light);
		// Integer percent that rounds down: 128 gives 12800 / 255 = 50%.
		tvLightLength.setText(light * 100 / 255 + "%");
		toast.show();
	}
}
