/*
 * Settings screen. It shows a loading animation and fetches the user's settings and the
 * latest-version info on background tasks, then reveals the scroll view once the settings arrive.
 * Switch changes and language choices write local preferences and post the edited settingInfo back
 * through the setting manager, so settingInfo is shared state that must load before the switches
 * act. Social-platform callbacks arrive through the PlatformActionListener methods and are
 * forwarded by UIHandler to handleMessage, which shows a toast. Cache size comes from a reflective
 * package-size query whose observer posts to mHandler, which fills the clear-cache row and the tag
 * that showClearDialog checks.
 */
package cn.prirator.yohogirl.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.SettingMananger;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SettingInfo;
import cn.prirator.yohogirl.model.UpdateVersionInfo;
import cn.prirator.yohogirl.util.CommonUtils;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.UpdateManager;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * Acts as its own click, checked-change, handler-callback and platform-action listener, so each
 * callback sorts events by view id or by the message's arg1 code.
 */
public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,Handler.Callback,PlatformActionListener {
   
    /**
     * Row containers: all are resized in MetricsSizeAndFontStyle, and some also serve as click
     * targets registered in setListener.
     */
    private LinearLayout lly_logOut,lly_magazine,lly_push_sound,lly_feedback,lly_recommend,lly_attention,lly_about,lly_language,lly_clear,lly_update,lly_othersetting,lly_setting;
    private TextView tv_logOut,tv_setting,tv_othersetting,tv_magazine_download,tv_magazine_toast,tv_push_sound,tv_language,tv_language_value,tv_feedback,tv_attention,tv_about,
                     tv_recommend,tv_clear,tv_clear_value,tv_update,tv_update_value;
    private CheckBox sw_isdownload,sw_issound;
    /**
     * Stays visible until the first GeSettingTask finishes, and is hidden then whether or not that
     * task succeeded.
     */
    private ImageViewEx loadView;//加载视图
    /**
     * Null until a GeSettingTask succeeds; onCheckedChanged ignores every switch event while it is
     * null, and "post" tasks send this object with the user's edits.
     */
    private SettingInfo settingInfo;
    private ScrollView sv_Main;
    /**
     * Click throttles; soundIsback gates the sound switch in onCheckedChanged.
     */
    private CommonUtils downloadIsback,shakeIsback,soundIsback;
	/**
	 * Local mirror of the push flags, stored as "1"/"0" strings. It is filled from the server in
	 * getSettingPushStateInfo, written by the download switch, and read back when the push state
	 * is posted.
	 */
	private SharedPreferences pushStatePreferences;
	private SharedPreferences.Editor pushStateEditor;
	/**
	 * Result of GetUpdateInfoTask. It stays null until that task succeeds, and while it is null a
	 * tap on the update row does nothing.
	 */
	private UpdateVersionInfo saveUpdateVersionInfo;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Caches the window metrics that the MetricsUtil size helpers and CURRENT_DENSITY depend
        // on, so it must run before MetricsSizeAndFontStyle.
        MetricsUtil.getCurrentWindowMetrics(SettingActivity.this);
        pushStatePreferences = getSharedPreferences(ConfigManager.pushStatePrefrenceString, MODE_PRIVATE);
    	pushStateEditor = pushStatePreferences.edit();
        downloadIsback = new CommonUtils();
        shakeIsback = new CommonUtils();
        soundIsback = new CommonUtils();
        // getLanguage returns "0" when nothing has been saved, so a fresh install also gets the
        // asset font; only a saved "zh-Hans" choice keeps the default title font.
        if (!getLanguage().equals("zh-Hans")){
        	Typeface din_regular = Typeface.createFromAsset(getAssets(), "fonts/Futura-Md-BT.ttf");
        	setLeftTitleFont(din_regular);
        }
        setLeftTitleText(getResources().getString(R.string.setting));
        lly_logOut = (LinearLayout) findViewById(R.id.lly_logOut);
        tv_logOut = (TextView) findViewById(R.id.tv_logOut);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        lly_magazine = (LinearLayout) findViewById(R.id.lly_magazine);
        tv_magazine_download = (TextView) findViewById(R.id.tv_magazine_download);
        tv_magazine_toast = (TextView) findViewById(R.id.tv_magazine_toast);
        sw_isdownload = (CheckBox) findViewById(R.id.sw_isdownload);
        lly_push_sound = (LinearLayout) findViewById(R.id.lly_push_sound);
        tv_push_sound = (TextView) findViewById(R.id.tv_push_sound);
        sw_issound = (CheckBox) findViewById(R.id.sw_issound);
        lly_language = (LinearLayout) findViewById(R.id.lly_language);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tv_language_value = (TextView) findViewById(R.id.tv_language_value);
        lly_clear = (LinearLayout) findViewById(R.id.lly_clear);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear_value = (TextView) findViewById(R.id.tv_clear_value);
        tv_othersetting = (TextView) findViewById(R.id.tv_othersetting);
        lly_update = (LinearLayout) findViewById(R.id.lly_update);
        tv_update = (TextView) findViewById(R.id.tv_update);
        iv_update_dot = (ImageView) findViewById(R.id.iv_update_dot);
        tv_update_value = (TextView) findViewById(R.id.tv_update_value);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_about = (TextView) findViewById(R.id.tv_about);
        loadView = (ImageViewEx)findViewById(R.id.load_Loading);//加载视图
        setLayoutParams(loadView,300, 140);
        loadView.setSource(FileUtil.getBytes(this, "gif_loading_back.gif", true));
        sv_Main = (ScrollView) findViewById(R.id.sv_Main);
        lly_feedback = (LinearLayout) findViewById(R.id.lly_feedback);
        lly_recommend = (LinearLayout) findViewById(R.id.lly_recommend);
        lly_attention = (LinearLayout) findViewById(R.id.lly_attention);
        lly_about = (LinearLayout) findViewById(R.id.lly_about);
        lly_othersetting = (LinearLayout) findViewById(R.id.lly_othersetting);
        lly_setting = (LinearLayout) findViewById(R.id.lly_setting);

        recommond_layout = (LinearLayout) findViewById(R.id.recommond_layout);
        show_layout = (LinearLayout) findViewById(R.id.recommond_show_layout);
        yoho_layout = (LinearLayout) findViewById(R.id.recommond_yoho_layout);
        gril_layout = (LinearLayout) findViewById(R.id.recommond_girl_layout);
        vShowImage = (ImageView) findViewById(R.id.iv_show);
        vYohoImage = (ImageView) findViewById(R.id.iv_yoho);
        vGrilImage = (ImageView) findViewById(R.id.iv_girl);
        // Listeners are attached before any data loads; the switch handler is protected by
        // settingInfo staying null until the "get" task returns.
        setListener();
        MetricsSizeAndFontStyle();
        // ShareSDK must be initialised before Follow or LoginOut call getPlatform/getPlatformList.
        // Timeouts are in milliseconds: 5 s to connect, 10 s to read.
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
        // Starts the asynchronous cache-size query; its result reaches tv_clear_value later,
        // through PkgSizeObserver and mHandler.
        getpkginfo("cn.prirator.yohogirl");
        // The content stays hidden behind the loader until GeSettingTask delivers a successful
        // result.
        loadView.setVisibility(View.VISIBLE);
        sv_Main.setVisibility(View.GONE);
        try {  
        	// Label shows "V" plus the installed versionName; the fixed fallback text is used only
        	// if the package lookup throws.
        	tv_update_value.setText("V"+this.getPackageManager().getPackageInfo("cn.prirator.yohogirl", 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {  
        	tv_update_value.setText("V1.0.1");
        }
        // "get" mode fetches the settings; any other argument makes GeSettingTask post settingInfo
        // instead.
        new GeSettingTask().execute("get");
        new GetUpdateInfoTask().execute();
        // Push flags load separately from the main settings, on the thread pool, so the two
        // fetches may finish in either order.
        getSettingPushStateInfo();
    }
    private LinearLayout recommond_layout,show_layout,yoho_layout,gril_layout;
    private ImageView  vShowImage,vYohoImage,vGrilImage;
    /**
     * Red dot on the update row, shown only when GetUpdateInfoTask finds a newer version.
     */
    private ImageView iv_update_dot;
    /**
     * 适配不同的手机尺寸和屏幕密度
     */
    private void MetricsSizeAndFontStyle() {
    	 ViewGroup.LayoutParams logout_layoutParams=lly_logOut.getLayoutParams();
         // Each size turns a design value into pixels: MetricsUtil scales it for the current
         // screen, and the result is multiplied by density/160 to go from dp to px. If
         // getCurrentWidthSize(350) returned 175 at density 320, the width would be 175*320/160 =
         // 350 px.
         logout_layoutParams.width=(int) (MetricsUtil.getCurrentWidthSize(350)*MetricsUtil.CURRENT_DENSITY/160.0);
         logout_layoutParams.height=(int) (MetricsUtil.getCurrentHeightSize(80)*MetricsUtil.CURRENT_DENSITY/160.0);
         lly_logOut.setLayoutParams(logout_layoutParams);
         // Margins are set only when the parent supplies MarginLayoutParams. The params object is
         // changed in place, so requestLayout is needed to apply the new margins.
         if (lly_logOut.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        	   ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lly_logOut.getLayoutParams();
        	 p.setMargins(0, (int) (MetricsUtil.getCurrentWidthSize(60)*MetricsUtil.CURRENT_DENSITY/160.0), 0, (int) (MetricsUtil.getCurrentHeightSize(150)*MetricsUtil.CURRENT_DENSITY/160.0)); //left, top, right, bottom
        	   lly_logOut.requestLayout();
        	  }
         tv_logOut.setTextSize(MetricsUtil.getCurrentTextSize(52));
         // getDimensionPixelSize already returns pixels, and that pixel value is what gets passed
         // to getCurrentTextSize for scaling.
         tv_setting.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
         setLayoutHeigthParams(lly_setting,120);
         MetricsUtil.setMargins(lly_setting, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 40, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
         tv_othersetting.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
         setLayoutHeigthParams(lly_othersetting,120);
         MetricsUtil.setMargins(lly_othersetting, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 40, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
         //设置杂志
         setLlyMargineLeftAndRight(lly_magazine);
         // The magazine row is taller (300 design units) than the 150-unit option rows because it
         // holds both a title and a hint text.
         setLayoutHeigthParams(lly_magazine,300);
         tv_magazine_download.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_magazine_toast.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
         //设置选项
         setLlyMargineLeftAndRight(lly_push_sound);
         setLayoutHeigthParams(lly_push_sound,150);
         tv_push_sound.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         //设置选项
         setLlyMargineLeftAndRight(lly_language);
         setLayoutHeigthParams(lly_language,150);
         tv_language.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_language_value.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
         //设置选项
         setLlyMargineLeftAndRight(lly_clear);
         setLayoutHeigthParams(lly_clear,150);
         tv_clear.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_clear_value.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
         //设置选项
         setLlyMargineLeftAndRight(lly_update);
         setLayoutHeigthParams(lly_update,150);
         tv_update.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_update_value.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
         //设置选项
         setLlyMargineLeftAndRight(lly_feedback);
         setLayoutHeigthParams(lly_feedback,150);
         setLlyMargineLeftAndRight(lly_recommend);
         setLayoutHeigthParams(lly_recommend,150);
         setLlyMargineLeftAndRight(lly_attention);
         setLayoutHeigthParams(lly_attention,150);
         setLlyMargineLeftAndRight(lly_about);
         setLayoutHeigthParams(lly_about,150);
         tv_feedback.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_recommend.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_attention.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         tv_about.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
         //推荐应用
         MetricsUtil.setMargins(recommond_layout, (int)(getResources().getDimensionPixelSize(R.dimen.activity_home_Horizontal_mImage_marginleft)*MetricsUtil.CURRENT_DENSITY/160.0),
        		 							  (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_img_user_comment_marginleft)*MetricsUtil.CURRENT_DENSITY/160.0), 
        		                      (int)(getResources().getDimensionPixelSize(R.dimen.activity_home_Horizontal_mImage_marginleft)*MetricsUtil.CURRENT_DENSITY/160.0),
        		                      (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_img_user_comment_marginleft)*MetricsUtil.CURRENT_DENSITY/160.0));
         // Recommended-app icons are sized square, 240 design units on each side.
         setLayoutNewParams(vShowImage,240, 240);
         setLayoutNewParams(vYohoImage,240, 240);
         setLayoutNewParams(vGrilImage,240, 240);
    }
    /**
     * Sets only the left and right margins, both from the same dimension; top and bottom are set
     * to zero.
     */
    private void setLlyMargineLeftAndRight(View view){
        MetricsUtil.setMargins(view, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
    }
    //设置Lly高度
    private void setLayoutHeigthParams(View view,int heigth){
    	// Changes only the height; the width keeps whatever the layout declared.
    	ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
    	layoutParams.height=(int) (MetricsUtil.getCurrentHeightSize(heigth)*MetricsUtil.CURRENT_DENSITY/160.0);
    	view.setLayoutParams(layoutParams);
    }
    /**
     * Argument order is height first, then width, which is the reverse of the usual convention.
     */
    private void setLayoutNewParams(View view,int height,int width){
    	ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
    	layoutParams.height=(int) (MetricsUtil.getCurrentHeightSize(height)*MetricsUtil.CURRENT_DENSITY/160.0);
    	layoutParams.width=(int) (MetricsUtil.getCurrentHeightSize(width)*MetricsUtil.CURRENT_DENSITY/160.0);
    	view.setLayoutParams(layoutParams);
    }
    /**
     * 添加监听
     */
    private void setListener() {
        // Both switches go to onCheckedChanged; every other registered view goes to onClick.
        sw_isdownload.setOnCheckedChangeListener(this);
        sw_issound.setOnCheckedChangeListener(this);
        lly_language.setOnClickListener(this);
        lly_update.setOnClickListener(this);
        lly_logOut.setOnClickListener(this);
        lly_clear.setOnClickListener(this);
        // Feedback, attention and about listen on their text views rather than on the row
        // containers, so only a tap on the text reacts.
        tv_feedback.setOnClickListener(this);
        tv_attention.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        vShowImage.setOnClickListener(this);
        vYohoImage.setOnClickListener(this);
        vGrilImage.setOnClickListener(this);
        lly_push_sound.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
    	// Being offline only raises a toast; the rest of resume carries on, and the background
    	// tasks still run.
    	if(!NetworkUtils.isNetworkAvalible(this)){
    		FileUtil.t(this, R.string.network_error);
    	}
    	// Page tracking is opened here and closed by onPageEnd in onPause, so the two calls must
    	// stay paired.
    	MobclickAgent.onPageStart("Setting");
		MobclickAgent.onResume(this);
        super.onResume();
    }
    
    @Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Setting");
		MobclickAgent.onPause(this);
		super.onPause();
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Return button: sets the "loginback" result before finish() so the calling activity
            // receives it, then plays the slide-out animation.
            case R.id.iv_Return:
                Intent data = new Intent();
                data.putExtra("loginback", 1);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                break;
            case R.id.lly_logOut:
            	showLoginDialog();
            	break;
            case R.id.iv_show:
            	// Opens the companion app if the package manager knows its package. Otherwise it
            	// opens the download link, first with any ACTION_VIEW handler and, if none is
            	// found, with the stock browser activity named explicitly.
            	PackageInfo show_packageInfo = null;
            	try {
					 show_packageInfo = getPackageManager().getPackageInfo("cn.prirator.show", 0);
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			    if (show_packageInfo == null) { 
			    	try{
			    	Uri show_uri = Uri.parse("http://apps.vendor.example/ShowApp.apk"); 
					Intent show_it = new Intent(Intent.ACTION_VIEW, show_uri);  
					startActivity(show_it);  
			    	}catch(ActivityNotFoundException e){
			    	Uri show_uri = Uri.parse("http://apps.vendor.example/ShowApp.apk"); 
					Intent show_it = new Intent(Intent.ACTION_VIEW, show_uri); 
					show_it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					startActivity(show_it);  
			    	}
			    }else { 
			    	PackageManager show_packageManager = getPackageManager();  
			    	Intent show_intent = show_packageManager.getLaunchIntentForPackage("cn.prirator.show");  
			    	startActivity(show_intent);  
			    }  
            	break;
            case R.id.iv_yoho:
            	// Same install-or-launch flow as the show icon, for a different package and
            	// download link.
            	PackageInfo yoho_packageInfo = null; 
            	try {
					 yoho_packageInfo = getPackageManager().getPackageInfo("com.yoho", 0);
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			    if (yoho_packageInfo == null) { 
			    	try{
			    	Uri yoho_uri = Uri.parse("http://www.myapp.com/downcenter/a/97005?g_f=990935&isShowPage=true"); 
					Intent yoho_it = new Intent(Intent.ACTION_VIEW, yoho_uri);  
					startActivity(yoho_it);  
			    	}catch(ActivityNotFoundException e){
				    	Uri yoho_uri = Uri.parse("http://www.myapp.com/downcenter/a/97005?g_f=990935&isShowPage=true"); 
						Intent yoho_it = new Intent(Intent.ACTION_VIEW, yoho_uri); 
						yoho_it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						startActivity(yoho_it);  
				    	}
			    }else { 
			    	PackageManager yoho_packageManager = getPackageManager();  
			    	Intent yoho_intent = yoho_packageManager.getLaunchIntentForPackage("com.yoho");  
			    	startActivity(yoho_intent);  
			    }  
            	break;
            // Per-channel push settings are edited in PushStateActivity, not on this screen.
            case R.id.lly_push_sound://推送设置
            	 MobclickAgent.onEvent(this, "Push");
		            Intent i = new Intent(this,PushStateActivity.class);
					startActivity(i);
				break;
            case R.id.lly_language:
            	MobclickAgent.onEvent(this, "Language");
            	showlanguageDialog();
            	break;
            case R.id.lly_clear:
            	showClearDialog();
            	break;
            case R.id.lly_update:
            	 // If saveUpdateVersionInfo is still null (task not finished or failed), the tap
            	 // is ignored. Otherwise checkUpdate runs with the toast flag set to true.
            	 UpdateManager manager = new UpdateManager(this);
                //update
                if (saveUpdateVersionInfo != null){
                    boolean  isShowToast  = true;
                    manager.checkUpdate(saveUpdateVersionInfo, isShowToast);
                }
            	break;
            case R.id.tv_feedback:
	            Intent feedback_Intent = new Intent();
	            feedback_Intent.setClass(this, FeedBackActivity.class);
	            startActivity(feedback_Intent);
	            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            	break;
            case R.id.tv_attention:
                Intent attention_Intent = new Intent();
                attention_Intent.setClass(this, AttentionActivity.class);
                startActivity(attention_Intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            	break;
            case R.id.tv_about:
                Intent about_Intent = new Intent();
                about_Intent.setClass(this, AboutActivity.class);
                startActivity(about_Intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            	break;
            case R.id.iv_girl:
            	// Same install-or-launch flow as the show icon, for a different package and
            	// download link.
            	PackageInfo boy_packageInfo = null; 
            	try {
					 boy_packageInfo = getPackageManager().getPackageInfo("cn.prirator.yohoboy", 0);
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			    if (boy_packageInfo == null) { 
			    	try{
			    	Uri boy_uri = Uri.parse("http://download.vendor.example/install/BoyApp.apk "); 
					Intent boy_it = new Intent(Intent.ACTION_VIEW, boy_uri);  
					startActivity(boy_it);  
			    	}catch(ActivityNotFoundException e){
			    	Uri boy_uri = Uri.parse("http://download.vendor.example/install/BoyApp.apk "); 
					Intent boy_it = new Intent(Intent.ACTION_VIEW, boy_uri); 
					boy_it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					startActivity(boy_it);  
			    	}
			    }else { 
			    	PackageManager boy_packageManager = getPackageManager();  
			    	Intent boy_intent = boy_packageManager.getLaunchIntentForPackage("cn.prirator.yohoboy");  
			    	startActivity(boy_intent);  
			    }  
            	break;
        }
    }
	
    /**
     * The dialog passes the id string of the chosen button to Follow; ids that Follow does not
     * recognise do nothing.
     */
    private void showFollowDialog() {
    	FollowFriendsDialog ffDialog = new FollowFriendsDialog(SettingActivity.this, R.style.CommentCopyDialog, new FollowFriendsDialog.FollowFriendsDialogListener(){

    		@Override
    		public void RefreshFollowFriends(String onclickBtn) {
    			Follow(onclickBtn);
    		}}); 
    	ffDialog.show();
	}
    
    /**
     * Logs out only when the clicked label equals the confirm string; any other button just closes
     * the dialog.
     */
    private void showLoginDialog() {
    	LoginOutDialog loginOutDialog = new LoginOutDialog(SettingActivity.this, R.style.CommentCopyDialog, new LoginOutDialog.LoginOutDialogListener(){

    		@Override
    		public void RefreshLoginOut(String clickBtn) {
    			if(clickBtn.equals(getResources().getString(R.string.setting_submit)))
    				LoginOut();
    		}}); 
    	loginOutDialog.show();
	}
    //关注
	private void Follow(String getId){
		// Each branch gets one platform, registers this activity so the result comes back through
		// onComplete, onError or onCancel, and follows a fixed account id on that platform.
		if ("follow_platform_sina".equals(getId)) {
			Platform platSina  = ShareSDK.getPlatform(SinaWeibo.NAME);
			platSina.setPlatformActionListener(this);
			platSina.followFriend("1000000001");
		}else if("follow_platform_ins".equals(getId)){
			
			Platform platInstagram  = ShareSDK.getPlatform(Instagram.NAME);
			platInstagram.setPlatformActionListener(this);
			platInstagram.followFriend("1000000002");
		}
		else if("follow_platform_facebook".equals(getId)){
			
			Platform platFacebook  = ShareSDK.getPlatform(Facebook.NAME);
			platFacebook.setPlatformActionListener(this);
			platFacebook.followFriend("1000000003");
		}
		
	}
    
  //退出登录
  	private void LoginOut(){
  		 // Removes the stored authorization from every ShareSDK platform, then clears the saved
  		 // platform user info and the app's user config. The log-out row becomes INVISIBLE, so it
  		 // keeps its space in the layout.
  		 Platform[] platform = ShareSDK.getPlatformList(); 
  		 for (int i = 0; i < platform.length; i++) {
  			 platform[i].removeAccount(); 
  		 }
  		UserInfoOperateUtil.delPlatformUserInfo(SettingActivity.this);
  		ConfigManager.clearUser(SettingActivity.this);
  		lly_logOut.setVisibility(View.INVISIBLE);
  	   }
  		
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Events before the settings load are dropped, including a setChecked from
        // getSettingPushStateInfo if that task finishes first. If settings arrived earlier, that
        // programmatic change goes through the download branch and posts the state back.
        if (settingInfo!=null){
            switch (v.getId()){
                case R.id.sw_isdownload://杂志自动下载开关
                	// commit() is synchronous, so the value is on disk before the background task
                	// below reads it back.
                	pushStateEditor.putString(ConfigManager.pushAutoDownload, isChecked ? "1" : "0");
					pushStateEditor.commit();
                	// Runs on the thread pool so it does not wait behind the serial-executor tasks
                	// started in init. It returns null, and nothing reads the result.
                	new AsyncTask<Void, Void, ResultInfo<SettingInfo>>() {

						@Override
						protected ResultInfo<SettingInfo> doInBackground(Void... params) {
							// Missing values default to magazine and CMS pushes on ("1") and
							// auto-download off ("0").
							String allowMag = pushStatePreferences.getString(ConfigManager.pushStateMag, "1");
							String allowCms = pushStatePreferences.getString(ConfigManager.pushStateCms, "1");
							String autoDownload = pushStatePreferences.getString(ConfigManager.pushAutoDownload, "0");
		 				    String isNotice="0";
		 				    // Notification is on when at least one channel is allowed: for example
		 				    // mag "0" and cms "1" gives isNotice "1", and only "0"/"0" gives "0".
		 				    if("1".equals(allowMag) || "1".equals(allowCms)){
		 				    	isNotice = "1";
		 				    }else{
		 				    	isNotice = "0";
		 				    }							
		 				   SettingMananger.getInstance().setPushState(isNotice,allowCms, allowMag, autoDownload);
		 				   return null;
		 			}
                	}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case R.id.sw_issound://消息提醒开关
                    // Continues only when soundIsback.isFastDoubleClick() returns true; otherwise
                    // the switch moves but nothing is saved or posted.
                    if (soundIsback.isFastDoubleClick()){
                    	MobclickAgent.onEvent(this, "Push");
                    	// One switch drives both sound and vibration. The post's onPostExecute
                    	// then replaces settingInfo with whatever the server returns.
                    	if (isChecked) {
                    		settingInfo.setPushSound(1);
                    		settingInfo.setPushShock(1);
                    	}else {
                    		settingInfo.setPushSound(0);
                    		settingInfo.setPushShock(0);
                    	}
                    	new GeSettingTask().execute("post");
                    }
                    break;
            }
        }
    }
    private void showClearDialog() {
    	// 缓存大小尚未统计出来时标签为空
    	Object cacheTag = tv_clear_value.getTag();
    	// The tag is the Long set in mHandler, so "0" means the cache was measured and is empty. A
    	// null tag (not yet measured) still opens the confirmation dialog.
    	if(cacheTag != null && cacheTag.toString().equals("0")){
    		FileUtil.t(this, R.string.setting_clearcache_no_cache);
    		return ;
    	}
    	ContentChangeLanguageDialog dialog = new ContentChangeLanguageDialog(
    			this,
    			getResources().getString(
    					R.string.setting_clearcache_confirm),
    			true, new ContentChangeLanguageDialog.ChangeLanguageListener() {
    				@Override
    				public void refreshPriorityUI(String clickBtn) {
    					// After clearing the image loader's disk cache, getpkginfo is run again so
    					// the size label is measured afresh. "cancel" does nothing.
    					if ("ok".equals(clickBtn)) {
    						/* 清除缓存 */
    						ImageLoader.getInstance().clearDiskCache();
    						getpkginfo("cn.prirator.yohogirl");
    						FileUtil.t(
    								SettingActivity.this,
    								R.string.setting_clearcache_clear_sucess);
    					} else if ("cancel".equals(clickBtn)) {
    					}
    				}
    			});
    	dialog.show();
	}
    /**
     * Message codes used by handleMessage: arg1 1 means complete, 2 error, 3 cancel. arg2 carries
     * the action and obj the platform. UIHandler delivers the message to this Handler.Callback.
     */
    @Override
    public void onCancel(Platform palt, int action) {
    	Message msg = new Message();
    	msg.arg1 = 3;
    	msg.arg2 = action;
    	msg.obj = palt;
    	UIHandler.sendMessage(msg, this);
    }
    public void showlanguageDialog(){
		LanguageSelectDialog languageDialog = new LanguageSelectDialog(this,
				new LanguageSelectDialog.LanguageSelectDialogListener() {
					@Override
					public void refreshLanguageUI(View view, String clickBtn) {
						// Each choice switches the locale, updates the label, sets the traditional
						// flag, saves the language code and restarts the screen.
						if ("simplifiedChinese".equals(clickBtn)) {
							switchLanguage(Locale.SIMPLIFIED_CHINESE);
							tv_language_value.setText(R.string.language_simplified_chinese);
							settingInfo.setIsTraditional(0);
							saveLanguage("zh-Hans");
							Refresh();
						} else if ("traditionalChinese".equals(clickBtn)) {
							switchLanguage(Locale.TRADITIONAL_CHINESE);
							tv_language_value.setText(R.string.language_traditional_chinese);
							settingInfo.setIsTraditional(1);
							saveLanguage("zh-Hant");
							Refresh();
						}else if ("english".equals(clickBtn)) {
							switchLanguage(Locale.ENGLISH);
							tv_language_value.setText(R.string.language_enligh);
							settingInfo.setIsTraditional(1);	
							saveLanguage("en");
							Refresh();
						}
						// The post runs after every callback, including button ids that match none
						// of the three branches.
						new GeSettingTask().execute("post");
					}
				});
		languageDialog.show();
	}
    /*
     * 重新打开当前页面
     */
   private void Refresh() {
	        // The activity is restarted so that all views inflate again with the new locale's
	        // strings; noAnimFinish closes the old one.
	        Intent intent = new Intent(this, SettingActivity.class);
	        startActivity(intent);
	        noAnimFinish();
   }
	 /*
     * 存储当前切换的语言
     */
    private void saveLanguage(String language){
      	// Same file and key that getLanguage reads, so the title-font choice in init follows the
      	// value saved here.
      	SharedPreferences settings = getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("yohoboyLanguage", language);
        editor.commit();
        YohoBoyApplcation app = new YohoBoyApplcation();
		app.setAppLanguage(language);
		app.setAppLocale(language);
    	}
    /**
     * 切换语言
     */ 
    public void switchLanguage(Locale locale){
               Resources resources = getResources();
               // Sets both the JVM default locale and the resource configuration.
               Locale.setDefault(locale);
               Configuration config = resources.getConfiguration();
               config.locale = locale;
               locale.getLanguage();
               DisplayMetrics dm = resources.getDisplayMetrics();
               Intent intent_brocast = new Intent();  
               // The broadcast carries the locale's country code, for example "CN" for
               // SIMPLIFIED_CHINESE and "TW" for TRADITIONAL_CHINESE, under the "chang_language"
               // action.
               intent_brocast.putExtra("yohoboyLanguage", locale.getCountry());
               intent_brocast.setAction("chang_language");
               sendBroadcast(intent_brocast);
               // Applies the changed configuration to the base context's resources; it is sent
               // after the broadcast.
               getBaseContext().getResources().updateConfiguration(config, dm);
    }

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Code 1 marks success; handleMessage turns it into the "followed" toast.
		Message msg = new Message();
    	msg.arg1 = 1;
    	msg.arg2 = action;
    	msg.obj = plat;
    	UIHandler.sendMessage(msg, this);		
	}

	/**
	 * Fetches or saves the settings depending on params[0]. On success it installs the result as
	 * the screen's settingInfo and reveals the content.
	 */
	private class GeSettingTask extends
			AsyncTask<String, Void, ResultInfo<SettingInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<SettingInfo> doInBackground(String... params) {
			SettingMananger contentManager = (SettingMananger) Manager
					.get("settingManager");
			ResultInfo<SettingInfo> result = null;
			// params[0] is required: execute() with no argument would fail with an index error
			// here.
			if(params[0].equals("get"))			
				result = contentManager.getSetting();
			else
				result = contentManager.setSetting(settingInfo);
			return result;
		}

		@Override
		protected void onPostExecute(ResultInfo<SettingInfo> result) {
			// The loader is always hidden here. The content only appears on a successful non-null
			// result, so after a failure the screen stays empty.
			loadView.setVisibility(View.GONE);
			if (result != null && result.isSuccess()) {
				if (result.getInfo() != null) {
					settingInfo = result.getInfo();
					ConfigManager.setSettingInfo(settingInfo);
					// The switch is on if either sound or vibration is on: sound 0 with shock 1
					// gives checked. settingInfo is already set at this point, so a state change
					// reaches onCheckedChanged, and the soundIsback check there decides whether
					// another post runs.
					if (settingInfo.getPushSound() == 1 || settingInfo.getPushShock() == 1) {
						sw_issound.setChecked(true);
					}else {
						sw_issound.setChecked(false);
					}
					sw_issound.setClickable(true);
					sw_isdownload.setClickable(true);
					// Moves the current country code into LAST_LANGUAGE before storing the one now
					// in effect.
					YohoBoyApplcation.LAST_LANGUAGE = YohoBoyApplcation.NOW_LANGUAGE;
					YohoBoyApplcation.NOW_LANGUAGE = getResources().getConfiguration().locale.getCountry();
					// TW and HK map to traditional Chinese and CN to simplified; every other
					// country, including none, shows English.
					if (getResources().getConfiguration().locale.getCountry().equals("TW")) 
						tv_language_value.setText(R.string.language_traditional_chinese);
					else if (getResources().getConfiguration().locale.getCountry().equals("CN")) 
						tv_language_value.setText(R.string.language_simplified_chinese);
					else if (getResources().getConfiguration().locale.getCountry().equals("HK")) 
						tv_language_value.setText(R.string.language_traditional_chinese);
					else 
						tv_language_value.setText(R.string.language_enligh);
					sv_Main.setVisibility(View.VISIBLE);
				}				
			}
		}
	}
    
    /*
     * 配置更新信息
     */
    public  class GetUpdateInfoTask extends AsyncTask<String, Void, ResultInfo<UpdateVersionInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected ResultInfo<UpdateVersionInfo> doInBackground(String... params) {
 
            // Sends the installed versionName, or "0" if the lookup fails, along with the platform
            // "android".
            String versionName = getVersionCode(SettingActivity.this);
            BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
           
            ResultInfo<UpdateVersionInfo> info = baseManager.getUpdateInfo(versionName, "android");
            return info;
        }

        @Override
        protected void onPostExecute(ResultInfo<UpdateVersionInfo> result) {
            // The dot is shown or hidden only on a successful result with info; otherwise it keeps
            // its layout visibility.
            if (result!=null && result.isSuccess()){
            	saveUpdateVersionInfo = result.getInfo();
                UpdateManager manager = new UpdateManager(SettingActivity.this);
                if (saveUpdateVersionInfo != null) {
                	if (manager.isUpdate(saveUpdateVersionInfo)) {
						iv_update_dot.setVisibility(View.VISIBLE);
					}else {
						iv_update_dot.setVisibility(View.GONE);
					}
                    
                }
            }
        }

    }
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		// Code 2 marks failure; the trace is printed before the failure toast is queued.
		t.printStackTrace();
		Message msg = new Message();
    	msg.arg1 = 2;
    	msg.arg2 = action;
    	msg.obj = palt;
    	UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// text starts as the action name, but each known arg1 code overwrites it, so the raw name
		// would show only for an unexpected code.
		Platform obj = (Platform) msg.obj;
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
                //成功
				text = getResources().getString(R.string.has_attention);
                // Success also records the follow through setPlatformFollowInfo with the "sina"
                // key.
                UserInfoOperateUtil.setPlatformFollowInfo(SettingActivity.this,"sina");
			} break;
			case 2: {
                    //失败
				text = getResources().getString(R.string.fail_attention);

            } break;
			case 3: {
                //取消
				text = getResources().getString(R.string.cancel_attention);
            } break;
		}

		FileUtil.t(SettingActivity.this, text);
		return false;
	}
	/**
	 * Maps ShareSDK action constants to their names; any value not listed gives "UNKNOWN".
	 */
	public String actionToString(int action) {
		switch (action) {
			case Platform.ACTION_AUTHORIZING: {
				return "ACTION_AUTHORIZING";
			}
			case Platform.ACTION_GETTING_FRIEND_LIST: {
				return "ACTION_GETTING_FRIEND_LIST";
			}
			case Platform.ACTION_FOLLOWING_USER: {
				return "ACTION_FOLLOWING_USER";
			}
			case Platform.ACTION_SENDING_DIRECT_MESSAGE: {
				return "ACTION_SENDING_DIRECT_MESSAGE";
			}
			case Platform.ACTION_TIMELINE: {
				return "ACTION_TIMELINE";
			}
			case Platform.ACTION_USER_INFOR: {
				return "ACTION_USER_INFOR";
			}
			case Platform.ACTION_SHARE: {
				return "ACTION_SHARE";
			}
		}
		return "UNKNOWN";
	}
	/**
	 * 获取指定包名程序的 版本号
	 */
	public String getVersionCode(Context context) 
	{ 
	    // Starts at "0", which is returned unchanged if the package lookup throws.
	    String versioncode  = "0";
	    try {
			versioncode =context.getPackageManager().getPackageInfo("cn.prirator.yohogirl", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return versioncode;
	}
	/** 获取缓存大小 **/
	 public void getpkginfo(String pkg){
		 
	  // getPackageSizeInfo is not public PackageManager API, so it is looked up by reflection. Any
	  // exception is swallowed, which leaves the cache label as it was.
	  PackageManager pm = getPackageManager();     
	  try {             
	   Method getPackageSizeInfo = pm.getClass().getMethod(
	     "getPackageSizeInfo", String.class,IPackageStatsObserver.class);             
	   getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());         
	  } catch (Exception e) {              
	  } 
	    
	 }  
	  
	  /**
	   * The stats callback arrives off the main thread, so it only packs the stats into a what=1
	   * message for mHandler.
	   */
	  class PkgSizeObserver extends IPackageStatsObserver.Stub{

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	      
	  }
	  	/**
	  	 * Bundle key shared by the observer, which writes the stats, and mHandler, which reads
	  	 * them.
	  	 */
	  	private static final String ATTR_PACKAGE_STATS ="PackageStats";
		/**
		 * Created during activity construction on the main thread, so the UI updates in
		 * handleMessage run on the main looper.
		 */
		private Handler mHandler = new Handler(){

		  @Override
		  public void handleMessage(Message msg) {
		   switch(msg.what){
		   case 1: 
			   PackageStats newPs = (PackageStats) msg.getData().getParcelable(
			     ATTR_PACKAGE_STATS);
			   // The stats object is only checked for presence; the number shown is the size of
			   // the "yoho_girl/cache" folder under the app's own cache directory.
			   if(newPs!=null){	
				   long cacheSize = 0;
				   File mCacheDir = null;
				   try {
					mCacheDir  = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "yoho_girl/cache");
					cacheSize = FileUtil.getFolderSize(mCacheDir.getAbsolutePath());
				   } catch (FileNotFoundException e) {
					   cacheSize = 0;
					e.printStackTrace();
				   }
				   // The tag is set in both branches, so once measured it always holds the byte
				   // count. 0 gives empty text and a "0" tag, which showClearDialog treats as "no
				   // cache"; any other size shows the formatted value.
				   if(cacheSize == 0){
					   tv_clear_value.setText("");
					   tv_clear_value.setTag(cacheSize);
				   }
				   else{
					   tv_clear_value.setText(FileUtil.formatFileSize(cacheSize));
					   tv_clear_value.setTag(cacheSize);
				   }
			   }
			   
			   break;
		   default:
		     break;
		   }
		  }
		  
		 };
		 
	 @Override
	 public void onBackPressed() {
		 // Back returns the same "loginback" result as the return button, but without the slide
		 // animation.
		 Intent data= new Intent();
		 data.putExtra("loginback", 1);
		 setResult(RESULT_OK, data);
		 finish();
	 }
	 /**
		 * 获取当前设置状态
		 */
		private void getSettingPushStateInfo(){


			// Loads the server's push flags on the thread pool, copies the three strings into the
			// local preferences and syncs the download switch. A null result leaves the
			// preferences and the switch untouched.
			new AsyncTask<Void, Void, SettingInfo>() {


				@Override
				protected SettingInfo doInBackground(Void... params) {
					SettingInfo info = SettingMananger.getInstance().getPushState();
					return info;
				}

				@Override
				protected void onPostExecute(SettingInfo result) {
					super.onPostExecute(result);
					if (result != null){
						
						pushStateEditor.putString(ConfigManager.pushStateMag, result.getAllowMag());
						pushStateEditor.putString(ConfigManager.pushStateCms, result.getAllowCms());
						pushStateEditor.putString(ConfigManager.pushAutoDownload, result.getPushAutoDownLoad());
						pushStateEditor.commit();
						// Only the exact string "1" turns the switch on; null or any other value
						// turns it off.
						sw_isdownload.setChecked("1".equals(result.getPushAutoDownLoad()));
					}
					
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		}
		
		/**
		 * Returns "0" when no language has been saved yet; saveLanguage writes "zh-Hans",
		 * "zh-Hant" or "en".
		 */
		private String getLanguage(){
	        SharedPreferences setting_Shared_Sub = getSharedPreferences("shared_file_sub",
	                Context.MODE_PRIVATE);
	       	return setting_Shared_Sub.getString("yohoboyLanguage","0");
	    }
}
