/*
 * Runs the same gesture logic as the slide callback, but as the OnTouchListener of the cover bars
 * and region views that ArrayListFragment builds. Each event is also fed to the shared vertical
 * pager at a point chosen per case, and the return value decides whether the view consumes the
 * event. An edge drag shifts vPager and records the shift in mTotaldx. PageTouchAnimationListener
 * resets mTotaldx and mIsFinish when the 300 ms spring-back ends. A tap on a region runs its TAP
 * actions through the owning fragment's actionReponse.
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
import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

import java.util.ArrayList;

/**
 * Touch handler on cover bars and region views. Down, move, outside and up events that change no
 * section are passed on to the pager so vertical paging still works. Horizontal swipes change
 * section, and taps run the region's TAP actions.
 */
class PageTouchListener implements View.OnTouchListener {
	/**
	 * The fragment that created this listener; it supplies the activity for the interpolator,
	 * startActivity and action dispatch.
	 */
	final ZineActivity.ArrayListFragment fragment;
	private float mDownX;
	private float mUpX;
	private float mDownY;
	private float mUpY;
	private long mStartTime;
	/**
	 * Guards against a down that arrives while a release is being processed.
	 */
	private boolean mIsWorking;
	/**
	 * Package-visible so PageTouchAnimationListener can reset them. The first is the pager shift
	 * from an edge drag; the second says whether its spring-back has ended.
	 */
	int mTotaldx;
	boolean mIsFinish;

	PageTouchListener(ZineActivity.ArrayListFragment fragment) {
		this.fragment = fragment;
		mDownX = 0;
		mUpX = 0;
		mDownY = 0;
		mUpY = 0;
		mStartTime = 0;
		mIsWorking = false;
		mTotaldx = 0;
		mIsFinish = true;
	}

	/**
	 * Stores the current section index, already set to the target section, as the magazine's
	 * bookmark and closes the activity.
	 */
	private void finish() {
		PublicFunction.saveIntDataBySharedPreferences(ZineActivity.ArrayListFragment.mContext, "zinebookmark", ZineStaticVariable.mMagazineID, ZineStaticVariable.mCurSectionIndex);
		((Activity) ZineActivity.ArrayListFragment.mContext).finish();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The pager sees every down, even one ignored here, so its own drag tracking
				// starts from the same point.
				ZineActivity.vPager.onTouchEvent(event);

				// A down during release handling is not consumed and does not replace the recorded
				// start point.
				if (mIsWorking) {
					return false;
				}

				mDownX = event.getX(0);
				mDownY = event.getY(0);
				mStartTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				mIsWorking = true;
				Log.i("123", "Touch: mTouchListener  ACTION_UP:");

				// A release after an edge drag starts the spring-back instead of a swipe or tap.
				if (mTotaldx != 0) {
					mIsFinish = false;
					TranslateAnimation animation = new TranslateAnimation(0, -mTotaldx, 0, 0);
					animation.setDuration(300);
					animation.setFillAfter(true);
					animation.setInterpolator(AnimationUtils.loadInterpolator(fragment.getActivity(), android.R.anim.decelerate_interpolator));
					animation.setAnimationListener(new PageTouchAnimationListener(this));
					ZineActivity.vPager.startAnimation(animation);
				}

				// While a spring-back is pending, the release only goes to the pager so its own
				// gesture can end.
				if (!mIsFinish) {
					ZineActivity.vPager.onTouchEvent(event);
					mIsWorking = false;
					break;
				}

				mUpX = event.getX(0);
				mUpY = event.getY(0);
				long timeInterval = System.currentTimeMillis() - mStartTime;
				int X_offset = (int) (mUpX - mDownX);
				int Y_offset = (int) (mUpY - mDownY);
				// Speed is pixels per millisecond times 10000. For example, 120 px in 100 ms gives
				// 12000, which is above 8000, so it counts as a swipe even though it is under 150
				// px.
				if (Math.abs(X_offset) > Math.abs(Y_offset)) {
					float speed = 0f;
					if (timeInterval > 0) {
						speed = (float) X_offset / timeInterval;
					}
					int iSpeed = (int) (1000 * 10 * speed);
					if (X_offset > 150 || iSpeed > 8000) {
						// At the first section the swipe changes nothing: the pager gets the up
						// and the event is consumed.
						if (ZineStaticVariable.mCurSectionIndex == 0) {
							ZineActivity.vPager.onTouchEvent(event);
							mIsWorking = false;
							return true;
						}
						int nextSectionInex = ZineStaticVariable.mCurSectionIndex - 1;
						String[] args = { ZineStaticVariable.mMagazineID,
								ZineStaticVariable.mCurSectionIndex + "",
								ZineActivity.mCurPagePos + "",
								nextSectionInex + "", "0" };
						SystemLogUtils.writeLog("pageChanged", args);

						// The static index must change before the new activity's onCreate reads it
						// and before finish() saves it as the bookmark.
						ZineStaticVariable.mCurSectionIndex = nextSectionInex;
						ZineStaticVariable.setMaxSectionIndex(ZineStaticVariable.mCurSectionIndex);
						ZineStaticVariable.setMaxPageInSection(ZineStaticVariable.mCurSectionIndex, 0);
						Intent intent = new Intent(ZineActivity.ArrayListFragment.mContext, ZineActivity.class);
						fragment.startActivity(intent);
						((Activity) ZineActivity.ArrayListFragment.mContext).overridePendingTransition(R.anim.zine_left_in, R.anim.zine_right_out);
						finish();
						mIsWorking = false;
						return true;
					} else if (X_offset < -150 || iSpeed < -8000) {
						if (ZineStaticVariable.mCurSectionIndex == ZineStaticVariable.mSectionCount - 1) {
							ZineActivity.vPager.onTouchEvent(event);
							mIsWorking = false;
							return true;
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
						fragment.startActivity(intent);
						((Activity) ZineActivity.ArrayListFragment.mContext).overridePendingTransition(R.anim.zine_right_in, R.anim.zine_left_out);
						finish();
						mIsWorking = false;
						return true;
					}

				}
				// Every release that changes no section reaches the pager, so it can finish a page
				// change it started.
				ZineActivity.vPager.onTouchEvent(event);

				// A gesture that moved more than 15 px on either axis ends here unconsumed;
				// shorter gestures are taps.
				if (Math.abs(Y_offset) > 15 || Math.abs(X_offset) > 15) {
					mIsWorking = false;
					break;
				}

				// Cover bars carry no tag, so a tap on them toggles the section menu. Region views
				// carry the RegionShowInfo set by getViewByRegionInfo.
				RegionShowInfo regionInfo = (RegionShowInfo) (view.getTag());

				ArrayList<OperateActionList> opActionList = null;
				if (regionInfo != null) {
					opActionList = regionInfo.getOpActions();
				}

				int ilen = 0;
				if (opActionList != null) {
					ilen = opActionList.size();
				}

				if (ilen <= 0) {
					ZineActivity.ArrayListFragment.showOrHideMenu();
					mIsWorking = false;
					break;
				}

				int iTapCount = 0;
				// Every ActionInfo of every TAP entry runs in list order; other operate types are
				// skipped.
				for (int i = 0; i < ilen; i++) {
					OperateActionList opAction = opActionList.get(i);
					if (opAction.getOpType() == ConstEnum.OperateType.OPEVENTTYPE_TAP) {
						ArrayList<ActionInfo> actonInfos = opAction.getActionInfoes();
						if (actonInfos != null && actonInfos.size() != 0) {
							iTapCount++;
							for (int j = 0; j < actonInfos.size(); j++) {
								fragment.actionReponse(view, regionInfo, actonInfos.get(j));
							}
						}
					}
				}

				// showOrHideMenu toggles, so this only closes a menu that is already open.
				if (ZineActivity.mSectionLayout.getVisibility() == View.VISIBLE) {
					ZineActivity.ArrayListFragment.showOrHideMenu();
				}

				// A tap that ran region actions is consumed; a tap that toggled the menu falls
				// through and returns false.
				mIsWorking = false;
				return true;

			case MotionEvent.ACTION_MOVE:
				// Once the edge shift reaches half the pager width, moves go to the pager alone
				// and no further shift is applied.
				ZineActivity.vPager.onTouchEvent(event);
				if (Math.abs(mTotaldx) >= ZineActivity.vPager.getWidth() / 2) {
					return false;
				}
				float x = event.getX(0);
				int dx = (int) (x - mDownX);
				float y = event.getY(0);
				int dy = (int) (y - mDownY);

				// at the first or last section, drag the pager half the distance
				if (Math.abs(dx) > Math.abs(dy)) {
					// left is (current left + dx from the down point) / 2. With the pager at 0 and
					// a 200 px drag it moves to 100; a following move at dx 220 moves it to 160.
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

			// Outside events are only forwarded to the pager.
			case MotionEvent.ACTION_OUTSIDE:
				ZineActivity.vPager.onTouchEvent(event);

				break;
			default:
				break;
		}
		// Unconsumed events go on to the view's own touch handling, which is where click and
		// long-click listeners fire.
		return false;
	}
}
