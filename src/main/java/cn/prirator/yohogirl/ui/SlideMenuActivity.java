/*
 * Hosts the app's main screen: a sliding side menu (MySlidingMenu) beside a right-hand area that
 * shows HomePageFragmentNew, with a title bar that can switch into a magazine-delete mode.
 * onCreate sets locale fields, share and push setup and, on a first launch, an update check, then
 * calls super.onCreate; the overridden findViews, setListeners and init hooks bind the views, load
 * channels in the background, register one broadcast receiver and may show a first-run tip. That
 * receiver turns actions from other screens and the system into label updates, service start and
 * stop, login refreshes, language switches and share dialogs. The download label's text doubles as
 * state: the finish and off_download strings mean idle, and anything else means a run is in
 * progress. Scroll callbacks from the home fragment slide the right area up or down by the
 * measured navigation height.
 */
package cn.prirator.yohogirl.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.base.NoActionBarBaseActivity;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.ChannelManager;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.RegManager;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.UpdateVersionInfo;
import cn.prirator.yohogirl.model.UserInfo;
import cn.prirator.yohogirl.push.Utils;
import cn.prirator.yohogirl.service.DownLoadingService;
import cn.prirator.yohogirl.ui.fragment.HomePageFragment;
import cn.prirator.yohogirl.ui.fragment.HomePageFragmentNew;
import cn.prirator.yohogirl.ui.fragment.RulesFragment;
import cn.prirator.yohogirl.ui.fragment.VideosFragment;
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.ShareUtil;
import cn.prirator.yohogirl.util.UpdateManager;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.widget.MyFrameLayout;
import cn.prirator.yohogirl.widget.MySlidingMenu;

import com.baidu.android.pushservice.PushManager;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SlideMenuActivity extends NoActionBarBaseActivity implements View.OnClickListener, HomePageFragment.OnArticleSelectedListener, OnMagazineMineListener, PlatformActionListener,
        NoNetChooseDialog.NoWifiDialogListener, Handler.Callback, VideosFragment.SubChanelClick, MySlidingMenu.BottomImageShowListener {
    /**
     * Matched with contains() in the receiver, so any action that includes this string takes the
     * connectivity branch; init registers it next to the app's own actions.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Other screens broadcast this after a login; the receiver compares it case-insensitively and
     * refreshes the menu's avatar and name through getLoginInfo.
     */
    public static final String LOGIN_SUCCESS_ACTION = "login_success";
    /**
     * Single-callback hook for data-change notifications: only one listener is held at a time, set
     * by setDataSetChangeListener and called by notifyDataSetChange.
     */
    public interface DataSetSupervioer {
        public void onChange(int changeType);
    }

    /**
     * Shared by the download icon and its label. It picks start or stop from two signals: whether
     * DownLoadingService is among the running services, and whether the label currently reads one
     * of the idle strings, finish or off_download.
     */
    public class DownLoadListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Arms the connectivity rule in the receiver: from now on, a network change while a
            // mobile network exists and mobile downloading was not approved stops a running
            // download.
            isFristNetListener = true;
            if (NetworkUtils.isNetworkAvalible(SlideMenuActivity.this)) {
                // Starts only when no service instance is running and the label is idle; a running
                // service, or a label showing a percentage, leads to the stop branch instead.
                if (!isServiceActive("cn.prirator.yohogirl.service.DownLoadingService") && (vDownLoadText.getText().toString().equals(getResources().getString(R.string.finish)) // 完成
                        || vDownLoadText.getText().toString().equals(getResources().getString(R.string.off_download)))) { // 下载
                    // Off Wi-Fi the user is asked first; the dialog answers through
                    // noWifiChooseChange, which starts the service itself and records the choice
                    // in isThreeG.
                    if (!NetworkUtils.isWifiConnected(SlideMenuActivity.this)) { // 显示是否继续下载对话框
                        NoNetChooseDialog dialog = new NoNetChooseDialog(SlideMenuActivity.this, SlideMenuActivity.this);
                        dialog.show();
                    } else {
                        MobclickAgent.onEvent(SlideMenuActivity.this, "AutoDownload");
                        // 如果下载线程没在执行，点击后执行下载线程
                        Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
                        System.out.println("startService:onClick");
                        startService(intent);
                        // The label is set to 0% at once, so a later click sees a non-idle label
                        // and takes the stop branch even before the first progress broadcast
                        // arrives.
                        vDownLoadText.setText("0%");
                        vDownLoadText.setVisibility(View.VISIBLE);
                        vDownLoadText.requestFocus();
                    }

                } else {// 如果下载线程正在执行，点击后暂停下载线程
                    // Stopping does not touch the label here; it keeps its last text until a
                    // broadcast or a later click rewrites it.
                    Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
                    stopService(intent);
                }
            } else {
                // No network at all: nothing is started or stopped, and the network_error string
                // is passed to FileUtil.t.
                FileUtil.t(SlideMenuActivity.this, R.string.network_error);
            }
        }

    }

    /**
     * 获取频道的异步线程。
     */
    private class GetChannelListTask extends AsyncTask<String, Void, ResultInfo<ChannelInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread. params[0] is the saved map update time and params[1] the saved
         * magazine string, or an empty string, as chosen in init; the result is applied on the UI
         * thread in onPostExecute.
         */
        @Override
        protected ResultInfo<ChannelInfo> doInBackground(String... params) {
            ChannelManager channelManager = (ChannelManager) Manager.get("ChannelManager");
            ResultInfo<ChannelInfo> info = channelManager.getChannelList(params[0], params[1]);
            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<ChannelInfo> result) {
            // A null or failed result leaves mMainChannelList as it was, so the locally stored
            // channel data stays in use.
            if (result != null) {
                if (result.isSuccess()) {
                    List<ChannelInfo> channelList = result.getListInfo();
                    if (channelList != null && channelList.size() > 0) {
                        // Every returned channel is merged into the main list, and the entry at
                        // index 5 also has its magazine journal string saved for the next init.
                        // Example: a reply with 7 channels merges all 7 and saves the string of
                        // the sixth; a reply with 5 or fewer saves nothing.
                        for (int i = 0; i < channelList.size(); i++) {
                            ChannelInfo info = channelList.get(i);
                            setChannelInfo(info);
                            if (i == 5) {
                                saveMagazineString(info);
                            }
                        }
                    }
                }
                super.onPostExecute(result);
            }
        }

        /**
         * Merges by equals(): each main-list entry equal to the returned channel takes its
         * sub-channel list, but only if that list is non-empty, so an empty or null reply never
         * wipes sub-channels that are already there.
         */
        private void setChannelInfo(ChannelInfo info) {
            if (info != null) {

                // Reloads the main list lazily when it is still null or empty; the list is static,
                // so any later instance of this activity sees the same data.
                if (mMainChannelList == null || mMainChannelList.size() == 0) {
                    mMainChannelList = mChannelInfoUtil.getMainChannelInfo();
                }

                for (int i = 0; i < mMainChannelList.size(); i++) {
                    ChannelInfo channelInfo = mMainChannelList.get(i);
                    if (channelInfo.equals(info)) {
                        List<ChannelInfo> subChannel = info.getSubChannelList();
                        if (subChannel != null && subChannel.size() > 0) {
                            channelInfo.setSubChannelList(info.getSubChannelList());
                        }
                    }
                }
            }
        }

        /**
         * Written under the key that getMagazineString reads; commit() writes synchronously on the
         * UI thread.
         */
        private void saveMagazineString(ChannelInfo info) {
            SharedPreferences s = getSharedPreferences("magazineNewString", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = s.edit();
            edit.putString("lastMagazineString", info.getMagazineJournal());
            edit.commit();

        }
    }

    /**
     * 获取推送的异步线程。
     */
    public class GetRegTask extends AsyncTask<String, Void, ResultInfo<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params[0] and params[1] go to RegManager.getContentInfo unchanged; on success
         * onPostExecute calls Utils.setBind with true.
         */
        @Override
        protected ResultInfo<String> doInBackground(String... params) {
            RegManager regManager = (RegManager) Manager.get("regManager");
            ResultInfo<String> info = regManager.getContentInfo(params[0], params[1]);
            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<String> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    Utils.setBind(SlideMenuActivity.this, true);
                }

            }
        };
    }

    public class GetUpdateInfoTask extends AsyncTask<String, Void, ResultInfo<UpdateVersionInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the app's versionName, or "0" if the package lookup fails, together with the
         * platform string "android"; any params passed to execute are ignored.
         */
        @Override
        protected ResultInfo<UpdateVersionInfo> doInBackground(String... params) {
            BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
            ResultInfo<UpdateVersionInfo> info = baseManager.getUpdateInfo(getVersionCode(SlideMenuActivity.this), "android");
            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<UpdateVersionInfo> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // The info is kept in a field as well as passed on, and
                    // UpdateManager.checkUpdate receives false so no up-to-date message is
                    // requested.
                    saveUpdateVersionInfo = result.getInfo();
                    UpdateManager manager = new UpdateManager(SlideMenuActivity.this);
                    if (saveUpdateVersionInfo != null) {
                        boolean isShowToast = false;
                        // checkUpdate是否显示“当前已是最新版本”
                        manager.checkUpdate(saveUpdateVersionInfo, isShowToast);
                    }

                }
            }
        };
    }

    /**
     * One receiver handles every action registered in init. Actions are checked with contains() in
     * separate if-statements, so one intent could run more than one branch; only the language and
     * share branches exclude each other.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().contains("push_reg")) {
                String[] ss = { intent.getStringExtra("valuechannelId"), intent.getStringExtra("valueuserId") };
            }
            if (intent.getAction() != null && LOGIN_SUCCESS_ACTION.equalsIgnoreCase(intent.getAction())) {
                getLoginInfo();
            }

            // Progress arrives as a string extra and is parsed with Integer.valueOf. There are
            // three cases: 10000 marks the end of a run, a value above 98 counts as finished, and
            // anything else is shown as a percentage.
            if (intent.getAction().contains("flush_download_count")) {
                String num = intent.getStringExtra("down_load_num");
                System.out.println("DownLoad:" + num);
                vDownLoadText.setVisibility(View.VISIBLE);
                // End of a run: the label becomes off_download unless it already reads finish, so
                // a completed run keeps its finish text.
                if (Integer.valueOf(num) == 10000) {// 结束下载字符串
                    if (!vDownLoadText.getText().toString().equals(getResources().getString(R.string.finish))) {
                        vDownLoadText.setText(getResources().getString(R.string.off_download));
                    }// 关闭下载字符串
                } else if (Integer.valueOf(num) > 98) {

                    // Example: a value of 99 lands here; the label shows finish, the service is
                    // stopped, and a delayed task sets the label back to off_download after 60 *
                    // 60 * 1000 = 3,600,000 ms, one hour.
                    vDownLoadText.setText(getResources().getString(R.string.finish));
                    Intent intentService = new Intent(SlideMenuActivity.this, DownLoadingService.class);
                    stopService(intentService);
                    // new Handler() binds to the looper of the current thread; a receiver
                    // registered without its own handler gets onReceive on the main thread, so the
                    // delayed label change also runs there.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            vDownLoadText.setText(getResources().getString(R.string.off_download));
                        }
                    };
                    long time = 60 * 60 * 1000;
                    handler.postDelayed(r, time);
                } else {
                    // Example: "42" is shown as 42%.
                    vDownLoadText.setText(num + "%");
                }
            }

            if (intent.getAction().contains(CONNECTIVITY_CHANGE_ACTION)) { // 网络发生变化
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getNetworkInfo(TYPE_MOBILE) is null on devices with no mobile radio, which keeps
                // Wi-Fi-only devices out of the mobile part of the stop rule below.
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo activeInfo = manager.getActiveNetworkInfo();
                /*
                 * activeInfo概念：任何一条链路只要接通就激活， 通常如果是手机状态条有个3G，wifi，EDGE什么的 他都会显示是情况
                 * 这个手机接通的链路只要有一条，它就不是null的
                 */
                if ((activeInfo == null || (isFristNetListener && !isThreeG && mobileInfo != null)) && !vDownLoadText.getText().toString().equals(getResources().getString(R.string.finish))
                        && !vDownLoadText.getText().toString().equals(getResources().getString(R.string.off_download))) {
                    // Reached when no link is active at all, or when the user has started
                    // downloading (isFristNetListener), has not approved mobile data (isThreeG
                    // false) and the device has a mobile network, and only if the label is not
                    // idle. Idle labels skip this, so an idle screen shows no network message.
                    Intent intentService = new Intent(SlideMenuActivity.this, DownLoadingService.class);
                    stopService(intentService);
                    vDownLoadText.setText(getResources().getString(R.string.off_download));
                    FileUtil.t(SlideMenuActivity.this, R.string.net_is_break);
                }

            }
            if (intent.getAction().contains("chang_language")) {
                // The extra carries a country code; switchLanguage updates newcountry, and the
                // next onResume compares it with country to decide whether to restart the
                // activity.
                switchLanguage(intent.getStringExtra("yohoboyLanguage"));
            } else if (intent.getAction().contains("share_dialog") && !shareUtil.isShowing()) {
                // Skipped while a share dialog is already showing. A missing subtitle becomes
                // empty so the title does not end in "null", an empty or missing imageUrl falls
                // back to the local imagePath extra, and shareType defaults to 1.
                String subTitle = intent.getStringExtra("sub_title");
                if (subTitle == null) {
                    subTitle = "";
                }
                String imageUrl = intent.getStringExtra("imageUrl");
                if ("".equals(imageUrl) || imageUrl == null) {
                    imageUrl = intent.getStringExtra("imagePath");
                }
                int type = intent.getIntExtra("shareType", 1);
                // Title and subtitle are joined with three spaces, and the content text goes
                // through FileUtil.getText first.
                shareUtil.showShareSDK(imageUrl, FileUtil.getText(intent.getStringExtra("content")), intent.getStringExtra("title") + "   " + subTitle, true,
                        intent.getStringExtra("url"), type);
            }
        }
    }

    /**
     * An inner class, so it holds a reference to the activity. It is created in init on the thread
     * that runs init; message 0, sent by the five-second timer in showPopupWindow, dismisses the
     * guide popup here instead of on the Timer's own thread.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
            super.handleMessage(msg);
        }

    }

    private static final int chanelTotalNum = 7;
    /**
     * Static, so it outlives this activity instance; the language restart in onResume also passes
     * it to the new instance as an extra.
     */
    private static List<ChannelInfo> mMainChannelList = null;

    private Fragment videoFragment;

    private HomePageFragmentNew homePageFragment;

    private Fragment fashionFragment;
    private Fragment sportsFragment;
    private Fragment lifestyleFragment;
    private Fragment mapFragment;
    private Fragment magazineFragment;

    private ImageView[] itemIcons = null;

    private ImageView[] itemTexts = null;

    private RelativeLayout slideLeftLayout; // 侧边栏
    private MySlidingMenu mMenu;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;

    /**
     * True while the delete bar replaces the title bar; onKeyDown then forwards back presses to
     * nListener instead of running the exit handling.
     */
    private boolean isMagazineDeleteState = false;

    private ImageView vChanelImage;

    private ImageView vSlideImage;

    private MyFrameLayout vHomeRightLayout;
    private ImageView vSetButton;
    private TextView vSetText;
    private ImageView vSearchImage;
    private TextView vSearchText;
    private ImageView vCannerImage;
    private TextView vCannerText;

    private ImageView vDownLoad;
    private ImageView vUserIconImage;
    private TextView vUserNameText;
    private LinearLayout vCommonTitleLayout;

    private LinearLayout vMagazineDeleteLayout;
    private ImageView vMagazineDeleteBackImage;
    private TextView vMagazineDeleteTitleText;
    private ImageView vMagazineDeleteImage;
    private TextView vDownLoadText;

    /**
     * Guards for the slide animations. isMovingDown starts as true because the right area starts
     * at y 0, so a first scrollDown does nothing unless the ListView tag forces it.
     */
    private boolean isMovingDown = true;
    private boolean isMovingUp;
    private ChannelInfoUtil mChannelInfoUtil;
    /**
     * country is the locale country captured in onCreate, and newcountry follows switchLanguage; a
     * mismatch in onResume restarts the activity.
     */
    private String country = "";

    private String newcountry = "";
    /**
     * Saved in onStop under mainstatus/channelInfo; showYohoFragment resets it to 0.
     */
    private int currentPosition = 0;
    private ChannelInfo mCurChannelInfo;

    private boolean isExit = false;
    /**
     * Set by the first back press and cleared by a timer 2000 ms later; a second back press inside
     * that window exits.
     */
    private boolean isFinish = false;
    /**
     * Filled from the loginback extra of a request-code-1 result; a value of 1 makes the next
     * onResume open the menu once.
     */
    private int back = 0;

    private PopupWindow popWindow;
    private View popWindwoView;
    private LinearLayout popOK;
    /**
     * The selected magazine count as text, set by onActivityToFrag; the delete icon acts only when
     * this is non-null and not "0".
     */
    private String MagazineCount;
    private UpdateVersionInfo saveUpdateVersionInfo;
    private GetUpdateInfoTask getUpdateInfoTask;
    private RulesFragment fragmentRules;
    private MyBroadcastReceiver shareReceiver;
    private SharedPreferences pushStatePreferences;
    private ImageView vBottomLayout;
    private ObjectAnimator mAnim;
    /**
     * The measured natural height of slideLeftLayout. It is the slide distance for the right area
     * and the height of the bottom image.
     */
    private int navigationHeight;
    private ChangeNavigationListener navigationListener;
    private ShareUtil shareUtil;
    /**
     * True after endNavigation has slid the right area up, false after startNavigation has brought
     * it back.
     */
    private boolean topStatus;
    /**
     * 1 for CN, 0 for TW and 2 for any other country; set in onCreate and recomputed in onResume.
     */
    private int isChinaLanguage;
    /**
     * Set once the user clicks download or autoDownLoad runs; it enables the mobile-network stop
     * rule in the receiver.
     */
    private boolean isFristNetListener;
    /**
     * True only after the user accepted downloading without Wi-Fi in the dialog; it exempts a
     * running download from the mobile stop rule.
     */
    private boolean isThreeG;
    private MyHandler handler;
    private DataSetSupervioer dataSetChangeListener;
    /**
     * Set by the fragment through oninit; the delete bar's icons and the back key in delete mode
     * forward to it.
     */
    private OnMagazineMineListener nListener;
    private RelativeLayout vRightAreaLayout;

    /**
     * Hands the main sliding-menu layout id to NoActionBarBaseActivity.
     */
    public SlideMenuActivity() {
        super(R.layout.activity_main_slidingmenu);
    }

    /**
     * Work before super.onCreate prepares fields that the view and init hooks use, such as
     * navigationListener, shareUtil, mChannelInfoUtil and country, which initPopupWindow reads.
     * Work after it uses vDownLoadText, slideLeftLayout and vRightAreaLayout, so these must be
     * bound by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before showYohoFragment passes navigationListener to the fragment, or the
        // fragment would receive null.
        initListener();
        MetricsUtil.getCurrentWindowMetrics(this);
        isThreeG = false;
        isFristNetListener = false; // 第一次点击下载时，遇到网络情况
        initImageLoad();
        shareUtil = new ShareUtil(this);
        shareUtil.initShareSDK(); // 初始化sharesdk
        mChannelInfoUtil = new ChannelInfoUtil(this);
        // Both fields start equal, so onResume does not restart the activity unless switchLanguage
        // later changes newcountry.
        country = getResources().getConfiguration().locale.getCountry();
        newcountry = getResources().getConfiguration().locale.getCountry();
        YohoBoyApplcation.NOW_LANGUAGE = newcountry;
        if (newcountry.equals("CN")) {
            isChinaLanguage = 1;
        } else if (newcountry.equals("TW")) {
            isChinaLanguage = 0;
        } else {
            isChinaLanguage = 2;
        }
        // 初始化百度推送
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
        // A launch marked firstIn checks for an update once and wipes the saved channel position
        // in mainstatus.
        if (getIntent().getBooleanExtra("firstIn", false)) {
            getUpdateInfoTask = new GetUpdateInfoTask();
            getUpdateInfoTask.execute();
            SharedPreferences prefrences = getSharedPreferences("mainstatus", MODE_PRIVATE);
            prefrences.edit().clear().commit();
        }

        YohoBoyApplcation.isrunning = true;
        // Any download still running from before is stopped at start, so the label logic below
        // begins from idle text.
        if (isServiceActive("cn.prirator.yohogirl.service.DownLoadingService")) {
            Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
            stopService(intent);
        }

        super.onCreate(savedInstanceState);
        // Picks the first label text from LAST_LANGUAGE and NOW_LANGUAGE: when == holds, finish is
        // shown; when they differ and either one is CN, off_download; other differences show
        // finish; with no previous value, off_download.
        if (YohoBoyApplcation.LAST_LANGUAGE != null) {
            if (YohoBoyApplcation.LAST_LANGUAGE == YohoBoyApplcation.NOW_LANGUAGE) { // 最上面的两个是相同的
                vDownLoadText.setVisibility(View.VISIBLE);
                vDownLoadText.setText(R.string.finish);// 最上面的两个是不同国家设置的，但下面两个都是大陆设置的，显示“关闭下载”
            } else if (YohoBoyApplcation.LAST_LANGUAGE.equals("CN") || YohoBoyApplcation.NOW_LANGUAGE.equals("CN")) {
                vDownLoadText.setText(getResources().getString(R.string.off_download));
            } else { // 显示完成
                vDownLoadText.setVisibility(View.VISIBLE);
                vDownLoadText.setText(R.string.finish);
            }
        } else {
            vDownLoadText.setText(getResources().getString(R.string.off_download));
        }

        // Measured before layout, so it reflects the menu layout's natural height rather than a
        // laid-out size.
        navigationHeight = getNavigationHeight(slideLeftLayout);
        int statusBarHeight = getStatusHeight(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vRightAreaLayout.getLayoutParams();
        // The right area is made taller than the screen so it still reaches the window bottom
        // after endNavigation moves it to y = -navigationHeight. Example: screen 1920, navigation
        // 150 and status bar 75 give a height of 1995; shifted to -150, its bottom lands at 1845,
        // which is 1920 - 75.
        params.height = (int) MetricsUtil.CURRENT_SCREEN_HEIGHT + navigationHeight - statusBarHeight;
        vRightAreaLayout.setLayoutParams(params);
        // The bottom image spans the full screen width, is navigationHeight tall and sits on the
        // parent's bottom edge.
        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsBottom.width = (int) MetricsUtil.CURRENT_SCREEN_WIDTH;
        paramsBottom.height = navigationHeight;
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        vBottomLayout.setLayoutParams(paramsBottom);
        // Starts at y 0 with a null ListView, so the end callback only clears topStatus and shows
        // the bottom image.
        startNavigation(null);

    }

    @Override
    protected void onResume() {
        // 获取用户信息
        final UserInfo info = ConfigManager.getUserInfo(getApplicationContext());
        // A full profile needs a login plus a non-empty avatar and nickname; otherwise the default
        // avatar is shown with a logging-in or login prompt, depending on
        // YohoBoyApplcation.isLogining.
        if (isLogin() && info != null && info.getAvatar() != null && !"".equals(info.getAvatar()) && info.getUserNickname() != null && !"".equals(info.getUserNickname())) {
            getLoginInfo();
        } else {
            ((ImageView) mMenu.findViewById(R.id.home_user_icon_image)).setImageResource(R.drawable.tx);
            if (YohoBoyApplcation.isLogining) {
                ((TextView) mMenu.findViewById(R.id.home_user_name_text)).setText(getResources().getString(R.string.comment_logining));
            } else {
                ((TextView) mMenu.findViewById(R.id.home_user_name_text)).setText(getResources().getString(R.string.comment_login_btn));
            }
        }
        // A difference means the language changed while this instance was alive, so a fresh
        // instance is started and this one finishes.
        if (!country.equals(newcountry)) { // 切换语言
            Intent intent = new Intent(this, SlideMenuActivity.class);
            // The list is attached only when entry 1 already has sub-channels; this check needs
            // the list to hold at least two entries.
            if (mMainChannelList.get(1).getSubChannelList() != null && mMainChannelList.get(1).getSubChannelList().size() > 0) {
                intent.putExtra("cahnnelinfolist", (Serializable) mMainChannelList);
            }
            startActivity(intent);
            finish();
        } else {
            // Same country: the language is applied and saved again, which keeps the resource
            // configuration and the stored tag in line each time the screen returns.
            switchLanguage(country);
            if (country.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                saveLanguage("zh-Hans");
            } else if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                saveLanguage("zh-Hant");
            } else if (country.equals(Locale.ENGLISH.getCountry())) {
                saveLanguage("en");
            }
            if (country.endsWith("CN")) {
                isChinaLanguage = 1;
            } else if (country.endsWith("TW")) {
                isChinaLanguage = 0;
            } else {
                isChinaLanguage = 2;
            }
            showYohoFragment();
        }

        // back comes from a login result; it is cleared before the menu opens so this happens only
        // once.
        if (back == 1) {
            back = 0;
            System.out.println("DISSMENU:371");
            mMenu.openMenu();
        }
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents with a non-empty extra_from replace the current intent; any other new
        // intent leaves getIntent() unchanged.
        if (intent.getStringExtra("extra_from") != null && !intent.getStringExtra("extra_from").isEmpty()) {
            setIntent(intent);
            jumpToMagazinePage();
        }
    }

    /**
     * 界面跳转到指定的类别和文章。
     */
    private void jumpToMagazinePage() {
        // Needs the home fragment to exist. extra_from is removed once read, so a later
        // showYohoFragment or new intent does not open the same magazine again.
        if (homePageFragment != null && getIntent().getStringExtra("extra_from") != null && !getIntent().getStringExtra("extra_from").isEmpty()) {
            String mid = getIntent().getStringExtra("extra_from");
            getIntent().removeExtra("extra_from");
            homePageFragment.setMagazineId(mid);
            homePageFragment.jumpToMagazinePage();
        }
    }

    @Override
    protected void init() {
        // Order matters here: handler is created before isFirstJoin, whose timer sends to it, and
        // mMainChannelList is loaded before the channel task merges into it.
        autoDownLoader();

        getLoginInfo();
        setMenuListener();
        handler = new MyHandler();
        mMainChannelList = mChannelInfoUtil.getMainChannelInfo(); // 获得频道主数据
        // When zine_update is 0, the default, the saved magazine string goes with the saved update
        // time; otherwise an empty string is sent.
        if (getZineUpdate() == 0) {
            new GetChannelListTask().execute(getSaveUpdateTime(), getMagazineString());
        } else {
            new GetChannelListTask().execute(getSaveUpdateTime(), "");
        }
        // 广播Receiver,跟其他Activity共享
        shareReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("share_dialog");
        filter.addAction("chang_language");
        filter.addAction("push_reg");
        filter.addAction("flush_download_count");
        filter.addAction(LOGIN_SUCCESS_ACTION);
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(shareReceiver, filter);
        isFirstJoin();

    }

    /**
     * Replaces the listeners that initMenuView set on the search, scanner and settings texts,
     * since a View keeps only its last OnClickListener. Request code 1 (login, settings, scanner)
     * and request code 2 (search) choose the branch in onActivityResult.
     */
    private void setMenuListener() {
        // 侧边栏中,抽屉样式点击事件
        vChanelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the home fragment's list to the top, or does nothing before the fragment
                // exists.
                exitByTWOClick();
            }
        });

        // 侧边栏中,切换样式点击事件
        vSlideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SlideMenuActivity.this, "LeftMenu");
                System.out.println("DISSMENU:451");
                mMenu.toggle();
            }
        });

        // 侧边栏中 , 登录按钮
        vUserIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserInfo info = ConfigManager.getUserInfo(getApplicationContext());
                // Same full-profile test as onResume: a missing login, avatar or nickname opens
                // the login screen, and a complete profile offers logout instead.
                if (!isLogin() || info == null || info.getAvatar() == null || "".equals(info.getAvatar()) || info.getUserNickname() == null || "".equals(info.getUserNickname())) {
                    Intent intent = new Intent();
                    intent.setClass(SlideMenuActivity.this, CommentLoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    showLogoutDialog();
                }
            }
        });

        // 侧边栏中 , 点击设置
        vSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SlideMenuActivity.this, "Setting");
                Intent intent = new Intent();
                intent.setClass(SlideMenuActivity.this, SettingActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        vSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SlideMenuActivity.this, "Setting");
                Intent intent = new Intent();
                intent.setClass(SlideMenuActivity.this, SettingActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // 侧边栏中,搜索
        vSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索页面
                MobclickAgent.onEvent(SlideMenuActivity.this, "Search");
                Intent intent = new Intent();
                intent.setClass(SlideMenuActivity.this, SearchActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        // 侧边栏中,搜索
        vSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索页面
                MobclickAgent.onEvent(SlideMenuActivity.this, "Search");
                Intent intent = new Intent();
                intent.setClass(SlideMenuActivity.this, SearchActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        // 侧边栏中,扫描
        vCannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫描页面
                MobclickAgent.onEvent(SlideMenuActivity.this, "QRCode");
                Intent intent = new Intent();
                intent.setClass(SlideMenuActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, 1);
            }
        });

        // 侧边栏中,扫描
        vCannerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫描页面
                MobclickAgent.onEvent(SlideMenuActivity.this, "QRCode");
                Intent intent = new Intent();
                intent.setClass(SlideMenuActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, 1);
            }
        });

        // Icon and label each get their own DownLoadListener; the listener holds no state of its
        // own, so both behave the same.
        vDownLoad.setOnClickListener(new DownLoadListener());
        vDownLoadText.setOnClickListener(new DownLoadListener());
    }

    /**
     * 查找View
     */
    @Override
    protected void findViews() {
        // The layout views are bound first, and mMenu before initMenuView and setTitleView,
        // because both look up their views inside it.
        slideLeftLayout = (RelativeLayout) findView(R.id.slide_left_layout);
        vRightAreaLayout = (RelativeLayout) findView(R.id.home_right_layout);
        vBottomLayout = (ImageView) findView(R.id.slide_right_bottom_layout);
        mMenu = (MySlidingMenu) findView(R.id.id_menu);
        // This activity receives the menu's bottom-image callback in showImage.
        mMenu.setBottomImageShowListener(this);
        initMenuView();
        setTitleView();
        initPopupWindow();
    }

    private void initMenuView() {
        // 侧边栏中,抽屉样式
        vChanelImage = (ImageView) mMenu.findViewById(R.id.channelImg);
        vSlideImage = (ImageView) mMenu.findViewById(R.id.switchButton);
        vHomeRightLayout = (MyFrameLayout) mMenu.findViewById(R.id.slide_right_layout);
        vSetButton = (ImageView) mMenu.findViewById(R.id.home_set_image);
        vSetText = (TextView) mMenu.findViewById(R.id.home_set_text);
        vSearchImage = (ImageView) mMenu.findViewById(R.id.home_sarch_image);
        vSearchText = (TextView) mMenu.findViewById(R.id.home_sarch_text);
        vCannerImage = (ImageView) mMenu.findViewById(R.id.home_sancer_image);
        vCannerText = (TextView) mMenu.findViewById(R.id.home_sancer_text);

        // The activity's own onClick is empty; setMenuListener later replaces these with real
        // listeners.
        vSearchText.setOnClickListener(this);
        vCannerText.setOnClickListener(this);
        vSetText.setOnClickListener(this);
        vDownLoad = (ImageView) mMenu.findViewById(R.id.home_download_image);
        vDownLoadText = (TextView) mMenu.findViewById(R.id.home_download_text);
        vUserIconImage = (ImageView) mMenu.findViewById(R.id.home_user_icon_image);
        vUserNameText = (TextView) mMenu.findViewById(R.id.home_user_name_text);
        // The avatar size comes from dimension resources and is scaled once more by
        // setLayoutParams' density formula.
        setLayoutParams(vUserIconImage, (int) getResources().getDimension(R.dimen.homepage_user_image_width), (int) getResources()
                .getDimension(R.dimen.homepage_user_image_height));

    }

    private void initPopupWindow() {
        // 引导下载
        popWindwoView = LayoutInflater.from(this).inflate(R.layout.guide_popwindow, null);
        popOK = (LinearLayout) popWindwoView.findViewById(R.id.ll_tips);
        // The tip background depends on the country: the simplified and traditional Chinese
        // locales get their own images, and every other country gets the English one.
        if (country.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            popOK.setBackgroundResource(R.drawable.download_tip_zh);
        } else if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            popOK.setBackgroundResource(R.drawable.download_tip_hk);
        } else if (country.equals(Locale.ENGLISH.getCountry())) {
            popOK.setBackgroundResource(R.drawable.download_tip_en);
        } else {
            popOK.setBackgroundResource(R.drawable.download_tip_en);
        }
        popOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 让其消失
                System.out.println("DISSMISSS:615");
                popWindow.dismiss();
            }
        });

        // The size is a dimension resource times CURRENT_DENSITY / 160. Example: 200 at density
        // 320 gives 400 pixels.
        popWindow = new PopupWindow(popWindwoView, (int) (getResources().getDimension(R.dimen.homepage_guide_popwindow_width) * MetricsUtil.CURRENT_DENSITY / 160),
                (int) (getResources().getDimension(R.dimen.homepage_guide_popwindow_height) * MetricsUtil.CURRENT_DENSITY / 160));
        // Focusable, so the popup takes key input, while taps outside do not close it; the tip
        // itself, the back key or the five-second timer close it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent)); // 要为popwindow设置一个背景才有效

        popWindow.update();
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListeners() {
        // 主界面
        vHomeRightLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so touches on the right area are never consumed here and go on to
                // the views that handle them.
                return false;
            }
        });

    }

    /**
     * 第一次进入首页，打开侧边栏并显示下载提示。
     */
    private void isFirstJoin() {
        SharedPreferences sharedPreferences = getSharedPreferences("file_subfirstJoin", Context.MODE_PRIVATE);
        // The mainFrameFirst flag is written before the menu opens, so the tip appears only on the
        // first visit ever, not on every launch.
        if (!sharedPreferences.getBoolean("mainFrameFirst", false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("mainFrameFirst", true);
            editor.commit();
            mMenu.openMenu();
            Handler mHHandler = new Handler();
            Runnable myRunnable = null;
            myRunnable = new Runnable() {
                public void run() {
                    showPopupWindow();

                }
            };
            // The 500 ms delay gives the opening menu time to place vDownLoad before the popup is
            // anchored to it.
            mHHandler.postDelayed(myRunnable, 500);
        }

    }

    /**
     * 第一次进入首页，显示下载提示PopupWindow，提示五秒后关闭
     */
    private void showPopupWindow() {
        int[] location = new int[2];
        // If the popup is already showing, this call closes it instead; in both cases the
        // five-second timer is armed.
        if (!popWindow.isShowing()) {
            vDownLoad.getLocationOnScreen(location);
            // Offsets use the same density formula as the size: dimension * CURRENT_DENSITY / 160.
            popWindow.showAsDropDown(vDownLoad, (int) (getResources().getDimension(R.dimen.homepage_guide_popwindow_xoff) * MetricsUtil.CURRENT_DENSITY / 160),
                    (int) (getResources().getDimension(R.dimen.homepage_guide_popwindow_yoff) * MetricsUtil.CURRENT_DENSITY / 160));
        } else {
            popWindow.dismiss();
        }
        // 开启弹出时间
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 5000);
    }

    /**
     * 当Activity暂停时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Saves the current channel position every time the screen stops; a firstIn launch clears
        // this file in onCreate.
        SharedPreferences prefrences = getSharedPreferences("mainstatus", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefrences.edit();
        editor.putInt("channelInfo", currentPosition);
        editor.commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in init is removed here, and the download service is stopped, so
        // downloads end with this screen.
        unregisterReceiver(shareReceiver);
        Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
        stopService(intent);
        super.onDestroy();
    }

    // 获取版本号
    public String getVersionCode(Context context) {
        // Returns the package's versionName, or "0" when the package lookup fails.
        String versionCode = "0";
        try {
            versionCode = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 设置用户登录后显示信息
     */
    private void getLoginInfo() {
        // The platform icon and name are used when both are non-empty; otherwise the account
        // avatar and nickname. If the cached view fields are still null, the views are looked up
        // in mMenu, so the method also works before initMenuView has run.
        UserInfo info = ConfigManager.getUserInfo(getApplicationContext());
        String platIcon = UserInfoOperateUtil.getPlatformUserIcon(getApplicationContext());
        String platName = UserInfoOperateUtil.getPlatformUserName(getApplicationContext());
        // Not logged in, or avatar or nickname missing: the menu is left unchanged here; onResume
        // is where the default avatar is restored.
        if (!isLogin() || info == null || info.getAvatar() == null || info.getUserNickname() == null) {

        } else {
            if (vUserIconImage != null && vUserNameText != null) {
                if (platIcon != null && !"".equals(platIcon) && platName != null && !"".equals(platName)) {
                    mImageLoader.displayImage(platIcon, vUserIconImage, mOptions);
                    vUserNameText.setText(platName);
                } else {
                    mImageLoader.displayImage(info.getAvatar(), vUserIconImage, mOptions);
                    vUserNameText.setText(info.getUserNickname());
                }
            } else {
                if (platIcon != null && !"".equals(platIcon) && platName != null && !"".equals(platName)) {
                    mImageLoader.displayImage(platIcon, (ImageView) mMenu.findViewById(R.id.home_user_icon_image), mOptions);
                    ((TextView) mMenu.findViewById(R.id.home_user_name_text)).setText(platName);
                } else {
                    mImageLoader.displayImage(info.getAvatar(), (ImageView) mMenu.findViewById(R.id.home_user_icon_image), mOptions);
                    ((TextView) mMenu.findViewById(R.id.home_user_name_text)).setText(info.getUserNickname());
                }
            }
        }

    }

    /**
     * 标题栏设置。
     */
    private void setTitleView() {
        // The numbers passed here are design sizes that setLayoutParams turns into pixels; the
        // delete-bar title is shifted left by 30 through MetricsUtil.setMargins.
        vCommonTitleLayout = (LinearLayout) mMenu.findViewById(R.id.ll_main_actionbar_forward);
        setLayoutParams(vCommonTitleLayout, 2000, 150);
        vSlideImage = (ImageView) mMenu.findViewById(R.id.switchButton);
        setLayoutParams(vSlideImage, 100, 75);
        vMagazineDeleteLayout = (LinearLayout) mMenu.findViewById(R.id.rl_main_actionbar_backword);
        vMagazineDeleteBackImage = (ImageView) mMenu.findViewById(R.id.main_actionbar_back_icon);
        vMagazineDeleteTitleText = (TextView) mMenu.findViewById(R.id.main_actionbar_title);
        vMagazineDeleteImage = (ImageView) mMenu.findViewById(R.id.main_actionbar_delect_icon);

        vMagazineDeleteTitleText.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_content_textview_contentname_textsize)));
        setLayoutParams(vMagazineDeleteLayout, 2000, 150);
        setLayoutParams(vMagazineDeleteBackImage, 105, 105);
        setLayoutParams(vMagazineDeleteImage, 138, 138);
        MetricsUtil.setMargins(vMagazineDeleteTitleText, -30, 0, 0, 0);

        vMagazineDeleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A delete is forwarded only when a count was reported and it is not "0", so the
                // gray icon shown for zero does nothing.
                if (!"0".equals(MagazineCount) && MagazineCount != null) {
                    nListener.onDeleteZineM();
                }
            }
        });

        vMagazineDeleteBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back arrow on the delete bar reports key code 0 to the fragment, while the
                // hardware back key forwards KEYCODE_BACK.
                nListener.onMineKeyDown(0);
            }
        });
        // The title bar starts in normal mode, with the delete bar hidden.
        setDelectIconIsShow(false);

    }

    public void showYohoFragment() {
        // Runs on every resume with an unchanged language, so it must tolerate repeat calls: the
        // fragment is created and added once, and later calls only show it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        currentPosition = 0;
        if (homePageFragment != null) {
            fragmentTransaction.show(homePageFragment);
        } else {
            homePageFragment = new HomePageFragmentNew();
            // The fragment gets the scroll listener, the sliding menu and the title height, which
            // it needs to trigger startNavigation and endNavigation and to work with the menu.
            homePageFragment.setNavigationListener(navigationListener);
            homePageFragment.setMenu(mMenu);
            homePageFragment.setTitleHeight(navigationHeight);
            Bundle argsHomePage = new Bundle();
            argsHomePage.putSerializable("channelInfo", mCurChannelInfo);
            homePageFragment.setArguments(argsHomePage);
            fragmentTransaction.add(R.id.slide_right_layout, homePageFragment);
            // A notification launch carries extra_from; the id is handed to the fragment and
            // removed from the intent so it is handled only once.
            if (getIntent().getStringExtra("extra_from") != null && !getIntent().getStringExtra("extra_from").isEmpty()) {
                setIntent(getIntent());
                homePageFragment.isFromNotification = true;
                String mid = getIntent().getStringExtra("extra_from");
                getIntent().removeExtra("extra_from");
                homePageFragment.setMagazineId(mid);
            }
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // unlike commit.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initImageLoad() {
        mImageLoader = ImageLoader.getInstance();
        // The default avatar tx is shown while loading, for empty URIs and on failure; images are
        // cached both in memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tx).showImageForEmptyUri(R.drawable.tx)
                .showImageOnFail(R.drawable.tx).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).build();
    }

    /**
     * 是否登录
     * 
     * @return
     */
    private boolean isLogin() {
        // Counts as logged in unless both stores hold only their bare markers: platform info equal
        // to "=#" or "=", and user info equal to "=". Example: platform "=" and user "=" give
        // false; any other user value gives true.
        return !(UserInfoOperateUtil.getPlatformUserInfo(getApplicationContext()).equals("=#") || UserInfoOperateUtil.getPlatformUserInfo(getApplicationContext()).equals("="))
                || !UserInfoOperateUtil.getUserInfo(getApplicationContext()).equals("=");
    }

    /**
     * 显示注销对话框
     */
    private void showLogoutDialog() {
        // Only the button whose text equals setting_submit logs out; other button texts do nothing
        // here.
        LoginOutDialog loginOutDialog = new LoginOutDialog(this, R.style.CommentCopyDialog, new LoginOutDialog.LoginOutDialogListener() {

            @Override
            public void RefreshLoginOut(String clickBtn) {
                if (clickBtn.equals(getResources().getString(R.string.setting_submit))) {
                    MobclickAgent.onEvent(SlideMenuActivity.this, "Logout");
                    LoginOut();
                }
            }
        });
        loginOutDialog.show();
    }

    /**
     * 注销
     */
    private void LoginOut() {
        // Every ShareSDK platform drops its account before the local records are cleared; the menu
        // then shows the default avatar and the login prompt.
        Platform plat[] = ShareSDK.getPlatformList();
        for (int i = 0; i < plat.length; i++) {
            plat[i].removeAccount();
        }
        UserInfoOperateUtil.delPlatformUserInfo(this);
        ConfigManager.clearUser(this);
        vUserIconImage.setImageResource(R.drawable.tx);
        vUserNameText.setText(getResources().getString(R.string.comment_login_btn));
    }

    /**
     * 首次进入下载线程。只有wifi下可以下载 图片。
     */
    public void autoDownLoad() {
        // Arms the mobile-stop rule even when no download starts; the service starts only on
        // Wi-Fi.
        System.out.println("DownLoad:autoDownLoad");
        isFristNetListener = true;
        if (NetworkUtils.isWifiConnected(this)) {
            Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
            System.out.println("startService:autoDownLoad");
            startService(intent);
        }
    }

    private void autoDownLoader() {
        // Auto download runs only when the stored pushAutoDownload value is "1" (the default is
        // "0"), and then 5000 ms after init.
        pushStatePreferences = getSharedPreferences(ConfigManager.pushStatePrefrenceString, Context.MODE_PRIVATE);
        if (pushStatePreferences.getString(ConfigManager.pushAutoDownload, "0").equals("1")) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    autoDownLoad();
                }
            }, 5000);
        }

    }

    /**
     * 获得保存在本地的杂志更新时间。
     */
    private String getSaveUpdateTime() {
        // An empty string when nothing was saved yet; sent as params[0] of the channel task.
        return getSharedPreferences("mapNewUpdateTime", Context.MODE_PRIVATE).getString("lastMapUpdate", "");
    }

    /**
     * 获得保存在本地的杂志是否更新。
     */
    private String getMagazineString() {
        // Written by the channel task from the magazine journal string of the sixth channel.
        return getSharedPreferences("magazineNewString", Context.MODE_PRIVATE).getString("lastMagazineString", "");
    }

    private void exitByTWOClick() {
        if (homePageFragment != null) {
            homePageFragment.pullListToTop();
        }
    }

    /**
     * 切换语言。
     * 
     * @param local
     */
    public void switchLanguage(String local) {

        // Maps a country code to a locale and stores the matching tag: simplified Chinese to
        // zh-Hans, traditional Chinese to zh-Hant, the English locale to en. Any other code leaves
        // config.locale and newcountry as they were, but the configuration is still applied again.
        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if (local.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
            newcountry = Locale.SIMPLIFIED_CHINESE.getCountry(); // 简体中文
            saveLanguage("zh-Hans");
        } else if (local.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文
            newcountry = Locale.TRADITIONAL_CHINESE.getCountry(); // 繁体中文
            saveLanguage("zh-Hant");
        } else if (local.equals(Locale.ENGLISH.getCountry())) {
            config.locale = Locale.ENGLISH; // 英文
            newcountry = Locale.ENGLISH.getCountry(); // 英文
            saveLanguage("en");
        }
        // updateConfiguration changes the resources in place; onConfigurationChanged is then
        // called by hand because no system configuration change took place.
        resources.updateConfiguration(config, dm);
        onConfigurationChanged(resources.getConfiguration());

    }

    private void saveLanguage(String time) {
        // The parameter carries a language tag such as zh-Hans. It is stored under
        // yohoboyLanguage, which getLanguage reads back, and is also passed to a YohoBoyApplcation
        // instance.
        SharedPreferences settings = getSharedPreferences("shared_file_sub", MODE_PRIVATE); // 将设置参数保存到本地
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("yohoboyLanguage", time);
        editor.commit(); // 提交，完成保存。

        YohoBoyApplcation app = new YohoBoyApplcation(); // 初始化应用语言
        app.setAppLanguage(time);
        app.setAppLocale(time);
    }

    /**
     * 保存杂志需要更新的标记。
     */
    @SuppressWarnings("unused")
    private void saveMapUpdate(int hasUpdate) {
        // Stores map_update in shared_file_sub; getMapUpdate reads it back with a default of 0.
        SharedPreferences settings = getSharedPreferences("shared_file_sub", MODE_PRIVATE); // 将设置参数保存到本地
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("map_update", hasUpdate);
        editor.commit(); // 提交，完成保存。
    }

    /**
     * 获得杂志是否需要更新的标记。
     */
    @SuppressWarnings("unused")
    private int getMapUpdate() {
        return getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE).getInt("map_update", 0);
    }

    /**
     * 保存是否需要更新的标记。
     */
    private void saveZineUpdate(int hasUpdate) {
        // zine_update is read by init to decide whether the saved magazine string goes with the
        // channel request.
        SharedPreferences settings = getSharedPreferences("shared_file_sub", MODE_PRIVATE); // 将设置参数保存到本地
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("zine_update", hasUpdate);
        editor.commit(); // 提交，完成保存。
    }

    /**
     * 获得是否需要更新的标记。
     */
    private int getZineUpdate() {
        return getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE).getInt("zine_update", 0);
    }

    /**
     * 设置删除按钮是否显示以及在选择杂时候出现的不同情况。
     * 
     * @param id
     */
    private void setBarTitleText(int id) {
        // -1 hides the delete bar; any other count is formatted into magazines_selected with
        // String.format and shows the bar, with a gray icon for 0. Example: 3 gives the normal
        // icon and the formatted text for 3.
        if (id == -1) { // 第一次创建杂志时限定条件为-1
            setDelectIconIsShow(false);
        } else {
            String data = getResources().getString(R.string.magazines_selected);
            data = String.format(data, id);
            vMagazineDeleteTitleText.setText(data);
            setDelectIconIsShow(true);
            if (id == 0) { // 0时为灰色
                vMagazineDeleteImage.setImageResource(R.drawable.magazine_action_delect_icon_large_gray);
            } else {
                vMagazineDeleteImage.setImageResource(R.drawable.magazine_action_delect_icon_large);
            }
        }
    }

    /**
     * 设置图标是否显示。
     * 
     * @param isShow
     */
    private void setDelectIconIsShow(Boolean isShow) {
        // Switches between the two title bars and tells the home fragment to hide or show its
        // navigation; isMagazineDeleteState is updated alongside so onKeyDown forwards back
        // presses correctly.
        if (isShow) {
            if (homePageFragment != null) {
                homePageFragment.disMissNavigation();
            }
            vCommonTitleLayout.setVisibility(View.GONE);
            vMagazineDeleteLayout.setVisibility(View.VISIBLE);
            isMagazineDeleteState = true;
        } else {
            if (homePageFragment != null) {
                homePageFragment.showNavigation();
                // Leaving delete mode also tells the fragment that its mine view changed.
                homePageFragment.setMineFragmentChanged();
            }
            vCommonTitleLayout.setVisibility(View.VISIBLE);
            vMagazineDeleteLayout.setVisibility(View.GONE);
            isMagazineDeleteState = false;
        }
    }

    /**
     * 固定图片的大小。
     * 
     * @param width
     * @param height
     * @param view
     */
    private void setLayoutParams(View view, int width, int height) {
        // The design size goes through MetricsUtil's width and height scaling, then is multiplied
        // by CURRENT_DENSITY / 160. Example: a scaled width of 100 at density 480 gives 300
        // pixels. The view must already have layout params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160);
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 判断service是否正在运行
     * 
     * @param serviceName
     * @return
     */
    public boolean isServiceActive(String serviceName) {
        List<ActivityManager.RunningServiceInfo> mServiceList;
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, so a match beyond that count is reported
        // as not running.
        mServiceList = myManager.getRunningServices(30);
        return MusicServiceIsStart(mServiceList, serviceName);
    }

    private boolean MusicServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
        // A linear scan comparing full class names; it stops at the first match and returns false
        // for an empty list.
        boolean isStarted = false;
        for (int i = 0; i < mServiceList.size(); i++) {
            if (className.equals(mServiceList.get(i).service.getClassName())) {
                isStarted = true;
                break;
            }
        }
        return isStarted;
    }

    private void exitByTWOBack() {
        // First press: the exit_two_click hint through FileUtil.t and a 2000 ms window. A second
        // press inside the window stops downloads, marks magazine threads as paused, finishes and
        // ends the process with System.exit(0).
        if (!isFinish) {
            FileUtil.t(this, R.string.exit_two_click);
            isFinish = true;
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                public void run() {
                    isFinish = false;
                }
            }, 2000);
        } else {
            Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
            stopService(intent);

            // MagazineManager is given a context before its threads are marked as paused.
            MagazineManager.getInstance().setContext(mContext);
            MagazineManager.getInstance().updateThreadStatusToPaused();

            finish();
            System.exit(0);
        }

    }

    public void hideFragments(FragmentTransaction ft) {
        // Only hides fragments on the given transaction, skipping null ones; the caller must
        // commit it.
        if (homePageFragment != null) {
            ft.hide(homePageFragment);
        }
        if (videoFragment != null) {
            ft.hide(videoFragment);
        }
        if (fashionFragment != null) {
            ft.hide(fashionFragment);
        }
        if (sportsFragment != null) {
            ft.hide(sportsFragment);
        }
        if (lifestyleFragment != null) {
            ft.hide(lifestyleFragment);
        }
        if (mapFragment != null) {
            ft.hide(mapFragment);
        }
        if (magazineFragment != null) {
            ft.hide(magazineFragment);
        }
    }

    public void setDataSetChangeListener(DataSetSupervioer dataSetChangeListener) {
        this.dataSetChangeListener = dataSetChangeListener;
    }

    @SuppressWarnings("unused")
    public void notifyDataSetChange(int type) {
        // Does nothing until a listener has been set.
        if (dataSetChangeListener != null) {
            dataSetChangeListener.onChange(type);
        }
    }

    /**
     * Empty; the texts that receive this in initMenuView get replacement listeners in
     * setMenuListener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMineKeyDown(int keyCode) {

    }

    @Override
    public void onCancel(Platform palt, int action) {
        // Each ShareSDK callback is packed into a Message: arg1 is 3 for cancel, 1 for complete
        // and 2 for error, arg2 is the action and obj the platform. UIHandler gets this activity
        // as callback, so handleMessage builds the message text.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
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
        // Builds "name completed at action", "name caught error at action" or "name canceled at
        // action" from the arg1 code. Example: arg1 2 on a platform named P gives "P caught error
        // at" plus the action text. The method always returns false.
        Platform plat = (Platform) msg.obj;
        String text = shareUtil.actionToString(msg.arg2);
        switch (msg.arg1) {
        case 1: {
            text = new StringBuilder(String.valueOf(plat.getName())).append(" completed at ").append(text).toString();

        }
            break;
        case 2: {
            text = new StringBuilder(String.valueOf(plat.getName())).append(" caught error at ").append(text).toString();

        }
            break;
        case 3: {
            text = new StringBuilder(String.valueOf(plat.getName())).append(" canceled at ").append(text).toString();

        }
            break;
        }
        if (text != null) {
            FileUtil.t(this, text);
        }
        return false;
    }

    @Override
    public void onArticleSelected() {
    }

    @Override
    public void onDeleteZineM() {

    }

    @Override
    public void onActivityToFrag(int count) {
        // Shows the delete bar first, then lets setBarTitleText pick the text and icon; a count of
        // -1 hides the bar again at once. The count is also kept as text for the delete-icon
        // check.
        setDelectIconIsShow(true);
        setBarTitleText(count);
        MagazineCount = new StringBuilder(String.valueOf(count)).toString();
    }

    @Override
    public void oninit(OnMagazineMineListener listener) {
        // The fragment registers itself here; until then, back presses in delete mode fall through
        // to the exit handling.
        nListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the fragment in delete mode and to the two-press exit otherwise, and both
        // return false; other keys get the default handling.
        boolean result = false;
        if (nListener != null && isMagazineDeleteState && keyCode == KeyEvent.KEYCODE_BACK) {
            nListener.onMineKeyDown(keyCode);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) { // 按两次退出程序
            exitByTWOBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void noWifiChooseChange(boolean choose) {
        // Yes approves mobile downloading (isThreeG) and starts the service with the label at 0%;
        // no clears the approval and starts nothing.
        if (choose) {
            isThreeG = true;
            Intent intent = new Intent(SlideMenuActivity.this, DownLoadingService.class);
            System.out.println("startService:noWifiChooseChange");
            startService(intent);
            vDownLoadText.setText("0%");
            vDownLoadText.setVisibility(View.VISIBLE);
        } else {
            isThreeG = false;
        }

    }

    /**
     * 界面右测要闭合时调用此方法
     */
    @Override
    public void setOnSubChanelClickListener() {
        // Callback from VideosFragment.SubChanelClick; it closes the side menu.
        System.out.println("DISSMENU:2150");
        mMenu.closeMenu();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers login, settings and scanner. Only a RESULT_OK reply with both
        // avater and name updates the menu, while loginback (default 0) is kept for onResume.
        // Request code 2 (search) closes the menu whatever the result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String avater = data.getStringExtra("avater");
                String name = data.getStringExtra("name");
                back = data.getIntExtra("loginback", 0);
                if (avater != null && name != null) {
                    mImageLoader.displayImage(avater, vUserIconImage, mOptions); // 刷新界面
                    vUserNameText.setText(name);
                }
            }
        } else if (requestCode == 2) {
            mMenu.closeMenu();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Given to HomePageFragmentNew; scrolling its list calls scrollUp to slide the right area away
     * by navigationHeight and scrollDown to bring it back.
     */
    public interface ChangeNavigationListener {
        public void scrollUp(ListView lv);

        public void scrollDown(ListView lv);
    }

    /**
     * The MySlidingMenu bottom-image callback; nothing is done here.
     */
    @Override
    public void showImage(boolean isShow) {

    }

    private void initListener() {
        // The two flags let each direction run once until the other direction runs. The ListView
        // is disabled during the 100 ms slide and re-enabled in the animator's end callback.
        navigationListener = new ChangeNavigationListener() {

            @Override
            public void scrollUp(final ListView lv) {
                if (!isMovingUp) {
                    isMovingUp = true;
                    isMovingDown = false;
                    if (lv != null) {
                        lv.setEnabled(false);
                    }

                    // The bottom image is hidden right away, and endNavigation keeps it hidden
                    // when it ends.
                    vBottomLayout.setVisibility(View.GONE);
                    endNavigation(lv);
                }
            }

            @Override
            public void scrollDown(final ListView lv) {
                String type = null;
                if (lv != null) {
                    type = (String) lv.getTag();
                }
                // type为isDown时，设置isMovingDown=false，强制执行一次下移动画
                if (type != null && "isDown".equals(type)) {
                    // The tag "isDown" forces the slide back even when the area is already marked
                    // as down.
                    isMovingDown = false;
                }
                if (!isMovingDown) {
                    isMovingUp = false;
                    isMovingDown = true;
                    if (lv != null) {
                        lv.setEnabled(false);
                    }

                    // The left layout, made invisible by endNavigation, is shown again before the
                    // slide starts.
                    slideLeftLayout.setVisibility(View.VISIBLE);
                    vBottomLayout.setVisibility(View.GONE);
                    startNavigation(lv);
                }
            }
        };
    }

    private int getNavigationHeight(View view) {
        // UNSPECIFIED specs make the result the view's wanted height, which is available before
        // any layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int mItemLayoutHeight = view.getMeasuredHeight();
        return mItemLayoutHeight;
    }

    public void initFont() {
        // Applies the font for any stored language other than zh-Hans, including the default "0"
        // when nothing was saved; mContext comes from the base class.
        if (!getLanguage().equals("zh-Hans")) {
            Typeface din_regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Futura-Md-BT.ttf");
            vCannerText.setTypeface(din_regular);
            vDownLoadText.setTypeface(din_regular);
            vSearchText.setTypeface(din_regular);
            vSetText.setTypeface(din_regular);
            vUserNameText.setTypeface(din_regular);
        }
    }

    /**
     * 获取保存在本地的语言参数
     * 
     * @return
     */
    private String getLanguage() {
        return getSharedPreferences("shared_file_sub", MODE_PRIVATE).getString("yohoboyLanguage", "0");
    }

    public void startNavigation(final ListView lv) {
        // Animates the right area's y to 0 in 100 ms. At the end it re-enables the list, lets
        // magFrag show its bottom layout, clears topStatus and shows the bottom image.
        mAnim = ObjectAnimator.ofFloat(vRightAreaLayout, "y", new float[] { 0 });
        mAnim.setDuration(100);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // magFrag's bottom layout changes only when a ListView was passed; the first call
                // from onCreate passes null.
                if (lv != null) {
                    lv.setEnabled(true);
                    if (homePageFragment != null && homePageFragment.magFrag != null) {
                        homePageFragment.magFrag.setBottomLayVisiable();
                    }

                }
                topStatus = false;
                vBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        mAnim.start();
    }

    public void endNavigation(final ListView lv) {
        // Mirror of startNavigation: y goes to -navigationHeight and the bottom image hides when
        // the animation starts. At the end the list is re-enabled, magFrag's bottom layout is
        // hidden, topStatus is set and the left layout becomes invisible.
        mAnim = ObjectAnimator.ofFloat(vRightAreaLayout, "y", new float[] { -navigationHeight });
        mAnim.setDuration(100);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                vBottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (lv != null) {
                    lv.setEnabled(true);
                    if (homePageFragment != null && homePageFragment.magFrag != null) {
                        homePageFragment.magFrag.setBottomLayGone();
                    }
                }
                topStatus = true;
                slideLeftLayout.setVisibility(View.INVISIBLE);
                vBottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        mAnim.start();
    }

}
