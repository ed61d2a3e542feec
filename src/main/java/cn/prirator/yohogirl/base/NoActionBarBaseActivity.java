/*
 * Template for screens without an action bar: onCreate shows the constructor's layout and then
 * runs the three hooks, so findViews has to fill the fields that setListeners and init rely on.
 */
package cn.prirator.yohogirl.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the screens without an action bar. The subclass names its layout in the constructor;
 * onCreate shows it and then calls findViews, setListeners and init in that order.
 */
public abstract class NoActionBarBaseActivity extends FragmentActivity {

	protected Context mContext;
	/**
	 * Fixed by the subclass constructor; the system creates activities through a no-argument
	 * constructor, so a subclass passes its layout id to super there.
	 */
	private final int mLayoutResId;

	public NoActionBarBaseActivity(int layoutResId) {
		mLayoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(mLayoutResId);
		findViews();
		setListeners();
		init();
	}

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void init();

	protected View findView(int id) {
		return findViewById(id);
	}

	/**
	 * The height of the status bar in pixels, 0 when the platform does not say.
	 */
	public int getStatusHeight(Activity activity) {
		// Reads the platform's own status_bar_height dimen by name; getIdentifier returns 0 when
		// no such resource exists.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}
}
