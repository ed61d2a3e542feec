/*
 * Drives the offline download feature under Robolectric against StubServer. Each test opens the
 * main screen through the MainScreens rule, sets the shadowed connectivity state, and clicks the
 * side menu's download controls. Started and stopped services are read back from the activity's
 * shadow. When the work must really run, the captured intent is replayed into a service built with
 * Robolectric.buildService. Progress shows only in the menu's download text, so polling loops pair
 * a real sleep, which lets background threads run, with idling the paused main looper, which runs
 * posted UI updates. Results are read from the service_down_time preferences, the lists
 * DataCacheUtils caches under each stored time, and the image loader's disk cache.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.service.DownLoadingService;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.fragment.SubFragment;
import cn.prirator.yohogirl.utils.DataCacheUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Offline download of the article lists: the side menu's download button and the service it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Every test in this class builds its SlideMenuActivity through open(null) on this rule.
	 */
	@Rule
	public MainScreens screens = new MainScreens();

	/**
	 * Started once for the class, before any screen is opened, because both the screens and the
	 * service fetch from it.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	private static void wifi(boolean on) {
		network(ConnectivityManager.TYPE_WIFI, on);
	}

	/**
	 * Builds a NetworkInfo whose state and detailed state share one name: CONNECTED maps to
	 * DetailedState.CONNECTED and DISCONNECTED to DetailedState.DISCONNECTED. It is registered for
	 * this network type only, so other types keep whatever the shadow already holds.
	 */
	private static void network(int type, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
	}

	/**
	 * Advances the main looper's clock by ms and runs what falls due then. It does not wait for
	 * background threads, which is why the polling loops also call Thread.sleep.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Holds each channel's last stored time under keys such as home_start_time. The same string is
	 * the key under which DataCacheUtils holds that channel's cached list.
	 */
	private static SharedPreferences times() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("service_down_time", Context.MODE_PRIVATE);
	}

	/** The cids of the list stored for a channel (under the channel's time); checks its thumbnails. */
	@SuppressWarnings("unchecked")
	private static List<String> stored(DownLoadingService service, String key) throws Exception {
		String time = times().getString(key, "0");
		List<ContentInfoV2> list = (List<ContentInfoV2>) DataCacheUtils.getObjectData(time);
		// getUrl is private to the service, so it is called by reflection to rebuild the same
		// thumbnail URL the service used as the disk-cache key. A failing item is reported with
		// its cid as the message.
		Method url = DownLoadingService.class.getDeclaredMethod("getUrl", ContentInfoV2.class);
		url.setAccessible(true);
		for (ContentInfoV2 item : list) {
			File thumb = ImageLoader.getInstance().getDiskCache().get((String) url.invoke(service, item));
			assertTrue(item.getCid(), thumb.length() > 0);
		}
		// The list must be stored under the first item's publish time, so the kept time and the
		// head of the list always agree.
		assertEquals(time, list.get(0).getPublishTime());
		return cids(list);
	}

	private static List<String> cids(List<ContentInfoV2> list) {
		List<String> cids = new ArrayList<String>();
		for (ContentInfoV2 item : list) {
			cids.add(item.getCid());
		}
		return cids;
	}

	/**
	 * On Wi-Fi the button starts the service and shows 0%, pressed again it stops it; off Wi-Fi
	 * the dialog asks first and its OK starts it. With auto-download set, the main screen starts
	 * it by itself on Wi-Fi.
	 */
	@Test
	public void downloadButtonStartsAndStopsTheService() {
		wifi(true);
		SlideMenuActivity menu = screens.open(null).get();
		TextView text = (TextView) menu.findViewById(R.id.home_download_text);
		assertEquals(menu.getString(R.string.off_download), text.getText().toString());
		// On Wi-Fi, clicking the image starts the service at once and sets the text to 0%. The
		// following click, on the text itself, stops it.
		menu.findViewById(R.id.home_download_image).performClick();
		Intent started = shadowOf(menu).getNextStartedService();
		assertEquals(DownLoadingService.class.getName(), started.getComponent().getClassName());
		assertEquals("0%", text.getText().toString());
		text.performClick();
		assertEquals(DownLoadingService.class.getName(),
				shadowOf(menu).getNextStoppedService().getComponent().getClassName());

		// the stopped service says so, and the menu offers the download again
		Robolectric.buildService(DownLoadingService.class).create().destroy();
		idle(0);
		assertEquals(menu.getString(R.string.off_download), text.getText().toString());
		// With Wi-Fi marked disconnected, the click starts nothing and only shows the no-Wi-Fi
		// dialog. That dialog's OK button starts the service and resets the text to 0%.
		wifi(false);
		text.performClick();
		assertNull(shadowOf(menu).getNextStartedService());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_ok_no_wifi_dialog).performClick();
		assertNotNull(shadowOf(menu).getNextStartedService());
		assertEquals("0%", text.getText().toString());

		wifi(true);
		// With the auto-download flag set to "1", a freshly opened screen has started nothing
		// right away. Within 5000 ms of looper time it has started the service, so the start is
		// scheduled on the main looper rather than done during opening.
		menu.getSharedPreferences(ConfigManager.pushStatePrefrenceString, Context.MODE_PRIVATE).edit()
				.putString(ConfigManager.pushAutoDownload, "1").commit();
		SlideMenuActivity auto = screens.open(null).get();
		assertNull(shadowOf(auto).getNextStartedService());
		idle(5000);
		assertEquals(DownLoadingService.class.getName(),
				shadowOf(auto).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * The service started from the main screen asks for each channel from that channel's own
	 * time, stores what is newer under the newest item's time (names, subtitle and image kept),
	 * keeps that time, fetches each thumbnail into the image cache, and its progress reaches the
	 * menu, which stops it when done; a channel with nothing newer keeps its time, and a run with
	 * nothing newer at all ends done too. Offline, a channel feed shows its stored list (here
	 * fewer items than the server holds).
	 */
	@Test
	public void serviceStoresEachChannelsListAndThumbnails() throws Exception {
		// Seeds two channels' times before the run. Fashion's time leaves only 1001 newer on the
		// server. Sport's time must come back unchanged because nothing newer exists for it.
		times().edit().putString("fashion_start_time", "1717113600").putString("sport_start_time", "1717192800")
				.commit();
		wifi(true);
		SlideMenuActivity menu = screens.open(null).get();
		DownLoadingService service = download(menu);
		// Home was not seeded, so its stored time is the publish time of the newest item returned.
		// Its list mixes items from every channel, ten in this order.
		assertEquals("1717203600", times().getString("home_start_time", null));
		assertEquals(Arrays.asList("1601", "1001", "1101", "1201", "1301", "1401", "1002", "1501", "1003", "1102"),
				stored(service, "home_start_time"));
		assertEquals(Arrays.asList("1001"), stored(service, "fashion_start_time"));
		assertEquals("1717192800", times().getString("sport_start_time", null));
		assertEquals(Arrays.asList("1101", "1102", "1103"), stored(service, "beauty_start_time"));
		assertEquals(Arrays.asList("1301", "1302", "1303"), stored(service, "lifestyle_start_time"));
		// Reads one list directly by its time key and checks that its head kept the channel name,
		// subtitle and image URL from the server.
		@SuppressWarnings("unchecked")
		ContentInfoV2 item = ((List<ContentInfoV2>) DataCacheUtils.getObjectData("1717200000")).get(0);
		assertEquals("Fashion", item.getChannelName());
		assertEquals("Pastels take over", item.getSubTile());
		assertEquals("http://img.service.example/content/1001a.jpg", item.getImage());
		// A second run, when every time is already current, must still reach the finish text and
		// be stopped.
		download(menu);

		// Both Wi-Fi and mobile are marked disconnected, so the channel pages of the new screen
		// show the stored lists.
		wifi(false);
		network(ConnectivityManager.TYPE_MOBILE, false);
		SlideMenuActivity offline = screens.open(null).get();
		ViewPager pager = (ViewPager) offline.findViewById(R.id.viewPager_home);
		// Adapter page 1 is taken as the fashion channel. The loop polls up to 100 rounds of 50 ms
		// sleep plus 50 ms of looper time until the page's list fills.
		SubFragment fashion = (SubFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		for (int i = 0; i < 100 && fashion.mContentInfoList.isEmpty(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals(Arrays.asList("1001"), cids(fashion.mContentInfoList));
	}

	/** Starts the download from the menu, runs the service until the menu says done and stops it. */
	private static DownLoadingService download(SlideMenuActivity menu) throws Exception {
		TextView text = (TextView) menu.findViewById(R.id.home_download_text);
		menu.findViewById(R.id.home_download_image).performClick();
		// The click only records the intent. Replaying it through create() and startCommand(0, 1)
		// runs the service's work for real.
		DownLoadingService service = Robolectric.buildService(DownLoadingService.class,
				shadowOf(menu).getNextStartedService()).create().startCommand(0, 1).get();
		// Polls up to 600 rounds, about 30 s of sleep, until the menu shows the finish string. The
		// menu stops the service itself, which the stopped-service check then confirms.
		for (int i = 0; i < 600 && !text.getText().toString().equals(menu.getString(R.string.finish)); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals(menu.getString(R.string.finish), text.getText().toString());
		assertNotNull(shadowOf(menu).getNextStoppedService());
		return service;
	}
}
