/*
 * Stand-in for the share SDK's one-key share sheet cn.sharesdk.onekeyshare.OnekeyShare (shipped by
 * the SDK as source, not served by any registry). It keeps the title, text, image and link the app
 * sets. show(Context) shows no sheet and sends nothing: it records the share as shown (lastShown,
 * shownCount) and the sheet counts as showing until the main thread's next turn, when it is closed.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class OnekeyShare {

	/** The last share sheet shown in this process. */
	public static OnekeyShare lastShown;
	public static int shownCount;

	private String title;
	private String text;
	private String imagePath;
	private String url;
	private boolean showing;

	/**
	 * Setters with empty bodies drop their value, where the SDK's OnekeyShare keeps each one among
	 * the share parameters it sends.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setViewToShare(View view) {
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSaveImageUrl(String saveImageUrl) {
	}

	public void setSaveImagePath(String saveImagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilePath(String filePath) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setType(int type) {
	}

	public void setPlatform(String platform) {
	}

	public void setDialogMode() {
	}

	public void setEditPageBackground(View view) {
	}

	public void setInstallUrl(String installUrl) {
	}

	public void setExecuteUrl(String executeUrl) {
	}

	public void setmShareTitle(String shareTitle) {
	}

	public void show(Context context) {
		showing = true;
		lastShown = this;
		shownCount++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showing = false;
			}
		});
	}

	public boolean isShowing() {
		return showing;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}
}
