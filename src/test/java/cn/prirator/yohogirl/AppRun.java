/*
 * Walks the app screen by screen inside Robolectric. Each round builds the activity for the
 * current intent and moves time forward in steps until that activity starts another one. Along the
 * way it pictures the window and any dialog that is showing. The started intent names the next
 * activity class, and the walk ends when nothing is started within the watch time or the intent
 * names no class.
 */
package cn.prirator.yohogirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import cn.prirator.yohogirl.ui.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host of the README start command: it starts the stand-in server, gives the device an Android
 * id (the Application starts again with it), launches StartActivity as the launcher would, lets time
 * pass as the device would, creates each activity the app starts in turn, and writes a picture of
 * each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
	/** How long a screen is watched for the next activity it starts. */
	private static final long WATCH_MS = 20000;
	/**
	 * Step of the watch loop, so a screen watched for the full 20 s is checked 200 times.
	 */
	private static final long STEP_MS = 100;
	private final File dir = new File("target/screens");
	private int count;

	@Test
	public void run() throws Exception {
		StubServer.start();
		// The Application reads the Android id when it starts, so the id is stored first and
		// onCreate runs again to pick it up.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		RuntimeEnvironment.getApplication().onCreate();
		dir.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
		Class<? extends Activity> type = StartActivity.class;
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			String name = type.getSimpleName();
			// Cleared so the watch loop below runs; the loop stops as soon as the activity starts
			// another.
			intent = null;
			for (long t = 0; t < WATCH_MS && intent == null; t += STEP_MS) {
				pass(STEP_MS);
				if (t == 0) {
					picture(activity.getWindow().getDecorView(), name);
				}
				intent = shadowOf(activity).getNextStartedActivity();
			}
			// Taken again at the end, so both the first frame and the state after loading, or
			// after the timeout, are kept.
			picture(activity.getWindow().getDecorView(), name);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				picture(dialog.getWindow().getDecorView(), name + "_dialog");
			}
			if (intent != null) {
				System.out.println(name + " starts " + intent);
				// Without a component there is no class to build, so the walk stops at this
				// screen.
				if (intent.getComponent() == null) {
					break;
				}
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			}
		}
	}

	/** Lets time pass on the main thread, and as much on the background threads. */
	private void pass(long ms) throws InterruptedException {
		// The real sleep lets background threads such as network loads make progress while the
		// main looper's clock moves by the same amount.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void picture(View view, String name) throws Exception {
		// createBitmap rejects a zero width or height, so a view that is not laid out yet is
		// skipped rather than pictured.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		// Nothing draws the window here, so its drawing time is stale: set it to now, so that
		// running and finished animations are pictured as they stand.
		Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Numbered by capture order across the whole run; for example, the first picture becomes
		// 01_StartActivity.png.
		File file = new File(dir, String.format("%02d_%s.png", ++count, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + file);
	}
}
