/*
 * Builds one action bar view in onCreate and exposes setters that subclasses call afterwards.
 * initActionBar inflates actionbar_view, keeps its parts in the protected fields, wires the shared
 * back listener and installs the view only when getActionBar returns a bar. Every setter writes to
 * those fields, so they can be used only after super.onCreate has run. Two sizing helpers set a
 * view's layout parameters, either from design sizes through MetricsUtil or from raw pixels.
 */
package cn.prirator.yohogirl.base;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * Base of the screens with the app's action bar (layout actionbar_view, set as the platform
 * action bar's custom view before the subclass sets its content): a back button and title on the
 * left, which go back unless the subclass gives them other listeners, and a comment button with a
 * count badge on the right, shown once a subclass gives it a listener.
 */
public abstract class BaseActionBarActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected View vActionBarView;
	protected View vLeftOneImage;
	protected TextView vLeftTitleText;
	protected View vCommentLayout;
	protected View vCommentImage;
	protected TextView vBadge;
	protected TextView tv_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initActionBar so mContext is already valid when subclass code runs after
		// super.onCreate.
		mContext = this;
		initActionBar();
	}

	private void initActionBar() {
		// Inflated with no parent; its size comes from the MATCH_PARENT layout parameters passed
		// to setCustomView below.
		vActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_view, null);
		vLeftOneImage = vActionBarView.findViewById(R.id.actionbar_left_one_image);
		vLeftTitleText = (TextView) vActionBarView.findViewById(R.id.actionbar_left_title_text);
		vCommentLayout = vActionBarView.findViewById(R.id.actionbar_comment_layout);
		vCommentImage = vActionBarView.findViewById(R.id.actionbar_comment_image);
		vBadge = (TextView) vActionBarView.findViewById(R.id.actionbar_badge_text);
		tv_comment = (TextView) vActionBarView.findViewById(R.id.tv_comment);

		// One listener serves both the image and the title; the two setLeft…OnClickeListener
		// methods replace them one at a time.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		vLeftOneImage.setOnClickListener(back);
		vLeftTitleText.setOnClickListener(back);

		ActionBar actionBar = getActionBar();
		// Without a platform action bar the view is still inflated and the setters still work on
		// it, but nothing appears on screen.
		if (actionBar != null) {
			// Hiding the home icon and the platform title leaves the custom view as the only
			// content of the bar.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_background)));
			actionBar.setCustomView(vActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	protected View findView(int id) {
		return findViewById(id);
	}

	public void setLeftTitleText(String text) {
		vLeftTitleText.setText(text);
	}

	public void setLeftTitleText(int resId) {
		vLeftTitleText.setText(resId);
	}

	/**
	 * Same effect as setLeftTitleTypeText; both only change the title's typeface.
	 */
	public void setLeftTitleFont(Typeface typeface) {
		vLeftTitleText.setTypeface(typeface);
	}

	public void setLeftTitleTypeText(Typeface typeface) {
		vLeftTitleText.setTypeface(typeface);
	}

	public void setLeftImageOnClickeListener(View.OnClickListener listener) {
		vLeftOneImage.setOnClickListener(listener);
	}

	public void setLeftTitleOnClickeListener(View.OnClickListener listener) {
		vLeftTitleText.setOnClickListener(listener);
	}

	public void setCommentImageOnClickeListener(View.OnClickListener listener) {
		// The click goes to the whole layout, so a tap on the badge counts as a tap on the comment
		// button.
		vCommentLayout.setVisibility(View.VISIBLE);
		vCommentLayout.setOnClickListener(listener);
	}

	/**
	 * The comment count shown in the badge.
	 */
	public void setCommentText(String text) {
		vBadge.setText(text);
	}

	public void setvBadgeVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden badge takes no space.
		vBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCommentEnable(boolean enable) {
		// Sets both views, so the layout stops taking clicks and the image follows the same
		// enabled state.
		vCommentLayout.setEnabled(enable);
		vCommentImage.setEnabled(enable);
	}

	/**
	 * Sizes a view from design sizes (see MetricsUtil).
	 */
	public void setLayoutParams(View view, int width, int height) {
		// The view must already have layout parameters; a view that was never added to a parent
		// has none.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// getCurrentWidthSize's result is scaled by CURRENT_DENSITY / 160 and truncated: if it
		// gives 100 and CURRENT_DENSITY is 320, the width becomes 200 px; with 240 it becomes 150.
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Sizes a view in pixels as given.
	 */
	public void setViewParams(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Closes the screen with no transition animation.
	 */
	public void noAnimFinish() {
		finish();
		// Passing 0, 0 right after finish replaces the exit transition with none; it has to come
		// after finish to apply to this close.
		overridePendingTransition(0, 0);
	}
}
