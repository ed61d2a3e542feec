/*
 * Drives the settings screen and the screens it opens against StubServer, and checks both what the
 * screen shows and what reached the server or the preferences. open goes through the side menu;
 * shown builds any started activity from its intent and, for SettingActivity, waits until the main
 * scroll view is visible, which marks the settings as loaded. Server-side values are read through
 * SettingMananger's singleton. Two tests edit or read the stub's JSON data directly. device runs
 * before every test, so each one starts with the same Android id and a freshly set up image
 * loader, and waitFor pumps the main looper while background requests finish.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirator.yohogirl.controller.SettingMananger;
import cn.prirator.yohogirl.model.SettingInfo;
import cn.prirator.yohogirl.ui.AboutActivity;
import cn.prirator.yohogirl.ui.AttentionActivity;
import cn.prirator.yohogirl.ui.FeedBackActivity;
import cn.prirator.yohogirl.ui.PushStateActivity;
import cn.prirator.yohogirl.ui.SettingActivity;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.UpdateDialog;
import cn.prirator.yohogirl.ui.WebViewActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** Settings, opened from the side menu, and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public MainScreens screens = new MainScreens();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * The device has an Android id, which the app sends as its udid. The app starts again with it
	 * (and so sets up the image loader, a process-wide one, for this test's files).
	 */
	@Before
	public void device() {
		Application app = RuntimeEnvironment.getApplication();
		// Written before app.onCreate below, so the restarted app reads this id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The loader has to be destroyed before onCreate sets it up again.
		ImageLoader.getInstance().destroy();
		app.onCreate();
	}

	private SettingActivity open() throws Exception {
		SlideMenuActivity menu = screens.open(null).get();
		menu.findViewById(R.id.home_set_image).performClick();
		// The menu click only records the intent; shown asserts where it leads and builds that
		// activity.
		return shown(SettingActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	private static <T extends Activity> T shown(Class<T> type, Intent intent) throws Exception {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		final T activity = Robolectric.buildActivity(type, intent).setup().get();
		if (activity instanceof SettingActivity) {
			// Only the settings screen waits; other activities are returned as soon as they are
			// set up.
			waitFor(() -> activity.findViewById(R.id.sv_Main).getVisibility() == View.VISIBLE);
		}
		return activity;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		return shown(type, shadowOf(from).getNextStartedActivity());
	}

	/** The settings the server keeps for this device. */
	private static SettingInfo setting() {
		return SettingMananger.getInstance().getSetting().getInfo();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.actionbar_left_title_text)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, while background tasks go on (10 s at most). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 passes of idle plus a 50 ms sleep give about ten seconds before the test fails with
		// "timed out".
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The alert switch shows the server's value and sets sound and vibration there together. */
	@Test
	public void alertSwitchIsSavedOnTheServer() throws Exception {
		SettingActivity settings = open();
		CheckBox sound = (CheckBox) settings.findViewById(R.id.sw_issound);
		// The value is 0 or 1, and the switch is checked exactly when it is 1.
		final int before = setting().getPushSound();
		assertEquals(before == 1, sound.isChecked());
		// a tap more than half a second after the last change of the switch (the load's)
		Thread.sleep(600);
		sound.performClick();
		// Waits until the server holds the flipped sound value.
		waitFor(() -> setting().getPushSound() != before);
		// The one tap flips vibration as well, to the same value: with before = 1 both become 0.
		assertEquals(1 - before, setting().getPushShock());
	}

	/** Auto-download and the two push categories go to the preferences and to the server. */
	@Test
	public void autoDownloadAndPushCategoriesAreKeptAndSent() throws Exception {
		SettingActivity settings = open();
		// This is the preferences file the settings screen writes the push choices to.
		final SharedPreferences prefs = settings.getSharedPreferences(ConfigManager.pushStatePrefrenceString, Context.MODE_PRIVATE);
		CheckBox download = (CheckBox) settings.findViewById(R.id.sw_isdownload);
		// Waits until loading has written the auto-download key, so the checkbox already shows the
		// loaded value.
		waitFor(() -> prefs.contains(ConfigManager.pushAutoDownload));
		String before = SettingMananger.getInstance().getPushState().getPushAutoDownLoad();
		assertEquals("1".equals(before), download.isChecked());
		download.performClick();
		// Anything other than "1" counts as off, so after is the opposite value as a string: "1"
		// becomes "0", and everything else becomes "1".
		final String after = "1".equals(before) ? "0" : "1";
		// The preference changes at once on the click, while the server value is only waited for
		// afterwards.
		assertEquals(after, prefs.getString(ConfigManager.pushAutoDownload, null));
		waitFor(() -> after.equals(SettingMananger.getInstance().getPushState().getPushAutoDownLoad()));

		settings.findViewById(R.id.lly_push_sound).performClick();
		// The push categories screen is built from the intent the settings row started.
		ActivityController<PushStateActivity> push = Robolectric.buildActivity(PushStateActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		CheckBox mag = (CheckBox) push.get().findViewById(R.id.cb_mag);
		// The expected value is taken before the click as the opposite of the current check state.
		final String magAfter = mag.isChecked() ? "0" : "1";
		mag.performClick();
		assertEquals(magAfter, prefs.getString(ConfigManager.pushStateMag, null));
		// The push screen is paused before the test waits for the server value.
		push.pause();
		waitFor(() -> magAfter.equals(SettingMananger.getInstance().getPushState().getAllowMag()));
	}

	/**
	 * Each language: the settings screen opens again in it, the main screen is told, the server
	 * too, and the next start of the app shows the main screen in it.
	 */
	@Test
	public void eachLanguageSwitchesTheAppTexts() throws Exception {
		// Columns: broadcast extra, language tag, settings title, scan text, expected
		// isTraditional value, then the sign-in, comments and library texts joined by spaces; the
		// English row also expects isTraditional 1.
		String[][] cases = { { "CN", "zh-Hans", "设置", "扫一扫", "0", "登录 评论 书库" },
				{ "TW", "zh-Hant", "設定", "掃一掃", "1", "登入 評論 書庫" }, { "", "en", "Settings", "Scan", "1", "Log in Comments Library" } };
		// The dialog rows are in the same order as the cases, so index i picks the matching
		// language.
		int[] rows = { R.id.rl_simplified_language_select_dialog, R.id.rl_traditional_language_select_dialog,
				R.id.rl_english_language_select_dialog };
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < cases.length; i++) {
			final String[] c = cases[i];
			SettingActivity settings = open();
			settings.findViewById(R.id.lly_language).performClick();
			ShadowDialog.getLatestDialog().findViewById(rows[i]).performClick();
			// Picking a language finishes this screen and starts a new settings screen, which next
			// builds and checks by its title.
			assertTrue(settings.isFinishing());
			SettingActivity again = next(settings, SettingActivity.class);
			assertEquals(c[2], title(again));
			// The last broadcast sent through the application must be the language change,
			// carrying the chosen code.
			Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
			assertEquals("chang_language", told.getAction());
			assertEquals(c[0], told.getStringExtra("yohoboyLanguage"));
			waitFor(() -> Integer.parseInt(c[4]) == setting().getIsTraditional());

			// the next start, on a device set to US English
			Configuration config = app.getResources().getConfiguration();
			// The device is set to US English before the restart, so the language the app shows
			// afterwards must come from the choice it saved, not from the device.
			config.locale = Locale.US;
			app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
			app.onCreate();
			// The restarted app's LANGUAGE holds the tag of the language picked in this pass.
			assertEquals(c[1], YohoBoyApplcation.LANGUAGE);
			SlideMenuActivity main = screens.open(null).get();
			assertEquals(c[3], text(main, R.id.home_sancer_text));
			// sign-in, comment and magazine texts too
			assertEquals(c[5], text(main, R.id.home_user_name_text) + " " + main.getString(R.string.title_activity_comments) + " "
					+ main.getString(R.string.magazine_tabhost_library));
		}
		// Leaves US English as the default locale for whatever runs after this test.
		Locale.setDefault(Locale.US);
	}

	/** The image cache's size is shown; clearing it asks first, then empties it. */
	@Test
	public void clearCacheAsksThenEmptiesTheImageCache() throws Exception {
		// Saves a 100-byte entry under a URL key, so the disk cache is not empty when the screen
		// measures it.
		ImageLoader.getInstance().getDiskCache().save("http://img.example/a.png", new ByteArrayInputStream(new byte[100]), null);
		// the platform answers the app's size query (newer systems refuse it, and the size stays blank)
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addPackage(pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0),
				new PackageStats(RuntimeEnvironment.getApplication().getPackageName()));
		final SettingActivity settings = open();
		// Waits for any size text ending in "B", whatever the unit, which shows the size query was
		// answered.
		waitFor(() -> text(settings, R.id.tv_clear_value).endsWith("B"));
		settings.findViewById(R.id.lly_clear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.setting_clearcache_confirm), ((TextView) dialog.findViewById(R.id.tv_content_change_language)).getText().toString());
		// Confirming empties the cache at once: the saved file no longer exists and the success
		// toast shows.
		dialog.findViewById(R.id.btn_ok_change_language_dialog).performClick();
		assertFalse(ImageLoader.getInstance().getDiskCache().get("http://img.example/a.png").exists());
		assertEquals(settings.getString(R.string.setting_clearcache_clear_sucess), ShadowToast.getTextOfLatestToast());
	}

	/** The mark shows when the server holds a newer version; a tap opens the update dialog. */
	@Test
	public void updateMarkShowsForANewerVersion() throws Exception {
		// data() is the JSON object the test edits here; the finally block puts the old version
		// back.
		JSONObject data = StubServer.start().data();
		JSONObject android;
		String version;
		// Read and written under data's monitor, the same one the finally block takes to restore
		// it.
		synchronized (data) {
			android = data.getJSONObject("updates").getJSONObject("android");
			version = android.getString("version");
			// "9.0" is above the app's own version (About shows 1.0), so the screen must show the
			// update mark.
			android.put("version", "9.0");
		}
		try {
			final SettingActivity settings = open();
			waitFor(() -> settings.findViewById(R.id.iv_update_dot).getVisibility() == View.VISIBLE);
			settings.findViewById(R.id.lly_update).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		} finally {
			synchronized (data) {
				android.put("version", version);
			}
		}
	}

	/** Feedback goes to the server; an empty one is not sent. */
	@Test
	public void feedbackReachesTheServerButAnEmptyOneIsNot() throws Exception {
		SettingActivity settings = open();
		settings.findViewById(R.id.tv_feedback).performClick();
		final FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		JSONArray sent = StubServer.start().data().getJSONArray("feedback");
		// Before any feedback has been sent the array may be missing, and that counts as 0
		// entries.
		final int count = sent == null ? 0 : sent.size();
		((EditText) feedback.findViewById(R.id.etContent)).setText("   ");
		// Whitespace-only text is refused with a toast, and the screen stays open.
		feedback.findViewById(R.id.lly_logOut).performClick();
		assertEquals(feedback.getString(R.string.feedback_null_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.etContent)).setText("Love the new layout");
		feedback.findViewById(R.id.lly_logOut).performClick();
		// The screen finishing marks the send as done.
		waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.feedback_toast), ShadowToast.getTextOfLatestToast());
		JSONArray all = StubServer.start().data().getJSONArray("feedback");
		// Exactly one entry is appended, at index count, and it holds the typed text.
		assertEquals(count + 1, all.size());
		assertEquals("Love the new layout", all.getJSONObject(count).getString("content"));
	}

	/** Follow us lists the accounts; tapping one and its copy button copies the account id. */
	@Test
	public void followUsCopiesTheAccountId() throws Exception {
		SettingActivity settings = open();
		settings.findViewById(R.id.tv_attention).performClick();
		AttentionActivity attention = next(settings, AttentionActivity.class);
		assertEquals(attention.getString(R.string.attention_weixin_id), text(attention, R.id.tv_weixin_id));
		attention.findViewById(R.id.ll_weixin).performClick();
		// Tapping the account row shows a popup window, and its copy button puts the id on the
		// clipboard.
		shadowOf(attention.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) attention.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(attention.getString(R.string.attention_weixin_id), clipboard.getText().toString());
	}

	/** About shows the version and opens the terms page. */
	@Test
	public void aboutOpensTheTermsPage() throws Exception {
		SettingActivity settings = open();
		settings.findViewById(R.id.tv_about).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		// Two spaces separate the word from the version number.
		assertEquals("Version  1.0", text(about, R.id.tv_version));
		TextView version = (TextView) about.findViewById(R.id.tv_version);
		// The version text must be laid out at least one line high, not squeezed to nothing.
		assertTrue(version.getHeight() >= version.getLineHeight());
		about.findViewById(R.id.tv_terms).performClick();
		WebViewActivity page = next(about, WebViewActivity.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.wvWebview));
		// The terms page loads with nohead=1 in its query, and the title comes from the
		// terms_service string.
		assertEquals("http://www.fashionsite.example/channel/about/servers?nohead=1", web.getLastLoadedUrl());
		assertEquals(page.getString(R.string.terms_service), title(page));
	}

	/** A recommended app not installed opens its download page. */
	@Test
	public void recommendedAppOpensItsDownloadPage() throws Exception {
		SettingActivity settings = open();
		settings.findViewById(R.id.iv_show).performClick();
		// The app is not installed, so the icon starts a view intent for its download URL.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://apps.vendor.example/ShowApp.apk", intent.getDataString());
	}
}
