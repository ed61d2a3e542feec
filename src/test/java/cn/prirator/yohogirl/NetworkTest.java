/*
 * Tests the managers' request and reply path against StubServer, which is started once for the
 * whole class. They check the ResultInfo each call returns: its success flag, payload, total count
 * and failure text. The first test relies on the order of its steps: publish, then list, then a
 * refused repeat, then delete, with the total compared before and after. The other tests check
 * that a failure carries the server's text, and that an empty page is still a success.
 */
package cn.prirator.yohogirl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.ChannelManager;
import cn.prirator.yohogirl.controller.ContentListMananger;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.model.CommentLoginInfo;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SplashInfo;
import cn.prirator.yohogirl.request.GetSplashIndoRequest;
import cn.prirator.yohogirl.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The request/reply protocol through the app's managers against the stand-in server, and its
 * failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * Base address for the direct NetWorkUtil.post call, which bypasses the managers.
	 */
	private static final String API = "http://api.service.example/app/v2/";

	@BeforeClass
	public static void startServer() {
		// Server state lasts for the whole class, so a test that adds a comment also deletes it
		// and leaves the count as it found it.
		StubServer.start();
	}

	@Test
	public void managersReturnWhatTheServerHolds() {
		BaseInfoManager base = (BaseInfoManager) Manager.get(Manager.BASE_MANAGER);
		// Seconds since the epoch, the unit of both the splash time window and the content-list
		// cursor.
		long now = System.currentTimeMillis() / 1000;

		// Splash advert: the one whose time window holds now.
		ResultInfo<SplashInfo> splash = base.getSplanInfo();
		assertTrue(splash.isSuccess());
		assertEquals("7", splash.getInfo().getSplashID());
		assertTrue(splash.getInfo().getSplashImage().startsWith("http://"));
		assertTrue(splash.getInfo().getStartTime() <= now && now <= splash.getInfo().getEndTime());

		// Navigation: the magazine channel at index 5 carries the journal; video has sub-channels.
		List<ChannelInfo> channels = ((ChannelManager) Manager.get(Manager.CHANNEL_MANAGER))
				.getChannelList("", "").getListInfo();
		assertEquals("308", channels.get(5).getChannelID());
		assertEquals("2024-06", channels.get(5).getMagazineJournal());
		// The probe carries only an ID and two nulls, so this check relies on ChannelInfo equality
		// matching on the ID.
		assertTrue(channels.get(6).getSubChannelList().contains(new ChannelInfo("108001001", null, null)));

		// Channel 302 page by page: the publish time of a page's last item is the next cursor.
		List<String> cids = new ArrayList<String>();
		// Starting at now makes the first page the newest items. Each item then replaces the
		// cursor with its own publish time, so the next request continues after the last item
		// seen.
		String cursor = String.valueOf(now);
		ResultInfo<ContentInfoV2> page;
		// The loop stops only on an empty page, so it always makes one request past the last item.
		// The total of 4 is checked on every page, including that empty one.
		do {
			page = ContentListMananger.getInstance().getChannelInfoList("302", "3", cursor, "2", "0");
			assertTrue(page.isSuccess());
			assertEquals(4, page.getTotalCount());
			for (ContentInfoV2 item : page.getListInfo()) {
				cids.add(item.getCid());
				assertEquals("Fashion", item.getChannelName());
				cursor = item.getPublishTime();
			}
		} while (!page.getListInfo().isEmpty());
		assertArrayEquals(new String[] { "1001", "1002", "1003", "1004" }, cids.toArray());

		// A comment published, then listed first; the same text again within five minutes is
		// refused with the server's message; its author deletes it.
		CommentLoginInfo user = base.getCommentLogin("reader@example.com", "secret1", null, null, "yoho").getInfo();
		assertEquals("Reader", user.getNickname());
		// The nanoTime suffix makes the text unique per run, so the five-minute duplicate rule
		// cannot refuse the first publish because of a comment left by an earlier run.
		String text = "Great plan " + System.nanoTime();
		assertTrue(base.getCommentPublishInfo("1203", text, "reader@example.com", "secret1", user.getUid(), "yoho").isSuccess());
		ResultInfo<CommentInfo> comments = base.getCommentInfo("1203", 0, 9);
		assertEquals(text, comments.getListInfo().get(0).getContent());
		assertEquals("Reader", comments.getListInfo().get(0).getNickName());
		// Read before the delete, so the later count can be compared against it.
		int total = comments.getTotalCount();
		ResultInfo<CommentInfo> again = base.getCommentPublishInfo("1203", text, "reader@example.com", "secret1", user.getUid(), "yoho");
		assertFalse(again.isSuccess());
		assertEquals("5分钟内不能评论相同内容", again.getFailInfo());
		// The newest comment's ID, which the assertions above showed is the one just published.
		assertTrue(base.delCommentInfo(comments.getListInfo().get(0).getId(), user.getUid()).isSuccess());
		assertEquals(total - 1, base.getCommentInfo("1203", 0, 9).getTotalCount());
	}

	@Test
	public void failuresCarryTheServersMessage() {
		BaseInfoManager base = BaseInfoManager.getInstance();
		ResultInfo<CommentLoginInfo> login = base.getCommentLogin("reader@example.com", "wrong", null, null, "yoho");
		assertFalse(login.isSuccess());
		assertEquals("账号或密码错误", login.getFailInfo());
		// A refused login carries only the failure text and no payload.
		assertNull(login.getInfo());

		// Deleting someone else's comment is refused.
		ResultInfo<?> delete = base.delCommentInfo("9003", "501");
		assertFalse(delete.isSuccess());
		assertEquals("只能删除自己的评论", delete.getFailInfo());

		// An address the server does not know: failed, with a message that says why.
		GetSplashIndoRequest request = new GetSplashIndoRequest();
		// Replacing the service path sends the request to an endpoint the server answers with 404.
		// The check then requires that the HTTP status reaches the failure text.
		request.setService("common/noSuchService");
		new NetWorkUtil().post(API, request);
		// The result is read from the request object after post, so post fills the reply into the
		// request it was given.
		ResultInfo<SplashInfo> unknown = request.getSplashInfo();
		assertFalse(unknown.isSuccess());
		// The failure text is also the assertion message, so a failed check prints what came back.
		assertTrue(unknown.getFailInfo(), unknown.getFailInfo().contains("404"));
	}

	@Test
	public void emptyDataIsSuccessWithNothingInIt() {
		// Past the last page of a channel.
		ResultInfo<ContentInfoV2> past = ContentListMananger.getInstance().getChannelInfoList("303", "12", "1000", "2", "0");
		assertTrue(past.isSuccess());
		assertTrue(past.getListInfo().isEmpty());
		assertEquals(3, past.getTotalCount());

		ResultInfo<ContentInfoV2> search = BaseInfoManager.getInstance().getSearchInfo("nothing-like-this", "en");
		assertTrue(search.isSuccess());
		assertTrue(search.getListInfo().isEmpty());
	}
}
