/*
 * Shows three app recommendations, each an image with two captions, and a tap on an image either
 * launches the matching app or opens a download link. onCreate binds the views and lets
 * MetricsSizeAndFontStyle size them for the current screen. It then registers the activity as
 * click listener on the three images, and onClick picks the target by view id. Every case in
 * onClick follows one pattern: look up the package, open a web link through ACTION_VIEW when the
 * lookup fails, and otherwise start the package's launch intent. onResume and onPause report
 * visits to this page to MobclickAgent under the name "Recommend".
 */
package cn.prirator.yohogirl.ui;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * @类功能说明："推荐下载"页面
 */
public class RecommendActivity extends BaseActionBarActivity implements View.OnClickListener{

	private ActionBar actionBar;
	private TextView txtTitle;
	private ImageView actionBarIcon;
	private LinearLayout llyMain;

	/**
	 * Each recommended entry has one image, which is the click target, and two captions that are
	 * sized and spaced along with it.
	 */
	private ImageView iv_show;
    private TextView iv_show_toast_one;
    private TextView iv_show_toast_two;
    
    private ImageView iv_yoho;
    private TextView iv_yoho_toast_one;
    private TextView iv_yoho_toast_two;
    
    private ImageView iv_girls;
    private TextView iv_girls_toast_one;
    private TextView iv_girls_toast_two;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_recommend);
	    
		//加载并设置标题栏内容和样式
		setLeftTitleText(getResources().getString(R.string.title_recommend));
		
 		// The views must be looked up before MetricsSizeAndFontStyle runs, because that method
 		// reads and changes their layout params through these fields.
 		llyMain = (LinearLayout) findViewById(R.id.llyMain);
		
		iv_show = (ImageView) findViewById(R.id.iv_show);
		iv_show_toast_one = (TextView) findViewById(R.id.iv_show_toast_one);
		iv_show_toast_two = (TextView) findViewById(R.id.iv_show_toast_two);
		
		iv_yoho = (ImageView) findViewById(R.id.iv_yoho);
		iv_yoho_toast_one = (TextView) findViewById(R.id.iv_yoho_toast_one);
		iv_yoho_toast_two = (TextView) findViewById(R.id.iv_yoho_toast_two);
		
		iv_girls = (ImageView) findViewById(R.id.iv_girls);
		iv_girls_toast_one = (TextView) findViewById(R.id.iv_girls_toast_one);
		iv_girls_toast_two = (TextView) findViewById(R.id.iv_girls_toast_two);
		
		MetricsSizeAndFontStyle();
		
		// Only the three images get a listener, so taps on the captions do nothing.
		iv_show.setOnClickListener(this);
		iv_yoho.setOnClickListener(this);
		iv_girls.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Page start and resume here pair with page end and pause in onPause, so the analytics
		// library counts the time this screen is visible; the page name must be the same in both.
		MobclickAgent.onPageStart("Recommend");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Recommend");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Gives all three images one size, and gives each entry's captions the same text sizes and
	 * gaps, so the entries look alike. Each pixel value is either a MetricsUtil result or a fixed
	 * number, multiplied by MetricsUtil.CURRENT_DENSITY/160.0; for example, with CURRENT_DENSITY
	 * 320 a fixed 25.0 becomes (int)(25.0*320/160.0) = 50 pixels.
	 */
	@SuppressWarnings("deprecation")
	private void MetricsSizeAndFontStyle(){
		//设置ImageView图片的大小
		android.view.ViewGroup.LayoutParams girls_layoutParams = iv_girls.getLayoutParams();
		// Width and height start from the same dimension resource but pass through separate width
		// and height functions, and the int cast drops any fraction, so 75.6 becomes 75.
		girls_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*MetricsUtil.CURRENT_DENSITY/160.0);
		girls_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*MetricsUtil.CURRENT_DENSITY/160.0);
		// The changed params are set back on the view so the new size applies in the next layout
		// pass.
		iv_girls.setLayoutParams(girls_layoutParams);
		
		android.view.ViewGroup.LayoutParams yoho_layoutParams = iv_yoho.getLayoutParams();
		yoho_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*MetricsUtil.CURRENT_DENSITY/160.0);
		yoho_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*MetricsUtil.CURRENT_DENSITY/160.0);
		iv_yoho.setLayoutParams(yoho_layoutParams);
		
		android.view.ViewGroup.LayoutParams show_layoutParams = iv_show.getLayoutParams();
		show_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*MetricsUtil.CURRENT_DENSITY/160.0);
		show_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height))*MetricsUtil.CURRENT_DENSITY/160.0);
		iv_show.setLayoutParams(show_layoutParams);
		
		//设置TextView的字体大小
		iv_show_toast_one.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_width)));
		iv_show_toast_two.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
		
		iv_yoho_toast_one.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_width)));
		iv_yoho_toast_two.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
		
		iv_girls_toast_one.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_width)));
		iv_girls_toast_two.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
		
		//设置布局的边距
		MetricsUtil.setMargins(iv_show_toast_one, 0, (int) (25.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		// llyMain gets a top gap of 100 and a bottom gap of 40 scaled units around the whole list;
		// at CURRENT_DENSITY 240 these are 150 and 60 pixels.
		MetricsUtil.setMargins(llyMain, 0, (int) (100.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, (int) (40.0*MetricsUtil.CURRENT_DENSITY/160.0));
		MetricsUtil.setMargins(iv_show_toast_two, 0, (int) (40.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		
		// The second and third images get a 100-unit top gap from the entry above; the first image
		// gets no margin here and sits at llyMain's top gap.
		MetricsUtil.setMargins(iv_yoho, 0, (int) (100.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		MetricsUtil.setMargins(iv_yoho_toast_one, 0, (int) (25.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		MetricsUtil.setMargins(iv_yoho_toast_two, 0, (int) (40.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		
		MetricsUtil.setMargins(iv_girls, 0, (int) (100.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		MetricsUtil.setMargins(iv_girls_toast_one, 0, (int) (25.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
		MetricsUtil.setMargins(iv_girls_toast_two, 0, (int) (40.0*MetricsUtil.CURRENT_DENSITY/160.0), 0, 0);
	}

	/**
	 * Handles taps by view id; any id not listed falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show:
			PackageInfo show_packageInfo = null;
			// getPackageInfo throws NameNotFoundException when the package is not installed; the
			// catch leaves show_packageInfo null, and the check below reads null as "not
			// installed".
			try {
				show_packageInfo = getPackageManager().getPackageInfo("cn.prirator.show", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (show_packageInfo == null) {
				// Not installed: open the download link with a plain ACTION_VIEW intent and let
				// the system choose a handler.
				try {
					Uri show_uri = Uri.parse("http://demo.example/uploads/Android/show/1.4.0/release/Show_1.4.0_70_9454.apk");
					Intent show_it = new Intent(Intent.ACTION_VIEW, show_uri);
					startActivity(show_it);
				} catch (ActivityNotFoundException e) {
					Uri show_uri = Uri.parse("http://demo.example/uploads/Android/show/1.4.0/release/Show_1.4.0_70_9454.apk");
					Intent show_it = new Intent(Intent.ACTION_VIEW, show_uri);
					show_it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					startActivity(show_it);
				}
			}else {
				// Installed: start the package's own launch intent, which opens its entry screen.
				Intent show_intent = getPackageManager().getLaunchIntentForPackage("cn.prirator.show");
				startActivity(show_intent);
			}
			break;
		// Same install check and link fallback as the first case, for the second package and its
		// own link.
		case R.id.iv_yoho:
			PackageInfo yoho_packageInfo = null;
			try {
				yoho_packageInfo = getPackageManager().getPackageInfo("com.yoho", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (yoho_packageInfo == null) {
				try {
					Uri yoho_uri = Uri.parse("http://www.myapp.com/downcenter/a/97005?g_f=990935&isShowPage=true");
					Intent yoho_it = new Intent(Intent.ACTION_VIEW, yoho_uri);
					startActivity(yoho_it);
				} catch (ActivityNotFoundException e) {
					Uri yoho_uri = Uri.parse("http://www.myapp.com/downcenter/a/97005?g_f=990935&isShowPage=true");
					Intent yoho_it = new Intent(Intent.ACTION_VIEW, yoho_uri);
					yoho_it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					startActivity(yoho_it);
				}
			}else {
				Intent yoho_intent = getPackageManager().getLaunchIntentForPackage("com.yoho");
				startActivity(yoho_intent);
			}
			break;
		// Same pattern again for the third image, with its own package name and link.
		case R.id.iv_girls:
			PackageInfo boy_packageInfo = null;
			try {
				boy_packageInfo = getPackageManager().getPackageInfo("cn.prirator.yohoboy", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (boy_packageInfo == null) {
				try {
					Uri boy_uri = Uri.parse("http://download.vendor.example/install/BoyApp.apk");
					Intent boy_it = new Intent(Intent.ACTION_VIEW, boy_uri);
					startActivity(boy_it);
				} catch (ActivityNotFoundException e) {
					Uri boy_uri = Uri.parse("http://download.vendor.example/install/BoyApp.apk");
					Intent boy_it = new Intent(Intent.ACTION_VIEW, boy_uri);
					boy_it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					startActivity(boy_it);
				}
			}else {
				Intent boy_intent = getPackageManager().getLaunchIntentForPackage("cn.prirator.yohoboy");
				startActivity(boy_intent);
			}
			break;
		default:
			break;
		}
	}
	
}
