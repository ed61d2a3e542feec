/*
 * Prepares and opens the one-key share dialog. initShareSDK sets up the SDK with its timeouts, and
 * initImagePath writes a bundled logo JPEG into the SDK cache directory and points TEST_IMAGE at
 * it. showShareSDK may swap TEST_IMAGE for a disk-cached copy of the image URL, fills TEST_TEXT,
 * and then calls showShare, which builds a new OnekeyShare from those public fields. Because
 * TEST_IMAGE, TEST_IMAGE_URL and TEST_TEXT carry data between these calls, their order decides
 * what gets shared; isShowing reports on the most recent dialog.
 */
package cn.prirator.yohogirl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.yohoutils.Logger;

import com.mob.tools.utils.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareUtil {

	public OnekeyShare oks;

	public Context context;

	private String FILE_NAME = "logo_yoho.jpg";

	/**
	 * Passed through to OnekeyShare.setType; MAGAZINE_TYPE and MAGAZINE_H_TYPE also choose the
	 * share text in showShare.
	 */
	public static final int COMMON_TYPE = 1;
	public static final int MAGAZINE_TYPE = 2;
	public static final int RULE_TYPE = 3;
	public static final int MAGAZINE_H_TYPE = 4;

	public String TEST_IMAGE;
	public String TEST_IMAGE_URL;
	/**
	 * Key 0 holds the link URL and key 1 the share content.
	 */
	public HashMap<Integer, String> TEST_TEXT;

	public boolean shareFromQQLogin = false;

	public ShareUtil(Context context) {
		this.context = context;
	}

	/**
	 * Maps SDK action codes to names; any unlisted code, such as 3 or 4, returns null.
	 */
	public String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return null;
		}
		}
	}

	/**
	 * The logo file is written only when absent. Any Throwable along the way is printed and leaves
	 * TEST_IMAGE null.
	 */
	public void initImagePath(Context context) {
		try {
			String path = R.getCachePath(context, null);
			TEST_IMAGE = path + FILE_NAME;
			Logger.d("tag", "TEST_IMAGE = " + TEST_IMAGE);
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), cn.prirator.yohogirl.R.drawable.logo_yoho);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * With urlFlag false, TEST_IMAGE keeps whatever an earlier call set. On a disk-cache miss the
	 * URL itself becomes the image path; on a hit the cached file is copied once to a sibling with
	 * a .gif or .jpg extension. If the copy throws, the assignment after it is skipped and the
	 * bare cache path is used.
	 */
	public void showShareSDK(String imgUrl, String content, String shareTitle, boolean urlFlag, String url, int type) {
		TEST_IMAGE_URL = imgUrl;
		if (urlFlag) {
			File cacheFile = DiskCacheUtils
					.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
			if (cacheFile == null) {
				TEST_IMAGE = imgUrl;
			} else {
				TEST_IMAGE = cacheFile.getPath();
				try {
					// A plain substring match on the URL; "gif" is checked before "jpg".
					if (imgUrl.contains("gif")) {
						if (!new File(TEST_IMAGE + ".gif").exists()) {
							FileUtil.copyAndNotReplaceFile(TEST_IMAGE, TEST_IMAGE + ".gif");
						}
						TEST_IMAGE = TEST_IMAGE + ".gif";
					} else if (imgUrl.contains("jpg")) {
						if (!new File(TEST_IMAGE + ".jpg").exists()) {
							FileUtil.copyAndNotReplaceFile(TEST_IMAGE, TEST_IMAGE + ".jpg");
						}
						TEST_IMAGE = TEST_IMAGE + ".jpg";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Both null and the literal text "null" become an empty URL.
		if (url == null || url.equals("null")) {
			url = "";
		}

		initTestText(content, url);
		showShare(false, null, false, context, shareTitle, url, type);

	}

	/**
	 * Sets a 5 s connect and a 10 s read timeout.
	 */
	public void initShareSDK() {
		ShareSDK.initSDK(context);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
	}

	/**
	 * False until showShare has created a dialog.
	 */
	public boolean isShowing() {
		return oks != null ? oks.isShowing() : false;
	}

	/**
	 * Replaces the map on each call.
	 */
	public void initTestText(String shareContent, String url) {
		TEST_TEXT = new HashMap<Integer, String>();
		TEST_TEXT.put(0, url);
		TEST_TEXT.put(1, shareContent);
	}

	/**
	 * Creates a new OnekeyShare on each call and replaces oks; from showShareSDK it is always
	 * called with silent false, platform null and captureView false.
	 */
	public void showShare(boolean silent, String platform, boolean captureView, final Context context,
			String shareTitle, String url, int type) {
		oks = new OnekeyShare();

		oks.setNotification(cn.prirator.yohogirl.R.drawable.ic_launcher, context.getString(cn.prirator.yohogirl.R.string.app_name));

		oks.setAddress("12345678901");
		oks.setTitle(shareTitle);

		oks.setTitleUrl("http://www.shop-one.example");
		// The magazine types share the content alone. Other types join the title and URL with no
		// separator, so a title "Spring" and a URL "u" give "Springu". Without TEST_TEXT the
		// share_content string is used.
		if (TEST_TEXT != null && TEST_TEXT.containsKey(0)) {
			if (type == MAGAZINE_TYPE || type == MAGAZINE_H_TYPE) {
				oks.setText(TEST_TEXT.get(1));
			} else {
				oks.setText(shareTitle + TEST_TEXT.get(0));
			}
		} else {
			oks.setText(context.getString(cn.prirator.yohogirl.R.string.share_content));
		}

		// In capture mode no image path is set here, though setFilePath below still receives
		// TEST_IMAGE.
		if (captureView) {
			oks.setViewToShare(null);
		} else {
			oks.setImagePath(TEST_IMAGE);
			// Both the save URL and the save path receive the remote image URL.
			oks.setSaveImageUrl(TEST_IMAGE_URL);
			oks.setSaveImagePath(TEST_IMAGE_URL);
		}

		oks.setUrl(url);
		oks.setFilePath(TEST_IMAGE);

		oks.setComment(context.getString(cn.prirator.yohogirl.R.string.share));

		oks.setSite(context.getString(cn.prirator.yohogirl.R.string.app_name));

		oks.setSiteUrl(url);

		oks.setVenueName("Sample!Venue");
		oks.setVenueDescription("Sample!Venue!");

		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);

		oks.setSilent(silent);


		oks.setShareFromQQAuthSupport(shareFromQQLogin);

		oks.setType(type);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode();
		oks.setEditPageBackground(null);
		oks.setInstallUrl("http://www.shop-two.example");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		oks.setmShareTitle(shareTitle);

		// Called last, after every field of the dialog has been set.
		oks.show(context);

	}
}
