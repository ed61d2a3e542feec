/*
 * Builds the home screen: an auto-advancing image carousel above a waterfall content list, with
 * pull-to-refresh and load-more paging. onCreateView inflates and sizes the views through
 * MetricsUtil, then starts GetTVTask for the content page and GetViewPageTask for the carousel.
 * Their onPostExecute callbacks run on the UI thread, fill mContentInfoList or mViewPagerInfoList,
 * and call reFreshFlow or refreshViewpage. A java.util.Timer posts a message to the handler every
 * five seconds to advance the carousel. A connectivity receiver registered in onCreate requests
 * the next page when the network comes back, and ShareSDK follow results reach handleMessage
 * through UIHandler and end in a toast.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.prirator.yohogirl.adapter.HorizontalListViewAdapter;
import cn.prirator.yohogirl.adapter.WaterfallFlowAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.ContentListMananger;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.FlowTvInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.ViewPageInfo;
import cn.prirator.yohogirl.ui.ContentActivity;
import cn.prirator.yohogirl.ui.ContentDetailActivity;
import cn.prirator.yohogirl.ui.HomeFollowDialog;
import cn.prirator.yohogirl.ui.ImagePagerActivity;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.ui.StartActivity;
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.view.FlowListView;
import cn.prirator.yohogirl.view.HorizontalListView;
import cn.prirator.yohogirl.widget.HomeViewPagerChild;
import cn.prirator.yohogirl.widget.MySlidingMenu;
import cn.prirator.yohogirl.widget.RefreshableView;
import cn.prirator.yohogirl.widget.RefreshableView.RefreshListener;
import cn.yohoutils.Logger;

import com.alibaba.fastjson.JSON;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * 首页碎片
 */

@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseFragment implements OnPageChangeListener, OnItemClickListener,
        OnScrollListener, Callback, PlatformActionListener {

    private static Boolean isExit = false;
    /**
     * Set to true by onScrollStateChanged on touch-scroll or fling and cleared on idle; onScroll
     * reports a direction only while it is true.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * First visible row recorded at the last direction change; onScroll compares the new first row
     * against it to tell up from down.
     */
    private int lastVisibleItemPosition;// 标记上次滑动位置
    private SlideMenuActivity.ChangeNavigationListener navigationListener;
    private MySlidingMenu mMenu;
    public static final int REFRESH_TV = 201;
    public static final int REFRESH_FLOW = 202;
    public static final int REFRESH_VIEWPAGE = 203;
    private View view;
    private HomeViewPagerChild viewPager;
    private HorizontalListView hListView;
    /**
     * Passed to WaterfallFlowAdapter in initFlow and afterwards changed in place with addAll and
     * clear, followed by notifyDataSetChanged; onDestroyView sets it to null, which the task
     * callbacks test for.
     */
    public ArrayList<ContentInfoV2> mContentInfoList;
    /**
     * Holds only the page returned by the latest request and is cleared at the start of each
     * successful result, so its size tells whether the server sent anything new.
     */
    public ArrayList<ContentInfoV2> mTempInfoList;
    /**
     * Filled by GetRulesTask with the items of its latest response; mAllRulesInfoList below keeps
     * every such item across requests and is what imageBrower hands to ImagePagerActivity.
     */
    public ArrayList<ContentInfoV2> mRulesInfoList;
    public ArrayList<ContentInfoV2> mAllRulesInfoList;
    private HorizontalListViewAdapter hListViewAdapter;
    private WaterfallFlowAdapter mFlowAdapter;
    /**
     * Carousel pages, one ImageView per mViewPagerInfoList entry once refreshViewpage has run;
     * MyAdapter and onPageSelected index it modulo its length, and both guard against length 0.
     */
    private ImageView[] mImageViews;
    /**
     * Indicator dots, kept the same length as mImageViews; setImageBackground gives exactly one of
     * them the focused drawable.
     */
    private ImageView[] tips;
    private FlowListView lvFlow;
    private View moreView;// 加载更多视图
    private View headerView;// headerView
    private GetTVTask getTVTask;
    private GetViewPageTask getViewPageTask;
    private GetTvInfoTask getTvInfoTask;
    private ViewGroup group;
    private TextView txtBelow;
    private ImageView progresBarWait;
    private Animation rotation;
    private RelativeLayout relayViewGroup;
    private OnArticleSelectedListener mListener;
    private RefreshableView mRefreshableView;
    private ImageViewEx ldView;
    public ArrayList<ViewPageInfo> mViewPagerInfoList;
    private ArrayList<FlowTvInfo> flowTvInfoList;
    private LinearLayout llMoreInfoNull;
    private String saveChannelInfoId;
    private ScheduledExecutorService sechExecutorService;
    private View moreinfo;
    private Dialog firstDialog;
    /**
     * Message code that the timer posts and the handler turns into a one-page advance of the
     * carousel.
     */
    private final int CHAGE_HOME_VIEWPAGER = 20001;
    /**
     * The same 5000 ms period is written as a literal in SendTimerTask.
     */
    private final int CHAGE_VIEWPAGER_TIME = 5000;
    private int[] imgIdArray;
    /**
     * Records the pager's current item each time onPageSelected fires.
     */
    private int select = 100;
    /**
     * Page size passed as the record count to getChannelInfoList.
     */
    private String RECORDS_NUM = "12";

    /**
     * Paging cursor sent with each content request. doInBackground writes it on a worker thread,
     * while onScrollStateChanged and the receiver read it on the UI thread.
     */
    private String publishTime;
    private Message ms;
    private boolean isNeedGetNext = true;// true为需要获取后续的内容
    private boolean isNeedShowToast = true;// 取值没网时是否显示toast
    private boolean isShowBottom = true;// 没有更多内容的时候底部提示只显示一次
    /**
     * followItem and followCount are reset to 4 and 12 in initFlowTv and onDestroyView, and
     * GetTVTask.onPreExecute sums them into followTempCount once content exists.
     */
    private int followItem = 4;
    private int followCount = 12;
    private int followTempCount = 0;

    /**
     * When mTimer and myTask are both null, no autoplay is scheduled; onStart checks exactly that.
     * A cancelled Timer cannot schedule again, so callers set it to null after cancel.
     */
    private Timer mTimer = null;
    private TimerTask myTask = null;
    private String imgStr[];
    private OnMagazinePopClickListener magazinePopListener;

    private boolean isFollowed = false;// 是否已关注

    /**
     * Created on the main thread at field init, so messages posted from the Timer thread run
     * setCurrentItem on the UI thread. Because MyAdapter reports Integer.MAX_VALUE pages, adding
     * one to the current item keeps the carousel looping.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHAGE_HOME_VIEWPAGER:

                    // The timer can still deliver a message after onDestroyView has set viewPager
                    // to null.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }

                    break;
            }
        }
    };

    private HomePageFragmentNew.ViewPagerScrollDirectionListener listener;
    private ConnectionChangeReceiver receiver;

    /**
     * The receiver is registered on the activity here and unregistered in onDestroy, so it
     * outlives view recreation and can fire while the view fields are null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new ConnectionChangeReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(receiver, netFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters. initMainView fills view, which every later step searches.
        // initMetricsImageLoader loads the screen metrics before initViewPage and initFlow size
        // views through MetricsUtil. initFlowTv finds txtBelow before MetricsSize in initFlow
        // sizes it. initTask comes after initFlow because doInBackground reads the
        // saveChannelInfoId that initFlow sets.
        initMainView(inflater, container);
        initSDK();
        initMetricsImageLoader();// 屏幕尺寸配置
        initViewPage();
        initFlowTv();
        initFlow();
        initPullRresh();// 下拉刷新
        initTask();// 初始化异步线程
        initFirstJoin();

        // 触摸结束时重新开启轮播定时器
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // On finger lift, both the Timer and the task are discarded and rebuilt, so
                    // the next auto-advance comes a full five seconds after the touch ends rather
                    // than on the old schedule.
                    case MotionEvent.ACTION_UP:
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (myTask != null) {
                            myTask.cancel();
                            myTask = null;
                        }

                        SendTimerTask();
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event to the ViewPager, so swiping keeps working.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRefreshableView exists only after onCreateView. mMenu is whatever setMenu stored before
        // this point and may be null.
        mRefreshableView.setMenu(mMenu);
    }

    // 关注状态初始化
    private void initFollow() {
        // isFollowed becomes true only when the stored platform string equals "sina". Since equals
        // is called on the returned value, a null return would throw.
        String platform = UserInfoOperateUtil.getPlatformFollowInfo(getActivity());
        Logger.d("wang", "platforminitFollow = " + platform);
        if (platform.equals("sina")) {
            isFollowed = true;
        } else {
            isFollowed = false;
        }
    }

    private void initSDK() {
        // Must run before Follow calls ShareSDK.getPlatform. Both timeouts are in milliseconds.
        ShareSDK.initSDK(getActivity());
        // 设置连接超时时间
        ShareSDK.setConnTimeout(5000);
        // 设置读取网络数据超时时间
        ShareSDK.setReadTimeout(10000);
    }

    private void initFirstJoin() {
        // Reads the flag that dismissDialog writes; it defaults to false until the dialog has been
        // dismissed once.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("file_subfirstJoin",
                Context.MODE_PRIVATE);
        boolean isFirstJoin_ = sharedPreferences.getBoolean("isFirstJoinsub", false);
    }

    /**
     * 友盟页面统计
     */
    public void onResume() {
        // Paired with onPageEnd in onPause under the same page name, so the visit is timed from
        // resume to pause.
        MobclickAgent.onPageStart("HomePage");
        super.onResume();
    }

    /**
     * 友盟页面统计
     */
    public void onPause() {
        MobclickAgent.onPageEnd("HomePage");
        super.onPause();
    }

    private void initTask() {
        // An AsyncTask can be executed only once, so fresh instances are created. "1" and "0" are
        // the request type and the number already loaded, which asks for the first page.
        getTVTask = new GetTVTask();
        getViewPageTask = new GetViewPageTask();
        getTVTask.execute("1", "0");
        getViewPageTask.execute();
    }

    private void initPullRresh() {
        mRefreshableView.setRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh(RefreshableView view) {

                // Both lists are emptied before the new requests start. With mContentInfoList
                // empty, GetTVTask uses the current time (or the saved time when offline) as its
                // cursor instead of the last item's time.
                mViewPagerInfoList.clear();
                mContentInfoList.clear();

                if (!NetworkUtils.isNetworkAvalible(getActivity())) {
                    // The offline message is only a warning; the tasks still start, and GetTVTask
                    // falls back to the saved publish time.
                    FileUtil.t(getActivity(), getResources().getString(R.string.comment_network_wrong));
                }
                // New task objects are required because an AsyncTask cannot be executed twice.
                getTVTask = new GetTVTask();
                getViewPageTask = new GetViewPageTask();
                getTVTask.execute("1", "0");
                getViewPageTask.execute();

            }
        });
    }

    /**
     * 初始化主view
     */
    private void initMainView(LayoutInflater inflater, ViewGroup container) {
        // moreView and headerView are inflated with no parent and added to the list as footer and
        // header. The header shifts every list position by one, which the item click handler
        // undoes with position - 1.
        view = inflater.inflate(R.layout.activity_homepage, container, false);
        moreView = inflater.inflate(R.layout.activity_homepage_moreinfo, null);
        llMoreInfoNull = (LinearLayout) moreView.findViewById(R.id.more_info_null);
        LayoutParams layoutParams = llMoreInfoNull.getLayoutParams();
        // Converts a design value to pixels: MetricsUtil scales it to this screen, then density /
        // 160 turns it into px. For example, a scaled value of 100 at density 320 gives 100 * 320
        // / 160 = 200 px.
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize((int) getResources().getDimension(
                R.dimen.activity_splash_textview_logoname_margin_bottom))
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        llMoreInfoNull.setLayoutParams(layoutParams);
        headerView = inflater.inflate(R.layout.activity_homepage_headview, null);

        lvFlow = (FlowListView) view.findViewById(R.id.flow_list);
        // Stays hidden until the first reFreshFlow makes it visible.
        lvFlow.setVisibility(View.GONE);

        // Added before initFlow calls setAdapter, because on older Android versions ListView
        // rejects addHeaderView once an adapter is set.
        lvFlow.addHeaderView(headerView);
        lvFlow.addFooterView(moreView);
        mRefreshableView = (RefreshableView) view.findViewById(R.id.home_RefreshableView);
        moreinfo = view.findViewById(R.id.more_info_linear);
        LayoutParams more_layoutParams = moreinfo.getLayoutParams();
        more_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize((int) getResources().getDimension(
                R.dimen.activity_splash_textview_logoname_margin_bottom))
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        moreinfo.setLayoutParams(more_layoutParams);
        progresBarWait = (ImageView) view.findViewById(R.id.more_info_progress);
        rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
        // Infinite repeat keeps the spinner turning until clearAnimation is called in reFreshFlow,
        // the task callbacks or onDestroyView.
        rotation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * 初始化瀑布流
     */
    public void initFlow() {
        // Allocates the four content lists, binds mContentInfoList to the waterfall adapter and
        // picks the channel that every content and carousel request uses.
        lvFlow = (FlowListView) view.findViewById(R.id.flow_list);
        mContentInfoList = new ArrayList<ContentInfoV2>();
        mRulesInfoList = new ArrayList<ContentInfoV2>();
        mAllRulesInfoList = new ArrayList<ContentInfoV2>();
        mTempInfoList = new ArrayList<ContentInfoV2>();
        mFlowAdapter = new WaterfallFlowAdapter(getActivity(), mContentInfoList, false, "300");
        lvFlow.setAdapter(mFlowAdapter);
        lvFlow.setOnScrollListener(this);
        // The count argument does not enter MetricsSize's calculations; the call only sizes the
        // carousel, its container, the text and the spinner.
        MetricsSize(mContentInfoList.size());
        ChannelInfoUtil mChannelInfoUtil = new ChannelInfoUtil(getActivity());
        List<ChannelInfo> mMainChannelList = mChannelInfoUtil.getMainChannelInfo();
        // The first main channel's id becomes the request channel. get(0) needs at least one main
        // channel, and GetTVTask returns null without a request when this id is null.
        saveChannelInfoId = mMainChannelList.get(0).getChannelID();

        lvFlow.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Position 0 is the header, so position - 1 indexes mContentInfoList, and the
                // footer's position (size + 1) matches neither branch. A pop item of content type
                // 4 goes to magazinePopListener, which must have been set through
                // setOnMagazinePopListener.
                if (position >= 1 && position - 1 < mContentInfoList.size()
                        && mContentInfoList.get(position - 1).isPop() == 1
                        && mContentInfoList.get(position - 1).getContentType() == 4) {
                    magazinePopListener.jumpToMagazine();
                } else if (position >= 1 && position - 1 <= mContentInfoList.size() && position - 1 != mContentInfoList.size()) {
                    // mList is the content without pop items that are either type 4 or link type
                    // 3. It is the sequence the detail screen pages through.
                    ArrayList<ContentInfoV2> mList = new ArrayList<ContentInfoV2>();
                    for (int i = 0; i < mContentInfoList.size(); i++) {
                        // parseInt on the link type is reached only for pop items whose content
                        // type is not 4, because of short-circuiting; a non-numeric link type
                        // there throws NumberFormatException.
                        if (mContentInfoList.get(i).isPop() == 1
                                && (mContentInfoList.get(i).getContentType() == 4 || (mContentInfoList.get(i)
                                .getContentType() != 4 && Integer.parseInt(mContentInfoList.get(i).getLinkType()) == 3))) {

                        } else {
                            mList.add(mContentInfoList.get(i));
                        }
                    }

                    // Counts excluded items before the tapped row to turn its index into an index
                    // in mList. For the items [A, popExternal, B], tapping B at position 3 gives
                    // index 2 with one excluded item before it, so the extra is 3 - 1 - 1 = 1, B's
                    // place in [A, B].
                    int RulesNum = 0;
                    for (int j = 0; j < position - 1; j++) {
                        if (mContentInfoList.get(j).isPop() == 1
                                && (mContentInfoList.get(j).getContentType() == 4 || (mContentInfoList.get(j)
                                .getContentType() != 4 && Integer.parseInt(mContentInfoList.get(j).getLinkType()) == 3))) {
                            RulesNum += 1;
                        }
                    }
                    // A pop item with link type 3 that is not type 4 opens its link in an external
                    // viewer and returns before the detail screen is set up.
                    if (mContentInfoList.get(position - 1).isPop() == 1
                            && (mContentInfoList.get(position - 1).getContentType() != 4 && Integer
                            .parseInt(mContentInfoList.get(position - 1).getLinkType()) == 3)) {
                        Uri uri = Uri.parse(mContentInfoList.get(position - 1).getLink());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        return;
                    }
                    Intent contentIntent = new Intent(getActivity(), ContentDetailActivity.class);
                    contentIntent.putExtra("yohoboyLanguage",
                            getActivity().getResources().getConfiguration().locale.getCountry());
                    // The list travels through DataCacheUtils as JSON rather than in the intent;
                    // the index put in the extra refers to this JSON list.
                    DataCacheUtils.saveData("content", JSON.toJSONString(mList));
                    contentIntent.putExtra("postion", (position - 1 - RulesNum));
                    contentIntent.putExtra("channel", "300");
                    contentIntent.putExtra("channelColor", "300");
                    contentIntent.putExtra("twoChannel", "");
                    contentIntent.putExtra("isshop", false);
                    startActivity(contentIntent);
                }
            }
        });

    }

    public void initFlowTv() {
        // Resets the follow counters and finds txtBelow, which MetricsSize then sizes.
        followItem = 4;
        followCount = 12;
        txtBelow = (TextView) view.findViewById(R.id.below_horlv_text);
    }

    /**
     * 点击ViewPager图片的响应事件
     */
    private void imageBrower(int position, String[] urls) {
        // Opens the full-screen image pager at the given index with the URL array and every rules
        // item gathered so far; image_type 105 is the same channel id GetRulesTask requests.
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("yohoboyLanguage", getResources().getConfiguration().locale.getCountry());
        intent.putExtra("contents", mAllRulesInfoList);
        // 规则标识
        intent.putExtra("image_type", 105);

        getActivity().startActivity(intent);
    }

    /**
     * 初始化ViewPage
     */
    public void initViewPage() {
        // The loading GIF is shown only when the network is available; offline, a toast appears
        // and the GIF is hidden.
        ldView = (ImageViewEx) view.findViewById(R.id.homepage_gif_Loading);
        setLayoutParams(ldView, 300, 140);
        ldView.setSource(FileUtil.getBytes(getActivity(), "gif_loading_back.gif", true));

        if (!NetworkUtils.isNetworkAvalible(getActivity())) {
            FileUtil.t(getActivity(), R.string.network_error);
            ldView.setVisibility(View.GONE);
        } else {
            ldView.setVisibility(View.VISIBLE);
        }
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        group.setVisibility(View.GONE);
        viewPager = (HomeViewPagerChild) view.findViewById(R.id.viewPager);
        // listener is read only here, so setScrollDirectionListener has to be called before
        // onCreateView for it to take effect.
        viewPager.setScrollDirectionListener(listener);
        relayViewGroup = (RelativeLayout) view.findViewById(R.id.view_group_relay);
        mViewPagerInfoList = new ArrayList<ViewPageInfo>();

        // With an empty id array, tips and mImageViews start at length 0 and both loops do
        // nothing. MyAdapter returns null pages until refreshViewpage fills them.
        imgIdArray = new int[] {};
        tips = new ImageView[imgIdArray.length];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());

            LayoutParams lp = new LayoutParams(setLayoutSize(40), setLayoutSize(40));
            imageView.setLayoutParams(lp);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.tip_onfocus);
            } else {
                tips[i].setBackgroundResource(R.drawable.tip_unfocus);
            }
            group.addView(imageView);
        }

        mImageViews = new ImageView[imgIdArray.length];

        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            mImageViews[i] = imageView;
        }

        viewPager.setAdapter(new MyAdapter());

        viewPager.setOnPageChangeListener(this);
    }

    public void showDialog() {

        // Full-screen guide that closes on a tap or, through a one-shot Timer, after 5000 ms if it
        // is still showing; both paths go through dismissDialog.
        firstDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        firstDialog.setContentView(R.layout.newbie_guide_dialog);
        RelativeLayout lly_Tip = (RelativeLayout) firstDialog.findViewById(R.id.lly_Tip);
        TextView tv_tip = (TextView) firstDialog.findViewById(R.id.tv_tip);
        tv_tip.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(
                R.dimen.activity_content_textview_tip_textsize)));
        ImageView iv_tip = (ImageView) firstDialog.findViewById(R.id.iv_tip);
        LayoutParams tip_layoutParams = iv_tip.getLayoutParams();
        // Width and height use the same design-to-pixel formula as the rest of the file:
        // screen-scaled value times density / 160.
        tip_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(
                R.dimen.activity_homepage_textview_tip_width_size))
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        tip_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(
                R.dimen.activity_homepage_textview_tip_height_size))
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        iv_tip.setLayoutParams(tip_layoutParams);
        MetricsUtil.setMargins(iv_tip, 0, 150, 800, 0);
        MetricsUtil.setMargins(tv_tip, 0, 400, 300, 0);
        lly_Tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        firstDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (firstDialog.isShowing()) {
                    dismissDialog();
                }

            }
        }, 5000);// 5秒后关闭

    }

    public void dismissDialog() {
        // Stores isFirstJoinsub = true, the key initFirstJoin reads, before closing the dialog.
        // commit writes synchronously, so the flag is on disk before dismiss.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("file_subfirstJoin",
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstJoinsub", true);
        editor.commit();
        if (firstDialog.isShowing()) {
            firstDialog.dismiss();
        }

    }

    /**
     * 基本配置：获取屏幕宽、高
     */
    public void initMetricsImageLoader() {
        // Must run before any MetricsUtil size conversion, because those conversions depend on the
        // screen values it loads.
        MetricsUtil.getCurrentWindowMetrics(getActivity());
    }

    /**
     * 每隔五秒轮播一次
     */
    @Override
    public void onStart() {

        // The guard keeps onStart from adding a second schedule while a timer from earlier is
        // still alive.
        if (mTimer == null && myTask == null) {
            SendTimerTask();
        }
        super.onStart();
    }

    private void SendTimerTask() {
        // An existing Timer is reused, and only myTask is replaced.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        myTask = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(CHAGE_HOME_VIEWPAGER);
            }
        };

        // First tick after 5000 ms, then every 5000 ms. The task body only posts a message, so no
        // view is touched on the Timer thread.
        mTimer.schedule(myTask, 5000L, 5000L);

    }

    @Override
    public void onDestroyView() {
        // Cancels the running tasks, stops the spinner and executor, empties the lists, then sets
        // the view and list fields to null. GetTVTask.onPostExecute tests mContentInfoList and
        // viewPager for null because a result may still arrive after this point.
        followItem = 4;
        followCount = 12;
        // Only tasks in the RUNNING state are cancelled; cancel(true) also interrupts the worker
        // thread.
        if (getTvInfoTask != null && getTvInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTvInfoTask.cancel(true);
        }

        if (getTVTask != null && getTVTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTVTask.cancel(true);
        }

        if (getViewPageTask != null && getViewPageTask.getStatus() == AsyncTask.Status.RUNNING) {
            getViewPageTask.cancel(true);
        }

        progresBarWait.clearAnimation();
        if (sechExecutorService != null) {
            sechExecutorService.shutdownNow();
        }

        handler.removeMessages(0);

        getTvInfoTask = null;
        getTVTask = null;
        getViewPageTask = null;

        if (ldView != null) {
            ldView.setVisibility(View.GONE);
            ldView.setImageBitmap(null);
        }

        // Clears the carousel bitmaps to release their memory; the mImageViews array itself is
        // kept.
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i].setImageBitmap(null);
        }

        if (flowTvInfoList != null) {
            flowTvInfoList.clear();
        }

        if (mViewPagerInfoList != null) {
            mViewPagerInfoList.clear();
        }

        if (mContentInfoList != null) {
            mContentInfoList.clear();
        }

        // Adapters are notified after their lists are emptied, so they show nothing before the
        // references are dropped.
        if (hListViewAdapter != null) {
            hListViewAdapter.notifyDataSetChanged();
        }

        if (mFlowAdapter != null) {
            mFlowAdapter.notifyDataSetChanged();
        }

        flowTvInfoList = null;
        mViewPagerInfoList = null;
        mContentInfoList = null;
        view = null;
        viewPager = null;
        hListView = null;
        lvFlow = null;

        moreView = null;
        headerView = null;
        // Clears Universal Image Loader's memory cache, which the whole app shares, not only this
        // screen's images.
        ImageLoader.getInstance().clearMemoryCache();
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
        // Unregisters the receiver registered in onCreate; getActivity() must still be non-null at
        // this point.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * ViewPager适配器
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An effectively endless page count lets the carousel loop. Each position maps to a
            // real page by position % mImageViews.length; with 3 images, position 301 shows image
            // 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Views are not removed here. instantiateItem removes a view and re-adds it instead,
            // because positions p and p + n share one ImageView, which can have only one parent.
            if (mImageViews.length == 0) {

            }
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // With no images there is nothing to show, and the item object for the page is null.
            if (mImageViews.length == 0) {
                return null;
            }
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);

            View mImageView = mImageViews[position % mImageViews.length];
            // The listener is replaced on every instantiate, but only position % length is used,
            // so any position that maps to the same image gives the same result.
            mImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 如果是内链
                    if (mViewPagerInfoList.get(position % mImageViews.length).getLinkType().equals("1")) {
                        Intent contentIntent = new Intent(getActivity(), ContentActivity.class);
                        contentIntent.putExtra("content", mViewPagerInfoList.get(position % mImageViews.length)
                                .getLink());
                        contentIntent.putExtra("channelColor", "300");
                        getActivity().startActivity(contentIntent);
                    }
                    // 如果是外链
                    else if (mViewPagerInfoList.get(position % mImageViews.length).getLinkType().equals("3")) {
                        Uri uri = Uri.parse(mViewPagerInfoList.get(position % mImageViews.length).getLink());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
            });

            return mImageViews[position % mImageViews.length];
        }

    }

    /**
     * ViewPager的PageChangeListener(页面改变的监听器)
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // The modulo is skipped when there are no images, since % 0 would throw
        // ArithmeticException.
        select = viewPager.getCurrentItem();
        // 没有轮播图时不设置指示点
        if (mImageViews.length != 0) {
            setImageBackground(arg0 % mImageViews.length);
        }
    }

    /**
     * 设置选中的tip的背景
     * 
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // For selectItems within range, exactly one dot gets the focused drawable; an out-of-range
        // value leaves every dot unfocused.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.tip_onfocus);
            } else {
                tips[i].setBackgroundResource(R.drawable.tip_unfocus);
            }
        }
    }

    /**
     * ListView条目响应点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * navigationListener must have been set through setNavigationListener before the user scrolls,
     * because it is called without a null check. lastVisibleItemPosition is updated only while
     * scrollFlag is true.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 判断是否滚动
        if (scrollFlag) {
            // 判断是否向上滚动
            if (firstVisibleItem > lastVisibleItemPosition) {
                // 向上滚动时隐藏导航栏
                navigationListener.scrollUp(lvFlow);
            }
            // 判断是否向下滚动
            if (firstVisibleItem < lastVisibleItemPosition) {
                // 向下滚动时显示导航栏
                navigationListener.scrollDown(lvFlow);
            }
            if (firstVisibleItem != lastVisibleItemPosition) {
                lastVisibleItemPosition = firstVisibleItem;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // Load-more triggers when scrolling stops on the final row (the footer) and the
        // end-of-list marker llMoreInfoNull is not visible.
        switch (scrollState) {
            // 当不滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                // 标记当前没有滚动
                scrollFlag = false;

                // 判断滚动到底部
                if (lvFlow.getLastVisiblePosition() == (lvFlow.getCount() - 1)
                        && llMoreInfoNull.getVisibility() != View.VISIBLE) {

                    // isNeedGetNext is cleared when a page request starts. onPostExecute sets it
                    // back to true, which keeps one scroll to the bottom from starting several
                    // requests.
                    if (isNeedGetNext) {

                        // The offline toast appears once per fragment instance, since
                        // isNeedShowToast is not set back to true anywhere in this class.
                        if (!NetworkUtils.isNetworkAvalible(getActivity())) {
                            if (isNeedShowToast) {
                                FileUtil.t(getActivity(), R.string.network_error);
                                isNeedShowToast = false;
                            }
                        }

                        // The next page is requested only when publishTime, tested with !=,
                        // differs from the last item's publish time. Type "2" and the current size
                        // are the paging parameters, and isNeedGetNext stays false until
                        // onPostExecute.
                        if (mContentInfoList != null && mContentInfoList.size() > 0) {
                            if (publishTime != mContentInfoList.get(mContentInfoList.size() - 1).getPublishTime()) {
                                new GetTVTask()
                                        .execute("2",
                                                String.valueOf(mContentInfoList.size()));
                                isNeedGetNext = false;
                                // The spinner is shown only when an earlier request has already
                                // set publishTime.
                                if (publishTime == null) {
                                } else {
                                    moreinfo.setVisibility(View.VISIBLE);
                                    progresBarWait.startAnimation(rotation);
                                }
                            }
                        }

                    }

                }
                break;
            // Fling and touch-scroll both mark scrolling, so onScroll reports direction in either
            // case.
            case OnScrollListener.SCROLL_STATE_FLING:
                // 标记当前正在滚动
                scrollFlag = true;
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 标记当前正在滚动
                scrollFlag = true;
                break;
        }
    }

    private void MetricsSize(int count) {

        // Sizes the carousel, its container, the text under it and the spinner from design units
        // through the helpers below.
        setLayoutParamsHeight(viewPager, 726);
        setLayoutParamsHeight(relayViewGroup, 790);
        setLayoutParamsHeight(txtBelow, 60);
        setLayoutParams(progresBarWait, 78, 78);
    }

    private void setLayoutParamsHeight(View v, int height) {
        LayoutParams layoutParams = v.getLayoutParams();
        // Height in px = screen-scaled value * density / 160. For example, if the scaled height is
        // 363 at density 480, 363 * 480 / 160 = 1089 px.
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        v.setLayoutParams(layoutParams);
    }

    private void setLayoutParams(View v, int width, int height) {
        LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        v.setLayoutParams(layoutParams);
    }

    private int setLayoutSize(int height) {
        // Scales by screen width, so indicator dots sized with it for both dimensions stay square.
        return (int) (MetricsUtil.getCurrentWidthSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
    }

    public String getLastTimeExpPop() {
        // Walks backward and returns the publish time of the last non-pop item, the cursor for the
        // next page. The loop stops before index 0, and null is returned when no earlier non-pop
        // item exists.
        for (int i = mContentInfoList.size() - 1; i > 0; i--) {
            if (mContentInfoList.get(i).isPop() == 0) {
                return mContentInfoList.get(i).getPublishTime();
            }
        }
        return null;
    }

    public String setPushTime(String channelFashion, String channelTime) {
        // Writes the value under the given key in shared_file_home and returns it unchanged; the
        // task callbacks store the first item's time as home_start_time.
        SharedPreferences settings = getActivity().getSharedPreferences("shared_file_home", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(channelFashion, channelTime);
        editor.commit();

        return channelTime;
    }

    /** 保存publishtime */
    private void savePublishTime(String time) {
        // Stores the cursor of the first page. getPublishTime reads it back with "0" as the
        // default, and GetTVTask uses it when offline with an empty list.
        SharedPreferences settings = getActivity().getSharedPreferences("shared_file_home", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("homeFragmentPublishTime", time);
        editor.commit();
    }

    private String getPublishTime() {
        SharedPreferences settings = getActivity().getSharedPreferences("shared_file_home", Context.MODE_PRIVATE);
        String time = settings.getString("homeFragmentPublishTime", "0");
        return time;
    }

    /** 保存publishtime */
    private void saveRulesPublishTime(String time) {
        // The rules cursor is kept in its own file, shared_file_sub, so it does not overwrite the
        // home cursor.
        SharedPreferences settings = getActivity().getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("rulesFragmentPublishTime", time);
        editor.commit();
    }

    private String getRulesPublishTime() {
        SharedPreferences settings = getActivity().getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
        String time = settings.getString("rulesFragmentPublishTime", "0");
        return time;
    }

    /**
     * 列表回到顶部并取消当前触摸
     */
    public void setTopListView() {
        if (lvFlow != null) {
            // After jumping to the top, a synthetic ACTION_CANCEL ends any gesture in progress so
            // a running fling or drag does not carry on.
            lvFlow.setSelection(0);
            lvFlow.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity must implement OnArticleSelectedListener; otherwise the
            // ClassCastException is rethrown with a readable message.
            mListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
        }

        super.onAttach(activity);
    }

    public interface OnArticleSelectedListener {

        public void onArticleSelected();
    }

    public void refreshViewpage() {
        // 显示轮播图片
        mImageViews = null;
        // Rebuilds the image views and dots from mViewPagerInfoList; ImageLoader loads each banner
        // image asynchronously into its view.
        mImageViews = new ImageView[mViewPagerInfoList.size()];
        for (int i = 0; i < mViewPagerInfoList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mViewPagerInfoList.get(i).getImage(), imageView);
            mImageViews[i] = imageView;
        }
        group.removeAllViews();
        tips = new ImageView[mViewPagerInfoList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(setLayoutSize((int) getActivity()
                    .getResources().getDimension(R.dimen.image_tip_width)), setLayoutSize((int) getActivity()
                    .getResources().getDimension(R.dimen.image_tip_height)));
            lp.leftMargin = setLayoutSize((int) getActivity().getResources().getDimension(R.dimen.image_tips_margine));
            imageView.setLayoutParams(lp);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.tip_onfocus);
            } else {
                tips[i].setBackgroundResource(R.drawable.tip_unfocus);
            }
            group.addView(imageView);
            // With a single banner, the dots are hidden and the autoplay Timer is cancelled; with
            // more than one, they are shown.
            if (tips.length <= 1) {
                group.setVisibility(View.GONE);
                if (mTimer != null)
                    mTimer.cancel();
            } else {
                group.setVisibility(View.VISIBLE);
            }
        }

        viewPager.setAdapter(new MyAdapter());
        // Starting at length * 100 leaves room to swipe back. With 4 banners, the pager opens at
        // item 400, and 400 % 4 = 0 shows the first banner. With 0 banners it opens at item 0.
        viewPager.setCurrentItem(mImageViews.length * 100);
    }

    public void reFreshTV() {
        // GetTvInfoTask calls this only after checking that hListView is non-null.
        hListViewAdapter = new HorizontalListViewAdapter(getActivity(), flowTvInfoList);
        hListView.setAdapter(hListViewAdapter);
    }

    public void reFreshFlow() {
        // Hides the load-more spinner, redraws the list, re-enables paging through isNeedGetNext
        // and makes the list and the dots group visible.
        if ((moreinfo != null && llMoreInfoNull != null)) {
            moreinfo.setVisibility(View.INVISIBLE);
            progresBarWait.clearAnimation();

        }
        mFlowAdapter.notifyDataSetChanged();
        MetricsSize(mContentInfoList.size());
        isNeedGetNext = true;
        lvFlow.setVisibility(View.VISIBLE);
        group.setVisibility(View.VISIBLE);
    }

    /**
     * 异步获取首页内容列表，参数为请求类型和已加载条数
     */
    private class GetTVTask extends AsyncTask<String, Void, ResultInfo<ContentInfoV2>> {

        /**
         * Fetches one page of content. Parameters are the request type and the count already
         * loaded; the cursor is chosen in doInBackground and the result is appended in
         * onPostExecute.
         */
        private GetTVTask() {
        }

        @Override
        protected void onPreExecute() {
            if (mContentInfoList != null && mContentInfoList.size() > 0) {
                // followTempCount is set only once content exists; with the defaults it becomes 12
                // + 4 = 16.
                followTempCount = followCount + followItem;
            }

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (isCancelled()) {

            } else {
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected ResultInfo<ContentInfoV2> doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            } else {
                ContentListMananger contentListManager = ContentListMananger.getInstance();
                // The cursor is chosen this way: with content, the last non-pop publish time;
                // empty and online, the current time in seconds, which is also saved (1234567 ms
                // gives "1234"); empty and offline, the saved value, defaulting to "0".
                if (!NetworkUtils.isNetworkAvalible(getActivity())) {
                    if (mContentInfoList != null && mContentInfoList.size() > 0) {
                        publishTime = getLastTimeExpPop();
                    } else {
                        publishTime = getPublishTime();
                    }
                } else {
                    if (mContentInfoList != null && mContentInfoList.size() > 0) {
                        publishTime = getLastTimeExpPop();
                    } else {
                        publishTime = String.valueOf(System.currentTimeMillis() / 1000);
                        savePublishTime(publishTime);
                    }
                }
                if (saveChannelInfoId != null) {
                    // params[0] and params[1] are the request type and the offset; RECORDS_NUM is
                    // the page size.
                    return contentListManager.getChannelInfoList(saveChannelInfoId, RECORDS_NUM, publishTime,
                            params[0], params[1]);
                }

                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultInfo<ContentInfoV2> result) {
            // Stopping the refresh, hiding the GIF and re-enabling paging happen before the null
            // checks, so pull-to-refresh ends even when the result is null.
            mRefreshableView.finishRefresh();
            ldView.setVisibility(View.GONE);
            isNeedGetNext = true;

            // Returns early for a null result or after onDestroyView has set the list or pager to
            // null.
            if (result == null || mContentInfoList == null || viewPager == null) {
                return;
            }
            if (result.isSuccess()) {
                // mTempInfoList holds just this page, which is then appended to mContentInfoList.
                mTempInfoList.clear();
                if (mContentInfoList != null && viewPager != null) {
                    List<ContentInfoV2> info = result.getListInfo();
                    mTempInfoList.addAll(info);
                }

                mContentInfoList.addAll(mTempInfoList);
                if (mContentInfoList.size() > 0)
                    setPushTime("home_start_time", mContentInfoList.get(0).getPublishTime());
                reFreshFlow();

                if (moreinfo != null && llMoreInfoNull != null) {
                    moreinfo.setVisibility(View.INVISIBLE);
                    progresBarWait.clearAnimation();

                    // An empty page with existing content means the end of the list: the "no
                    // content" toast appears once, through isShowBottom, and the visible marker
                    // blocks further load-more.
                    if (mTempInfoList.size() == 0 && mContentInfoList.size() != 0) {
                        if (isShowBottom) {
                            FileUtil.t(getActivity(), R.string.no_content);
                            isShowBottom = false;
                        }
                        llMoreInfoNull.setVisibility(View.VISIBLE);
                    } else {
                        llMoreInfoNull.setVisibility(View.GONE);
                    }
                }
            } else {
                // On failure the spinner is hidden, and the end marker appears if content exists;
                // ConnectionChangeReceiver hides it again when the network returns.
                moreinfo.setVisibility(View.INVISIBLE);
                progresBarWait.clearAnimation();
                llMoreInfoNull.setVisibility(View.INVISIBLE);
                lvFlow.setVisibility(View.VISIBLE);
                if (mContentInfoList != null && mContentInfoList.size() > 0) {
                    llMoreInfoNull.setVisibility(View.VISIBLE);
                } else {
                    llMoreInfoNull.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 异步获取TV信息
     */
    private class GetTvInfoTask extends AsyncTask<Void, Void, ResultInfo<FlowTvInfo>> {

        /**
         * Fetches the horizontal TV list from the manager registered as "BaseManager" and swaps it
         * into flowTvInfoList.
         */
        private GetTvInfoTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (isCancelled()) {

            } else {
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected ResultInfo<FlowTvInfo> doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {

                BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
                return baseManager.getTvInfo();
            }

        }

        @Override
        protected void onPostExecute(ResultInfo<FlowTvInfo> result) {
            if (result == null)
                return;
            if (result.isSuccess()) {
                flowTvInfoList.clear();
                // The cast requires getListInfo to return an ArrayList; any other List type throws
                // ClassCastException.
                flowTvInfoList = (ArrayList<FlowTvInfo>) result.getListInfo();
                if (hListView != null) {
                    reFreshTV();
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches carousel banners for saveChannelInfoId. On success it replaces mViewPagerInfoList
     * and rebuilds the pager; on failure it shows the dots only if earlier banners remain.
     */
    private class GetViewPageTask extends AsyncTask<String, Void, ResultInfo<ViewPageInfo>> {

        private GetViewPageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<ViewPageInfo> doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            } else {

                BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
                return baseManager.getViewPageInfo(saveChannelInfoId);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (isCancelled()) {

            } else {
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected void onPostExecute(ResultInfo<ViewPageInfo> result) {
            if (result == null)
                return;
            if (result.isSuccess()) {
                // A successful result while offline still shows the network toast.
                if (!NetworkUtils.isNetworkAvalible(getActivity())) {
                    FileUtil.t(getActivity(), R.string.network_error);
                }
                if (mViewPagerInfoList != null && viewPager != null) {
                    List<ViewPageInfo> info = result.getListInfo();
                    mViewPagerInfoList.clear();
                    // The old list is cleared and the field is then pointed at the new list, which
                    // refreshViewpage reads. The ArrayList cast has the same requirement as in
                    // GetTvInfoTask.
                    mViewPagerInfoList = (ArrayList<ViewPageInfo>) info;
                    refreshViewpage();
                }

            } else {

                FileUtil.t(getActivity(), R.string.network_error);
                if (mViewPagerInfoList != null && mViewPagerInfoList.size() > 0) {
                    group.setVisibility(View.VISIBLE);
                } else {
                    group.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * Fetches up to two items from channel "105", with its own cursor in shared_file_sub, and
     * interleaves them into the current page before appending that page to mContentInfoList.
     */
    private class GetRulesTask extends AsyncTask<String, Void, ResultInfo<ContentInfoV2>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<ContentInfoV2> doInBackground(String... params) {
            ContentListMananger contentListMananger = ContentListMananger.getInstance();
            if (!NetworkUtils.isNetworkAvalible(getActivity())) {
                if (mAllRulesInfoList != null && mAllRulesInfoList.size() > 0) {
                    // The cursor comes from the last rules item gathered so far; without one, from
                    // the saved value offline or the current time online, as in GetTVTask.
                    publishTime = mAllRulesInfoList.get(mAllRulesInfoList.size() - 1).getPublishTime();
                } else {
                    publishTime = getRulesPublishTime();
                }
            } else {
                if (mAllRulesInfoList != null && mAllRulesInfoList.size() > 0) {
                    publishTime = mAllRulesInfoList.get(mAllRulesInfoList.size() - 1).getPublishTime();
                } else {
                    publishTime = String.valueOf(System.currentTimeMillis() / 1000);
                    saveRulesPublishTime(publishTime);
                }
            }
            return contentListMananger.getChannelInfoList("105", "2", publishTime, "1", "0");
        }

        @Override
        protected void onPostExecute(ResultInfo<ContentInfoV2> result) {
            if (result == null)
                return;
            ldView.setVisibility(View.GONE);
            mRulesInfoList.clear();
            if (result.isSuccess()) {
                int size = result.getListInfo().size();
                int tempSize = mTempInfoList.size();
                if (size > 0) {

                    for (int i = 0; i < size; i++) {
                        // Each item's image is replaced with its static image before it is kept.
                        result.getListInfo().get(i).setImage(result.getListInfo().get(i).getStaticImg());
                        mRulesInfoList.add(result.getListInfo().get(i));
                    }

                    mAllRulesInfoList.addAll(mRulesInfoList);
                    // Placement: with a page of 2 or fewer items, everything is appended. With 3
                    // to 7, the first item goes to index 2 and a second is appended. With 8 or
                    // more, the first goes to index 2 and the second to index 8. A page of 10 with
                    // 2 rules items becomes 12 items, with rules at indices 2 and 8.
                    if (tempSize <= 2) {
                        mTempInfoList.addAll(mRulesInfoList);
                    } else {
                        if (tempSize > 2 && tempSize < 8) {
                            mTempInfoList.add(2, mRulesInfoList.get(0));
                            if (size == 2) {
                                mTempInfoList.add(mRulesInfoList.get(1));
                            }
                        } else if (tempSize >= 8) {
                            mTempInfoList.add(2, mRulesInfoList.get(0));
                            if (size == 2) {
                                mTempInfoList.add(8, mRulesInfoList.get(1));
                            }
                        }
                    }
                }

                mContentInfoList.addAll(mTempInfoList);

                // mContentInfoList must be non-empty here for get(0).
                setPushTime("home_start_time", mContentInfoList.get(0).getPublishTime());
                reFreshFlow();
                if (moreinfo != null && llMoreInfoNull != null) {
                    moreinfo.setVisibility(View.INVISIBLE);
                    progresBarWait.clearAnimation();

                    if (mTempInfoList.size() == 0 && mContentInfoList.size() != 0) {
                        if (isShowBottom) {
                            FileUtil.t(getActivity(), R.string.no_content);
                            isShowBottom = false;
                        }
                        llMoreInfoNull.setVisibility(View.VISIBLE);
                    } else {
                        llMoreInfoNull.setVisibility(View.GONE);
                    }
                }
            } else {
                ldView.setVisibility(View.GONE);
                moreinfo.setVisibility(View.INVISIBLE);
                progresBarWait.clearAnimation();
                llMoreInfoNull.setVisibility(View.INVISIBLE);
                lvFlow.setVisibility(View.VISIBLE);
                if (mContentInfoList != null && mContentInfoList.size() > 0) {
                    llMoreInfoNull.setVisibility(View.VISIBLE);
                } else {
                    llMoreInfoNull.setVisibility(View.GONE);
                }

            }
        }
    }

    // 点击事件监听
    public interface OnMagazinePopClickListener {

        /**
         * Implemented by the host; the flow item click calls it for pop items of content type 4.
         */
        public void jumpToMagazine();
    }

    // 平台操作回调

    @Override
    public void onCancel(Platform palt, int action) {
        // 操作取消回调
        Message msg = new Message();
        // Each ShareSDK callback packs a code in arg1 (1 complete, 2 error, 3 cancel), the action
        // in arg2 and the platform in obj, then passes the message to UIHandler with this fragment
        // as the Callback, which leads to handleMessage.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Same packing as onCancel, with code 1.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // 操作成功回调
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * Same packing, with code 2, after printing the stack trace.
     */
    @Override
    public void onError(Platform palt, int action, Throwable t) {
        // 操作失败回调
        t.printStackTrace();

        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = palt;

        UIHandler.sendMessage(msg, this);
    }

    // 操作失败 成功 提示框

    @Override
    public boolean handleMessage(Message msg) {
        // text starts as the action name and is replaced by a localized string for codes 1 to 3,
        // so any other code shows the action name. Returning false reports the message as not
        // consumed.
        Platform platform = (Platform) msg.obj;
        String text = actionToString(msg.arg2);
        switch (msg.arg1) {
            case 1: {
                // 已关注
                text = getResources().getString(R.string.has_attention);

            }
                break;
            case 2: {
                // 关注失败
                text = getResources().getString(R.string.fail_attention);
            }
                break;
            case 3: {
                // 取消关注
                text = getResources().getString(R.string.cancel_attention);
            }
                break;
        }

        FileUtil.t(getActivity(), text);

        return false;
    }

    // 改变关注状态
    private void changeFollowState() {
        // Removes entries whose cid starts with the prefix shown, redraws the list, then records
        // the sina follow both in preferences and in isFollowed.
        if (mContentInfoList != null && mContentInfoList.size() > 0) {
            for (int i = 0; i < mContentInfoList.size(); i++) {
                if (mContentInfoList.get(i).getCid().startsWith("0X9999")) {
                    mContentInfoList.remove(i);
                }
            }
            mFlowAdapter.notifyDataSetChanged();

        }

        UserInfoOperateUtil.setPlatformFollowInfo(getActivity(), "sina");
        isFollowed = true;
    }

    public String actionToString(int action) {
        // Maps ShareSDK action codes to names; codes not listed, such as 3 and 4, give "UNKNOWN".
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";

            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            case 9:
                return "ACTION_SHARE";
            default: {
                return "UNKNOWN";
            }
        }
    }

    // 显示关注弹框提示
    private void ShowFollowFriends(int count) {

        // The dialog hands the chosen platform key back through RefreshFollowDialog, which
        // forwards it to Follow.
        HomeFollowDialog homeFollowDialog = new HomeFollowDialog(getActivity(), R.style.CommentCopyDialog, count,
                new HomeFollowDialog.HomeFollowDialogListener() {

                    @Override
                    public void RefreshFollowDialog(String CurrentPlatform) {
                        Follow(CurrentPlatform);
                    }
                });
        homeFollowDialog.show();
    }

    private void Follow(String Platform_) {
        // The listener is set before followFriend so the result reaches onComplete, onError or
        // onCancel. A key other than the three shown does nothing.
        if ("follow_platform_sina".equals(Platform_)) {

            Platform platSina = ShareSDK.getPlatform(SinaWeibo.NAME);
            // 设置关注事件回调
            platSina.setPlatformActionListener(this);
            platSina.followFriend("1000000001");

        } else if ("follow_platform_ins".equals(Platform_)) {

            Platform platInstagram = ShareSDK.getPlatform(Instagram.NAME);

            platInstagram.setPlatformActionListener(this);
            platInstagram.followFriend("1000000002");

        } else if ("follow_platform_facebook".equals(Platform_)) {
            Platform platFacebook = ShareSDK.getPlatform(Facebook.NAME);
            platFacebook.setPlatformActionListener(this);
            platFacebook.followFriend("1000000003");

        }
    }

    public void setNavigationListener(SlideMenuActivity.ChangeNavigationListener navigationListener) {
        // Must be set before the list scrolls, because onScroll uses it without a null check.
        this.navigationListener = navigationListener;
    }

    public void setMenu(MySlidingMenu mMenu) {
        this.mMenu = mMenu;
    }

    public void setOnMagazinePopListener(OnMagazinePopClickListener listener) {
        this.magazinePopListener = listener;
    }

    public void pullToTop() {
        // Jumps to the top without the cancel event that setTopListView sends.
        if (lvFlow != null) {
            lvFlow.setSelection(0);
        }
    }

    public void setScrollDirectionListener(HomePageFragmentNew.ViewPagerScrollDirectionListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on every connectivity broadcast but proceeds only when the app is in front, the network
     * is now available and content exists; it then requests the next page as load-more does.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        public static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NET_CHANGE_ACTION.equalsIgnoreCase(action)) {
                // StartActivity's simple name is passed as an exclusion, so nothing happens while
                // that activity is on top.
                boolean isAppOnTop = isAppOntop(context, StartActivity.class.getSimpleName());
                if (isAppOnTop) {
                    if (NetworkUtils.isNetworkAvalible(context)) {
                        if (mContentInfoList != null && mContentInfoList.size() > 0) {
                            new GetTVTask().execute("2",
                                    String.valueOf(mContentInfoList.size()));
                            isNeedGetNext = false;
                            if (publishTime == null) {
                            } else {
                                // Hides the end marker so a page that failed while offline no
                                // longer blocks load-more.
                                llMoreInfoNull.setVisibility(View.GONE);
                                moreinfo.setVisibility(View.VISIBLE);
                                progresBarWait.startAnimation(rotation);
                            }
                        }
                    }

                }
            }
        }

        public boolean isAppOntop(Context context, String... excludeClass) {
            // Looks at the top activity of the first of up to 3 running tasks; list.get(0) needs
            // at least one task.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> list = activityManager.getRunningTasks(3);
            RunningTaskInfo info = list.get(0);
            // 栈顶Activity
            final ComponentName cn = info.topActivity;
            // 我的程序的packageName
            final String currentPackage = context.getPackageName();
            // 栈顶Activity的package
            final String packageName = cn.getPackageName();
            // 栈顶Activity的类名
            final String className = cn.getShortClassName();
            // Without an exclusion only the package is compared. Otherwise any exclusion contained
            // in the short class name returns false; ".ui.StartActivity" contains "StartActivity",
            // so the result is false.
            if (excludeClass == null || TextUtils.isEmpty(excludeClass[0])) {
                return currentPackage.equalsIgnoreCase(packageName);
            } else {
                for (String cName : excludeClass) {
                    if (className.contains(cName)) {
                        return false;
                    }
                }
            }
            return currentPackage.equalsIgnoreCase(packageName);
        }
    }
}
