/*
 * Checks the Application's start-up in a single test. First it asserts the statics that the
 * Application sets when Robolectric creates it from the manifest. Then it stores device ids and a
 * language, calls onCreate again, and asserts the device id, the locale and the eight
 * comma-separated user agent fields.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The manifest's Application starts (image loader, files dir, system language). Started again
	 * on a device with ids and a language saved in the preferences, it takes the device id, signs
	 * the user agent with it and sets the app's locale.
	 */
	@Test
	public void applicationStartsFromManifest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof YohoBoyApplcation);
		assertSame(app, YohoBoyApplcation.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(ImageLoader.getInstance().getDiskCache());
		// No external storage is mounted under Robolectric, so the cache goes to the files dir.
		assertEquals(app.getFilesDir().getAbsolutePath() + "/", ConfigManager.CACHE_FILE_DIR);
		// With no language saved, the value follows the system locale, en_US here.
		assertEquals("en_US", YohoBoyApplcation.LANGUAGE);

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("359881030314356");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The language must be in the preferences before onCreate runs again, because it is read
		// at start-up.
		app.getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE).edit()
				.putString("yohoboyLanguage", "zh-Hant").commit();
		app.onCreate();
		// The telephony device id followed directly by the Android id, with no separator between
		// them.
		assertEquals("359881030314356" + "9774d56d682e549c", YohoBoyApplcation.DEVICEID);
		assertEquals("zh-Hant", YohoBoyApplcation.LANGUAGE);
		assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);

		String[] agent = YohoBoyApplcation.USER_AGENT.split(",");
		assertEquals(8, agent.length);
		assertEquals(YohoBoyApplcation.DEVICEID, agent[0]);
		// Field 1 is a time in seconds, allowed to differ by under 60 s from the clock at the time
		// of the check.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(agent[1])) < 60);
		// Field 2 is recomputed as the MD5 of id, time and key joined by underscores. %032x keeps
		// the leading zeros that BigInteger would drop, giving 32 lowercase hex digits.
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((agent[0] + "_" + agent[1] + "_CHECKSUM_KEY_PLACEHOLDER").getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), agent[2]);
		assertEquals(Build.MODEL, agent[3]);
		// Width is the shorter side, so the size string always reads portrait-first.
		assertTrue(YohoBoyApplcation.SCREEN_W > 0 && YohoBoyApplcation.SCREEN_W <= YohoBoyApplcation.SCREEN_H);
		assertEquals(YohoBoyApplcation.SCREEN_W + "x" + YohoBoyApplcation.SCREEN_H, agent[4]);
		assertEquals("Android " + Build.VERSION.RELEASE, agent[5]);
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals(app.getString(R.string.app_name) + " " + version, agent[6]);
		assertEquals("+8", agent[7]);
	}
}
