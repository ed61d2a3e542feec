/*
 * Shows one channel's content as a paged waterfall list, with an optional auto-rotating banner
 * ViewPager above it. onCreateView reads the channel id from the arguments and uses it to decide
 * whether a banner is shown. It builds the views and starts GetViewPageTask for the banner and
 * GetFlowTask for the first page. GetFlowTask keeps a publishTime cursor in shared preferences,
 * appends each page to both content lists and updates the footer. Later pages come from scrolling
 * to the footer, from a connectivity broadcast, or, after a clear, from pull-to-refresh. A Timer
 * posts to a Handler every five seconds to advance the banner, and ShareSDK follow results come
 * back through handleMessage as toasts.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.WaterfallFlowAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.VideoMananger;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.ViewPageInfo;
import cn.prirator.yohogirl.ui.ContentActivity;
import cn.prirator.yohogirl.ui.ContentDetailActivity;
import cn.prirator.yohogirl.ui.HomeFollowDialog;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.StartActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.view.FlowListView;
import cn.prirator.yohogirl.widget.MySlidingMenu;
import cn.prirator.yohogirl.widget.RefreshableView;

import com.alibaba.fastjson.JSON;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import net.frakbot.imageviewex.ImageViewEx;

public class SubFragment extends BaseFragment implements Handler.Callback,PlatformActionListener {

	/**
	 * Message `what` posted by the rotation TimerTask; the handler field advances the banner by
	 * one page when it receives it.
	 */
	private final int CHAGE_SUB_VIEWPAGER = 20002;
	private final int CHAGE_VIEWPAGER_TIME = 5000;
	/**
	 * Updated to the pager's current page in onPageSelected.
	 */
	private int currentItem = 800;
	/**
	 * Grows by 12 each time another page is requested; the page size actually sent to the server
	 * is COUNT_MESSAGES.
	 */
	private int countRecords = 12;
	/**
	 * Stops two next-page loads from overlapping: set false when a scroll or connectivity load
	 * starts, and true again only after a successful result.
	 */
	private boolean isNeedGetNext = true;
	/**
	 * Backs the list adapter; rows change only when this list is edited and notifyDataSetChanged
	 * is called.
	 */
	public ArrayList<ContentInfoV2> mContentInfoList;
	/**
	 * Receives every fetched item alongside mContentInfoList; its last item supplies the paging
	 * cursor, and the whole list is serialised for the detail screen.
	 */
	public ArrayList<ContentInfoV2> mFullContentInfoList;
	private WaterfallFlowAdapter mFlowAdapter;
	private View view;
	private LinearLayout more_info_null;
	private RelativeLayout relayViewGroup;
	private TextView tvNull;
	private TextView nullView;
	private FlowListView listViewFlow;
	private GetFlowTask getFlowTask;
	private View headerView;
	private View topNullView;
	private View bottomInfo;
	private View bottomView;
	private ConnectionChangeReceiver receiver;
	/**
	 * Limits the offline toast shown on scroll-to-end to once per fragment instance.
	 */
	private boolean isNeedShowTomast = true;
	/**
	 * Limits the "no content" toast to once per fragment instance.
	 */
	private boolean isShowBottom = true;
	/**
	 * Paging cursor sent with each request, kept as a string of seconds.
	 */
	private String publishTime;
	/**
	 * Stored start time that the offline branch compares with publishTime to decide whether to
	 * read cached content.
	 */
	private String startTime;
	private String mChannelId;
	/**
	 * Banner channel: the first three characters of mChannelId, or "0" for shorter ids.
	 */
	private String mViewPagerChannelId;
	private String subFragmentType;
	private ViewGroup group;
	private ImageView image;
	public ArrayList<ViewPageInfo> mViewPagerInfoList;
	private ImageView mImageViews[]; // 广告的ImageView数组
	private ImageView tips[];// 广告栏点集合
	private ViewPager viewPager;// 广告栏
	private RefreshableView mRefreshableView;
	private MySlidingMenu mMenu;
	private ImageViewEx loadView;
	private ImageView progressBar;
	private Animation rotation;

	private ScheduledExecutorService sechExecutorService;

	private boolean isFollowed = false;

	private GetViewPageTask getViewPageTask;
	/**
	 * The rotation is treated as not yet started only while both mTimer and myTask are null;
	 * onStart checks both.
	 */
	private Timer mTimer = null;

	private TimerTask myTask = null;
	/**
	 * Page size passed to the server with every list request.
	 */
	private int COUNT_MESSAGES = 12;

	private boolean isShowViewPager = true;
	private SlideMenuActivity.ChangeNavigationListener navigationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here against the activity and unregistered in onDestroy, so the receiver
		// lives as long as the fragment, not just its view.
		receiver = new ConnectionChangeReceiver();
		IntentFilter netFilter = new IntentFilter();
		// 监听网络连接变化
		netFilter.addAction(ConnectionChangeReceiver.NET_CHANGE_ACTION);
		getActivity().registerReceiver(receiver, netFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before any view is sized; the sizing helpers below read their values from
		// MetricsUtil.
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		initSDK();
		// Resets the follow counters that onDestroyView also resets, so a recreated view starts
		// from 4 and 12.
		followItem = 4;
		followCount = 12;
		view = inflater.inflate(R.layout.activity_sub, container, false);
		// Always added as the first list header; the banner header, when present, is added after
		// it.
		topNullView = inflater.inflate(R.layout.alipa_headview, null);
		bottomView = inflater
				.inflate(R.layout.activity_homepage_moreinfo, null);
		// The "subFragment" argument must be present; a null value would throw at the startsWith
		// call below.
		mChannelId = getArguments().getString("subFragment");
		// For example, "109" and "1021" (longer than three characters) get no banner, while "302"
		// gets one.
		if (mChannelId.startsWith("109") || (mChannelId.length() > 3)) {
			isShowViewPager = false;
		} else {
			headerView = inflater.inflate(R.layout.activity_sub_headview, null);
		}

		// For example, "30" maps to "0" and "302" stays "302"; longer ids are cut to their first
		// three characters.
		if (mChannelId.length() < 3) {
			mViewPagerChannelId = "0";
		} else {
			mViewPagerChannelId = mChannelId.substring(0, 3);
		}
		// The order matters here. initView finds the header views that initViewPager uses and
		// creates the lists both tasks fill. initListener needs listViewFlow and progressBar,
		// which initView sets up.
		initView();
		initPullRresh();
		if (isShowViewPager) {
			// At this point mViewPagerInfoList is still empty, so the pager is built with no
			// images; GetViewPageTask fills it in later.
			initViewPager();
			getViewPageTask = new GetViewPageTask();
			getViewPageTask.execute();
		}

		// Finds and shows loadView, which GetFlowTask.onPostExecute hides, so it must run before
		// the task starts.
		setMyUserVisibleHint();
		initListener();
		getFlowTask = new GetFlowTask();
		getFlowTask.execute();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mMenu must be supplied through setMenu before the activity finishes creating this
		// fragment.
		mRefreshableView.setMenu(mMenu);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initHeaderView() {
		group = (ViewGroup) headerView.findViewById(R.id.viewGroup_people);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager_people);
		image = (ImageView) headerView.findViewById(R.id.image_people);
		relayViewGroup = (RelativeLayout) headerView
				.findViewById(R.id.rl_group_relay_people);
		nullView = (TextView) headerView.findViewById(R.id.textview_null_sub);

		// Stays hidden until GetViewPageTask or a successful GetFlowTask result makes it visible.
		headerView.setVisibility(View.GONE);

		setLayoutParamsHeight(
				viewPager,
				(int) getActivity().getResources()
						.getDimension(R.dimen.sub_viewpager_height));
		setLayoutParamsHeight(
				image,
				(int) getActivity().getResources()
						.getDimension(R.dimen.sub_viewpager_height));
		setLayoutParamsHeight(
				nullView,
				(int) getActivity().getResources().getDimension(
						R.dimen.sub_nullview_height));
		setLayoutParamsHeight(
				relayViewGroup,
				(int) getActivity().getResources().getDimension(
						R.dimen.sub_headerview_height));
	}

	private void initView() {
		mRefreshableView = (RefreshableView) view
				.findViewById(R.id.sub_RefreshableView);
		listViewFlow = (FlowListView) view.findViewById(R.id.listview_sub);

		// topNullView takes list position 0; this is why item clicks subtract one header, or two
		// once the banner header is added.
		listViewFlow.addHeaderView(topNullView);

		if (isShowViewPager) {
			initHeaderView();
		}
		tvNull = (TextView) topNullView.findViewById(R.id.alipa_nullview);

		// Both lists start empty. An empty mFullContentInfoList is what makes GetFlowTask pick a
		// fresh cursor instead of the last item's time.
		mFullContentInfoList = new ArrayList<ContentInfoV2>();
		mContentInfoList = new ArrayList<ContentInfoV2>();
		mFlowAdapter = new WaterfallFlowAdapter(getActivity(), mContentInfoList,
				false, mChannelId);
		listViewFlow.setAdapter(mFlowAdapter);

		bottomInfo = bottomView.findViewById(R.id.more_info_linear);

		ViewGroup.LayoutParams more_layoutParams = bottomInfo.getLayoutParams();
		// Height is getCurrentHeightSize(dimen) × density / 160; for example, a returned size of
		// 50 at density 320 gives 100 px.
		more_layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize((int) getResources().getDimension(
						R.dimen.activity_splash_textview_logoname_margin_bottom))
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		bottomInfo.setLayoutParams(more_layoutParams);
		more_info_null = (LinearLayout) bottomView
				.findViewById(R.id.more_info_null);

		ViewGroup.LayoutParams layoutParams = more_info_null.getLayoutParams();
		layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize((int) getResources().getDimension(
						R.dimen.activity_splash_textview_logoname_margin_bottom))
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		more_info_null.setLayoutParams(layoutParams);

		progressBar = (ImageView) bottomView.findViewById(R.id.more_info_progress);
		rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
		// The spinner rotation repeats until clearAnimation is called, either on a load result or
		// in onDestroyView.
		rotation.setRepeatCount(Animation.INFINITE);

		listViewFlow.addFooterView(bottomView);
		mViewPagerInfoList = new ArrayList<ViewPageInfo>();
		// The list stays invisible until the first load result or the banner data arrives.
		listViewFlow.setVisibility(View.INVISIBLE);

		setLayoutParams(
				tvNull,
				(int) getActivity().getResources().getDimension(
						R.dimen.zine_title_radio_width),
				(int) getActivity().getResources().getDimension(
						R.dimen.zine_title_radio_heigth));

		// Channels starting with 101, 102 or 103 hide the top spacer text.
		if (mChannelId.startsWith("101")||mChannelId.startsWith("102")||mChannelId.startsWith("103")) {
			tvNull.setVisibility(View.GONE);
		}
	}

	private void initPullRresh() {
		mRefreshableView.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh(final RefreshableView view) {
				// Cancelling the running load means its onPostExecute does not run, so stale rows
				// are not appended after the lists are cleared.
				if (getFlowTask != null) {
					getFlowTask.cancel(true);
				}
				// Clearing both lists resets the cursor: the next online load uses the current
				// time, and the next offline load uses the saved time.
				mContentInfoList.clear();
				mFullContentInfoList.clear();
				mFlowAdapter.notifyDataSetChanged();
				// When offline this only shows a toast; the load still starts so that the task can
				// try the offline cache.
				if (!NetworkUtils.isNetworkAvalible(getActivity())) {
					FileUtil.t(getActivity(),getResources().getString(R.string.comment_network_wrong));
					
				}
				getFlowTask = new GetFlowTask();
				getFlowTask.execute();
				if (isShowViewPager) {
					getViewPageTask = new GetViewPageTask();
					getViewPageTask.execute();
				}
			}

		});
	}

	public void setTopListView() {
		if (listViewFlow != null) {
			// Jumps to the first row, then sends an ACTION_CANCEL event so that any touch the list
			// is still tracking is dropped.
			listViewFlow.setSelection(0);
			// 伪装触摸状态
			listViewFlow.dispatchTouchEvent(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0, 0, 0));
		}
	}

	public void setMyUserVisibleHint() {

		loadView = (ImageViewEx) view.findViewById(R.id.sub_gif_Loading);

		// Uses a base size of 300 by 140, scaled through setLayoutParams.
		setLayoutParams(loadView, 300, 140);

		loadView.setSource(FileUtil.getBytes(getActivity(),
				"gif_loading_back.gif", true));
		// When offline the loading animation is hidden straight away, because no network result
		// will arrive to hide it.
		if (!NetworkUtils.isNetworkAvalible(getActivity())) {
			FileUtil.t(getActivity(), R.string.network_error);
			loadView.setVisibility(View.GONE);
		} else {
			loadView.setVisibility(View.VISIBLE);
		}
	}
	public void initListener() {
		listViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions include the headers. topNullView is always present, and the banner
				// header is present once banner data has loaded. For example, with banner data,
				// tapping position 2 opens item 0.
				int adjustPosition;
				try {
					if (isShowViewPager) {
						if (mViewPagerInfoList == null
								|| mViewPagerInfoList.size() == 0) {
							adjustPosition = position - 1;
						} else {
							adjustPosition = position - 2;
						}
					} else {
						adjustPosition = position - 1;
					}
					// Taps on a header give a negative index, which is clamped to the first item.
					if (adjustPosition < 0) {
						adjustPosition = 0;
					}
					int length = mContentInfoList.size();
					// An index equal to the item count is the footer; for example, with 12 items
					// and no banner the footer sits at position 13, which adjusts to 12 and is
					// ignored.
					if (length != adjustPosition) {
						Intent contentIntent = new Intent(mContext,
								ContentDetailActivity.class);
						contentIntent.putExtra(
								"yohoboyLanguage",
								getActivity().getResources().getConfiguration().locale.getCountry());
						// The detail screen gets the full list through the cache and an index
						// computed from mContentInfoList, so the two lists must stay aligned.
						DataCacheUtils.saveData("content",
								JSON.toJSONString(mFullContentInfoList));
						contentIntent.putExtra("postion", adjustPosition);
						contentIntent.putExtra("channelID",
								mContentInfoList.get(adjustPosition)
										.getChannelID());
						// Channel "309" passes each item's own channel as the colour; every other
						// channel passes the fragment's channel id.
						if (mChannelId.equals("309")) {
							contentIntent
									.putExtra(
											"channelColor",
											mContentInfoList.get(adjustPosition)
													.getChannelID());
						} else {
							contentIntent.putExtra("channelColor", mChannelId);
						}
						if (mContentInfoList.get(adjustPosition).getSubChannelID() != null) {
							contentIntent.putExtra("twoChannel",
									mContentInfoList.get(adjustPosition)
											.getSubChannelID());
						} else {
							contentIntent.putExtra("twoChannel", "");
						}
						contentIntent.putExtra("isshop", false);
						getActivity().startActivity(contentIntent);

					}
				} catch (Exception e) {
				}

			}
		});

		// Any exception in the click handler, such as an index out of range, is caught, so the tap
		// simply does nothing.
		listViewFlow.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// scrollFlag is true only while the user drags or flings, so onScroll reports
				// direction only for user scrolling.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					// A next page is requested only when scrolling stops on the footer, the "no
					// more" marker is hidden and no next-page load is running.
					if (listViewFlow.getLastVisiblePosition() == listViewFlow
							.getCount() - 1
							&& more_info_null.getVisibility() != View.VISIBLE
							&& isNeedGetNext) {
						if (!NetworkUtils.isNetworkAvalible(getActivity())
								&& isNeedShowTomast) {
							FileUtil.t(getActivity(), R.string.network_error);
							isNeedShowTomast = false;
						}
						// The last loaded item's time must differ from the cursor. If the previous
						// fetch added nothing, the two are equal and no request is repeated.
						if (mFullContentInfoList != null
								&& mFullContentInfoList.size() > 0
								&& !TextUtils.equals(publishTime, mFullContentInfoList.get(
										mFullContentInfoList.size() - 1)
										.getPublishTime())) {
							countRecords = countRecords + 12;
							isNeedGetNext = false;
							getFlowTask = new GetFlowTask();
							getFlowTask.execute();

							if (countRecords > 12) {
								progressBar.startAnimation(rotation);
								bottomInfo.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(scrollFlag){
					// A larger first visible index calls scrollUp and a smaller one calls
					// scrollDown; the stored index changes only when it differs.
					// navigationListener must be set through setNavigationListener before the user
					// scrolls.
					if (firstVisibleItem > lastVisibleItemPosition) {
						navigationListener.scrollUp(listViewFlow);
					} if (firstVisibleItem < lastVisibleItemPosition) {
						navigationListener.scrollDown(listViewFlow);
					} if (firstVisibleItem == lastVisibleItemPosition) {
						return;
					} else {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}

			}
		});

		// 进度，宽度，高度
		setLayoutParams(progressBar, (int) getActivity().getResources().getDimension(R.dimen.sub_progress_width),
				(int) getActivity().getResources().getDimension(R.dimen.sub_progress_height));
	}

	public void initViewPager() {
		// 初始化ViewPager数据
		initViewPagerData();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 当前释放滑动到目标地点
			@Override
			public void onPageSelected(int position) {
				// The modulo maps the very large page index onto a banner image; for example, with
				// 5 images, page 503 selects dot 3.
				currentItem = viewPager.getCurrentItem();
				if (mImageViews.length == 0) {
					return;
				}
				setImageBackground(position % mImageViews.length);
			}

			// 滑动过程中
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starting at length × 100 leaves room to swipe left; with 5 images the pager starts at
		// page 500, which is image 0.
		viewPager.setCurrentItem(mImageViews.length * 100);
	}

	private void SendTimerTask() {
		if (mTimer == null)
			mTimer = new Timer();
		// Each call schedules a new task on the shared Timer, and the first tick fires
		// immediately.
		myTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread only posts a message; the handler then moves the ViewPager on
				// the thread whose looper it was created on.
				handler.sendEmptyMessage(CHAGE_SUB_VIEWPAGER);
			}
		};
		mTimer.schedule(myTask, 0, CHAGE_VIEWPAGER_TIME);// 延迟0秒，每隔5000毫秒执行一次
	}

	@Override
	public void onStart() {
		if (isShowViewPager) {
			// image is GONE only in multi-image pager mode. Rotation starts only if mTimer and
			// myTask are both null, which holds on first start and again after onDestroyView
			// clears them.
			if (image.getVisibility() == View.GONE) {
				if (mTimer == null && myTask == null) {
					SendTimerTask();
				}
			}
		}
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// Resets the follow counters to the values onCreateView also sets.
		followItem=4;
		followCount=12;
		// Running tasks are cancelled so that their callbacks do not touch views that are released
		// below.
		if (getViewPageTask != null
				&& getViewPageTask.getStatus() == AsyncTask.Status.RUNNING) {
			getViewPageTask.cancel(true);
		}
		if (getFlowTask != null
				&& getFlowTask.getStatus() == AsyncTask.Status.RUNNING) {
			getFlowTask.cancel(true);
		}

		if (sechExecutorService != null) {
			sechExecutorService.shutdownNow();
		}
		handler.removeMessages(0);
		
		if(progressBar!=null){
			progressBar.clearAnimation();
		}
		if (isShowViewPager) {
			// Releases the banner bitmaps held by the reused ImageViews before the view hierarchy
			// goes away.
			if (mImageViews != null) {
				for (int i = 0; i < mImageViews.length; i++) {
					if (mImageViews[i].getDrawingCache() != null) {
						mImageViews[i].getDrawingCache().recycle();
					}
					mImageViews[i].destroyDrawingCache();
					mImageViews[i].setImageBitmap(null);
				}
			}
			viewPager = null;
			headerView = null;
			getViewPageTask = null;
		}
		getFlowTask = null;
		listViewFlow = null;
		getViewPageTask = null;
		if (loadView != null) {
			loadView.setImageBitmap(null);
		}

		if (mContentInfoList != null) {
			mContentInfoList.clear();
		}
		if (mViewPagerInfoList != null) {
			mViewPagerInfoList.clear();
		}

		if (mFlowAdapter != null) {
			mFlowAdapter.notifyDataSetChanged();
		}
		view = null;
		// Clears the shared ImageLoader memory cache, which affects every screen, not just this
		// one.
		ImageLoader.getInstance().clearMemoryCache();
		getFlowTask = null;
		// Both fields are nulled so that onStart can start a new rotation if the view is created
		// again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		getActivity().unregisterReceiver(receiver);
	}

	public class ConnectionChangeReceiver extends BroadcastReceiver {
		public static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reacts only while the app is in front with a top activity other than StartActivity,
			// the device is online, and some content is already loaded. It then loads the next
			// page as scroll-to-end does, without checking isNeedGetNext, and hides the "no more"
			// marker.
			if (NET_CHANGE_ACTION.equalsIgnoreCase(action)) {
				boolean isAppOnTop = isAppOntop(context,
						StartActivity.class.getSimpleName());
				if (isAppOnTop) {
					if (NetworkUtils.isNetworkAvalible(context)) {
						if (mContentInfoList != null
								&& mContentInfoList.size() > 0) {
							countRecords = countRecords + 12;
							isNeedGetNext = false;
							getFlowTask = new GetFlowTask();
							getFlowTask.execute();

							if (countRecords > 12) {
								more_info_null.setVisibility(View.GONE);
								progressBar.startAnimation(rotation);
								bottomInfo.setVisibility(View.VISIBLE);
							}
						}
					}

				}

			}
		}

		public boolean isAppOntop(Context context, String... excludeClass) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The top activity of the frontmost running task is checked.
			ComponentName cn = activityManager.getRunningTasks(3).get(0).topActivity;
			String currentPackage = context.getPackageName();
			String packageName = cn.getPackageName();
			String className = cn.getShortClassName();
			// With no usable exclusion, only the package comparison applies.
			if (excludeClass == null || TextUtils.isEmpty(excludeClass[0])) {
				return (currentPackage.equalsIgnoreCase(packageName));
			}
			// A top class whose short name contains any excluded name returns false; for example,
			// ".StartActivity" is excluded by "StartActivity".
			for (String cName : excludeClass) {
				if (className.contains(cName)) {
					return false;
				}
			}
			return (currentPackage.equalsIgnoreCase(packageName));
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHAGE_SUB_VIEWPAGER:
				// viewPager is nulled in onDestroyView, so rotation ticks that arrive after that
				// are ignored.
				if (viewPager == null) {
					return;
				}
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1); // 实现滑动一个页面滚动一次

				break;
			}
		}
	};

	private void setImageBackground(int selectItems) {
		// The dots are created hidden in initViewPagerData, so the first page change both reveals
		// them all and highlights the selected one.
		for (int i = 0; i < tips.length; i++) {
			tips[i].setVisibility(View.VISIBLE);
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.tip_onfocus);
			} else {
				tips[i].setBackgroundResource(R.drawable.tip_unfocus);
			}
		}
	}

	private int followItem = 4;
	private int followCount = 12;
	/**
	 * Set in GetFlowTask.onPreExecute to followCount + followItem whenever content already exists;
	 * with the defaults that is 12 + 4 = 16.
	 */
	private int followTempCount = 0;
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition;// 标记上次滑动位置

	private class GetViewPageTask extends
			AsyncTask<String, Void, ResultInfo<ViewPageInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<ViewPageInfo> doInBackground(String... params) {
			// The banner manager is looked up by name in the Manager registry and queried with the
			// three-character banner channel.
			BaseInfoManager baseManager = (BaseInfoManager) Manager
					.get("BaseManager");
			ResultInfo<ViewPageInfo> info = baseManager
					.getViewPageInfo(mViewPagerChannelId);

			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<ViewPageInfo> result) {
			if (result != null) {
				if (result.isSuccess()) {
					List<ViewPageInfo> info = result.getListInfo();
					if (info != null && info.size() != 0) {
						// Fewer than two headers means only topNullView is attached, so the banner
						// header is added once and later refreshes do not add it again.
						if (listViewFlow.getHeaderViewsCount() < 2) {
							headerView.setVisibility(View.VISIBLE);
							listViewFlow.addHeaderView(headerView);
						}
						if (mViewPagerInfoList != null) {
							mViewPagerInfoList.clear();
						}
						mViewPagerInfoList.addAll((ArrayList<ViewPageInfo>) info);
						// A single banner entry is shown as a static image with no dots; two or
						// more entries rebuild the pager.
						if (1 == info.size()) {
							initImageViewData();
						} else {
							refreshViewpage();
						}
					}
				}
			}
		}
	}

	private class GetFlowTask extends
			AsyncTask<String, Void, ResultInfo<ContentInfoV2>> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch, and only when rows already exist.
			if (mContentInfoList != null && mContentInfoList.size() > 0) {
				followTempCount = followCount + followItem;
			}
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<ContentInfoV2> doInBackground(String... params) {

			VideoMananger videoManager = VideoMananger.getInstance();
			ResultInfo<ContentInfoV2> info = new ResultInfo<ContentInfoV2>();
			// Offline, the cursor is the last loaded item's time, or, with nothing loaded, the
			// time saved per channel in "shared_file_sub" (default "0").
			if (!NetworkUtils.isNetworkAvalible(getActivity())) {
				if (mContentInfoList != null && mFullContentInfoList.size() > 0) {
					publishTime = mFullContentInfoList.get(
							mFullContentInfoList.size() - 1).getPublishTime();
				} else {
					publishTime = getPublishTime(mChannelId);
				}

					// Four channels keep their start time under a named key; any other channel
					// uses its own id as the key.
					if ("302".equals(mChannelId)) {
						startTime = getStartPushTime("fashion_start_time");
					} else if ("303".equals(mChannelId)) {
						startTime = getStartPushTime("beauty_start_time");
					} else if ("304".equals(mChannelId)) {
						startTime = getStartPushTime("sport_start_time");
					} else if ("306".equals(mChannelId)) {
						startTime = getStartPushTime("lifestyle_start_time");
					} else {
						startTime = getStartPushTime(mChannelId);
					}
					// 离线时从缓存读取
					if (Integer.valueOf(startTime).intValue() < Integer.valueOf(
							publishTime).intValue()
							|| Integer.valueOf(startTime).intValue() == Integer
									.valueOf(publishTime).intValue()) {
						ArrayList<ContentInfoV2> contentList = (ArrayList<ContentInfoV2>) DataCacheUtils
								.getObjectData(startTime);
						if (contentList != null) {
							info.setSuccess(true);
							info.setListInfo(contentList);
							return info;
						}
					}
				
			} else {
				// Online, the cursor is the last loaded item's time. With nothing loaded it is the
				// current time in seconds (123456789 ms gives "123456"), which is also saved for
				// the offline branch.
				if (mContentInfoList != null && mFullContentInfoList.size() > 0) {
					publishTime = mFullContentInfoList.get(
							mFullContentInfoList.size() - 1).getPublishTime();
				} else {
					publishTime = System.currentTimeMillis() / 1000 + "";
					savePublishTime(publishTime, mChannelId);
				}
			}

			// The request sends the channel, the page size, "1" and the cursor.
			info = videoManager.getVideoList(mChannelId, COUNT_MESSAGES + "",
					"1", publishTime);
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfoV2> result) {
			// pull to refresh
			mRefreshableView.finishRefresh();
			loadView.setVisibility(View.GONE);

			if (result != null) {
				if (result.isSuccess()) {
					if (!NetworkUtils.isNetworkAvalible(getActivity())) {
						FileUtil.t(getActivity(), R.string.network_error);
					}
					List<ContentInfoV2> info = result.getListInfo();
					mFullContentInfoList.addAll(info);
					// For the four named channels, the newest loaded item's time is stored under
					// the same key that the offline branch reads as startTime.
					if (!mFullContentInfoList.isEmpty() && "302".equals(mChannelId)) {
						setPushTime("fashion_start_time",
								mFullContentInfoList.get(0).getPublishTime());
					} else if (!mFullContentInfoList.isEmpty() && "303".equals(mChannelId)) {
						setPushTime("beauty_start_time",
								mFullContentInfoList.get(0).getPublishTime());
					} else if (!mFullContentInfoList.isEmpty() && "304".equals(mChannelId)) {
						setPushTime("sport_start_time",
								mFullContentInfoList.get(0).getPublishTime());
					} else if (!mFullContentInfoList.isEmpty() && "306".equals(mChannelId)) {
						setPushTime("lifestyle_start_time",
								mFullContentInfoList.get(0).getPublishTime());
					}
					mContentInfoList.addAll(info);
					initFlowData();
					// Re-enables next-page loading once the new rows are applied.
					isNeedGetNext = true;

					if (bottomInfo != null && more_info_null != null) {
						bottomInfo.setVisibility(View.INVISIBLE);
						progressBar.clearAnimation();
						// An empty page after earlier content marks the end. The toast is shown
						// once, and the visible "no more" marker then blocks further scroll-to-end
						// loads.
						if (info.size() == 0 && mContentInfoList.size() != 0) {
							if (isShowBottom) {
								FileUtil.t(getActivity(), R.string.no_content);
								isShowBottom = false;
							}
							more_info_null.setVisibility(View.VISIBLE);
						} else {
							more_info_null.setVisibility(View.GONE);
						}
					}
					if (isShowViewPager) {
						headerView.setVisibility(View.VISIBLE);
					}

					listViewFlow.setVisibility(View.VISIBLE);
				} else {
					// On failure the "no more" marker is shown only if some rows are already
					// visible, so an empty screen does not display it.
					FileUtil.t(getActivity(), R.string.network_error);
					bottomInfo.setVisibility(View.INVISIBLE);
					progressBar.clearAnimation();
					if (mContentInfoList != null && mContentInfoList.size() > 0) {
						more_info_null.setVisibility(View.VISIBLE);
					} else {
						more_info_null.setVisibility(View.GONE);
					}
					listViewFlow.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	private void initViewPagerData() {

		// Switches the header to pager mode; the ImageViews made here are reused by
		// MyViewPagerAdapter for every page index.
		viewPager.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		mImageViews = null;
		mImageViews = new ImageView[mViewPagerInfoList.size()];
		for (int i = 0; i < mViewPagerInfoList.size(); i++) {

			// 给ImageView设置资源
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					mViewPagerInfoList.get(i).getImage(), imageView);
			// 将ImageView加入到数组中
			mImageViews[i] = imageView;

		}
		group.removeAllViews();
		// 广告栏的小圆点图标
		tips = new ImageView[mViewPagerInfoList.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					setLayoutSize((int) getActivity().getResources()
							.getDimension(R.dimen.image_tip_width)),
					setLayoutSize((int) getActivity().getResources()
							.getDimension(R.dimen.image_tip_height)));
			lp.leftMargin = setLayoutSize((int) getActivity().getResources()
					.getDimension(R.dimen.image_tips_margine));
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.tip_onfocus);
			} else {
				tips[i].setBackgroundResource(R.drawable.tip_unfocus);
			}
			// Dots start hidden here and are revealed by setImageBackground on the first page
			// change.
			tips[i].setVisibility(View.GONE);
			group.addView(imageView);
		}
		viewPager.setAdapter(new MyViewPagerAdapter());
		listViewFlow.setVisibility(View.VISIBLE);
	}

	private void initImageViewData() {
		// Single-banner mode: the pager is hidden and the one image is loaded into the static
		// ImageView.
		viewPager.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				mViewPagerInfoList.get(0).getImage(), image);
	}

	private void initFlowData() {
		mFlowAdapter.notifyDataSetChanged();
		listViewFlow.setVisibility(View.VISIBLE);
	}

	private void setLayoutParamsHeight(View view, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Same scaling as the other helpers: getCurrentHeightSize(height) × density / 160,
		// truncated to an int.
		layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize((int) height)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}

	private int setLayoutSize(int size) {
		// Width counterpart of setLayoutParamsHeight; for example, a returned size of 10 at
		// density 240 gives 15 px.
		return (int) (MetricsUtil.getCurrentWidthSize(size)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
	}

	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize((int) width)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize((int) height)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}

	public String setPushTime(String channelFashion, String time) {
		// Start times are kept in "shared_file_home", a separate file from the publish times in
		// "shared_file_sub".
		SharedPreferences settings = getActivity().getSharedPreferences(
				"shared_file_home", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(channelFashion, time);
		editor.commit();
		return time;
	}

	public String getStartPushTime(String channelFashion) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"shared_file_home", 0);
		// Defaults to "0", so with nothing stored the offline cache check passes for any
		// non-negative cursor.
		String time = settings.getString(channelFashion, "0");
		return time;
	}

	/**
	 * 初始阿化viewpager 数据
	 */
	public void refreshViewpage() {
		mImageViews = null;
		mImageViews = new ImageView[mViewPagerInfoList.size()];
		for (int i = 0; i < mViewPagerInfoList.size(); i++) {

			// 给ImageView设置资源
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					mViewPagerInfoList.get(i).getImage(), imageView);
			// 将ImageView加入到数组中
			mImageViews[i] = imageView;

		}
		// Old dots are removed before new ones are added, so repeated refreshes do not pile them
		// up.
		group.removeAllViews();
		// 广告栏的小圆点图标
		tips = new ImageView[mViewPagerInfoList.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					setLayoutSize((int) getActivity().getResources()
							.getDimension(R.dimen.image_tip_width)),
					setLayoutSize((int) getActivity().getResources()
							.getDimension(R.dimen.image_tip_height)));
			lp.leftMargin = setLayoutSize((int) getActivity().getResources()
					.getDimension(R.dimen.image_tips_margine));
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.tip_onfocus);
			} else {
				tips[i].setBackgroundResource(R.drawable.tip_unfocus);
			}
			group.addView(imageView);

			// With one entry or fewer, the dot row is hidden and the rotation timer is cancelled;
			// otherwise the row is shown.
			if (tips.length <= 1) {
				group.setVisibility(View.GONE);
				if (mTimer != null) {
					mTimer.cancel();
				}
			} else {
				group.setVisibility(View.VISIBLE);
			}

		}
		viewPager.setAdapter(new MyViewPagerAdapter());
		// Moves to a middle page again, as initViewPager does, so the user can swipe left after a
		// refresh.
		viewPager.setCurrentItem(mImageViews.length * 100);
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// An effectively endless page count; every position maps to an image by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 实例化一个页面
		 */
		@Override
		public Object instantiateItem(View container, final int position) {

			// Pages are produced only when at least one image exists.
			if (mImageViews.length == 0) {
				return null;
			} else {
				((ViewPager) container).removeView(mImageViews[position
						% mImageViews.length]);
				((ViewPager) container).addView(mImageViews[position
						% mImageViews.length], 0);
				View viewPager = mImageViews[position % mImageViews.length];

				viewPager.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Link type "1" opens ContentActivity with the link as content, and "3"
						// opens the link as a URI with ACTION_VIEW; other types do nothing.
						if (mViewPagerInfoList.get(
								position % mImageViews.length).getLinkType()
								.equals("1")) {
							Intent contentIntent = new Intent(getActivity(),
									ContentActivity.class);
							contentIntent
									.putExtra(
											"content",
											mViewPagerInfoList.get(
													position % mImageViews.length)
													.getLink());
							contentIntent.putExtra("channelColor", mChannelId);
							getActivity().startActivity(contentIntent);
						} else if (mViewPagerInfoList
								.get(position % mImageViews.length)
								.getLinkType().equals("3")) {
							Uri uri = Uri
									.parse(mViewPagerInfoList.get(
											position % mImageViews.length)
											.getLink());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}
				});

				return mImageViews[position % mImageViews.length];
			}

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Views are never removed here, because the same ImageViews are reused for later
			// positions.
			if (mImageViews.length == 0) {
				return;
			}

		}

	}

	/**
	 * 更新上次发布时间
	 */
	private void savePublishTime(String time, String chanleType) {
		// Stores the per-channel cursor that the offline branch of GetFlowTask reads back through
		// getPublishTime.
		SharedPreferences settings = getActivity().getSharedPreferences(
				"shared_file_sub", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(chanleType, time);
		editor.commit();
	}

	/**
	 * 获得上次发布时间
	 * 
	 * @return
	 */
	private String getPublishTime(String chanleType) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"shared_file_sub", 0);
		// Defaults to "0" when the channel has no saved time.
		String time = settings.getString(chanleType, "0");

		return time;
	}

	/**
	 * 三方SDK
	 **/
	@Override
	public void onCancel(Platform palt, int action) {
		// Each callback packs an outcome code into arg1 (1 complete, 2 error, 3 cancel) and the
		// action into arg2, then passes them to UIHandler with this fragment as the callback, so
		// handleMessage shows the toast.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform obj = (Platform) msg.obj;
		// The text starts as the action's name and is replaced by a localised message for outcome
		// codes 1 to 3.
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			text = getResources().getString(R.string.has_attention);
		}
			break;
		case 2: {
			text = getResources().getString(R.string.fail_attention);
		}
			break;
		case 3: {
			text = getResources().getString(R.string.cancel_attention);
		}
			break;
		}

		FileUtil.t(getActivity(), text);
		// Returning false reports the message as not consumed by this callback.
		return false;
	}

	public String actionToString(int action) {
		String s;
		// Maps the listed action codes to names; any other code gives "UNKNOWN".
		switch (action) {
		case 1:
			s = "ACTION_AUTHORIZING";
			break;
		case 2:
			s = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 6:
			s = "ACTION_FOLLOWING_USER";
			break;
		case 5:
			s = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 7:
			s = "ACTION_TIMELINE";
			break;
		case 8:
			s = "ACTION_USER_INFOR";
			break;
		case 9:
			s = "ACTION_SHARE";
			break;
		default: {
			s = "UNKNOWN";
		}
		}
		return s;
	}

	private void ShowFollowFriends(int platform) {
		// The dialog reports which button was clicked, and Follow maps that id to a platform.
		HomeFollowDialog homeFollowDialog = new HomeFollowDialog(getActivity(),
				R.style.CommentCopyDialog, platform,
				new HomeFollowDialog.HomeFollowDialogListener() {

					@Override
					public void RefreshFollowDialog(String clickBtn) {
						Follow(clickBtn);
					}
				});

		homeFollowDialog.show();
	}

	/**
	 * Unknown button ids do nothing. For a known id, this fragment is set as the action listener
	 * before followFriend runs, so the result reaches onComplete, onError or onCancel.
	 */
	private void Follow(String Platform) {

		if ("follow_platform_sina".equals(Platform)) {
			Platform platSina = ShareSDK.getPlatform(SinaWeibo.NAME);
			platSina.setPlatformActionListener(this);
			platSina.followFriend("YOUR_WEIBO_USER_ID");
		} else if ("follow_platform_ins".equals(Platform)) {
			Platform platInstagram = ShareSDK.getPlatform(Instagram.NAME);
			platInstagram.setPlatformActionListener(this);
			platInstagram.followFriend("YOUR_INSTAGRAM_USER_ID");
		} else if ("follow_platform_facebook".equals(Platform)) {
			Platform platFacebook = ShareSDK.getPlatform(Facebook.NAME);
			platFacebook.setPlatformActionListener(this);
			platFacebook.followFriend("YOUR_FACEBOOK_PAGE_ID");
		}

	}

	private void initSDK() {

		ShareSDK.initSDK(getActivity());
		// Connection timeout is 5000 ms and read timeout is 10000 ms.
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);

	}

	private void initFollow() {
		String platform = UserInfoOperateUtil.getPlatformFollowInfo(getActivity());
		// isFollowed is true only when the stored platform is exactly "sina".
		if (platform.equals("sina")) {
			isFollowed = true;
		} else {
			isFollowed = false;
		}
	}

	private void changeFollowState() {
		if (mContentInfoList != null && mContentInfoList.size() > 0) {
			for (int i = 0; i < mContentInfoList.size(); i++) {
				// Rows are removed only from mContentInfoList; mFullContentInfoList keeps them, so
				// indices into the two lists can differ afterwards.
				String cid = mContentInfoList.get(i).getCid();
				if (cid.startsWith("0X9999")) {
					mContentInfoList.remove(i);
				}
			}
			mFlowAdapter.notifyDataSetChanged();
		}
		// Records the follow state so that initFollow later reads "sina".
		UserInfoOperateUtil.setPlatformFollowInfo(getActivity(), "sina");
		isFollowed = true;
	}

	public void setListLength(int ScrollLenth) {
		// Scrolls the list view to the given vertical offset; listViewFlow must not yet have been
		// nulled by onDestroyView.
		listViewFlow.scrollTo(0, ScrollLenth);
	}

	
	
	
	public void setNavigationListener(SlideMenuActivity.ChangeNavigationListener listener) {
		this.navigationListener = listener;
	}
	public void setMenu(MySlidingMenu mMenu) {
		this.mMenu = mMenu;
	}
	
	public void pullToTop(){
		// Does nothing once onDestroyView has nulled the list.
		if(listViewFlow!=null){
			listViewFlow.setSelection(0);
		}
	}
}
