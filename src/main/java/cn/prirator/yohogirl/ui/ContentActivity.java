/*
 * Shows one article, identified by the "content" intent extra. The page has a header image, title
 * and metadata, an HTML body in a WebView, three reaction buttons with counts, a related-posts
 * list, and share and comment actions. onCreate reads the extras and calls init, which binds the
 * views and, unless the article was opened from a related post, starts GetRelatedPostTask;
 * onCreate then starts GetContentTempTask and GetExpressionTask. GetContentTempTask stores its
 * result in info, which the banner, share, comment, map and reaction handlers all read later, so
 * those handlers assume the content has loaded. The reaction state (cuurExtType and the three
 * counts) is shared by initLove, setWhichLove, judgeCurBackground and setCountsToView, and each
 * tap also sends an UpdateExpressionTask.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.adapter.RelatedPostAdapter;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.ContentDetailManager;
import cn.prirator.yohogirl.controller.GetExpressionManager;
import cn.prirator.yohogirl.controller.GetRelatedPostManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.dao.ContentDetailDAO;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ExpressionInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.model.RelatedPostInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.util.CommonUtils;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.util.ShareUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.video.view.VideoActivity;

import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * Acts as its own share listener, as the Handler.Callback that receives UIHandler messages, as the
 * item-click listener for the related list, and as an OnContentChangedListener whose
 * onChangedTotal refreshes the comment badge.
 */
public class ContentActivity extends BaseActionBarActivity implements
		PlatformActionListener, Handler.Callback, AdapterView.OnItemClickListener, OnContentChangedListener {
	/**
	 * Reaction type codes sent as the first UpdateExpressionTask parameter. The matching slots in
	 * cuurExtType are 1 for wow, 2 for zzz and 3 for wtf.
	 */
	private static String EXP_TYPE_WOW = "1"; // wow
	private static String EXP_TYPE_ZZZ = "2";// Zzz
	private static String EXP_TYPE_WTF = "3";// wtf
	/**
	 * Second UpdateExpressionTask parameter: "1" when a tap withdraws the current reaction, "0"
	 * when it selects a new one.
	 */
	private static String UPT_EXP_CANCEL = "1";// 取消表情
	private static String UPT_EXP_NO_CANCEL = "0";// 点击表情

	private ShareUtil shareUtil;
	private ImageViewEx gif_TopBanner;
	private ImageView iv_TopBanner, homepage_flow_playicon;
	private LinearLayout llyFullLayout;
	private TextView tv_FristMenuName, tv_SecondMenuName, tv_MainTitle,
			tv_Subtitle, tv_Time, tv_mark, tv_address, tv_Auther;
	private LinearLayout lly_Title, ll_edit, lly_address, llyMark;
	/**
	 * cid is the article id from the intent. channelID and twoChannelID are set in onCreate and
	 * read by GetContentTempTask on its worker thread.
	 */
	private String cid, channelID, twoChannelID;
	private ScrollView sv_Main;
	/**
	 * Null until GetContentTempTask succeeds. Almost every click handler dereferences it, so they
	 * only work once the article has loaded.
	 */
	public ContentInfo info;
	private ContentDetailDAO contentDetailDao;
	public boolean isCompelete = false;
	private WebView wv_Content;
	private LinearLayout llBottomLove;
	private ImageView iv_wow, iv_zzz, iv_address, iv_wtf;
	private TextView tv_wow, tv_zzz, tv_wtf;
	private ImageButton iv_share;
	private RelativeLayout rl_wow, rl_zzz, rl_wtf;
	private ImageViewEx loadView;
	private GetContentTempTask contentTempTask;
	private GetExpressionTask expressionTask;
	private RelatedPostAdapter adapter;
	private SeekBar progressBar;
	private ImageView seekImage;
	// 相关推荐
	private LinearLayout ll_related_post;
	private TextView tv_related_post;
	private ListView lv_related_post;

	private List<RelatedPostInfo> relatedList;
	private GetRelatedPostTask relatedPostTask;

	// 当前点过赞的是哪个
	private int cuurExtType;

	/**
	 * Reaction totals shown under each button, followed by this user's own flags, where 1 means
	 * the server reports the user chose that reaction. cuurExtType holds the local selection: 0
	 * for none, 1 for wow, 2 for zzz, 3 for wtf.
	 */
	private int wowCount, zzzCount, wtfCount;
	private int userWOW, userZZZ, userWTF;

	private boolean mHasLoadedOnce = false;
	/**
	 * Index of the header image, also passed to the image pager as its start index. Nothing in
	 * this class changes it from 0.
	 */
	private int currentImgPosition = 0;

	/**
	 * relateTag equals "relateTag" when the activity was started from a related post.
	 * mChannelColor carries a numeric channel id string, which setLeftIcon parses.
	 */
	public String relateTag = "";
	public String mChannelColor = "";

	/**
	 * Extras are read before init because init needs relateTag to decide whether to fetch related
	 * posts. The "content" extra must be present, or toString throws. channelID and twoChannelID
	 * are assigned before the content task starts, because its doInBackground reads them. Without
	 * a network the reaction, share and comment controls are disabled and grayed out, but all
	 * three tasks are still started.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);
		// No reaction is selected until initLove applies the user's flags from the server.
		cuurExtType = 0;
		shareUtil = new ShareUtil(this);
		shareUtil.initShareSDK();
		MetricsUtil.getCurrentWindowMetrics(this);
		contentDetailDao = new ContentDetailDAO(this);
		// Both optional extras keep their empty-string defaults when absent, so relateTag.equals
		// and setLeftIcon's empty check never see null.
		if (getIntent().getExtras().get("relateTag") != null) {
			relateTag = getIntent().getExtras().get("relateTag").toString();
		}
		if (getIntent().getExtras().get("channelColor") != null) {
			mChannelColor = getIntent().getExtras().get("channelColor")
					.toString();
		}
		cid = getIntent().getExtras().get("content").toString();
		init();
		setLeftImageOnClickeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		setLeftTitleOnClickeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// Below Jelly Bean the GIF header view is forced onto a software layer.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			gif_TopBanner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		progressBar = (SeekBar) findViewById(R.id.seek_progresss);
		seekImage = (ImageView) findViewById(R.id.seek_image);
		setActionBarListener();
		setvBadgeVisible(false);
		// Fixed channel arguments that GetContentTempTask passes to
		// ContentDetailManager.getContentInfo together with the cid.
		channelID = "100";
		twoChannelID = "";
		if (!NetworkUtils.isNetworkAvalible(this)) {
			FileUtil.t(this, R.string.network_error);
			rl_wow.setEnabled(false);
			rl_wtf.setEnabled(false);
			rl_zzz.setEnabled(false);
			iv_share.setEnabled(false);
			setCommentEnable(false);
			iv_wow.setBackgroundResource(R.drawable.wow_count_gray);
			iv_wtf.setBackgroundResource(R.drawable.wtf_count_gray);
			iv_zzz.setBackgroundResource(R.drawable.zzz_count_gray);
			iv_share.setBackgroundResource(R.drawable.icon_share_focus);
		}
		// The loading animation stays visible until GetContentTempTask finishes, whether or not it
		// succeeds.
		loadView.setVisibility(View.VISIBLE);

		contentTempTask = new GetContentTempTask();
		contentTempTask.execute(cid);

		expressionTask = new GetExpressionTask();
		expressionTask.execute(cid);

		// Only the start of a drag does anything. It rebuilds the thumb at full banner height and
		// hides the slide hint image that initSeekBar showed.
		progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Banner height keeps the image's aspect ratio at screen width. For example, a
				// 750x500 image on a 1080-wide screen gives 500 * 1080 / 750 = 720 px. The thumb
				// width is getCurrentWidthSize(7) scaled by CURRENT_DENSITY / 160.
				int hight = (int) (info.getHeight()
						* MetricsUtil.CURRENT_SCREEN_WIDTH / info.getWidth());
				progressBar.setThumb(getNewDrawable(
						R.drawable.line,
						(int) (MetricsUtil.getCurrentWidthSize(7) * MetricsUtil.CURRENT_DENSITY / 160),
						hight));
				seekImage.setVisibility(View.GONE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

	}

	/**
	 * Page analytics: onPageStart and onResume here pair with onPageEnd and onPause below under
	 * the same "Content" page name.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("Content");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Content");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Builds the before/after comparison slider for cover articles. The two images load one after
	 * the other, and the second starts only once the first has completed, because the final step
	 * reads both files back from the ImageLoader disk cache. If either load fails or is cancelled,
	 * nothing in the header changes.
	 */
	private void initSeekBar(final String before, final String after) {
		ImageLoader.getInstance().loadImage(before, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageLoader.getInstance().loadImage(after,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@SuppressLint("NewApi")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The slider height uses the same width-scaled aspect ratio as the
								// banner. A max of 100 with progress 50 puts the thumb in the
								// middle, and secondary progress is kept full.
								int hight = (int) (info.getHeight()
										* MetricsUtil.CURRENT_SCREEN_WIDTH / info
												.getWidth());
								progressBar.setMax(100);
								progressBar.setSecondaryProgress(100);
								progressBar.setProgress(50);
								progressBar
										.setThumb(getNewDrawable(
												R.drawable.line,
												(int) (MetricsUtil
														.getCurrentWidthSize(7)
														* MetricsUtil.CURRENT_DENSITY / 160),
												hight));
								seekImage
										.setBackground(getNewDrawable(
												R.drawable.slide,
												(int) (MetricsUtil
														.getCurrentWidthSize(260)
														* MetricsUtil.CURRENT_DENSITY / 160),
												(int) (MetricsUtil
														.getCurrentHeightSize(79)
														* MetricsUtil.CURRENT_DENSITY / 160)));
								seekImage.setVisibility(View.VISIBLE);

								// Replacement array with one slot per layer of the current
								// progress drawable, so the new LayerDrawable keeps the same layer
								// order.
								LayerDrawable progressDrawable = (LayerDrawable) progressBar
										.getProgressDrawable();
								Drawable[] outDrawables = new Drawable[progressDrawable
										.getNumberOfLayers()];

								// Both images are read back from the disk cache as files, not
								// taken from the loaded Bitmap. createFromPath decodes each file
								// into a fresh Drawable.
								File file_after = DiskCacheUtils.findInCache(
										after, ImageLoader.getInstance()
												.getDiskCache());
								File file_before = DiskCacheUtils.findInCache(
										before, ImageLoader.getInstance()
												.getDiskCache());
								Drawable after_drawable = Drawable
										.createFromPath(file_after
												.getAbsolutePath());
								Drawable before_drawable = Drawable
										.createFromPath(file_before
												.getAbsolutePath());

								// Layers are matched by id. The background and secondary-progress
								// layers show the after image in full. The progress layer shows
								// the before image clipped from the left, so the part left of the
								// thumb shows before and the rest shows after.
								for (int i = 0; i < progressDrawable
										.getNumberOfLayers(); i++) {
									switch (progressDrawable.getId(i)) {
									case android.R.id.background:

										outDrawables[i] = after_drawable;
										break;
									case android.R.id.progress:
										ClipDrawable drawable = (ClipDrawable) progressDrawable
												.getDrawable(i);
										ClipDrawable proDrawable = new ClipDrawable(
												before_drawable,
												Gravity.LEFT,
												ClipDrawable.HORIZONTAL);
										// ClipDrawable levels run from 0 to 10000, so 500 shows
										// the left 5% until the ProgressBar sets its own level
										// from the progress value.
										proDrawable.setLevel(500);
										outDrawables[i] = proDrawable;
										break;
									case android.R.id.secondaryProgress:
										outDrawables[i] = after_drawable;
										break;
									}
								}
								progressDrawable = new LayerDrawable(
										outDrawables);
								progressBar.setProgressDrawable(progressDrawable);
								progressBar.setVisibility(View.VISIBLE);
								iv_TopBanner.setVisibility(View.GONE);
								// 49 differs from the 50 set above, so the bar recomputes the
								// level for the newly installed drawable. 49 of 100 maps to level
								// 4900, which reveals the before image across the left 49% of the
								// width.
								progressBar.setProgress(49);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Decodes a drawable resource and scales it to exactly dstWidth x dstHeight, ignoring its
	 * aspect ratio. Any exception during decoding or scaling yields an empty BitmapDrawable
	 * instead of propagating, so callers always get a non-null drawable.
	 */
	public BitmapDrawable getNewDrawable(int restId, int dstWidth, int dstHeight) {
		BitmapDrawable d = new BitmapDrawable();
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), restId);
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight,
					true);
			d = new BitmapDrawable(bmp);
			// 按屏幕密度设置目标密度，避免图片变模糊
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
			d.setTargetDensity(displaysMetrics);
		} catch (Exception e) {
			d = new BitmapDrawable();
		}
		return d;
	}

	// 顶部大图加载监听
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			String message = null;
			switch (failReason.getType()) {
			case IO_ERROR:
				message = getResources().getString(
						R.string.image_status_download_error);
				break;
			case DECODING_ERROR:
				message = getResources().getString(
						R.string.image_status_decoding__error);
				break;
			case NETWORK_DENIED:
				message = getResources().getString(
						R.string.image_status_network_denied);
				break;
			case OUT_OF_MEMORY:
				System.gc();
				message = getResources().getString(
						R.string.image_status_outof_memory);
				break;
			case UNKNOWN:
				message = getResources().getString(R.string.image_status_unkown);
				break;
			default:
				break;
			}
		}

		// Chooses the header view by URL. Any URI containing "gif" is re-read from the disk cache
		// as raw bytes and fed to the animating ImageViewEx, and the static view is hidden. Other
		// images stay in iv_TopBanner, whose img_load placeholder background (set by
		// GetContentTempTask) is cleared so the loaded bitmap shows. Errors while reading the
		// cached GIF are only printed, and the static view stays hidden.
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (imageUri.contains("gif")) {
				iv_TopBanner.setVisibility(View.GONE);

				try {
					File file = DiskCacheUtils.findInCache(imageUri,
							ImageLoader.getInstance().getDiskCache());
					gif_TopBanner.setSource(FileUtil.getBytes(file
							.getAbsolutePath()));
					gif_TopBanner.setVisibility(View.VISIBLE);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				iv_TopBanner.setVisibility(View.VISIBLE);
				iv_TopBanner.setBackgroundDrawable(null);
			}

		}
	};

	/**
	 * Opens the full-screen pager with every image URL, the content's width and height, the start
	 * index from currentImgPosition, and the country code of the current locale. The image_type
	 * extra is a fixed 300.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_type", 300);
		intent.putExtra("width", info.getWidth());
		intent.putExtra("height", info.getHeight());
		intent.putExtra("image_index", currentImgPosition);
		intent.putExtra("yohoboyLanguage", getResources().getConfiguration().locale.getCountry());
		startActivity(intent);
	}

	/**
	 * Binds every view and wires the listeners before any data exists. The banner, time and
	 * sub-channel handlers read info when clicked, so they depend on GetContentTempTask having
	 * succeeded. The method ends by applying fonts and the screen-dependent sizes and margins.
	 */
	private void init() {
		sv_Main = (ScrollView) findViewById(R.id.sv_Main);
		// 动图
		loadView = (ImageViewEx) findViewById(R.id.load_Loading);
		// The loading view is sized to 300x140 through setLayoutParams and fed the bundled GIF
		// bytes from FileUtil.getBytes.
		setLayoutParams(loadView, 300, 140);
		loadView.setSource(FileUtil.getBytes(this,
				"gif_loading_back.gif", true));
		gif_TopBanner = (ImageViewEx) findViewById(R.id.gif_TopBanner);
		// Title
		lly_Title = (LinearLayout) findViewById(R.id.lly_Title);
		// 全屏
		llyFullLayout = (LinearLayout) findViewById(R.id.llyFullLayout);

		llyMark = (LinearLayout) findViewById(R.id.llyMark);
		// 静图
		iv_TopBanner = (ImageView) findViewById(R.id.iv_TopBanner);
		homepage_flow_playicon = (ImageView) findViewById(R.id.homepage_flow_playicon);
		// 一级标题
		tv_FristMenuName = (TextView) findViewById(R.id.tv_FristMenuName);
		// 二级标题
		tv_SecondMenuName = (TextView) findViewById(R.id.tv_SecondMenuName);
		// The sub-channel label always opens PolymerizationActivity for info's sub-channel,
		// passing mChannelColor under the FirstChannelID key.
		tv_SecondMenuName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("polymerizationId",
						info.getSubChannelID());
				intent.putExtra("polymerizationName",
						info.getSubChannelName());
				intent.putExtra("FirstChannelID", mChannelColor);
				intent.setClass(ContentActivity.this,
						PolymerizationActivity.class);
				startActivity(intent);
			}
		});
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		// 主标题
		tv_MainTitle = (TextView) findViewById(R.id.tv_MainTitle);
		// 副标题
		tv_Subtitle = (TextView) findViewById(R.id.tv_Subtitle);
		// 作者
		tv_Auther = (TextView) findViewById(R.id.auther);
		// 时间
		tv_Time = (TextView) findViewById(R.id.tv_Time);
		tv_Time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The time line opens the same page only when the sub-channel name is non-empty
				// and not "International" and the article was not reached from a related post.
				// Otherwise the tap does nothing.
				if (info.getSubChannelName() == null
						|| info.getSubChannelName().equals("")
						|| info.getSubChannelName().equals(
								"International")
						|| relateTag.equals("relateTag")) {
				} else {
					Intent intent = new Intent();
					intent.putExtra("polymerizationId",
							info.getSubChannelID());
					intent.putExtra("polymerizationName",
							info.getSubChannelName());
					intent.putExtra("FirstChannelID", mChannelColor);
					intent.setClass(ContentActivity.this,
							PolymerizationActivity.class);
					startActivity(intent);
				}
			}
		});
		// 图片计数
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		// 地址
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_address = (ImageView) findViewById(R.id.iv_address);
		lly_address = (LinearLayout) findViewById(R.id.lly_address);
		lly_address.setVisibility(View.VISIBLE);
		// The address row is always made visible here. GetContentTempTask later hides only its
		// icon and text when the article has no address.
		lly_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToMap();
			}
		});

		// 顶部图片的点击事件
		gif_TopBanner.setOnClickListener(clickListener);
		// All four header targets share clickListener, which opens either the video player or the
		// image pager. For cover articles, GetContentTempTask later replaces iv_TopBanner's
		// listener with a no-op.
		iv_TopBanner.setOnClickListener(clickListener);
		homepage_flow_playicon.setOnClickListener(clickListener);
		tv_mark.setOnClickListener(clickListener);

		// 内容配置
		wv_Content = (WebView) findViewById(R.id.wv_Content);
		// The WebView is not focusable and runs JavaScript with plugins on. Link taps and
		// full-screen video go through the two clients declared below.
		wv_Content.setFocusable(false);
		WebSettings webSettings = wv_Content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		wv_Content.setWebChromeClient(mChromeClient);
		wv_Content.setWebViewClient(mWebViewClient);

		// 表情
		llBottomLove = (LinearLayout) findViewById(R.id.ll_content_love);
		iv_wow = (ImageView) findViewById(R.id.iv_wow);
		iv_zzz = (ImageView) findViewById(R.id.iv_zzz);
		iv_wtf = (ImageView) findViewById(R.id.iv_wtf);

		tv_wow = (TextView) findViewById(R.id.tv_wow);
		tv_zzz = (TextView) findViewById(R.id.tv_zzz);
		tv_wtf = (TextView) findViewById(R.id.tv_wtf);

		iv_share = (ImageButton) findViewById(R.id.content_detail_image);

		rl_wow = (RelativeLayout) findViewById(R.id.rl_love_wow);
		rl_zzz = (RelativeLayout) findViewById(R.id.rl_love_zzz);
		rl_wtf = (RelativeLayout) findViewById(R.id.rl_love_wtf);
		// The three reaction rows and the share button share bottomLoveListener, which dispatches
		// on the view id.
		rl_wow.setOnClickListener(bottomLoveListener);
		rl_zzz.setOnClickListener(bottomLoveListener);
		rl_wtf.setOnClickListener(bottomLoveListener);
		iv_share.setOnClickListener(bottomLoveListener);

		ll_related_post = (LinearLayout) findViewById(R.id.ll_related_post);
		tv_related_post = (TextView) findViewById(R.id.tv_related_post);
		lv_related_post = (ListView) findViewById(R.id.lv_related_post);

		
		// 从相关文章进入时不再显示相关推荐
		if (relateTag != null && !"".equals(relateTag) && "relateTag".equals(relateTag)) {
			// Articles opened from the related list carry relateTag, so they skip both the related
			// section and its request.
			ll_related_post.setVisibility(View.GONE);
		} else {
			ll_related_post.setVisibility(View.VISIBLE);
			relatedPostTask = new GetRelatedPostTask();
			relatedPostTask.execute(cid);
		}
		// The adapter is created with relatedList as it stands at this point. GetRelatedPostTask
		// later gives it a fresh list through setList. Measuring right away sizes the list for
		// whatever the adapter reports before any data arrives.
		adapter = new RelatedPostAdapter(relatedList, this);
		lv_related_post.setAdapter(adapter);
		lv_related_post.setOnItemClickListener(this);
		setListViewHeightBasedOnChildren(lv_related_post);
		setFontStyle();
		MetricsSizeAndFontStyle();
	}

	/**
	 * Applies the server's reaction state, but only when a network is available. If several of the
	 * user's flags are 1, the first match in the order wow, wtf, zzz becomes the selection. The
	 * chosen icon is set here, judgeCurBackground styles the other two, and then the counts are
	 * drawn.
	 */
	public void initLove(ExpressionInfo expressionInfo) {
		if (NetworkUtils.isNetworkAvalible(this)) {
			wowCount = expressionInfo.getWowCount();
			zzzCount = expressionInfo.getZzzCount();
			wtfCount = expressionInfo.getWtfCount();

			userWOW = expressionInfo.getUserWow();
			userZZZ = expressionInfo.getUserZzz();
			userWTF = expressionInfo.getUserWtf();

			if (userWOW == 1) {
				cuurExtType = 1;
				iv_wow.setBackgroundResource(R.drawable.wow_select);
				judgeCurBackground(1);
			} else if (userWTF == 1) {
				cuurExtType = 3;
				iv_wtf.setBackgroundResource(R.drawable.wtf_select);
				judgeCurBackground(3);
			} else if (userZZZ == 1) {
				cuurExtType = 2;
				iv_zzz.setBackgroundResource(R.drawable.zzz_select);
				judgeCurBackground(2);
			} else {
				judgeCurBackground(0);
			}
			setCountsToView();
		}
	}

	/**
	 * Styles the icons that are not selected: each gets the count variant when its total is
	 * non-zero and the plain variant at zero. The selected icon is not touched, so callers must
	 * set it first. curType 0, or any other value outside 1 to 3, restyles all three, for example
	 * after a withdrawal.
	 */
	public void judgeCurBackground(int curType) {
		switch (curType) {
		case 1:// cur wow
			if (zzzCount != 0) {
				iv_zzz.setBackgroundResource(R.drawable.zzz_countselect);
			} else {
				iv_zzz.setBackgroundResource(R.drawable.zzz_noselect);
			}
			if (wtfCount != 0) {
				iv_wtf.setBackgroundResource(R.drawable.wtf_countselect);
			} else {
				iv_wtf.setBackgroundResource(R.drawable.wtf_noselect);
			}
			break;
		case 2:// cur zzz
			if (wowCount != 0) {
				iv_wow.setBackgroundResource(R.drawable.wow_countselect);
			} else {
				iv_wow.setBackgroundResource(R.drawable.wow_noselect);
			}
			if (wtfCount != 0) {
				iv_wtf.setBackgroundResource(R.drawable.wtf_countselect);
			} else {
				iv_wtf.setBackgroundResource(R.drawable.wtf_noselect);
			}
			break;

		case 3:// cur wtf
			if (zzzCount != 0) {
				iv_zzz.setBackgroundResource(R.drawable.zzz_countselect);
			} else {
				iv_zzz.setBackgroundResource(R.drawable.zzz_noselect);
			}
			if (wowCount != 0) {
				iv_wow.setBackgroundResource(R.drawable.wow_countselect);
			} else {
				iv_wow.setBackgroundResource(R.drawable.wow_noselect);
			}
			break;
		default:
			if (wowCount != 0) {
				iv_wow.setBackgroundResource(R.drawable.wow_countselect);
			} else {
				iv_wow.setBackgroundResource(R.drawable.wow_noselect);
			}
			if (wtfCount != 0) {
				iv_wtf.setBackgroundResource(R.drawable.wtf_countselect);
			} else {
				iv_wtf.setBackgroundResource(R.drawable.wtf_noselect);
			}
			if (zzzCount != 0) {
				iv_zzz.setBackgroundResource(R.drawable.zzz_countselect);
			} else {
				iv_zzz.setBackgroundResource(R.drawable.zzz_noselect);
			}

			break;
		}
	}

	/**
	 * Updates the counts and icons locally for a tap. It reads cuurExtType as the previous
	 * selection, so callers must assign the new cuurExtType only afterwards. Example: zzz is
	 * selected with zzz 5 and wow 3; tapping wow calls setWhichLove(1), giving wow 4 and zzz 4.
	 * Decrements are skipped at zero, so no count goes negative.
	 */
	public void setWhichLove(int to) {
		switch (to) {
		case 1:
			// 切换到wow，并减去之前选中表情的计数
			MobclickAgent.onEvent(this, "Taidu");
			wowCount += 1;
			if (cuurExtType == 2) {
				if (zzzCount > 0)
					zzzCount -= 1;
			} else if (cuurExtType == 3) {
				if (wtfCount > 0)
					wtfCount -= 1;
			}
			iv_wow.setBackgroundResource(R.drawable.wow_select);
			judgeCurBackground(1);
			break;
		case 2:
			// 切换到zzz，并减去之前选中表情的计数
			MobclickAgent.onEvent(this, "Taidu");
			zzzCount += 1;
			if (cuurExtType == 1) {
				if (wowCount > 0)
					wowCount -= 1;
			} else if (cuurExtType == 3) {
				if (wtfCount > 0)
					wtfCount -= 1;
			}
			iv_zzz.setBackgroundResource(R.drawable.zzz_select);
			judgeCurBackground(2);
			break;
		case 3:
			// 切换到wtf，并减去之前选中表情的计数
			MobclickAgent.onEvent(this, "Taidu");
			wtfCount += 1;
			if (cuurExtType == 1) {
				if (wowCount > 0)
					wowCount -= 1;
			} else if (cuurExtType == 2) {
				if (zzzCount > 0)
					zzzCount -= 1;
			}
			iv_wtf.setBackgroundResource(R.drawable.wtf_select);
			judgeCurBackground(3);
			break;
		// Any value other than 1 to 3 withdraws the current selection. Only that reaction's count
		// drops, and all three icons return to unselected styling.
		default:
			// 0点击当前，取消--》无
			if (cuurExtType == 1) {
				if (wowCount > 0)
					wowCount -= 1;
			} else if (cuurExtType == 2) {
				if (zzzCount > 0)
					zzzCount -= 1;
			} else if (cuurExtType == 3) {
				if (wtfCount > 0)
					wtfCount -= 1;
			}
			judgeCurBackground(0);
			break;
		}
	}

	/**
	 * Shows each count only when it is positive, and caps the label: 0 hides it, 42 shows "42",
	 * 150 shows "99+".
	 */
	public void setCountsToView() {
		if (wowCount > 0) {
			tv_wow.setVisibility(View.VISIBLE);
			if (wowCount > 99) {
				tv_wow.setText("99+");
			} else {
				tv_wow.setText(wowCount + "");
			}
		} else {
			tv_wow.setVisibility(View.GONE);
		}
		if (wtfCount > 0) {
			tv_wtf.setVisibility(View.VISIBLE);
			if (wtfCount > 99) {
				tv_wtf.setText("99+");
			} else {
				tv_wtf.setText(wtfCount + "");
			}
		} else {
			tv_wtf.setVisibility(View.GONE);
		}
		if (zzzCount > 0) {
			tv_zzz.setVisibility(View.VISIBLE);
			if (zzzCount > 99) {
				tv_zzz.setText("99+");
			} else {
				tv_zzz.setText(zzzCount + "");
			}
		} else {
			tv_zzz.setVisibility(View.GONE);
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link tap leaves the WebView. The URL becomes an ACTION_VIEW intent for
			// whichever app handles it, and returning true stops the WebView from loading it
			// itself.
			Uri yoho_uri = Uri.parse(url);
			Intent yoho_it = new Intent(Intent.ACTION_VIEW, yoho_uri);
			startActivity(yoho_it);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, java.lang.String url,
				android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};

	/**
	 * The full-screen video view and its callback. They are non-null only while the WebView's
	 * custom view is shown, and both returnVideoWeb and onHideCustomView clear them.
	 */
	private View myView = null;
	private CustomViewCallback myCallback = null;
	private WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a callback is already registered, this request only tells it the view is hidden,
			// clears it and returns without showing the new view.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			// Going full screen hides the action bar and the scroll content, then hosts the video
			// in llyFullLayout. onKeyDown later checks the hidden action bar to decide that Back
			// should leave full screen. Touches on the video view are consumed so they do not
			// reach the views beneath it.
			getActionBar().hide();
			sv_Main.setVisibility(View.GONE);
			myView = view;
			myView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			myCallback = callback;
			llyFullLayout.setVisibility(View.VISIBLE);
			llyFullLayout.addView(myView);
			mChromeClient = this;
		}

		@Override
		public void onHideCustomView() {
			// Restores the normal layout only if a custom view is showing. The callback is
			// notified once and cleared, so a later call cannot notify it again.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				getActionBar().show();
				llyFullLayout.setVisibility(View.GONE);
				llyFullLayout.removeView(myView);
				sv_Main.setVisibility(View.VISIBLE);
				myView = null;
			}
		}
	};

	/**
	 * Header tap. An article with a positive content type whose first image has a non-empty source
	 * opens VideoActivity with the whole ContentInfo. Anything else opens the image pager over all
	 * image URLs, and nothing happens when there are no images.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 视频内容进入播放页，否则进入多图浏览
			if (info.getContentType() > 0
					&& info.getImages().get(0).getSource() != null
					&& !(info.getImages().get(0).getSource().equals(""))) {
				Intent intent = new Intent(ContentActivity.this,
						VideoActivity.class);
				intent.putExtra("content", info);
				startActivity(intent);
			} else {
				String[] imgStr = new String[info.getImages().size()];
				for (int i = 0; i < info.getImages().size(); i++) {
					imgStr[i] = info.getImages().get(i).getUrl();
				}
				if (imgStr.length > 0)
					imageBrower(0, imgStr);
			}
		}
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Dispatches the reaction and share buttons. Each reaction tap updates the local counts first,
	 * then assigns cuurExtType, then redraws the labels, and finally sends the change to the
	 * server on a background task.
	 */
	private OnClickListener bottomLoveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rl_comment:
				if (NetworkUtils.isNetworkAvalible(ContentActivity.this)
						&& info != null) {
					MobclickAgent.onEvent(ContentActivity.this, "Comment");
					Intent intent = new Intent();
					intent.setClass(ContentActivity.this,
							CommentActivity.class);
					intent.putExtra("contentID", info.getCid());
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.rl_love_wow:

				// Tapping the reaction that is already selected withdraws it and sends cancel flag
				// "1". Tapping any other reaction switches to it with flag "0", and setWhichLove
				// also removes one from the previous reaction's count.
				if (cuurExtType == 1) {
					// cur是1，触发请求并服务器存入0
					setWhichLove(0);
					cuurExtType = 0;
					setCountsToView();
					UpdateExpressionTask updateExp2 = new UpdateExpressionTask();
					updateExp2.execute(EXP_TYPE_WOW, UPT_EXP_CANCEL);
				} else {
					// 切换到wow1
					setWhichLove(1);
					cuurExtType = 1;
					setCountsToView();
					UpdateExpressionTask updateExp = new UpdateExpressionTask();
					updateExp.execute(EXP_TYPE_WOW, UPT_EXP_NO_CANCEL);
				}
				break;
			case R.id.rl_love_zzz:
				// Same withdraw-or-switch logic for zzz, slot 2.
				if (cuurExtType == 2) {
					// cur是2，触发请求并服务器存入0
					setWhichLove(0);
					cuurExtType = 0;
					setCountsToView();
					UpdateExpressionTask updateExp2 = new UpdateExpressionTask();
					updateExp2.execute(EXP_TYPE_ZZZ, UPT_EXP_CANCEL);
				} else {
					// 切换到zzz2
					setWhichLove(2);
					cuurExtType = 2;
					setCountsToView();
					UpdateExpressionTask updateExp = new UpdateExpressionTask();
					updateExp.execute(EXP_TYPE_ZZZ, UPT_EXP_NO_CANCEL);
				}
				break;
			case R.id.rl_love_wtf:
				// Same withdraw-or-switch logic for wtf, slot 3.
				if (cuurExtType == 3) {
					// cur是3，触发请求并服务器存入0
					setWhichLove(0);
					cuurExtType = 0;
					setCountsToView();
					UpdateExpressionTask updateExp2 = new UpdateExpressionTask();
					updateExp2.execute(EXP_TYPE_WTF, UPT_EXP_CANCEL);
				} else {
					// 切换到wtf3
					setWhichLove(3);
					cuurExtType = 3;
					setCountsToView();
					UpdateExpressionTask updateExp = new UpdateExpressionTask();
					updateExp.execute(EXP_TYPE_WTF, UPT_EXP_NO_CANCEL);
				}
				break;
			// Sharing needs a network, a loaded article and at least one image. Otherwise the tap
			// does nothing.
			case R.id.content_detail_image:
				if (NetworkUtils.isNetworkAvalible(getApplicationContext())) {
					if (info != null) {
						// 如果大图图片数量大于0
						if (info.getImages().size() > 0) {
							Intent share_intent = new Intent();
							String path = null;
							// The shared image path is the disk-cache file of the first image with
							// ".jpg" appended, and FileUtil.copyAndNotReplaceFile is given both
							// paths. If the lookup or the copy throws, control passes to the
							// cover's before image, but only when info has a cover.
							try {
								path = ImageLoader.getInstance()
										.getDiskCache().get(
												info.getImages().get(0).getUrl())
										.getPath();
								share_intent.putExtra("imagePath", path + ".jpg");
								FileUtil.copyAndNotReplaceFile(path, path + ".jpg");
							} catch (Exception e) {
								try {
									if (info.getCover() != null) {
										path = ImageLoader
												.getInstance()
												.getDiskCache().get(info.getCover().getBefore())
												.getPath();
										share_intent
												.putExtra("imagePath", path + ".jpg");
										FileUtil.copyAndNotReplaceFile(path,path + ".jpg");
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								e.printStackTrace();
							}
							// Put again after the fallback, so the extra reflects whichever path
							// the two attempts left in path.
							share_intent.putExtra("imagePath", path + ".jpg");
							// Plain text from the HTML body, cut to 100 characters plus "..." when
							// longer; for example, 150 characters become 103. Everything is sent
							// as a broadcast with action "share_dialog" instead of starting an
							// activity.
							String content = FileUtil.getText(info.getContent());
							if (content.length() > 100) {
								content = content.substring(0, 100) + "...";
							}
							share_intent.putExtra("content", content);
							share_intent.putExtra("load_url",
									info.getPublishURL());
							share_intent.putExtra("url", info.getPublishURL());
							share_intent.putExtra("title", info.getTitle());
							share_intent.putExtra("sub_title",
									info.getSubTile());
							share_intent.putExtra("shareType", 1);
							share_intent.setAction("share_dialog");
							sendBroadcast(share_intent);
						}
					}

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets the comment badge from info's total: hidden at zero or below, the number up to 99, and
	 * "99+" above that. Requires info to be loaded.
	 */
	public void changeTotal() {
		if (info.getTotal() > 0) {
			if (info.getTotal() > 99) {
				setCommentText("99+");
				setvBadgeVisible(true);
			} else {
				setCommentText(info.getTotal() + "");
				setvBadgeVisible(true);
			}
		} else {
			setvBadgeVisible(false);
		}
	}

	/**
	 * Same badge rule for an explicit total, used with the count CommentActivity returns.
	 */
	public void changeTotal(int total) {
		if (total > 0) {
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

	}

	/**
	 * Listener callback that rereads the badge count from info.
	 */
	@Override
	public void onChangedTotal() {
		changeTotal();
	}

	/**
	 * Loads the article on a worker thread and renders it on the UI thread. Only a successful
	 * result with a non-null ContentInfo fills the page. Any failure just hides the loading
	 * animation and leaves the rest of the page as the layout declared it.
	 */
	private class GetContentTempTask extends
			AsyncTask<String, Void, ResultInfo<ContentInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<ContentInfo> doInBackground(String... params) {
			// The manager is looked up by its registry name. It receives the cid, an empty string,
			// and the fixed channel values set in onCreate.
			ContentDetailManager contentManager = (ContentDetailManager) Manager
					.get("ContentDetailManager");
			ResultInfo<ContentInfo> info = contentManager.getContentInfo(
					params[0], "", channelID, twoChannelID);
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfo> result) {
			if (result != null) {
				if (result.isSuccess()) {
					ContentInfo contentInfo = result.getInfo();
					if (contentInfo != null) {

						info = contentInfo;
						info.setTitle(MetricsUtil.AdaptationString((info
								.getTitle())));

						// The title text size comes from the subtitle dimen, scaled by
						// MetricsUtil.getCurrentTextSize.
						tv_MainTitle.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
								.getDimensionPixelSize(R.dimen.activity_content_textview_subtitle_textsize)));

						// 正文图片少于两张时
						if (info.getContent() != null
								&& imageCount(info.getContent(), "src=") < 2) {
							// When the body has fewer than two src= attributes, the WebView is
							// placed directly below the title block at full width, with 25-unit
							// side margins scaled by CURRENT_DENSITY / 160. For example, a density
							// value of 480 gives 25 * 480 / 160 = 75 px on each side.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.BELOW,
									R.id.lly_Title);
							wv_Content.setLayoutParams(layoutParams);
							MetricsUtil.setMargins(
									wv_Content,
									(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
									0,
									(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
									0);
						}

						if (info.getContent() != null
								&& wv_Content != null) {
							if (imageCount(info.getContent(), "src=") < 2) {
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								layoutParams.addRule(RelativeLayout.BELOW,
										R.id.lly_Title);
								wv_Content.setLayoutParams(layoutParams);
								MetricsUtil
										.setMargins(
												wv_Content,
												(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
												0,
												(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
												0);
							}
							// The body is wrapped in a minimal HTML page. Its viewport fixes the
							// scale to the device width, and its style caps images at 100% width
							// so wide images shrink to fit the WebView.
							wv_Content
									.loadDataWithBaseURL(
											null,
											"<html><head><meta charset=\"UTF-8\">"
													+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0 user-scalable=no\" />"
													+ "<meta content=\"yes\" name=\"apple-mobile-web-app-capable\"> "
													+ "<meta content=\"black\" name=\"apple-mobile-web-app-status-bar-style\">     <meta content=\"telephone=no\" name=\"format-detection\">"
													+ "<style>img{max-width:100%;height:auto;}</style> "
													+ "</head><body>"
													+ info.getContent()
													+ "</body></html>",
											"text/html", "utf-8", null);
						}
						// This placeholder background stays until imageLoadingListener clears it,
						// once a static header image has loaded.
						iv_TopBanner.setBackgroundResource(R.drawable.img_load);
						// All three header views share one height that keeps the image's aspect
						// ratio at screen width. For example, a 900x600 image on a 1080-wide
						// screen gives 600 * 1080 / 900 = 720 px.
						int currentHeight = (int) (info.getHeight()
								* MetricsUtil.CURRENT_SCREEN_WIDTH / info.getWidth());
						iv_TopBanner.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,currentHeight));

						llyMark.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,currentHeight));
						gif_TopBanner.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								currentHeight));
						// Articles with a cover get the before/after slider: the mark overlay is
						// hidden, the banner tap becomes a no-op, and the slider is sized to the
						// header height before initSeekBar loads both images. Other articles show
						// the image at currentImgPosition with the mark overlay and no slider.
						if (info.getCover() != null) {
							llyMark.setVisibility(View.GONE);
							iv_TopBanner
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									});
							progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,currentHeight));
							progressBar.setMinimumHeight(currentHeight);
							initSeekBar(info.getCover().getBefore(), info.getCover().getAfter());
						} else {
							iv_TopBanner.setVisibility(View.VISIBLE);
							llyMark.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									info.getImages()
											.get(currentImgPosition).getUrl(),
									iv_TopBanner, imageLoadingListener);
							progressBar.setVisibility(View.GONE);
						}
						// The play icon appears for any positive content type, the same test
						// clickListener uses for video.
						if (info.getContentType() > 0) {
							homepage_flow_playicon.setVisibility(View.VISIBLE);
						} else {
							homepage_flow_playicon.setVisibility(View.GONE);
						}
						tv_FristMenuName.setText(info.getChannelName());
						tv_SecondMenuName.setText(info.getSubChannelName());
						tv_MainTitle.setText(info.getTitle());
						// getSubTile must not return null here. An empty subtitle hides its view.
						if (!info.getSubTile().isEmpty()) {
							tv_Subtitle.setVisibility(View.VISIBLE);
							tv_Subtitle.setText(info.getSubTile());
						} else {
							tv_Subtitle.setVisibility(View.GONE);
						}
						// mChannelColor selects the back title and the title colours. setLeftIcon
						// runs after info is assigned because channel 300 reads info's channel
						// name.
						setLeftIcon(mChannelColor);
						MetricsUtil.changeFlowTextColor(getApplicationContext(), tv_MainTitle,tv_Subtitle, mChannelColor);
						// A missing or empty address hides only the icon and the text. The row
						// itself stays visible and clickable.
						if (info.getAddress() != null &&!info.getAddress().isEmpty()) {
							iv_address.setVisibility(View.VISIBLE);
							tv_address.setVisibility(View.VISIBLE);
							tv_address.setText(info.getAddress());
						} else {
							iv_address.setVisibility(View.GONE);
							tv_address.setVisibility(View.GONE);
						}
						SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy",Locale.getDefault());
						// Builds the meta line from the non-empty channel and sub-channel names,
						// each followed by a spaced bar, and then the formatted publish time. For
						// example: "Fashion  |  Street  |  " followed by the date.
						StringBuilder text = new StringBuilder();
						if (info.getEditor() != null&& !"".equals(info.getEditor())) {
							tv_Auther.setVisibility(View.VISIBLE);
							tv_Auther.setText("By " + info.getEditor().trim());
						} else {
							tv_Auther.setVisibility(View.GONE);
						}
						if (info.getChannelName() != null&& !info.getChannelName().equals("")) {
							text.append(info.getChannelName());
							text.append("  |  ");
						}
						if (info.getSubChannelName() != null&& !info.getSubChannelName().equals("")) {
							text.append(info.getSubChannelName());
							text.append("  |  ");
						}
						text.append(CommonUtils.getStandardDate(info.getPublishTime()));
						tv_Time.setText(text.toString());
						// The "1/N" counter appears only when there is more than one image and the
						// content type is not 1. It always starts at 1.
						if (info.getImages().size() > 1&& info.getContentType() != 1) {
							tv_mark.setVisibility(View.VISIBLE);
							tv_mark.setText("1/" + info.getImages().size());
						} else {
							tv_mark.setVisibility(View.GONE);
						}

						// The page is revealed only after every field is filled. Then the badge is
						// synced from info's comment total.
						loadView.setVisibility(View.GONE);
						sv_Main.setVisibility(View.VISIBLE);

						changeTotal();
					} else {
						loadView.setVisibility(View.GONE);
					}
				} else {
					loadView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Counts non-overlapping occurrences of string in test: after each match it cuts test just
	 * past the match and searches again. For example, "<img src=a><img src=b>" with "src=" gives
	 * 2. It is called only with "src=", to count the images in the body.
	 */
	private int imageCount(String test, String string) {
		int count = 0;
		while (true) {
			if (test.indexOf(string) != -1) {
				count++;
				int index = test.indexOf(string);
				if (index >= 0) {
					test = test.substring(index + string.length());
				}
			} else {
				break;
			}
		}
		return count;
	}

	/**
	 * Sets the back title from a numeric channel id. Known ids map to fixed string resources, 300
	 * uses info's channel name in lower case, and every other id falls back to the home title. A
	 * null or empty id leaves the title unchanged, and a non-numeric id makes parseInt throw.
	 */
	private void setLeftIcon(String channelId) {
		if (channelId == null || channelId.isEmpty()) {
			return;
		}
		
		// Any stored language other than "zh-Hans", including the "0" default, switches the back
		// title to the bundled Futura font.
		if (!getLanguage().equals("zh-Hans")) {
			Typeface din_regular = Typeface.createFromAsset(getAssets(),"fonts/Futura-Md-BT.ttf");
			setLeftTitleTypeText(din_regular);
		}
		int chanId = Integer.parseInt(channelId);
		switch (chanId) {
		case 302: {
			setLeftTitleText(R.string.fashion);
			break;
		}
		case 306: {
			setLeftTitleText(R.string.lifestyle);
			break;
		}
		case 303: {
			setLeftTitleText(R.string.beauty);
			break;
		}
		case 308: {
			setLeftTitleText(R.string.magazine);
			break;
		}
		case 106: {
			setLeftTitleText(R.string.map);
			break;
		}
		case 300: {
			setLeftTitleText(info.getChannelName().toLowerCase());
			break;
		}
		case 104: {
			setLeftTitleText(R.string.video);
			break;
		}
		case 309: {
			setLeftTitleText(R.string.video);
			break;
		}
		case 310: {
			setLeftTitleText(R.string.video);
			break;
		}
		case 108001001: {
			setLeftTitleText(R.string.video);
			break;
		}
		case 108001002: {
			setLeftTitleText(R.string.video);
			break;
		}
		case 108001003: {
			setLeftTitleText(R.string.video);
			break;
		}
		case 304: {
			setLeftTitleText(R.string.sports);
			break;
		}
		default:
			setLeftTitleText(R.string.home);
			break;
		}
	}
	
	/**
	 * Fetches the reaction counts and this user's flags. The user is identified by the logged-in
	 * user id or, when there is none, by the device id. A successful non-null result goes to
	 * initLove; anything else leaves the reaction UI in its initial state.
	 */
	private class GetExpressionTask extends
			AsyncTask<String, Void, ResultInfo<ExpressionInfo>> {

		@Override
		protected ResultInfo<ExpressionInfo> doInBackground(String... params) {
			ResultInfo<ExpressionInfo> resultinfo = null;
			GetExpressionManager baseManager = GetExpressionManager
					.getInstance();
			String uid = ConfigManager.getUserInfo(ContentActivity.this)
					.getUserID();
			if (uid == null || "".equals(uid)) {
				resultinfo = baseManager.getContentInfo(params[0],
						YohoBoyApplcation.DEVICEID);
			} else {
				resultinfo = baseManager.getContentInfo(params[0], uid);
			}
			return resultinfo;
		}

		@Override
		protected void onPostExecute(ResultInfo<ExpressionInfo> result) {

			if (result != null) {
				if (result.isSuccess()) {
					ExpressionInfo expressionInfo = result.getInfo();
					if (expressionInfo != null) {
						initLove(expressionInfo);
					}
				}
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * Sends one reaction change: params[0] is the type code and params[1] is the cancel flag. The
	 * article id comes from info, not from params, so this task relies on info being set. The same
	 * user-or-device id rule as GetExpressionTask applies.
	 */
	private class UpdateExpressionTask extends
			AsyncTask<String, Void, ResultInfo<ExpressionInfo>> {

		@Override
		protected ResultInfo<ExpressionInfo> doInBackground(String... params) {
			ResultInfo<ExpressionInfo> resultinfo = null;
			GetExpressionManager baseManager = GetExpressionManager
					.getInstance();
			String uid = ConfigManager.getUserInfo(ContentActivity.this)
					.getUserID();
			if (uid == null || "".equals(uid)) {
				resultinfo = baseManager.updateContentInfo(info.getCid(),
						YohoBoyApplcation.DEVICEID, params[0], params[1]);
			} else {
				resultinfo = baseManager.updateContentInfo(info.getCid(), uid,
						params[0], params[1]);
			}
			return resultinfo;
		}

		@Override
		protected void onPostExecute(ResultInfo<ExpressionInfo> result) {

			if (result != null) {
				result.isSuccess();
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * Fetches related posts for the cid. On success, relatedList is replaced by a new list holding
	 * the fetched items, that list is handed to the adapter, and the ListView is resized to fit
	 * them.
	 */
	private class GetRelatedPostTask extends
			AsyncTask<String, Void, ResultInfo<RelatedPostInfo>> {

		@Override
		protected ResultInfo<RelatedPostInfo> doInBackground(String... params) {
			GetRelatedPostManager contentManager = GetRelatedPostManager
					.getInstance();
			ResultInfo<RelatedPostInfo> info = contentManager
					.getContentInfo(params[0]);
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultInfo<RelatedPostInfo> result) {
			if (result != null) {
				if (result.isSuccess()) {
					List<RelatedPostInfo> info = result.getListInfo();
					relatedList = new ArrayList<RelatedPostInfo>();
					if (relatedList != null) {
						if (relatedList.size() == 0) {
							relatedList.clear();
							relatedList.addAll(info);
							adapter.setList(relatedList);
							adapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(lv_related_post);
						}
					}
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Loads two typefaces from assets on each call: Times New Roman for the channel label, and
	 * Roboto Bold for the sub-channel label and the related heading.
	 */
	private void setFontStyle() {
		Typeface Times_New_Roman = Typeface.createFromAsset(getAssets(),
				"fonts/Times_New_Roman.ttf");
		Typeface Trade_Gothic_Bold_2 = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto/Roboto-Bold.ttf");

		tv_FristMenuName.setTypeface(Times_New_Roman);
		tv_SecondMenuName.setTypeface(Trade_Gothic_Bold_2);
		tv_related_post.setTypeface(Trade_Gothic_Bold_2);
	}

	// 退出方法
	@Override
	public void onDestroy() {
		// Cancels the tasks that are still running, so onPostExecute is not called for them on a
		// destroyed activity. It then releases the views. The WebView is blanked, stopped,
		// detached from both clients and destroyed, in that order, and the image loader's memory
		// cache is emptied.
		if (contentTempTask != null
				&& contentTempTask.getStatus() == Status.RUNNING) {
			contentTempTask.cancel(true);
		}

		if (expressionTask != null
				&& expressionTask.getStatus() == Status.RUNNING) {
			expressionTask.cancel(true);
		}
		if (relatedPostTask != null
				&& relatedPostTask.getStatus() == Status.RUNNING) {
			relatedPostTask.cancel(true);
		}
		super.onDestroy();
		loadView.setVisibility(View.GONE);
		if (gif_TopBanner != null) {
			gif_TopBanner.destroyDrawingCache();
		}

		contentTempTask = null;
		expressionTask = null;
		relatedPostTask = null;
		relatedList = null;

		iv_TopBanner.setImageBitmap(null);
		wv_Content.loadUrl("about:blank");
		wv_Content.stopLoading();
		wv_Content.setWebChromeClient(null);
		wv_Content.setWebViewClient(null);
		wv_Content.destroy();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Gives a ListView an explicit height equal to all its rows plus the dividers between them, so
	 * it shows every row without scrolling on its own. Each row is built through the adapter and
	 * measured with unspecified bounds. Example: three rows of 200 px with a 2 px divider give 600
	 * + 2 * 2 = 604 px. The adapter must be a RelatedPostAdapter, or the cast throws.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		RelatedPostAdapter listAdapter = (RelatedPostAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Opens the location as a geo: URI built from info's GPS string, with the address as the
	 * query. If no app can handle it, a toast is shown instead.
	 */
	private void goToMap() {
		try {
			Uri mUri = Uri.parse("geo:" + info.getGps() + "?q="
					+ info.getAddress());
			Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			FileUtil.t(this, R.string.activity_not_found);
		}
	}

	/**
	 * Applies screen-dependent sizes. Text sizes come from dimen values through
	 * MetricsUtil.getCurrentTextSize. Pixel sizes and margins are scaled by getCurrentWidthSize or
	 * getCurrentHeightSize and then by CURRENT_DENSITY / 160. It runs once from init, before any
	 * content arrives.
	 */
	private void MetricsSizeAndFontStyle() {
		// 一级标题
		tv_FristMenuName
				.setTextSize(MetricsUtil
						.getCurrentTextSize(getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_fristmenuname_textsize)));
		// 二级标题
		tv_SecondMenuName
				.setTextSize(MetricsUtil
						.getCurrentTextSize(getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_secondmenuname_textsize)));
		tv_related_post
				.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_textview_related_post_textsize)));
		tv_Subtitle
				.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_textview_subtitle_textsize)));
		tv_address
				.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_textview_address_textsize)));
		tv_Time.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
				.getDimensionPixelSize(
						R.dimen.activity_content_textview_time_textsize)));
		tv_wow.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
				.getDimensionPixelSize(
						R.dimen.activity_content_textview_love_textsize)));
		tv_zzz.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
				.getDimensionPixelSize(
						R.dimen.activity_content_textview_love_textsize)));
		tv_wtf.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
				.getDimensionPixelSize(
						R.dimen.activity_content_textview_love_textsize)));
		tv_comment
				.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_textview_love_textsize)));
		// 地址按钮——图片宽高
		ViewGroup.LayoutParams addresslayoutParams = iv_address
				.getLayoutParams();
		addresslayoutParams
				.width = (int) (MetricsUtil
				.getCurrentWidthSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_imageview_address_width))
				* MetricsUtil.CURRENT_DENSITY / 160);
		addresslayoutParams
				.height = (int) (MetricsUtil
				.getCurrentHeightSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_imageview_address_height))
				* MetricsUtil.CURRENT_DENSITY / 160);
		iv_address.setLayoutParams(addresslayoutParams);
		// 图片计数
		ViewGroup.LayoutParams layoutParams = tv_mark.getLayoutParams();
		layoutParams
				.width = (int) (MetricsUtil
				.getCurrentWidthSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_textview_mark_width))
				* MetricsUtil.CURRENT_DENSITY / 160);
		layoutParams
				.height = (int) (MetricsUtil
				.getCurrentHeightSize(getResources()
						.getDimensionPixelSize(
								R.dimen.activity_content_textview_mark_height))
				* MetricsUtil.CURRENT_DENSITY / 160);
		tv_mark.setTextSize(MetricsUtil.getCurrentTextSize(getResources()
				.getDimensionPixelSize(
						R.dimen.activity_content_textview_mark_textsize)));
		tv_mark.setLayoutParams(layoutParams);

		// Fixed 25-unit top margin for the editor block, scaled by density like the other margins.
		MetricsUtil.setMargins(ll_edit, 0,
				(int) (25 * MetricsUtil.CURRENT_DENSITY / 160), 0, 0);
		MetricsUtil
				.setMargins(
						tv_mark,
						0,
						0,
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_mark_margin_right),
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_mark_margin_bottom));
		MetricsUtil
				.setMargins(
						tv_FristMenuName,
						0,
						0,
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_fristmenuname_margin_right),
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_fristmenuname_margin_bottom));
		MetricsUtil
				.setMargins(
						tv_SecondMenuName,
						0,
						0,
						0,
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_secondmenuname_margin_bottom));
		MetricsUtil
				.setMargins(
						tv_MainTitle,
						0,
						0,
						0,
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_maintitle_margin_bottom));
		MetricsUtil
				.setMargins(
						tv_Subtitle,
						0,
						0,
						0,
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_maintitle_margin_bottom));
		MetricsUtil
				.setMargins(
						tv_address,
						getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_fristmenuname_textsize),
						0, 0, 0);
		MetricsUtil
				.setMargins(
						wv_Content,
						(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
						0,
						(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
						0);
		MetricsUtil
				.setMargins(
						ll_related_post,
						(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
						(int) (40 * MetricsUtil.CURRENT_DENSITY / 160),
						(int) (25 * MetricsUtil.CURRENT_DENSITY / 160),
						0);
		MetricsUtil
				.setMargins(
						tv_related_post,
						(int) (30 * MetricsUtil.CURRENT_DENSITY / 160),
						0,
						(int) (30 * MetricsUtil.CURRENT_DENSITY / 160),
						0);
		MetricsUtil
				.setMargins(
						lly_address,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_top)
								* MetricsUtil.CURRENT_DENSITY / 160),
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_right)
								* MetricsUtil.CURRENT_DENSITY / 160),
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_bottom)
								* MetricsUtil.CURRENT_DENSITY / 160));
		MetricsUtil
				.setMargins(
						lly_Title,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_top)
								* MetricsUtil.CURRENT_DENSITY / 160),
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_right)
								* MetricsUtil.CURRENT_DENSITY / 160),
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_bottom)
								* MetricsUtil.CURRENT_DENSITY / 160));

		MetricsUtil
				.setMargins(
						tv_wow,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						0,
						0,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_bottom)
								* MetricsUtil.CURRENT_DENSITY / 160));
		MetricsUtil
				.setMargins(
						tv_zzz,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						0,
						0,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_bottom)
								* MetricsUtil.CURRENT_DENSITY / 160));
		MetricsUtil
				.setMargins(
						tv_wtf,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						0,
						0,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_bottom)
								* MetricsUtil.CURRENT_DENSITY / 160));

		MetricsUtil
				.setMargins(
						iv_share,
						0,
						0,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						0);
		MetricsUtil
				.setMargins(
						tv_comment,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160),
						0,
						0,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_love_text_margin_bottom)
								* MetricsUtil.CURRENT_DENSITY / 160));

		MetricsUtil
				.setMargins(
						iv_wow,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160), 0, 0, 0);
		MetricsUtil
				.setMargins(
						iv_zzz,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160), 0, 0, 0);
		MetricsUtil
				.setMargins(
						iv_wtf,
						(int) (getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_linearlayout_Title_margin_left)
								* MetricsUtil.CURRENT_DENSITY / 160), 0, 0, 0);
		// Two exact screen sizes use fixed pixel sizes for the reaction and share icons. All other
		// screens take the love_width and love_height dimens, and only those screens also get a
		// fixed related-list height.
		if (MetricsUtil.CURRENT_SCREEN_WIDTH == 1200D
				&& MetricsUtil.CURRENT_SCREEN_HEIGHT == 1824D) {
			setViewParams(iv_wow, 156, 156);
			setViewParams(iv_zzz, 156, 156);
			setViewParams(iv_wtf, 156, 156);
			setViewParams(iv_share, 156, 156);
		} else if (MetricsUtil.CURRENT_SCREEN_WIDTH == 1080D
				&& MetricsUtil.CURRENT_SCREEN_HEIGHT == 1776D) {

			setViewParams(iv_wow, 156, 148);
			setViewParams(iv_zzz, 156, 148);
			setViewParams(iv_wtf, 156, 148);
			setViewParams(iv_share, 148, 148);
		} else {
			setViewParams(iv_wow,
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_width),
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_height));
			setViewParams(iv_zzz,
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_width),
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_height));
			setViewParams(iv_wtf,
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_width),
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_height));
			setViewParams(iv_share,
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_width),
					getResources().getDimensionPixelSize(
							R.dimen.activity_content_love_width));

			setLayoutHeigthParams(
					lv_related_post,
					(int) (getResources().getDimensionPixelSize(
							R.dimen.activity_content_related_post_height)
							* MetricsUtil.CURRENT_DENSITY / 160));

		}
		// The count labels and the comment label all get a width of 70 scaled units.
		setLayoutWidthParams(tv_wow, 70);
		setLayoutWidthParams(tv_zzz, 70);
		setLayoutWidthParams(tv_wtf, 70);
		setLayoutWidthParams(tv_comment, 70);
	}

	/**
	 * Sets a view's height to the given size, scaled by getCurrentHeightSize and then by
	 * CURRENT_DENSITY / 160. The view must already have layout params.
	 */
	private void setLayoutHeigthParams(View view, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)
				* MetricsUtil.CURRENT_DENSITY / 160);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Same scaling for width, also done through getCurrentHeightSize.
	 */
	private void setLayoutWidthParams(View view, int width) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentHeightSize(width)
				* MetricsUtil.CURRENT_DENSITY / 160);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Wires the action bar's comment icon. With a network and a loaded article, it opens
	 * CommentActivity for a result, and onActivityResult turns that result into the badge count.
	 */
	public void setActionBarListener() {
		setCommentImageOnClickeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvalible(ContentActivity.this)
						&& info != null) {
					MobclickAgent.onEvent(ContentActivity.this, "Comment");
					Intent intent = new Intent();
					intent.setClass(ContentActivity.this,
							CommentActivity.class);
					intent.putExtra("contentID", info.getCid());
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the "total" extra from the returned intent and keeps info's total when the extra is
		// absent. data must be non-null.
		changeTotal(data.getIntExtra("total", info.getTotal()));
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The three share callbacks encode the outcome in arg1 (1 completed, 2 error, 3 cancelled),
	 * the action in arg2 and the platform in obj. They pass the message through UIHandler to
	 * handleMessage.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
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

	/**
	 * Prints the throwable before reporting the error as code 2.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	// 视屏播放时返回键
	public void returnVideoWeb() {
		// Same restore as onHideCustomView, reached from the Back key while a video is full
		// screen.
		if (myView != null) {
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
			}
			getActionBar().show();
			llyFullLayout.setVisibility(View.GONE);
			llyFullLayout.removeView(myView);
			sv_Main.setVisibility(View.VISIBLE);
			myView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A hidden action bar means the WebView video is full screen, so Back leaves full screen
		// and is consumed. Otherwise exit() finishes the activity, and the key still goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!getActionBar().isShowing()) {
				returnVideoWeb();
				return true;
			} else {
				exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// When the application's isrunning flag is set, the activity finishes with a slide
		// animation. Otherwise SlideMenuActivity is started with FLAG_ACTIVITY_CLEAR_TOP and a
		// firstIn flag, and then this activity finishes.
		if (YohoBoyApplcation.isrunning) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			Intent _intent = new Intent();
			_intent.setClass(getApplicationContext(), SlideMenuActivity.class);
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			_intent.putExtra("firstIn", true);
			startActivity(_intent);
			finish();
		}

	}

	/**
	 * Turns a share message into a toast. The action name comes from ShareUtil and, for codes 1 to
	 * 3, is prefixed with the platform name and the outcome; any other code toasts the action name
	 * alone. Returns false, so the message counts as not handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		Platform plat = (Platform) msg.obj;
		// 处理成功、失败、取消的结果
		text = shareUtil.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: {
			// 失败
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: {
			// 取消
			text = plat.getName() + " canceled at " + text;
		}
			break;
		default:
			break;
		}
		if (null != text) {
			FileUtil.t(this, text);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the tapped related post as a new ContentActivity, marked with relateTag so it
		// hides its own related list, and passes the channel color on unchanged.
		RelatedPostInfo info = relatedList.get(position);
		Intent contentIntent = new Intent(this, ContentActivity.class);
		contentIntent.putExtra("content", info.getCid() + "");
		contentIntent.putExtra("relateTag", "relateTag");
		contentIntent.putExtra("channelColor", mChannelColor);
		startActivity(contentIntent);
	}
	

	/**
	 * Language code read from private shared preferences, or "0" when none has been stored.
	 */
	private String getLanguage() {
		SharedPreferences prefs = getSharedPreferences(
				"shared_file_sub",MODE_PRIVATE);
		return prefs.getString("yohoboyLanguage", "0");
	}

}
