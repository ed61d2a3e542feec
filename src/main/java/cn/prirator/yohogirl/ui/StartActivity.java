/*
 * Runs the splash screen: it reads window metrics and saved user info, lays out the logo and
 * caption, then fetches splash advert data on a background task. The task's result becomes one of
 * three messages for myHandler. A usable advert within its time window leads to delayToNext. After
 * one second that method plays the content-out and advert-in animations and schedules the main
 * screen 4.5 seconds later. Any other result schedules the main screen after 3 seconds, and loadUI
 * then starts SlideMenuActivity and finishes this activity.
 */
package cn.prirator.yohogirl.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SplashInfo;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.yohoutils.Model.VersionBaseInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

/**
 * @类功能说明：起始界面
 */
public class StartActivity extends Activity {
	private String TGA = "StartActivity";
	/** 缩放动画时长 */
	private final int SPLASH_DISPLAY_DURATION_SCAL = 1500;

	/** 渐变动画时长 */
	private final int SPLASH_DISPLAY_DURATION_TRAN = 1500;

	/** 延迟进入主界面时间 */
	private final int SPLASH_DISPLAY_DELAY_TIME = 3000;
	
	/**
	 * Delay from the start of the advert animations to loadUI when an advert is shown; it is
	 * longer than the 3-second delay used without an advert.
	 */
	private final int SPLASH_ADV_DISPLAY_DELAY_TIME = 4500;
	/** 显示Logo时间 */
	private final int SPLASH_DISPLAY_TIME = 1000;

	private AnimationSet animationSet;
	private Animation anAdv, anContent;
	private ImageView tvLogoName;
	private TextView tvContent;
	private RelativeLayout rl_content;
	private ImageView imgSplashAdv;
	private ImageView imgSplashLogo;
	private VersionBaseInfo newVersionInfo;
	private VersionBaseInfo currentVersionInfo;
	
	/** Loading图片显示及缓存设置 */
	private DisplayImageOptions options;
	/** 图片显示类 */
	private ImageLoader imageLoader;
	
	/** 表示获取最新广控制状态 成功*/
	private static final int UPDATE_ADVERT_SUCESS = 10000;
	/** 表示获取最新广控制状态 失败*/
	private static final int UPDATE_ADVERT_FALSE = 10001;
	/** 表示获取最新广控制状态 在时间内不展示*/
	private static final int UPDATE_ADVERT_WRONG = 10002;
	/**
	 * Kept in a field so onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, ResultInfo<SplashInfo>> splashTask;
	/**
	 * 加载更新处理程序
	 */
	private Handler myHandler = new Handler(){
		// A no-argument Handler binds to the thread that creates it, here the main thread during
		// activity construction, so the posted steps may touch views. SUCESS starts the advert
		// sequence, FALSE and WRONG both lead to the 3-second exit, and any other code is ignored.
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_ADVERT_SUCESS) {
				delayToNext();
			}else if (msg.what == UPDATE_ADVERT_FALSE) {
				delayTime(false);
			}else if (msg.what == UPDATE_ADVERT_WRONG) {
				delayTime(false);
			}
			

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window metrics are read into MetricsUtil before initView, whose sizes and margins depend
		// on MetricsUtil.CURRENT_DENSITY; the advert task starts last, after every view it later
		// fills or animates is bound.
		setContentView(R.layout.activity_start);

		// 获取当前窗口指标
		MetricsUtil.getCurrentWindowMetrics(StartActivity.this);

		// 获取保存于手机端的用户信息模型
		ConfigManager.getUserInfo(this);
		
		// 数据默认缓存显示设置
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true).build();
		// The shared loader is used in onPostExecute with these options: the advert image is
		// cached in memory and on disk and stretched to the view's exact size.
		imageLoader = ImageLoader.getInstance();
		
		// 初始化界面
		initView();
		// 展示广告
		splashTask = new GetSplashInfoTask().execute();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		imgSplashAdv = (ImageView) findViewById(R.id.img_splash_adv);
		imgSplashLogo = (ImageView) findViewById(R.id.img_splash_logo);
		tvContent = (TextView) findViewById(R.id.tv_splash_content);
		tvLogoName = (ImageView) findViewById(R.id.tv_splash_logoname);
		rl_content = (RelativeLayout) findViewById(R.id.rl_logo_name_content);

		// 设置布局的边距
		MetricsUtil.setMargins(
				imgSplashLogo,
				0,
				(int) (getResources().getDimension(
						R.dimen.activity_splash_imageview_logo_margin_top) * MetricsUtil.CURRENT_DENSITY / 160.0), 0,
				0);

		// The logo size comes from two dimension resources and is rescaled by setLayoutParams; the
		// two bottom margins below use the raw resource pixels, while the logo's top margin above
		// is also scaled by CURRENT_DENSITY/160.
		setLayoutParams(
				imgSplashLogo,
				(int) getResources().getDimension(
						R.dimen.activity_splash_logo_width),
				(int) getResources().getDimension(
						R.dimen.activity_splash_logo_heigth));

		MetricsUtil.setMargins(
				tvContent,
				0,
				0,
				0,
				(int) getResources()
						.getDimension(
								R.dimen.activity_splash_textview_content_margin_bottom));

		MetricsUtil.setMargins(
				tvLogoName,
				0,
				0,
				0,
				(int) getResources()
						.getDimension(
								R.dimen.activity_splash_textview_logoname_margin_bottom));
		setLayoutParams(
				tvLogoName,
				(int) getResources().getDimension(
						R.dimen.activity_splash_text_width),
				(int) getResources().getDimension(
						R.dimen.activity_splash_text_heigth));

		tvContent
				.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources()
						.getDimension(
								R.dimen.activity_splash_content_textsize)));
		tvContent.setTextColor(getResources().getColor(
				R.color.magazine_tabhost_select));

		setFontStyle();
	}

	/**
	 * Passes width through getCurrentWidthSize and height through getCurrentHeightSize, multiplies
	 * each by CURRENT_DENSITY/160.0 and truncates; a result of 100 at CURRENT_DENSITY 240 gives
	 * 150 pixels.
	 */
	private void setLayoutParams(View view, int width, int height) {
		android.view.ViewGroup.LayoutParams layoutParams = view
				.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width)*MetricsUtil.CURRENT_DENSITY/160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(layoutParams);
	}

	private void setFontStyle() {
		// createFromAsset reads the font file from the app's assets, and only tvContent is given
		// the typeface.
		Typeface Times_New_Roman = Typeface.createFromAsset(getAssets(),
				"fonts/Times_New_Roman.ttf");
		tvContent.setTypeface(Times_New_Roman);
	}

	/**
	 * 设置logo和文字部分的动画
	 */
	private void initAnimation() {
		anAdv = AnimationUtils.loadAnimation(this, R.anim.splash_translate_adv);
		anContent = AnimationUtils.loadAnimation(this,
				R.anim.splash_translate_content);
		// setFillAfter keeps each view at its final animated state when the animation ends, so it
		// does not snap back.
		anAdv.setFillAfter(true);
		anContent.setFillAfter(true);

		// Only the content block animates at first; the advert animation is started from this
		// animation's end listener, so the two run one after the other.
		rl_content.startAnimation(anContent);
		anContent.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				// Once the content block has finished moving, the logo and text views are hidden
				// and the advert image starts its own animation.
				tvContent.setVisibility(View.GONE);
				tvLogoName.setVisibility(View.GONE);
				imgSplashLogo.setVisibility(View.GONE);
				imgSplashAdv.startAnimation(anAdv);
			}

		});
	}

	private void initLogoAnimation() {
	}

	/**
	 * 延迟加载主界面
	 */
	private void delayTime(boolean isAdvShow) {
		Runnable intentRunnable = new Runnable() {

			@Override
			public void run() {

				loadUI();

			}
		};
		// With an advert, the main screen comes 4500 ms after the animations start, which is 1000
		// + 4500 = 5500 ms after the message; without one it comes 3000 ms after the message.
		if (isAdvShow) {
			myHandler.postDelayed(intentRunnable,
					SPLASH_ADV_DISPLAY_DELAY_TIME);
		}else{
			myHandler.postDelayed(intentRunnable,
					SPLASH_DISPLAY_DELAY_TIME);
		}
	}

	@Override
	protected void onResume() {
		// The page name "Start" must match the one in onPause so the analytics pair the two calls.
		MobclickAgent.onPageStart("Start");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Start");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/** A splash left with Back takes its pending steps along, so no main screen follows it. */
	@Override
	protected void onDestroy() {
		splashTask.cancel(false);
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//用于延迟自动跳转
	private void delayToNext() {
		// Waits SPLASH_DISPLAY_TIME (1000 ms) so the logo shows first, then runs the animations
		// and schedules loadUI; both steps are posted through myHandler, so onDestroy can remove
		// them.
		Runnable intentRunnable = new Runnable() {

			@Override
			public void run() {

				// 初始化动画
				initAnimation();

				delayTime(true);

			}
		};

		myHandler.postDelayed(intentRunnable, SPLASH_DISPLAY_TIME);
	}

	/**
	 * 加载主界面
	 */
	private void loadUI() {

		// Starts SlideMenuActivity with the boolean extra firstIn set to true; finish() removes
		// the splash, so Back from the main screen does not return here.
		Intent _intent = new Intent();
		_intent.setClass(getApplicationContext(), SlideMenuActivity.class);
		_intent.putExtra("firstIn", true);
		startActivity(_intent);
		finish();
	}

	/***
	 * 判断给定时间与当前时间比较给出处理
	 */
	public Boolean checkDate(long startTime,long endTime){
        // The current time is taken in whole seconds, so startTime and endTime are compared as
        // seconds and both ends are inclusive: with start 100 and end 200, a time of 200 gives
        // true and 201 gives false.
        long time = System.currentTimeMillis()/1000;
        if (time>=startTime && time<=endTime) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Fetches splash advert data off the main thread through the BaseManager registered with
	 * Manager, then chooses the handler message in onPostExecute on the main thread. A null
	 * result, a failed result or a missing info object sends FALSE. Info outside its time window,
	 * or whose dates throw, sends WRONG. Otherwise the advert image is loaded into imgSplashAdv
	 * and SUCESS is sent.
	 */
	private class GetSplashInfoTask extends
			AsyncTask<Void, Void, ResultInfo<SplashInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<SplashInfo> doInBackground(Void... params) {
			BaseInfoManager baseManager = (BaseInfoManager) Manager
					.get("BaseManager");
			ResultInfo<SplashInfo> splashInfo = baseManager.getSplanInfo();
			return splashInfo;
		}

		@Override
		protected void onPostExecute(ResultInfo<SplashInfo> result) {
			if (result == null) {
				myHandler.sendEmptyMessage(UPDATE_ADVERT_FALSE);
				return;
			}
			// 验证
			/** 如果有广告则展示*/
			if (result.isSuccess()) {
				if (result.getInfo()!= null) {
					SplashInfo splashInfo=result.getInfo();
					Boolean isFalg;
					// Any exception while reading or checking the dates counts as out of window,
					// so a bad advert record falls back to the plain 3-second exit.
					try {
						isFalg=checkDate(splashInfo.getStartTime(), splashInfo.getEndTime());
					} catch (Exception e) {
						isFalg=false;
					}
					if (isFalg) {
						// displayImage only starts the load, so the image may still be arriving
						// when the animations begin a second later.
						imageLoader.displayImage(splashInfo.getSplashImage(), imgSplashAdv, options);
						myHandler.sendEmptyMessage(UPDATE_ADVERT_SUCESS);
					}else{
						myHandler.sendEmptyMessage(UPDATE_ADVERT_WRONG);
					}
				}else{
					myHandler.sendEmptyMessage(UPDATE_ADVERT_FALSE);
				}
			}else{
				myHandler.sendEmptyMessage(UPDATE_ADVERT_FALSE);
			}

			super.onPostExecute(result);
		}

	}

}
