/*
 * Shows one article inside a paging host. onCreate reads the list item and channel arguments,
 * onCreateView builds the views and shows the titles already known, and lazyLoad starts three
 * AsyncTasks (full article, reaction counts, related posts) once the view exists and the page is
 * visible. GetContentTask swaps the full ContentInfo into info and paints it through showContent.
 * Reaction state lives in cuurExtType and three counts, which tapReaction changes locally and
 * sends to the server in the background. onDestroyView cancels the tasks, destroys the WebView and
 * resets the load flags, so a rebuilt view loads again.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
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
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.adapter.RelatedPostAdapter;
import cn.prirator.yohogirl.controller.ContentDetailManager;
import cn.prirator.yohogirl.controller.GetExpressionManager;
import cn.prirator.yohogirl.controller.GetRelatedPostManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ExpressionInfo;
import cn.prirator.yohogirl.model.RelatedPostInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.ui.ContentActivity;
import cn.prirator.yohogirl.ui.ImagePagerActivity;
import cn.prirator.yohogirl.ui.OnContentChangedListener;
import cn.prirator.yohogirl.ui.OnTouchEventControlListener;
import cn.prirator.yohogirl.ui.PolymerizationActivity;
import cn.prirator.yohogirl.util.CommonUtils;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.video.view.VideoActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * One page of the article pager (ContentDetailActivity): the same article page as
 * ContentActivity (header image, GIF or before/after slider, HTML body, reactions, share and
 * related posts), built from the list item handed in as "content". The full article is fetched
 * (channel/getContentDetail) the first time the page is shown to the user, so the pages kept
 * beside the current one cost nothing until they are swiped to. The host hears of the loaded
 * article through OnContentChangedListener (comment count), of a full-screen body video through
 * OnTouchEventControlListener (back leaves it through returnVideoWeb), and of a lost network
 * through onChangeCommentStateListener.
 */
public class ContentFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Reaction codes sent to the server. The local int codes 1, 2 and 3 map onto these in
	 * bottomLoveListener.
	 */
	private static String EXP_TYPE_WOW = "1";
	private static String EXP_TYPE_ZZZ = "2";
	private static String EXP_TYPE_WTF = "3";
	/**
	 * Second update argument: UPT_EXP_CANCEL withdraws the user's reaction, UPT_EXP_NO_CANCEL sets
	 * it.
	 */
	private static String UPT_EXP_CANCEL = "1";
	private static String UPT_EXP_NO_CANCEL = "0";

	/**
	 * Lets the host enable or disable its comment icon, e.g. false while offline.
	 */
	public interface onChangeCommentStateListener {
		void oChange(boolean isEnable);
	}

	/**
	 * Each listener is set only when the host activity implements its interface, so any of them
	 * may be null; every use checks first.
	 */
	private OnContentChangedListener changedListener;
	private OnTouchEventControlListener touchListener;
	private onChangeCommentStateListener commentStateListener;

	private ImageViewEx gif_TopBanner, loadView;
	private ImageView iv_TopBanner, homepage_flow_playicon, seekImage;
	private LinearLayout llyFullLayout, llyMark, ll_related_post;
	private TextView tv_FristMenuName, tv_SecondMenuName, tv_MainTitle, tv_Subtitle, tv_Time,
			tv_mark, tv_address, tv_Auther, tv_related_post;
	private ImageView iv_address, iv_wow, iv_zzz, iv_wtf;
	private TextView tv_wow, tv_zzz, tv_wtf;
	private ImageButton iv_share;
	private RelativeLayout rl_wow, rl_zzz, rl_wtf;
	private ScrollView sv_Main;
	private WebView wv_Content;
	private SeekBar progressBar;
	private ListView lv_related_post;
	private RelatedPostAdapter adapter;
	private List<RelatedPostInfo> relatedList;

	/** The list item until the full article arrives, then the full article. */
	public ContentInfo info;
	private String channelID, twoChannelID, mChannelColor;
	/**
	 * Taken from the "isNeedRequest" argument, default true. When false, subChannelListener
	 * ignores taps.
	 */
	private boolean avalibeClick = true;
	/**
	 * Together with isPrepared, this gates lazyLoad. Both flags are reset in onDestroyView.
	 */
	private boolean mHasLoadedOnce = false;
	private boolean isPrepared = false;

	/**
	 * The reaction the user holds: 0 none, 1 wow, 2 zzz, 3 wtf.
	 */
	private int cuurExtType;
	private int wowCount, zzzCount, wtfCount;

	/**
	 * Kept so onDestroyView can cancel them. UpdateExpressionTask instances are not kept.
	 */
	private GetContentTask contentTask;
	private GetExpressionTask expressionTask;
	private GetRelatedPostTask relatedPostTask;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnContentChangedListener) {
			changedListener = (OnContentChangedListener) activity;
		}
		if (activity instanceof OnTouchEventControlListener) {
			touchListener = (OnTouchEventControlListener) activity;
		}
		if (activity instanceof onChangeCommentStateListener) {
			commentStateListener = (onChangeCommentStateListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		Bundle args = getArguments();
		// Requires an argument bundle with a "content" ContentInfo; info is dereferenced
		// throughout the fragment.
		info = (ContentInfo) args.getSerializable("content");
		avalibeClick = args.getBoolean("isNeedRequest", true);
		// A feed that names no channel leaves the article's own channel in force.
		channelID = args.getString("channel");
		if (channelID == null || "".equals(channelID)) {
			channelID = info.getChannelID();
		}
		twoChannelID = args.getString("twoChannel");
		// A missing second channel becomes an empty string, the form passed to getContentInfo.
		if (twoChannelID == null) {
			twoChannelID = "";
		}
		// Lists that mix channels (home, video, search) colour each article by its own channel.
		mChannelColor = args.getString("channelColor");
		if (args.getBoolean("isPolymerize", false) || mChannelColor == null
				|| "".equals(mChannelColor)) {
			mChannelColor = info.getChannelID();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_content, container, false);
		sv_Main = (ScrollView) v.findViewById(R.id.sv_Main);
		loadView = (ImageViewEx) v.findViewById(R.id.load_Loading);
		// The loading GIF is read as bytes by FileUtil. It is shown by lazyLoad until showContent
		// or a failed load hides it.
		loadView.setSource(FileUtil.getBytes(getActivity(), "gif_loading_back.gif", true));
		gif_TopBanner = (ImageViewEx) v.findViewById(R.id.gif_TopBanner);
		llyFullLayout = (LinearLayout) v.findViewById(R.id.llyFullLayout);
		llyMark = (LinearLayout) v.findViewById(R.id.llyMark);
		iv_TopBanner = (ImageView) v.findViewById(R.id.iv_TopBanner);
		homepage_flow_playicon = (ImageView) v.findViewById(R.id.homepage_flow_playicon);
		tv_FristMenuName = (TextView) v.findViewById(R.id.tv_FristMenuName);
		tv_SecondMenuName = (TextView) v.findViewById(R.id.tv_SecondMenuName);
		tv_MainTitle = (TextView) v.findViewById(R.id.tv_MainTitle);
		tv_Subtitle = (TextView) v.findViewById(R.id.tv_Subtitle);
		tv_Auther = (TextView) v.findViewById(R.id.auther);
		tv_Time = (TextView) v.findViewById(R.id.tv_Time);
		tv_mark = (TextView) v.findViewById(R.id.tv_mark);
		tv_address = (TextView) v.findViewById(R.id.tv_address);
		iv_address = (ImageView) v.findViewById(R.id.iv_address);
		progressBar = (SeekBar) v.findViewById(R.id.seek_progresss);
		seekImage = (ImageView) v.findViewById(R.id.seek_image);

		wv_Content = (WebView) v.findViewById(R.id.wv_Content);
		wv_Content.setFocusable(false);
		// JavaScript is enabled for the article HTML. Full-screen video from the body arrives
		// through mChromeClient.onShowCustomView.
		wv_Content.getSettings().setJavaScriptEnabled(true);
		wv_Content.setWebChromeClient(mChromeClient);
		wv_Content.setWebViewClient(mWebViewClient);

		iv_wow = (ImageView) v.findViewById(R.id.iv_wow);
		iv_zzz = (ImageView) v.findViewById(R.id.iv_zzz);
		iv_wtf = (ImageView) v.findViewById(R.id.iv_wtf);
		tv_wow = (TextView) v.findViewById(R.id.tv_wow);
		tv_zzz = (TextView) v.findViewById(R.id.tv_zzz);
		tv_wtf = (TextView) v.findViewById(R.id.tv_wtf);
		iv_share = (ImageButton) v.findViewById(R.id.content_detail_image);
		rl_wow = (RelativeLayout) v.findViewById(R.id.rl_love_wow);
		rl_zzz = (RelativeLayout) v.findViewById(R.id.rl_love_zzz);
		rl_wtf = (RelativeLayout) v.findViewById(R.id.rl_love_wtf);
		rl_wow.setOnClickListener(bottomLoveListener);
		rl_zzz.setOnClickListener(bottomLoveListener);
		rl_wtf.setOnClickListener(bottomLoveListener);
		iv_share.setOnClickListener(bottomLoveListener);

		ll_related_post = (LinearLayout) v.findViewById(R.id.ll_related_post);
		tv_related_post = (TextView) v.findViewById(R.id.tv_related_post);
		lv_related_post = (ListView) v.findViewById(R.id.lv_related_post);
		// relatedList is still null at this point. GetRelatedPostTask later hands the adapter the
		// real list through setList.
		adapter = new RelatedPostAdapter(relatedList, getActivity());
		lv_related_post.setAdapter(adapter);
		lv_related_post.setOnItemClickListener(this);

		gif_TopBanner.setOnClickListener(clickListener);
		iv_TopBanner.setOnClickListener(clickListener);
		homepage_flow_playicon.setOnClickListener(clickListener);
		tv_mark.setOnClickListener(clickListener);
		tv_SecondMenuName.setOnClickListener(subChannelListener);
		tv_Time.setOnClickListener(subChannelListener);
		v.findViewById(R.id.lly_address).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Builds "geo:<gps>?q=<address>" from the article. If no installed app handles
					// it, a toast appears instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + info.getGps()
							+ "?q=" + info.getAddress())));
				} catch (android.content.ActivityNotFoundException e) {
					FileUtil.t(getActivity(), R.string.activity_not_found);
				}
			}
		});
		setFontStyle();
		// the channel line's spacing, as ContentActivity gives it
		MetricsUtil.setMargins(tv_FristMenuName, 0, 0,
				getResources().getDimensionPixelSize(R.dimen.activity_content_textview_fristmenuname_margin_right),
				getResources().getDimensionPixelSize(R.dimen.activity_content_textview_fristmenuname_margin_bottom));
		MetricsUtil.setMargins(tv_SecondMenuName, 0, 0, 0,
				getResources().getDimensionPixelSize(R.dimen.activity_content_textview_secondmenuname_margin_bottom));

		// The list item already holds the titles, so they show while the article loads.
		tv_MainTitle.setText(info.getTitle());
		tv_FristMenuName.setText(info.getChannelName());
		tv_SecondMenuName.setText(info.getSubChannelName());
		// Offline at build time, the reactions and share button are disabled and greyed before any
		// data arrives.
		if (!NetworkUtils.isNetworkAvalible(getActivity())) {
			rl_wow.setEnabled(false);
			rl_wtf.setEnabled(false);
			rl_zzz.setEnabled(false);
			iv_share.setEnabled(false);
			iv_wow.setBackgroundResource(R.drawable.wow_count_gray);
			iv_wtf.setBackgroundResource(R.drawable.wtf_count_gray);
			iv_zzz.setBackgroundResource(R.drawable.zzz_count_gray);
			iv_share.setBackgroundResource(R.drawable.icon_share_focus);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks the view as ready; lazyLoad still waits until the page is visible.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onActivityCreated. In that case lazyLoad returns early and
		// the load happens from onActivityCreated instead.
		if (isVisibleToUser) {
			lazyLoad();
			// getActivity is checked because the hint can be set while the fragment is detached.
			if (commentStateListener != null && getActivity() != null) {
				commentStateListener.oChange(NetworkUtils.isNetworkAvalible(getActivity()));
			}
		}
	}

	/**
	 * Starts the article, reaction and related-post requests once, when the page is both built
	 * and shown.
	 */
	private void lazyLoad() {
		// Three gates: views built, page visible, not yet loaded. A page built while off-screen
		// loads only when it is swiped to.
		if (!isPrepared || !getUserVisibleHint() || mHasLoadedOnce) {
			return;
		}
		// Set before the tasks start, so a later visibility change cannot start them a second
		// time.
		mHasLoadedOnce = true;
		loadView.setVisibility(View.VISIBLE);
		contentTask = new GetContentTask();
		contentTask.execute(info.getCid());
		expressionTask = new GetExpressionTask();
		expressionTask.execute(info.getCid());
		relatedPostTask = new GetRelatedPostTask();
		relatedPostTask.execute(info.getCid());
	}

	private void setFontStyle() {
		Typeface times = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Times_New_Roman.ttf");
		Typeface robotoBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		tv_FristMenuName.setTypeface(times);
		tv_SecondMenuName.setTypeface(robotoBold);
		tv_related_post.setTypeface(robotoBold);
	}

	/**
	 * Fills the page from the full article, as ContentActivity does.
	 */
	private void showContent() {
		info.setTitle(MetricsUtil.AdaptationString(info.getTitle()));
		if (info.getContent() != null) {
			// Wraps the body in a minimal HTML page: UTF-8, a device-width viewport without zoom,
			// and images capped at the screen width with their aspect ratio kept.
			wv_Content.loadDataWithBaseURL(null,
					"<html><head><meta charset=\"UTF-8\">"
							+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0 user-scalable=no\" />"
							+ "<style>img{max-width:100%;height:auto;}</style>"
							+ "</head><body>" + info.getContent() + "</body></html>",
					"text/html", "utf-8", null);
		}
		// The header keeps the image's aspect ratio at full screen width. For example, 640x480 on
		// a 1080-pixel screen gives 480*1080/640 = 810. A zero width falls back to WRAP_CONTENT.
		int currentHeight = info.getWidth() > 0 ? (int) (info.getHeight()
				* MetricsUtil.CURRENT_SCREEN_WIDTH / info.getWidth()) : ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_TopBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight));
		llyMark.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight));
		gif_TopBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight));
		// With a cover the header is the before/after slider; otherwise the first image.
		if (info.getCover() != null) {
			llyMark.setVisibility(View.GONE);
			// In slider mode the header image no longer opens the viewer.
			iv_TopBanner.setOnClickListener(null);
			progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight));
			initSeekBar(info.getCover().getBefore(), info.getCover().getAfter());
		} else {
			iv_TopBanner.setBackgroundResource(R.drawable.img_load);
			iv_TopBanner.setVisibility(View.VISIBLE);
			llyMark.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (info.getImages() != null && info.getImages().size() > 0) {
				ImageLoader.getInstance().displayImage(info.getImages().get(0).getUrl(),
						iv_TopBanner, imageLoadingListener);
			}
		}
		// A contentType above 0 shows the play icon, and clickListener then opens VideoActivity if
		// the first image has a source.
		homepage_flow_playicon.setVisibility(info.getContentType() > 0 ? View.VISIBLE : View.GONE);
		tv_FristMenuName.setText(info.getChannelName());
		tv_SecondMenuName.setText(info.getSubChannelName());
		tv_MainTitle.setText(info.getTitle());
		if (info.getSubTile() != null && !info.getSubTile().isEmpty()) {
			tv_Subtitle.setVisibility(View.VISIBLE);
			tv_Subtitle.setText(info.getSubTile());
		} else {
			tv_Subtitle.setVisibility(View.GONE);
		}
		MetricsUtil.changeFlowTextColor(getActivity().getApplicationContext(), tv_MainTitle, tv_Subtitle, mChannelColor);
		if (info.getAddress() != null && !info.getAddress().isEmpty()) {
			iv_address.setVisibility(View.VISIBLE);
			tv_address.setVisibility(View.VISIBLE);
			tv_address.setText(info.getAddress());
		} else {
			iv_address.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
		}
		if (info.getEditor() != null && !"".equals(info.getEditor())) {
			tv_Auther.setVisibility(View.VISIBLE);
			tv_Auther.setText("By " + info.getEditor().trim());
		} else {
			tv_Auther.setVisibility(View.GONE);
		}
		// For example, channel "Style" and sub-channel "Street" give "Style  |  Street  |
		// <date>". An empty name is skipped together with its separator.
		StringBuilder text = new StringBuilder();
		if (info.getChannelName() != null && !info.getChannelName().equals("")) {
			text.append(info.getChannelName()).append("  |  ");
		}
		if (info.getSubChannelName() != null && !info.getSubChannelName().equals("")) {
			text.append(info.getSubChannelName()).append("  |  ");
		}
		text.append(CommonUtils.getStandardDate(info.getPublishTime()));
		tv_Time.setText(text.toString());
		// The counter shows only for more than one image and a content type other than 1; for
		// example, 5 images give "1/5".
		if (info.getImages() != null && info.getImages().size() > 1 && info.getContentType() != 1) {
			tv_mark.setVisibility(View.VISIBLE);
			tv_mark.setText("1/" + info.getImages().size());
		} else {
			tv_mark.setVisibility(View.GONE);
		}
		// The loader is hidden and the scroll view shown only after every field above is filled.
		loadView.setVisibility(View.GONE);
		sv_Main.setVisibility(View.VISIBLE);
	}

	/**
	 * The before/after slider: the after image fills the bar, and the before image is clipped
	 * from the left up to the thumb. Both are loaded first so both are in the disk cache.
	 */
	private void initSeekBar(final String before, final String after) {
		ImageLoader.getInstance().loadImage(before, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				ImageLoader.getInstance().loadImage(after, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The second load can finish after the fragment is detached, so nothing is
						// touched without an activity.
						if (getActivity() == null) {
							return;
						}
						File fileAfter = DiskCacheUtils.findInCache(after, ImageLoader.getInstance().getDiskCache());
						File fileBefore = DiskCacheUtils.findInCache(before, ImageLoader.getInstance().getDiskCache());
						Drawable afterDrawable = Drawable.createFromPath(fileAfter.getAbsolutePath());
						Drawable beforeDrawable = Drawable.createFromPath(fileBefore.getAbsolutePath());
						// The bar's progress drawable is rebuilt layer by layer, keeping each
						// layer's id so the SeekBar still finds android.R.id.progress.
						LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
						Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
						for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
							switch (progressDrawable.getId(i)) {
							case android.R.id.progress:
								// The clip follows the progress level: progress 50 of 100 reveals
								// the left half of the before image.
								outDrawables[i] = new ClipDrawable(beforeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
								break;
							default:
								// Every other layer shows the full after image.
								outDrawables[i] = afterDrawable;
								break;
							}
						}
						LayerDrawable layers = new LayerDrawable(outDrawables);
						for (int i = 0; i < outDrawables.length; i++) {
							// Ids are set by index, matching the order of the source drawable's
							// layers.
							layers.setId(i, progressDrawable.getId(i));
						}
						progressBar.setMax(100);
						progressBar.setProgressDrawable(layers);
						// Secondary progress at the maximum keeps any secondary layer fully drawn.
						progressBar.setSecondaryProgress(100);
						// The thumb starts in the middle, showing half of each image.
						progressBar.setProgress(50);
						progressBar.setVisibility(View.VISIBLE);
						seekImage.setVisibility(View.VISIBLE);
						iv_TopBanner.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A GIF header plays from the disk-cache file in the ImageViewEx.
			if (imageUri.contains("gif")) {
				iv_TopBanner.setVisibility(View.GONE);
				try {
					File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
					// Exceptions here are printed and otherwise ignored.
					gif_TopBanner.setSource(FileUtil.getBytes(file.getAbsolutePath()));
					gif_TopBanner.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				iv_TopBanner.setVisibility(View.VISIBLE);
				// Clears the img_load placeholder background set in showContent.
				iv_TopBanner.setBackgroundDrawable(null);
			}
		}
	};

	/**
	 * A video article opens the player; any other opens the image viewer over its images.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no images there is nothing to open, even for a video article.
			if (info.getImages() == null || info.getImages().size() == 0) {
				return;
			}
			if (info.getContentType() > 0 && info.getImages().get(0).getSource() != null
					&& !"".equals(info.getImages().get(0).getSource())) {
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				intent.putExtra("content", info);
				startActivity(intent);
			} else {
				String[] urls = new String[info.getImages().size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = info.getImages().get(i).getUrl();
				}
				Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				// The viewer gets every image URL, the header's size, start index 0 and the device
				// locale's country.
				intent.putExtra("image_type", 300);
				intent.putExtra("width", info.getWidth());
				intent.putExtra("height", info.getHeight());
				intent.putExtra("image_index", 0);
				intent.putExtra("yohoboyLanguage", getResources().getConfiguration().locale.getCountry());
				startActivity(intent);
			}
		}
	};

	/**
	 * The sub-channel opens its aggregation list, except on pages that came from one.
	 */
	private OnClickListener subChannelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Also ignored when the article has no sub-channel name.
			if (!avalibeClick || info.getSubChannelName() == null || "".equals(info.getSubChannelName())) {
				return;
			}
			Intent intent = new Intent(getActivity(), PolymerizationActivity.class);
			intent.putExtra("polymerizationId", info.getSubChannelID());
			intent.putExtra("polymerizationName", info.getSubChannelName());
			intent.putExtra("FirstChannelID", mChannelColor);
			startActivity(intent);
		}
	};

	private OnClickListener bottomLoveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_love_wow:
				tapReaction(1, EXP_TYPE_WOW);
				break;
			case R.id.rl_love_zzz:
				tapReaction(2, EXP_TYPE_ZZZ);
				break;
			case R.id.rl_love_wtf:
				tapReaction(3, EXP_TYPE_WTF);
				break;
			case R.id.content_detail_image:
				share();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tapping the held reaction takes it back; tapping another switches to it. The counts change
	 * at once and the server is told afterwards.
	 */
	private void tapReaction(int type, String expType) {
		// For example, holding wow (1) and tapping wow drops its count by one, sets cuurExtType to
		// 0 and sends "1" with UPT_EXP_CANCEL.
		if (cuurExtType == type) {
			// setWhichLove reads the old cuurExtType, so it must run before cuurExtType is
			// updated.
			setWhichLove(0);
			cuurExtType = 0;
			setCountsToView();
			// The task's result is not read, so the local counts stay as set here.
			new UpdateExpressionTask().execute(expType, UPT_EXP_CANCEL);
		} else {
			setWhichLove(type);
			cuurExtType = type;
			setCountsToView();
			new UpdateExpressionTask().execute(expType, UPT_EXP_NO_CANCEL);
		}
	}

	/**
	 * Moves the local counts from the held reaction (cuurExtType) to `to`, 0 meaning none.
	 */
	private void setWhichLove(int to) {
		if (to != 0) {
			MobclickAgent.onEvent(getActivity(), "Taidu");
		}
		// Local counts never drop below 0.
		if (cuurExtType == 1 && wowCount > 0) {
			wowCount -= 1;
		} else if (cuurExtType == 2 && zzzCount > 0) {
			zzzCount -= 1;
		} else if (cuurExtType == 3 && wtfCount > 0) {
			wtfCount -= 1;
		}
		// For example, switching from zzz (2, count 4) to wtf (3, count 0) leaves zzz at 3 and wtf
		// at 1, and only wtf is drawn as selected.
		if (to == 1) {
			wowCount += 1;
		} else if (to == 2) {
			zzzCount += 1;
		} else if (to == 3) {
			wtfCount += 1;
		}
		paintReactions(to);
	}

	/**
	 * The held reaction gets its selected icon, the others get a "has count" icon when their count
	 * is non-zero, and a plain icon otherwise.
	 */
	private void paintReactions(int selected) {
		iv_wow.setBackgroundResource(selected == 1 ? R.drawable.wow_select
				: wowCount != 0 ? R.drawable.wow_countselect : R.drawable.wow_noselect);
		iv_zzz.setBackgroundResource(selected == 2 ? R.drawable.zzz_select
				: zzzCount != 0 ? R.drawable.zzz_countselect : R.drawable.zzz_noselect);
		iv_wtf.setBackgroundResource(selected == 3 ? R.drawable.wtf_select
				: wtfCount != 0 ? R.drawable.wtf_countselect : R.drawable.wtf_noselect);
	}

	private void setCountsToView() {
		setCount(tv_wow, wowCount);
		setCount(tv_zzz, zzzCount);
		setCount(tv_wtf, wtfCount);
	}

	private void setCount(TextView view, int count) {
		if (count > 0) {
			view.setVisibility(View.VISIBLE);
			// Counts above 99 show as "99+", and a zero count hides the label.
			view.setText(count > 99 ? "99+" : count + "");
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Same broadcast as ContentActivity: the cached first image copied to a ".jpg", the body text
	 * cut to 100 characters, the link, title and subtitle.
	 */
	private void share() {
		if (!NetworkUtils.isNetworkAvalible(getActivity()) || info.getImages() == null
				|| info.getImages().size() == 0) {
			return;
		}
		Intent shareIntent = new Intent();
		String path = null;
		try {
			// The first image's disk-cache file is copied beside itself with a ".jpg" suffix, and
			// that suffixed path is sent as imagePath.
			path = ImageLoader.getInstance().getDiskCache().get(info.getImages().get(0).getUrl()).getPath();
			FileUtil.copyAndNotReplaceFile(path, path + ".jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareIntent.putExtra("imagePath", path + ".jpg");
		String content = FileUtil.getText(info.getContent());
		// The body text from FileUtil.getText is cut; for example, 250 characters become the first
		// 100 plus "...".
		if (content.length() > 100) {
			content = content.substring(0, 100) + "...";
		}
		shareIntent.putExtra("content", content);
		shareIntent.putExtra("load_url", info.getPublishURL());
		shareIntent.putExtra("url", info.getPublishURL());
		shareIntent.putExtra("title", info.getTitle());
		shareIntent.putExtra("sub_title", info.getSubTile());
		shareIntent.putExtra("shareType", 1);
		// Delivered as a broadcast with action "share_dialog" rather than by starting an activity
		// directly.
		shareIntent.setAction("share_dialog");
		getActivity().sendBroadcast(shareIntent);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link in the body opens in an external app, and returning true stops the
			// WebView from navigating itself.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				FileUtil.t(getActivity(), R.string.activity_not_found);
			}
			return true;
		}
	};

	/**
	 * myView and myCallback are set together when a body video goes full screen.
	 */
	private View myView = null;
	private CustomViewCallback myCallback = null;
	private WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a full-screen view is already showing, the old callback is told it is hidden and
			// cleared, and this request is not shown.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			getActivity().getActionBar().hide();
			sv_Main.setVisibility(View.GONE);
			myView = view;
			// Touches on the full-screen view are consumed here.
			myView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			myCallback = callback;
			llyFullLayout.setVisibility(View.VISIBLE);
			llyFullLayout.addView(myView);
			if (touchListener != null) {
				// true while a body video is full screen; onHideCustomView reports false.
				touchListener.onTouchCOntrol(true);
			}
		}

		@Override
		public void onHideCustomView() {
			returnVideoWeb();
			if (touchListener != null) {
				touchListener.onTouchCOntrol(false);
			}
		}
	};

	/**
	 * Leaves a full-screen body video and shows the page and the action bar again.
	 */
	public void returnVideoWeb() {
		// Does nothing unless a full-screen view is showing.
		if (myView != null) {
			if (myCallback != null) {
				// The callback is notified before the view leaves the layout, and then cleared so
				// onShowCustomView sees no active view.
				myCallback.onCustomViewHidden();
				myCallback = null;
			}
			// Shows the action bar again after onShowCustomView hid it.
			getActivity().getActionBar().show();
			llyFullLayout.setVisibility(View.GONE);
			llyFullLayout.removeView(myView);
			sv_Main.setVisibility(View.VISIBLE);
			myView = null;
		}
	}

	/**
	 * A related post opens as a single article, which then shows no related posts of its own.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent contentIntent = new Intent(getActivity(), ContentActivity.class);
		// Only the related post's cid is passed, as a string.
		contentIntent.putExtra("content", relatedList.get(position).getCid() + "");
		contentIntent.putExtra("relateTag", "relateTag");
		contentIntent.putExtra("channelColor", mChannelColor);
		startActivity(contentIntent);
	}

	/**
	 * The ListView sits in a ScrollView, so it is given the height of all its rows.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) measures UNSPECIFIED in both directions, giving each row its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three 200-pixel rows with a 2-pixel divider give 600 + 2*2 = 604. An empty
		// list gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	private String getUid() {
		String uid = ConfigManager.getUserInfo(getActivity()).getUserID();
		// Without a logged-in user ID, YohoBoyApplcation.DEVICEID stands in for the user when
		// reading and updating reactions.
		return uid == null || "".equals(uid) ? YohoBoyApplcation.DEVICEID : uid;
	}

	@Override
	public void onDestroyView() {
		// Pending loads are cancelled, and a cancelled AsyncTask skips onPostExecute, so no result
		// reaches the destroyed views.
		cancel(contentTask);
		cancel(expressionTask);
		cancel(relatedPostTask);
		wv_Content.setWebChromeClient(null);
		wv_Content.setWebViewClient(null);
		// The WebView cannot be used after destroy; onCreateView inflates a new one.
		wv_Content.destroy();
		// Reset so a view rebuilt later runs lazyLoad again.
		isPrepared = false;
		mHasLoadedOnce = false;
		super.onDestroyView();
	}

	private void cancel(AsyncTask<?, ?, ?> task) {
		// cancel(true) also interrupts the worker thread if it is running.
		if (task != null && task.getStatus() != Status.FINISHED) {
			task.cancel(true);
		}
	}

	private class GetContentTask extends AsyncTask<String, Void, ResultInfo<ContentInfo>> {
		@Override
		protected ResultInfo<ContentInfo> doInBackground(String... params) {
			ContentDetailManager contentManager = (ContentDetailManager) Manager.get("ContentDetailManager");
			return contentManager.getContentInfo(params[0], "", channelID, twoChannelID);
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfo> result) {
			// The fragment may be detached by the time the request returns.
			if (getActivity() == null) {
				return;
			}
			if (result != null && result.isSuccess() && result.getInfo() != null) {
				// The full article replaces the list item, so later reads such as share, the
				// viewer and the sub-channel use the full data.
				info = result.getInfo();
				showContent();
				if (changedListener != null) {
					changedListener.onContentChanged(info);
				}
			} else {
				// On failure the loader hides while the scroll view stays hidden. The toast
				// appears only when offline.
				loadView.setVisibility(View.GONE);
				if (!NetworkUtils.isNetworkAvalible(getActivity())) {
					FileUtil.t(getActivity(), R.string.network_error);
				}
			}
		}
	}

	private class GetExpressionTask extends AsyncTask<String, Void, ResultInfo<ExpressionInfo>> {
		@Override
		protected ResultInfo<ExpressionInfo> doInBackground(String... params) {
			return GetExpressionManager.getInstance().getContentInfo(params[0], getUid());
		}

		@Override
		protected void onPostExecute(ResultInfo<ExpressionInfo> result) {
			if (getActivity() == null || result == null || !result.isSuccess() || result.getInfo() == null) {
				return;
			}
			ExpressionInfo expressionInfo = result.getInfo();
			wowCount = expressionInfo.getWowCount();
			zzzCount = expressionInfo.getZzzCount();
			wtfCount = expressionInfo.getWtfCount();
			// The server flags are checked in the order wow, wtf, zzz; for example, userWow 0 and
			// userWtf 1 give cuurExtType 3.
			if (expressionInfo.getUserWow() == 1) {
				cuurExtType = 1;
			} else if (expressionInfo.getUserWtf() == 1) {
				cuurExtType = 3;
			} else if (expressionInfo.getUserZzz() == 1) {
				cuurExtType = 2;
			} else {
				cuurExtType = 0;
			}
			paintReactions(cuurExtType);
			setCountsToView();
		}
	}

	private class UpdateExpressionTask extends AsyncTask<String, Void, ResultInfo<ExpressionInfo>> {
		@Override
		protected ResultInfo<ExpressionInfo> doInBackground(String... params) {
			// The cid comes from the current info. The params are the reaction code and the cancel
			// flag.
			return GetExpressionManager.getInstance().updateContentInfo(info.getCid(), getUid(), params[0], params[1]);
		}
	}

	private class GetRelatedPostTask extends AsyncTask<String, Void, ResultInfo<RelatedPostInfo>> {
		@Override
		protected ResultInfo<RelatedPostInfo> doInBackground(String... params) {
			return GetRelatedPostManager.getInstance().getContentInfo(params[0]);
		}

		@Override
		protected void onPostExecute(ResultInfo<RelatedPostInfo> result) {
			if (getActivity() == null || result == null || !result.isSuccess() || result.getListInfo() == null) {
				return;
			}
			// Copied into a new list, which onItemClick indexes by position.
			relatedList = new ArrayList<RelatedPostInfo>(result.getListInfo());
			adapter.setList(relatedList);
			adapter.notifyDataSetChanged();
			// Resized after the data changes, because the list cannot scroll inside the
			// ScrollView.
			setListViewHeightBasedOnChildren(lv_related_post);
			// The section shows only when at least one related post came back.
			ll_related_post.setVisibility(relatedList.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
