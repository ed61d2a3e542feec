/*
 * Drives the magazine tab end to end under Robolectric against StubServer, covering listing,
 * paging, downloading, pausing, resuming, deleting and pruning issues. Before each test the
 * storage root is wiped, a connected Wi-Fi network is reported, MagazineRoutes is reset and
 * DownloadManager.threadMap is emptied; start() then walks from the splash screen to the main
 * screen. Helpers find a shelf cell by scrolling the list and reading the magazine held by each
 * ZineView's callback, and read rows and sections back through the DAO. Downloads run on
 * background threads, so checks poll a condition with pass(), which sleeps the real thread and
 * then advances the main looper by the same time.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.Magazine.DownloadStatus;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.StartActivity;
import cn.prirator.yohogirl.ui.magazine.MagazineStartActivity;
import cn.prirator.yohogirl.ui.magazine.ZineCategoryActivity;
import cn.prirator.yohogirl.ui.magazine.ZineView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MagazineRoutes;
import stubserver.StubServer;

/**
 * The magazine tab against the stand-in server, which lists 24 fashion issues (3001 newest ..
 * 3024), two special IDF issues (4001, 4002) and two special H5 issues of two sections (4101,
 * 4102).
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

	/**
	 * Opens the main activity from the intent the splash screen starts; start() hands it that
	 * intent.
	 */
	@Rule
	public MainScreens screens = new MainScreens();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Main screen from the most recent start(); shelfList, cover and tap all search it, so a
	 * second start() in a test points them at the new screen.
	 */
	private Activity main;

	@BeforeClass
	public static void server() {
		// Runs once for the class; libraryListsBothKinds calls it again in a finally block after
		// pointing http.proxyPort at port 1.
		StubServer.start();
	}

	@Before
	public void device() {
		// Storage is reported as mounted before anything is written under the storage root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removes every file left by an earlier test, so partial or installed files never carry
		// over.
		delete(new File(ConfigManager.SDCARD_ROOT));
		// Reports an active, connected Wi-Fi network to ConnectivityManager.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		MagazineRoutes.reset();
		// Back to full speed, since pauseAndResume slows serving and would otherwise slow the next
		// test.
		MagazineRoutes.paceMillis = 0;
		// The map is static, and checkThreadExist is used by the waits below, so an entry left by
		// an earlier test would keep them from ending.
		DownloadManager.threadMap.clear();
	}

	/** The library: six newest fashion issues and the specials, with covers, titles and rows. */
	@Test
	public void libraryListsBothKinds() throws Exception {
		start();
		View tabs = main.findViewById(R.id.radio_group);
		// The shelf's second row must start at or below the bottom edge of the tab bar, both in
		// window coordinates.
		assertTrue(at(shelfList().getChildAt(1))[1] >= at(tabs)[1] + tabs.getHeight());
		// Four rows once the one extra row is subtracted; the same minus one appears wherever rows
		// are counted.
		assertEquals(4, shelfList().getAdapter().getCount() - 1);
		assertTrue(whole(main, "3003"));
		assertEquals("Girl No.24", title(cover("3001")));
		assertEquals("Girl No.19", title(cover("3006")));
		assertEquals("Girl Special", title(cover("4002")));
		assertEquals("No.2", title(cover("4101")));
		List<String> ids = DAOFactory.getIMagazineDAOInstance(app).findAllIds();
		// Stored order: the six newest fashion issues first, then the four specials.
		assertEquals(Arrays.asList("3001", "3002", "3003", "3004", "3005", "3006", "4001", "4002", "4101", "4102"), ids);
		assertEquals(2, sections("4101").size());
		assertEquals(Magazine.MagazineType.GIRL_SPECIAL, row("4002").getMagazineType());
		// when the server can't be reached, the stored issues stand in
		System.setProperty("http.proxyPort", "1");
		try {
			List<Magazine> stored = MagazineManager.getInstance().getFirstThreeMags(6, "3", "1800000000", "0", app);
			assertEquals(10, stored.size());
			assertEquals("3001", stored.get(0).getId());
		} finally {
			// In finally so that a failed assertion still leaves the server running for later
			// tests.
			StubServer.start();
		}
	}

	/** "More": the stored issues of the kind first, a page from the server, the rest on scrolling to the end. */
	@Test
	public void morePagesOn() throws Exception {
		// a kind with no issues anywhere shows its empty list, not the loading picture
		for (String id : new String[] { "4001", "4002", "4101", "4102" }) {
			// All four specials are dropped, so the kind opened below has nothing on the server
			// and nothing stored.
			MagazineRoutes.drop(id);
		}
		Intent special = new Intent(app, ZineCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("magazineType", "4");
		final Activity none = Robolectric.buildActivity(ZineCategoryActivity.class, special.putExtra("bundle", bundle)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.shelf_list).getVisibility() == View.VISIBLE;
			}
		});
		// Once the list shows, the loading picture must be gone rather than left spinning.
		assertEquals(View.GONE, none.findViewById(R.id.zine_rec_lib_gif_Loading).getVisibility());
		// Only the extra row remains, with no shelf rows.
		assertEquals(1, ((ListView) none.findViewById(R.id.shelf_list)).getAdapter().getCount());
		// Restores the dropped issues before the normal start.
		MagazineRoutes.reset();
		start();
		((TextView) shelfList().getChildAt(1).findViewById(R.id.imagemore)).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("3", intent.getBundleExtra("bundle").getString("magazineType"));
		Activity more = Robolectric.buildActivity(ZineCategoryActivity.class, intent).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.shelf_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three cells per row (shelfitem0..2), so 21 fashion issues fill 7 rows, plus the
				// extra row.
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 7 + 1;
			}
		});
		// 21 stored: the six from the library plus 15 fetched when the screen opened.
		assertEquals(21, DAOFactory.getIMagazineDAOInstance(app).findMagazinesByType("3", "1800000000", 50).size());
		// Selecting the last row and then giving the screen's own scroll listener an idle state
		// stands in for a scroll that ends at the bottom.
		list.setSelection(list.getCount() - 1);
		pass(200);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 24 issues need 8 rows of three.
				return list.getAdapter().getCount() == 8 + 1;
			}
		});
		List<Magazine> all = DAOFactory.getIMagazineDAOInstance(app).findMagazinesByType("3", "1800000000", 50);
		assertEquals(24, all.size());
		// Oldest last: the ids run newest to oldest.
		assertEquals("3024", all.get(23).getId());
		// Titles count down as ids go up: 3001 is No.24, so 3024 is No.1.
		assertEquals("Girl No.1", title(cover(more, "3024")));
		assertTrue(whole(more, "3024"));
	}

	/** A normal issue: confirmed, fetched whole, reported, installed; a tap then opens the reader. */
	@Test
	public void downloadNormalToInstalled() throws Exception {
		start();
		tap("3002");
		// The confirm button of the download dialog starts the download.
		click(R.id.btn_ok_magazine_download_dialog);
		waitForRow("3002", true);
		// The bytes the server serves for 3002; the file on disk must match them exactly.
		byte[] idf = MagazineRoutes.file("3002", null);
		assertArrayEquals(idf, Files.readAllBytes(idf("3002").toPath()));
		assertEquals(idf.length, row("3002").getTotalBytes());
		assertEquals(DownloadStatus.FINISHED, row("3002").getDownLoadStatus());
		// The media folder holds a file named with 32 hex digits and an .mp3 or .mp4 suffix.
		assertTrue(new File(ConfigManager.ZINE + "3002").list()[0].matches("[0-9a-f]{32}\\.mp[34]"));
		// The completed download is reported to the server exactly once.
		assertEquals(1, MagazineRoutes.callbacks("3002"));
		assertEquals(View.VISIBLE, cover("3002").findViewById(R.id.text_title).getVisibility());
		// A second tap on an installed issue opens the reader rather than the dialog.
		tap("3002");
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(MagazineStartActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(idf("3002").getPath(), read.getStringExtra("path"));
	}

	/** An H5 issue: each section zip fetched and unpacked into its folder, the zips removed. */
	@Test
	public void downloadH5ToUnzipped() throws Exception {
		start();
		tap("4101");
		click(R.id.btn_ok_magazine_download_dialog);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the status and the thread are checked, so the file checks below do not run
				// while the download thread is still working.
				return row("4101").getDownLoadStatus() == DownloadStatus.FINISHED && !DownloadManager.checkThreadExist("4101");
			}
		});
		// Each section ends with state 1 and an app.html and cover.jpg in its own folder, and its
		// zip, named id-section.zip, is gone.
		for (MagazineSession section : sections("4101")) {
			File folder = new File(ConfigManager.SOURCE + "4101/" + section.getSectionId());
			assertEquals(1, section.getDownLoadState());
			assertTrue(new File(folder, "app.html").isFile());
			assertTrue(new File(folder, "cover.jpg").isFile());
			assertFalse(new File(ConfigManager.SOURCE + "4101-" + section.getSectionId() + ".zip").exists());
		}
		tap("4101");
		Intent read = shadowOf(main).getNextStartedActivity();
		// For H5 issues the reader gets the issue folder, not a file.
		assertEquals(ConfigManager.SOURCE + "4101/", read.getStringExtra("path"));
		// Waits for any thread for 4101 to end so that none is still writing when the next test
		// wipes storage.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !DownloadManager.checkThreadExist("4101");
			}
		});
	}

	/** A tap while downloading pauses (part of the file kept); the next tap resumes to the end. */
	@Test
	public void pauseAndResume() throws Exception {
		start();
		// Slows the served bytes so the download can be caught partway.
		MagazineRoutes.paceMillis = 100;
		tap("3003");
		click(R.id.btn_ok_magazine_download_dialog);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// At least 2 KB on disk shows the download is under way.
				return idf("3003").length() >= 2048;
			}
		});
		// A tap on an issue that is downloading pauses it.
		tap("3003");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row("3003").getDownLoadStatus() == DownloadStatus.PAUSED;
			}
		});
		// Gives a download that was still running time to write more before the size is taken.
		pass(300);
		long part = idf("3003").length();
		// The kept part is shorter than the full file and is not marked installed.
		assertTrue(part < MagazineRoutes.file("3003", null).length);
		assertEquals(0, row("3003").getIsUncompress());
		assertEquals(app.getString(R.string.magazine_downloading_stop), ((TextView) cover("3003").findViewById(R.id.text)).getText());
		// The resumed download runs at full speed.
		MagazineRoutes.paceMillis = 0;
		tap("3003");
		waitForRow("3003", true);
		assertArrayEquals(MagazineRoutes.file("3003", null), Files.readAllBytes(idf("3003").toPath()));
	}

	/** A partial file is checked with the server before resuming: a bad tail is cut, a bad small file dropped. */
	@Test
	public void resumeFromPartialFile() throws Exception {
		start();
		byte[] idf = MagazineRoutes.file("3004", null);
		// The first 11000 bytes with the low bit of the last byte flipped give a partial file
		// whose tail is wrong.
		byte[] part = Arrays.copyOf(idf, 11000);
		part[10999] ^= 1;
		Files.write(idf("3004").toPath(), part);
		// A 5000-byte prefix with its first byte replaced gives a small file that is wrong from
		// the start.
		byte[] small = Arrays.copyOf(idf, 5000);
		small[0] = 'x';
		Files.write(idf("3005").toPath(), small);
		tap("3004");
		click(R.id.btn_ok_magazine_download_dialog);
		waitForRow("3004", true);
		tap("3005");
		click(R.id.btn_ok_magazine_download_dialog);
		waitForRow("3005", true);
		// Both end identical to the served file, so the wrong bytes were never kept.
		assertArrayEquals(idf, Files.readAllBytes(idf("3004").toPath()));
		assertArrayEquals(idf, Files.readAllBytes(idf("3005").toPath()));
	}

	/** Mine lists the started issues; delete mode selects them, the dialog confirms, files and rows go. */
	@Test
	public void mineListsAndDeletes() throws Exception {
		start();
		tap("3001");
		click(R.id.btn_ok_magazine_download_dialog);
		waitForRow("3001", true);
		tap("4102");
		click(R.id.btn_ok_magazine_download_dialog);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row("4102").getDownLoadStatus() == DownloadStatus.FINISHED && !DownloadManager.checkThreadExist("4102");
			}
		});
		((RadioButton) main.findViewById(R.id.radio_mine)).performClick();
		pass(300);
		// Two issues fit in one row of three.
		assertEquals(1, shelfList().getAdapter().getCount() - 1);
		assertEquals("Girl No.24", title(cover("3001")));
		assertEquals("No.1", title(cover("4102")));
		// A long press enters delete mode, which shows the back bar in the action bar.
		cover("3001").findViewById(R.id.layout_zine).performLongClick();
		// back leaves delete mode; a second long press enters it again
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_actionbar_backword).getVisibility());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, main.findViewById(R.id.rl_main_actionbar_backword).getVisibility());
		pass(300);
		cover("3001").findViewById(R.id.layout_zine).performLongClick();
		// In delete mode taps select covers instead of opening them.
		tap("3001");
		tap("4102");
		// The action bar title is the formatted selection count, here 2.
		assertEquals(app.getString(R.string.magazines_selected, 2), ((TextView) main.findViewById(R.id.main_actionbar_title)).getText());
		main.findViewById(R.id.main_actionbar_delect_icon).performClick();
		pass(100);
		// Deletion runs only after the confirm button in the delete dialog.
		click(R.id.btn_ok_magazine_delete_dialog);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !idf("3001").exists() && !new File(ConfigManager.ZINE + "3001").exists();
			}
		});
		assertFalse(new File(ConfigManager.SOURCE + "4102/1").exists());
		// The row is kept but reset: status INIT, total bytes -1, the deleted flag set and the
		// section state back to 0.
		assertEquals(DownloadStatus.INIT, row("3001").getDownLoadStatus());
		assertEquals(-1, row("3001").getTotalBytes());
		assertEquals(1, row("3001").getIsDeleted());
		assertEquals(0, sections("4102").get(0).getDownLoadState());
		assertEquals(0, DAOFactory.getIMagazineDAOInstance(app).findMineMagazines().size());
	}

	/** On the next start the stored ids are checked: the one the server dropped goes with its files. */
	@Test
	public void droppedMagazineRemovedOnNextStart() throws Exception {
		start();
		tap("4001");
		click(R.id.btn_ok_magazine_download_dialog);
		waitForRow("4001", true);
		tap("4002");
		click(R.id.btn_ok_magazine_download_dialog);
		waitForRow("4002", true);
		// The server stops listing 4001; the second start is expected to notice.
		MagazineRoutes.drop("4001");
		start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row and both the file and the media folder of 4001 must go, while 4002 stays
				// installed.
				return row("4001") == null && !idf("4001").exists() && !new File(ConfigManager.ZINE + "4001").exists();
			}
		});
		assertTrue(idf("4002").exists());
		assertEquals(1, row("4002").getIsUncompress());
		// Nine ids: the ten stored rows minus the dropped one.
		assertEquals(9, DAOFactory.getIMagazineDAOInstance(app).findAllIds().size());
	}

	// ---- helpers ----

	/** Starts the app as the launcher does; the main screen holds the magazine tab (page 5). */
	private void start() throws Exception {
		final Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A one-element array lets the anonymous Callable hand the intent back, since captured
		// locals must be final.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
			}
		});
		main = screens.open(next[0]).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = shelfList();
				// Waits until the list shows some row beyond its first child.
				return list != null && list.getVisibility() == View.VISIBLE && list.getChildCount() > 1;
			}
		});
	}

	private ListView shelfList() {
		return (ListView) main.findViewById(R.id.shelf_list);
	}

	private ZineView cover(String id) throws Exception {
		return cover(main, id);
	}

	/** The shelf cell showing the magazine, scrolled into view. */
	private ZineView cover(Activity screen, String id) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.shelf_list);
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			pass(20);
			for (int i = 0; i < list.getChildCount(); i++) {
				for (int cell : new int[] { R.id.shelfitem0, R.id.shelfitem1, R.id.shelfitem2 }) {
					ZineView z = (ZineView) list.getChildAt(i).findViewById(cell);
					if (z != null && z.getVisibility() == View.VISIBLE && z.isShown()
							&& id.equals(((Magazine) ReflectionHelpers.getField(ReflectionHelpers.getField(z, "callback"), "magazine")).getId())) {
						return z;
					}
				}
			}
		}
		fail("no cover " + id);
		return null;
	}

	/** Whether the magazine's cover lies whole within the width of its shelf. */
	private boolean whole(Activity screen, String id) throws Exception {
		View cover = cover(screen, id).findViewById(R.id.layout_zine);
		View list = screen.findViewById(R.id.shelf_list);
		return at(cover)[0] + cover.getWidth() <= at(list)[0] + list.getWidth();
	}

	/**
	 * Returns {x, y} of the view's top-left corner in its window.
	 */
	private static int[] at(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return xy;
	}

	private String title(ZineView z) {
		return ((TextView) z.findViewById(R.id.text_title)).getText().toString();
	}

	/**
	 * Clicks the cell's cover, then lets 100 ms pass so the work the click posts can run.
	 */
	private void tap(String id) throws Exception {
		cover(id).findViewById(R.id.layout_zine).performClick();
		pass(100);
	}

	/**
	 * Clicks a button in the most recent dialog, which must still be showing.
	 */
	private void click(int button) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		pass(100);
	}

	/**
	 * Returns null once the row is gone, which droppedMagazineRemovedOnNextStart relies on.
	 */
	private Magazine row(String id) {
		return DAOFactory.getIMagazineDAOInstance(app).findMagazineById(id);
	}

	private List<MagazineSession> sections(String id) {
		return DAOFactory.getIMagazineDAOInstance(app).findMagazineSectionsByMagId(id);
	}

	/**
	 * Path of the downloaded file: the source folder, the id and the IDF suffix.
	 */
	private File idf(String id) {
		return new File(ConfigManager.SOURCE + id + ConfigManager.ZINE_SUFFIX);
	}

	/**
	 * Waits until the installed flag equals 1 (or 0 when installed is false) and no download
	 * thread remains for the id.
	 */
	private void waitForRow(final String id, final boolean installed) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(id).getIsUncompress() == (installed ? 1 : 0) && !DownloadManager.checkThreadExist(id);
			}
		});
	}

	/**
	 * Polls up to 300 times, 50 ms apart, giving about 15 seconds plus the time the checks take,
	 * then fails with "timed out".
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.call()) {
				return;
			}
			pass(50);
		}
		fail("timed out");
	}

	/** Lets time pass on the main thread and, as much, on the background threads. */
	private void pass(long ms) throws InterruptedException {
		// Real sleep gives background threads time, and idleFor then runs main-looper work due
		// within the same span.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Depth first: children go before their folder, since a folder must be empty to delete.
	 * listFiles returns null for plain files and missing paths, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
