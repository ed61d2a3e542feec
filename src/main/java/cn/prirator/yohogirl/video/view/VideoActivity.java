/*
 * Plays the videos listed in a ContentInfo that arrives through the intent, starting at index
 * currentPosition of its images and moving on automatically when one finishes. playVideo loads an
 * entry's source with its poster image over a loading overlay; once prepared, handlerInit fades
 * the poster, starts playback and runs a one-second Timer that posts message 1 to mHandler to
 * refresh the time label and seek bar. Touch drags on the video change the music stream volume
 * (vertical) or seek (horizontal), and the top, bottom and volume panels hide themselves after
 * delays posted on two handlers. The playback position is kept under "seekPosition" in shared
 * preferences: onPause writes it, playVideo reads it to seek instead of reloading, and onCreate,
 * onDestroy and the advance to the next video clear it.
 */
package cn.prirator.yohogirl.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放页面
 * 
 */

public class VideoActivity extends Activity implements View.OnClickListener{
	private String videoUrl = "http://media.example/CardImage/21/video/20140305/20140305124807_37734.mp4";
	private AudioManager mAudioManager;
	/**
	 * Point of the last move event that was acted on, so each ACTION_MOVE measures the drag since
	 * that point; reset to 0 on ACTION_UP.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Point of ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private int startX;
	private int startY;
	/**
	 * Screen size in pixels; the seek and volume steps are scaled by the drag as a fraction of
	 * these.
	 */
	private float width;
	private float height;
	/**
	 * 18 dp in pixels; a drag must pass this on an axis before it counts, and a total move beyond
	 * it on either axis means the touch was not a tap.
	 */
	private int threshold;
	private LinearLayout llyLeft;	
	private View mTopView;
	private View mBottomView;
	private FullScreenVideoView mVideo;
	private TextView tv_ContentName;
	private TextView playLine;
	private VerticalSeekBar vsSoundSeekBar;
	private LinearLayout llyBar;
	private ImageView ivSoundBar;	
	private TextView tvSoundlengh;
	private ImageView iv_Return;
	private ImageView iv_Share;
	
	private RelativeLayout rlyLoading;
	private ImageView mPlay;
	private TextView mPlayTime;
	private TextView mDurationTime;
	private List<ImageInfo> imageInfos;
	private ImageView ivMainImg; // 主图
	/**
	 * Shows the seek target and total time while a horizontal drag seeks.
	 */
	private qucikNextOrBackController qucikNextOrBackController; // 快进，快退
	private LightnessController lightController; // 亮度,暂时不使用
	private SeekBar mSeekBar;
	private ImageView homepage_flow_playicon;
	private cn.prirator.yohogirl.model.ContentInfo contentInfo;
	private int playTime;
	/**
	 * Index into imageInfos of the entry now playing; starts at 0 and only grows as playback
	 * advances.
	 */
	private int currentPosition;
	/**
	 * Last iskeep value given to showVolume; true keeps the volume panel shown without scheduling
	 * its hide.
	 */
	private boolean isKeep=false;
	
	/**
	 * Screen brightness read at creation, written back in onPause.
	 */
	private int orginalLight;
	
	private static final int HIDE_TIME = 5000;// 隐藏控制控件时长
	private Runnable volumehideRunnable = new Runnable() {// 隐藏音量条

		@Override
		public void run() {
			showOrHideVolume(false);
		}
	};
	/**
	 * The main seek bar runs 0 to 100; a user drag maps that percentage to milliseconds, e.g.
	 * progress 25 of a 200000 ms video seeks to 50000 ms, and the auto-hide of the bars is paused
	 * while the thumb is held and re-armed on release.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				int seekTime = (int) (mVideo.getDuration() * progress / 100);
				mVideo.seekTo(seekTime);
			}
		}
	};
	/**
	 * Carries volumehideRunnable; any message delivered to it also hides the volume panel.
	 */
	private Handler volumeMHandler = new Handler() {
		public void handleMessage(Message msg) {
			showOrHideVolume(false);
		}
	};
	/**
	 * Message 1 comes from the playback Timer and refreshes the time label and seek bar; message 2
	 * hides the top and bottom bars.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mVideo.getCurrentPosition() > 0) {
					mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
					// Progress is a whole percentage, e.g. 30000 ms of 120000 ms gives 25.
					int current = (int) mVideo.getCurrentPosition() * 100
							/ mVideo.getDuration();
					mSeekBar.setProgress(current);

					// In the last 100 ms the display is reset to the start, matching what
					// onCompletion shows.
					if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);

					}
					// Secondary progress shows how much of the stream has buffered, as a
					// percentage.
					mSeekBar.setSecondaryProgress(mVideo
							.getBufferPercentage());
				} else {
					mPlayTime.setText("00:00");
					mSeekBar.setProgress(0);
				}
				break;
			case 2:
				showOrHide(false);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_main);
		//设置软件语言显示
		SharedPreferences sharedPreferences=this.getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
		String language = sharedPreferences.getString("yohoboyLanguage", "");
		if(language.equals("en")){
			this.switchLanguage(Locale.ENGLISH);
	 	}else if(language.equals("zh-Hant")){
	 		this.switchLanguage(Locale.TRADITIONAL_CHINESE);
	 	}else{
		    this.switchLanguage(Locale.CHINESE);
	 	}
		// The "content" extra must be present; getImages is called on it straight away.
		contentInfo = (cn.prirator.yohogirl.model.ContentInfo) getIntent()
				.getSerializableExtra("content");
		imageInfos=contentInfo.getImages();
		LandSpaceMetricsUtil.getCurrentWindowMetrics(this);
		// Any position saved by an earlier visit is wiped so that playVideo starts the first video
		// from its beginning.
		SharedPreferences sharedPreferencesPosition = getSharedPreferences("seekPosition", Context.MODE_PRIVATE); 
		//获取编辑器
		SharedPreferences.Editor editor = sharedPreferencesPosition.edit();
		editor.clear();
		editor.commit();
		qucikNextOrBackController =new  qucikNextOrBackController(this);
		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mDurationTime = (TextView) findViewById(R.id.total_time);
		playLine = (TextView) findViewById(R.id.play_line);
		tv_ContentName = (TextView) findViewById(R.id.tv_ContentName);
		iv_Return = (ImageView) findViewById(R.id.iv_Return);
		ivMainImg=(ImageView) findViewById(R.id.ivMainImg);
		iv_Return.setOnClickListener(this);
		tv_ContentName.setOnClickListener(this);
		iv_Share = (ImageView) findViewById(R.id.iv_Share);
		iv_Share.setOnClickListener(this);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		homepage_flow_playicon=(ImageView) findViewById(R.id.homepage_flow_playicon);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mTopView = findViewById(R.id.top_layout);
		mBottomView = findViewById(R.id.bottom_layout);
		llyBar = (LinearLayout) findViewById(R.id.llyBar);
		llyLeft = (LinearLayout) findViewById(R.id.llyLeft);
		vsSoundSeekBar = (VerticalSeekBar) findViewById(R.id.vs_seekbar);
		ivSoundBar = (ImageView) findViewById(R.id.ivSoundBar);
		tvSoundlengh = (TextView) findViewById(R.id.tvSoundlengh);
		// Thumb size is a screen-scaled size times density over 160; e.g. a scaled width of 14 at
		// density 320 gives 28 px.
		BitmapDrawable thumb=getNewDrawable(R.drawable.video_thumb, (int) (MetricsUtil.getCurrentWidthSize(14)*MetricsUtil.CURRENT_DENSITY/160.0), (int) (MetricsUtil.getCurrentWidthSize(30)*MetricsUtil.CURRENT_DENSITY/160.0));
		vsSoundSeekBar.setThumb(thumb);
		// A max of 100 makes the volume bar's progress the same percentage that showVolume prints;
		// the 20 is replaced by the real volume a few steps later.
		vsSoundSeekBar.setMax(100);
		vsSoundSeekBar.setProgress(20);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		rlyLoading = (RelativeLayout) findViewById(R.id.rlyLoading);
		// Returning true makes the loading overlay swallow every touch, so gestures cannot reach
		// the video while it loads.
		rlyLoading.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		vsSoundSeekBar//竖直seekbar改变
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(VerticalSeekBar seekBar,
							int progress, boolean fromUser) {
						// Converts the bar's percentage to a stream step, e.g. progress 40 with a
						// maximum of 15 gives 6; flag 0 shows no system volume UI.
						int maxVolume = mAudioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int systemVolume = maxVolume
								* progress
								/ seekBar.getMax();
						mAudioManager
								.setStreamVolume(AudioManager.STREAM_MUSIC,
										systemVolume, 0);
						// Both branches pass the current isKeep, so a panel pinned by the first
						// showVolume stays pinned while the bar moves.
						if (isKeep) {
							showVolume(progress,isKeep);
						} else {
							showVolume(progress,false);
						}
					}
				});
		
		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		threshold = DensityUtil.dip2px(this, 18.0F);
		orginalLight = (int) LightnessController.getLightness(this);
		homepage_flow_playicon.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		MetricsSizeAndFontStyle();
		BitmapDrawable mSeekBar_thumb=getNewDrawable(R.drawable.video_thumb, (int) (MetricsUtil.getCurrentWidthSize(14)*MetricsUtil.CURRENT_DENSITY/160.0), (int) (MetricsUtil.getCurrentWidthSize(30)*MetricsUtil.CURRENT_DENSITY/160.0));
		mSeekBar.setThumb(mSeekBar_thumb);
		
		tv_ContentName.setText(contentInfo.getTitle());
		// The starting volume is shown as a percentage, e.g. 9 of 15 gives 60, pinned visible
		// until onPrepared schedules the hide.
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int transformatVolume = currentVolume * 100 / maxVolume;
		showVolume(transformatVolume,true);
		// onResume runs right after onCreate and calls playVideo again; with no saved position
		// both calls take the loading branch.
		playVideo();
	}
	/**
	 * Decodes the resource, scales it to exactly the given pixel size and sets the display density
	 * as its target density; if any step throws, an empty drawable is returned instead.
	 */
	public BitmapDrawable getNewDrawable(int restId, int dstWidth,int dstHeight){
		 BitmapDrawable d = new BitmapDrawable();
		 try {
		  Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), restId), dstWidth ,dstHeight, true); 
		  d = new BitmapDrawable(bmp);

		  DisplayMetrics displaysMetrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		  d.setTargetDensity(displaysMetrics);
		 } catch (Exception e) {
		  d = new BitmapDrawable();
		 }
		 return d;
		}
	/**
	 * Updates the volume icon, percentage text and bar, then either shows the panel with a hide
	 * timer (iskeep false) or just makes it visible with no timer (iskeep true); progress 0 or
	 * below shows the no-sound icon and hides the text, e.g. 60 shows "60%".
	 */
	private void showVolume(int progress,boolean iskeep) {
		isKeep=iskeep;
		if (progress <= 0) {
			ivSoundBar.setImageResource(R.drawable.video_sound_nohave);
			tvSoundlengh
					.setVisibility(View.INVISIBLE);
		} else {
			ivSoundBar.setImageResource(R.drawable.video_sound_have);
			tvSoundlengh
					.setVisibility(View.VISIBLE);
			tvSoundlengh.setText(new StringBuilder()
					.append(progress).append("%"));
		}	
		vsSoundSeekBar.setProgress(progress);
		if(!iskeep){
			showOrHideVolume(true);
		}else{
			llyLeft.setVisibility(View.VISIBLE);
		}
			
		
	}
	/**
	 * 设置软件语言
	 * 
	 */
	 public void switchLanguage(Locale locale){
		 // Sets both the JVM default locale and the configuration locale, then pushes the
		 // configuration into the base context's resources so strings loaded afterwards use it.
		 Resources resources = getResources();//获得res资源对象  
		    Configuration config = resources.getConfiguration();//获得设置对象  
		    Locale.setDefault(locale);
		    config.locale = locale;
		    locale.getLanguage();
		    
		     DisplayMetrics dm = resources.getDisplayMetrics();
		    getBaseContext().getResources().updateConfiguration(config, dm); 
	    }

	@Override
	protected void onResume() {
		// Either seeks to the position onPause saved or, when none is saved, loads the current
		// entry from scratch.
		playVideo();
		MobclickAgent.onPageStart("VideoBrowser");
		MobclickAgent.onResume(this);
    	super.onResume();
	}
	@Override
	protected void onPause() {
		// Only a position above 0 is saved, so pausing before playback begins leaves playVideo on
		// its loading path.
		SharedPreferences sharedPreferencesPosition = getSharedPreferences("seekPosition", this.MODE_PRIVATE); 
		if(mVideo.getCurrentPosition()>0){
			//获取编辑器
			SharedPreferences.Editor editor = sharedPreferencesPosition.edit();
			editor.putInt("position", mVideo.getCurrentPosition());
			editor.commit();
		}
		// Screen brightness goes back to what it was when the page opened.
		LightnessController.setLightness(this, orginalLight);

		MobclickAgent.onPageEnd("VideoBrowser");
    	MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * 快退
	 * 
	 */
	private void backward(float delataX) {
		// The drag as a fraction of screen width is that fraction of the video, e.g. 96 px of 1920
		// px on a 600000 ms video steps back 30000 ms; the target is clamped to 0.
		int current = mVideo.getCurrentPosition();
		int backwardTime = (int) (delataX / width * mVideo.getDuration());
		int target = current - backwardTime;
		if (target <= 0) {
			target = 0;
		}

		mVideo.seekTo(target);
		mSeekBar.setProgress(target * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(target));
		qucikNextOrBackController.show(false,
				formatTime(target), mDurationTime.getText()
						.toString());

	}

	/**
	 * 快进
	 * 
	 */
	private void forward(float delataX) {
		// Same scaling as backward, clamped so the target never passes the duration.
		int current = mVideo.getCurrentPosition();
		int forwardTime = (int) (delataX / width * mVideo.getDuration());
		int target = current + forwardTime;
		if (target >= mVideo.getDuration()) {
			target = mVideo.getDuration();
		}

		mVideo.seekTo(target);
		mSeekBar.setProgress(target * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(target));
		qucikNextOrBackController.show(true,
				formatTime(target), mDurationTime.getText()
						.toString());

	}

	/**
	 * 降低音量
	 * 
	 */
	private void volumeDown(float delatY) {
		// A drag the full screen height moves three times the stream's range; e.g. 36 px of 1080
		// px with a maximum of 15 is 1.5, truncated to 1 step, and the result is clamped at 0.
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int down = (int) (delatY / height * maxVolume * 3);
		int target = Math.max(currentVolume - down, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
		int transformatVolume = target * 100 / maxVolume;
		showVolume(transformatVolume,false);
	

	}

	/**
	 * 增加音量
	 * 
	 */
	private void volumeUp(float delatY) {
		// Mirror of volumeDown, clamped at the stream maximum; small drags can truncate to 0 steps
		// yet still show the panel.
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int up = (int) (delatY / height * maxVolume * 3);
		int target = Math.min(currentVolume + up, maxVolume);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
		int transformatVolume = target * 100 / maxVolume;
		showVolume(transformatVolume,false);
		
		

	}

	/**
	 * 降低亮度
	 * 
	 */
	private void lightDown(float delatY) {

		int down = (int) (delatY / height * 255 * 3);
		int transformatLight = (int) (LightnessController.getLightness(this) - down);
		if (transformatLight > 250) {
			transformatLight = 250;
		} else if (transformatLight < 0) {
			transformatLight = 0;
		}

		LightnessController.setLightness(this, transformatLight);
		lightController.show(transformatLight);
	}

	/**
	 * 增加亮度
	 * 
	 */
	private void lightUp(float delatY) {

		int down = (int) (delatY / height * 255 * 3);
		int transformatLight = (int) (LightnessController.getLightness(this) + down);
		if (transformatLight > 250) {
			transformatLight = 250;
		} else if (transformatLight < 0) {
			transformatLight = 0;
		}

		LightnessController.setLightness(this, transformatLight);
		lightController.show(transformatLight);
	}

	

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The saved position is wiped so the next visit starts from the beginning.
		SharedPreferences sharedPreferencesPosition = getSharedPreferences("seekPosition", this.MODE_PRIVATE); 
		//获取编辑器
		SharedPreferences.Editor editor = sharedPreferencesPosition.edit();
		editor.clear();
		editor.commit();
		// Pending hide runnables and refresh messages are dropped and the Timer stopped, so no
		// tick reaches the views after the activity ends.
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
		volumeMHandler.removeMessages(0);
		volumeMHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}

	}

	/**
	 * Created when the poster fade ends; it ticks every 1000 ms with no initial delay, each tick
	 * posting message 1 to mHandler.
	 */
	private Timer timer;
	/**
	 * Any message fades the poster from opaque to clear over 500 ms; at the end the poster and
	 * loading overlay are hidden, playback starts, the duration label is set and a fresh Timer
	 * replaces any old one, so replays for the next video never run two timers.
	 */
	private Handler handlerInit = new Handler() {
		public void handleMessage(Message msg) {
			
			AlphaAnimation animation = new AlphaAnimation(
					(float) 1.0, 0);
			animation.setDuration(500);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);

					ivMainImg.setVisibility(View.GONE);
					rlyLoading.setVisibility(View.GONE);
					mVideo.start();
					if(playTime!=0){
						mVideo.seekTo(playTime);
					}
					mDurationTime.setText(formatTime(mVideo
							.getDuration()));
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(1);
						}
					}, 0, 1000);
				}
			});
			// 启动动画
			ivMainImg.startAnimation(animation);
		}
	};
	/**
	 * Sent on completion: looks for the next entry with a non-null, non-empty source and plays it,
	 * e.g. with four entries at index 0 where entry 1 has an empty source and entry 2 has one, it
	 * plays entry 2; with none left it closes with the slide transition.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(imageInfos.size()>currentPosition+1){
				currentPosition=currentPosition+1;
				for(int i=currentPosition;i<imageInfos.size();i++){
					if(imageInfos.get(i).getSource()!=null&&!imageInfos.get(i).getSource().equals("")){
						currentPosition=i;
						FileUtil.t(VideoActivity.this, R.string.video_taost_autonext);
						getSharedPreferences("seekPosition", MODE_PRIVATE).edit().clear().commit(); // the next video starts from its beginning
						playVideo();
						return;
					}
					
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				
			}else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	};
	
	/**
	 * A saved position above 0 means the video was already loaded, so it only seeks; otherwise it
	 * shows the loading overlay and poster, sets the source of the current entry and installs the
	 * listeners.
	 */
	private void playVideo() {
		SharedPreferences sharedPreferencesPosition = getSharedPreferences("seekPosition", this.MODE_PRIVATE); 
		if(sharedPreferencesPosition.getInt("position", 0)>0){
			mVideo.seekTo(sharedPreferencesPosition.getInt("position", 0));

		}else{
			rlyLoading.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imageInfos.get(currentPosition).getUrl(), ivMainImg);
			mVideo.setVideoPath(imageInfos.get(currentPosition).getSource());
			mVideo.requestFocus();
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					//当sharedPreferencesPosition没有初始化时，
					if(sharedPreferencesPosition.getInt("position", 0)<=0){
						// Passes the video's own size to the full-screen view before the view is
						// shown.
						mVideo.setVideoWidth(mp.getVideoWidth());
						mVideo.setVideoHeight(mp.getVideoHeight());
						ivMainImg.setVisibility(View.VISIBLE);
						Message msg = new Message();
						// The poster stays for 2 s before handlerInit fades it out and starts
						// playback.
						handlerInit.sendMessageDelayed(msg, 2000);
						// The volume panel and the bars are hidden 2 s after preparation, sooner
						// than the usual HIDE_TIME.
						volumeMHandler.removeCallbacks(volumehideRunnable);
						volumeMHandler.postDelayed(volumehideRunnable,
								2000);// 发送消息隐藏音量条
						mHandler.removeCallbacks(hideRunnable);
						mHandler.postDelayed(hideRunnable, 2000);// 发送消息隐藏顶部和底部
					}
				}
			});
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resets the controls to the idle state before the handler decides whether to
					// play another entry.
					mPlay.setImageResource(R.drawable.video_play);
					mPlayTime.setText("00:00");
					mSeekBar.setProgress(0);
					handler.sendEmptyMessage(0);//视频自动播放下一个
				}
			});
			// Gestures are attached only on the loading path; the seek-only path keeps the
			// listener set earlier.
			mVideo.setOnTouchListener(mTouchListener);
		}
		
	}
	

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		// Hours are not shown. For example, 3725000 ms prints as 02:05.
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		// UTC keeps the zone offset out of the minutes, e.g. at +05:30 a 0 ms value would
		// otherwise print 30:00.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}
	/**
	 * Cleared by any drag that changes volume or moves past threshold, and set back to true on
	 * every ACTION_UP.
	 */
	private boolean isClick = true;
	private Runnable hideRunnable = new Runnable() {// 隐藏顶部和底部

		@Override
		public void run() {
			showOrHide(false);
		}
	};
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touch coordinates are relative to the video view and compared with the screen width
			// and height.
			float currentX = event.getX();
			float currentY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = currentX;
				mLastMotionY = currentY;
				startX = (int) currentX;
				startY = (int) currentY;
				break;
			case MotionEvent.ACTION_UP:
				// 判断是手指移动还是单击
				if (Math.abs(currentX - startX) > threshold
						|| Math.abs(currentY - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				// A tap calls showOrHide(false), which hides visible bars and brings hidden ones
				// back.
				if (isClick) {
					showOrHide(false);
				}
				isClick = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Deltas run from the last acted-on point, which is only updated after an action,
				// so small steps add up, e.g. with a 36 px threshold four 10 px moves reach 40 and
				// trigger.
				float deltaX = currentX - mLastMotionX;
				float deltaY = currentY - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				boolean adjustAudio = false;
				// When both axes pass threshold the larger one wins, and a tie seeks; an axis
				// exactly at threshold matches no branch and the event is skipped.
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaX < absDeltaY) {
						adjustAudio = true;
					} else {
						adjustAudio = false;
					}
				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					adjustAudio = true;
				} else if (absDeltaX > threshold && absDeltaY < threshold) {
					adjustAudio = false;
				} else {
					return true;
				}
				// Both halves of the screen do the same thing: moving down lowers the volume,
				// moving up raises it.
				if (adjustAudio) {// 声音（左右两边都调节音量）
					if (currentX < width / 2) {
						if (deltaY > 0) {// 降低音量

							volumeDown(absDeltaY);
							isClick = false;
						} else if (deltaY < 0) {// 增高音量

							volumeUp(absDeltaY);
							isClick = false;

						}
					} else {
						if (deltaY > 0) {// 降低音量

							volumeDown(absDeltaY);
							isClick = false;
						} else if (deltaY < 0) {// 增高音量

							volumeUp(absDeltaY);
							isClick = false;
						}
					}
				} else {// 快进和快退
					// Seeking also shows the bars and restarts their hide timer.
					if (deltaX > 0) {// 快进

						forward(absDeltaX);
						showOrHide(true);
					} else if (deltaX < 0) {// 快退

						backward(absDeltaX);
						showOrHide(true);
					}
				}
				mLastMotionX = currentX;
				mLastMotionY = currentY;
			default:
				break;
			}
			return true;
		}

	};
	/**
	 * Empty listener so the anonymous subclasses need only override onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Return:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.tv_ContentName:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// The centre play icon only starts playback and hides itself; play_btn toggles between
		// pause and play.
		case R.id.homepage_flow_playicon:
			mVideo.start();
			mPlay.setImageResource(R.drawable.video_stop);
			homepage_flow_playicon.setVisibility(View.GONE);
			break;
		case R.id.play_btn:
			if (mVideo.isPlaying()) {
				mVideo.pause();
				homepage_flow_playicon.setVisibility(View.VISIBLE);
				mPlay.setImageResource(R.drawable.video_play);
			} else {
				homepage_flow_playicon.setVisibility(View.GONE);
				mVideo.start();
				mPlay.setImageResource(R.drawable.video_stop);
			}
			break;
		case R.id.iv_Share:
			// Sends a broadcast with action "share_dialog" carrying the first image URL, title,
			// subtitle and publish URL; the content text is cut to 100 characters plus "...", e.g.
			// 150 characters become 103. The images list must not be empty.
			Intent share_intent=new Intent();
			share_intent.putExtra("imageUrl",contentInfo.getImages().get(0).getUrl());
			String content;
			content=FileUtil.getText(contentInfo.getContent());
			
			if(content.length()>100){
				content=content.substring(0, 100)+"...";
			}
			share_intent.putExtra("content",content);
			share_intent.putExtra("load_url",contentInfo.getPublishURL());
			share_intent.putExtra("url",contentInfo.getPublishURL());
			share_intent.putExtra("title",contentInfo.getTitle());
			share_intent.putExtra("sub_title",contentInfo.getSubTile());
			share_intent.putExtra("shareType",1);
			share_intent.setAction("share_dialog");
			this.sendBroadcast(share_intent);
			break;
		default:
			break;

		}
	}

	/**
	 * Acts as a toggle when isShow is false: a visible panel slides out and becomes GONE, while a
	 * GONE panel slides back in. With isShow true the panel is made visible without animation.
	 * Every path that leaves it visible restarts the HIDE_TIME hide timer.
	 */
	private void showOrHideVolume(boolean isShow) {
		if (this.llyLeft.getVisibility() == View.VISIBLE && !isShow) {
			llyLeft.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(
					this, R.anim.option_leave_from_left);
			animation.setAnimationListener(new AnimationImp() {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					llyLeft.setVisibility(View.GONE);
				}
			});
			llyLeft.startAnimation(animation);
		} else {
			llyLeft.clearAnimation();
			if (llyLeft.getVisibility() == View.GONE
					&& !isShow) {

				Animation animation = AnimationUtils.loadAnimation(
					this, R.anim.option_entry_from_left);
				llyLeft.setVisibility(View.VISIBLE);
				llyLeft.startAnimation(animation);
			}

			llyLeft.setVisibility(View.VISIBLE);
			volumeMHandler.removeCallbacks(volumehideRunnable);
			volumeMHandler.postDelayed(volumehideRunnable,
					HIDE_TIME);// 发送消息隐藏音量条
		}
	}

	/**
	 * 显示或则隐藏操作条
	 * 
	 */
	private void showOrHide(boolean isShow) {
		if (mTopView.getVisibility() == View.VISIBLE && !isShow) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(
					this, R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation2 = AnimationUtils.loadAnimation(
					this, R.anim.option_leave_from_bottom);
			animation2.setAnimationListener(new AnimationImp() {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation2);
		} else {
			if (llyLeft.getVisibility() == View.GONE
					&& !isShow) {
				mTopView.setVisibility(View.VISIBLE);
				mBottomView.setVisibility(View.VISIBLE);
				mTopView.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(
					this, R.anim.option_entry_from_top);
				mTopView.startAnimation(animation);
				mBottomView.clearAnimation();
				Animation animation2 = AnimationUtils.loadAnimation(
					this, R.anim.option_entry_from_bottom);
				mBottomView.startAnimation(animation2);
			}

			mTopView.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);// 发送消息隐藏顶部和底部
		}
	}

	/**
	 * 
	 * 按屏幕尺寸设置控件大小和字体
	 * 
	 */
	private void MetricsSizeAndFontStyle() {
		// Each size is a dimension resource passed through the width or height screen scaling,
		// then multiplied by density over 160; widths use the width scale and heights the height
		// scale.
		ViewGroup.LayoutParams iv_sound_layoutParams = ivSoundBar.getLayoutParams();
		iv_sound_layoutParams.width = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_img_sound_width)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		iv_sound_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_img_sound_height)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		ivSoundBar.setLayoutParams(iv_sound_layoutParams);
		
		ViewGroup.LayoutParams vsSoundSeekBar_layoutParams = vsSoundSeekBar.getLayoutParams();
		vsSoundSeekBar_layoutParams.width = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_vir_seekbar_width)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		vsSoundSeekBar_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_seekbar_height)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		vsSoundSeekBar.setLayoutParams(vsSoundSeekBar_layoutParams);
		tvSoundlengh.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_sound_length_size)));
		ViewGroup.LayoutParams homepage_flow_playicon_layoutParams = homepage_flow_playicon.getLayoutParams();
		// The play icon uses the same width dimension for both axes, scaled once by width and once
		// by height.
		homepage_flow_playicon_layoutParams.width = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_img_quick_width)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		homepage_flow_playicon_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_img_quick_width)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		homepage_flow_playicon.setLayoutParams(homepage_flow_playicon_layoutParams);
		
		ViewGroup.LayoutParams iv_Share_layoutParams = iv_Share.getLayoutParams();
		iv_Share_layoutParams.width = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		iv_Share_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		iv_Share.setLayoutParams(iv_Share_layoutParams);
		
		ViewGroup.LayoutParams ivReturn_layoutParams = iv_Return.getLayoutParams();
		ivReturn_layoutParams.width = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		ivReturn_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		iv_Return.setLayoutParams(ivReturn_layoutParams);
		
		tv_ContentName.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_content_textview_contentname_textsize)));
		
		ViewGroup.LayoutParams mBottomView_layoutParams = mBottomView.getLayoutParams();
		mBottomView_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_btn_play_height)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		mBottomView.setLayoutParams(mBottomView_layoutParams);
		
		
		ViewGroup.LayoutParams play_btn_layoutParams = mPlay.getLayoutParams();
		play_btn_layoutParams.width = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.video_btn_play_width)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		play_btn_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_btn_play_height)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		mPlay.setLayoutParams(play_btn_layoutParams);
		
		ViewGroup.LayoutParams llyBar_layoutParams = llyBar.getLayoutParams();
		llyBar_layoutParams.height = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.video_btn_play_height)) *LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		llyBar.setLayoutParams(llyBar_layoutParams);
		
		mPlayTime.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_tv_textsize_normal)));
		mDurationTime.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_tv_textsize_normal)));
		playLine.setTextSize(LandSpaceMetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.video_tv_textsize_normal)));
	
		
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key triggers onBackPressed on key-down, and the event is still passed on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			this.onBackPressed();
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Decodes the thumb drawable and resizes it with a matrix scaled per axis, e.g. a 40 px width
	 * mapped to 60 px gives a scale of 1.5.
	 */
	public static  Bitmap getThumb(Context mContext) {
		Bitmap mSeekbarBitmap;
		mSeekbarBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_thumb);
		int width = mSeekbarBitmap.getWidth();
		int height = mSeekbarBitmap.getHeight();
		int newWidth = (int) (LandSpaceMetricsUtil.getCurrentWidthSize(width)*LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		int newHeight = (int) (LandSpaceMetricsUtil.getCurrentHeightSize(height)*LandSpaceMetricsUtil.CURRENT_DENSITY / 160.0);
		float scaleWidth = 0f;
		float scaleHeight = 0f;   
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(mSeekbarBitmap, 0, 0, width, height,matrix, true);
		return newbm;
	}
}
