/*
 * Shows one section of a magazine, parsed by IDFParse from ZineStaticVariable.mIDFFilePath, as a
 * full-screen vertical pager with one ArrayListFragment per page. Each fragment lays out its
 * page's regions scaled to the screen, frames them with black cover bars and wires touch, click
 * and long-click listeners that call back into actionReponse. A section change never reloads in
 * place: the code sets ZineStaticVariable.mCurSectionIndex, starts a new ZineActivity and finishes
 * this one. The pager, parser, page position, context and overlays are static so that listener
 * classes and static methods can reach them; the section gallery and title bar are separate
 * windows.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.magazine.utils.ActionUtil;
import cn.prirator.yohogirl.magazine.utils.AudioUtil;
import cn.prirator.yohogirl.magazine.utils.BaseAnimationHelper;
import cn.prirator.yohogirl.magazine.utils.SystemLogUtils;
import cn.prirator.yohogirl.magazine.widget.UpAndDownViewPager;
import cn.prirator.yohogirl.magazine.widget.UpDownFragmentPagerAdapter;
import cn.prirator.yohogirl.magazine.widget.ZineEllipticorbitView;
import cn.prirator.yohogirl.magazine.widget.ZineGSFView;
import cn.prirator.yohogirl.magazine.widget.ZineHorizontalScrollImage;
import cn.prirator.yohogirl.magazine.widget.ZineISRView;
import cn.prirator.yohogirl.magazine.widget.ZineImageView;
import cn.prirator.yohogirl.magazine.widget.ZineInductionView;
import cn.prirator.yohogirl.magazine.widget.ZineScrollImageView;
import cn.prirator.yohogirl.magazine.widget.ZineTextView;
import cn.prirator.yohogirl.magazine.widget.ZineUpDownViewPager;
import cn.prirator.yohogirl.magazine.widget.ZineVideoView;
import cn.prirator.yohogirl.magazine.widget.ZineViewPagerV4;
import cn.prirator.yohogirl.magazine.widget.ZineWebView;
import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.PageInfo;
import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.model.ResourceInfo;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.IDFParse;
import cn.prirator.yohogirl.utils.PublicFunction;
import cn.yohoutils.EfficientAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZineActivity extends FragmentActivity {

	/**
	 * Static so the touch and animation listeners can move and animate the pager directly.
	 */
	static ZineUpDownViewPager vPager;
	private MyAdapter mAdapter;
	private static int mTotalPageCount = 0;
	/**
	 * Position of the page last selected in the pager; it is used in page-change logs and the
	 * max-page record.
	 */
	public static int mCurPagePos = 0;

	private final int DIALOG_LOGIN = 0;

	/**
	 * Parser for the current file. It is set in onCreate and read by the fragments and static
	 * helpers.
	 */
	private static IDFParse mPageManger;
	/**
	 * Holds the page most recently loaded by any fragment's onCreateView; onActivityCreated reads
	 * page actions from it.
	 */
	private static PageInfo mPageInSection;

	/**
	 * Thumbnail paths of all sections. The list is filled the first time the menu or share runs
	 * and is dropped on exit.
	 */
	private static List<String> mSectionsThumb = null;
	private static SectionAdapter mSectionSelectAdapter = null;

	/**
	 * Docked overlays that are not part of the activity layout, so they are shown, hidden and
	 * removed through the WindowManager.
	 */
	static LinearLayout mSectionLayout = null;
	private static RelativeLayout mTitleLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取分辫率参数
		MetricsUtil.getCurrentWindowMetrics(this);
		// The window flags and the no-title feature must be set before setContentView, which
		// throws if the feature is requested afterwards.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zine);
		init();
		vPager = (ZineUpDownViewPager) findViewById(R.id.pager);
		vPager.setOnPageChangeListener(mPageChangeListener);
		mPageManger = new IDFParse(ZineStaticVariable.mIDFFilePath);

		ZineStaticVariable.mSectionCount = mPageManger.getSectionCount();
		// An out-of-range index, such as -1, or 5 with 3 sections, restarts at section 0.
		if (ZineStaticVariable.mCurSectionIndex < 0
				|| ZineStaticVariable.mCurSectionIndex >= ZineStaticVariable.mSectionCount) {
			ZineStaticVariable.mCurSectionIndex = 0;
		}

		// The page count fixes both the adapter size and the total shown in each page's bottom
		// bar.
		mTotalPageCount = mPageManger
				.getPageCountInSection(ZineStaticVariable.mCurSectionIndex);
		mAdapter = new MyAdapter(getSupportFragmentManager(), this,
				mTotalPageCount, getWindowManager());
		vPager.setAdapter(mAdapter);
		vPager.setCurrentItem(0, true);

		mSectionLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.section_select_layout, null);
		mSectionLayout.setVisibility(View.GONE);
		setDockView(mSectionLayout, Gravity.BOTTOM);

		Gallery sectionGallery = (Gallery) mSectionLayout
				.findViewById(R.id.gallery);
		// 30 design units, converted to the current screen width, separate the gallery items.
		int iSpace = (int) MetricsUtil.getCurrentWidthSize(30);
		sectionGallery.setSpacing(iSpace);

		mSectionSelectAdapter = new SectionAdapter(this, null);
		sectionGallery.setAdapter(mSectionSelectAdapter);
		sectionGallery.setOnItemClickListener(sectionSelectClick);

		mTitleLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.head_layout, null);
		mTitleLayout.setVisibility(View.GONE);
		setDockView(mTitleLayout, Gravity.TOP);
		ImageView title_back = (ImageView) mTitleLayout
				.findViewById(R.id.button_back);
		ImageView title_share = (ImageView) mTitleLayout
				.findViewById(R.id.button_share);
		// 40 * density / 160 converts 40 dp to pixels; at density 320 the top margin is 80 px.
		MetricsUtil.setMargins(title_back, 0,
				(int) (40.0 * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0);
		MetricsUtil.setMargins(title_share, 0,
				(int) (40.0 * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0);
		title_back.setOnClickListener(mTitleBackListener);
		title_share.setOnClickListener(mTitleShareListener);
	}

	private void init() {
		mCurPagePos = 0;
		mTotalPageCount = 0;
	}

	private UpAndDownViewPager.OnPageChangeListener mPageChangeListener = new UpAndDownViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		// The log record pairs the old position, still held in mCurPagePos, with the new one, so
		// it must be built before mCurPagePos is updated.
		@Override
		public void onPageSelected(int position) {
			String[] args = { ZineStaticVariable.mMagazineID, ZineStaticVariable.mCurSectionIndex + "",
					mCurPagePos + "", ZineStaticVariable.mCurSectionIndex + "", position + "" };
			SystemLogUtils.writeLog("pageChanged", args);

			mCurPagePos = position;
			ZineStaticVariable.setMaxSectionIndex(ZineStaticVariable.mCurSectionIndex);
			ZineStaticVariable.setMaxPageInSection(ZineStaticVariable.mCurSectionIndex, mCurPagePos);
		}
	};

	/**
	 * Only DIALOG_LOGIN maps to a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_LOGIN:
				dialog = createLoginDialog();
				break;
			default:
				break;
		}
		return dialog;
	}

	private Dialog createLoginDialog() {
		return null;
	}

	/**
	 * Besides the normal finish, this saves the section as the bookmark and removes both overlay
	 * windows. Errors such as an unattached view are only printed. It then calls stopPlay on a new
	 * AudioUtil.
	 */
	@Override
	public void finish() {
		super.finish();
		PublicFunction.saveIntDataBySharedPreferences(
				getApplicationContext(), "zinebookmark",
				ZineStaticVariable.mMagazineID, ZineStaticVariable.mCurSectionIndex);
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		try {
			manager.removeView(mTitleLayout);
			manager.removeView(mSectionLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AudioUtil().stopPlay();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	public static class ArrayListFragment extends Fragment {

		/**
		 * Page index within the section, read from the fragment's arguments.
		 */
		int mNum;
		/**
		 * Static and overwritten by every newInstance call; the listeners cast it to Activity to
		 * start and finish activities.
		 */
		static Context mContext = null;
		private static WindowManager mWindowManager = null;
		/**
		 * Maps region IDs to views so show, hide and move actions can find their targets.
		 * getViewByRegionInfo fills it and onDestroyView empties it.
		 */
		private Map<String, View> mRegionViewMap = null;

		/**
		 * One slide callback shared by every fragment and every scroll image view.
		 */
		private static ZineScrollImageView.ScrollViewHorizontalSlideCallBack mScrollViewHorizontalSlideCallBack = new PageSlideCallBack();

		/**
		 * Each fragment has its own touch, click and long-click listeners bound to it, so actions
		 * run against this fragment's region map.
		 */
		private View.OnTouchListener mTouchListener = new PageTouchListener(this);
		private View.OnClickListener clickListener = new RegionClickListener(this);
		private View.OnLongClickListener longClickListener = new RegionLongClickListener(this);

		/**
		 * Instance method that MyAdapter.getItem calls on a throwaway fragment. It returns a new
		 * fragment that holds the page index in its arguments. As a side effect, it sets the
		 * static context and window manager that all fragments use.
		 */
		private ArrayListFragment newInstance(int num, Context context,
				WindowManager windowManager) {
			ArrayListFragment f = new ArrayListFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			mContext = context;
			mWindowManager = windowManager;

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Missing arguments mean page 0.
			mNum = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		/**
		 * 用于该页面销毁View 清楚资源防止OOM
		 */
		@Override
		public void onDestroyView() {
			if (mRegionViewMap != null) {
				Iterator<Map.Entry<String, View>> iter = mRegionViewMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, View> entry = iter.next();
					View val = entry.getValue();

					// Only these view types get destory calls, and GSF views are stopped first.
					// Other views, such as text, web and video views, are dropped from the map
					// with no call.
					if (val instanceof ZineImageView) {
						ZineImageView view = (ZineImageView) val;
						view.destory();
					} else if (val instanceof ZineGSFView) {
						ZineGSFView view = (ZineGSFView) val;
						view.stopPlay();
						view.destory();
					} else if (val instanceof ZineHorizontalScrollImage) {
						ZineHorizontalScrollImage view = (ZineHorizontalScrollImage) val;
						view.destory();
					} else if (val instanceof ZineScrollImageView) {
						ZineScrollImageView view = (ZineScrollImageView) val;
						view.destory();
					} else if (val instanceof ZineISRView) {
						ZineISRView view = (ZineISRView) val;
						view.destory();
					} else if (val instanceof ZineEllipticorbitView) {
						ZineEllipticorbitView view = (ZineEllipticorbitView) val;
						view.destory();
					}
				}
				System.gc();
				mRegionViewMap.clear();
				mRegionViewMap = null;
			}
			super.onDestroyView();
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Page-level actions run once the activity exists. Only the first operate-action entry
			// is used and its type is not checked; each of its ActionInfo runs with no source view
			// or region. The page comes from the static mPageInSection, which holds whichever page
			// onCreateView loaded last.
			ArrayList<OperateActionList> opActionList = mPageInSection
					.getActionsForPage();
			if (opActionList == null || opActionList.size() == 0) {
				return;
			}
			OperateActionList opAction = opActionList.get(0);
			ArrayList<ActionInfo> actonInfos = opAction.getActionInfoes();
			if (actonInfos == null || actonInfos.size() == 0) {
				return;
			}
			for (int j = 0; j < actonInfos.size(); j++) {
				actionReponse(null, null, actonInfos.get(j));
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			final long startTime = System.currentTimeMillis();

			// The last two arguments ensure LayoutParams are inflated
			// properly.
			View v = inflater.inflate(R.layout.zine_section_item, container,
					false);
			RelativeLayout relativeLayout = (RelativeLayout) v
					.findViewById(R.id.cur);

			// A negative section index falls back to section 0; the page index comes from the
			// fragment's arguments.
			int sectionIndex = ZineStaticVariable.mCurSectionIndex;
			if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			// Loading the page here also sets the static mPageInSection. getScaling then runs with
			// this page's width and height before any view is placed, and the placement code below
			// reads PublicFunction's scaling and offsets.
			mPageInSection = mPageManger.getPage(sectionIndex, mNum);

			// 得到屏幕参数
			PublicFunction.getScaling(mWindowManager, mPageInSection
					.getPageWidth(), mPageInSection.getPageHeight());

			ArrayList<RegionShowInfo> mRegionshowinfoList = mPageInSection
					.getRegionsToShow();

			// A page without regions shows only the cover bars, with no background color.
			if (mRegionshowinfoList != null && mRegionshowinfoList.size() > 0) {
				// The background fills the screen below the status bar, unscaled, in the page
				// color at full alpha.
				ImageView ig = new ImageView(mContext);
				int iColor = mPageInSection.getBgColor();

				int alphaColor = PublicFunction.getColor(1.0F, iColor);
				ig.setBackgroundColor(alphaColor);
				addViewToScreen(relativeLayout, ig, 0, 0,
						PublicFunction.mScreenWidth,
						PublicFunction.mScreenHeight
								- PublicFunction.mStatusBarHeight, 1.0F, true);

				// Regions are added in list order, so later regions draw above earlier ones. A
				// region whose getIsDiaplay() is 0 is created hidden so an action can show it
				// later.
				for (int i = 0; i < mRegionshowinfoList.size(); i++) {
					RegionShowInfo regionInfo = mRegionshowinfoList.get(i);
					float alpha = regionInfo.getAlpha();
					View view = getViewByRegionInfo(regionInfo);
					if (view != null) {
						addViewToScreen(relativeLayout, view,
								regionInfo.getX(), regionInfo.getY(),
								regionInfo.getWidth(), regionInfo.getHeight(),
								alpha, false);
						if (regionInfo.getIsDiaplay() == 0)
							view.setVisibility(View.GONE);
					}
				}
			}

			// The cover bars are added last so they sit above all region views.
			AddCoverLayout(relativeLayout, mNum);

			return v;
		}

		/**
		 * Frames the scaled page with four opaque black bars. The left and right bars are
		 * widthOffset wide and full height; the top and bottom bars are heightOffset tall and full
		 * width. The bottom bar also shows the page number, so page index 2 of 10 reads "3/10 ".
		 * All four bars use mTouchListener, so swipes and taps on the margins still change section
		 * or toggle the menu.
		 */
		private void AddCoverLayout(RelativeLayout relativeLayout, int mNum) {
			/** left **/
			View viewLeft = new TextView(mContext);
			viewLeft.setBackgroundColor(0xFF000000);
			int top = 0;
			int left = 0;
			int width = PublicFunction.widthOffset;
			int height = PublicFunction.mScreenHeight;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, height);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.setMargins(left, top, 0, 0);
			relativeLayout.addView(viewLeft, lp);
			viewLeft.setOnTouchListener(mTouchListener);
			/** right **/
			View viewRight = new TextView(mContext);
			viewRight.setBackgroundColor(0xFF000000);

			top = 0;
			left = PublicFunction.mScreenWidth - PublicFunction.widthOffset;
			width = PublicFunction.widthOffset;
			height = PublicFunction.mScreenHeight;

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					width, height);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.setMargins(left, top, 0, 0);
			relativeLayout.addView(viewRight, lp1);
			viewRight.setOnTouchListener(mTouchListener);
			/** top **/
			View viewTop = new TextView(mContext);
			viewTop.setBackgroundColor(0xFF000000);

			top = 0;
			left = 0;
			width = PublicFunction.mScreenWidth;
			height = PublicFunction.heightOffset;

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					width, height);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp2.setMargins(left, top, 0, 0);
			relativeLayout.addView(viewTop, lp2);
			viewTop.setOnTouchListener(mTouchListener);
			/** bottom **/
			TextView viewBottom = new TextView(mContext);
			viewBottom.setBackgroundColor(0xFF000000);
			viewBottom.setText((mNum + 1) + "/" + mTotalPageCount + " ");
			viewBottom.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

			top = PublicFunction.mScreenHeight - (PublicFunction.heightOffset);
			left = 0;
			width = PublicFunction.mScreenWidth;
			height = PublicFunction.heightOffset;

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
					width, height);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp3.setMargins(left, top, 0, 0);
			relativeLayout.addView(viewBottom, lp3);
			viewBottom.setOnTouchListener(mTouchListener);
		}

		/**
		 * Builds the view for one region by resource type and registers it by region ID, with the
		 * RegionShowInfo as the tag the listeners read back. It returns null for unhandled
		 * resource types and gallery play types, and the caller skips those regions. A later
		 * region with the same ID replaces the earlier one in the map.
		 */
		private View getViewByRegionInfo(RegionShowInfo regionInfo) {
			View view = null;
			ConstEnum.ResourceType resType = regionInfo.getResType();
			// A region with no resource type becomes an induction view wired with all three
			// listeners.
			if (resType == null) {
				view = new ZineInductionView(mContext, regionInfo, clickListener,
						longClickListener, mTouchListener);
			} else {
				switch (resType) {
					case RESOURCETYPE_TEXT: {
						// The text size is 16 times the page-to-screen factor, so 32 at scaling 2.
						Float textSize = 16 * PublicFunction.mScaling;
						view = new ZineTextView(mContext, regionInfo.getContent(),
								textSize, 0, 1.0F, clickListener, longClickListener);
						view.offsetLeftAndRight(regionInfo.getX());
						view.offsetTopAndBottom(regionInfo.getY());
						break;
					}
					case RESOURCETYPE_HTML5:
						view = new ZineWebView(mContext, regionInfo.getContent());
						break;
					case RESOURCETYPE_VIDEO:
						view = new ZineVideoView(mContext, regionInfo);
						break;

					case RESOURCETYPE_IAMGE: {

						// Display mode 0 shows the image at the region size; any other mode makes
						// it scroll.
						if (regionInfo.getDisplay_mode() == 0) {
							view = new ZineImageView(mContext, regionInfo,
									regionInfo.getContent(),
									regionInfo.getWidth(),
									regionInfo.getHeight(), clickListener,
									longClickListener, mTouchListener);
						} else {

							// The image scrolls along the axis where it overflows after fitting.
							// For a 300x200 region and a 600x200 resource, wScaling 0.5 is below
							// hScaling 1.0, so a horizontal scroll image is used. Otherwise a
							// ZineScrollImageView is used, which also reports horizontal slides to
							// the shared callback.
							float wScaling = (regionInfo.getWidth() + 0f)
									/ regionInfo.getResWidth();
							float hScaling = (regionInfo.getHeight() + 0f)
									/ regionInfo.getResHeight();
							if (wScaling < hScaling) {
								view = new ZineHorizontalScrollImage(mContext,
										regionInfo, regionInfo.getContent(),
										clickListener, longClickListener,
										mTouchListener);
							} else {
								view = new ZineScrollImageView(mContext, regionInfo,
										regionInfo.getContent(), clickListener,
										longClickListener, mTouchListener,
										mScrollViewHorizontalSlideCallBack);
							}
						}
						// Image views are offset by the scaled region position plus the cover bar
						// offsets.
						int x = (int) (regionInfo.getX() * PublicFunction.mScaling)
								+ PublicFunction.widthOffset;
						int y = (int) (regionInfo.getY() * PublicFunction.mScaling)
								+ PublicFunction.heightOffset;
						view.offsetLeftAndRight(x);
						view.offsetTopAndBottom(y);
					}
					break;
					case RESOURCETYPE_GSF: {
						view = new ZineGSFView(mContext, regionInfo,
								regionInfo.getWidth(), regionInfo.getHeight());
					}
					break;
					case RESOURCETYPE_ISR:
						view = new ZineISRView(mContext, regionInfo,
								regionInfo.getContent(), regionInfo.getWidth(),
								regionInfo.getHeight());
						break;
					case RESOURCETYPE_GALLERY:
						if (ConstEnum.GalleryPlayType.GALLERYTYPE_3DWallInOut == regionInfo
								.getGalleryPlayType()) {
							view = new ZineEllipticorbitView(mContext, regionInfo);
						} else if (ConstEnum.GalleryPlayType.GALLERYTYPE_SlideInOut == regionInfo
								.getGalleryPlayType()) {
							view = new ZineViewPagerV4(mContext, regionInfo);
						}
						break;
					default:
						break;
				}
			}
			if (view != null) {
				if (mRegionViewMap == null) {
					mRegionViewMap = new HashMap<String, View>();
				}
				view.setTag(regionInfo);
				mRegionViewMap.put(regionInfo.getRegionID(), view);
			}

			return view;
		}

		/**
		 * Static toggle for the section gallery and title bar that the touch listeners can reach.
		 * The thumbnail list is built once from mSectionsBaseInfo; when that list is empty, the
		 * parser's getSectionCount is called first. Opening the menu selects the current section
		 * in the gallery; closing it hides both overlays.
		 */
		static void showOrHideMenu() {
			if (mSectionsThumb == null) {
				mSectionsThumb = new ArrayList<String>();
			}
			if (mSectionsThumb.size() == 0) {
				if (ZineStaticVariable.mSectionsBaseInfo == null || ZineStaticVariable.mSectionsBaseInfo.size() == 0) {
					mPageManger.getSectionCount();
				}
				for (int i = 0; i < ZineStaticVariable.mSectionsBaseInfo.size(); i++) {
					mSectionsThumb.add(ZineStaticVariable.mSectionsBaseInfo.get(i)
							.getThumbnailFile());
				}
			}
			mSectionSelectAdapter.setDataSource(mSectionsThumb);
			mSectionSelectAdapter.notifyDataSetChanged();

			if (mSectionLayout.getVisibility() == View.VISIBLE) {
				mSectionLayout.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
			} else {
				mSectionLayout.setVisibility(View.VISIBLE);

				Gallery sectionGallery = (Gallery) mSectionLayout
						.findViewById(R.id.gallery);
				sectionGallery.setSelection(ZineStaticVariable.mCurSectionIndex);
				mTitleLayout.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Runs one ActionInfo. SHOW, HIDE and MOVE act on the views whose region IDs it lists.
		 * LINK opens a web page, SMS, email or call. PLAY starts audio or opens a local video. It
		 * returns false only when a SHOW, HIDE, MOVE or PLAY action has no ID list, and true
		 * otherwise. view and regionInfo are null for page-level actions.
		 */
		final boolean actionReponse(View view, RegionShowInfo regionInfo,
									ActionInfo actioninfo) {
			ActionInfo actionInfo = actioninfo;
			ConstEnum.ActionType actionType = actionInfo.getActionType();
			ArrayList<String> IDs = actionInfo.getIDs();

			if (actionType == ConstEnum.ActionType.ACTIONTYPE_SHOW
					|| actionType == ConstEnum.ActionType.ACTIONTYPE_HIDE
					|| actionType == ConstEnum.ActionType.ACTIONTYPE_MOVE) {
				if (IDs == null)
					return false;
				for (int j = 0; j < IDs.size(); j++) {
					boolean bNeedAnimation = true;
					String viewID = IDs.get(j);
					// IDs with no view on this page, or a fragment whose map is gone, are skipped.
					View actionView = mRegionViewMap == null ? null : mRegionViewMap.get(viewID);
					if (actionView == null) {
						continue;
					}
					if (actionType == ConstEnum.ActionType.ACTIONTYPE_SHOW
							|| actionType == ConstEnum.ActionType.ACTIONTYPE_HIDE) {
						// SHOW on a visible view and HIDE on a gone view do nothing, not even
						// animate. In every other case the visibility flips. MOVE keeps the
						// visibility and only animates.
						if (actionType == ConstEnum.ActionType.ACTIONTYPE_SHOW) {
							if (actionView.getVisibility() == View.VISIBLE) {
								bNeedAnimation = false;
								continue;
							}
						} else if (actionType == ConstEnum.ActionType.ACTIONTYPE_HIDE) {
							if (actionView.getVisibility() == View.GONE) {
								bNeedAnimation = false;
								continue;
							}
						}

						if (actionView.getVisibility() == View.VISIBLE) {
							actionView.setVisibility(View.GONE);
						} else {
							actionView.setVisibility(View.VISIBLE);
						}
					}
					Animation animation = null;
					if (bNeedAnimation) {
						animation = BaseAnimationHelper.getAnimation(actionView,
								actionInfo, null);
					}

					if (actionView != null && animation != null) {
						actionView.startAnimation(animation);
					}
				}
			} else if (actionType == ConstEnum.ActionType.ACTIONTYPE_LINK) {
				ConstEnum.LinkType linkType = actionInfo.getLinkType();
				switch (linkType) {

					case LINKTYPE_HTTP:
					case LINKTYPE_LHTTP: {
						String url = actionInfo.getUrl();
						if (url != null && url.length() > 5) {
							url = url.substring(4);
							if (url != null && url.length() > 0) {
								url = Uri.decode(url);
								if (!(url.startsWith("http://") || url
										.startsWith("https://"))) {
									url = "http://" + url;
								}
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}
					}
					break;

					case LINKTYPE_SMS: {
						// SMS and email addresses are the text after the first colon; with no
						// colon, indexOf gives -1 and the whole value is used. The body and title
						// come from the magazine's share strings.
						String messageAddress = actionInfo.getUrl().substring(actionInfo.getUrl().indexOf(':') + 1);
						String messageContent = ZineStaticVariable.mShareString;
						ActionUtil.sendSMS(mContext, messageAddress,
								messageContent);
					}
					break;
					case LINKTYPE_EMAIL: {
						String mailAddress = actionInfo.getUrl().substring(actionInfo.getUrl().indexOf(':') + 1);
						String mailTitle = ZineStaticVariable.mShareTitle;
						String mailContent = ZineStaticVariable.mShareString;

						ActionUtil.sendEmail(mContext, mailAddress, mailTitle,
								mailContent);
					}
					break;
					case LINKTYPE_TEL: {
						// The phone number is everything after the first four characters.
						String phoneNumber = actionInfo.getUrl().substring(4);
						ActionUtil.callPhone(mContext, phoneNumber, false);
					}
					break;
					default:
						break;
				}
			} else if (actionType == ConstEnum.ActionType.ACTIONTYPE_PLAY) {

				if (IDs == null)
					return false;
				// Only the first ID is played, and it is looked up as a resource of the current
				// section. The region's type takes precedence over the resource's. Any type other
				// than audio, including none, is opened as video.
				String ID = IDs.get(0);
				ResourceInfo resInfo = mPageManger.findResById(
						ZineStaticVariable.mCurSectionIndex, ID);
				ConstEnum.ResourceType resType = null;
				if (regionInfo != null) {
					resType = regionInfo.getResType();
				}
				if (resType == null && resInfo != null) {
					resType = resInfo.getResType();
				}

				String res = null;
				if (resInfo != null) {
					res = resInfo.getmFullPath();
				}

				if (resType == ConstEnum.ResourceType.RESOURCETYPE_AUDIO) {
					AudioUtil audioUtil = new AudioUtil();
					audioUtil.startPlayByIDF(res);

				} else {
					PublicFunction.openLocalFileByIDF(mContext, res,
							ConstEnum.ResourceType.RESOURCETYPE_VIDEO);
				}
			}
			return true;
		}

		/**
		 * Places a view by margins in the relative layout. Region coordinates are scaled by
		 * mScaling and shifted by the bar offsets; the background uses scaling 1 and no shift. The
		 * right and bottom margins fill the rest of the area inside the bars. For example, with
		 * mScaling 2, x 10, w 100, widthOffset 20 and screen width 500, the width is 200, left is
		 * 40, the area is 460 and the right margin is 460 - 240 = 220.
		 */
		private void addViewToScreen(RelativeLayout relativeLayout, View view,
				int x, int y, int w, int h, float alpha, boolean isBackGround) {

			float scaling = PublicFunction.mScaling;
			if (isBackGround) {
				scaling = 1;
			}

			int _width = (int) (w * scaling);
			int _height = (int) (h * scaling);
			int left = (int) (x * scaling);
			int top = (int) (y * scaling);

			if (!isBackGround) {
				left += PublicFunction.widthOffset;
				top += PublicFunction.heightOffset;
			}

			int screenWidth = PublicFunction.mScreenWidth - PublicFunction.widthOffset * 2;
			int screenHeight = PublicFunction.mScreenHeight - PublicFunction.heightOffset
					* 2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					_width, _height);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.setMargins(left, top, screenWidth - (_width + left), screenHeight
					- (_height + top));
			relativeLayout.addView(view, lp);
		}
	}

	/**
	 * Back button in the title bar, with the same exit as the back key: finish saves the bookmark,
	 * then the current reading info is cleared and the cached thumbnails are dropped.
	 */
	private View.OnClickListener mTitleBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			ZineStaticVariable.clearCurInfo(getApplicationContext(), mCurPagePos);
			mSectionsThumb.clear();
			mSectionsThumb = null;
		}
	};

	/**
	 * Hides both overlays, then picks a thumbnail to share: a capture of the current page if
	 * PublicFunction returns one, otherwise the current section's thumbnail exported by IDFParse.
	 * When a share text exists, it is broadcast with the action "share_dialog" and cut to 100
	 * characters plus "...", so a 150-character text sends its first 100.
	 */
	private View.OnClickListener mTitleShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSectionLayout.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.GONE);

			Intent intent = new Intent();

			// Builds the thumbnail list the same way as showOrHideMenu, because the fallback
			// indexes it by the current section.
			if (mSectionsThumb == null) {
				mSectionsThumb = new ArrayList<String>();
			}
			if (mSectionsThumb.size() == 0) {
				if (ZineStaticVariable.mSectionsBaseInfo == null || ZineStaticVariable.mSectionsBaseInfo.size() == 0) {
					ZineActivity.mPageManger.getSectionCount();
				}
				for (int i = 0; i < ZineStaticVariable.mSectionsBaseInfo.size(); i++) {
					ZineActivity.mSectionsThumb.add(ZineStaticVariable.mSectionsBaseInfo
							.get(i).getThumbnailFile());
				}
			}

			String thumbPath = PublicFunction.getViewPagerView(
					ZineActivity.this, vPager, mCurPagePos);
			if (thumbPath == null || thumbPath.equals("")) {
				thumbPath = mSectionsThumb.get(ZineStaticVariable.mCurSectionIndex);
				thumbPath = IDFParse.exportBitmap2Sdcard(thumbPath);
			}

			intent.putExtra("share", ZineStaticVariable.mShareString);
			intent.putExtra("thumbPath", thumbPath);

			if (ZineStaticVariable.mShareString != null) {
				Intent share_intent = new Intent();
				share_intent
						.putExtra(
								"content",
								(ZineStaticVariable.mShareString.length() > 100 ? ZineStaticVariable.mShareString.substring(0, 100) + "..."
										: ZineStaticVariable.mShareString));
				share_intent.putExtra("imagePath", thumbPath);
				share_intent
						.putExtra("url", "http://www.zine.example/magazine/index.html");
				share_intent.putExtra("load_url",
						"http://www.zine.example/magazine/index.html");
				share_intent.setAction("share_dialog");
				share_intent.putExtra("shareType", 2);
				share_intent.putExtra("title", ZineStaticVariable.mShareTitle);
				sendBroadcast(share_intent);
			}
			String[] args = {ZineStaticVariable.mMagazineID,
					ZineStaticVariable.mCurSectionIndex + "", mCurPagePos + "" };
		}
	};

	/**
	 * Instance copy of showOrHideMenu for the menu key and the options menu, with the same
	 * one-time thumbnail build and toggle.
	 */
	private void hideOrShowMenu() {
		if (mSectionsThumb == null) {
			mSectionsThumb = new ArrayList<String>();
		}
		if (mSectionsThumb.size() == 0) {
			if (ZineStaticVariable.mSectionsBaseInfo == null || ZineStaticVariable.mSectionsBaseInfo.size() == 0) {
				mPageManger.getSectionCount();
			}
			for (int i = 0; i < ZineStaticVariable.mSectionsBaseInfo.size(); i++) {
				mSectionsThumb.add(ZineStaticVariable.mSectionsBaseInfo.get(i)
						.getThumbnailFile());
			}
		}
		mSectionSelectAdapter.setDataSource(mSectionsThumb);
		mSectionSelectAdapter.notifyDataSetChanged();

		if (mSectionLayout.getVisibility() == View.VISIBLE) {
			mSectionLayout.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mSectionLayout.setVisibility(View.VISIBLE);

			Gallery sectionGallery = (Gallery) mSectionLayout
					.findViewById(R.id.gallery);
			sectionGallery.setSelection(ZineStaticVariable.mCurSectionIndex);
			mTitleLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Any options item toggles the menu before the default handling runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideOrShowMenu();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the overlays and then falls through to the default handling. Back
		// first closes an open section menu and is consumed; otherwise it exits the magazine and
		// clears the current info and thumbnails.
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				hideOrShowMenu();
				break;
			case KeyEvent.KEYCODE_BACK:
				if (mSectionLayout.getVisibility() == View.VISIBLE) {
					mSectionLayout.setVisibility(View.GONE);
					mTitleLayout.setVisibility(View.GONE);
					return true;
				} else {
					finish();
					ZineStaticVariable.clearCurInfo(getApplicationContext(), mCurPagePos);
					if (mSectionsThumb != null) {
						mSectionsThumb.clear();
						mSectionsThumb = null;
					}
					return true;
				}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Gallery adapter over section thumbnail paths; showOrHideMenu supplies the data through
	 * setDataSource.
	 */
	private class SectionAdapter extends EfficientAdapter<String> {

		public SectionAdapter(Context context, List<String> dataList) {
			super(context, dataList);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.section_gallery_item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void initView(View v) {
			// The holder is created once per item view and reused on every bind.
			ViewHolder holder = new ViewHolder();
			holder.vFlag = (ImageView) v.findViewById(R.id.image_flag);
			holder.vThumb = (ImageView) v.findViewById(R.id.image_thumb);

			v.setTag(holder);
		}

		@Override
		protected void bindView(View v, String data, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			// An empty or null path leaves the recycled view as it was.
			if (data == null || data.equals("")) {
				return;
			}

			Bitmap bm = null;
			// The bitmap is decoded on every bind; if decoding runs out of memory, the thumbnail
			// is set to null instead of crashing.
			try {
				bm = PublicFunction.getBitMapFromFile(ZineActivity.this, data);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			holder.vThumb.setImageBitmap(bm);
			// The flag marks the section currently shown.
			if (position == ZineStaticVariable.mCurSectionIndex) {
				holder.vFlag.setVisibility(View.VISIBLE);
			} else {
				holder.vFlag.setVisibility(View.INVISIBLE);
			}

			// 280x420 design units, converted to pixels by setLayoutParams.
			setLayoutParams(holder.vThumb, 280, 420);
		}

		private class ViewHolder {
			ImageView vFlag;
			ImageView vThumb;
		}
	}

	/**
	 * Converts design units to pixels. MetricsUtil first adapts the size to the current screen,
	 * then it is multiplied by density / 160, so an adapted width of 140 at density 320 gives 280
	 * px.
	 */
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Adds a view as its own application window, full width and content height, at the given edge.
	 * FLAG_NOT_FOCUSABLE keeps key input with the activity, so back and menu still reach onKeyUp.
	 * Failures are only printed; finish removes these windows.
	 */
	private void setDockView(View view, int gravityValue) {
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int _width = WindowManager.LayoutParams.FILL_PARENT;
		int _height = WindowManager.LayoutParams.WRAP_CONTENT;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				_width, _height, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = gravityValue;
		try {
			manager.addView(view, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AdapterView.OnItemClickListener sectionSelectClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
								long id) {
			// Choosing the current section does nothing. An earlier section slides in from the
			// left and a later one from the right. The switch logs the change, updates the static
			// index and max records, starts a fresh ZineActivity and finishes this one.
			if (ZineStaticVariable.mCurSectionIndex != postion) {
				boolean bToFront = false;
				if (ZineStaticVariable.mCurSectionIndex > postion) {
					bToFront = true;
				}
				String[] args = { ZineStaticVariable.mMagazineID,
						ZineStaticVariable.mCurSectionIndex + "", mCurPagePos + "",
						postion + "", "0" };
				SystemLogUtils.writeLog("pageChanged", args);

				ZineStaticVariable.mCurSectionIndex = postion;
				ZineStaticVariable.setMaxSectionIndex(postion);
				ZineStaticVariable.setMaxPageInSection(postion, 0);

				Intent intent = new Intent(getApplicationContext(),
						ZineActivity.class);
				startActivity(intent);

				if (bToFront) {
					overridePendingTransition(R.anim.zine_left_in,
							R.anim.zine_right_out);
				} else {
					overridePendingTransition(R.anim.zine_right_in,
							R.anim.zine_left_out);
				}

				finish();
				mSectionLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Stores a per-magazine "finish" flag that is 0 while paused and 1 while resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		PublicFunction.saveIntDataBySharedPreferences(
				getApplicationContext(), "finish",
				ZineStaticVariable.mMagazineID, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicFunction.saveIntDataBySharedPreferences(
				getApplicationContext(), "finish",
				ZineStaticVariable.mMagazineID, 1);
	}


	/**
	 * Pager adapter with a fixed page count; each position gets a new ArrayListFragment whose
	 * arguments hold that page index.
	 */
	class MyAdapter extends UpDownFragmentPagerAdapter {

		private int mPageCount = 0;
		private WindowManager mWindowManager = null;
		private Context mContext;

		public MyAdapter(FragmentManager fm, Context context, int pageCount,
				WindowManager windowManager) {
			super(fm);
			mContext = context;
			mPageCount = pageCount;
			mWindowManager = windowManager;
		}

		@Override
		public Fragment getItem(int position) {
			// newInstance is called on a throwaway fragment and its result is returned; the call
			// also refreshes the static context and window manager.
			ArrayListFragment arrayListFragment = new ArrayListFragment();
			return arrayListFragment.newInstance(position, mContext,
					mWindowManager);
		}

		@Override
		public int getCount() {
			return mPageCount;
		}
	}

}
