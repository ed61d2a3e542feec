/*
 * Runs the article screens through Robolectric against StubServer: the feed pager, a single
 * article with reactions and related posts, the header image or cover slider, the share sheet, the
 * image viewer with saving, and the video player. Activities are built from the intents the
 * previous screen started, so each test follows the app's own navigation. Loads run on real
 * background threads, so waitFor takes turns idling the main looper and sleeping until a condition
 * holds. Helpers read views, pager fragments and the server's reaction counts directly.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.prirator.yohogirl.controller.GetExpressionManager;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ExpressionInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.ui.CommentActivity;
import cn.prirator.yohogirl.ui.ContentActivity;
import cn.prirator.yohogirl.ui.ContentDetailActivity;
import cn.prirator.yohogirl.ui.ImagePagerActivity;
import cn.prirator.yohogirl.ui.PolymerizationActivity;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.video.view.VideoActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

/**
 * Reading an article: the pager a feed opens, the single article with its reactions and related
 * posts, sharing it, the image viewer and the video player, all against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Rule whose open(...) builds the main SlideMenuActivity used by the feed and share tests.
	 */
	@Rule
	public MainScreens screens = new MainScreens();

	/**
	 * Base of image URLs on the server; saved files are named from the full URL, so these must
	 * match the article data exactly.
	 */
	private static final String IMG = "http://img.service.example";

	/**
	 * One server for the whole class, started before any test runs.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * A feed item of the main screen opens the pager on the tapped article: the page loads its text
	 * from the server and knows the item's channel, the comment badge shows its count, the swipe
	 * tip shows once, a swipe loads the next article of the feed, and offline a page says so.
	 */
	@Test
	public void feedItemOpensPagerAndSwipes() throws Exception {
		// Wait for the feed to hold more than two rows past its headers, so that both the tapped
		// item and the one after it exist for the swipe.
		final SlideMenuActivity main = screens.open(null).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView feed = (ListView) main.findViewById(R.id.listview_sub);
				return feed != null && feed.getCount() > feed.getHeaderViewsCount() + 2;
			}
		});
		ListView feed = (ListView) main.findViewById(R.id.listview_sub);
		// Taps the first row after the headers; no row view is needed because only the position
		// matters to the listener.
		feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentDetailActivity.class.getName(), intent.getComponent().getClassName());
		// -1 would show up if the extra were missing, and then items.get below would throw.
		int position = intent.getIntExtra("postion", -1);
		// The feed's cached data under "content" is the same list the pager pages through, so page
		// N can be compared with item N.
		List<ContentInfo> items = JSON.parseArray(DataCacheUtils.getData("content"), ContentInfo.class);
		ContentDetailActivity pager = Robolectric.buildActivity(ContentDetailActivity.class, intent).setup().get();
		// The first pager shows its swipe tip as a dialog; tapping the tip's layout dismisses it.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.lly_Tip).performClick();
		assertFalse(tip.isShowing());

		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewpager);
		// Waits until the page has finished loading before its text and WebView are read.
		View first = loadedPage(viewPager, position);
		ContentInfo item = items.get(position);
		assertEquals(item.getTitle(), text(first, R.id.tv_MainTitle));
		// The first-level channel name keeps the right margin from the dimension resource.
		assertEquals(pager.getResources().getDimensionPixelSize(R.dimen.activity_content_textview_fristmenuname_margin_right),
				((ViewGroup.MarginLayoutParams) first.findViewById(R.id.tv_FristMenuName).getLayoutParams()).rightMargin);
		// The page fragment receives the item's channel as its "channel" argument.
		assertEquals(item.getChannelID(), page(viewPager, position).getArguments().getString("channel"));
		// The article body is handed to the WebView through loadDataWithBaseURL, and it contains
		// paragraph markup.
		assertTrue(shadowOf((WebView) first.findViewById(R.id.wv_Content)).getLastLoadDataWithBaseURL().data
				.contains("<p>"));
		TextView badge = (TextView) pager.getActionBar().getCustomView().findViewById(R.id.actionbar_badge_text);
		// The first feed item on this server is article 1001, whose comments give a positive
		// total.
		assertEquals("1001", item.getCid());
		int total = pager.contentInfo.get(position).getTotal();
		assertTrue(total > 0);
		assertEquals(String.valueOf(total), badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// Swiping to the next position must load the following feed item, whose title is checked
		// against items.
		viewPager.setCurrentItem(position + 1);
		assertEquals(items.get(position + 1).getTitle(), text(loadedPage(viewPager, position + 1), R.id.tv_MainTitle));

		assertEquals(View.GONE, badge.getVisibility());
		// the tip was stored as seen, so the next pager opens without it; offline, its page says so
		ConnectivityManager cm = (ConnectivityManager) pager.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type is marked disconnected, so the app's connectivity checks see no
		// network at all.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		System.setProperty("http.proxyPort", "1"); // and no host answers
		try {
			Robolectric.buildActivity(ContentDetailActivity.class, intent).setup();
			// The same dialog is still the latest one, which shows that this second pager opened
			// no new tip.
			assertTrue(ShadowDialog.getLatestDialog() == tip);
			// The failed load is reported as a network_error toast; waitFor allows for the request
			// failing on a background thread.
			waitFor(() -> pager.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Runs even when an assertion above fails, so StubServer.start is called again before
			// the following tests.
			StubServer.start();
		}
	}

	/** Waits until the page at position has shown its article. */
	private static View loadedPage(ViewPager pager, int position) throws Exception {
		// instantiateItem hands back the fragment the pager already holds for that position, so
		// its view is the one being shown.
		final View view = page(pager, position).getView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// sv_Main becomes visible once the article content has been filled in.
				return view.findViewById(R.id.sv_Main).getVisibility() == View.VISIBLE;
			}
		});
		return view;
	}

	/**
	 * A single article: body and header from the server, a reaction tap counts on the server, another
	 * kind replaces it and a second tap takes it back, and a related post opens as an article of its own.
	 */
	@Test
	public void singleArticleWithReactionsAndRelatedPosts() throws Exception {
		// reactions of a signed-out reader go by device id, which a device has
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The Application reads the Android id at start-up, so onCreate runs again after the id is
		// stored.
		RuntimeEnvironment.getApplication().onCreate();
		final ContentActivity article = openArticle("1001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 12 is the wow count the server holds for 1001 before this test reacts.
				return "12".equals(text(article, R.id.tv_wow));
			}
		});
		assertEquals("2", text(article, R.id.tv_wtf));

		// The tap updates the count on screen at once (12 to 13); waitForCounts then waits for the
		// server to agree.
		article.findViewById(R.id.rl_love_wow).performClick();
		assertEquals("13", text(article, R.id.tv_wow));
		waitForCounts(13, 1);
		// another kind replaces the reader's reaction, in the app and on the server
		article.findViewById(R.id.rl_love_zzz).performClick();
		// Switching to zzz gives back the wow (13 to 12) and adds a zzz (1 to 2), both on screen
		// and on the server.
		assertEquals("12", text(article, R.id.tv_wow));
		assertEquals("2", text(article, R.id.tv_zzz));
		waitForCounts(12, 2);
		// Tapping the same kind again takes it back: zzz goes from 2 to 1 while wow stays at 12.
		article.findViewById(R.id.rl_love_zzz).performClick();
		assertEquals("1", text(article, R.id.tv_zzz));
		waitForCounts(12, 1);

		// the sub-channel opens its aggregation list, the comment icon the article's comments
		article.findViewById(R.id.tv_SecondMenuName).performClick();
		Intent next = shadowOf(article).getNextStartedActivity();
		assertEquals(PolymerizationActivity.class.getName(), next.getComponent().getClassName());
		// 302001 is the sub-channel id that the server's data gives article 1001.
		assertEquals("302001", next.getStringExtra("polymerizationId"));
		article.getActionBar().getCustomView().findViewById(R.id.actionbar_comment_layout).performClick();
		next = shadowOf(article).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("contentID"));

		final ListView related = (ListView) article.findViewById(R.id.lv_related_post);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return related.getAdapter().getCount() > 0;
			}
		});
		related.performItemClick(null, 0, 0);
		next = shadowOf(article).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		// An article opened from the related list carries the relateTag extra, and such an article
		// hides its own related list.
		assertEquals("relateTag", next.getStringExtra("relateTag"));
		ContentActivity relatedArticle = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
		assertEquals(View.GONE, relatedArticle.findViewById(R.id.ll_related_post).getVisibility());
	}

	/**
	 * An article without a cover shows its first image as header with the image count; one with a
	 * cover shows the before/after slider instead.
	 */
	@Test
	public void headerWithAndWithoutCover() throws Exception {
		final ContentActivity plain = openArticle("1001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) plain.findViewById(R.id.iv_TopBanner)).getDrawable() != null;
			}
		});
		// Without a cover the banner image and the image-count mark show, and the slider stays
		// hidden.
		assertEquals(View.VISIBLE, plain.findViewById(R.id.iv_TopBanner).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.seek_progresss).getVisibility());
		assertEquals(View.VISIBLE, plain.findViewById(R.id.llyMark).getVisibility());

		final ContentActivity cover = openArticle("1002");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cover.findViewById(R.id.seek_progresss).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, cover.findViewById(R.id.iv_TopBanner).getVisibility());
		assertEquals(View.GONE, cover.findViewById(R.id.llyMark).getVisibility());
		// The slider starts at progress 49, and the banner and mark are hidden.
		assertEquals(49, ((SeekBar) cover.findViewById(R.id.seek_progresss)).getProgress());
	}

	/**
	 * The share button's broadcast reaches the main screen, which opens the share sheet with the
	 * article's title, link and cached header image.
	 */
	@Test
	public void shareSheetOpensWithArticleData() throws Exception {
		screens.open(null);
		final ContentActivity article = openArticle("1001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) article.findViewById(R.id.iv_TopBanner)).getDrawable() != null;
			}
		});
		// shownCount is static and keeps counting across tests, so the check compares with the
		// value before the tap instead of expecting one.
		int shown = OnekeyShare.shownCount;
		article.findViewById(R.id.content_detail_image).performClick();
		// The share button sends a broadcast that the main screen handles; idling delivers it.
		idle();
		assertEquals(shown + 1, OnekeyShare.shownCount);
		OnekeyShare sheet = OnekeyShare.lastShown;
		// The sheet title is the article's two titles joined as shown.
		assertEquals("Spring runway colours   Pastels take over", sheet.getTitle());
		assertEquals(article.info.getPublishURL(), sheet.getUrl());
		assertTrue(sheet.getText().endsWith(article.info.getPublishURL()));
		// The header image was cached to a file when it loaded, and the sheet points at that
		// non-empty file.
		assertTrue(new File(sheet.getImagePath()).length() > 0);
	}

	/**
	 * The header opens the image viewer over the article's images; a long press saves the shown
	 * image and the download button saves the one swiped to, both into the pictures folder.
	 */
	@Test
	public void imageViewerSavesFiles() throws Exception {
		// Saving needs mounted external storage with free space, so both are set before the viewer
		// opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		final ContentActivity article = openArticle("1001");
		article.findViewById(R.id.iv_TopBanner).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		// The indicator counts from 1: the first of the article's two images.
		assertEquals("1/2", text(viewer, R.id.tv_indicator));

		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// The pager's first fragment holds the image view whose long press offers saving.
		final ImageView image = (ImageView) page(pager, 0).getView().findViewById(R.id.image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null && image.getVisibility() == View.VISIBLE;
			}
		});
		long down = SystemClock.uptimeMillis();
		// A down event with no matching up, followed by idling past the long-press timeout, fires
		// the long press.
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		Dialog save = ShadowDialog.getLatestDialog();
		assertTrue(save.isShowing());
		// In this dialog the button with id delete_btn is the one that saves the image.
		save.findViewById(R.id.delete_btn).performClick();
		// The file name comes from Md5FileNameGenerator applied to the image URL, as saved()
		// computes it.
		assertTrue(saved(IMG + "/content/1001a.jpg").exists());

		pager.setCurrentItem(1);
		idle();
		// After the swipe the indicator reads 2/2, and the download button saves that image,
		// waited for because it is written in the background.
		assertEquals("2/2", text(viewer, R.id.tv_indicator));
		viewer.findViewById(R.id.main_actionbar_downLoad).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved(IMG + "/content/1001b.jpg").exists();
			}
		});
	}

	/**
	 * A video article plays its video; play/pause and the seek bar control it, and when it ends the
	 * next video of the article follows, after the last one the player closes.
	 */
	@Test
	public void videoArticlePlays() throws Exception {
		final ContentActivity article = openArticle("1401");
		article.findViewById(R.id.homepage_flow_playicon).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		ContentInfo info = (ContentInfo) intent.getSerializableExtra("content");
		String source = info.getImages().get(0).getSource();
		assertTrue(source.endsWith("/video/1401.mp4"));
		// a second video after the first, as an article with two clips holds them
		ImageInfo second = new ImageInfo();
		// Built by hand and added as the second entry, so the player has a clip to follow the
		// first with.
		second.setUrl(IMG + "/content/1402.jpg");
		second.setSource(source.replace("1401", "1402"));
		info.setImages(new ArrayList<ImageInfo>(Arrays.asList(info.getImages().get(0), second)));
		intent.putExtra("content", info);

		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		VideoView videoView = (VideoView) player.findViewById(R.id.videoview);
		ShadowVideoView video = shadowOf(videoView);
		// The player sets the first image's source as its video path.
		assertEquals(source, video.getVideoPath());
		video.setDuration(60000);
		// The shadow VideoView plays nothing, so the test sets a 60 s duration and calls the
		// prepared listener itself.
		video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, player.findViewById(R.id.rlyLoading).getVisibility());

		player.findViewById(R.id.play_btn).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		player.findViewById(R.id.play_btn).performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
		// Progress 50 lands at 30 000 ms, half of the 60 000 ms duration, which shows the bar
		// counts in hundredths.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		assertEquals(30000, videoView.getCurrentPosition());

		// an upward slide turns the volume up, a slide to the right seeks forward
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// A 300 px upward move, from y 400 to y 100, takes the volume from 0 all the way to the
		// maximum, shown as 100%.
		slide(videoView, 100, 400, 100, 100);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("100%", text(player, R.id.tvSoundlengh));
		// A 200 px move to the right, from x 50 to x 250, seeks past the 30 s mark.
		slide(videoView, 50, 200, 250, 200);
		assertTrue(videoView.getCurrentPosition() > 30000);

		// Ending the first clip loads the second clip's source; ending the second one finishes the
		// player.
		video.getOnCompletionListener().onCompletion(null);
		idle();
		assertEquals(second.getSource(), video.getVideoPath());
		video.getOnCompletionListener().onCompletion(null);
		idle();
		assertTrue(player.isFinishing());
	}

	private static void slide(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up in order, 50 ms apart, all at one event time base so they form a
		// single gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private ContentActivity openArticle(String cid) throws Exception {
		// Opens article cid directly, as a feed would, with channel colour 302.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
				.putExtra("content", cid).putExtra("channelColor", "302");
		final ContentActivity article = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// info is set once the article's data has arrived from the server.
				return article.info != null;
			}
		});
		return article;
	}

	private static Fragment page(ViewPager pager, int position) {
		// Casts to FragmentStatePagerAdapter; the viewer and the pager in these tests both use
		// that adapter.
		return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter())
				.instantiateItem(pager, position);
	}

	private static File saved(String url) {
		// Where the viewer writes an image: PICTURE_PATH plus the MD5 name of its URL and .jpg.
		return new File(ImagePagerActivity.PICTURE_PATH, new Md5FileNameGenerator().generate(url) + ".jpg");
	}

	private static void waitForCounts(final int wow, final int zzz) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Asks the server directly for article 1001's reactions under this device's id, so
				// the counts reflect the server and not the screen.
				ExpressionInfo counts = GetExpressionManager.getInstance().getContentInfo("1001", YohoBoyApplcation.DEVICEID).getInfo();
				return counts.getWowCount() == wow && counts.getZzzCount() == zzz;
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background loads go on (10 s at most). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks after every idle; the 50 ms sleep gives background threads time to post their
		// results for the next idle.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
