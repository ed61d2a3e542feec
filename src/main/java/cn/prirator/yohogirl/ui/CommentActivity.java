/*
 * Shows the paged comment list for one piece of content, named by the "contentID" intent extra,
 * and lets a logged-in user publish, copy or delete comments. It also handles the login needed to
 * publish. GetCommentInfoTask loads comments in pages of ten whenever onResume runs, the list is
 * scrolled to its footer, or a publish succeeds; the page field tracks the last page loaded. Login
 * state comes from strings stored by UserInfoOperateUtil and is refreshed by the login screen's
 * result in onActivityResult, or by third-party authorization, whose onComplete callback runs
 * GetCommentLoginTask. A comment written while offline is stored and replayed by
 * ConnectionChangeReceiver once connectivity returns and the user is logged in, and the bottom
 * input bar resizes itself to the line count of its text.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.CommentsAdapter;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.RegManager;
import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.model.CommentLoginInfo;
import cn.prirator.yohogirl.model.DelCommentInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.UserInfo;
import cn.prirator.yohogirl.push.Utils;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.HttpUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * 评论主界面
 */
public class CommentActivity extends BaseActionBarActivity implements OnClickListener, OnItemLongClickListener, OnItemClickListener, TextWatcher, OnScrollListener, Handler.Callback, PlatformActionListener, OnTouchListener {

    /**
     * Message codes for handleMessage, which UIHandler calls because this activity is the
     * Handler.Callback it is given; authorize sends MSG_USERID_FOUND and login sends MSG_LOGIN.
     */
    private static final int MSG_USERID_FOUND = 1;

    private static final int MSG_LOGIN = 2;

    private static final int MSG_AUTH_CANCEL = 3;

    private static final int MSG_AUTH_ERROR = 4;

    private static final int MSG_AUTH_COMPLETE = 5;

    private static final int MSG_REGISTER = 6;

    public static final int EDT_LINE = 5;

    private LinearLayout llEdt;
    private RelativeLayout loadingComment, relayEmpty;
    private ImageViewEx ldView;
    private TextView txtEmpty;
    /**
     * moreView is the list footer inflated in initView, moreinfo is its loading-more row and
     * llMoreInfoNull its no-more row; onScrollStateChanged reads both visibilities to decide
     * whether another page may be requested.
     */
    private View moreinfo, imgEditTxt, moreView;
    private LinearLayout llMoreInfoNull;
    private RelativeLayout rlButtom; // 底部框
    private CommentsAdapter mCommentAdapter;
    /**
     * mCommentList holds every loaded comment and is the list the adapter was built with, while
     * mPerCommentList holds only the last page returned by GetCommentInfoTask.
     */
    private ArrayList<CommentInfo> mCommentList;
    private ArrayList<CommentInfo> mPerCommentList;
    private ListView lvComment;
    private EditText edtCommit; // 编写评论
    private ImageView progresBarWait;
    private ImageView imgUserComment, imgCommentCommit;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private Animation rotation; // 旋转动画

    /**
     * Content id taken from the "contentID" intent extra; every load and publish request is made
     * against it.
     */
    private String mIntentContent;
    private ConnectionChangeReceiver receiver;

    /**
     * Becomes true from a stored login in onResume, a login screen result or a successful
     * GetCommentLoginTask; onClick publishes only when it is true and otherwise opens the login
     * screen.
     */
    public boolean isLogined = false; // 是否登陆成功
    /**
     * Text to publish, copied from the input or from the stored offline comment before
     * GetCommentPublishInfoTask starts, because doInBackground reads this field instead of the
     * view.
     */
    private String saveCommentContent;
    /**
     * Id of the comment last long-pressed; GetDeleteCommentTask sends it.
     */
    private String saveCommentId;
    /**
     * Current user id, compared with each comment's uid in writeBySelf and sent with delete and
     * account-based publish requests.
     */
    private String saveUid;

    /**
     * Endpoints handed to MyAsynTask by handleMessage: loginUrl for MSG_LOGIN and registerUrl for
     * MSG_REGISTER.
     */
    String loginUrl = "http://192.168.0.104:8080/ParkServer/LoginAction";
    String registerUrl = "http://192.168.0.104:8080/ParkServer/RegisterAction";
    /**
     * Account and password split by GetCommentLoginTask from the stored "account=password" string;
     * after a platform login they stay null and are still copied into the saved UserInfo.
     */
    private String saveYohoAccount;
    private String saveYohoPassword;


    /**
     * Set in onResume when a login is already stored; GetCommentLoginTask then skips its success
     * toast and leaves the loading overlay as it is.
     */
    private boolean ToastLogin = false;
    /**
     * Index of the last page loaded, -1 meaning none; a request covers items PAGENUM*(page+1) to
     * PAGENUM*(page+1)+PAGENUM-1, so -1 asks for 0 to 9 and 0 asks for 10 to 19. Only a successful
     * load advances it, and a successful publish resets it to -1.
     */
    private int page = -1;
    private static int PAGENUM = 10;
    /**
     * Row chosen for deletion, read by GetDeleteCommentTask.onPostExecute to remove that row once
     * the server confirms.
     */
    private int savePosition;
    /**
     * Total comment count reported by the server; compared with mCommentList size to stop paging,
     * decremented on delete, and returned to the caller by finishSendData.
     */
    private int totalCount;
    /**
     * Set to 1 when ConnectionChangeReceiver replays a stored offline comment, so that a
     * successful publish clears the stored copy.
     */
    private int submit = 0;
    private boolean publishOnResult; // set when onActivityResult publishes, which reloads the list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Registered in onCreate and unregistered in onDestroy, so the receiver also hears
        // connectivity changes while the activity is paused.
        receiver = new ConnectionChangeReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, netFilter);

        // Runs before initView, whose size arithmetic reads MetricsUtil values such as
        // CURRENT_DENSITY.
        MetricsUtil.getCurrentWindowMetrics(this);

        initView();

        initImageLoad();

        initListener();
    }

    @Override
    protected void onResume() {
        ShareSDK.initSDK(this);

        // Both stored strings count as no login when they equal "=" (the platform string also when
        // it equals "=#"); any other value marks the user logged in, and only a platform login
        // also loads the platform avatar into the input bar.
        String YohoInfo = UserInfoOperateUtil.getUserInfo(this);
        String PlatformInfo = UserInfoOperateUtil.getPlatformUserInfo(this);
        saveUid = ConfigManager.getUserID(this);
        if (!YohoInfo.equals("=")) {
            ToastLogin = true;
            isLogined = true;
        }
        if (!PlatformInfo.equals("=") && !PlatformInfo.equals("=#")) {
            mImageLoader.displayImage(UserInfoOperateUtil.getPlatformUserIcon(getApplicationContext()), imgUserComment, mOptions);
            ToastLogin = true;
            isLogined = true;
        }
        // Requests the page after the last one loaded. It is skipped once when onActivityResult
        // has just started a publish, because that publish reloads the list from the first page
        // itself; the flag is cleared on every resume.
        if (NetworkUtils.isNetworkAvalible(this) && !publishOnResult)
            new GetCommentInfoTask().execute(PAGENUM * (page + 1), PAGENUM * (page + 1) + (PAGENUM - 1));
        publishOnResult = false;

        MobclickAgent.onPageStart("Comment");
        MobclickAgent.onResume(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("Comment");
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the comment total through finishSendData and slides the screen out to the
        // right before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSendData();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //Left Title
        if (!getLanguage().equals("zh-Hans")) {
            // Any stored language other than "zh-Hans" switches the title to the asset font; the
            // default "0" used when nothing is stored also counts as other.
            Typeface din_regular = Typeface.createFromAsset(getAssets(), "fonts/Futura-Md-BT.ttf");
            setLeftTitleFont(din_regular);
        }
        setLeftTitleText(getResources().getString(R.string.title_activity_comments));

        llEdt = (LinearLayout) findViewById(R.id.comment_ll_edt);
        rlButtom = (RelativeLayout) findViewById(R.id.rl_comment_buttom);
        imgEditTxt = findViewById(R.id.edit_txt_img);
        edtCommit = (EditText) findViewById(R.id.comment_content_edt);
        relayEmpty = (RelativeLayout) findViewById(R.id.empty_relay);
        txtEmpty = (TextView) findViewById(R.id.empty_txt);
        edtCommit.setTypeface(Typeface.SANS_SERIF);
        edtCommit.addTextChangedListener(this);
        lvComment = (ListView) findViewById(R.id.comments_list);

        moreView = LayoutInflater.from(this).inflate(R.layout.comment_moreinfo, null);
        llMoreInfoNull = (LinearLayout) moreView.findViewById(R.id.more_info_null);
        LayoutParams layoutParams = llMoreInfoNull.getLayoutParams();
        // Footer rows are sized as value * density / 160: the no-more row is 50, so at density 480
        // it is 150 px; the loading row uses 65 and its bottom margin 15 the same way.
        layoutParams.height = (int) (50.0 * MetricsUtil.CURRENT_DENSITY / 160.0);
        llMoreInfoNull.setLayoutParams(layoutParams);
        // The footer makes the list's item count one larger than mCommentList, which is why the
        // click handlers check position < mCommentList.size().
        lvComment.addFooterView(moreView);
        moreinfo = moreView.findViewById(R.id.more_info_linear);
        LayoutParams more_layoutParams = moreinfo.getLayoutParams();
        more_layoutParams.height = (int) (65.0 * MetricsUtil.CURRENT_DENSITY / 160.0);
        moreinfo.setLayoutParams(more_layoutParams);
        MetricsUtil.setMargins(moreinfo, 0, 0, 0, (int) (15.0 * MetricsUtil.CURRENT_DENSITY / 160.0));

        progresBarWait = (ImageView) moreView.findViewById(R.id.more_info_progress);
        rotation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        // Spins without end while a further page loads; onScrollStateChanged starts it and
        // GetCommentInfoTask.onPostExecute clears it.
        rotation.setRepeatCount(Animation.INFINITE);

        loadingComment = (RelativeLayout) findViewById(R.id.loading_comment);
        ldView = (ImageViewEx) findViewById(R.id.homepage_gif_Loading);
        setLayoutParams(ldView, 300, 140);
        // The loading overlay plays an animated image read through FileUtil.getBytes; showLoading
        // makes it visible during third-party authorization and the auth callbacks hide it again.
        ldView.setSource(FileUtil.getBytes(this, "gif_loading_back.gif", true));
        MetricsUtil.setMargins(ldView, 0, -500, 0, 0);

        mCommentList = new ArrayList<CommentInfo>();
        mPerCommentList = new ArrayList<CommentInfo>();
        mCommentAdapter = new CommentsAdapter(this, mCommentList);
        lvComment.setAdapter(mCommentAdapter);
        lvComment.setOnItemClickListener(this);
        lvComment.setOnScrollListener(this);
        lvComment.setOnItemLongClickListener(this);
        imgUserComment = (ImageView) findViewById(R.id.comment_user_img);
        imgCommentCommit = (ImageView) findViewById(R.id.comment_commit);
        imgCommentCommit.setOnClickListener(this);
        imgCommentCommit.setOnTouchListener(this);

        MetricsSizeAndFontStyle();
        mIntentContent = getIntent().getStringExtra("contentID");

        loadingComment.setClickable(false);
        // Returning false passes touches on the overlay on to the views below it.
        loadingComment.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //This View will not receive Touch Event!
                return false;
            }
        });
    }

    private String getLanguage() {
        // Reads the language choice from a private preferences file, giving "0" when none is
        // saved.
        SharedPreferences setting = getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
        String lan = setting.getString("yohoboyLanguage", "0");
        return lan;
    }

    private void initImageLoad() {
        mImageLoader = ImageLoader.getInstance();
        // Loading, empty-uri and failure states all show the same placeholder avatar, and images
        // are cached both in memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tx)
                .showImageForEmptyUri(R.drawable.tx)
                .showImageOnFail(R.drawable.tx)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 像素化布局容器
     */
    private void MetricsSizeAndFontStyle() {
        //mCommentListView
        setLayoutParams(lvComment, (int) getResources().getDimension(R.dimen.activity_comment_mCommentListView_width), (int) getResources().getDimension(R.dimen.activity_comment_mCommentListView_height));
        // The bottom margin equals the bottom bar height, so the last rows are not covered by the
        // input bar.
        MetricsUtil.setMargins(lvComment, (int) getResources().getDimension(R.dimen.activity_comment_mCommentListView_marginleft), 0, (int) getResources().getDimension(R.dimen.activity_comment_mCommentListView_marginright), (int) getResources().getDimension(R.dimen.activity_comment_rlButtom_height));


        //img_user_comment
        setLayoutParams(imgUserComment, (int) getResources().getDimension(R.dimen.activity_comment_img_user_comment_width), (int) getResources().getDimension(R.dimen.activity_comment_img_user_comment_height));
        MetricsUtil.setMargins(imgUserComment, (int) getResources().getDimension(R.dimen.activity_comment_img_user_comment_marginleft), 0, 0, (int) getResources().getDimension(R.dimen.activity_comment_img_user_comment_marginbuttom));

        //edt_commit
        setLayoutParams(edtCommit, (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_width), (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_height));
        MetricsUtil.setMargins(edtCommit, (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_marginleft), 0, 0, (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_marginbuttom));

        //imgEditTxt
        setLayoutParams(imgEditTxt, (int) getResources().getDimension(R.dimen.activity_edit_txt_img_width), (int) getResources().getDimension(R.dimen.activity_edit_txt_img_height));
        MetricsUtil.setMargins(imgEditTxt, (int) getResources().getDimension(R.dimen.activity_edit_txt_img_marginleft), (int) getResources().getDimension(R.dimen.activity_edit_txt_img_margintop), 0, 0);

        // imgCommentCommit
        MetricsUtil.setMargins(imgCommentCommit, (int) getResources().getDimension(R.dimen.activity_comment_commit_marginleft), 0, 0, 0);
        // The commit button is sized from a fixed 70 by 70 before scaling instead of from a
        // dimension resource.
        setLayoutParams(imgCommentCommit, 70, 70);

        //rlButtom
        setLayoutParams(rlButtom, (int) getResources().getDimension(R.dimen.activity_comment_rlButtom_width), (int) getResources().getDimension(R.dimen.activity_comment_rlButtom_height));

        //llEdt
        setLayoutParams(llEdt, (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_width), (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_height));
        // llEdt wraps edtCommit at the same size; afterTextChanged swaps its background between
        // the empty and non-empty styles.
        MetricsUtil.setMargins(llEdt, 50, 0, 0, 30);

        //empty_txt
        txtEmpty.setTextSize(MetricsUtil.getCurrentTextSize(60));
    }

    /**
     * 可能会出现异常
     *
     * @param view  需要设置参数的控件
     * @param wPix  控件宽度px值
     * @param hPisx 控件高度px值
     */
    @Override
    public void setLayoutParams(View view, int wPix, int hPisx) {
        // Each dimension goes through MetricsUtil's width or height scaling and is then multiplied
        // by density/160, so a scaled width of 70 at density 320 becomes 140 px; the view's
        // existing layout params are changed in place, so the view must already have them from its
        // layout.
        LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(wPix) * MetricsUtil.CURRENT_DENSITY / 160.0);
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(hPisx) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Width-only form of setLayoutParams with the same scaling.
     */
    private void setLayoutParamsWidth(View view, int wPx) {
        LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(wPx) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }


    public void showDialog() {
        // Builds a centered dialog whose tip text size is scaled through MetricsUtil from a
        // dimension resource.
        final Dialog dialog = new Dialog(this, R.style.Dialog_center);
        dialog.setContentView(R.layout.dialog_empty_comment);

        TextView tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
        tv_tip.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_content_textview_tip_textsize)));
        dialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items to the options menu.
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond mCommentList.size() belong to the footer, so only real comment
        // rows are checked.
        if (position < mCommentList.size()) {
            lvComment.setItemChecked(position, true);
        }
    }

    private void initListener() {

        // On gaining and on losing focus, a non-empty input hides the edit icon and the hint, and
        // an empty input shows them and restores the default padding; losing focus also hides the
        // soft keyboard. Every scroll state clears focus, so this also runs when the list is
        // scrolled.
        edtCommit.setOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    if (edtCommit.getText().toString().trim() != null && !edtCommit.getText().toString().trim().equals(""))// 获取焦点
                    {
                        imgEditTxt.setVisibility(View.INVISIBLE);
                        editText.setHint(null);
                    } else {
                        imgEditTxt.setVisibility(View.VISIBLE);
                        setPaddingView(edtCommit, (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingleft)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingtop)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingright)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingbuttom)));
                        editText.setHint(getResources().getString(R.string.comment_write_down_your_comment_hint));
                    }
                }
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtCommit.getWindowToken(), 0); //强制隐藏键盘
                    if (edtCommit.getText().toString().trim() != null && !edtCommit.getText().toString().trim().equals(""))// 失去焦点
                    {
                        imgEditTxt.setVisibility(View.GONE);
                        editText.setHint(null);
                    } else {
                        imgEditTxt.setVisibility(View.VISIBLE);
                        setPaddingView(edtCommit, (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingleft)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingtop)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingright)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingbuttom)));
                        editText.setHint(getResources().getString(R.string.comment_write_down_your_comment_hint));
                    }
                }
            }
        });

        // Tapping the title text or the left icon leaves the same way the back key does, returning
        // the comment total.
        vLeftTitleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finishSendData();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        vLeftOneImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finishSendData();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A logged-in user publishes at once; otherwise the login screen opens with request
            // code 1, which onActivityResult checks before publishing the text still in the input.
            case R.id.comment_commit:
                /*
                 * 点击图片提交用户评论
                 */
                if (isLogined) {
                    // 首先在页面提取数据 ----> 上传数据 ----> 解析传回来的Json数据
                    sendComment();
                } else {
                    // The login screen is not opened while the loading overlay is visible.
                    if (loadingComment != null && loadingComment.getVisibility() != View.VISIBLE) {
                        if (edtCommit.getText().toString().isEmpty()) {
                            // An empty input puts the button back to its normal background, since
                            // onTouch left the pressed-style one on ACTION_UP.
                            imgCommentCommit.setBackgroundResource(R.drawable.commit_comment_normal);
                        }
                        Intent intent = new Intent();
                        intent.setClass(this, CommentLoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }

                break;
            case R.id.login_comment_platform_qq:/*第三方登陆QQ的BUTTON*/
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 发送评论数据
     */
    private void sendComment() {
        // 获取到了edtCommit控件中的内容，并且不为空
        if (edtCommit.getText().toString().trim() != null && !edtCommit.getText().toString().trim().equals("")) {
            // 判断当前的字符是否大于100，给出提示，同时评论不上传
            if (edtCommit.getText().toString().trim().length() > 100) {
                // Text longer than 100 characters after trimming is refused with a toast and is
                // neither sent nor stored.
                FileUtil.t(this, R.string.comment_beyond_limit);
            } else {
                // 判断网络是否可用
                if (NetworkUtils.isNetworkAvalible(this)) {
                    // Kept in a field because GetCommentPublishInfoTask reads saveCommentContent
                    // on its background thread.
                    saveCommentContent = edtCommit.getText().toString().trim();

                    //Start Http Request;
                    new GetCommentPublishInfoTask().execute();
                } else {
                    FileUtil.t(this, R.string.network_error);
                    // Without a network the text is saved with flag 1, which
                    // ConnectionChangeReceiver later reads as a pending comment to publish once
                    // connectivity returns.
                    UserInfoOperateUtil.setOffLineComment(this, edtCommit.getText().toString().trim(), 1);
                }
            }
        } else {
            FileUtil.t(this, R.string.comment_not_none);

        }
    }

    private void showCommentThirdpartyDialog() {
        CommentThirdpartyDialog dialog = new CommentThirdpartyDialog(this, R.style.CommentCopyDialog, new CommentThirdpartyDialog.CommentThirdpartyDialogListener() {

            @Override
            public void RefreshCommentThirdparty(String platformType) {

                // Login state 2 is set before authorization starts; onCancel, onError and
                // GetCommentLoginTask set it to 3 afterwards. The account choice only opens the
                // login screen, without waiting for a result.
                UserInfoOperateUtil.setLoginState(CommentActivity.this, 2);
                if ("comment_qq_platfrom".equals(platformType)) {
                    authorize(new QZone(getApplicationContext()));
                    showLoading();
                } else if ("comment_sina_platfrom".equals(platformType)) {
                    showLoading();

                    authorize(new SinaWeibo(getApplicationContext()));
                } else if ("comment_ins_platfrom".equals(platformType)) {
                    showLoading();

                    authorize(new Instagram(getApplicationContext()));
                } else if ("comment_facebook_platfrom".equals(platformType)) {
                    showLoading();

                    authorize(new Facebook(getApplicationContext()));
                } else if ("comment_yoho_platfrom".equals(platformType)) {
                    Intent intent = new Intent();
                    intent.setClass(CommentActivity.this, CommentLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private void showLoading() {
        if (!NetworkUtils.isNetworkAvalible(this)) {
            loadingComment.setVisibility(View.GONE);
            ldView.setVisibility(View.GONE);
        } else {
            loadingComment.setVisibility(View.VISIBLE);
            ldView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the edit icon and switches to the tighter "paddingchange" padding;
        // afterTextChanged restores the default padding if the text ends up empty.
        imgEditTxt.setVisibility(View.INVISIBLE);
        setPaddingView(edtCommit, ((int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingchange_left))), 0, ((int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingchange_right))), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingchange_buttom)));

    }

    @TargetApi(16)
    @Override
    public void afterTextChanged(Editable s) {

        // Heights grow with the line count through edtCommitParams, which multiplies a per-line
        // height by the count: 2 lines give 160 for the input and 180 for the bar, 3 lines give
        // 225 and 234. From 6 lines on, both are fixed at 325 and 335. A count of 0 matches no
        // branch and leaves the sizes unchanged.
        int lines = edtCommit.getLineCount();
        if (lines == 1) {
            edtCommitParams(lines, 120, 144);
        }
        if (lines == 2) {
            edtCommitParams(lines, 80, 90);
        }
        if (lines == 3 || lines == 4 || lines == 5) {
            edtCommitParams(lines, 75, 78);
        }
        if (lines > 5) {
            setLayoutParams(edtCommit, (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_width), 325);
            setLayoutParams(rlButtom, (int) getResources().getDimension(R.dimen.activity_comment_rlButtom_width), 335);
            setPaddingView(edtCommit, ((int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingchange_left))), 0, ((int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingchange_right))), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingchange_buttom)));
        }
        // Non-empty text gets the dark input background and the pressed-style commit button; empty
        // text brings back the gray background, the edit icon, the default padding and the hint.
        if (edtCommit.getText().toString().trim() != null && !edtCommit.getText().toString().trim().equals("")) {
            llEdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_black));
            imgCommentCommit.setBackgroundResource(R.drawable.commit_comment_onpress);
            edtCommit.setCursorVisible(true);
        } else {
            imgCommentCommit.setBackgroundResource(R.drawable.commit_comment_normal);
            llEdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_gray));
            imgEditTxt.setVisibility(View.VISIBLE);
            edtCommit.setCursorVisible(true);
            setPaddingView(edtCommit, (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingleft)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingtop)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingright)), (int) (getResources().getDimension(R.dimen.activity_comment_et_Commit_paddingbuttom)));
            edtCommit.setHint(getResources().getString(R.string.comment_write_down_your_comment_hint));
        }
    }

    /**
     * Both heights are a per-line value times lines, and setLayoutParams then applies the density
     * scaling to them.
     */
    private void edtCommitParams(int lines, int CommitHeight, int rlButtomHeight) {
        setLayoutParams(edtCommit, (int) getResources().getDimension(R.dimen.activity_comment_et_Commit_width), CommitHeight * lines);
        setLayoutParams(rlButtom, (int) getResources().getDimension(R.dimen.activity_comment_rlButtom_width), rlButtomHeight * lines);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:// 停止滑动
                // Every scroll state clears input focus, and through the focus listener that hides
                // the keyboard.
                edtCommit.clearFocus();//clear EditText Focus
                // 与最后一条Item一致
                if ((lvComment.getLastVisiblePosition() == (lvComment.getCount() - 1) && (llMoreInfoNull.getVisibility() != View.VISIBLE) && (mCommentList.size() != totalCount) && (moreinfo.getVisibility() != View.VISIBLE))) {
                    if (NetworkUtils.isNetworkAvalible(this)) {
                        // 显示正在加载更多
                        moreinfo.setVisibility(View.VISIBLE);
                        progresBarWait.startAnimation(rotation);
                        new GetCommentInfoTask().execute(PAGENUM * (page + 1), PAGENUM * (page + 1) + (PAGENUM - 1));
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滑动
                edtCommit.clearFocus();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
                edtCommit.clearFocus();
                break;
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // Long presses on the footer row are ignored.
        if (position < mCommentList.size()) {

            lvComment.setItemChecked(position, true);
            // The dialog offers copy, delete or report for this row, and writeBySelf tells it
            // whether the comment belongs to the current user.
            CommentDialog dialog = new CommentDialog(this, R.style.CommentCopyDialog, new CommentDialog.CommentDialogListener() {

                @Override
                public void RefreshCommentDialog(String operateType, int position) {

                    // 复制操作
                    if ("copy_comment".equals(operateType)) {
                        copyItemByPosition(position);
                    } else if ("delete_comment".equals(operateType)) {
                        // 删除操作
                        if (NetworkUtils.isNetworkAvalible(getApplicationContext())) {
                            // savePosition is read only in onPostExecute, which runs later on the
                            // main thread, so setting it after execute still reaches the task.
                            new GetDeleteCommentTask().execute();
                            savePosition = position;
                        } else
                            FileUtil.t(CommentActivity.this, R.string.comment_delete_failed);
                    }
                    // 举报操作
                    else if ("report_comment".equals(operateType)) {
                        reportItemByPosition(position);
                    }

                }
            }, position, writeBySelf(position));
            dialog.show();
            // The dialog callback, and so the delete task, runs only after a user choice, by which
            // time this id is already in place.
            saveCommentId = mCommentList.get(position).getId();
        }
        return false;
    }


    public boolean writeBySelf(int position) {

        Log.d("devlog", "saveUid = " + saveUid + "  getUid = " + mCommentList.get(position).getUid());

        // A null saveUid is replaced before the comparison, so equals is never called on null.
        String account = saveUid == null ? "" : saveUid;
        if (account.equals(mCommentList.get(position).getUid()))
            return true;
        return false;
    }

    private void refreshGetCommentInfo() {
        // With comments, the adapter is given the list and the empty view is hidden; with none,
        // the empty view is shown and the soft keyboard is requested for the input.
        if (mCommentList != null && mCommentList.size() > 0) {
            mCommentAdapter.setDataSource(mCommentList);
            mCommentAdapter.notifyDataSetChanged();
            lvComment.setVisibility(View.VISIBLE);
            relayEmpty.setVisibility(View.GONE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtCommit, InputMethodManager.SHOW_IMPLICIT);

            relayEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * reportItemByPosition
     */
    public void reportItemByPosition(int position) {
        if (mCommentList != null && mCommentList.size() > 0) {
            String ReportContent = mCommentList.get(position).getContent();
        }
    }

    /**
     * copyItemByPosition
     */
    public void copyItemByPosition(int position) {
        // Copies the comment body through the ClipboardManager text API.
        if (mCommentList != null && mCommentList.size() > 0) {
            String CopyContent = mCommentList.get(position).getContent();
            /*
             * 复制到剪切板
             */
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(CopyContent);
        }

    }

    /**
     * deleteItemByPosition
     */
    public void deleteItemByPosition(int position) {
        if (mCommentList != null && mCommentList.size() > 0) {
            // Removes the row locally after the server confirmed the delete; totalCount drops by
            // one even when the list was already empty, and reaching 0 swaps the list for the
            // empty view.
            mCommentList.remove(position);
            mCommentAdapter.notifyDataSetChanged();
        }
        totalCount = totalCount - 1;
        if (totalCount == 0) {
            lvComment.setVisibility(View.GONE);
            relayEmpty.setVisibility(View.VISIBLE);
        } else {
            lvComment.setVisibility(View.VISIBLE);
            relayEmpty.setVisibility(View.GONE);
        }
    }

    // 定义第三方平台
    private Platform plat;

    private void authorize(Platform plat) {

        // Kept in a field so that MyAsynTask can remove this platform's account when the server
        // login fails.
        this.plat = plat;
        // An authorization that is still valid and has a stored user id skips the authorization
        // screens: a toast message is posted, and login sends MSG_LOGIN with the stored user name
        // and id.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            final String userName = plat.getDb().getUserName();

            //如果已经授权过，可以直接调用 register 或 login 方法
            if (userId != null) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(userName, userId, null);
                return;
            }
        }

        // Otherwise this activity receives onComplete, onError or onCancel, and showUser(null)
        // starts authorization and fetches the profile; only the platform named "QZone" gets
        // SSOSetting(true).
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        if ("QZone".equals(plat.getName())) {
            plat.SSOSetting(true);
        } else {
            plat.SSOSetting(false);
        }

        //获取用户资料
        plat.showUser(null);

    }

    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Name and user id travel as a two-element array in msg.obj, which handleMessage unpacks
        // in the same order; the userInfo parameter is not used.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = new String[]{plat, userId};
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 取消授权回调
     *
     * @param platform 被取消授权的平台对象
     * @param action   进行的操作
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // Cancel and error both hide the loading overlay, clear isLogined and set login state 3.
        if (ldView != null) {
            ldView.setVisibility(View.GONE);
            loadingComment.setVisibility(View.GONE);
        }

        isLogined = false;
        UserInfoOperateUtil.setLoginState(this, 3);
    }

    /**
     * 完成授权
     *
     * @param platform 完成授权的平台对象
     * @param action   进行的操作
     * @param res      操作返回的数据
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 存储用户信息
        UserInfoOperateUtil.setPlatformUserInfo(getApplicationContext(), platform.getDb().getToken(), platform.getDb().getUserId(), platform.getDb().getPlatformNname(), platform.getDb().getUserIcon(), platform
                .getDb().getUserName());

        //完成授权,发送数据至服务器端.
        new GetCommentLoginTask().execute();
    }

    /**
     * 授权失败
     *
     * @param platform 授权失败的平台对象
     * @param action   进行的操作
     * @param t        错误信息
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (ldView != null) {
            ldView.setVisibility(View.GONE);
            loadingComment.setVisibility(View.GONE);
        }

        isLogined = false;
        UserInfoOperateUtil.setLoginState(this, 3);
    }


    /**
     * Called to process message.
     *
     * @param msg message
     * @return True if no further handling is desired
     */
    @Override
    public boolean handleMessage(Message msg) {
        // MSG_LOGIN and MSG_REGISTER unpack [name, userId] and post them through MyAsynTask with
        // the matching endpoint, while the other codes only show a toast; returning false reports
        // the message as not fully handled.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                FileUtil.t(this, R.string.login_jump);
            }
            break;
            case MSG_LOGIN: {
                String[] objs = (String[]) msg.obj;
                String plat = objs[0];
                String userId = objs[1];

                new MyAsynTask().execute(loginUrl, plat, userId);
            }
            break;
            case MSG_AUTH_CANCEL: {
                FileUtil.t(this, R.string.login_cancel);
            }
            break;
            case MSG_AUTH_ERROR: {
                FileUtil.t(this, R.string.login_error);
            }
            break;
            case MSG_AUTH_COMPLETE: {
                FileUtil.t(this, R.string.login_success);
            }
            break;
            case MSG_REGISTER: {
                String[] objs = (String[]) msg.obj;
                String plat = objs[0];
                String userId = objs[1];

                new MyAsynTask().execute(registerUrl, plat, userId);
            }
            break;
        }
        return false;
    }

    public void setPaddingView(View view, int left, int top, int right, int bottom) {
        // All four paddings use the width scaling, top and bottom included, followed by
        // density/160.
        view.setPadding((int) (MetricsUtil.getCurrentWidthSize(left) * MetricsUtil.CURRENT_DENSITY / 160.0), (int) (MetricsUtil.getCurrentWidthSize(top) * MetricsUtil.CURRENT_DENSITY / 160.0), (int) (MetricsUtil.getCurrentWidthSize(right) * MetricsUtil.CURRENT_DENSITY / 160.0), (int) (MetricsUtil.getCurrentWidthSize(bottom) * MetricsUtil.CURRENT_DENSITY / 160.0));
    }

    /**
     * 调接口获取评论内容
     */
    private class GetCommentInfoTask extends AsyncTask<Integer, Void, ResultInfo<CommentInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<CommentInfo> doInBackground(Integer... params) {
            // Uses the shared "BaseManager" and passes the content id with the first and last item
            // index of the page.
            BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
            ResultInfo<CommentInfo> info = baseManager.getCommentInfo(mIntentContent, params[0], params[1]);
            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<CommentInfo> result) {
            // A null result changes nothing.
            if (result != null) {
                if (result.isSuccess()) {
                    // page advances only here, so a failed request asks for the same range next
                    // time.
                    page = page + 1; // 刷新时，page自动+1;
                    if ((moreinfo != null) && (llMoreInfoNull != null)) {
                        moreinfo.setVisibility(View.INVISIBLE);
                        progresBarWait.clearAnimation();
                    }
                    totalCount = result.getTotalCount();
                    ArrayList<CommentInfo> info = (ArrayList<CommentInfo>) result.getListInfo();
                    mPerCommentList = info;
                    // The first page replaces the list, which is how the reload after a publish
                    // (page reset to -1) drops old rows; later pages are appended.
                    if (page == 0) {
                        mCommentList.clear();
                    }
                    mCommentList.addAll(mPerCommentList);
                    refreshGetCommentInfo();

                    // The no-more row appears only when everything is loaded and there are more
                    // than 10 comments, so a single short page shows neither footer row.
                    if ((mCommentList.size() == totalCount) && (mCommentList.size() > 10)) {

                        llMoreInfoNull.setVisibility(View.VISIBLE);
                        // 显示没有更多
                    } else {
                        llMoreInfoNull.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the loading row is hidden, the server's failure text is shown,
                    // and page stays where it was.
                    moreinfo.setVisibility(View.INVISIBLE);
                    progresBarWait.clearAnimation();
                    FileUtil.t(CommentActivity.this, result.getFailInfo());
                }
                super.onPostExecute(result);
            }

        }
    }

    /**
     * 评论登录逻辑
     */
    private class GetCommentLoginTask extends AsyncTask<Void, Void, ResultInfo<CommentLoginInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<CommentLoginInfo> doInBackground(Void... params) {
            BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
            String saveYohoInfo = UserInfoOperateUtil.getUserInfo(CommentActivity.this);
            String savePlatformInfo = UserInfoOperateUtil.getPlatformUserInfo(CommentActivity.this);
            ResultInfo<CommentLoginInfo> info = null;
            String typeChange = "";
            // The stored platform string has the form "A=B#name", and the name picks the login
            // type. For "Instagram" and "Facebook" the two fields are swapped: "A=B#Instagram"
            // becomes "B=A#instagram", so the call below passes A then B, while "A=B#QZone" passes
            // B then A.
            if (savePlatformInfo.contains("QZone")) {
                typeChange = "qq";
            }
            if (savePlatformInfo.contains("SinaWeibo")) {
                typeChange = "sina";
            }
            if (savePlatformInfo.contains("Instagram")) {
                typeChange = "instagram";
                savePlatformInfo = savePlatformInfo.split("=")[1].split("#")[0] + "=" + savePlatformInfo.split("=")[0] + "#" + typeChange;
            }
            if (savePlatformInfo.contains("Facebook")) {
                typeChange = "facebook";
                savePlatformInfo = savePlatformInfo.split("=")[1].split("#")[0] + "=" + savePlatformInfo.split("=")[0] + "#" + typeChange;
            }
            // 如果是Yohoboy登录着的
            if (!saveYohoInfo.equals("=")) {
                // An account login takes priority over a platform login, and its string is
                // "account=password"; when neither is stored the task returns null, which
                // onPostExecute treats as logged out.
                saveYohoAccount = saveYohoInfo.split("=")[0];
                saveYohoPassword = saveYohoInfo.split("=")[1];
                info = baseManager.getCommentLogin(saveYohoAccount, saveYohoPassword, null, null, null);
                // 如果是平台登录着的
            } else if (!savePlatformInfo.equals("=") && !savePlatformInfo.equals("=#")) {
                info = baseManager.getCommentLogin(null, null, savePlatformInfo.split("=")[1].split("#")[0], savePlatformInfo.split("=")[0], typeChange);
            }
            // 都没登陆过时返回null

            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<CommentLoginInfo> result) {
            if (result == null) {
                isLogined = false;
                UserInfoOperateUtil.setLoginState(CommentActivity.this, 3);
            } else {
                if (result.isSuccess()) {
                    // ToastLogin is true when onResume already found a stored login, so this
                    // re-login shows no toast.
                    if (!ToastLogin) {
                        FileUtil.t(CommentActivity.this, R.string.comment_login_success);
                        if (ldView != null) {
                            ldView.setVisibility(View.GONE);
                            loadingComment.setVisibility(View.GONE);
                        }
                    }
                    CommentLoginInfo info = result.getInfo();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(saveYohoAccount);
                    userInfo.setMail(saveYohoAccount);
                    userInfo.setPassword(saveYohoPassword);
                    // The returned uid becomes saveUid, which writeBySelf and the delete and
                    // publish requests use, and ConfigManager.setUser stores the whole profile.
                    userInfo.setUserID(info.getUid());
                    saveUid = info.getUid();
                    Log.d("devlog", "saveUid = " + saveUid);
                    userInfo.setUserNickname(info.getNickname());
                    userInfo.setAvatar(info.getAvtar());
                    ConfigManager.setUser(userInfo, CommentActivity.this);
                    // isLogined becomes true here only when the server returned an avatar.
                    if (userInfo.getAvatar() != null) {
                        mImageLoader.displayImage(userInfo.getAvatar(), imgUserComment, mOptions);
                        isLogined = true;
                        UserInfoOperateUtil.setLoginState(CommentActivity.this, 3);
                    }

                    // 将推送和服务器进行绑定操作
                    if (ConfigManager.mBaiduChannelId != null && ConfigManager.mBaiduUserId != null) {
                        // When both push ids are present, GetRegTask sends them to the server, and
                        // Utils.setBind records a success.
                        String values[] = {ConfigManager.mBaiduChannelId, ConfigManager.mBaiduUserId};
                        new GetRegTask().execute(values);
                    }
                } else {
                    if (ldView != null) {
                        ldView.setVisibility(View.GONE);
                        loadingComment.setVisibility(View.GONE);
                    }
                    isLogined = false;
                    UserInfoOperateUtil.setLoginState(CommentActivity.this, 3);
                }
                super.onPostExecute(result);
            }

        }
    }

    /**
     * 获取删除评论的结果
     */
    private class GetDeleteCommentTask extends AsyncTask<Void, Void, ResultInfo<DelCommentInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<DelCommentInfo> doInBackground(Void... params) {
            BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
            // Sends the long-pressed comment's id with the current uid; on success the row at
            // savePosition is removed.
            ResultInfo<DelCommentInfo> info = baseManager.delCommentInfo(
                    saveCommentId,
                    saveUid
            );

            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<DelCommentInfo> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    deleteItemByPosition(savePosition);
                    FileUtil.t(CommentActivity.this, R.string.comment_has_delete);
                } else {
                    FileUtil.t(CommentActivity.this, R.string.comment_delete_failed);
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * 获取评论后的结果
     */
    private class GetCommentPublishInfoTask extends AsyncTask<Void, Void, ResultInfo<CommentInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<CommentInfo> doInBackground(Void... params) {
            // Stays null when the user is not logged in or neither stored login string is usable,
            // and onPostExecute then does nothing.
            ResultInfo<CommentInfo> info = null;
            // 判断，更换方式;如果是Yoho登陆，更换相应的登录方式
            if (isLogined) {
                BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
                String savePlatformInfo = UserInfoOperateUtil.getPlatformUserInfo(CommentActivity.this);
                String YohoInfo = UserInfoOperateUtil.getUserInfo(CommentActivity.this);
                //利用Yoho方式登录
                if (YohoInfo != null && !YohoInfo.equals("=")) {
                    // An account login sends the account and password split from
                    // "account=password", along with saveUid and the type "yoho".
                    info = baseManager.getCommentPublishInfo(mIntentContent, saveCommentContent, YohoInfo.split("=")[0], YohoInfo.split("=")[1], saveUid, "yoho");
                    // 利用第三方方式登录
                } else if (!savePlatformInfo.equals("=") && !savePlatformInfo.equals("=#")) {

                    // The platform name after "#" is mapped to the type the service expects, and
                    // unknown names pass through unchanged; for "A=B#QZone" the call sends B, A
                    // and "qq".
                    String theLoginType = savePlatformInfo.split("=")[1].split("#")[1];

                    // 将平台名换成接口所需的类型
                    if (theLoginType.equals("QZone")) {
                        theLoginType = "qq";
                    } else if (theLoginType.equals("SinaWeibo")) {
                        theLoginType = "sina";
                    } else if (theLoginType.equals("Instagram")) {
                        theLoginType = "instagram";
                    } else if (theLoginType.equals("Facebook")) {
                        theLoginType = "facebook";
                    }

                    info = baseManager.getCommentPublishPlatformInfo(mIntentContent, saveCommentContent, savePlatformInfo.split("=")[1].split("#")[0], savePlatformInfo.split("=")[0], theLoginType);
                }

            }
            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<CommentInfo> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // submit == 1 marks this publish as the replay of the offline comment, so the
                    // stored copy is cleared.
                    if (submit == 1) {
                        UserInfoOperateUtil.clearOffLine(CommentActivity.this);
                    }
                    // 刷新评论界面
                    page = -1;
                    // With page reset to -1, this reload fetches items 0 to 9 and replaces the
                    // list, so the new comment shows up.
                    new GetCommentInfoTask().execute(PAGENUM * (page + 1), PAGENUM * (page + 1) + (PAGENUM - 1));
                    edtCommit.setText("");
                    edtCommit.clearFocus();
                    FileUtil.t(CommentActivity.this, R.string.comment_success);
                } else {
                    // One specific server failure message gets its own toast, and every other
                    // failure gets the generic one.
                    if (result.getFailInfo().equals("5分钟内不能评论相同内容")) {
                        FileUtil.t(CommentActivity.this, R.string.comment_failed_int5mins);
                    } else {
                        FileUtil.t(CommentActivity.this, R.string.comment_failed);
                    }
                }
                super.onPostExecute(result);
            }
        }

    }

    public void finishSendData() {
        // Result code 0 carries the latest totalCount under "total", so the caller can update its
        // count.
        Intent commentNum = new Intent();
        commentNum.putExtra("total", totalCount);
        setResult(0, commentNum);
        finish();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.comment_commit:

                // The button shows its normal background while pressed and the pressed-style one
                // on release; returning false lets onClick still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imgCommentCommit.setBackgroundResource(R.drawable.commit_comment_normal);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    imgCommentCommit.setBackgroundResource(R.drawable.commit_comment_onpress);
                }
                break;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Clears the loading image's bitmap and then removes the receiver registered in onCreate,
        // which pairs the two calls one to one.
        if (ldView != null) {
            ldView.setVisibility(View.GONE);
            ldView.setImageBitmap(null);
        }
        if (loadingComment != null) {
            loadingComment.setVisibility(View.GONE);
        }

        unregisterReceiver(receiver);

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the login screen opened from onClick, and both the "avater" and
        // "saveUid" extras must be present for the user to count as logged in. Any non-empty input
        // is then published at once, and publishOnResult stops the following onResume from loading
        // a page. Offline, the text is stored as a pending comment and the early return skips the
        // super call.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String avater = data.getStringExtra("avater");
            String uid = data.getStringExtra("saveUid");
            if (avater != null && uid != null) {
                mImageLoader.displayImage(avater, imgUserComment, mOptions);
                isLogined = true;
                saveUid = uid;
                UserInfoOperateUtil.setLoginState(this, 2);
                if (edtCommit.getText().toString().trim() != null && !edtCommit.getText().toString().trim().equals("")) {
                    // 判断网络是否可用
                    if (NetworkUtils.isNetworkAvalible(this)) {
                        saveCommentContent = edtCommit.getText().toString().trim();

                        //Start Http Request;
                        new GetCommentPublishInfoTask().execute();
                        publishOnResult = true;
                    } else {
                        FileUtil.t(this, R.string.network_error);
                        UserInfoOperateUtil.setOffLineComment(this, edtCommit.getText().toString().trim(), 1);
                        return;
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        public static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only connectivity changes are handled, and only while this app's task is on top and
            // its top activity is not StartActivity.
            if (NET_CHANGE_ACTION.equalsIgnoreCase(action)) {

                boolean isAppOnTop = isAppOntop(context, StartActivity.class.getSimpleName());
                if (!isAppOnTop) {
                    return;
                }

                if (NetworkUtils.isNetworkAvalible(context)) {
                    // The offline comment is stored as "flag=content", and flag 1 marks it as
                    // pending; it is published only when the user is logged in, with submit set so
                    // that a success clears it.
                    String content = UserInfoOperateUtil.getOffLineComment(CommentActivity.this);
                    String[] text = content.split("=");
                    if (isLogined && text[0] != null && Integer.parseInt(text[0]) == 1) {
                        FileUtil.t(CommentActivity.this, R.string.network_ok);
                        submit = 1;
                        saveCommentContent = text[1];
                        new GetCommentPublishInfoTask().execute();
                    }
                }
            }
        }

        /**
         * @param context
         * @param excludeClassName 位于顶部时视为不在前台的类名
         *
         * @return
         */
        public boolean isAppOntop(Context context, String... excludeClassName) {
            // Looks at the top activity of the most recent task: if its short class name contains
            // an excluded name the result is false, and otherwise the result is whether its
            // package is this app's.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> appTask = am.getRunningTasks(3);

            // 取最近任务的顶部Activity
            ComponentName cn = appTask.get(0).topActivity;
            String currentPackage = context.getPackageName();

            String packageName = cn.getPackageName();
            String className = cn.getShortClassName();

            if (excludeClassName != null && !TextUtils.isEmpty(excludeClassName[0])) {
                for (String cName : excludeClassName) {
                    if (className.contains(cName)) {
                        return false;
                    }
                }
                return currentPackage.equalsIgnoreCase(packageName);
            } else {
                return currentPackage.equalsIgnoreCase(packageName);
            }
        }
    }


    public class GetRegTask extends AsyncTask<String, Void, ResultInfo<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo<String> doInBackground(String... params) {
            // Uses the shared "regManager" with the push channel id and push user id passed in by
            // GetCommentLoginTask.
            RegManager regManager = (RegManager) Manager.get("regManager");
            ResultInfo<String> info = regManager.getContentInfo(params[0], params[1]);

            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<String> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    Utils.setBind(CommentActivity.this, true);
                }

            }
        }

    }


    class MyAsynTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... srt) {
            // Arguments arrive as endpoint, user name and user id, and the id is sent in the
            // password position of HttpUtil.submit.
            String UrlStr = srt[0];
            String userName = srt[1];
            String passWord = srt[2];
            return HttpUtil.submit(userName, passWord, UrlStr);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any reply other than "success", null included, removes the stored account of the
            // platform last passed to authorize.
            if (result != null && result.equals("success")) {
                String ret = getResources().getString(R.string.result_success);
            } else {
                String ret = getResources().getString(R.string.result_fail);
                plat.removeAccount();
            }
        }
    }


}
