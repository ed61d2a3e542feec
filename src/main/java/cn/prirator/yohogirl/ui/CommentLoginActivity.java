/*
 * Runs the sign-in screen, which accepts either an account and password typed into two single-line
 * fields or a third-party authorization through ShareSDK for Sina Weibo, QZone or Facebook. Clicks
 * and the keyboard Go action start GetCommentLoginTask, and so does the ShareSDK onComplete
 * callback after it stores the platform profile. That task picks its credentials from what
 * UserInfoOperateUtil has stored, falling back to the typed fields. On success the task saves the
 * user through ConfigManager, returns the uid, nickname and avatar to the caller and broadcasts
 * "login_success". The application-wide YohoBoyApplcation.isLogining flag is raised when an
 * attempt starts and lowered when it is cancelled, fails or finishes.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.RegManager;
import cn.prirator.yohogirl.model.CommentLoginInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.UserInfo;
import cn.prirator.yohogirl.push.Utils;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.HttpUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * The activity is its own click listener, text watcher, UIHandler callback and ShareSDK listener,
 * so every event on this screen arrives in the methods below.
 */
@SuppressLint("NewApi")
public class CommentLoginActivity extends BaseActionBarActivity implements View.OnClickListener, TextWatcher, Handler.Callback, PlatformActionListener{
	/**
	 * Message codes read by handleMessage; authorize posts MSG_USERID_FOUND and login posts
	 * MSG_LOGIN through UIHandler.
	 */
	private final static int MSG_USERID_FOUND = 1;
	private final static int MSG_LOGIN = 2;
	private final static int MSG_AUTH_CANCEL = 3;
	private final static int MSG_AUTH_ERROR = 4;
	private final static int MSG_AUTH_COMPLETE = 5;
	private final static int MSG_REGISTER=6;
	private final static int MSG_ONCOMPLETE = 0;
	private final static int MSG_ONERROR = 1;
	/**
	 * Holds the platform most recently passed to authorize; MyAsynTask removes that platform's
	 * account when the server reply is not "success".
	 */
	private Platform plat;
	private Button btnLogin;
	private EditText edtYohoAccount;
	private EditText edtYohoPass;
	/**
	 * Set back to false by onCancel and onError.
	 */
	public boolean isLogined =false;
	private LinearLayout linearLogin;
	private TextView other_login_tip;
	private LinearLayout ll_otherlogin;
	private ImageView iv_sina;
	private ImageView iv_qq;
	private ImageView iv_facebook;
	private LinearLayout llTip;
	private LinearLayout ll_tip_en;
	private TextView tv_tip_en;
	private ImageViewEx ldView;
	private RelativeLayout loadingComment;
	/**
	 * Filled by doInBackground on the account path and read by onPostExecute, where both being
	 * non-null selects the account branch over the platform branch; these fields keep their values
	 * across task runs.
	 */
	private String saveYohoAccount;
	private String saveYohoPass; 
	/**
	 * Holds the uid from the last successful login, which is also put in the result Intent.
	 */
	private String saveUid;
	/**
	 * Endpoint that handleMessage passes to MyAsynTask for MSG_LOGIN; registerUrl on the next line
	 * is used the same way for MSG_REGISTER.
	 */
	String loginUrl = "http://192.168.0.104:8080/ParkServer/LoginAction";
	String registerUrl = "http://192.168.0.104:8080/ParkServer/RegisterAction";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_login);
		initView();
		initMetrics();
		// Removes the stored authorization of every ShareSDK platform, so a later authorize call
		// finds isValid false and asks the user to sign in again instead of reusing an old
		// session.
		Platform[] platform = ShareSDK.getPlatformList();
		for(int i=0;i<platform.length;i++){
			platform[i].removeAccount();
		}
	}
	/**
	 * True when onResume finds stored credentials; it stops onPostExecute from showing the success
	 * toast and from hiding the loading overlay.
	 */
	private boolean ToastLogin = false;
	@Override
	protected void onResume() {
		ShareSDK.initSDK(this);
		String YohoInfo = UserInfoOperateUtil.getUserInfo(CommentLoginActivity.this);
		String PlatformInfo = UserInfoOperateUtil.getPlatformUserInfo(CommentLoginActivity.this);
		// The stored account info reads "=" when nothing is saved, so any other value means saved
		// account and password exist.
		if(!YohoInfo.equals("=")){
			ToastLogin = true;
		}
		// The platform info counts as empty when it reads either "=" or "=#".
		if(!PlatformInfo.equals("=") && !PlatformInfo.equals("=#")){
			ToastLogin = true;
		}
		MobclickAgent.onPageStart("Login"); //统计页面
		MobclickAgent.onResume(this);   
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Login");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void initMetrics(){
		MetricsUtil.getCurrentWindowMetrics(this);
		MetricsSizeAndFontStyle();
	}

	private void initView() {
		// Any saved language other than "zh-Hans", including the default "0", switches the title
		// to the bundled Futura font.
		if(!getLanguage().equals("zh-Hans")){
			Typeface din_regular = Typeface.createFromAsset(getAssets(), "fonts/Futura-Md-BT.ttf");
			setLeftTitleFont(din_regular);
		}
		setLeftTitleText(getResources().getString(R.string.comment_yoho_login));
		btnLogin = (Button) findViewById(R.id.btn_login);
		edtYohoAccount = (EditText) findViewById(R.id.edt_yoho_account);
		edtYohoPass = (EditText) findViewById(R.id.edt_yoho_pass);
		linearLogin = (LinearLayout) findViewById(R.id.linear_login);
		other_login_tip = (TextView) findViewById(R.id.tv_otherlogin_tip);
		ll_otherlogin = (LinearLayout) findViewById(R.id.ll_otherlogin);
		iv_sina = (ImageView) findViewById(R.id.iv_login_sina);
		iv_qq = (ImageView) findViewById(R.id.iv_login_qq);
		iv_facebook=(ImageView) findViewById(R.id.iv_login_facebook);
		loadingComment = (RelativeLayout) findViewById(R.id.loading_comment);
		ldView = (ImageViewEx)findViewById(R.id.homepage_gif_Loading);
		// Sizes the loading GIF view, loads its bytes from the asset, and then shifts it up by
		// setting a top margin of -500.
		setLayoutParams(ldView,300,140);
		ldView.setSource(FileUtil.getBytes(this, "gif_loading_back.gif", true));
		MetricsUtil.setMargins(ldView,0, -500, 0, 0);
		iv_sina.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_facebook.setOnClickListener(this);
		llTip = (LinearLayout) findViewById(R.id.ll_tip);
		btnLogin.setOnClickListener(this);
		edtYohoAccount.addTextChangedListener(this);
		edtYohoPass.addTextChangedListener(this);
		edtYohoAccount.requestFocus();
		showKeyboard();
		// Pressing Go in the account field runs CheckYohoAccount, whose return value tells the IME
		// whether the action was consumed.
		edtYohoAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					return CheckYohoAccount();
				}
				return false;
			}
		});
		edtYohoPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					return CheckYohoPass();
				}
				return false;
			}
		});
		ll_tip_en = (LinearLayout) findViewById(R.id.ll_tip_en);
		tv_tip_en = (TextView) findViewById(R.id.tv_tip_en);
		// Uses the device locale rather than the saved language pref to choose between the English
		// tip layout and the default tip layout.
		if (isEn()) {
			ll_tip_en.setVisibility(View.VISIBLE);
			llTip.setVisibility(View.GONE);
		} else {
			ll_tip_en.setVisibility(View.GONE);
			llTip.setVisibility(View.VISIBLE);
		}
	}
	
	private String getLanguage(){
   	 	SharedPreferences preferences = getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
	    return preferences.getString("yohoboyLanguage","0");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Only the account field's top margin and the fixed 80 and 120 offsets are multiplied by
	 * CURRENT_DENSITY/160; the other dimensions are used as they are. For example, at density 320
	 * the password field gets a top margin of 80*320/160 = 160 px.
	 */
	private void MetricsSizeAndFontStyle(){
		MetricsUtil.setMargins(edtYohoAccount,
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoAccount_marginleft)),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoAccount_margintop)*MetricsUtil.CURRENT_DENSITY/160.0),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoAccount_marginright)), 0);
		setPaddingView(edtYohoAccount,30,0,30,0);
		setLayoutParams(edtYohoAccount, 100);
		MetricsUtil.setMargins(edtYohoPass,
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoPass_marginleft)),
				(int) (80*MetricsUtil.CURRENT_DENSITY/160.0),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoPass_marginright)), 0);
		setLayoutParams(edtYohoPass, 100);
		setPaddingView(edtYohoPass,30,0,30,0);
		MetricsUtil.setMargins(btnLogin,
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoPass_marginleft)),
				(int) (120*MetricsUtil.CURRENT_DENSITY/160.0),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_edtYohoPass_marginright)), 0);
		MetricsUtil.setMargins(linearLogin, 0,
				(int) (getResources().getDimension(R.dimen.activity_comment_login_linearLogin_margintop)), 0, 0);
		setLayoutParams(btnLogin, 150);
		MetricsUtil.setMargins(llTip,
				(int) (getResources().getDimension(R.dimen.activity_comment_login_llTip_marginleft)),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_llTip_margintop)),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_llTip_marginright)),0);
		MetricsUtil.setMargins(ll_tip_en, 
				(int) (getResources().getDimension(R.dimen.activity_comment_login_llTip_marginleft)),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_llTip_margintop)),
				(int) (getResources().getDimension(R.dimen.activity_comment_login_llTip_marginright)),0);
		MetricsUtil.setMargins(ll_otherlogin,
				(int) (getResources().getDimension(R.dimen.activity_comment_other_login_marginleft)), 
				(int) (getResources().getDimension(R.dimen.activity_comment_other_loginlinear_margintop)),
				(int) (getResources().getDimension(R.dimen.activity_comment_other_login_marginleft)), 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Every login path checks connectivity first and only shows a toast when there is no
			// network, so no task or authorization starts offline.
			if(!NetworkUtils.isNetworkAvalible(this)){
				FileUtil.t(this, R.string.network_error);
				return;
			}
			// Starts the task only when both trimmed fields have text; otherwise a missing account
			// is reported before a missing password.
			if (AccountNotEmpty() && PassNotEmpty()) {
				MobclickAgent.onEvent(this,"Login");
				YohoBoyApplcation.isLogining = true;
				new GetCommentLoginTask().execute();
			} else if (EmptyAccount()) {
				FileUtil.t(this, R.string.comment_login_account_toast);
			} else if (EmptyPass()) {
				FileUtil.t(this, R.string.comment_login_pass_toast);
			}
			break;
		case R.id.iv_login_sina:
			if(!NetworkUtils.isNetworkAvalible(this)){
				FileUtil.t(this, R.string.network_error);
				return;
			}
			MobclickAgent.onEvent(this, "Login");
			YohoBoyApplcation.isLogining = true;
			showLoading();
			authorize(new SinaWeibo(getApplicationContext()));
			break;
		case R.id.iv_login_qq:
			if(!NetworkUtils.isNetworkAvalible(this)){
				FileUtil.t(this, R.string.network_error);
				return;
			}
			MobclickAgent.onEvent(this, "Login");
			YohoBoyApplcation.isLogining = true;
			authorize(new QZone(getApplicationContext()));
			showLoading();
			break;
		case R.id.iv_login_facebook:
			if(!NetworkUtils.isNetworkAvalible(this)){
				FileUtil.t(this, R.string.network_error);
				return;
			}
			MobclickAgent.onEvent(this, "Login");
			YohoBoyApplcation.isLogining = true;
			showLoading();
			authorize(new Facebook(getApplicationContext()));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows the overlay and GIF only while a network is available; otherwise it hides both.
	 */
	private void showLoading(){
		if(!NetworkUtils.isNetworkAvalible(this)){
			loadingComment.setVisibility(View.GONE);
			ldView.setVisibility(View.GONE);
		}else{
			loadingComment.setVisibility(View.VISIBLE);
			ldView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * If the platform already holds a valid session with a user id, the login is posted straight
	 * away through login. Otherwise this activity is registered as the listener and showUser(null)
	 * starts authorization, which ends in onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		this.plat=plat;

		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			String userName = plat.getDb().getUserName();
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				// The platform's user name is passed as login's first argument and ends up in
				// str[0], which MyAsynTask sends as the user name.
				login(userName, userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// Only QZone has single sign-on turned on; every other platform has it turned off before
		// showUser runs.
		if("QZone".equals(plat.getName())){
			plat.SSOSetting(true);
			}else{
			plat.SSOSetting(false);
			}
		plat.showUser(null);
	}

	/**
	 * Wraps the two strings into MSG_LOGIN so that handleMessage starts MyAsynTask from the
	 * UIHandler; the userInfo map is not used.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = new String[] { plat, userId };
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shared by both fields: each field is trimmed back if its text wraps past one line, and
		// then the button and field backgrounds are reset from the current contents.
		checkEditLine(1, s, edtYohoAccount);
		checkEditLine(1, s, edtYohoPass);
		// The login button looks active only while both trimmed fields have text; each field also
		// turns black or gray on its own.
		if (AccountNotEmpty() && PassNotEmpty()) {
			btnLogin.setBackgroundResource(R.drawable.login_btn_onclick);
		} else {
			btnLogin.setBackgroundResource(R.color.button_press_color);
		}
		if (AccountNotEmpty()) {
			edtYohoAccount.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_black));
		} else {
			edtYohoAccount.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_gray));
		}
		if (PassNotEmpty()) {
			edtYohoPass.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_black));
		} else {
			edtYohoPass.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_gray));
		}
	}
	
	/**
	 * When the field shows more than maxLine lines, one character is removed and the cursor is
	 * moved to the end of the text.
	 */
	private void checkEditLine(int maxLine, Editable s, EditText txt) {
		int lines = txt.getLineCount();
		if (lines > maxLine) {
			String str = s.toString();
			int cursorStart = txt.getSelectionStart();
			int cursorEnd = txt.getSelectionEnd();
			// With a collapsed cursor inside the text, the character before the cursor is removed.
			// For example, "abc" with the cursor at 2 becomes "a" + "c" = "ac".
			if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
				str = str.substring(0, cursorStart - 1) + str.substring(cursorStart);
			} else {
				// A cursor at the start or at the end, or any selection, instead drops the last
				// character of the text.
				str = str.substring(0, s.length() - 1);
			}
			txt.setText(str);
			txt.setSelection(txt.getText().length());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Compares only the language code of the current configuration locale, so any region such as
	 * en-GB or en-US counts as English.
	 */
	private boolean isEn(){
		Locale locale = getResources().getConfiguration().locale;
	    String language = locale.getLanguage();
	    if (language.endsWith("en"))
	    	return true;
	    else 
	    	return false;
	}
	
	/**
	 * Converts the value returned by MetricsUtil.getCurrentHeightSize to pixels with the
	 * density/160 factor. For example, if that call returns 100, the height at density 240 is
	 * 100*240/160 = 150 px.
	 */
	private void setLayoutParams(View view,int height){
		ViewGroup.LayoutParams layoutParams= (ViewGroup.LayoutParams) view.getLayoutParams();
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(layoutParams);
	}
	
	private void setLayoutParamsWidthHeight(View view,int width,int height){
		ViewGroup.LayoutParams layoutParams= (ViewGroup.LayoutParams) view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width)*MetricsUtil.CURRENT_DENSITY/160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * All four padding sides, top and bottom included, go through getCurrentWidthSize and then the
	 * same density/160 conversion.
	 */
	public void setPaddingView(View v,int l,int t,int r,int b){
		v.setPadding((int) (MetricsUtil.getCurrentWidthSize(l)*MetricsUtil.CURRENT_DENSITY/160.0), (int) (MetricsUtil.getCurrentWidthSize(t)*MetricsUtil.CURRENT_DENSITY/160.0),
				(int) (MetricsUtil.getCurrentWidthSize(r)*MetricsUtil.CURRENT_DENSITY/160.0), (int) (MetricsUtil.getCurrentWidthSize(b)*MetricsUtil.CURRENT_DENSITY/160.0));
	}
	
	@SuppressLint("InlinedApi")
	public void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(!imm.isActive()){
			imm.showSoftInputFromInputMethod(edtYohoAccount.getWindowToken(), 0); 
		}
	}
	
	/**
	 * Hides the keyboard for the focused view's window when the input method is active.
	 */
	public void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm.isActive()){   
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Returns true, which consumes the Go action, while asking for a missing account or password
	 * and moving focus to that field. It returns false after it starts the login task.
	 */
	private boolean CheckYohoPass(){
		if (EmptyAccount()) {
			FileUtil.t(this, R.string.comment_login_account_toast);
			edtYohoAccount.requestFocus();
			showKeyboard();
		} else if (EmptyPass()) {
			FileUtil.t(this, R.string.comment_login_pass_toast);
			edtYohoPass.requestFocus();
			showKeyboard();
		} else {
			new GetCommentLoginTask().execute();
			return false;
		}
		return true;
	}
	
	/**
	 * Same flow as CheckYohoPass, except that an empty account only shows a toast and keeps focus,
	 * while an empty password moves focus to the password field without a toast.
	 */
	private boolean CheckYohoAccount(){
		if (EmptyAccount()) {
			FileUtil.t(this, R.string.comment_login_account_toast);
		} else if (EmptyPass()) {
			edtYohoPass.requestFocus();
			showKeyboard();
		} else {
			new GetCommentLoginTask().execute();
			return false;
		}
		return true;
	}
	
	/**
	 * The trimmed text is tested, so a field holding only spaces counts as empty here and in the
	 * three methods below.
	 */
	private boolean AccountNotEmpty() {
		if ((edtYohoAccount.getText().toString().trim() != null) && !edtYohoAccount.getText().toString().trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	

	private boolean PassNotEmpty() {
		if (edtYohoPass.getText().toString().trim() != null && !edtYohoPass.getText().toString().trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * The exact opposite of AccountNotEmpty; EmptyPass is the opposite of PassNotEmpty in the same
	 * way.
	 */
	private boolean EmptyAccount() {
		if ((edtYohoAccount.getText().toString().trim() == null) || edtYohoAccount.getText().toString().trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean EmptyPass() {
		if (edtYohoPass.getText().toString().trim() == null || edtYohoPass.getText().toString().trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onCancel(Platform platform, int i) {
		YohoBoyApplcation.isLogining = false;
		if(ldView!=null){
			ldView.setVisibility(View.GONE);
			loadingComment.setVisibility(View.GONE);
		}
		isLogined = false;
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
		if(res.get("figureurl_qq_2")!=null){
			UserInfoOperateUtil.setPlatformUserInfo(getApplicationContext(), platform.getDb().getToken(), 
					platform.getDb().getUserId(),platform.getDb().getPlatformNname(), 
					res.get("figureurl_qq_2").toString(), platform.getDb().getUserName());
		}else if(res.get("picture")!=null){
			// Reads res.picture.data.url; in this branch the display name comes from res "name"
			// instead of the DB.
			HashMap<String, Object> data = (HashMap<String, Object>) ((HashMap<String, Object>) res.get("picture")).get("data");
			UserInfoOperateUtil.setPlatformUserInfo(getApplicationContext(), platform.getDb().getToken(),
					platform.getDb().getUserId(),platform.getDb().getPlatformNname(), 
					data.get("url").toString(), res.get("name").toString());
		}else{
			UserInfoOperateUtil.setPlatformUserInfo(getApplicationContext(), platform.getDb().getToken(), 
					platform.getDb().getUserId(),platform.getDb().getPlatformNname(), 
					platform.getDb().getUserIcon(), platform.getDb().getUserName());
		}
		// Starts the login only after the profile has been stored, because doInBackground reads
		// the platform info back from storage.
		new GetCommentLoginTask().execute();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		YohoBoyApplcation.isLogining = false;
		if(ldView!=null){
			ldView.setVisibility(View.GONE);
			loadingComment.setVisibility(View.GONE);
		}
		isLogined = false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			FileUtil.t(this, R.string.login_jump);
		}
		break;
		case MSG_LOGIN: {
			String[] str = (String[]) msg.obj;
			new MyAsynTask().execute(loginUrl, str[0], str[1]);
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
			String[] str = (String[]) msg.obj;
			new MyAsynTask().execute(registerUrl, str[0], str[1]);
		}
		break;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("loginback", 1);
		setResult(RESULT_OK, data);
		this.finish();
	}
	
	/**
	 * Signs in on a background thread through the BaseManager from Manager, then sets the activity
	 * result and finishes on the UI thread.
	 */
	private class GetCommentLoginTask extends AsyncTask<Void, Void, ResultInfo<CommentLoginInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ResultInfo<CommentLoginInfo> doInBackground(Void... voids) {
            BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
            ResultInfo<CommentLoginInfo> cellInfos = null;
            String saveYohoInfo = UserInfoOperateUtil.getUserInfo(CommentLoginActivity.this);
            String savePlatformInfo = UserInfoOperateUtil.getPlatformUserInfo(CommentLoginActivity.this);
            String typeChange = "";
            // Rebuilds the stored platform string as "second=first#type". For example, "a=b#QZone"
            // splits into "a" and "b#QZone", becomes "b=a#qq", and typeChange becomes "qq". The
            // four platform checks run one after another on the same string.
            if(savePlatformInfo.contains("QZone")){
            	typeChange = "qq";
            	savePlatformInfo = savePlatformInfo.split("=")[1].split("#")[0]+"="+savePlatformInfo.split("=")[0]+"#"+typeChange;
            }
            if(savePlatformInfo.contains("SinaWeibo")){
            	typeChange = "sina";
            	savePlatformInfo = savePlatformInfo.split("=")[1].split("#")[0]+"="+savePlatformInfo.split("=")[0]+"#"+typeChange;
            }
            if(savePlatformInfo.contains("Instagram")){
            	typeChange="instagram";
            	savePlatformInfo=savePlatformInfo.split("=")[1].split("#")[0]+"="+savePlatformInfo.split("=")[0]+"#"+typeChange;
            }
            if(savePlatformInfo.contains("Facebook")){
            	typeChange="facebook";
            	savePlatformInfo = savePlatformInfo.split("=")[1].split("#")[0]+"="+savePlatformInfo.split("=")[0]+"#"+typeChange;
            }
            // A saved account and password take priority over a saved platform login, and the
            // typed fields are used only when neither is stored.
            if (!saveYohoInfo.equals("=")) {
            	saveYohoAccount = saveYohoInfo.split("=")[0];
            	saveYohoPass = saveYohoInfo.split("=")[1];
				cellInfos = baseManager.getCommentLogin(saveYohoAccount,saveYohoPass,null, null, null);
			} else if(!savePlatformInfo.equals("=") && !savePlatformInfo.equals("=#")){
				// After the rewrite, the part before "=" and the part between "=" and "#" are
				// passed as the two platform credentials, together with typeChange.
				cellInfos = baseManager.getCommentLogin(null,null,savePlatformInfo.split("=")[0], savePlatformInfo.split("=")[1].split("#")[0],typeChange);
            } else {
            	 // Copies the typed values into the fields so that onPostExecute takes the account
            	 // branch and saves them.
            	 cellInfos = baseManager.getCommentLogin(edtYohoAccount.getText().toString(),edtYohoPass.getText().toString(), null, null, null);
            	 saveYohoAccount = edtYohoAccount.getText().toString();
          		 saveYohoPass =  edtYohoPass.getText().toString();
            }
            return cellInfos;
        }

        @Override
        protected void onPostExecute(ResultInfo<CommentLoginInfo> result) {
        	YohoBoyApplcation.isLogining = false;
        	if(result ==null){
        		FileUtil.t(CommentLoginActivity.this, R.string.comment_login_fail);
        		if(ldView!=null){
        			ldView.setVisibility(View.GONE);
        			loadingComment.setVisibility(View.GONE);
        		}
        	}else{
        	if (result.isSuccess()) {
            	// When stored credentials existed at onResume, the success toast is skipped and
            	// the overlay is left visible until the activity finishes.
            	if(!ToastLogin){
        			FileUtil.t(CommentLoginActivity.this, R.string.comment_login_success);
					if(ldView!=null){
						ldView.setVisibility(View.GONE);
						loadingComment.setVisibility(View.GONE);
					}
        		}
                CommentLoginInfo info = result.getInfo();
    			UserInfo userInfo = new UserInfo();
    			userInfo.setAccount(saveYohoAccount);
            	userInfo.setMail(saveYohoAccount);
            	userInfo.setPassword(saveYohoPass);
            	userInfo.setUserID(info.getUid());
            	saveUid=info.getUid();
            	Log.d("CommentLogin", "saveUid = "+saveUid);
            	userInfo.setUserNickname(info.getNickname());
            	userInfo.setAvatar(info.getAvtar());
            	ConfigManager.setUser(userInfo, CommentLoginActivity.this);
                UserInfoOperateUtil.setLoginState(CommentLoginActivity.this, 3);
                // When an account and password are known they are saved for the next session, and
                // the server's avatar and nickname are returned to the caller.
                if (saveYohoAccount != null && saveYohoPass != null) {
					UserInfoOperateUtil.setUserInfo(getApplicationContext(),saveYohoAccount, saveYohoPass);
					saveUid = info.getUid();
					Intent data = new Intent();
            		data.putExtra("avater",info.getAvtar());
                	data.putExtra("name",info.getNickname());
                	data.putExtra("saveUid", saveUid);
            		data.putExtra("loginback", 1);
            		setResult(RESULT_OK, data);
            		CommentLoginActivity.this.finish();
				}else{
	            	// On the platform path, push registration starts only when both Baidu ids are
	            	// set, and the returned avatar and name are taken from the stored platform
	            	// profile.
	            	if(ConfigManager.mBaiduChannelId!=null&&ConfigManager.mBaiduUserId!=null){
	            		String[] values = { ConfigManager.mBaiduChannelId, ConfigManager.mBaiduUserId };
	            		new GetRegTask().execute(values);
	            	}
		            Intent data = new Intent();
		            String saveUid = info.getUid();
            		data.putExtra("avater",UserInfoOperateUtil.getPlatformUserIcon(getApplicationContext()));
                	data.putExtra("saveUid", saveUid);
                	data.putExtra("name",UserInfoOperateUtil.getPlatformUserName(getApplicationContext()));
            		data.putExtra("loginback", 1);
            		setResult(RESULT_OK, data);
            		CommentLoginActivity.this.finish();
				}
            	// Runs after finish() in either branch, because finish() only schedules the close
            	// and this method keeps running.
            	Intent intent = new Intent();
                intent.setAction("login_success");
				sendBroadcast(intent);
            } else {
        		if(ldView!=null){
        		ldView.setVisibility(View.GONE);
        		loadingComment.setVisibility(View.GONE);
        		}
            	FileUtil.t(CommentLoginActivity.this, R.string.comment_login_error);
            }
            super.onPostExecute(result);
        	}
        }
    }	
	
	/**
	 * Sends the two push ids to the regManager; only a successful result marks the push binding as
	 * done through Utils.setBind.
	 */
	public class GetRegTask extends AsyncTask<String, Void, ResultInfo<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<String> doInBackground(String... str) {
			RegManager regManager = (RegManager) Manager.get("regManager");
			ResultInfo<String> info = regManager.getContentInfo(str[0], str[1]);
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<String> result) {
			if (result != null && result.isSuccess()) {
				Utils.setBind(CommentLoginActivity.this, true);
			}
		}
	}
	
	/**
	 * Posts the user name and password to the URL given as the first parameter through
	 * HttpUtil.submit. Any reply other than "success", null included, removes the stored account
	 * of plat.
	 */
	class MyAsynTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url =  params[0];
			String userName = params[1];
			String password = params[2];
			String result = HttpUtil.submit(userName, password, url);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String str = "";
			if(result != null && result.equals("success")){
				str = getResources().getString(R.string.result_success);
			}else{
				str = getResources().getString(R.string.result_fail);
				plat.removeAccount();
			}
		}
		
	}
	
    /**
     * The touch position from the last ACTION_DOWN, or from the last MOVE step that updated it,
     * used to judge swipe direction.
     */
    float oldX = 0;
    float oldY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(edtYohoAccount.getText().toString().trim().length()>0){
		closeKeyboard();
		}
		 //触点的X坐标 
        float curX = event.getX();  
        //触点的Y坐标 
        float curY = event.getY();   
        switch(event.getAction()){  
        //当触屏开始时初始化X,Y坐标值  
        case MotionEvent.ACTION_DOWN:  
            oldX = curX;  
            oldY = curY;  
            break;  
        //用户进行触点滑动时，动态判断滑动的方向 
        case MotionEvent.ACTION_MOVE:  
             // The swipe must be at least as horizontal as it is vertical and must move right from
             // the stored point.
             if (Math.abs(curX - oldX) >= Math.abs(curY - oldY)) {// 左右滑动
             	   if(oldX < curX){ //向右滑动  
                   	// Both moves must be at least 5. For example, a down at (100,100) followed by
                   	// a move to (130,110) finishes the activity, while a move to (130,102) fails
                   	// the vertical test.
                   	if (!(Math.abs(curX - oldX) < 5) && !(Math.abs(curY - oldY) < 5)) {
                   		
                   		oldX = curX; 
                   		oldY = curY; 
                   		this.finish();  
                       this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
                   		return false;

                    } else {
                        // A move that is too small moves the reference point to the current
                        // position and consumes the event, so the next step is measured from here.
                        oldX = curX;            
                        oldY = curY;            
                        return true; 
                    }
               }  
              }  
             break;  
        default:  
            break;  
        }   
		return super.onTouchEvent(event);
	}
}
