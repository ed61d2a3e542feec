/*
 * Shows a screen of four social accounts and copies the one the user picks to the clipboard
 * through a small popup with a copy button. Tapping a row records it in curPos and shows or hides
 * the shared popup over that row's id text. Tapping the copy button reads curPos to choose the id
 * string, hides the popup, copies the id and shows a toast. It also receives ShareSDK follow
 * callbacks, turns each into a Message, and handles it in handleMessage to show a result toast.
 * onResume and onPause report page start and end to the analytics agent.
 */
package cn.prirator.yohogirl.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.UserInfoOperateUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AttentionActivity extends BaseActionBarActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener{

	/**
	 * The four rows, their labels and their id texts are looked up once in initView; the id texts
	 * are the anchors for the popup.
	 */
	private ImageView iv_sina,iv_weixin,iv_facebook,iv_ins;
	private TextView tv_sina,tv_weixin,tv_facebook,tv_ins,tv_facebook_id,tv_ins_id,tv_sina_id,tv_weixin_id;
	private LinearLayout ll_sina,ll_weixin,ll_facebook,ll_ins;
	private TextView tvCopy;
	/**
	 * A single popup is shared by all four rows, so opening it for one row while it is showing for
	 * another only closes it.
	 */
	private PopupWindow copyWindow;
	private View popWindwoView;

	/**
	 * Resource id of the last row tapped; it starts at 0, which matches no row, so a copy before
	 * any row tap copies nothing useful.
	 */
	private int curPos = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		initView();	
		initPopupWindow();
		// getLanguage returns "0" when nothing has been stored, so with no saved choice the Futura
		// title font is used; only "zh-Hans" keeps the default font.
		if(!getLanguage().equals("zh-Hans")){
			Typeface din_regular = Typeface.createFromAsset(getAssets(), "fonts/Futura-Md-BT.ttf");
			this.setLeftTitleFont(din_regular);
		}
		this.setLeftTitleText(getResources().getString(R.string.title_attention));
		metricsSizeAndFontStyle();
		// ShareSDK must be initialised before any platform action can report back to the callbacks
		// below; the two timeouts are in milliseconds.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000); // 连接超时时长
		ShareSDK.setReadTimeout(10000); // 读取超时时长
	}

	private void initView() {		
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
		iv_ins = (ImageView) findViewById(R.id.iv_instagram);

		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_weixin_id = (TextView) findViewById(R.id.tv_weixin_id);
		tv_facebook = (TextView) findViewById(R.id.tv_facebook);
		tv_ins = (TextView) findViewById(R.id.tv_instagram);
		tv_facebook_id = (TextView) findViewById(R.id.tv_facebook_id);
		tv_ins_id = (TextView) findViewById(R.id.tv_instagram_id);
		tv_sina_id = (TextView) findViewById(R.id.tv_sina_id);

		ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_facebook = (LinearLayout) findViewById(R.id.ll_facebook);
		ll_ins = (LinearLayout) findViewById(R.id.ll_instagram);		
		ll_sina.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_facebook.setOnClickListener(this);
		ll_ins.setOnClickListener(this);
	}

	private void initPopupWindow() {
		popWindwoView=LayoutInflater.from(this).inflate(R.layout.attention_copy_popupwindow, null);
		tvCopy=(TextView) popWindwoView.findViewById(R.id.tv_copy);
		tvCopy.setOnClickListener(this);
		// The popup size comes from dimension resources, cast from float to int pixels.
		copyWindow = new PopupWindow(popWindwoView,(int)getResources().getDimension(R.dimen.attention_copy_window_width),(int)getResources().getDimension(R.dimen.attention_copy_window_height));
		copyWindow.setFocusable(true);
		//可设置点击非PopupWindow区域，可响应其他控件事件
		copyWindow.setOutsideTouchable(true);
		copyWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		// Focusable plus outside-touchable with a background drawable lets a touch outside the
		// popup close it.
		copyWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));  
		copyWindow.update();
		copyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});
	}

	/**
	 * 返回语言种类
	 */
	private String getLanguage(){
		// The preference file and key are read only here; the default "0" is returned when the key
		// is absent.
		SharedPreferences sp = getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
		return sp.getString("yohoboyLanguage", "0");
	}

	private void showSinaPopupWondow() {
		int[] location = new int[2];
		// Each show method is a toggle: it opens the popup when hidden and closes it when showing.
		if(!copyWindow.isShowing()){
			tv_sina_id.getLocationOnScreen(location);
			// Subtracting the popup height from the anchor's screen y puts the popup's bottom edge
			// on the top edge of the id text, left edges aligned.
			copyWindow.showAtLocation(tv_sina_id, Gravity.NO_GRAVITY, location[0], location[1] -copyWindow.getHeight()); 
		}
		else
			copyWindow.dismiss();
	}

	private void showWeixinPopupWindow() {
		int[] location = new int[2];
		if(!copyWindow.isShowing()){
			tv_weixin_id.getLocationOnScreen(location);
			copyWindow.showAtLocation(tv_weixin_id, Gravity.NO_GRAVITY, location[0], location[1] -copyWindow.getHeight()); 

		}
		else
			copyWindow.dismiss();
	}

	private void showFacebookPopupWindow() {
		int[] location = new int[2];
		if(!copyWindow.isShowing()){
			tv_facebook_id.getLocationOnScreen(location);
			// Shifts the popup left by a third of the id text width, e.g. text at x=300 and 90 px
			// wide gives x=270.
			copyWindow.showAtLocation(tv_facebook_id, Gravity.NO_GRAVITY, location[0]-tv_facebook_id.getWidth()/3, location[1] -copyWindow.getHeight()); 
		}
		else
			copyWindow.dismiss();
	}
	private void showInsPopupWindow() {
		int[] location = new int[2];
		if(!copyWindow.isShowing()){
			tv_ins_id.getLocationOnScreen(location);
			// Here the left shift is a third of the popup's own width, not of the text width.
			copyWindow.showAtLocation(tv_ins_id, Gravity.NO_GRAVITY, location[0]-copyWindow.getWidth()/3, location[1] -copyWindow.getHeight()); 
		}
		else
			copyWindow.dismiss();
	}

	private void metricsSizeAndFontStyle() {

		// Every label and id text gets the same size, derived from one dimension and passed
		// through MetricsUtil.getCurrentTextSize.
		tv_sina.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_sina_id.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_weixin.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_weixin_id.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_facebook_id.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_ins_id.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_facebook.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));
		tv_ins.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.setting_attention_textsize)));

		// Left and right margins are the same dimension multiplied by CURRENT_DENSITY/160; the top
		// margin is a fixed 40 and the bottom 0.
		MetricsUtil.setMargins(ll_sina, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 40, 
				(int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
		MetricsUtil.setMargins(ll_weixin, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 40, 
				(int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
		MetricsUtil.setMargins(ll_facebook, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 40, 
				(int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
		MetricsUtil.setMargins(ll_ins, (int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 40, 
				(int)(getResources().getDimensionPixelSize(R.dimen.activity_comment_item_content_linear_margin_left)*MetricsUtil.CURRENT_DENSITY/160.0), 0);
		// Each row gets the same scaled height, computed by setLayoutHeigthParams.
		setLayoutHeigthParams(ll_sina, 150);
		setLayoutHeigthParams(ll_weixin, 150);
		setLayoutHeigthParams(ll_facebook, 150);
		setLayoutHeigthParams(ll_ins, 150);
	}

	/*
	 * set layout width and heigth
	 */
	private void setLayoutWidthHeigthParams(View view ,int heigth , int width){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The size is first scaled by MetricsUtil, then multiplied by CURRENT_DENSITY/160, e.g. a
		// scaled value of 150 at density 320 gives 300 pixels.
		params.height = (int) (MetricsUtil.getCurrentHeightSize(heigth)*MetricsUtil.CURRENT_DENSITY/160.0);
		params.width = (int) (MetricsUtil.getCurrentWidthSize(width)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(params);
	}

	/*
	 * set layout heigth
	 */
	private void setLayoutHeigthParams(View view ,int heigth ){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The params object must be set back on the view for the new height to take effect in
		// layout.
		params.height = (int) (MetricsUtil.getCurrentHeightSize(heigth)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(params);
	}

	@Override
	public void setLeftTitleOnClickeListener(final View.OnClickListener leftTitleOnClickListener) {
		super.setLeftTitleOnClickeListener(leftTitleOnClickListener);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_sina:
			// The row is stored before showing the popup so that a later tap on the copy button
			// knows which id to copy.
			curPos = R.id.ll_sina;
			showSinaPopupWondow();
			break;
		case R.id.ll_weixin:
			curPos = R.id.ll_weixin;
			showWeixinPopupWindow();
			break;
		case R.id.ll_facebook:
			curPos = R.id.ll_facebook;
			showFacebookPopupWindow();
			break;
		case R.id.ll_instagram:
			curPos = R.id.ll_instagram;
			showInsPopupWindow();
			break;
		case R.id.tv_copy:
			//获取剪贴板管理器：
			ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			String Id = "";
			// The popup is showing when its copy button is tapped, so calling the row's show
			// method here closes it.
			switch (curPos) {
			case R.id.ll_sina:
				Id = getResources().getString(R.string.attention_sina_id);
				showSinaPopupWondow();
				break;
			case R.id.ll_weixin:
				Id = getResources().getString(R.string.attention_weixin_id);
				showWeixinPopupWindow();
				break;
			case R.id.ll_facebook:
				Id = getResources().getString(R.string.attention_facebook_id);
				showFacebookPopupWindow();
				break;
			case R.id.ll_instagram:
				Id = getResources().getString(R.string.attention_instagram_id);
				showInsPopupWindow();
				break;
			// If curPos matches no row, the popup stays open and Id stays empty.
			default:
				break;
			}
			// The text toast is the copied-message string followed by the id.
			copy.setText(Id);
			Toast.makeText(this, new StringBuilder(String.valueOf(getResources().getString(R.string.attention_copied))).append(Id).toString(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/** 授权取消的回调 */
	public void onCancel(Platform palt, int action) {
		// Each callback packs a result code into arg1 (1 complete, 2 error, 3 cancel), the action
		// into arg2 and the platform into obj, then hands it to UIHandler with this activity as
		// the callback, so handleMessage shows the result.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	/** 授权完成的回调 */
	public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}

	/** 授权失败的回调 */
	public void onError(Platform palt, int action, Throwable t) {
		// The error is only printed; the user sees the generic failure text from handleMessage.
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
		// The action name is the toast text only when arg1 is none of 1, 2 or 3; otherwise it is
		// replaced below.
		String text = actionToString(msg.arg2);

		switch (msg.arg1) {
		case 1:
			// 成功
			text = getResources().getString(R.string.has_attention);
			// A completed action is recorded as a follow of "sina" whatever platform the message
			// carried.
			UserInfoOperateUtil.setPlatformFollowInfo(this, "sina");
			break;
		case 2:
			// 失败
			text = getResources().getString(R.string.fail_attention);
			break;
		case 3:
			// 取消
			text = getResources().getString(R.string.cancel_attention);
			break;
		}
		FileUtil.t(this, text);
		// Returning false marks the message as not fully handled by this callback.
		return false;
	}


	/**
	 * Maps a ShareSDK action code to a readable name; codes without a case, such as 3 and 4, give
	 * "UNKNOWN".
	 */
	public String actionToString(int action) {
		String s;
		switch (action) {
		case 1:
			s = "ACTION_AUTHORIZING";
			break;
		case 2:
			s = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 5:
			s = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 6:
			s = "ACTION_FOLLOWING_USER";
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
		default:
			s = "UNKNOWN";
			break;
		}
		return s;
	}

	@Override
	protected void onPause() {
		// Page end is reported before the session pause and before super.onPause.
		MobclickAgent.onPageEnd("Attention");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A missing network only produces a toast; the page still opens and analytics still record
		// it.
		if(!NetworkUtils.isNetworkAvalible(this)){
			FileUtil.t(this, R.string.network_error);
		}
		MobclickAgent.onPageStart("Attention");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
