/*
 * Exercises the comment and sign-in screens against StubServer: comment lists with paging,
 * publishing, deleting and reporting, signing in with an account or the QZone platform, signing
 * out, and the offline queue. Each test builds its activities with Robolectric, drives them by
 * clicks, and passes results between activities by hand with receiveResult. It checks both the
 * screens and the server's own state through BaseInfoManager. Background loads run on real
 * threads, so waitFor takes turns idling the main looper and sleeping until a condition holds.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.model.UserInfo;
import cn.prirator.yohogirl.ui.CommentActivity;
import cn.prirator.yohogirl.ui.CommentLoginActivity;
import cn.prirator.yohogirl.ui.ContentActivity;
import cn.prirator.yohogirl.ui.SettingActivity;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qzone.QZone;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Comments on an article, signing in (account or platform) and signing out, against the
 * stand-in server. Users there: reader@example.com/secret1 (uid 501, "Reader") and
 * mia@example.com/secret2 (uid 502, "Mia").
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/**
	 * One server for the whole class. The tests that publish use different content ids, so counts
	 * asserted in one test are not changed by another.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * From an article's comment icon: the list comes from the server; a comment written while
	 * signed out opens the sign-in screen first and is published after it; one's own comment can
	 * be deleted (another's only reported or copied); the new total goes back to the badge.
	 */
	@Test
	public void commentsListPublishAndDeleteOwn() throws Exception {
		// The article must finish loading (info set) before its action bar comment icon is tapped.
		final ContentActivity article = open(ContentActivity.class,
				new Intent(app(), ContentActivity.class).putExtra("content", "1201").putExtra("channelColor", "303"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return article.info != null;
			}
		});
		View bar = article.getActionBar().getCustomView();
		bar.findViewById(R.id.actionbar_comment_layout).performClick();
		Intent toComments = shadowOf(article).getNextStartedActivity();
		assertEquals("1201", toComments.getStringExtra("contentID"));

		CommentActivity comments = open(CommentActivity.class, toComments);
		ListView list = (ListView) comments.findViewById(R.id.comments_list);
		// At first only the comment already on the server for 1201 is listed.
		waitForRows(list, 1);
		assertRow(list, 0, "Mia", "Starting week one today.");

		// Signed out, the commit starts CommentLoginActivity instead of sending the comment.
		text(comments, R.id.comment_content_edt, "Week one done!");
		comments.findViewById(R.id.comment_commit).performClick();
		Intent toLogin = shadowOf(comments).getNextStartedActivity();
		assertEquals(CommentLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		CommentLoginActivity login = signIn(toLogin, "reader@example.com", "secret1");
		// Robolectric does not route results between activities, so the login result is handed to
		// the comment screen by hand; that result is what sends the waiting comment.
		shadowOf(comments).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitForRows(list, 2);
		// The new comment is listed first, ahead of the older one.
		assertRow(list, 0, "Reader", "Week one done!");
		assertEquals(comments.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) comments.findViewById(R.id.comment_content_edt)).getText().toString());
		// The server itself now holds both comments, not just the list on screen.
		assertEquals(2, serverComments("1201").size());

		// another's comment: copy, and report instead of delete
		Dialog menu = longPress(list, 1);
		// delete_btn's label shows which action the menu offers: report for another user's row,
		// delete for one's own.
		assertEquals(comments.getString(R.string.comment_report), button(menu, R.id.delete_btn));
		menu.findViewById(R.id.copy_btn).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Starting week one today.", clip.getText().toString());
		// Leaving hands the total to the article, whose badge reads 2 after the publish.
		assertEquals("2", back(article, toComments, comments));

		// opened again, signed in: one's own comment deletes
		bar.findViewById(R.id.actionbar_comment_layout).performClick();
		toComments = shadowOf(article).getNextStartedActivity();
		// The sign-in from before is still stored, so this time no login screen is needed, and row
		// 0 is the reader's own comment.
		comments = open(CommentActivity.class, toComments);
		list = (ListView) comments.findViewById(R.id.comments_list);
		waitForRows(list, 2);
		menu = longPress(list, 0);
		assertEquals(comments.getString(R.string.comment_delete), button(menu, R.id.delete_btn));
		menu.findViewById(R.id.delete_btn).performClick();
		waitForRows(list, 1);
		assertRow(list, 0, "Mia", "Starting week one today.");
		assertEquals(comments.getString(R.string.comment_has_delete), ShadowToast.getTextOfLatestToast());
		// After the delete both the server and the badge go back to one comment.
		assertEquals(1, serverComments("1201").size());
		assertEquals("1", back(article, toComments, comments));
	}

	/**
	 * Ten comments a page: scrolled to its end, the list loads the next page and then shows that
	 * there is no more, also after signing in from this screen to publish. A delete sends back
	 * the server's new total, not the rows loaded.
	 */
	@Test
	public void commentsPageOnByTen() throws Exception {
		// Eleven comments are put on the server directly, so a first page of ten leaves one for
		// the second page.
		for (int i = 1; i <= 11; i++) {
			BaseInfoManager.getInstance().getCommentPublishInfo("1501", "Note " + i, "reader@example.com", "secret1", "501", "yoho");
		}
		Intent intent = new Intent(app(), CommentActivity.class).putExtra("contentID", "1501");
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, intent).setup();
		final CommentActivity comments = screen.get();
		final ListView list = (ListView) comments.findViewById(R.id.comments_list);
		waitForRows(list, 10);
		text(comments, R.id.comment_content_edt, "Note 12");
		comments.findViewById(R.id.comment_commit).performClick();
		Intent toLogin = shadowOf(comments).getNextStartedActivity();
		// The comment screen is paused and stopped while the sign-in screen is in front, restarted
		// before the result arrives and resumed after it, in the order Android uses.
		screen.pause().stop();
		CommentLoginActivity login = signIn(toLogin, "reader@example.com", "secret1");
		screen.restart();
		shadowOf(comments).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		screen.resume();
		waitFor(() -> comments.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
		FutureTask<Void> loaded = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded); // runs after the reload that the publish started
		// get() blocks the test thread until the queue reaches this task; idle() then lets the
		// reload's results reach the list on the main thread.
		loaded.get();
		idle();
		// Twelve comments are now on the server, but the reload lists only the first ten.
		assertEquals(10, rows(list).getCount());
		// Position 10 is the footer after ten rows; its no-more notice stays hidden while another
		// page may follow.
		View noMore = list.getAdapter().getView(10, null, list).findViewById(R.id.more_info_null);
		assertEquals(View.GONE, noMore.getVisibility());
		// The footer is made the last visible row before the idle scroll state is reported, as a
		// scroll to the end would do.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(10, list.getLastVisiblePosition());
		comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page brings the other two rows, twelve in all, and the footer now shows that
		// there are no more.
		waitForRows(list, 12);
		assertEquals(View.VISIBLE, noMore.getVisibility());

		CommentActivity again = open(CommentActivity.class, intent);
		ListView againList = (ListView) again.findViewById(R.id.comments_list);
		waitForRows(againList, 10);
		// Deletes the first listed comment, still signed in as its author after the publish above.
		longPress(againList, 0).findViewById(R.id.delete_btn).performClick();
		waitForRows(againList, 9);
		// With nine rows listed, the total handed back is 11 from the server (12 minus one), not
		// the row count.
		again.finishSendData();
		assertEquals(11, shadowOf(again).getResultIntent().getIntExtra("total", -1));
		assertEquals(11, serverComments("1501").size());
	}

	/**
	 * The menu's avatar opens the sign-in screen; an account of the server signs in, is kept in
	 * both stores, and the menu shows its name.
	 */
	@Test
	public void signInFromMenuShowsUser() throws Exception {
		final SlideMenuActivity menu = open(SlideMenuActivity.class, null);
		// Signed out, the menu's name field shows the sign-in label.
		assertEquals(menu.getString(R.string.comment_login_btn), userName(menu));
		menu.findViewById(R.id.home_user_icon_image).performClick();
		Intent toLogin = shadowOf(menu).getNextStartedActivity();
		assertEquals(CommentLoginActivity.class.getName(), toLogin.getComponent().getClassName());

		CommentLoginActivity login = signIn(toLogin, "mia@example.com", "secret2");
		// The login result carries the signed-in uid as saveUid: 502 for this account.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("502", shadowOf(login).getResultIntent().getStringExtra("saveUid"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Mia".equals(userName(menu));
			}
		});
		// The account store keeps account and password joined by "=", and ConfigManager keeps the
		// uid.
		assertEquals("mia@example.com=secret2", UserInfoOperateUtil.getUserInfo(app()));
		assertEquals("502", ConfigManager.getUserID(app()));
	}

	/**
	 * A platform sign-in: the stand-in platform's user is authorized, signed in on the server
	 * with its id and token, kept, and shown by name in the menu.
	 */
	@Test
	public void platformSignInShowsPlatformUser() throws Exception {
		final SlideMenuActivity menu = open(SlideMenuActivity.class, null);
		// The login screen is opened directly; iv_login_qq starts the platform sign-in, which
		// finishes the screen once it is done.
		final CommentLoginActivity login = open(CommentLoginActivity.class, new Intent(app(), CommentLoginActivity.class));
		login.findViewById(R.id.iv_login_qq).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The uid the server gave the platform user is both returned to the caller and stored.
		String uid = shadowOf(login).getResultIntent().getStringExtra("saveUid");
		assertEquals(uid, ConfigManager.getUserID(app()));
		// The platform store holds token=userId#QZone, rebuilt here from the PlatformDb that the
		// sign-in filled.
		final PlatformDb qq = new QZone(app()).getDb();
		assertEquals(qq.getToken() + "=" + qq.getUserId() + "#QZone", UserInfoOperateUtil.getPlatformUserInfo(app()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return qq.getUserName().equals(userName(menu));
			}
		});

		// a comment is then published as the platform user, and listed with the platform's icon
		CommentActivity comments = open(CommentActivity.class,
				new Intent(app(), CommentActivity.class).putExtra("contentID", "1403"));
		ListView list = (ListView) comments.findViewById(R.id.comments_list);
		// Count 0 waits for the empty view, since 1403 starts with no comments.
		waitForRows(list, 0);
		text(comments, R.id.comment_content_edt, "Hi from QQ");
		comments.findViewById(R.id.comment_commit).performClick();
		waitForRows(list, 1);
		View row = assertRow(list, 0, ConfigManager.getUserInfo(app()).getUserNickname(), "Hi from QQ");
		// The row's platform badge is built from the qq drawable.
		assertEquals(R.drawable.qq, shadowOf(row.findViewById(R.id.comment_platform).getBackground()).getCreatedFromResId());
	}

	/**
	 * Signing out from the menu's avatar or from Settings removes the kept user; the menu shows
	 * the signed-out state, Settings hides its sign-out and tells its caller on back, and the
	 * comment screen offers no delete on the user's comments.
	 */
	@Test
	public void signOutFromMenuAndSettings() throws Exception {
		// signedIn fills the stores directly instead of going through the sign-in screen.
		signedIn();
		SlideMenuActivity menu = open(SlideMenuActivity.class, null);
		assertEquals("Reader", userName(menu));
		menu.findViewById(R.id.home_user_icon_image).performClick();
		// Signed in, the avatar opens a sign-out dialog and starts no activity.
		assertNull(shadowOf(menu).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.loginout_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(menu.getString(R.string.comment_login_btn), userName(menu));
		// Signed out, the account store holds just "=" (empty account and password), and the user
		// id is empty.
		assertEquals("=", UserInfoOperateUtil.getUserInfo(app()));
		assertEquals("", ConfigManager.getUserID(app()));

		signedIn();
		SettingActivity settings = open(SettingActivity.class, null);
		settings.findViewById(R.id.lly_logOut).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Cancel leaves the stored account as it was.
		dialog.findViewById(R.id.loginout_cancel).performClick();
		assertEquals("reader@example.com=secret1", UserInfoOperateUtil.getUserInfo(app()));
		settings.findViewById(R.id.lly_logOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.loginout_ok).performClick();
		assertEquals("=", UserInfoOperateUtil.getUserInfo(app()));
		// Sign-out from Settings also empties the platform store, leaving only its separators.
		assertEquals("=#", UserInfoOperateUtil.getPlatformUserInfo(app()));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.lly_logOut).getVisibility());
		settings.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("loginback", 0));
		CommentActivity comments = open(CommentActivity.class,
				new Intent(app(), CommentActivity.class).putExtra("contentID", "1001"));
		ListView list = (ListView) comments.findViewById(R.id.comments_list);
		waitForRows(list, 2);
		// The reader's own comment on 1001 is still listed, but with nobody signed in its menu
		// offers only report.
		assertRow(list, 0, "Reader", "Pastels again, yes.");
		assertEquals(comments.getString(R.string.comment_report), button(longPress(list, 0), R.id.delete_btn));
	}

	/** An empty comment, or one over 100 characters, is refused before any request. */
	@Test
	public void emptyOrTooLongCommentIsRefused() throws Exception {
		signedIn();
		CommentActivity comments = open(CommentActivity.class,
				new Intent(app(), CommentActivity.class).putExtra("contentID", "1301"));
		waitForRows((ListView) comments.findViewById(R.id.comments_list), 0);
		text(comments, R.id.comment_content_edt, "   ");
		comments.findViewById(R.id.comment_commit).performClick();
		assertEquals(comments.getString(R.string.comment_not_none), ShadowToast.getTextOfLatestToast());
		// 101 characters, one over the limit, made by replacing each NUL of a 101-char array with
		// 'a'.
		text(comments, R.id.comment_content_edt, new String(new char[101]).replace('\0', 'a'));
		comments.findViewById(R.id.comment_commit).performClick();
		assertEquals(comments.getString(R.string.comment_beyond_limit), ShadowToast.getTextOfLatestToast());
		// Neither refusal opened the sign-in screen.
		assertNull(shadowOf(comments).getNextStartedActivity());
		// The sleep and idle give any request that was sent time to reach the server before its
		// count is checked.
		Thread.sleep(300);
		idle();
		assertEquals(0, serverComments("1301").size());
	}

	/** A wrong password or an empty field signs nobody in, and the screen stays. */
	@Test
	public void wrongPasswordFails() throws Exception {
		final CommentLoginActivity login = open(CommentLoginActivity.class, new Intent(app(), CommentLoginActivity.class));
		text(login, R.id.edt_yoho_account, "reader@example.com");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.comment_login_pass_toast), ShadowToast.getTextOfLatestToast());
		text(login, R.id.edt_yoho_pass, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.getString(R.string.comment_login_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(login.isFinishing());
		assertEquals("=", UserInfoOperateUtil.getUserInfo(app()));
		assertEquals("", ConfigManager.getUserID(app()));
	}

	/** The server refuses the same text twice within five minutes, and that is said. */
	@Test
	public void sameTextTwiceIsRefused() throws Exception {
		signedIn();
		final CommentActivity comments = open(CommentActivity.class,
				new Intent(app(), CommentActivity.class).putExtra("contentID", "1302"));
		ListView list = (ListView) comments.findViewById(R.id.comments_list);
		waitForRows(list, 0);
		text(comments, R.id.comment_content_edt, "Same here");
		comments.findViewById(R.id.comment_commit).performClick();
		waitForRows(list, 1);
		// Same text again right after the first comment, within the server's five-minute window.
		text(comments, R.id.comment_content_edt, "Same here");
		comments.findViewById(R.id.comment_commit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getString(R.string.comment_failed_int5mins).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Only the first of the two identical comments reached the server.
		assertEquals(1, serverComments("1302").size());
	}

	/** A comment written offline is kept and sent when the connection comes back. */
	@Test
	public void offlineCommentIsSentWhenOnline() throws Exception {
		signedIn();
		CommentActivity comments = open(CommentActivity.class,
				new Intent(app(), CommentActivity.class).putExtra("contentID", "1303"));
		ListView list = (ListView) comments.findViewById(R.id.comments_list);
		waitForRows(list, 0);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type is marked disconnected, so the screen sees itself offline when the
		// comment is committed.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		text(comments, R.id.comment_content_edt, "Written on the train");
		comments.findViewById(R.id.comment_commit).performClick();
		assertEquals(comments.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// Kept as 1=text while it waits to be sent, and 0= once it has been sent.
		assertEquals("1=Written on the train", UserInfoOperateUtil.getOffLineComment(app()));

		// Only Wi-Fi comes back; the other networks stay disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The shadow's task list reports CommentActivity as the top activity when the connectivity
		// broadcast is handled.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app(), CommentActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// The connectivity broadcast is what sends the kept comment.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForRows(list, 1);
		assertRow(list, 0, "Reader", "Written on the train");
		assertEquals("0=", UserInfoOperateUtil.getOffLineComment(app()));
	}

	// ---- helpers ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Reader, signed in with the account as the sign-in screen keeps it. */
	private static void signedIn() {
		// Two stores are filled: UserInfoOperateUtil keeps account and password, and ConfigManager
		// keeps the user record with uid 501 and its nickname.
		UserInfoOperateUtil.setUserInfo(app(), "reader@example.com", "secret1");
		UserInfo user = new UserInfo();
		user.setAccount("reader@example.com");
		user.setPassword("secret1");
		user.setUserID("501");
		user.setUserNickname("Reader");
		user.setAvatar("http://img.service.example/avatar/501.png");
		ConfigManager.setUser(user, app());
	}

	/**
	 * Fills both fields, taps login and waits until the screen finishes; a refused sign-in never
	 * finishes, so waitFor times out and the test fails.
	 */
	private static CommentLoginActivity signIn(Intent intent, String account, String password) throws Exception {
		final CommentLoginActivity login = open(CommentLoginActivity.class, intent);
		text(login, R.id.edt_yoho_account, account);
		text(login, R.id.edt_yoho_pass, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	/** Leaves the comments by the title and hands the result to the article: its badge text. */
	private static String back(ContentActivity article, Intent request, CommentActivity comments) {
		// The left title text acts as back here; finishing sets the result that is passed on.
		comments.getActionBar().getCustomView().findViewById(R.id.actionbar_left_title_text).performClick();
		assertTrue(comments.isFinishing());
		// The result is handed to the article by hand, since Robolectric does not route it.
		shadowOf(article).receiveResult(request, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		View bar = article.getActionBar().getCustomView();
		return ((TextView) bar.findViewById(R.id.actionbar_badge_text)).getText().toString();
	}

	private static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String userName(SlideMenuActivity menu) {
		return ((TextView) menu.findViewById(R.id.home_user_name_text)).getText().toString();
	}

	private static ListAdapter rows(ListView list) {
		// The list wraps its adapter for the footer, so rows counts only comments and never the
		// footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		// empty_relay sits next to the list in the same parent.
		final View empty = ((View) list.getParent()).findViewById(R.id.empty_relay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Zero rows cannot be told apart from a list that has not loaded yet, so for 0 the
				// wait is for the empty view instead.
				return count == 0 ? empty.getVisibility() == View.VISIBLE : rows(list).getCount() == count;
			}
		});
	}

	private static View assertRow(ListView list, int position, String user, String content) {
		// Builds a fresh row view from the adapter, so rows can be read even when they are not on
		// screen.
		View row = rows(list).getView(position, null, list);
		assertEquals(user, ((TextView) row.findViewById(R.id.comment_user)).getText().toString());
		assertEquals(content, ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		return row;
	}

	private static Dialog longPress(ListView list, int position) {
		// Calls the long-click listener directly, passing the position also as the id, then
		// returns the dialog it showed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		return ShadowDialog.getLatestDialog();
	}

	private static String button(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static List<CommentInfo> serverComments(String cid) {
		// Queries the server directly through BaseInfoManager, bypassing the screens and their
		// lists.
		return BaseInfoManager.getInstance().getCommentInfo(cid, 0, 99).getListInfo();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Up to 200 rounds of idle, check and 50 ms sleep, about 10 s, before the test fails.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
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
