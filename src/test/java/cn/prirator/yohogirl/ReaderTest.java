/*
 * Tests the magazine reader under Robolectric through three paths. An IDF sample is packed by
 * IdfPacker, written under ConfigManager.SOURCE with its media extracted, and opened through
 * MagazineStartActivity into ZineActivity. An H5 sample is copied into per-section folders and
 * opened in ZineHActivity. The XML parsers are called directly on short inline documents. Before
 * each test the static reader state in ZineStaticVariable is cleared and ShadowMediaPlayer is
 * given media info for any source. Screens are driven by touch and key events dispatched straight
 * to views and then idling the main looper; regions are found by walking the view tree and
 * matching each view's RegionShowInfo tag. openIdf packs and installs the sample only when its
 * file is missing.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import cn.prirator.yohogirl.magazine.utils.AudioUtil;
import cn.prirator.yohogirl.magazine.widget.ZineEllipticorbitView;
import cn.prirator.yohogirl.magazine.widget.ZineGSFView;
import cn.prirator.yohogirl.magazine.widget.ZineHorizontalScrollImage;
import cn.prirator.yohogirl.magazine.widget.ZineISRView;
import cn.prirator.yohogirl.magazine.widget.ZineImageView;
import cn.prirator.yohogirl.magazine.widget.ZineInductionView;
import cn.prirator.yohogirl.magazine.widget.ZineScrollImageView;
import cn.prirator.yohogirl.magazine.widget.ZineTextView;
import cn.prirator.yohogirl.magazine.widget.ZineUpDownViewPager;
import cn.prirator.yohogirl.magazine.widget.ZineVideoView;
import cn.prirator.yohogirl.magazine.widget.ZineViewPagerV4;
import cn.prirator.yohogirl.magazine.widget.ZineWebView;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.PageInfo;
import cn.prirator.yohogirl.model.RegionInfo;
import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.model.ResourceInfo;
import cn.prirator.yohogirl.model.SectionInfo;
import cn.prirator.yohogirl.ui.magazine.MagazineStartActivity;
import cn.prirator.yohogirl.ui.magazine.ZineActivity;
import cn.prirator.yohogirl.ui.magazine.ZineHActivity;
import cn.prirator.yohogirl.utils.IDFParse;
import cn.prirator.yohogirl.utils.XMLParse.IndexXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.PageXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.RegionXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.ResourceXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.SectionXmlParse;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.IdfPacker;

/** The magazine reader: IDF and H5 magazines, and the rules of the IDF page parsers. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Relative to the working directory in which the tests run.
	 */
	private static final String SAMPLES = "stubs/server/magazines/";
	/**
	 * Used as file and folder names under ConfigManager.SOURCE.
	 */
	private static final String IDF_ID = "reader-idf";
	private static final String H5_ID = "reader-h5";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clears the reader's static current-magazine state, which would otherwise carry from one
		// test to the next in the same process.
		ZineStaticVariable.clearCurInfo(app, false, 0);
		// Gives every data source empty media info so the shadow players accept any path the
		// reader passes them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void opensDownloadedMagazineAtFirstPageWithItsRegions() throws Exception {
		ZineActivity zine = openIdf();
		assertEquals(0, ZineStaticVariable.mCurSectionIndex);
		ZineUpDownViewPager pager = (ZineUpDownViewPager) zine.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		// Pages are stacked vertically; page() picks the child whose top equals position times the
		// pager height.
		View page = page(pager, 0);
		// The page counter text ends with a space, so the match includes it.
		assertNotNull(text(page, "1/2 "));
		assertNotNull(text(page, "Sample Issue: tap the buttons"));
		assertEquals(5, find(page, ZineImageView.class).size());
		assertEquals(7, find(page, ZineTextView.class).size());
		assertEquals(1, find(page, ZineInductionView.class).size());
		// The note region starts hidden until r_show is tapped.
		assertEquals(View.GONE, region(page, "r_note").getVisibility());
	}

	@Test
	public void changesPageSectionAndThroughTheSectionStrip() throws Exception {
		ZineActivity zine = openIdf();
		ZineUpDownViewPager pager = (ZineUpDownViewPager) zine.findViewById(R.id.pager);
		// a page drag that turns sideways, too short for a section, settles back on its page
		View show = region(page(pager, 0), "r_show");
		long t = SystemClock.uptimeMillis();
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 250, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 240, 0));
		Thread.sleep(200); // the listener times the swipe on the wall clock: this one is slow
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 240, 0));
		// Lets the pager's settle animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((View) pager.getParent()).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		assertEquals(0, pager.getScrollY());
		assertEquals(0, ZineStaticVariable.mCurSectionIndex);
		// Drags up from 4/5 to 1/5 of the height, which moves to the next page.
		swipe(pager, pager.getWidth() / 2, pager.getHeight() * 4 / 5, pager.getWidth() / 2, pager.getHeight() / 5);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, ZineActivity.mCurPagePos);
		View page = page(pager, 1);
		assertNotNull(text(page, "2/2 "));
		for (Class<?> type : new Class<?>[] { ZineWebView.class, ZineVideoView.class, ZineGSFView.class, ZineISRView.class }) {
			assertEquals(type.getSimpleName(), 1, find(page, type).size());
		}

		// a swipe to the left on a region opens the next section
		swipe(region(page(pager, 0), "r_show"), 100, 20, -100, 25);
		assertEquals(1, ZineStaticVariable.mCurSectionIndex);
		ZineActivity second = startedZine(zine);
		page = page((ViewGroup) second.findViewById(R.id.pager), 0);
		for (Class<?> type : new Class<?>[] { ZineHorizontalScrollImage.class, ZineScrollImageView.class,
				ZineViewPagerV4.class, ZineEllipticorbitView.class }) {
			assertEquals(type.getSimpleName(), 1, find(page, type).size());
		}

		// the menu key shows the bars: share, then the strip back to the first section
		key(second, KeyEvent.KEYCODE_MENU);
		Gallery strip = (Gallery) dock(second, R.id.gallery);
		assertEquals(View.VISIBLE, ((View) strip.getParent()).getVisibility());
		// One strip item per section, two here.
		assertEquals(2, strip.getAdapter().getCount());
		// Share sends a "share_dialog" broadcast with share type 2 and hides the bars again.
		tap(dock(second, R.id.button_share));
		Intent share = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("share_dialog", share.getAction());
		assertEquals(2, share.getIntExtra("shareType", 0));
		assertEquals(View.GONE, ((View) strip.getParent()).getVisibility());
		key(second, KeyEvent.KEYCODE_MENU);
		// Picking the first strip item moves back to section 0 and starts another ZineActivity.
		strip.performItemClick(null, 0, 0);
		assertEquals(0, ZineStaticVariable.mCurSectionIndex);
		startedZine(second);
	}

	@Test
	public void tappedRegionsRunTheirActions() throws Exception {
		ZineActivity zine = openIdf();
		View page = page((ViewGroup) zine.findViewById(R.id.pager), 0);
		tap(region(page, "r_show"));
		assertEquals(View.VISIBLE, region(page, "r_note").getVisibility());
		// Hiding is checked only after a second of looper time, as its effect is not immediate.
		tap(region(page, "r_hide"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.GONE, region(page, "r_note").getVisibility());

		View mover = region(page, "r_mover");
		// Clears any earlier animation so the check below sees the one the long press starts.
		mover.clearAnimation();
		mover.performLongClick();
		assertNotNull(mover.getAnimation());

		tap(region(page, "r_link"));
		Intent link = shadowOf(zine).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/zine", link.getDataString());
		tap(region(page, "r_tel"));
		assertEquals("tel:10086", shadowOf(zine).getNextStartedActivity().getDataString());
		tap(region(page, "r_mail"));
		assertEquals("mailto:reader@example.com", shadowOf(zine).getNextStartedActivity().getDataString());
		tap(region(page, "r_sms"));
		// The SMS action sends its message through SmsManager rather than opening another
		// activity.
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// play: the video opens in a player, the sound plays here; both were extracted from the idf at install
		tap(region(page, "r_vid"));
		Intent video = shadowOf(zine).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		// The video path points at a file with content, extracted from the IDF when it was
		// installed.
		assertTrue(new File(video.getData().getPath()).length() > 0);
		tap(region(page, "r_snd"));
		// The player is a private static field of AudioUtil, read by reflection.
		Field player = AudioUtil.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(null)).getState());
		// Stops the static player so it is not left playing into other tests.
		new AudioUtil().stopPlay();
	}

	@Test
	public void reopensAtTheBookmarkedSection() throws Exception {
		ZineActivity zine = openIdf();
		// Moves to the second section, then back finishes that screen.
		swipe(region(page((ViewGroup) zine.findViewById(R.id.pager), 0), "r_show"), 100, 20, -100, 25);
		ZineActivity second = startedZine(zine);
		key(second, KeyEvent.KEYCODE_BACK);
		assertTrue(second.isFinishing());

		ZineActivity again = openIdf();
		// Reopening the same magazine starts at the section left last, shown by its orbit view.
		assertEquals(1, ZineStaticVariable.mCurSectionIndex);
		View page = page((ViewGroup) again.findViewById(R.id.pager), 0);
		assertEquals(1, find(page, ZineEllipticorbitView.class).size());
	}

	@Test
	public void h5MagazineShowsItsSections() throws Exception {
		// Puts app.html and cover.jpg for sections 1 and 2 under SOURCE/reader-h5/1 and /2, as the
		// H5 download leaves them.
		String path = ConfigManager.SOURCE + H5_ID + "/";
		for (String section : new String[] { "1", "2" }) {
			for (String file : new String[] { "app.html", "cover.jpg" }) {
				File target = new File(path + section + "/" + file);
				target.getParentFile().mkdirs();
				Files.copy(new File(SAMPLES + "h5-sample/" + section + "/" + file).toPath(), target.toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// isH5 set to 1 makes MagazineStartActivity forward to ZineHActivity.
		Magazine magazine = magazine(H5_ID, 1);
		// Section ids 1 and 2 match the folder names above.
		List<MagazineSession> sessions = new ArrayList<MagazineSession>();
		for (int i = 1; i <= 2; i++) {
			MagazineSession session = new MagazineSession();
			session.setSectionId(i);
			session.setSectionTitle("Section " + i);
			session.setSectionUrl("http://www.zine.example/h5/" + i);
			sessions.add(session);
		}
		magazine.setLsMagSession(sessions);
		Activity started = start(path, magazine);
		Intent intent = shadowOf(started).getNextStartedActivity();
		assertEquals(ZineHActivity.class.getName(), intent.getComponent().getClassName());
		ZineHActivity h5 = Robolectric.buildActivity(ZineHActivity.class, intent).setup().get();
		WebView web = (WebView) h5.findViewById(R.id.magazine_web);
		// The first section's app.html is loaded as a file URL.
		assertEquals("file://" + path + "1/app.html", shadowOf(web).getLastLoadedUrl());

		// A 200 px drag to the left loads the next section's page.
		swipe(web, 250, 100, 50, 110);
		assertEquals("file://" + path + "2/app.html", shadowOf(web).getLastLoadedUrl());

		tap(h5.findViewById(R.id.magazine_web_show_button));
		Gallery strip = (Gallery) dock(h5, R.id.gallery);
		assertEquals(View.VISIBLE, ((View) strip.getParent()).getVisibility());
		assertEquals(2, strip.getAdapter().getCount());
		// Picking the first strip item loads section 1 again.
		strip.performItemClick(null, 0, 0);
		assertEquals("file://" + path + "1/app.html", shadowOf(web).getLastLoadedUrl());
		tap(h5.findViewById(R.id.magazine_web_show_button));
		tap(h5.findViewById(R.id.button_share));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals("Section 1", broadcasts.get(broadcasts.size() - 1).getStringExtra("title"));
		// H5 sharing carries the current section's title and share type 4, where the IDF reader
		// uses 2.
		assertEquals(4, broadcasts.get(broadcasts.size() - 1).getIntExtra("shareType", 0));
	}

	@Test
	public void parsersQualifyIdsByTheirSection() {
		// Section prefix that the parsers put before every id they read.
		String sec = "doc/sec2/";
		SectionInfo section = new SectionXmlParse().getSectionsInfoFromXML(
				("<section width=\"320\" height=\"480\"><index><item id=\"p1\" path=\"pages/p1.xml\"/></index>"
						+ "<pages><page include=\"page@p1\"/></pages></section>").getBytes(), sec);
		// Index keys are qualified with the prefix, while the path values stay as written.
		assertEquals("pages/p1.xml", section.getIndexMap().get("doc/sec2/p1"));
		// "page@p1" becomes the qualified id of p1.
		assertEquals("doc/sec2/p1", section.getmPages().get(0));

		PageInfo page = new PageXmlParse().getPageInfoFromXML(("<page onload=\"action@a1,action@a2\">"
				+ "<regions><region include=\"region@r1\"/></regions></page>").getBytes(), section, sec);
		assertEquals("doc/sec2/r1", page.getRegions().get(0).regionID);
		// A comma-separated onload list yields one action per id, in order, each qualified.
		assertEquals("doc/sec2/a2", page.getActionsForPage().get(1).getActionID());
		assertEquals(ConstEnum.PageEventType.PAGEEVENTTYPE_ONLOAD, page.getActionsForPage().get(0).getPageEvent());

		RegionInfo region = new RegionXmlParse().getRegionInfoFromXML(
				"<region include=\"res@res1\" onTap=\"action@a1\" onLongPress=\"action@a2\"/>".getBytes(), sec);
		assertEquals("doc/sec2/res1", region.getRegionResourceID());
		// The onTap action comes first, at index 0, and the long-press action second.
		OperateActionList longPress = region.getActionForOP().get(1);
		assertEquals(ConstEnum.OperateType.OPEVENTTYPE_LONGPRESS, longPress.getOpType());
		assertEquals("doc/sec2/a2", longPress.getActionID());

		ResourceInfo gallery = new ResourceXmlParse().getResInfoFromXML(
				"<gallery src=\"media/a.png\" imgs=\"media/a.png, media/b.png\" style=\"1\"/>".getBytes(), sec);
		// src is kept as written, while each imgs entry is trimmed after its comma and qualified.
		assertEquals("media/a.png", gallery.getContent());
		assertEquals("doc/sec2/media/b.png", gallery.getResList().get(1));
		// Style "1" gives the 3D wall play type.
		assertEquals(ConstEnum.GalleryPlayType.GALLERYTYPE_3DWallInOut, gallery.getGalleryPlayType());
	}

	@Test
	public void parsersFallBackToDefaultsForAbsentAttributes() {
		SectionInfo section = new SectionXmlParse().getSectionsInfoFromXML(
				"<section width=\"640\" height=\"960\"/>".getBytes(), "doc/s/");
		PageInfo page = new PageXmlParse().getPageInfoFromXML(
				"<page><regions><region include=\"region@r1\"/></regions></page>".getBytes(), section, "doc/s/");
		// A page with no size takes the section's 640 by 960.
		assertEquals(640, page.getPageWidth());
		assertEquals(960, page.getPageHeight());
		// Without bgColor the page is opaque white; "#000000" gains a full alpha byte and gives
		// 0xFF000000.
		assertEquals(0xFFFFFFFF, page.getBgColor());
		// An included region defaults to displayed, with no path.
		assertEquals(1, page.getRegions().get(0).isDiaplay);
		assertNull(page.getRegions().get(0).regionPath);
		assertEquals(0xFF000000, new PageXmlParse().getPageInfoFromXML(
				"<page bgColor=\"#000000\"/>".getBytes(), section, "doc/s/").getBgColor());

		RegionInfo region = new RegionXmlParse().getRegionInfoFromXML("<region/>".getBytes(), "doc/s/");
		// A bare region is fully opaque, in display mode 0, with no resource and no actions.
		assertEquals(1.0F, region.getAlpha(), 0);
		assertEquals(0, region.getDisplay_mode());
		assertNull(region.getRegionResourceID());
		assertEquals(0, region.getActionForOP().size());
		// Even null input yields a RegionInfo rather than null.
		assertNotNull(new RegionXmlParse().getRegionInfoFromXML(null, "doc/s/"));

		ResourceInfo gallery = new ResourceXmlParse().getResInfoFromXML("<gallery imgs=\"a.png\"/>".getBytes(), "doc/s/");
		// A gallery with no style slides in and out, and a gsf with no interval gets
		// DEFAULT_INTERVAL.
		assertEquals(ConstEnum.GalleryPlayType.GALLERYTYPE_SlideInOut, gallery.getGalleryPlayType());
		ResourceInfo gsf = new ResourceXmlParse().getResInfoFromXML("<gsf imgs=\"a.png\"/>".getBytes(), "doc/s/");
		assertEquals(ResourceXmlParse.DEFAULT_INTERVAL, gsf.getInterval());
		// An unknown tag gives a resource with no type.
		assertNull(new ResourceXmlParse().getResInfoFromXML("<unknown/>".getBytes(), "doc/s/").getResType());

		IndexXmlParse index = new IndexXmlParse("<index><doc path=\"doc/doc.xml\"/></index>".getBytes());
		assertEquals("doc/doc.xml", index.getDocXmlPath());
		// No props path is given, so it stays null.
		assertNull(index.getDocPropsXmlPath());
	}

	// ---- helpers

	private static Magazine magazine(String id, int isH5) {
		Magazine magazine = new Magazine();
		magazine.setId(id);
		magazine.setTitle("Sample Issue");
		magazine.setJournal("Reader");
		magazine.setMagazineType(Magazine.MagazineType.GIRL_FASHION);
		magazine.setIsH5(isH5);
		return magazine;
	}

	/** Installs the sample IDF as a download does, then opens it from MagazineStartActivity. */
	private ZineActivity openIdf() throws Exception {
		File idf = new File(ConfigManager.SOURCE + IDF_ID + ".idf");
		if (!idf.exists()) {
			idf.getParentFile().mkdirs();
			Files.write(idf.toPath(), IdfPacker.packIdf(new File(SAMPLES + "idf-sample")));
			assertEquals(0, IDFParse.parseTheVideoAndMusic(idf.getPath()));
		}
		return startedZine(start(idf.getPath(), magazine(IDF_ID, 0)));
	}

	/** MagazineStartActivity with the extras the shelf gives; waits for its loader thread. */
	private Activity start(String path, Magazine magazine) throws Exception {
		Intent intent = new Intent(app, MagazineStartActivity.class).putExtra("path", path).putExtra("magazine", magazine);
		Activity start = Robolectric.buildActivity(MagazineStartActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && !start.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(start.isFinishing());
		return start;
	}

	/**
	 * Starts the ZineActivity that the given screen launched; visible() attaches its window so
	 * views are laid out and take touches, and the idle runs work posted during setup.
	 */
	private static ZineActivity startedZine(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ZineActivity.class.getName(), intent.getComponent().getClassName());
		ZineActivity zine = Robolectric.buildActivity(ZineActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return zine;
	}

	/** The section strip and the title bar are windows of their own. */
	private static View dock(Activity activity, int id) {
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view.findViewById(id) != null) {
				return view.findViewById(id);
			}
		}
		throw new AssertionError("no docked view " + id);
	}

	/**
	 * Matches a child by its top, since pages are laid out one pager height apart; a page not yet
	 * created throws.
	 */
	private static View page(ViewGroup pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getTop() == position * pager.getHeight()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	/**
	 * Collects matches in pre-order, including the root itself.
	 */
	private static <T> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Region ids come qualified with their section path, such as "doc/sec2/r1", so only the part
	 * after the last slash is compared.
	 */
	private static View region(View page, String id) {
		for (View view : find(page, View.class)) {
			if (view.getTag() instanceof RegionShowInfo && ((RegionShowInfo) view.getTag()).getRegionID().endsWith("/" + id)) {
				return view;
			}
		}
		throw new AssertionError("no region " + id);
	}

	/**
	 * Exact text match; returns null when none matches, which callers turn into a failed
	 * assertNotNull.
	 */
	private static TextView text(View page, String text) {
		for (TextView view : find(page, TextView.class)) {
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	/**
	 * A drag of zero distance at (10, 10), which the views take as a tap.
	 */
	private static void tap(View view) {
		swipe(view, 10, 10, 10, 10);
	}

	/**
	 * Sends DOWN, four MOVEs a quarter of the way apart at 20 ms steps, and UP at 100 ms, using
	 * synthetic event times. For x from 100 to -100 the moves land at 50, 0, -50 and -100.
	 */
	private static void swipe(View view, int x1, int y1, int x2, int y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4f, y1 + (y2 - y1) * i / 4f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends both halves of a key press and then runs what they post on the main looper.
	 */
	private static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
