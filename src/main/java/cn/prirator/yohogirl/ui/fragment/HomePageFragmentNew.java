/*
 * Builds the main tabbed screen: a HomeViewPager of seven child pages under a PagerSlidingTabStrip
 * whose colour and analytics event follow the selected page. onCreateView binds the tab titles and
 * the pager, and onCreate registers the host activity as the sub-channel listener.
 * onActivityCreated attaches the tab listeners, then init builds the pages, hands each the
 * navigation listener and menu, and sets the adapter. setNavigationListener, setMenu,
 * setTitleHeight, setMagazineId and isFromNotification must be set before onActivityCreated,
 * because init reads them once.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.ViralFragmentAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.magazine.ShelfFrameActivity;
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.widget.HomeViewPager;
import cn.prirator.yohogirl.widget.MySlidingMenu;
import cn.prirator.yohogirl.widget.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragmentNew extends BaseFragment {
	private List<Fragment> fragments;
	private HomePageFragment homefrag;
	public ShelfFrameActivity magFrag;
	private SubFragment fashionFrag, beautyFrag, sportFrag, lifeFrag, videoFrag;
	private ViralFragmentAdapter adapter;
	private MySlidingMenu mMenu;
	private SlideMenuActivity.ChangeNavigationListener navigationListener;

	/**
	 * When this is true at the end of init, the pager jumps once to the magazine page and the flag
	 * is cleared.
	 */
	public boolean isFromNotification = false;
	private String magId;
	/**
	 * Index of the selected page, updated on each selection. pullListToTop reads it, and a
	 * rightward swipe may open the menu only while it is 0.
	 */
	private int mIndex = 0;
	/**
	 * Set when the home page's listener calls setViewPagerBundleTouch and cleared when the pager's
	 * listener calls resertBundleViewPagerTouch. While it is true, a rightward swipe does not open
	 * the side menu.
	 */
	public boolean isBundleOnTouch = false;

	private HomeViewPager vViewPager;
	private PagerSlidingTabStrip vPagerSlidingTabStrip;

	private TextView homeTextView;
	private TextView fashionTextView;
	private TextView beautyTextView;
	private TextView sportTextView;
	private TextView lifestyleTextView;
	private TextView videoTextView;
	private TextView magazineTextView;

	private ChannelInfoUtil mChannelInfoUtil;
	private List<ChannelInfo> mMainChannelList;
	private int titleHeight;

	private VideosFragment.SubChanelClick subChanelClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home_fragment,
				container, false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SlideMenuActivity slidemenuactivity = (SlideMenuActivity) getActivity();
		// The cast requires the host to be a SlideMenuActivity. The host is stored as the
		// sub-channel listener, which is notified on every page selection.
		setSubChannelListener(slidemenuactivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached before the pages exist. The page-change callback uses magFrag and
		// subChanelClick, which are both set before the pager can report a selection.
		initListener();
		initData();
	}

	private void initView(View view) {
		homeTextView = (TextView) view.findViewById(R.id.home_TextView);
		fashionTextView = (TextView) view.findViewById(R.id.fashion_TextView);
		beautyTextView = (TextView) view.findViewById(R.id.beauty_TextView);
		sportTextView = (TextView) view.findViewById(R.id.sport_TextView);
		lifestyleTextView = (TextView) view
				.findViewById(R.id.lifestyle_TextView);
		videoTextView = (TextView) view.findViewById(R.id.video_TextView);
		magazineTextView = (TextView) view.findViewById(R.id.magazine_TextView);
		vPagerSlidingTabStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.slidingTabStrip_home);
		vViewPager = (HomeViewPager) view.findViewById(R.id.viewPager_home);
	}

	private void initListener() {
		// Both strip listeners return false, so drag and touch events are not consumed and the
		// strip's own handling still runs.
		vPagerSlidingTabStrip.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View arg0, DragEvent arg1) {
				return false;
			}
		});

		vPagerSlidingTabStrip.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});

		vPagerSlidingTabStrip
				.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {

					@Override
					public void onClickTab(View tabView, int titleIndex) {
						changeSelectorBg(titleIndex);
					}
				});
		vPagerSlidingTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						mIndex = arg0;
						// Selecting any page other than the magazine at index 5 resets the
						// magazine's chosen ID. The host is then notified and the strip restyled.
						if (arg0 != 5) {
							magFrag.resetMagazineId();
						}
						subChanelClick.setOnSubChanelClickListener();
						changeSelectorBg(arg0);
					}

					@Override
					public void onPageScrolled(int arg0,
							float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	private void initData() {
		init(vPagerSlidingTabStrip, vViewPager);
		mChannelInfoUtil = new ChannelInfoUtil(getActivity());
		mMainChannelList = mChannelInfoUtil.getMainChannelInfo();
	}

	private void init(PagerSlidingTabStrip tabs, final HomeViewPager pager) {
		initFont();
		fragments = new ArrayList<Fragment>();
		// Of the home page's three callbacks, only setViewPagerBundleTouch does anything; it
		// raises isBundleOnTouch.
		homefrag = getHomePageFragment();
		homefrag.setScrollDirectionListener(new ViewPagerScrollDirectionListener() {

			@Override
			public void scrollToRight() {
			}

			@Override
			public void setViewPagerBundleTouch() {
				isBundleOnTouch = true;
			}

			@Override
			public void resertBundleViewPagerTouch() {
			}
		});
		// Each SubFragment gets its channel ID under the "subFragment" argument. These IDs are
		// fixed here and are not read from the main channel list.
		fashionFrag = getSubFragment("302");
		beautyFrag = getSubFragment("303");
		sportFrag = getSubFragment("304");
		lifeFrag = getSubFragment("306");
		magFrag = new ShelfFrameActivity();
		videoFrag = getSubFragment("309");

		homefrag.setNavigationListener(navigationListener);
		homefrag.setMenu(mMenu);
		homefrag.setOnMagazinePopListener(new HomePageFragment.OnMagazinePopClickListener() {
			@Override
			public void jumpToMagazine() {
				vViewPager.setCurrentItem(5);
			}
		});
		fashionFrag.setNavigationListener(navigationListener);
		fashionFrag.setMenu(mMenu);
		beautyFrag.setNavigationListener(navigationListener);
		beautyFrag.setMenu(mMenu);
		sportFrag.setNavigationListener(navigationListener);
		sportFrag.setMenu(mMenu);
		lifeFrag.setNavigationListener(navigationListener);
		lifeFrag.setMenu(mMenu);
		magFrag.setNavigationListener(navigationListener);
		magFrag.setMenu(mMenu);
		// The magazine page gets titleHeight as it stands now, so a later setTitleHeight call does
		// not reach it.
		magFrag.setTitleHeight(titleHeight);
		videoFrag.setNavigationListener(navigationListener);
		videoFrag.setMenu(mMenu);
		// The order of insertion fixes the page indices: 0 home, 1 fashion, 2 beauty, 3 sports, 4
		// lifestyle, 5 magazine, 6 video.
		fragments.add(homefrag);
		fragments.add(fashionFrag);
		fragments.add(beautyFrag);
		fragments.add(sportFrag);
		fragments.add(lifeFrag);
		fragments.add(magFrag);
		fragments.add(videoFrag);

		adapter = new ViralFragmentAdapter(getChildFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// A limit of 7 is more than the six neighbours any page can have, so all seven pages stay
		// alive and keep their state while the user switches tabs.
		pager.setOffscreenPageLimit(7);
		pager.setmMenu(mMenu);
		pager.setScrollDirectionListener(new ViewPagerScrollDirectionListener() {

			@Override
			public void scrollToRight() {
				// A rightward swipe opens the side menu only on page 0, only once a menu has been
				// supplied, and only while no inner touch is active. Disallowing interception
				// first stops parent views from taking over the gesture.
				if (mIndex == 0
						&& null != mMenu
						&& !isBundleOnTouch) {
					pager.requestDisallowInterceptTouchEvent(true);
					mMenu.openMenu();
				}

			}

			@Override
			public void setViewPagerBundleTouch() {
			}

			@Override
			public void resertBundleViewPagerTouch() {
				isBundleOnTouch = false;
			}
		});
		// The strip is bound after the adapter is set. changeSelectorBg(0) then styles the strip
		// for the starting home page directly.
		tabs.setViewPager(pager);
		changeSelectorBg(0);
		
		// The flag is cleared before the jump, so each time it is set causes a single jump.
		if (isFromNotification) {
			isFromNotification = false;
			jumpToMagazinePage();
		}

	}

	private SubFragment getSubFragment(String str) {
		SubFragment frag = new SubFragment();
		Bundle bundle = new Bundle();
		bundle.putString("subFragment", str);
		frag.setArguments(bundle);
		return frag;
	}

	private HomePageFragment getHomePageFragment() {
		HomePageFragment frag = new HomePageFragment();
		Bundle bundle = new Bundle();
		frag.setArguments(bundle);
		return frag;
	}

	public void initFont() {
		// Languages other than "zh-Hans", including the "0" default when nothing is stored, give
		// all seven tab titles the Futura font, read from assets through the base class context.
		if (getLanguage().equals("zh-Hans")) {

		} else {
			Typeface din_regular = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/Futura-Md-BT.ttf");
			homeTextView.setTypeface(din_regular);
			fashionTextView.setTypeface(din_regular);
			beautyTextView.setTypeface(din_regular);
			sportTextView.setTypeface(din_regular);
			lifestyleTextView.setTypeface(din_regular);
			videoTextView.setTypeface(din_regular);
			magazineTextView.setTypeface(din_regular);
		}
	}

	public void setSubChannelListener(VideosFragment.SubChanelClick subChanelClick) {
		this.subChanelClick = subChanelClick;
	}

	public void setNavigationListener(SlideMenuActivity.ChangeNavigationListener listener) {
		navigationListener = listener;
	}

	/**
	 * 通过下标改变选中item
	 * 
	 * @param index
	 */
	public void changeSelectorBg(int index) {
		 // Indices 0 to 6 each log their own analytics event and set their channel colour on the
		 // strip. Any other index changes nothing.
		 if (index == 0) {
		     MobclickAgent.onEvent(getActivity(), "Home");
			vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
					R.color.channel_home));
		} else if (index == 1) {
		    MobclickAgent.onEvent(getActivity(), "Fashion");
			vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
					R.color.channel_fashion));
		} else if (index == 2) {
		    MobclickAgent.onEvent(getActivity(), "Beauty");
			vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
					R.color.channel_beauty));
		} else if (index == 4) {
		    MobclickAgent.onEvent(getActivity(), "LifeStyle");
			vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
					R.color.channel_lifestyle));
		} else if (index == 5) {
		    MobclickAgent.onEvent(getActivity(), "Magazine");
			vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
					R.color.channel_magazine));
		} else if (index == 6) {
		    MobclickAgent.onEvent(getActivity(), "Video");
			vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
					R.color.channel_video));
		} else if (index == 3) {
            MobclickAgent.onEvent(getActivity(), "Sports");
            vPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
                    R.color.channel_sports));
        }
		
	}

	/**
	 * 读取SharedPreferences语言
	 */
	private String getLanguage() {
		SharedPreferences ReLoginSharedPreferences = getActivity()
				.getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
		String time = ReLoginSharedPreferences
				.getString("yohoboyLanguage", "0");
		return time;
	}

	public void setMenu(MySlidingMenu menu) {
		mMenu = menu;
	}

	public void jumpToMagazinePage() {
		// Does nothing until init has created the magazine page. After that it passes the stored
		// magId, calls NotifationDownLoad and selects page 5.
		if (magFrag != null) {
			magFrag.setMagazineID(magId);
			magFrag.NotifationDownLoad();
			vViewPager.setCurrentItem(5);
		}
	}

	public void setMagazineId(String magId) {
		this.magId = magId;
	}

	public void showNavigation() {
		// Showing the strip also unlocks pager swiping, and disMissNavigation hides it and locks
		// swiping, so tabs and swipes are always available together.
		vPagerSlidingTabStrip.setVisibility(View.VISIBLE);
		vViewPager.setCanScroll(true);
	}

	public void disMissNavigation() {
		vPagerSlidingTabStrip.setVisibility(View.GONE);
		vViewPager.setCanScroll(false);
	}

	public void pullListToTop() {
		// Dispatches to the page at mIndex. Each page is null-checked because this can be called
		// before init has built the pages.
		if (mIndex == 0) {
			if (homefrag != null) {
				homefrag.pullToTop();
			}
		} else if (mIndex == 1) {
			if (fashionFrag != null) {
				fashionFrag.pullToTop();
			}
		} else if (mIndex == 2) {
			if (beautyFrag != null) {
				beautyFrag.pullToTop();
			}
		} else if (mIndex == 4) {
			if (lifeFrag != null) {
				lifeFrag.pullToTop();
			}
		} else if (mIndex == 5) {
			// the magazine page has no list to scroll
		} else if (mIndex == 6) {
			if (videoFrag != null) {
				videoFrag.pullToTop();
			}
		} else if (mIndex == 3) {
			if (sportFrag != null) {
				sportFrag.pullToTop();
			}
		}
	}
	
	public void setMineFragmentChanged() {
		if (magFrag != null) {
			magFrag.setMineFragmentChanged();
		}
	}
	
	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}
	
	/**
	 * Shared by the outer pager and the home page. Each side fills in only the callbacks it needs
	 * and leaves the rest empty.
	 */
	public interface ViewPagerScrollDirectionListener {
		public void scrollToRight();

		public void setViewPagerBundleTouch();

		public void resertBundleViewPagerTouch();
	}
}
