/*
 * Exercises the search screen, opened from the side menu, against StubServer's articles. Each test
 * types a word into the action-bar box, sends Enter, and then pumps the main looper until the
 * results list, the empty page or a started detail screen shows. The helpers read the history and
 * suggestion list (search_lv) and the results list (search_content_lv) through their adapters. The
 * hit list handed to the detail screen is read back as JSON from DataCacheUtils' "content" entry,
 * together with the intent's "postion" extra. History written by one SearchActivity is read back
 * by the next one opened.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.ui.ContentDetailActivity;
import cn.prirator.yohogirl.ui.SearchActivity;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.utils.DataCacheUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Search, opened from the side menu, against the stand-in server's articles. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public MainScreens screens = new MainScreens();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * The click in the menu only records the intent; the search screen is built from it, so it
	 * starts the way the menu asked.
	 */
	private SearchActivity open() {
		SlideMenuActivity menu = screens.open(null).get();
		menu.findViewById(R.id.home_sarch_image).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static EditText box(SearchActivity search) {
		return (EditText) search.getActionBar().getCustomView().findViewById(R.id.search_content_edt);
	}

	private static void search(SearchActivity search, String word) {
		box(search).setText(word);
		// setText alone already brings suggestions (see typingShowsSuggestions); the Enter
		// key-down is what runs the search.
		box(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static ListView list(SearchActivity search, int id) {
		return (ListView) search.findViewById(id);
	}

	/** The row views of the history or suggestion list (the footer left out). */
	private static View row(SearchActivity search, int position) {
		ListView lv = list(search, R.id.search_lv);
		// Builds a fresh row from the adapter rather than the one on screen, so clicks on it reach
		// the listeners the adapter sets on its views.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(SearchActivity search, int position) {
		return ((TextView) row(search, position).findViewById(R.id.search_content_txt)).getText().toString();
	}

	private static int rows(SearchActivity search) {
		ListAdapter adapter = list(search, R.id.search_lv).getAdapter();
		// The adapter count includes the footer, so the footer count is subtracted: two history
		// entries plus the clear-all footer give 3 - 1 = 2.
		return adapter.getCount() - list(search, R.id.search_lv).getFooterViewsCount();
	}

	private static boolean shown(SearchActivity search, int id) {
		return search.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Intent opened(final SearchActivity search) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so the getNextStartedActivity that follows takes
				// that same intent.
				return shadowOf(search).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(search).getNextStartedActivity();
		// Any started activity other than the detail screen fails the test here.
		assertEquals(ContentDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs the main looper until the condition holds, while background tasks go on (10 s at most). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 passes of idle plus a 50 ms sleep, about ten seconds; idle runs only what is
		// already posted, so the sleep lets background results arrive.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Several hits are listed under their count; a tapped one opens in the pager at its place. */
	@Test
	public void severalHitsAreListedAndTheTappedOneOpensInThePager() throws Exception {
		final SearchActivity search = open();
		search(search, "running");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(search, R.id.search_content_lv);
			}
		});
		ListView results = list(search, R.id.search_content_lv);
		// The one header is the count line, so an adapter count of 3 means that header plus two
		// hits.
		assertEquals(1, results.getHeaderViewsCount());
		assertEquals(3, results.getAdapter().getCount());
		// The header row is a plain TextView whose text puts two spaces between the number and the
		// word.
		assertEquals("2  results", ((TextView) results.getAdapter().getView(0, null, results)).getText().toString());
		assertTrue(!shown(search, R.id.no_search_result));

		// Position 2 is the second hit because the header takes position 0, so the intent's
		// position extra is 1, with the header left out.
		results.performItemClick(null, 2, 2);
		Intent intent = opened(search);
		assertEquals(1, intent.getIntExtra("postion", -1));
		// The cached list keeps the order of the results list, so index 1 is the tapped article.
		List<ContentInfo> cached = JSON.parseArray(DataCacheUtils.getData("content"), ContentInfo.class);
		assertEquals("Running shoes tested", cached.get(1).getTitle());
		// Building the detail screen from that intent shows the pager opens at the tapped index
		// and holds the same article there.
		ContentDetailActivity pager = Robolectric.buildActivity(ContentDetailActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("1203", pager.contentInfo.get(1).getCid());

		// a one-hit search opens over the list; a row of the list still opens its own article
		search(search, "yoga");
		// The single hit opens at once; taking its intent here leaves the next opened call to see
		// the one from the tap.
		opened(search);
		// This taps the list still showing the earlier two hits, so the cache must hold that list
		// again: index 1 is the second hit, which the single-hit cache would not have.
		results.performItemClick(null, 2, 2);
		intent = opened(search);
		assertEquals(1, intent.getIntExtra("postion", -1));
		cached = JSON.parseArray(DataCacheUtils.getData("content"), ContentInfo.class);
		assertEquals("1203", cached.get(1).getCid());
	}

	/** A single hit opens that article directly. */
	@Test
	public void oneHitOpensTheArticle() throws Exception {
		SearchActivity search = open();
		search(search, "yoga");
		Intent intent = opened(search);
		// With a single hit the position is 0 and the cache holds only that article.
		assertEquals(0, intent.getIntExtra("postion", -1));
		List<ContentInfo> cached = JSON.parseArray(DataCacheUtils.getData("content"), ContentInfo.class);
		assertEquals(1, cached.size());
		assertEquals("1202", cached.get(0).getCid());
	}

	/** No hit shows the empty page. */
	@Test
	public void noHitShowsTheEmptyPage() throws Exception {
		final SearchActivity search = open();
		search(search, "zebra");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(search, R.id.no_search_result);
			}
		});
		// The history list is hidden while the empty page shows, and no detail screen starts.
		assertEquals(View.GONE, list(search, R.id.search_lv).getVisibility());
		assertNull(shadowOf(search).peekNextStartedActivity());
	}

	/** Typing brings the server's suggestions; a row's icon copies it into the box. */
	@Test
	public void typingShowsSuggestions() throws Exception {
		final SearchActivity search = open();
		// No Enter is sent; the two rows come from the server as the box's text changes.
		box(search).setText("yog");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(search) == 2;
			}
		});
		assertEquals("yoga", rowText(search, 0));
		assertEquals("Yoga for stiff backs", rowText(search, 1));
		// The row icon only fills the box; no search runs, so nothing is started.
		row(search, 0).findViewById(R.id.search_font_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("yoga", box(search).getText().toString());
		assertNull(shadowOf(search).peekNextStartedActivity());
	}

	/** Searches are kept newest first; a row searches again, a long press deletes one, the footer all. */
	@Test
	public void historyKeepsDeletesOneAndClears() throws Exception {
		// The first screen records two searches, yoga then zebra; opened takes the intent of the
		// yoga hit so that zebra's empty page is waited on cleanly.
		final SearchActivity first = open();
		search(first, "yoga");
		opened(first);
		search(first, "zebra");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(first, R.id.no_search_result);
			}
		});

		// A new screen reads the saved history, newest first, so zebra sits above yoga.
		SearchActivity search = open();
		assertEquals(2, rows(search));
		assertEquals("zebra", rowText(search, 0));
		assertEquals("yoga", rowText(search, 1));
		// A long press opens a dialog whose delete button removes that one entry; idle lets the
		// dialog show and then lets the list refresh.
		row(search, 0).findViewById(R.id.search_content_txt).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(search));
		assertEquals("yoga", rowText(search, 0));

		// Tapping a history row copies its word into the box and searches it; yoga has one hit, so
		// its article opens.
		row(search, 0).findViewById(R.id.search_content_txt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("yoga", box(search).getText().toString());
		opened(search);
		assertEquals("1202", JSON.parseArray(DataCacheUtils.getData("content"), ContentInfo.class).get(0).getCid());

		// Emptying the box brings the history list back; the last adapter position is the footer,
		// and clicking it clears every entry.
		box(search).setText("");
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = list(search, R.id.search_lv);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(search));
		// The footer goes away once no history is left.
		assertEquals(0, lv.getFooterViewsCount());
		// A newly opened screen shows no history either, so the clearing was saved and not only
		// shown.
		assertEquals(0, rows(open()));
	}
}
