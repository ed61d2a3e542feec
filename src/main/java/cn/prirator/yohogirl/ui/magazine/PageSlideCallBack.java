/*
 * Turns one finger gesture reported by scroll image views into a section change, a menu toggle or
 * an edge spring-back. A down records the start point and time. A move rubber-bands the shared
 * pager when dragging past the first or last section and stores the shift in mTotaldx. An up
 * either animates that shift back, switches section by restarting ZineActivity, or treats a short
 * press as a tap. ZineActivity keeps one static instance for all pages, so the fields persist
 * across fragments, and PageSlideAnimationListener writes mTotaldx and mIsFinish when the
 * spring-back ends.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.magazine.utils.SystemLogUtils;
import cn.prirator.yohogirl.magazine.widget.ZineScrollImageView;
import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

import java.util.ArrayList;

class PageSlideCallBack implements ZineScrollImageView.ScrollViewHorizontalSlideCallBack {

	/**
	 * Start and end coordinates of the gesture in the reporting view's own coordinates, plus the
	 * down time used for swipe speed.
	 */
	private float mDownX = 0;
	private float mUpX = 0;
	private float mDownY = 0;
	private float mUpY = 0;
	private long mStartTime = 0;
	/**
	 * Set while a release is being handled; a down that arrives meanwhile keeps the earlier start
	 * point.
	 */
	private boolean mIsWorking = false;

	/**
	 * Pager shift in pixels from the edge drag; a nonzero value means the next release must
	 * animate it back.
	 */
	int mTotaldx = 0;
	/**
	 * False only while the spring-back animation runs; PageSlideAnimationListener sets it back to
	 * true at the end.
	 */
	boolean mIsFinish = true;

	/**
	 * Saves the current section index as this magazine's bookmark, then finishes the activity
	 * behind the static fragment context. The caller has already moved the index to the target
	 * section.
	 */
	private void finish() {
		PublicFunction.saveIntDataBySharedPreferences(
				ZineActivity.ArrayListFragment.mContext, "zinebookmark",
				ZineStaticVariable.mMagazineID, ZineStaticVariable.mCurSectionIndex);
		((Activity) ZineActivity.ArrayListFragment.mContext).finish();

	}

	@Override
	public void onHorizontalSlide(View view, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mIsWorking) {
					mDownX = event.getX(0);
					mDownY = event.getY(0);
					mStartTime = System.currentTimeMillis();
					Log.i("123", "Touch: mTouchListenersd  ACTION_DOWN downX:" + mDownX + "  downY:" + mDownY);
				}
				break;
			case MotionEvent.ACTION_UP:
				mIsWorking = true;

				// A release after an edge drag only springs the pager back by -mTotaldx over 300
				// ms. Because mIsFinish is then false, the check below ends the gesture with no
				// swipe or tap handling.
				if (mTotaldx != 0) {
					mIsFinish = false;

					TranslateAnimation animation = new TranslateAnimation(
							0, -mTotaldx, 0, 0);
					animation.setDuration(300);
					animation.setFillAfter(true);

					animation.setInterpolator(AnimationUtils.loadInterpolator(
							ZineActivity.ArrayListFragment.mContext,
							android.R.anim.decelerate_interpolator));
					animation.setAnimationListener(new PageSlideAnimationListener(this));
					ZineActivity.vPager.startAnimation(animation);
				}

				// This is also true while an earlier spring-back is still running, so releases
				// during it are ignored.
				if (!mIsFinish) {
					mIsWorking = false;
					break;
				}

				mUpX = event.getX(0);
				mUpY = event.getY(0);
				Log.i("123", "Touch: mTouchListenersd  ACTION_UP upX:" + mUpX + "  upY:" + mUpY);
				long timeInterval = System.currentTimeMillis() - mStartTime;
				int X_offset = (int) (mUpX - mDownX);
				int Y_offset = (int) (mUpY - mDownY);
				// Speed is pixels per millisecond times 10000. For example, 100 px in 100 ms gives
				// 1.0 and so iSpeed 10000, which passes the 8000 limit although 100 px is under
				// the 150 px distance limit. A zero interval leaves speed at 0, so only distance
				// counts.
				if (Math.abs(X_offset) > Math.abs(Y_offset)) {
					float speed = 0f;
					if (timeInterval > 0) {
						speed = (float) X_offset / timeInterval;
					}
					int iSpeed = (int) (1000 * 10 * speed);
					// A rightward swipe goes to the previous section. At section 0 it is dropped
					// and does not fall through to tap handling.
					if (X_offset > 150 || iSpeed > 8000) {
						if (ZineStaticVariable.mCurSectionIndex == 0) {
							mIsWorking = false;
							break;
						}
						int nextSectionInex = ZineStaticVariable.mCurSectionIndex - 1;
						String[] args = { ZineStaticVariable.mMagazineID,
								ZineStaticVariable.mCurSectionIndex + "",
								ZineActivity.mCurPagePos + "",
								nextSectionInex + "", "0" };
						SystemLogUtils.writeLog("pageChanged", args);

						// The static index must change before the new ZineActivity starts, because
						// its onCreate loads the section from it, and before finish() saves it as
						// the bookmark.
						ZineStaticVariable.mCurSectionIndex = nextSectionInex;
						ZineStaticVariable.setMaxSectionIndex(ZineStaticVariable.mCurSectionIndex);
						ZineStaticVariable.setMaxPageInSection(ZineStaticVariable.mCurSectionIndex, 0);

						Intent intent = new Intent(ZineActivity.ArrayListFragment.mContext, ZineActivity.class);
						ZineActivity.ArrayListFragment.mContext.startActivity(intent);
						((Activity) ZineActivity.ArrayListFragment.mContext).overridePendingTransition(R.anim.zine_left_in, R.anim.zine_right_out);
						finish();
						mIsWorking = false;

						Log.i("123", "Touch: mTouchListenersd  ACTION_UP:X_offset:" + X_offset + " Y_offset:" + Y_offset + " speed:" + iSpeed);
						break;
					} else if (X_offset < -150 || iSpeed < -8000) {
						if (ZineStaticVariable.mCurSectionIndex == ZineStaticVariable.mSectionCount - 1) {
							mIsWorking = false;
							break;
						}
						int nextSectionInex = ZineStaticVariable.mCurSectionIndex + 1;
						String[] args = { ZineStaticVariable.mMagazineID,
								ZineStaticVariable.mCurSectionIndex + "",
								ZineActivity.mCurPagePos + "",
								nextSectionInex + "", "0" };
						SystemLogUtils.writeLog("pageChanged", args);

						ZineStaticVariable.mCurSectionIndex = nextSectionInex;
						ZineStaticVariable.setMaxSectionIndex(ZineStaticVariable.mCurSectionIndex);
						ZineStaticVariable.setMaxPageInSection(ZineStaticVariable.mCurSectionIndex, 0);
						Intent intent = new Intent(ZineActivity.ArrayListFragment.mContext, ZineActivity.class);
						ZineActivity.ArrayListFragment.mContext.startActivity(intent);
						((Activity) ZineActivity.ArrayListFragment.mContext).overridePendingTransition(R.anim.zine_right_in, R.anim.zine_left_out);
						finish();
						mIsWorking = false;
						Log.i("123", "Touch: mTouchListenersd  ACTION_UP:X_offset:" + X_offset + " Y_offset:" + Y_offset + " speed:" + iSpeed);
						break;
					}

				}

				// A gesture that moved more than 15 px on either axis without qualifying as a
				// swipe is treated as neither swipe nor tap.
				if (Math.abs(Y_offset) > 15 || Math.abs(X_offset) > 15) {
					mIsWorking = false;
					break;
				}

				RegionShowInfo regionInfo = (RegionShowInfo) (view.getTag());

				ArrayList<OperateActionList> opActionList = null;
				if (regionInfo != null) {
					opActionList = regionInfo.getOpActions();
				}

				int ilen = 0;
				if (opActionList != null) {
					ilen = opActionList.size();
				}

				// A tap on a view with no region tag or no operate actions toggles the section
				// menu.
				if (ilen <= 0) {
					ZineActivity.ArrayListFragment.showOrHideMenu();
					mIsWorking = false;
					break;
				}

				int iTapCount = 0;
				for (int i = 0; i < ilen; i++) {
					OperateActionList opAction = opActionList.get(i);
					if (opAction.getOpType() == ConstEnum.OperateType.OPEVENTTYPE_TAP) {
						ArrayList<ActionInfo> actonInfos = opAction.getActionInfoes();
						if (actonInfos != null && actonInfos.size() != 0) {
							iTapCount++;
							for (int j = 0; j < actonInfos.size(); j++) {
							}
						}
					}
				}

				// showOrHideMenu toggles, so this call only closes an open menu after a tap on a
				// region that has actions.
				if (ZineActivity.mSectionLayout.getVisibility() == View.VISIBLE) {
					ZineActivity.ArrayListFragment.showOrHideMenu();
				}

				mIsWorking = false;
				break;

			case MotionEvent.ACTION_MOVE:
				float x = event.getX(0);
				int dx = (int) (x - mDownX);
				float y = event.getY(0);
				int dy = (int) (y - mDownY);
				// at the first or last section, drag the pager half the distance
				if (Math.abs(dx) > Math.abs(dy) && Math.abs(mTotaldx) < ZineActivity.vPager.getWidth() / 2) {

					// dx is measured from the down point, not from the last move, and is added to
					// the pager's current left before halving. For example, left 0 and dx 100 give
					// 50; a following move at dx 120 gives (50+120)/2 = 85. With a single section,
					// both edge cases apply.
					if (ZineStaticVariable.mCurSectionIndex == 0 && dx > 0) {
						int left = ZineActivity.vPager.getLeft() + dx;
						left = left / 2;
						ZineActivity.vPager.layout(left, 0, left + ZineActivity.vPager.getWidth(), ZineActivity.vPager.getBottom());
						mTotaldx = left;
					}

					if (ZineStaticVariable.mCurSectionIndex == ZineStaticVariable.mSectionCount - 1 && dx < 0) {
						int left = ZineActivity.vPager.getLeft() + dx;
						left = left / 2;
						ZineActivity.vPager.layout(left, 0, left + ZineActivity.vPager.getWidth(), ZineActivity.vPager.getBottom());
						mTotaldx = left;
					}
				}

				break;
			default:
				break;
		}
	}
}
