/*
 * Stand-in for the share SDK's one-key share sheet cn.sharesdk.onekeyshare.OnekeyShare (shipped by
 * the SDK as source, not served by any registry). It keeps what the app sets. show(Context) shows
 * no sheet and sends nothing: it records the share as shown (lastShown, shownCount) and the sheet
 * counts as showing until the main thread's next turn, when it is closed.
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
	private String titleUrl;
	private String text;
	private String imagePath;
	private String saveImageUrl;
	private String saveImagePath;
	private String url;
	private String filePath;
	private String comment;
	private String site;
	private String siteUrl;
	private String platform;
	private String shareTitle;
	private int type;
	private boolean silent;
	private boolean showing;

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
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
		this.saveImageUrl = saveImageUrl;
	}

	public void setSaveImagePath(String saveImagePath) {
		this.saveImagePath = saveImagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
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
		this.silent = silent;
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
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
		this.shareTitle = shareTitle;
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

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getSaveImageUrl() {
		return saveImageUrl;
	}

	public String getSaveImagePath() {
		return saveImagePath;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getComment() {
		return comment;
	}

	public String getSite() {
		return site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getPlatform() {
		return platform;
	}

	public String getmShareTitle() {
		return shareTitle;
	}

	public int getType() {
		return type;
	}

	public boolean isSilent() {
		return silent;
	}
}
