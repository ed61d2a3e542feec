/*
 * Shows a swipeable pager of content items, one ContentFragment per item, with an action bar title
 * for the current item's channel and a comment-count badge. onCreate reads the launch extras and
 * the language, then parses the item list from the data cache under "content". initData builds one
 * fragment per item, opens the requested page, and sets the title and badge. Page swipes, fragment
 * callbacks and the comment screen's result all go through currentPosition, which indexes both
 * contentInfo and listViews. A first-run tip dialog closes on tap or after five seconds and
 * records that it was seen.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.adapter.ContentViewPagerAdapter;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.ContentDetailManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.dao.ContentDetailDAO;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.ui.fragment.ContentFragment;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragments reach the activity through these listener interfaces to report changed content,
 * touch-control state and whether commenting is allowed.
 */
public class ContentDetailActivity extends BaseActionBarActivity implements
		OnContentChangedListener,OnTouchEventControlListener,ContentFragment.onChangeCommentStateListener {
	
	private ContentDetailDAO contentDetailDao;
	private ContentViewPagerAdapter adapter;
	/**
	 * Index into both contentInfo and listViews; the pager listener updates it on every page
	 * change.
	 */
	private int currentPosition;
	/**
	 * Holds one fragment per contentInfo entry, in the same order; the adapter is built on this
	 * same list.
	 */
	private List<ContentFragment> listViews;
	private FragmentManager fm;
	private Resources resources;
	private ViewPager pager;
	private Dialog firstDialog;
	private CountTimer countTimer;
	public List<ContentInfo> contentInfo;
	/**
	 * Starts false and is set by the first non-settling scroll state, so the first settle after
	 * opening is not treated like later ones.
	 */
	private boolean firstLoad = false;
	private boolean isShop = false;
	private String channelID;
	/**
	 * Filled from the "isNeedRequest" extra and forwarded unchanged to every fragment.
	 */
	private boolean avalibeClick = true;
	/**
	 * Set by fragments through onTouchCOntrol; while true, the back key is handed to the current
	 * fragment instead of closing the screen.
	 */
	private boolean isTouchControl = false;
	private String twoChannelID;
	private String mChannelColor;
	private boolean isPolymerize = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentdetail);

		// Window metrics are read before any view is sized, because showDialog scales its tip with
		// MetricsUtil values.
		MetricsUtil.getCurrentWindowMetrics(this);
		contentDetailDao = new ContentDetailDAO(this);
		findViews();
        setActionBarListener();
        setvBadgeVisible(false);
		// This extra must be present, because lang.equals below dereferences it.
		String lang = this.getIntent().getStringExtra(
				"yohoboyLanguage");
		resources = MetricsUtil.chooseLanguage(this, lang);
		new YohoBoyApplcation();
		// Matches the country codes of the Locale constants: "CN" saves "zh-Hans" and "TW" saves
		// "zh-Hant". Locale.ENGLISH has an empty country, so only an empty string saves "en". Any
		// other value saves nothing.
		if (lang.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
			this.saveLanguage("zh-Hans");
		} else if (lang.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
			this.saveLanguage("zh-Hant");
		} else if (lang.equals(Locale.ENGLISH.getCountry())) {
			this.saveLanguage("en");
		}

		 contentInfo = new ArrayList<ContentInfo>();
		 // The item list comes from the shared data cache, not from the intent. The empty list
		 // created above is replaced by the parse result.
		 contentInfo = JSON.parseArray(DataCacheUtils.getData("content"),
		 ContentInfo.class);
        isShop = getIntent().getBooleanExtra("isshop",false);
        // The "channel" extra takes precedence, and "channelID" is the fallback.
        channelID = getIntent().hasExtra("channel") ? getIntent().getStringExtra("channel") : getIntent().getStringExtra("channelID");
        twoChannelID = getIntent().getStringExtra("twoChannel");
        mChannelColor = getIntent().getStringExtra("channelColor");
        // The key "postion" must be spelled exactly as callers and switchLanguage write it.
        currentPosition = getIntent().getIntExtra("postion", 0);
        avalibeClick = getIntent().getBooleanExtra("isNeedRequest", true);
		isPolymerize = getIntent().getBooleanExtra("isPolymerize", false);
		// Must run after findViews, since it adds fragments to listViews and notifies the adapter
		// created there.
		initData();
	}

	private void initData() {
		// The tip keeps appearing on each launch until dismissDialog stores firstContent as true.
		SharedPreferences sp = this.getSharedPreferences("firstJoin",Context.MODE_PRIVATE);
		if(!sp.getBoolean("firstContent", false)){
			showDialog();
		}
		for (ContentInfo item : contentInfo) {
            ContentFragment bf = new ContentFragment();
				Bundle bundle = new Bundle();
            	bundle.putSerializable("content", item);
            	bundle.putBoolean("isNeedRequest", avalibeClick);
            	bundle.putString("channel" ,channelID);
            	bundle.putString("twoChannel",twoChannelID);
         	   	bundle.putString("channelColor", mChannelColor);
				bundle.putBoolean("isPolymerize",isPolymerize);
            	// Marks these as the initially loaded pages; the background task passes false for
            	// items it appends.
            	bundle.putBoolean("isload", true);
            	bf.setArguments(bundle);
            	listViews.add(bf);
            	adapter.notifyDataSetChanged();
		}
        // Set after all fragments are added, so the requested index exists in the adapter.
        pager.setCurrentItem(currentPosition);
        // If the item has a non-empty channel name, the title comes from its channel ID through
        // setLeftIcon. Otherwise the title is the item's own title, in the Futura font when the
        // stored language is not "zh-Hans".
        if (contentInfo.size() > 0&&contentInfo.get(getIntent().getIntExtra("postion", 0))!=null) {
				if (contentInfo.get(getIntent().getIntExtra("postion", 0))
						.getChannelName() != null && !"".equals(contentInfo.get(getIntent().getIntExtra("postion", 0)).getChannelName())) {
					setLeftIcon(contentInfo.get(getIntent().getIntExtra("postion", 0)).getChannelID());
				} else{
					if(!getLanguage().equals("zh-Hans")){
        				  Typeface din_regular = Typeface.createFromAsset(getAssets(),
        						  "fonts/Futura-Md-BT.ttf");
  	              setLeftTitleFont(din_regular);	                        		
  	                        	}
					setLeftTitleText(contentInfo.get(getIntent().getIntExtra("postion", 0))
							.getTitle());
				}
        }
        // Shows the badge for the opening item.
        changeTotal();
	}
	
	 /**
	  * Turns a numeric channel ID into a fixed string resource. For example, "309" and "104" both
	  * give video, and "302" gives fashion. An unknown ID falls back to the channel name of the
	  * item at the launching intent's position.
	  */
	 private void setLeftIcon(String channelId) {
	      // A null, empty or literal "null" ID leaves the title unchanged.
	      if (channelId!=null&&!channelId.isEmpty()&&!"null".equals(channelId)) {
	                        
	                        if(!getLanguage().equals("zh-Hans")){
	                        	  Typeface din_regular = Typeface.createFromAsset(getAssets(),
	                        			  "fonts/Futura-Md-BT.ttf");
			              setLeftTitleTypeText(din_regular);	                        		
			                        	}
	                        // The ID must be a decimal integer; any other text makes parseInt
	                        // throw NumberFormatException.
	                        int chanId=Integer.parseInt(channelId);
	                        
	                        switch (chanId) {
	                        case 306:
	                                setLeftTitleText(R.string.lifestyle);
	                                break;

	                        case 308:
	                                setLeftTitleText(R.string.magazine);
	                                break;
	                        case 108001001:
	                        case 108001002:
	                        case 108001003:
	                        case 104:
	                        case 309:
	                        case 310:
	                                setLeftTitleText(R.string.video);
	                                break;
	                        case 304:
	                                setLeftTitleText(R.string.sports);
	                                break;
	                        case 302:
	                                setLeftTitleText(R.string.fashion);
	                                break;
	                        case 303:
	                                setLeftTitleText(R.string.beauty);
	                                break;
	                        case 106:
	                                setLeftTitleText(R.string.map);
	                                break;
	                        default:
	                        	  setLeftTitleText(contentInfo.get(getIntent().getIntExtra("postion", 0))
												  .getChannelName());
	                                break;
	                        }
	                        
	        }
	}
	 /**
	  * Returns the tag written by saveLanguage, or "0" if none was stored; any value except
	  * "zh-Hans" selects the Futura font.
	  */
	 private String getLanguage(){
	       
	        SharedPreferences settings = getSharedPreferences(
	                        "shared_file_sub", Context.MODE_PRIVATE);
			return settings.getString("yohoboyLanguage","0");
	   }
        
	@Override
	protected void onResume() {
		// Page tracking under "Content", paired with onPageEnd under the same name in onPause.
		MobclickAgent.onPageStart("Content"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Content");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void findViews() {
		fm = getSupportFragmentManager();
		listViews = new ArrayList<ContentFragment>();
		pager = (ViewPager) this.findViewById(R.id.viewpager);
		// The listener is registered before the adapter is set, so the first selection already
		// updates the title and badge.
		pager.setOnPageChangeListener(pageChangeListener);
		adapter = new ContentViewPagerAdapter(fm, listViews);
		pager.setAdapter(adapter);
		// Adapter, pager and title font are all set up here, before onCreate reads extras and
		// calls initData.
		pager.setOffscreenPageLimit(0);
		setFontStyle();
	}

	/**
	 * 切换语言实现
	 */
	public void switchLanguage(Locale locale) {
		// Changes the locale of the application's resources, broadcasts the new country code, then
		// reopens this screen at the same page and closes this instance.
		Configuration config = resources.getConfiguration();// 获得设置对象

		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。

		config.locale = locale;

		this.getApplication().getApplicationContext().getResources()
				.updateConfiguration(config, dm);

		// Other components listening for "chang_language" receive the new country code under
		// "yohoboyLanguage".
		Intent intent_brocast = new Intent();
		intent_brocast.putExtra("yohoboyLanguage",
				locale.getCountry());
		intent_brocast.setAction("chang_language");
		this.sendBroadcast(intent_brocast);

		Intent intent2 = new Intent();
		intent2.setClass(ContentDetailActivity.this,
				ContentDetailActivity.class);
		// This cast relies on the runtime class of the parsed list being Serializable.
		intent2.putExtra("content", (Serializable) contentInfo);
		intent2.putExtra("isshop", isShop);
		intent2.putExtra("yohoboyLanguage", locale.getCountry());
		intent2.putExtra("channel" ,channelID);
		intent2.putExtra("twoChannel",twoChannelID);
		// The new instance reads "postion" and "yohoboyLanguage" in onCreate, so it reopens at the
		// same page in the new language.
		intent2.putExtra("postion", currentPosition);
		startActivity(intent2);

		this.finish();
	}

	/**
	 * 本地保存语言设置
	 */
	private void saveLanguage(String time) {
		// Written to the same file and key that getLanguage reads; commit writes synchronously, so
		// the value is in place before switchLanguage restarts the screen.
		SharedPreferences settings = getSharedPreferences(
				"shared_file_sub", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("yohoboyLanguage", time);
		editor.commit();
		YohoBoyApplcation app = new YohoBoyApplcation();
		app.setAppLanguage(time);
		app.setAppLocale(time);
	}

	/**
	 * 切换语言对话框
	 */
	private void showChangeLanguageDialog(final String changString) {
		// Both buttons set firstChangeLanage. "ok" switches to Traditional Chinese when the prompt
		// text equals changelanguage_confirm_sm, and to Simplified Chinese otherwise.
		ContentChangeLanguageDialog dialog = new ContentChangeLanguageDialog(
				this, changString, false,
				new ContentChangeLanguageDialog.ChangeLanguageListener() {
					@Override
					public void refreshPriorityUI(String clickBtn) {
						if ("ok".equals(clickBtn)) {// 设置语言
							SharedPreferences sharedPreferences = getSharedPreferences(
									"firstJoin",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("firstChangeLanage",
									true);
							editor.commit();
							if (getResources().getString(
									R.string.changelanguage_confirm_sm)
									.equals(changString)) {// 切换繁体中文
								saveLanguage("zh-Hant");
								switchLanguage(Locale.TRADITIONAL_CHINESE);
							} else {// 切换简体中文
								saveLanguage("zh-Hans");
								switchLanguage(Locale.SIMPLIFIED_CHINESE);
							}
						} else if ("cancel".equals(clickBtn)) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"firstJoin",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("firstChangeLanage",
									true);
							editor.commit();
						}

					}
				});
		// Any exception or error thrown while showing the dialog is swallowed, and the screen
		// carries on without it.
		try {
			dialog.show();
		} catch (Exception e) {
		} catch (Throwable throwable) {
		}

	}
	/**
	 * Full-screen first-run tip; tapping it or letting the five-second timer run out both go
	 * through dismissDialog.
	 */
	public void showDialog() {
		firstDialog = new Dialog(ContentDetailActivity.this,
				R.style.Dialog_Fullscreen);
		firstDialog.setContentView(R.layout.dialog_loading);
		RelativeLayout lly_Tip = (RelativeLayout) firstDialog
				.findViewById(R.id.lly_Tip);
		TextView tv_tip = (TextView) firstDialog.findViewById(R.id.tv_tip);
		tv_tip.setTextSize(MetricsUtil.getCurrentTextSize(resources
				.getDimensionPixelSize(R.dimen.activity_content_textview_tip_textsize)));
		ImageView iv_tip = (ImageView) firstDialog.findViewById(R.id.iv_tip);
		ViewGroup.LayoutParams tip_layoutParams = iv_tip.getLayoutParams();

		// Converts the scaled size with density/160; for example, a scaled width of 100 at
		// CURRENT_DENSITY 320 gives 200 pixels.
		tip_layoutParams.width = (int) ((MetricsUtil.getCurrentWidthSize(resources.getDimensionPixelSize(R.dimen.activity_content_textview_tip_width_size)) * MetricsUtil.CURRENT_DENSITY) / 160.0);
		tip_layoutParams.height = (int) ((MetricsUtil.getCurrentHeightSize(resources
				.getDimensionPixelSize(R.dimen.activity_content_textview_tip_height_size)) * MetricsUtil.CURRENT_DENSITY) / 160.0);
		iv_tip.setLayoutParams(tip_layoutParams);
		lly_Tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		// Five seconds in total, with ticks each second; onTick does nothing, so only onFinish
		// matters.
		countTimer = new CountTimer(5000, 1000);
		firstDialog.show();
		countTimer.start();
	}
	public void dismissDialog() {
		// The flag is committed first, so the tip stays hidden on later launches however the
		// dialog was closed.
		SharedPreferences sharedPreferences = getSharedPreferences("firstJoin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("firstContent", true);
		editor.commit();
		firstDialog.dismiss();
		// Cancelling stops the timer from calling this again after a tap has already closed the
		// dialog.
		countTimer.cancel();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a fragment has reported touch control, the press goes to its returnVideoWeb and is
		// consumed. Otherwise the screen finishes with a slide animation and the key also reaches
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTouchControl){
				listViews.get(currentPosition).returnVideoWeb();
				isTouchControl = false;
				return true;
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * viewPager翻页监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			
				// Keeps currentPosition in step with the visible page before the title and badge
				// are read from it.
				currentPosition = position;
				if(contentInfo.get(position)!=null){
				// Same title rule as initData, but here the title text gets no font change.
				if (contentInfo.get(position)
				.getChannelName() != null &&!"".equals(contentInfo.get(position).getChannelName())) {
		setLeftIcon(contentInfo.get(position).getChannelID());
	} else{
		setLeftTitleText(contentInfo.get(position)
						.getTitle());
	}
	}
				changeTotal();
			}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Shop mode ignores scroll states.
			if(!isShop){
			// Any state but settling, or the first settle, only arms firstLoad.
			if (state == ViewPager.SCROLL_STATE_SETTLING && firstLoad) {
				synchronized (contentInfo) {
					ContentInfo info = contentInfo.get(contentInfo.size() - 1);
				}
			} else {
				firstLoad = true;
			}
			}
		}
	};

	/**
	 * 设置字体
	 */
	private void setFontStyle() {
		// Roboto is applied during findViews; initData and setLeftIcon may later switch the title
		// to Futura for languages other than "zh-Hans".
		Typeface Roboto_Regular = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto/Roboto-Regular.ttf");
		vLeftTitleText.setTypeface(Roboto_Regular);
	}

	public void setActionBarListener() {
        
        setCommentImageOnClickeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens comments only when the network is available and the current item exists,
                // using request code 0.
                if (NetworkUtils.isNetworkAvalible(ContentDetailActivity.this)) {
                    if (contentDetailDao != null&&contentInfo.get(currentPosition)!=null) {
                    	MobclickAgent.onEvent(ContentDetailActivity.this, "Comment");
                        Intent intent = new Intent();
                        intent.setClass(ContentDetailActivity.this, CommentActivity.class);
                        intent.putExtra("contentID", contentInfo.get(currentPosition).getCid());
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	        // Uses the "total" returned by the comment screen, defaulting to the current item's
	        // stored total, and updates the badge without a network check.
	        changeTotal( data.getIntExtra("total", contentInfo.get(currentPosition).getTotal()));
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	
	 public void changeTotal() {
	        if (NetworkUtils.isNetworkAvalible(this)) {
	            // The badge caps its text: 150 shows "99+", 42 shows "42", and 0 hides it. Without
	            // a network connection the badge is left as it was.
	            if (contentInfo.get(currentPosition).getTotal() > 0) {
	                if (contentInfo.get(currentPosition).getTotal() > 99) {
	                    setCommentText("99+");
	                    setvBadgeVisible(true);
	                } else {
	                    setCommentText(contentInfo.get(currentPosition).getTotal() + "");
	                    setvBadgeVisible(true);
	                }
	            } else {
	                setvBadgeVisible(false);
	            }
	        }
	    }
	 /**
	  * Same capping as changeTotal(), applied to an explicit count instead of the current item.
	  */
	 public void changeTotal(int total) {
	        if ( total > 0) {
	            if (total > 99) {
	                setCommentText("99+");
	                setvBadgeVisible(true);
	            } else {
	                setCommentText(total + "");
	                setvBadgeVisible(true);
	            }
	        } else {
	            setvBadgeVisible(false);
	        }
	    }
	
	@Override
	public void onContentChanged(ContentInfo info) {
		// Finds items by cid and copies the fields of info into them. Every matching entry is
		// updated, but the badge refreshes only if the current page matches.
		for (int i = 0; i < contentInfo.size(); i++) {
			if (contentInfo.get(i).getCid().equals(info.getCid())) {
				contentInfo.get(i).setAll(info);
				if (currentPosition == i) {
					changeTotal();

				}
			}
		}
	}

	/**
	 * 拉取新数据并显示
	 */
	private class GetContentTempTask extends
			AsyncTask<String, Void, ResultInfo<ContentInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ResultInfo<ContentInfo> doInBackground(String... params) {
			ContentDetailManager contentManager = (ContentDetailManager) Manager
					.get("ContentDetailManager");
			ResultInfo<ContentInfo> info = contentManager.getContentInfo(
					params[0], "2", channelID,twoChannelID);
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfo> result) {
			if (result != null && result.isSuccess()) {
				ContentInfo Info = (ContentInfo) result.getInfo();

				if (Info != null) {
					if(!Info.getCid().equals(contentInfo.get(contentInfo.size()-1).getCid())){
					contentInfo.add(Info);
					ContentFragment bf = new ContentFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", Info);
					bundle.putString("channel" ,channelID);
					bundle.putString("twoChannel",twoChannelID);
					bundle.putBoolean("isNeedRequest", avalibeClick);
					bundle.putBoolean("isload", false);
					bf.setArguments(bundle);
					listViews.add(bf);
					adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Closes the first-run tip when the five seconds run out, if the dialog was created.
	 */
	class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (firstDialog != null) {
				dismissDialog();

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTouchCOntrol(boolean istrue) {
		isTouchControl  = istrue;
	}

	@Override
	public void onChangedTotal() {
		changeTotal();
	}

	@Override
	public void oChange(boolean isEnable) {
		setCommentEnable(isEnable);
	}

}
