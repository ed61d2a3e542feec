/*
 * Stand-in for the share SDK class cn.sharesdk.framework.authorize.AuthorizeAdapter (not served by
 * any registry): the hook an app extends to adjust the SDK's authorize page. Sign-in here shows no
 * such page, so nothing calls it.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private Activity activity;
	private TitleLayout titleLayout;

	public void onCreate() {
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Always null here; the SDK gives its authorize page's title bar.
	 */
	public TitleLayout getTitleLayout() {
		return titleLayout;
	}
}
