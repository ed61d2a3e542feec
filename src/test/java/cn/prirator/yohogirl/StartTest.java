/*
 * Drives the app's splash, main screen, side menu, update check and content feeds under
 * Robolectric, against a local server whose JSON data the tests also read to compute the counts
 * they expect. A shared JSON tree is loaded once per class; some tests edit it under its lock and
 * restore it in a finally block so later tests see the original answers. Each test opens screens
 * through the rule or Robolectric, then moves the main looper and real time forward with the
 * timing helpers at the bottom, because network answers arrive on background threads while delays
 * and animations run on the paused main looper. The until helper polls a condition for up to 15
 * seconds of real time, so slow answers fail with a clear message instead of hanging.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.UpdateVersionInfo;
import cn.prirator.yohogirl.model.UserInfo;
import cn.prirator.yohogirl.ui.ContentDetailActivity;
import cn.prirator.yohogirl.ui.MipcaActivityCapture;
import cn.prirator.yohogirl.ui.PolymerizationActivity;
import cn.prirator.yohogirl.ui.SearchActivity;
import cn.prirator.yohogirl.ui.SettingActivity;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.StartActivity;
import cn.prirator.yohogirl.ui.UpdateDialog;
import cn.prirator.yohogirl.ui.UpdateDownDialog;
import cn.prirator.yohogirl.ui.fragment.HomePageFragment;
import cn.prirator.yohogirl.ui.fragment.SubFragment;
import cn.prirator.yohogirl.ui.magazine.ShelfFrameActivity;
import cn.prirator.yohogirl.util.UpdateManager;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.widget.MySlidingMenu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The qualifiers fix a 360x640 dp screen at mdpi, so the pixel coordinates used by the drag calls
 * map to known places on the layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartTest {
	/**
	 * Rule whose open call builds the main screen from an intent; each test that calls main gets
	 * its screen through it.
	 */
	@Rule public MainScreens screens = new MainScreens();
	/**
	 * The server's data as one JSON tree, shared by every test; counts such as articles per
	 * channel or banners are derived from it rather than hard-coded.
	 */
	private static JSONObject data;

	/**
	 * Runs once for the class, so all tests talk to the same server instance and read the same
	 * data object.
	 */
	@BeforeClass
	public static void server() {
		data = StubServer.start().data();
	}

	// ---- the splash ----

	@Test
	public void splashShowsTheAdvertInItsWindowThenOpensTheMainScreen() throws Exception {
		// Timing in this test: the logo must still show before any device time passes, be gone
		// after 1100 ms, and the next screen must only start after 4500 ms more.
		StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
		final ImageView advert = (ImageView) s.findViewById(R.id.img_splash_adv);
		until(() -> advert.getDrawable() instanceof BitmapDrawable);
		View logo = s.findViewById(R.id.img_splash_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		pass(1100);
		assertEquals(View.GONE, logo.getVisibility());
		assertNotNull(advert.getAnimation());
		// Nothing may open while the advert is on screen; the later pass is what lets the delayed
		// start fire.
		assertNull(shadowOf(s).getNextStartedActivity());
		pass(4500);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SlideMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("firstIn", false));
		assertTrue(s.isFinishing());

		// a splash left with Back, before or after its answer, opens nothing
		for (boolean answered : new boolean[] { false, true }) {
			ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
			final ImageView shown = (ImageView) left.get().findViewById(R.id.img_splash_adv);
			if (answered) {
				until(() -> shown.getDrawable() instanceof BitmapDrawable);
			}
			left.get().onBackPressed();
			// The full teardown matters: a delayed start still queued after destroy would show up
			// as a started activity below.
			left.pause().stop().destroy();
			settle(300);
			pass(6000);
			assertNull(shadowOf(left.get()).getNextStartedActivity());
		}
	}

	@Test
	public void splashOutsideTheAdvertsWindowShowsTheLogoForThreeSeconds() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// checkDate takes a start and an end in seconds; a window that ended one second ago is
		// rejected and one that spans now is accepted.
		assertFalse(new StartActivity().checkDate(now - 100, now - 1));
		assertTrue(new StartActivity().checkDate(now - 1, now + 100));
		// Every splash gets an end time one second in the past, so no advert is inside its window
		// and only the logo path remains.
		JSONArray splashes = data.getJSONArray("splashes");
		// A copy of the original array, restored in the finally block so the other tests get
		// adverts again.
		String saved = splashes.toJSONString();
		// Edits hold the tree's lock, so any reader that synchronizes on the same object never
		// sees a half-changed array.
		synchronized (data) {
			for (int i = 0; i < splashes.size(); i++) {
				splashes.getJSONObject(i).put("endtime", now - 1);
			}
		}
		try {
			long start = SystemClock.uptimeMillis();
			StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
			settle(800);
			// the device clock can move while the answer comes in, so count from the start
			long drift = SystemClock.uptimeMillis() - start;
			pass(2900 - drift);
			assertNull(shadowOf(s).getNextStartedActivity());
			pass(200 + drift);
			assertEquals(SlideMenuActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
			assertEquals(View.VISIBLE, s.findViewById(R.id.img_splash_logo).getVisibility());
			// No advert image may be set when every window has closed.
			assertNull(((ImageView) s.findViewById(R.id.img_splash_adv)).getDrawable());
		} finally {
			synchronized (data) {
				data.put("splashes", JSON.parseArray(saved));
			}
		}
	}

	// ---- the main screen ----

	@Test
	public void mainScreenHoldsSevenPagesThatTabsAndSwipesChange() throws Exception {
		SlideMenuActivity m = main(false, false);
		ViewPager pager = (ViewPager) m.findViewById(R.id.viewPager_home);
		assertEquals(7, pager.getAdapter().getCount());
		// Expected channel argument per page index; null marks the pages at 0 and 5, which are not
		// SubFragment and have no such argument.
		String[] channels = { null, "302", "303", "304", "306", null, "309" };
		for (int i = 0; i < 7; i++) {
			Fragment page = page(m, i);
			assertNotNull(page.getView());
			if (channels[i] != null) {
				assertEquals(channels[i], ((SubFragment) page).getArguments().getString("subFragment"));
			}
		}
		assertTrue(page(m, 0) instanceof HomePageFragment);
		assertTrue(page(m, 5) instanceof ShelfFrameActivity);

		m.findViewById(R.id.beauty_TextView).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(m.getResources().getColor(R.color.channel_beauty), stripColor(m));
		// Lets the tab switch animation finish before the swipe, so the drag starts from a settled
		// pager.
		frames(m, 500);
		// A leftward drag of 280 px at mid height moves one page to the right, from 2 to 3, and
		// the tab strip takes that channel's color.
		drag(pager, 300, 200, 20, 200);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(m.getResources().getColor(R.color.channel_sports), stripColor(m));
	}

	@Test
	public void sideMenuOpensAndClosesAndStartsItsEntries() throws Exception {
		UserInfo user = new UserInfo();
		user.setUserNickname("Mia");
		user.setAvatar("http://img.service.example/avatar/502.png");
		// A logged-in user is saved before the screen opens, so the menu header shows the stored
		// nickname and loads the avatar from the server.
		ConfigManager.setUser(user, RuntimeEnvironment.getApplication());
		UserInfoOperateUtil.setUserInfo(RuntimeEnvironment.getApplication(), "mia@example.com", "secret2");
		SlideMenuActivity m = main(false, false);
		MySlidingMenu menu = (MySlidingMenu) m.findViewById(R.id.id_menu);
		// The sliding menu is closed when scrolled right by its width and open at scroll 0, so
		// closed holds the width to compare against later.
		int closed = menu.getScrollX();
		assertTrue(closed > 0);
		assertEquals("Mia", ((TextView) m.findViewById(R.id.home_user_name_text)).getText().toString());
		final ImageView avatar = (ImageView) m.findViewById(R.id.home_user_icon_image);
		until(() -> avatar.getDrawable() instanceof BitmapDrawable);

		m.findViewById(R.id.switchButton).performClick();
		pass(400);
		assertEquals(0, menu.getScrollX());
		m.findViewById(R.id.switchButton).performClick();
		pass(400);
		assertEquals(closed, menu.getScrollX());
		// A short rightward drag starting 40 px from the left edge opens the menu the same as the
		// switch button.
		drag(m.findViewById(R.id.viewPager_home), 40, 450, 120, 450);
		pass(400);
		assertEquals(0, menu.getScrollX());

		m.findViewById(R.id.home_set_text).performClick();
		assertStarted(m, SettingActivity.class);
		m.findViewById(R.id.home_sarch_image).performClick();
		assertStarted(m, SearchActivity.class);
		m.findViewById(R.id.home_sancer_text).performClick();
		assertStarted(m, MipcaActivityCapture.class);
	}

	@Test
	public void firstRunOpensTheMenuWithTheGuideOnce() throws Exception {
		// With firstRun true the mainFrameFirst flag is not preset, so the screen treats this as
		// the first launch.
		SlideMenuActivity m = main(false, true);
		pass(600);
		assertEquals(0, ((MySlidingMenu) m.findViewById(R.id.id_menu)).getScrollX());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The screen itself records the first run, which is what keeps the guide from coming back.
		assertTrue(prefs("file_subfirstJoin").getBoolean("mainFrameFirst", false));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

		SlideMenuActivity again = main(false, true);
		pass(600);
		// On the second launch the flag is already true: the menu stays closed and the latest
		// popup is still the dismissed one.
		assertTrue(((MySlidingMenu) again.findViewById(R.id.id_menu)).getScrollX() > 0);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		SlideMenuActivity m = main(false, false);
		// The first Back only shows the press-again toast and keeps the screen alive.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(m.getString(R.string.exit_two_click), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second Back ends in System.exit; this manager lets every other permission through
		// but turns the exit into an exception, so the test JVM survives and the test can still
		// check the screen.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the second Back returned without trying to exit.
			fail("the app did not exit");
		} catch (SecurityException expected) {
			assertTrue(m.isFinishing());
		} finally {
			// Restoring the previous manager keeps later tests free of the exit trap.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void startSyncsTheChannelList() throws Exception {
		main(false, false);
		final String journal = channel("308").getString("magazineJournal");
		// The sync is done once the magazine journal string from channel 308 is saved in
		// preferences; until polls since it arrives from a background thread.
		until(() -> journal.equals(prefs("magazineNewString").getString("lastMagazineString", null)));
		List<ChannelInfo> list = ReflectionHelpers.getStaticField(SlideMenuActivity.class, "mMainChannelList");
		// Entry 1 of the static channel list is compared with channel 302 in the data, so its
		// sub-channel count must match the server's.
		assertEquals(channel("302").getJSONArray("subChannels").size(), list.get(1).getSubChannelList().size());
	}

	// ---- the update check ----

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		JSONObject android = data.getJSONObject("updates").getJSONObject("android");
		synchronized (data) {
			// A server version above the app's makes the check offer an update; finally puts 1.0
			// back.
			android.put("version", "1.1");
		}
		try {
			// Cancel tapped as the download ends, before its end reaches the screen: no installer
			SlideMenuActivity cancelled = main(true, false);
			until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
			Dialog download = ShadowDialog.getLatestDialog();
			// Waits in real time until no download thread remains, without idling the main looper,
			// so the finished download's message is still queued when Cancel is tapped.
			while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("DownloadApkThread"))) {
				Thread.sleep(20);
			}
			download.findViewById(R.id.down_cancle).performClick();
			// Idling now delivers the queued end; after Cancel it must not start the installer.
			settle(200);
			assertNull(shadowOf(cancelled).getNextStartedActivity());

			final SlideMenuActivity m = main(true, false);
			until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) dialog.findViewById(R.id.update_title)).getText().toString().contains("1.1"));
			dialog.findViewById(R.id.update_ok).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDownDialog);
			// The second screen lets the download finish and waits for the installer intent.
			Intent install = nextStarted(m);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
			assertTrue(new File(install.getData().getPath()).getPath().startsWith(ConfigManager.CACHE_FILE_DIR));
			// An APK is a zip archive, so a file starting with PK shows real downloaded bytes were
			// written, not an empty or error file.
			assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			synchronized (data) {
				android.put("version", "1.0");
			}
		}
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		UpdateManager manager = new UpdateManager(RuntimeEnvironment.getApplication());
		// Only a strictly higher version counts: 1.0 and 0.9.9 are not updates, 1.0.1 is.
		assertFalse(manager.isUpdate(version("1.0")));
		assertFalse(manager.isUpdate(version("0.9.9")));
		assertTrue(manager.isUpdate(version("1.0.1")));
		main(true, false);
		// Gives the check 1.5 s of real time to answer; with the server at 1.0 no dialog may
		// appear.
		settle(1500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- the feeds ----

	@Test
	public void homeFeedShowsBannersAndPagesToTheLastPage() throws Exception {
		SlideMenuActivity m = main(false, false);
		final HomePageFragment home = (HomePageFragment) page(m, 0);
		// Every article except those of channel 105 belongs to the home feed, as count computes;
		// the first page holds 12 of them.
		final int total = count("300");
		until(() -> home.mContentInfoList.size() == 12 && home.mViewPagerInfoList.size() == banners("300"));
		// One indicator view per banner of channel 300 is added under viewGroup.
		assertEquals(banners("300"), ((ViewGroup) m.findViewById(R.id.viewGroup)).getChildCount());
		ListView list = (ListView) home.getView().findViewById(R.id.flow_list);
		// Each scroll to the end asks for the next page; the feed is full when it holds every home
		// article.
		scrollToEnd(list);
		until(() -> home.mContentInfoList.size() == total);
		scrollToEnd(list);
		// One more scroll finds nothing left, shows the no-content toast and the end row.
		until(() -> m.getString(R.string.no_content).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.more_info_null).getVisibility());
		ShadowToast.reset();
		// After the toast is reset, a further scroll must neither load items nor toast again, so
		// the end state sticks.
		scrollToEnd(list);
		settle(500);
		assertEquals(total, home.mContentInfoList.size());
		assertNull(ShadowToast.getTextOfLatestToast());

		list.setSelection(5);
		settle(100);
		// Tapping the channel image brings the list back to its first row.
		m.findViewById(R.id.channelImg).performClick();
		settle(100);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void homeFeedRefreshesAndLoadsMoreWhenTheNetworkReturns() throws Exception {
		SlideMenuActivity m = main(false, false);
		final HomePageFragment home = (HomePageFragment) page(m, 0);
		until(() -> home.mContentInfoList.size() == 12);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(m, SlideMenuActivity.class);
		// The running task list is faked so the main screen reads as the top activity, which the
		// connectivity broadcast below needs to trigger a reload.
		shadowOf((ActivityManager) m.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The network-back broadcast loads the rest of the feed, up to every home article.
		until(() -> home.mContentInfoList.size() == count("300"));

		// Pulling down 300 px on the refreshable view refreshes the feed, which drops it back to
		// its first page of 12.
		drag(m.findViewById(R.id.home_RefreshableView), 100, 100, 100, 400);
		until(() -> home.mContentInfoList.size() == 12);
	}

	@Test
	public void homeFeedTapsOpenAsTheLinkTypeSays() throws Exception {
		SlideMenuActivity m = main(false, false);
		HomePageFragment home = (HomePageFragment) page(m, 0);
		until(() -> home.mContentInfoList.size() == 12);
		ListView list = (ListView) home.getView().findViewById(R.id.flow_list);
		// Row indexes for three kinds of item: a pop item with content type 4 opens the magazine,
		// a pop item with link type 3 opens the browser, and the first non-pop item opens the
		// article; -1 means not found yet.
		int article = -1, external = -1, magazine = -1;
		for (int i = 0; i < home.mContentInfoList.size(); i++) {
			ContentInfoV2 item = home.mContentInfoList.get(i);
			if (item.isPop() == 1 && item.getContentType() == 4) {
				magazine = i;
			} else if (item.isPop() == 1 && "3".equals(item.getLinkType())) {
				external = i;
			} else if (item.isPop() == 0 && article < 0) {
				article = i;
			}
		}
		// List positions are one more than item indexes because the header row sits at position 0.
		list.performItemClick(null, article + 1, 0);
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("300", detail.getStringExtra("channel"));
		// The detail screen gets a position into the cached content array, not the item itself, so
		// that cached entry must carry the tapped item's cid.
		JSONArray shown = JSON.parseArray(DataCacheUtils.getData("content"));
		assertEquals(home.mContentInfoList.get(article).getCid(),
				shown.getJSONObject(detail.getIntExtra("postion", -1)).getString("cid"));

		list.performItemClick(null, external + 1, 0);
		Intent browser = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(home.mContentInfoList.get(external).getLink(), browser.getDataString());

		list.performItemClick(null, magazine + 1, 0);
		// A magazine item switches the pager to page 5 instead of starting an activity.
		assertEquals(5, ((ViewPager) m.findViewById(R.id.viewPager_home)).getCurrentItem());

		list.performItemClick(null, 0, 0); // the header row opens nothing
		assertNull(shadowOf(m).getNextStartedActivity());

		// Builds the article's row directly, so its type label can be tapped; that start goes
		// through the application, which is why its shadow is checked.
		View row = list.getAdapter().getView(article + 1, null, list);
		row.findViewById(R.id.homepage_sec_type_txt).performClick();
		Intent aggregation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PolymerizationActivity.class.getName(), aggregation.getComponent().getClassName());
		assertEquals(home.mContentInfoList.get(article).getSubChannelID(), aggregation.getStringExtra("polymerizationId"));
		assertEquals("300", aggregation.getStringExtra("FirstChannelID"));
	}

	@Test
	public void channelFeedLoadsRefreshesAndOpensArticlesAndItsAggregationList() throws Exception {
		SlideMenuActivity m = main(false, false);
		final SubFragment fashion = (SubFragment) page(m, 1);
		final int total = count("302");
		// This channel returns all its articles in the first load, so the list is full at once
		// along with its banners.
		until(() -> fashion.mContentInfoList.size() == total && fashion.mViewPagerInfoList.size() == banners("302"));
		ListView list = (ListView) fashion.getView().findViewById(R.id.listview_sub);
		assertEquals(View.VISIBLE, list.findViewById(R.id.image_people).getVisibility());
		scrollToEnd(list);
		until(() -> m.getString(R.string.no_content).equals(ShadowToast.getTextOfLatestToast()));
		View end = list.findViewById(R.id.more_info_null);
		assertEquals(View.VISIBLE, end.getVisibility());
		list.setSelection(0);
		settle(100);
		drag(fashion.getView().findViewById(R.id.sub_RefreshableView), 100, 100, 100, 400);
		// Pulling down from the top reloads the channel, hides the end row and keeps the same
		// total.
		until(() -> end.getVisibility() == View.GONE && fashion.mContentInfoList.size() == total);

		// The first row after the headers is item 0, which the detail intent gets as its position.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("302", detail.getStringExtra("channelColor"));
		assertEquals(0, detail.getIntExtra("postion", -1));

		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.homepage_sec_type_txt).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final String sub = intent.getStringExtra("polymerizationId");
		assertEquals(fashion.mContentInfoList.get(0).getSubChannelID(), sub);
		// Opens the aggregation screen with the very intent the label tap produced.
		PolymerizationActivity p = Robolectric.buildActivity(PolymerizationActivity.class, intent).setup().get();
		final ListView subList = (ListView) p.findViewById(R.id.polymerization_listview);
		// The aggregation list holds one row per article of that sub-channel plus one more.
		until(() -> subList.getAdapter().getCount() == count(sub) + 1);
		scrollToEnd(subList);
		until(() -> p.getString(R.string.no_content).equals(ShadowToast.getTextOfLatestToast()));
		// Tapping row 0 opens an article in the detail screen with the parent channel's color.
		subList.performItemClick(null, 0, 0);
		Intent subDetail = shadowOf(p).getNextStartedActivity();
		assertEquals(ContentDetailActivity.class.getName(), subDetail.getComponent().getClassName());
		assertEquals("302", subDetail.getStringExtra("channelColor"));
	}

	// ---- helpers ----

	private SlideMenuActivity main(boolean firstIn, boolean firstRun) {
		// A committed true flag marks the guide as seen, so only firstRun callers get the
		// first-launch menu and popup.
		if (!firstRun) {
			prefs("file_subfirstJoin").edit().putBoolean("mainFrameFirst", true).commit();
		}
		// firstIn is the extra the splash sets when it opens the main screen.
		return screens.open(new Intent().putExtra("firstIn", firstIn)).get();
	}

	private static Fragment page(SlideMenuActivity m, int index) {
		// Pages come from the pager's adapter by index; 0 is the home feed, 5 the shelf and the
		// rest are channel feeds.
		return ((FragmentPagerAdapter) ((ViewPager) m.findViewById(R.id.viewPager_home)).getAdapter()).getItem(index);
	}

	private static int stripColor(Activity a) {
		// The tab strip's background is a plain color drawable, so its color shows the selected
		// channel.
		return ((ColorDrawable) a.findViewById(R.id.slidingTabStrip_home).getBackground()).getColor();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static UpdateVersionInfo version(String v) {
		UpdateVersionInfo info = new UpdateVersionInfo();
		info.setVersion(v);
		return info;
	}

	/**
	 * Returns the first channel with this id, or null when none matches.
	 */
	private static JSONObject channel(String id) {
		for (Object o : data.getJSONArray("channels")) {
			if (id.equals(((JSONObject) o).getString("channelID"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The stand-in server's articles in a channel (300: all but the rules, 105). */
	private static int count(String channel) {
		int n = 0;
		for (Object o : data.getJSONArray("articles")) {
			JSONObject a = (JSONObject) o;
			boolean home = "300".equals(channel) && !"105".equals(a.getString("channelID"));
			n += home || channel.equals(a.getString("channelID")) || channel.equals(a.getString("subChannelID")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Banners are counted by their channelID only.
	 */
	private static int banners(String channel) {
		int n = 0;
		for (Object o : data.getJSONArray("banners")) {
			n += channel.equals(((JSONObject) o).getString("channelID")) ? 1 : 0;
		}
		return n;
	}

	private static void assertStarted(Activity a, Class<?> type) {
		assertEquals(type.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The one-element array carries the started intent out of the lambda, whose captured locals
	 * must be effectively final.
	 */
	private static Intent nextStarted(final Activity a) throws Exception {
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Brings the list to rest at its end, as a fling to the bottom would. */
	private static void scrollToEnd(AbsListView list) {
		// setSelection alone fires no scroll-state change, so after the layout settles the list's
		// own listener is called with IDLE by reflection, which is what makes the feeds load more.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Sends a down, ten evenly spaced moves 20 ms apart, and an up at 220 ms; for example 300 to
	 * 20 in x moves 28 px per step.
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets device time pass frame by frame, each frame drawn as the device's screen would. */
	private static void frames(Activity a, long ms) {
		// Drawing into a 1x1 bitmap runs the draw-driven scrolling and animation code without
		// needing a real screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// 500 ms gives 32 frames of 16 ms, so the total can pass ms by up to one frame.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			a.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Lets device time pass, with the background threads running alongside. */
	private static void pass(long ms) throws InterruptedException {
		// Each 50 ms of device time costs 5 ms of real sleep, so background answers can be posted
		// in between; 1100 ms means 22 steps.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Lets the background threads run for ms of real time while the device clock stands. */
	private static void settle(long ms) throws InterruptedException {
		// Only idles the main looper between 20 ms real sleeps, running posted work without moving
		// the device clock; a final idle picks up what arrived during the last sleep.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks after each idle and sleeps 20 ms between tries; 750 tries make the 15 s limit named
	 * in the failure.
	 */
	private static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in 15 s");
	}
}
