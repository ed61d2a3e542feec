/*
 * Shows the map image of the MapInfo passed in the Intent, puts one marker per shop over it and
 * pairs the markers with a three-row wheel list of the same shops. The map loads through
 * ImageLoader while a clip-drawable smile bar shows progress. When it is loaded, the shop list
 * comes from the DataCacheUtils JSON cache or from a background GetShopsTask, and setContent then
 * builds the PhotoViewAttacher and the markers. Choosing a shop, by wheel scroll or marker tap,
 * runs updateNewPosition: it zooms and pans the map, highlights the row and places a named
 * callout. Every matrix change re-places the markers and the callout from the attacher's display
 * rect.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.ShopManager;
import cn.prirator.yohogirl.mapview.PhotoViewAttacher;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.MapInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.ShopInfo;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.wheel.widget.OnWheelChangedListener;
import cn.prirator.yohogirl.wheel.widget.OnWheelClickedListener;
import cn.prirator.yohogirl.wheel.widget.WheelView;
import cn.prirator.yohogirl.wheel.widget.adapters.AbstractWheelTextAdapter;
import cn.yohoutils.Logger;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商家列表
 */
public class ShopActivity extends BaseActionBarActivity {
	/**
	 * Format string with two float placeholders, each printed to two decimals and followed by a
	 * literal percent sign from the doubled %%.
	 */
	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %%"
			+ " Y:%.2f %%";
	private ImageView mImageView;
	private DisplayImageOptions oadingOptions;
	/**
	 * Read from the "mapInfo" serializable extra in onCreate. Its id keys both the cached shop
	 * JSON and the saved update time, and its img is the map URL.
	 */
	private MapInfo mapInfo;
	/**
	 * Pixel size of the map file decoded from the disk cache in onLoadingComplete. They must be
	 * set before setContent runs, because onMatrixChanged divides by them.
	 */
	private int mapWidth, mapHeight;
	private ActionBar actionBar;
	private RelativeLayout lly_smile;
	private TextView txtTitle;
	private WheelView lv_shoplist;
	private ShopAdapter shopAdapter;
	private List<ShopInfo> shopInfos;
	private ImageView actionBarIcon;
	private FrameLayout flMain, flmap;
	private android.content.res.Resources resources;
	private PhotoViewAttacher mAttacher;
	/**
	 * Target point of the previous selection, in display-rect pixels, stored by
	 * updateViewByclickBrandItem. Both zero means there was no earlier move, so the next move uses
	 * a drag only.
	 */
	private float gpsOldX, gpsOldY;
	/**
	 * Marker views in the same order as shopInfos: entry i marks shop i, and onMatrixChanged
	 * relies on that alignment.
	 */
	private List<ImageView> imgVIew;
	/**
	 * Callout built in code rather than from the layout. Its tag holds the index of the shop it
	 * names, and showPositionDialog adds it to flMain once.
	 */
	private TextView positionDialog;
	/**
	 * Index of the highlighted shop. The adapter draws this row with the select colors and icons,
	 * and onMatrixChanged keeps the callout next to this marker.
	 */
	private int selectedItem = 0;
	private Toast mCurrentToast;
	private broadcastReceiver lanReceiver;
	/**
	 * Pixel sizes filled once by setDefaultSize, before any view uses them. Each is a design size
	 * scaled by MetricsUtil and then multiplied by density/160.
	 */
	private int px_87, px_250, px_645_w, px_645, px_263, px_1078, px_80_w,
			px_80_h, px_450;
	/**
	 * Side on which showPositionDialog last placed the callout relative to its marker.
	 * onMatrixChanged reads them to choose the callout offsets while the map moves.
	 */
	private boolean isUp = true, isLeft = true;
	private LinearLayout lly_main;
	/**
	 * Marker design size. setContent scales it to the screen, and onMatrixChanged scales it by
	 * display-rect size over map size.
	 */
	private int current_imgWidth = 132, current_imgHeight = 87;
	/**
	 * Y of the last ACTION_DOWN and the last ACTION_MOVE on the wheel. Their distance decides
	 * whether a release counts as a tap.
	 */
	float oldY = 0, newY = 0;
	private ImageView mImgSmileProgress, mImgSmileGrey;
	/**
	 * Clip drawable of the coloured smile image: levels 0 to 10000 reveal that fraction of it over
	 * the grey copy.
	 */
	private ClipDrawable drawable;
	private int initLevel;

	/**
	 * Only sizes views and wires listeners, then starts the map load; everything that needs the
	 * shop list waits for onLoadingComplete.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapview);
		ImageLoader.getInstance().clearMemoryCache();
		// Window metrics must be captured before setDefaultSize and every size computed below,
		// since all of them read MetricsUtil's current values.
		MetricsUtil.getCurrentWindowMetrics(this);
		setDefaultSize();
		mapInfo = (MapInfo) getIntent().getSerializableExtra("mapInfo");
		mImgSmileProgress = (ImageView) findViewById(R.id.bar_smile);
		mImgSmileGrey = (ImageView) findViewById(R.id.bar_smile_gray);
		// Language-specific Resources chosen from the "yohoboyLanguage" extra. The adapter reads
		// row colors from it, and the language receiver replaces it.
		resources = MetricsUtil.chooseLanguage(this,
				getIntent().getStringExtra("yohoboyLanguage"));
		lly_smile = (RelativeLayout) findViewById(R.id.lly_smile);
		lly_main = (LinearLayout) findView(R.id.lly_main);
		drawable = (ClipDrawable) mImgSmileProgress.getDrawable();
		initLevel = drawable.getLevel();
		setLeftTitleText(mapInfo.getName());
		// 设置progressbar
		ViewGroup.LayoutParams smileProgress = mImgSmileProgress
				.getLayoutParams();
		// Design size scaled by MetricsUtil, then converted with density/160. For example, a
		// scaled 250 at density 320 gives 500 px.
		smileProgress.width = (int) (MetricsUtil
				.getCurrentWidthSize(250) * MetricsUtil.CURRENT_DENSITY / 160.0);
		smileProgress.height = (int) (MetricsUtil
				.getCurrentHeightSize(300)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		mImgSmileProgress.setLayoutParams(smileProgress);

		ViewGroup.LayoutParams garySmileProgress = mImgSmileGrey
				.getLayoutParams();
		garySmileProgress.width = (int) (MetricsUtil
				.getCurrentWidthSize(250) * MetricsUtil.CURRENT_DENSITY / 160.0);
		garySmileProgress.height = (int) (MetricsUtil
				.getCurrentHeightSize(300)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		mImgSmileGrey.setLayoutParams(garySmileProgress);

		
		
		// The layout params start as WRAP_CONTENT and are then overwritten with px_645_w by
		// px_263, which setDefaultSize has already filled.
		positionDialog = new TextView(ShopActivity.this);
		positionDialog.setLayoutParams(new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup.LayoutParams positionDialogp1 = positionDialog
				.getLayoutParams();
		positionDialogp1.width = px_645_w;
		positionDialogp1.height = px_263;
		positionDialog.setLayoutParams(positionDialogp1);
		positionDialog.setPadding(20, 0, 20, 30);
		positionDialog.setGravity(Gravity.CENTER);
		positionDialog.setTextSize(MetricsUtil.getCurrentTextSize(72));
		Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(),
				"fonts/AndreasStd.otf");
		positionDialog.setTypeface(Roboto_Medium);
		// The tag read here is set by showPositionDialog before the callout is added to the
		// layout.
		positionDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShopDetail((Integer)positionDialog.getTag());
			}
		});
		flMain = (FrameLayout) findViewById(R.id.flayout_mapShow_BrandListContianer);
		flmap = (FrameLayout) findViewById(R.id.flmap);
		lv_shoplist = (WheelView) findViewById(R.id.lv_shoplist);
		ViewGroup.LayoutParams lly_smile_layoutParams = lly_smile
				.getLayoutParams();
		// The progress area and the map frame both get the same design height of 1078.
		lly_smile_layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize(1078) * MetricsUtil.CURRENT_DENSITY / 160.0);
		lly_smile.setLayoutParams(lly_smile_layoutParams);

		ViewGroup.LayoutParams flmap_layoutParams = flmap.getLayoutParams();
		flmap_layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize(1078) * MetricsUtil.CURRENT_DENSITY / 160.0);
		flmap.setLayoutParams(flmap_layoutParams);
		
		lv_shoplist.setVisibleItems(3);
		lv_shoplist.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(final WheelView wheel, int oldValue,
					int newValue) {
				// When the map is not at exactly scale 2, the zoom updateViewByclickBrandItem
				// applies, a fresh attacher is built and item 0 is re-selected as on first
				// display. This attacher uses mid scale 3, where setContent uses 2.
				if (mAttacher.getScale() != 2.0f) {
					mAttacher = new PhotoViewAttacher(mImageView);
					mAttacher
							.setOnTouchListener(new PhotoViewAttacher.OnTouchListener() {
								@Override
								public void onTouch() {
									positionDialog.setVisibility(View.GONE);
								}
							});
					mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
					mAttacher.setOnPhotoTapListener(new PhotoTapListener());
					mAttacher.setMaxScale(4.0f);
					mAttacher.setMidScale(3.0f);
					mAttacher.setMinScale(0.8f);
					updateNewPosition(0, true);
				}
				// Both paths finish by selecting the new row with isFirst false, so
				// showPositionDialog may also zoom toward that shop.
				updateNewPosition(newValue, false);
			}
		});
		lv_shoplist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShopDetail(lv_shoplist.getCurrentItem());
			}
		});
		// Separates a tap from a scroll by vertical travel. For example, down at y 300 and last
		// move at y 320 give 20, which is under 40, so the current shop opens and true consumes
		// the release. Any other event returns false and the wheel scrolls as normal.
		lv_shoplist.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float curX = event.getX();
				float curY = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldY = curY;
					break;
				case MotionEvent.ACTION_UP:
					// Absolute distance between the down point and the last move point.
					float slidedValue = newY > oldY ? newY - oldY : oldY
							- newY;
					if (slidedValue < 40) {
						gotoShopDetail(lv_shoplist.getCurrentItem());
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					newY = curY;
					break;
				}
				return false;
			}
		});
		lv_shoplist.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				gotoShopDetail(itemIndex);
			}
		});
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		// Keeps the coordinates of each ACTION_UP on the map image. It returns false so the event
		// is not consumed.
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					currenttouchX = motionEvent.getX();
					currenttouchY = motionEvent.getY();
				}
				return false;
			}
		});
		imgVIew = new ArrayList<ImageView>();
		// The adapter is attached while shopInfos is still being set up. The list starts empty, so
		// the wheel has no rows until setContent notifies the adapter.
		shopAdapter = new ShopAdapter(this);
		lv_shoplist.setViewAdapter(shopAdapter);
		shopInfos = new ArrayList<ShopInfo>();
		// Passing null options makes ImageLoader use its defaults. The two listeners drive the
		// smile progress bar and the data load that follows.
		ImageLoader.getInstance().displayImage(mapInfo.getImg(), mImageView,
				null, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Starts at level 2000, so a fifth of the smile shows as soon as loading
						// begins.
						drawable.setLevel(2000);
						showProgressBar(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The dimensions come from decoding the cached file on disk, so they are
						// the file's own pixel size rather than the size of loadedImage.
						File file = DiskCacheUtils
								.findInCache(mapInfo.getImg(), ImageLoader
										.getInstance().getDiskCache());
						Bitmap map = BitmapFactory.decodeFile(file
								.getAbsolutePath());
						mapWidth = map.getWidth();
						mapHeight = map.getHeight();
						Logger.d("map_log", mapWidth + ":" + mapHeight);
						// Fetches from the network when the map is flagged "1" for update and no
						// update time has been saved for this map. Otherwise it uses the cached
						// JSON and still fetches if that parses to null or to an empty list.
						// parseInt throws NumberFormatException on a non-numeric flag.
						if (Integer.parseInt(mapInfo.getIsUpdate()) == 1 && "".equals(getShopUpdateTime())) {
							new GetShopsTask().execute();
						} else {
							shopInfos = JSON.parseArray(DataCacheUtils
									.getData(mapInfo.getId() + ""), ShopInfo.class);
							if (shopInfos != null && shopInfos.size() > 0) {
								setContent();
								showProgressBar(false);
							} else {
								new GetShopsTask().execute();
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Percentage of bytes received. For example, 300 of 1200 gives 25.
						setToProgress((int)((current * 1.0 / total * 1.0) * 100));
					}
				});
		// The wheel stays hidden until setContent has rows to show.
		lv_shoplist.setVisibility(View.GONE);
		// Listens for "chang_language" broadcasts until onDestroy unregisters the receiver.
		lanReceiver = new broadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("chang_language");
		registerReceiver(lanReceiver, filter);
	}

	/**
	 * bringToFront keeps the coloured clip image drawn above the grey one while both are visible.
	 */
	private void showProgressBar(boolean isVisible) {
		if (isVisible) {
			lly_smile.setVisibility(View.VISIBLE);
			mImgSmileProgress.setVisibility(View.VISIBLE);
			mImgSmileGrey.setVisibility(View.VISIBLE);
			mImgSmileProgress.bringToFront();
		} else {
			lly_smile.setVisibility(View.GONE);
			mImgSmileProgress.setVisibility(View.GONE);
			mImgSmileGrey.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a 0 to 100 percentage onto ClipDrawable's 0 to 10000 levels, with a floor of 2000. For
	 * example, 45 gives 4500 and 12 gives 2000.
	 */
	private void setToProgress(int progress) {
		if (progress <= 20) {
			drawable.setLevel(2000);
		} else {
			drawable.setLevel(progress * 100);
		}
	}

	/**
	 * Loads the shops of mapInfo's id through the ShopManager registered as "shopManager". On
	 * success it replaces the list, saves the newest update time with a cache copy, and builds the
	 * map content.
	 */
	private class GetShopsTask extends
			AsyncTask<String, Integer, ResultInfo<List<ShopInfo>>> {
		@Override
		protected void onPreExecute() {
			// Shows the bar nearly full while the request runs.
			drawable.setLevel(9500);
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<List<ShopInfo>> doInBackground(String... params) {
			// Runs off the UI thread; it reads only mapInfo's id.
			ShopManager contentManager = (ShopManager) Manager.get("shopManager");
			ResultInfo<List<ShopInfo>> info = contentManager.getShops(mapInfo
					.getId());
			return info;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ResultInfo<List<ShopInfo>> result) {
			drawable.setLevel(10000 * 100);
			// On a null or unsuccessful result nothing else changes: the bar stays on screen and
			// the wheel stays hidden.
			if (result == null || !result.isSuccess()) {
			} else {
				// A fresh list replaces the one the adapter and markers read.
				shopInfos = new ArrayList<ShopInfo>();
				shopInfos.addAll(result.getInfo());
				// selectSort picks the shop with the latest update time, whose time saveUpdateTime
				// stores together with the JSON cache of the whole list.
				ShopInfo info = selectSort();
				saveUpdateTime(info);
				setContent();
				showProgressBar(false);
			}
		}
	}

	/**
	 * Each size is a design value scaled by MetricsUtil's width or height factor, then converted
	 * with density/160. Call it only after getCurrentWindowMetrics.
	 */
	private void setDefaultSize() {
		px_263 = (int) (MetricsUtil.getCurrentHeightSize(263) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_645_w = (int) (MetricsUtil.getCurrentWidthSize(545) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_645 = (int) (MetricsUtil.getCurrentHeightSize(545) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_250 = (int) (MetricsUtil.getCurrentWidthSize(250) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_87 = (int) (MetricsUtil.getCurrentWidthSize(87) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_1078 = (int) (MetricsUtil.getCurrentHeightSize(1078) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_80_w = (int) (MetricsUtil.getCurrentWidthSize(80) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_80_h = (int) (MetricsUtil.getCurrentHeightSize(80) * MetricsUtil.CURRENT_DENSITY / 160.0);
		px_450 = (int) (MetricsUtil.getCurrentWidthSize(450) * MetricsUtil.CURRENT_DENSITY / 160.0);
	}

	/**
	 * Wheel rows for shopInfos, inflated from item_shop_item. The row whose index equals
	 * selectedItem uses the select colors and icons.
	 */
	private class ShopAdapter extends AbstractWheelTextAdapter {
		protected ShopAdapter(Context context) {
			super(context, R.layout.item_shop_item, 0);
		}

		@Override
		protected void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}

		/**
		 * View-holder pattern: a new row is sized, styled and tagged with its holder once. A
		 * reused row skips that and only rebinds text, icons, colors and listeners.
		 */
		@Override
		public View getItem(final int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = super.getItem(index, convertView, parent);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				viewHolder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);
				viewHolder.iv_address = (ImageView) convertView
						.findViewById(R.id.iv_address);
				viewHolder.llyMain = (LinearLayout) convertView
						.findViewById(R.id.llyMain);

				// Text sizes come from dimen resources run through getCurrentTextSize.
				viewHolder.tvName
						.setTextSize(MetricsUtil
								.getCurrentTextSize((int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_name_size)));
				Typeface Roboto_Medium = Typeface.createFromAsset(
						context.getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
				viewHolder.tvName.setTypeface(Roboto_Medium);

				viewHolder.tv_address
						.setTextSize(MetricsUtil
								.getCurrentTextSize((int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_address_size)));
				Typeface Roboto_Light = Typeface.createFromAsset(
						context.getAssets(), "fonts/Roboto/Roboto-Light.ttf");
				viewHolder.tv_address.setTypeface(Roboto_Light);

				// Each dimen is cut to int, scaled by MetricsUtil and converted with density/160,
				// like the activity's own sizes.
				ViewGroup.LayoutParams imgaddress_layoutParams = viewHolder.iv_address
						.getLayoutParams();
				imgaddress_layoutParams.width = (int) (MetricsUtil
						.getCurrentWidthSize((int) context
								.getResources()
								.getDimension(
										R.dimen.fragment_shop_imageview_address_width)) * MetricsUtil.CURRENT_DENSITY / 160.0);
				imgaddress_layoutParams.height = (int) (MetricsUtil
						.getCurrentHeightSize((int) context
								.getResources()
								.getDimension(
										R.dimen.fragment_shop_imageview_address_height)) * MetricsUtil.CURRENT_DENSITY / 160.0);
				viewHolder.iv_address.setLayoutParams(imgaddress_layoutParams);

				ViewGroup.LayoutParams type_layoutParams = viewHolder.iv_type
						.getLayoutParams();
				type_layoutParams.width = (int) (MetricsUtil
						.getCurrentWidthSize((int) context
								.getResources()
								.getDimension(
										R.dimen.fragment_shop_imageview_type_width))  * MetricsUtil.CURRENT_DENSITY / 160.0);
				type_layoutParams.height = (int) (MetricsUtil
						.getCurrentHeightSize((int) context
								.getResources()
								.getDimension(
										R.dimen.fragment_shop_imageview_type_height)) * MetricsUtil.CURRENT_DENSITY / 160.0);
				viewHolder.iv_type.setLayoutParams(type_layoutParams);

				// Top and bottom margins come straight from dimen resources, without the density
				// conversion used for the sizes above.
				MetricsUtil
						.setMargins(
								viewHolder.tvName,
								0,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_name_margin_top),
								0, 0);

				MetricsUtil
						.setMargins(
								viewHolder.iv_type,
								0,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_imageview_type_margin_top),
								0, 0);

				MetricsUtil
						.setMargins(
								viewHolder.tv_address,
								0,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_address_margin_top),
								0,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_address_margin_bottom));

				MetricsUtil
						.setMargins(
								viewHolder.iv_address,
								0,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_address_margin_top),
								0,
								(int) context
										.getResources()
										.getDimension(
												R.dimen.fragment_shop_textview_address_margin_bottom));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(shopInfos.get(index).getName());
			// The type string picks the icon: a matched type gets its select or normal image
			// depending on whether this row is selectedItem, and an unmatched type hides the icon.
			if (shopInfos.get(index).getType().equals("Clothes")) {
				viewHolder.iv_type.setVisibility(View.VISIBLE);
				if (selectedItem == index) {
					viewHolder.iv_type
							.setImageResource(R.drawable.clothes_select);
				} else {
					viewHolder.iv_type
							.setImageResource(R.drawable.clothes_normal);
				}
			} else if (shopInfos.get(index).getType()
					.equals("Fashion")) {
				viewHolder.iv_type.setVisibility(View.VISIBLE);
				if (selectedItem == index) {
					viewHolder.iv_type
							.setImageResource(R.drawable.fashion_select);
				} else {
					viewHolder.iv_type
							.setImageResource(R.drawable.fashion_normal);
				}
			} else if (shopInfos.get(index).getType().equals("Food")) {
				viewHolder.iv_type.setVisibility(View.VISIBLE);
				if (selectedItem == index) {
					viewHolder.iv_type
							.setImageResource(R.drawable.food_select);
				} else {
					viewHolder.iv_type
							.setImageResource(R.drawable.food_normal);
				}
			} else if (shopInfos.get(index).getType()
					.equals("Lifestyle")) {
				viewHolder.iv_type.setVisibility(View.VISIBLE);
			} else if (shopInfos.get(index).getType()
					.equals("Grooming")) {
				viewHolder.iv_type.setVisibility(View.VISIBLE);
				if (selectedItem == index) {
					viewHolder.iv_type
							.setImageResource(R.drawable.grooming_select);
				} else {
					viewHolder.iv_type
							.setImageResource(R.drawable.groming_normal);
				}
			} else {
				viewHolder.iv_type.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind because each one captures index, and a reused
			// view may now show a different shop.
			viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoShopDetail(index);
				}
			});
			viewHolder.tv_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoShopDetail(index);
				}
			});
			viewHolder.iv_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoShopDetail(index);
				}
			});
			viewHolder.llyMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoShopDetail(index);
				}
			});

			viewHolder.tv_address.setText(shopInfos.get(index).getAddress());
			// Colors come from the language-specific resources field, so a language broadcast
			// affects rows drawn after it.
			if (selectedItem == index) {
				viewHolder.tvName.setTextColor(resources
						.getColor(R.color.map_list_text_color_select));
				viewHolder.tv_address
						.setTextColor(resources
								.getColor(R.color.map_list_text_color_select));
				viewHolder.iv_address
						.setImageResource(R.drawable.address_select);
			} else {
				viewHolder.tvName.setTextColor(resources
						.getColor(R.color.map_list_text_color_normal));
				viewHolder.tv_address
						.setTextColor(resources
								.getColor(R.color.map_list_text_color_normal));
				viewHolder.iv_address
						.setImageResource(R.drawable.address_normal);
			}
			return convertView;
		}

		@Override
		public int getItemsCount() {
			// Row count follows shopInfos; it is zero before the data arrives and after onDestroy
			// clears the list.
			return shopInfos.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return shopInfos.get(index).getName();
		}

		public final class ViewHolder {
			TextView tvName, tv_address;
			ImageView iv_type, iv_address;
			LinearLayout llyMain;
		}
	}

	/**
	 * Needs mapWidth, mapHeight and a non-empty shopInfos. It builds the attacher and one marker
	 * per shop, then selects item 0 with isFirst true, so no extra zoom runs on first display.
	 */
	public void setContent() {
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnTouchListener(new PhotoViewAttacher.OnTouchListener() {
			@Override
			public void onTouch() {
				positionDialog.setVisibility(View.GONE);
			}
		});
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		mAttacher.setMaxScale(4.0f);
		mAttacher.setMidScale(2.0f);
		mAttacher.setMinScale(0.8f);
		// Tells the wheel its row count changed after the new list was set.
		shopAdapter.notifyDataChangedEvent();
		for (int i = 0; i < shopInfos.size(); i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ViewGroup.LayoutParams p1 = img.getLayoutParams();
			p1.width = current_imgWidth;
			p1.height = current_imgHeight;
			p1.width = (int) (MetricsUtil
					.getCurrentWidthSize(current_imgWidth) * MetricsUtil.CURRENT_DENSITY / 160.0);
			p1.height = (int) (MetricsUtil
					.getCurrentHeightSize(current_imgHeight) * MetricsUtil.CURRENT_DENSITY / 160.0);
			img.setLayoutParams(p1);
			img.setTag( i);
			// A position is "x,y" in ten-thousandths of the map. For example, "2500,5000" gives
			// 0.25 and 0.5; with a display rect at left 0, top 100, width 1080 and height 800, the
			// marker goes to X 270, Y 500.
			img.setX(getChangedX(
					img,
					Float.parseFloat(shopInfos.get(i).getPosition().split(",")[0])
							/ 10000.0f,
					mAttacher.getDisplayRect()));
			img.setY(getChangedY(
					img,
					Float.parseFloat(shopInfos.get(i).getPosition().split(",")[1])
							/ 10000.0f,
					mAttacher.getDisplayRect()));
			img.setVisibility(View.VISIBLE);
			flMain.addView(img);
			ImageLoader.getInstance().displayImage(shopInfos.get(i).getImg(), img);
			// Tapping the marker of the current row toggles the callout. Tapping another marker
			// scrolls the wheel to it, and the wheel's change listener then selects that shop.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lv_shoplist.getCurrentItem() == (Integer)v.getTag()) {
						if (positionDialog.getVisibility() == View.VISIBLE) {
							positionDialog.setVisibility(View.GONE);
						} else {
							positionDialog.setVisibility(View.VISIBLE);
						}
					} else {
						lv_shoplist.setCurrentItem((Integer)v.getTag(), true);
					}
				}
			});
			// Added in loop order, which keeps imgVIew aligned with shopInfos.
			imgVIew.add(img);
		}
		lv_shoplist.setVisibility(View.VISIBLE);
		lv_shoplist.setCurrentItem(0);
		// Selects item 0 directly, as its first selection.
		updateNewPosition(0, true);
	}

	/**
	 * On each zoom or pan it resizes the markers in proportion to the displayed map, re-places
	 * them from their fractions, and moves the callout with the selected marker.
	 */
	private class MatrixChangeListener implements
			PhotoViewAttacher.OnMatrixChangedListener {
		public MatrixChangeListener() {
		}

		@Override
		public void onMatrixChanged(RectF rect) {
			for (int i = 0; i < imgVIew.size(); i++) {
				android.view.ViewGroup.LayoutParams layoutParams = imgVIew.get(i).getLayoutParams();
				// For example, a display rect 2160 wide over a map file 1080 wide gives markers
				// 132 × 2 = 264 px wide.
				layoutParams.width = (int) (current_imgWidth * (rect.width() / (float) mapWidth));
				layoutParams.height = (int) (current_imgHeight * (rect.height() / mapHeight));
				imgVIew.get(i).setLayoutParams(layoutParams);
				imgVIew.get(i).setX(
						getChangedX(
								imgVIew.get(i),
								Float.parseFloat(shopInfos.get(i).getPosition().split(",")[0])
										/ 10000.0f,
								rect));
				imgVIew.get(i).setY(
						getChangedY(
								imgVIew.get(i),
								Float.parseFloat(shopInfos.get(i).getPosition().split(",")[1])
										/ 10000.0f,
								rect));
				// Callout offset from its marker: px_450 to the left when isLeft, else px_87 to
				// the right; px_263 above when isUp, else 1.5 × px_80_h below.
				if (i == selectedItem) {
					if (isLeft)
						positionDialog.setX(getChangedX(
								imgVIew.get(i),
								Float.parseFloat(shopInfos.get(i).getPosition().split(",")[0])
										/ 10000.0f,
								rect)
								- px_450);
					else
						positionDialog.setX(getChangedX(
								imgVIew.get(i),
								Float.parseFloat(shopInfos.get(i).getPosition().split(",")[0])
										/ 10000.0f,
								rect) + px_87);
					if (isUp)
						positionDialog.setY(getChangedY(
								imgVIew.get(i),
								Float.parseFloat(shopInfos.get(i).getPosition().split(",")[1])
										/ 10000.0f,
								rect) - px_263);
					else
						positionDialog.setY(getChangedY(
								imgVIew.get(i),
								Float.parseFloat(shopInfos.get(i).getPosition().split(",")[1])
										/ 10000.0f,
								rect)
								+ px_80_h / 2 + px_80_h);
				}
			}
		}
	}

	/**
	 * Turns a fraction of the map into a screen X inside the display rect. For example, left −200,
	 * width 2000 and fraction 0.3 give 400.
	 */
	private float getChangedX(View imgView, float xValue, RectF rect) {
		return rect.left + rect.width() * xValue;
	}

	/**
	 * Same mapping for Y, with the rect's top and height.
	 */
	private float getChangedY(View imgView, float yValue, RectF rect) {
		return rect.top + rect.height() * yValue;
	}

	/**
	 * Coordinates of the last ACTION_UP on the map image, written by the touch listener set in
	 * onCreate.
	 */
	private float currenttouchX;
	private float currenttouchY;

	/**
	 * Receives tap coordinates as fractions of the image and scales them to percentages, so 0.25
	 * becomes 25.
	 */
	private class PhotoTapListener implements
			PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;
		}
	}

	/**
	 * Builds one ContentInfo for every shop, not just the chosen one, using the first cid and
	 * empty channel ids. The list goes to DataCacheUtils under "content", and the Intent carries
	 * only the index and the locale's country code.
	 */
	public void gotoShopDetail(int postion) {
		List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
		for (int i = 0; i < shopInfos.size(); i++) {
			ContentInfo contentInfo = new ContentInfo();
			contentInfo.setCid(shopInfos.get(i).getCids()[0] + "");
			contentInfo.setChannelID("");
			contentInfo.setSubChannelID("");
			contentInfo.setTitle(shopInfos.get(i).getName());
			contentInfo.setAddress(shopInfos.get(i).getAddress());
			contentInfo.setGps(shopInfos.get(i).getGps());
			contentInfos.add(contentInfo);
		}

		Intent intent = new Intent();
		intent.setClass(ShopActivity.this, ContentDetailActivity.class);
		DataCacheUtils.saveData("content", JSON.toJSONString(contentInfos));
		intent.putExtra("yohoboyLanguage", resources.getConfiguration().locale
				.getCountry());
		intent.putExtra("postion", postion);
		startActivity(intent);
	}

	/**
	 * Back finishes with a slide transition and still passes the key on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks one of four callout backgrounds. Vertically, a marker whose screen Y is above px_263
	 * gets the up variants with isUp true; otherwise the callout goes px_87 + px_263 lower with
	 * isUp false. Horizontally, it compares the map pixels to the right of the marker with the
	 * callout width in map pixels.
	 */
	public void showPositionDialog(int currentItem, boolean isFirst) {
		// Clears the previous background before one of the four is chosen.
		positionDialog.setBackgroundDrawable(null);
		positionDialog.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams_dialog = positionDialog
				.getLayoutParams();
		layoutParams_dialog.width = px_645_w;
		positionDialog.setLayoutParams(layoutParams_dialog);
		if (((int) getChangedY(
				positionDialog,
				Float.parseFloat(shopInfos.get(currentItem).getPosition()
						.split(",")[1]) / 10000.0f,
				mAttacher.getDisplayRect())) > px_263) {
			// For example, mapWidth 2000 and x 9000 leave 200 px on the right, against 545 × 2000
			// / 1080 ≈ 1009. Since 200 ≤ 1009, the callout sits at marker X − 20 with isLeft true.
			// When the room is larger, it goes px_80_h to the right with isLeft false.
			if (mapWidth
					- (int) (Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
							* mapWidth / 10000.0f) <= px_645_w * mapWidth
					/ MetricsUtil.CURRENT_SCREEN_WIDTH) {
				positionDialog
						.setBackgroundResource(R.drawable.map_dialog_bg_up);
				positionDialog.setX(getChangedX(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
								/ 10000.0f,
						mAttacher.getDisplayRect()) - 20);
				positionDialog.setY(getChangedY(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[1])
								/ 10000.0f,
						mAttacher.getDisplayRect()));
				isLeft = true;
			} else {
				positionDialog
						.setBackgroundResource(R.drawable.map_dialog_bg_right_up);
				positionDialog.setX(getChangedX(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
								/ 10000.0f,
						mAttacher.getDisplayRect()) + px_80_h);
				positionDialog.setY(getChangedY(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[1])
								/ 10000.0f,
						mAttacher.getDisplayRect()));
				isLeft = false;
			}
			isUp = true;
		} else {
			if (mapWidth
					- (int) (Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
							* mapWidth / 10000.0f) <= px_645_w * mapWidth
					/ MetricsUtil.CURRENT_SCREEN_WIDTH) {
				positionDialog
						.setBackgroundResource(R.drawable.map_dialog_bg_down);
				positionDialog.setX(getChangedX(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
								/ 10000.0f,
						mAttacher.getDisplayRect()) - 20);
				positionDialog.setY(getChangedY(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[1])
								/ 10000.0f,
						mAttacher.getDisplayRect()) + px_87 + px_263);
				isLeft = true;
			} else {
				positionDialog
						.setBackgroundResource(R.drawable.map_dialog_bg_right_down);
				positionDialog.setX(getChangedX(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
								/ 10000.0f,
						mAttacher.getDisplayRect()) + px_80_h);
				positionDialog.setY(getChangedY(
						positionDialog,
						Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[1])
								/ 10000.0f,
						mAttacher.getDisplayRect()) + px_87 + px_263);
				isLeft = false;
			}
			isUp = false;
		}
		// The tag lets the callout's click listener open this shop.
		positionDialog.setTag(currentItem);
		positionDialog.setText(shopInfos.get(currentItem).getName());
		// setContent adds one marker per shop, so a child count below shops + 1 means the callout
		// is not yet attached.
		if (flMain.getChildCount() < shopInfos.size() + 1) {
			flMain.addView(positionDialog);
		}
		// On later selections with the callout on the right, it zooms to scale 2 around the
		// marker's scaled map position. The focus is shifted by px_645_w × 12 toward the side
		// given by which half of the map width the point falls in.
		if (!isFirst) {
			RectF rectf = mAttacher.getDisplayRect();
			float rectWidth = rectf.width();
			float rectHeight = rectf.height();
			float gpsx = mAttacher.getScale()
					* mapWidth
					* (Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
							/ 10000.0f);
			float gpsy = mAttacher.getScale()
					* mapHeight
					* (Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[1])
							/ 10000.0f);
			if ((gpsx - mapWidth / 2) < 0) {
				if (!isLeft)
					mAttacher.zoomTo(2, gpsx - px_645_w * 12, gpsy);
			} else {
				if (!isLeft)
					mAttacher.zoomTo(2, gpsx + px_645_w * 12, gpsy);
			}
		}
	}

	/**
	 * Moves the map first, so showPositionDialog reads the display rect after the zoom and drag.
	 * Then it marks the row, redraws the rows, places the callout and fades it in.
	 */
	public void updateNewPosition(int currentItem, boolean isFirst) {
		updateViewByclickBrandItem(
				currentItem,
				Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[0])
						/ 10000.0f,
				Float.parseFloat(shopInfos.get(currentItem).getPosition().split(",")[1])
						/ 10000.0f);
		selectedItem = currentItem;
		shopAdapter.notifyDataChangedEvent();
		showPositionDialog(currentItem, isFirst);
		startAnimnation(positionDialog);
	}

	/**
	 * Turns the fractions into pixels of the current display rect, zooms to scale 2 at that point,
	 * then drags it. Every branch computes dx = |left| − gpsx + screenWidth/2 + px_250 and dy =
	 * |top| − gpsy + px_1078/2. For example, left −300, top −100, width 2000, height 1500,
	 * fractions 0.5 and 0.4, screen 1080, px_250 250 and px_1078 1000 give dx 90 and dy 0.
	 */
	private void updateViewByclickBrandItem(int position, float gpsx,
			float gpsy) {
		// The rect is read before zoomTo, so every offset below uses the rect from before the
		// zoom.
		RectF rectf = mAttacher.getDisplayRect();
		float left = Math.abs(rectf.left);
		float top = Math.abs(rectf.top);
		float rectWidth = rectf.width();
		float rectHeight = rectf.height();
		gpsx = rectWidth * gpsx;
		gpsy = rectHeight * gpsy;
		mAttacher.zoomTo(2, gpsx, gpsy);
		if (gpsx > left) {
			if (gpsy > top) {
				if (gpsOldX == 0 && gpsOldY == 0) {
					mAttacher.onDrag((float) -(gpsx - left - MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, -(gpsy - top - px_1078 / 2));
				} else {
					float dis_x = (float) -(gpsx - left - MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, dis_y = -(gpsy - top - px_1078 / 2);
					// After an earlier selection, a fling from the previous point runs before the
					// same drag.
					mAttacher.onFling(gpsOldX, gpsOldY, gpsOldX - dis_x,
							gpsOldY - dis_y);
					mAttacher.onDrag(dis_x, dis_y);
				}
			} else {
				if (gpsOldX == 0 && gpsOldY == 0) {
					mAttacher.onDrag((float) -(gpsx - left - MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, top - gpsy + px_1078 / 2);
				} else {
					float dis_x = (float) -(gpsx - left - MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, dis_y = top - gpsy + px_1078 / 2;
					mAttacher.onFling(gpsOldX, gpsOldY, gpsOldX - dis_x,
							gpsOldY - dis_y);
					mAttacher.onDrag(dis_x, dis_y);
				}
			}
		} else {
			if (gpsy > top) {
				if (gpsOldX == 0 && gpsOldY == 0) {
					mAttacher.onDrag((float) (left - gpsx + MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, -(gpsy - top - px_1078 / 2));
				} else {
					float dis_x = (float) (left - gpsx + MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, dis_y = -(gpsy - top - px_1078 / 2);
					mAttacher.onFling(gpsOldX, gpsOldY, gpsOldX - dis_x,
							gpsOldY - dis_y);
					mAttacher.onDrag(dis_x, dis_y);
				}
			} else {
				if (gpsOldX == 0 && gpsOldY == 0) {
					mAttacher.onDrag((float) (left - gpsx + MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, top - gpsy + px_1078 / 2);
				} else {
					float dis_x = (float) (left - gpsx + MetricsUtil.CURRENT_SCREEN_WIDTH / 2.0)
							+ px_250, dis_y = top - gpsy + px_1078 / 2;
					mAttacher.onFling(gpsOldX, gpsOldY, gpsOldX - dis_x,
							gpsOldY - dis_y);
					mAttacher.onDrag(dis_x, dis_y);
				}
			}
		}
		// Stored for the next call. Only a target at exactly 0,0 looks like no previous move.
		gpsOldX = gpsx;
		gpsOldY = gpsy;
	}

	/**
	 * Replaces the language resources when a "chang_language" broadcast arrives; rows pick up the
	 * new colors the next time they are bound.
	 */
	private class broadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().contains("chang_language")) {
				resources = MetricsUtil.chooseLanguage(ShopActivity.this,
						intent.getStringExtra("yohoboyLanguage"));
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Page "Shoplist" analytics start here and end in onPause, so the two calls stay paired.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("Shoplist");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Shoplist");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Restarts an animation already set on the callout; otherwise it starts a 300 ms accelerating
	 * fade from transparent to opaque.
	 */
	public void startAnimnation(View view) {
		if (positionDialog.getAnimation() != null) {
			positionDialog.getAnimation().start();
		} else {
			AlphaAnimation scaleAnimation = new AlphaAnimation(0.0f, 1.0f);
			scaleAnimation.setDuration(300L);
			scaleAnimation.setInterpolator(new AccelerateInterpolator());
			positionDialog.startAnimation(scaleAnimation);
		}
	}

	/**
	 * Unregisters the language receiver, empties the list and tells the wheel, drops the map
	 * bitmap, cleans up the attacher and clears ImageLoader's memory cache.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lanReceiver != null) {
			unregisterReceiver(lanReceiver);
		}
		if (shopInfos != null) {
			shopInfos.clear();
			shopAdapter.notifyDataChangedEvent();
		}
		mImageView.setImageBitmap(null);
		for (int i = 0; i < imgVIew.size(); i++) {
			mImageView.setImageBitmap(null);
		}
		if (mAttacher != null)
			mAttacher.cleanup();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Despite its name, it makes a single pass that returns the shop with the latest "yyyy-MM-dd
	 * HH:mm:ss" update time, or null on an empty list. Ties keep the earlier pick because only a
	 * strictly later time moves flag. For example, times 10:00, 12:00 and 11:00 at indices 0 to 2
	 * give index 1.
	 */
	@SuppressLint("SimpleDateFormat")
	public ShopInfo selectSort() {
		int size = shopInfos.size(); // 数组长度
		SimpleDateFormat sdf   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time1=null;
		Date time2=null;
		int i = 0;
		if (i < size) { // 只做一趟，找出更新时间最晚的一项
			int flag = i; // 起始为第0个数
			for (int j = size - 1; j > i; j--) {// 从最后一个数循环至索引i处
				try {
					time1 = sdf.parse(shopInfos.get(j).getUpdateTime());
					time2 = sdf.parse(shopInfos.get(flag).getUpdateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(time1!=null && time2!=null){
					if (time1.after(time2)) { 
						flag = j; // 若当前项的更新时间更晚，就将此项的索引j标记到flag中去
					}
				}
			}
			return shopInfos.get(flag);
		}
		return null;
	}

	/**
	 * Writes the update time under the map id in the "shopNewUpdate" preferences, with commit
	 * writing before it returns. It then caches the list JSON under the same id, which are the two
	 * keys onLoadingComplete reads.
	 */
	private void saveUpdateTime(ShopInfo info) {
		SharedPreferences s = getSharedPreferences("shopNewUpdate", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = s.edit();
		edit.putString(mapInfo.getId()+"", info.getUpdateTime());
		edit.commit();
		DataCacheUtils.saveData(mapInfo.getId()+"", JSON.toJSONString(shopInfos));
	}
	
	/**
	 * Returns "" when nothing has been saved for this map; onLoadingComplete pairs that with the
	 * update flag to decide on a fetch.
	 */
	private String getShopUpdateTime(){
		SharedPreferences s = getSharedPreferences("shopNewUpdate", Context.MODE_MULTI_PROCESS);
		return s.getString(mapInfo.getId()+"", "");
	}
}
