package cn.prirator.yohogirl.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 关于页面
 */
public class AboutActivity  extends BaseActionBarActivity implements View.OnClickListener{
	
	private TextView tv_name;
	private TextView tv_values;
	private TextView tv_version;
	private TextView tv_copyright; //版权信息
	private TextView tv_terms;     //Terms of service
	private TextView tv_privacy;   //Privacy Policy
	private ImageView ivtitle;
	private TextView tv_null;
	/**
	 * Found in init but not used by the shown code.
	 */
	private LinearLayout llyMiddle;//中间部分
	private LinearLayout llyBottom;//底部
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		MetricsSizeAndFontStyle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("About");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("About");
		MobclickAgent.onPause(this);
	}
	
	protected void init() {
		// getLanguage returns "0" when nothing is stored, so the Futura font is applied unless the
		// stored language is exactly "zh-Hans".
		if(!getLanguage().equals("zh-Hans"))
		{
				Typeface din_regular = Typeface.createFromAsset(getAssets(), "fonts/Futura-Md-BT.ttf");  
				setLeftTitleFont(din_regular);	
		}
		setLeftTitleText(getResources().getString(R.string.title_about));
		llyMiddle = (LinearLayout)findViewById(R.id.llyMiddle);
		llyBottom = (LinearLayout)findViewById(R.id.llyBottom);
		tv_terms= (TextView) findViewById(R.id.tv_terms);
		ivtitle= (ImageView) findViewById(R.id.ivtitle);
		tv_version= (TextView) findViewById(R.id.tv_version);
		tv_values= (TextView) findViewById(R.id.tv_values);
		tv_copyright= (TextView) findViewById(R.id.tv_copyright);
		tv_name= (TextView) findViewById(R.id.tv_name);
		// Underlined to look like links; both views get this click handler.
		tv_terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_privacy= (TextView) findViewById(R.id.tv_privacy);
		tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_terms.setOnClickListener(this);
		tv_privacy.setOnClickListener(this);
		tv_null= (TextView) findViewById(R.id.tv_null);
		try {
			// Reads versionName from the package manager; if that package name is not found, a
			// fixed version text is shown instead.
			tv_version.setText("Version  "+getPackageManager().getPackageInfo("cn.prirator.yohogirl",0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_version.setText("Version 1.0.1");	
		}
	}
	
	private String getLanguage() {
		SharedPreferences settings = getSharedPreferences("shared_file_sub",
				MODE_PRIVATE);
		return settings.getString("yohoboyLanguage", "0");
	}
	
	
	/**
	 * Sizes follow one pattern: a MetricsUtil value times CURRENT_DENSITY / 160 gives pixels, e.g.
	 * a top margin of 110 at density 320 becomes 220.
	 */
	private void MetricsSizeAndFontStyle() {
		tv_version.setTextSize(MetricsUtil.getCurrentTextSize(52));
		tv_values.setTextSize(MetricsUtil.getCurrentTextSize(36));
		tv_copyright.setTextSize(MetricsUtil.getCurrentTextSize(28));
		tv_name.setTextSize(MetricsUtil.getCurrentTextSize(48));
		ViewGroup.LayoutParams tv_privacy_layoutParams = tv_privacy.getLayoutParams();
		tv_privacy_layoutParams.height =  (int) (MetricsUtil.getCurrentHeightSize(100)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		tv_privacy.setLayoutParams(tv_privacy_layoutParams);
		ViewGroup.LayoutParams tv_terms_layoutParams = tv_terms.getLayoutParams();
		tv_terms_layoutParams.height =  (int) (MetricsUtil.getCurrentHeightSize(100)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		tv_terms.setLayoutParams(tv_terms_layoutParams);
		tv_terms.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));
		tv_privacy.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_comment_textview_commentContent_textsize)));	
		ViewGroup.LayoutParams type_layoutParams = ivtitle.getLayoutParams();
		type_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(430)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		type_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(270)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		ivtitle.setLayoutParams(type_layoutParams);
		MetricsUtil.setMargins(ivtitle, 0,(int) (110* MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0);
		MetricsUtil.setMargins(tv_name, 0,(int) (55 * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0);
		MetricsUtil.setMargins(tv_values, 0,(int) (35 * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0);
		// The bottom margin of 140 is passed as is, without density scaling.
		MetricsUtil.setMargins(tv_version, 0,(int) (70 * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 140);
		MetricsUtil.setMargins(tv_terms, 0, 0, (int) (35 * MetricsUtil.CURRENT_DENSITY / 160.0), 0);
		MetricsUtil.setMargins(tv_copyright, 0, (int) (30 * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0);
		// tv_null has no text set here and only takes up vertical space, 80 units scaled as below.
		setLayoutParamsHeight(tv_null,80);
	}
	
	/**
	 * Applies the same height scaling as MetricsSizeAndFontStyle, so any view's height follows the
	 * density.
	 */
	private void setLayoutParamsHeight(View view,int height)
	{
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)
						* MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_terms:
			Intent terms_intent=new Intent();
			// Every locale branch puts the same terms URL; "type" tells WebViewActivity which page
			// it is showing.
			if(getResources().getConfiguration().locale == Locale.SIMPLIFIED_CHINESE)
			{
				terms_intent.putExtra("url","http://www.fashionsite.example/channel/about/servers?nohead=1");
			}else if(getResources().getConfiguration().locale == Locale.TRADITIONAL_CHINESE)
			{
				terms_intent.putExtra("url","http://www.fashionsite.example/channel/about/servers?nohead=1");
			}else
			{
				terms_intent.putExtra("url","http://www.fashionsite.example/channel/about/servers?nohead=1");
			}
			terms_intent.putExtra("type","terms");
			terms_intent.setClass(this, WebViewActivity.class);
			startActivity(terms_intent);
			// Slides the new screen in from the right while this one leaves to the left.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_privacy:
			Intent privacy_intent=new Intent();
			// As with the terms link, every branch puts the same privacy URL.
			if(getResources().getConfiguration().locale == Locale.SIMPLIFIED_CHINESE)
			{
				privacy_intent.putExtra("url","http://www.fashionsite.example/channel/about/privacy?nohead=1");
			}else if(getResources().getConfiguration().locale == Locale.TRADITIONAL_CHINESE)
			{
				privacy_intent.putExtra("url","http://www.fashionsite.example/channel/about/privacy?nohead=1");
			}else
			{
				privacy_intent.putExtra("url","http://www.fashionsite.example/channel/about/privacy?nohead=1");
			}
			privacy_intent.putExtra("type","privacy");
			privacy_intent.setClass(this, WebViewActivity.class);
			startActivity(privacy_intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
	
}
