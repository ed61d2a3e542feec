/*
 * Full-screen image browser: onCreate reads the image URLs, a layout type and an optional content
 * list from the launching Intent, builds one ImageDetailFragment per URL and hands the list to
 * ImagePagerAdapter on the HackyViewPager. Type 105 shows one image with a title, love state and
 * share button taken from the content list, and saves a second URL on download. Other types show
 * only the pager, page indicator and download button. onPageSelected keeps currentPosition and the
 * labels matched to the visible page, and the love, share and download handlers read that
 * position. Saving copies the image out of the ImageLoader disk cache, loading it first when it is
 * not there.
 */
package cn.prirator.yohogirl.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.dao.ContentDetailDAO;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.photo.view.HackyViewPager;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览Activity
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener
,OnContentChangedListener
{

    /**
     * Public DCIM subfolder that downloads are copied into; downLoadFile asks FileUtil to create
     * it before every save.
     */
    public static final String PICTURE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Yoho!Girls";
    /**
     * Bundle key used to restore the visible page after the activity is recreated.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TYPE = "image_type";
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView tv_indicator;
    private TextView tvName;
    private ImageView iv_Download;
    private ImageView ivReturn;
    private ImageView ivLove;
    private ImageView ivShare;
    private TextView tvContentName;
    private TextView tvPosition;
    private List<ImageDetailFragment> imageDetails;
    private String[] urls;
    private String staticUrl;
    private Resources resources;
    private ContentDetailDAO contentDetailDao;
    private RelativeLayout rlyTop;
    private int isChannel;
    /**
     * Filled only in type 105 from the "contents" extra and otherwise null; onPageSelected
     * null-checks it, but the love and share handlers read it directly.
     */
    private List<ContentInfoV2> contentInfos; 
    private LinearLayout llyBottom;
    /**
     * Index into contentInfos for love and share; it starts at 0 and only onPageSelected changes
     * it.
     */
    private int currentPosition = 0;
    private boolean isClick = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        MetricsUtil.getCurrentWindowMetrics(this);
        contentDetailDao = new ContentDetailDAO(this);
        
        // 105 picks the single-image layout below; any other value, including the default 0, picks
        // the plain gallery.
        isChannel = getIntent().getIntExtra(EXTRA_IMAGE_TYPE, 0);

        // Starting page; a saved position replaces it just before setCurrentItem at the end of
        // onCreate.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // Localised Resources chosen by the "yohoboyLanguage" extra; every toast text is read from
        // this object rather than from getResources.
        resources = MetricsUtil.chooseLanguage(this, getIntent().getStringExtra("yohoboyLanguage"));
        tvName=(TextView) findViewById(R.id.tv_Name);
        Typeface time_Regular = Typeface.createFromAsset(getAssets(),"fonts/Times_New_Roman.ttf");
        tvName.setTypeface(time_Regular);
        llyBottom=(LinearLayout) findViewById(R.id.llyBottom);
        rlyTop=(RelativeLayout) findViewById(R.id.rlyTop);
        tvPosition=(TextView) findViewById(R.id.tvPosition);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        imageDetails=new ArrayList<ImageDetailFragment>();
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        iv_Download=(ImageView) findViewById(R.id.main_actionbar_downLoad);
        ivLove=(ImageView) findViewById(R.id.main_actionbar_love);
        ivShare=(ImageView) findViewById(R.id.main_actionbar_share);
        ivReturn=(ImageView) findViewById(R.id.iv_Return);
        tvContentName=(TextView) findViewById(R.id.tv_ContentName);
        tvContentName.setVisibility(View.GONE);
        
        // The URL extra must hold at least two entries here: index 0 is displayed and index 1 is
        // what download saves. The contents list must also be non-empty, because get(0) is read at
        // once.
        if (isChannel == 105) {
        	mPager.setContext(this);
        	mPager.setType(105);
        	urls=new String[1];
        	urls[0] = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS)[0];
        	staticUrl = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS)[1];
        	ivLove.setVisibility(View.GONE);
        	ivShare.setVisibility(View.VISIBLE);
        	llyBottom.setVisibility(View.GONE);
        	tv_indicator.setVisibility(View.GONE);
			contentInfos = (List<ContentInfoV2>) getIntent().getSerializableExtra("contents");
			tvName.setText(contentInfos.get(0).getTitle());
			tvContentName.setVisibility(View.VISIBLE);
			tvContentName.setText("Rules");
	        if (contentDetailDao.isLove(contentInfos.get(0).getCid())) {
	        	ivLove.setImageResource(R.drawable.icon_love_onpress);
	        }else {
	        	ivLove.setImageResource(R.drawable.icon_love_white);
			}
	        rlyTop.setBackgroundResource(R.drawable.rules_actionbar_shadow);
	        // The top bar starts hidden in this mode; showOrHide, reached through onChangedTotal,
	        // toggles it.
	        rlyTop.setVisibility(View.GONE);
		}else {
			urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
			ivLove.setVisibility(View.GONE);
        	ivShare.setVisibility(View.GONE);
        	llyBottom.setVisibility(View.GONE);
        	tv_indicator.setVisibility(View.VISIBLE);
        	rlyTop.setBackgroundColor(getResources().getColor(R.color.black));
		}
		
        // Decided after both branches, so with a single URL this hides the indicator even though
        // the gallery branch made it visible.
        if (urls.length>1) {
        	tv_indicator.setVisibility(View.VISIBLE);
        }else {
        	tv_indicator.setVisibility(View.GONE);
		}
        
        for (int i = 0; i < urls.length; i++) {
        	ImageDetailFragment detailFragment = new ImageDetailFragment();
        	Bundle args = new Bundle();
        	args.putString("url", urls[i]);
        	// With a content list, entry i supplies the size of page i; in type 105 urls has one
        	// entry, so only entry 0 is read.
        	if (contentInfos != null && contentInfos.size()>0) {
        		args.putInt("width", contentInfos.get(i).getWidth());
            	args.putInt("height", contentInfos.get(i).getHeight());
			} else
			{
				// Both Intent extras must be positive; if either is missing or 0, the fragment
				// gets no width or height arguments at all.
				if (getIntent().getIntExtra("width", 0) > 0
						&& getIntent().getIntExtra("height", 0) > 0)
				{
					args.putInt("width", getIntent().getIntExtra("width", 0));
					args.putInt("height", getIntent().getIntExtra("height", 0));
				}
			}
        	detailFragment.setArguments(args);
        	imageDetails.add(detailFragment);
		}
        // The adapter holds this same list, so the fragments built above are the pages it returns.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),imageDetails);
        mPager.setAdapter(mAdapter);

		ViewGroup.LayoutParams layoutParams = iv_Download.getLayoutParams();
		// Icon side in pixels is the scaled dimension times density over 160; for example, a
		// scaled size of 40 at density 480 gives 40 * 480 / 160 = 120.
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		
		ViewGroup.LayoutParams love_layoutParams = ivLove.getLayoutParams();
		love_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		love_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		
		ivLove.setLayoutParams(love_layoutParams);
		
		ViewGroup.LayoutParams share_layoutParams = ivShare.getLayoutParams();
		share_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		share_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		
		ivShare.setLayoutParams(share_layoutParams);
		
		ViewGroup.LayoutParams return_layoutParams = ivReturn.getLayoutParams();
		return_layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		return_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(getResources().getDimensionPixelSize(R.dimen.activity_content_icon_normal_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		
		ivReturn.setLayoutParams(return_layoutParams);
		
		ViewGroup.LayoutParams layoutNameParams = tvContentName.getLayoutParams();
		layoutNameParams.width = (int) (MetricsUtil.getCurrentWidthSize(getResources().getDimensionPixelSize(R.dimen.activity_content_textview_contentname_width_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		tvContentName.setLayoutParams(layoutNameParams);
		// Text size comes from MetricsUtil scaling the dimension's pixel size, without the density
		// factor used for the widths.
		tvContentName.setTextSize(MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.activity_content_textview_contentname_textsize)));
		
		MetricsUtil.setMargins(ivShare, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_rules_share_margin_right), 0);

		// Download margins differ by type; only type 105 also shifts the top bar down by a scaled
		// margin.
		if (isChannel == 105) {
			MetricsUtil.setMargins(rlyTop, 0, (int)MetricsUtil.getCurrentTextSize(getResources().getDimensionPixelSize(R.dimen.rules_topbar_margin_top)), 0, 0);
			MetricsUtil.setMargins(iv_Download, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_normal_download_margin_right), 0);
		}else{
			MetricsUtil.setMargins(iv_Download, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_rules_share_margin_right), 0);
		}
		
		// Applies the download icon size computed at the start of this block.
		iv_Download.setLayoutParams(layoutParams);
		
        ivLove.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvContentName.setOnClickListener(this);
        iv_Download.setOnClickListener(this);
        // Seeds the labels for the first page; after this, onPageSelected keeps them updated.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        tvPosition.setText("1");
        tv_indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            	
            }

            @Override
            public void onPageSelected(int arg0) {
            	currentPosition = arg0;
            	// Only content-backed pages refresh the title, love icon and name; plain galleries
            	// update just the counters below.
            	if (contentInfos != null && contentInfos.get(arg0) != null) {
            		tvContentName.setText(contentInfos.get(arg0).getTitle());
					if (contentDetailDao.isLove(contentInfos.get(arg0).getCid())) {
						ivLove.setImageResource(R.drawable.icon_love_onpress);
					}else {
						ivLove.setImageResource(R.drawable.icon_love_white);
					}
					tvName.setText(contentInfos.get(arg0).getTitle());
				}
                // For example, moving to index 2 of 5 pages formats the indicator with 3 and 5 and
                // sets tvPosition to "#3".
                CharSequence text = getString(R.string.viewpager_indicator,arg0+1,mPager.getAdapter().getCount());
                tv_indicator.setText(text);
                tvPosition.setText("#"+(arg0+1));
            }

        });
        // A saved position wins over the Intent index; the jump happens after the listener is
        // registered, so a change of page runs onPageSelected.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }
    /**
     * Toggles the top bar between visible and gone; onChangedTotal calls it in type 105.
     */
    public void showOrHide() {
    	if (rlyTop.getVisibility() == View.VISIBLE) {
    		rlyTop.setVisibility(View.GONE);
		}else {
			rlyTop.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Toggles the stored love flag for the current page's cid; the DAO's result picks the toast
     * and icon, with true meaning it is now set. The button is re-enabled at the end because
     * onClick disables it before calling here.
     */
    public void changeLove() {
    	if (contentDetailDao.changeLove(contentInfos.get(currentPosition).getCid())) {
    		FileUtil.t(this, resources.getString(R.string.love_set));
    		ivLove.setImageResource(R.drawable.icon_love_select);
    	}else {
    		FileUtil.t(this, resources.getString(R.string.love_unset));
    		ivLove.setImageResource(R.drawable.icon_love_white);
		}
    	ivLove.setClickable(true);
    }
	@Override
	protected void onResume()
	{
		// Page tracking under "ImageBrowser" starts here and is closed by the matching onPageEnd
		// in onPause.
		MobclickAgent.onPageStart("ImageBrowser");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	
	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd("ImageBrowser");
		MobclickAgent.onPause(this);
		super.onPause();
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Return:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            // Tapping the content title leaves the browser just like the return button, with the
            // same slide animation.
            case R.id.tv_ContentName:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.main_actionbar_love:
            	// Disabled until changeLove finishes, so one tap gives exactly one toggle.
            	ivLove.setClickable(false);
                changeLove();
                break;
            case R.id.main_actionbar_downLoad:
                // Type 105 saves staticUrl, the second URL, rather than the one displayed; any
                // exception is only printed.
                try {
					if (isChannel == 105)
					{
	                	downLoadFile(staticUrl);
					}else {
						downLoadFile(urls[mPager.getCurrentItem()]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case R.id.main_actionbar_share:
                Intent share_intent = new Intent();
               
                // Share always uses the first URL's disk-cache file, copied next to itself with a
                // ".gif" suffix without overwriting an earlier copy; the copy's path is what gets
                // sent.
                String path = ImageLoader.getInstance().getDiskCache().get(urls[0]).getPath();
                        try {
				FileUtil.copyAndNotReplaceFile(path, path+".gif");
			} catch (Exception e) {
				e.printStackTrace();
			}
               share_intent.putExtra("imagePath",path+".gif");
               // Titles over 100 characters are cut; a 150-character title becomes its first 100
               // characters plus "...". A null title sends no "content" extra.
               if (contentInfos.get(currentPosition).getTitle() != null) {
               	share_intent.putExtra("content", contentInfos.get(currentPosition).getTitle().length()>100? 
               			contentInfos.get(currentPosition).getTitle().substring(0, 100)+"..." : contentInfos.get(currentPosition).getTitle());
				}
               // Both link extras are built from the current item's rid.
               share_intent.putExtra("url", String.format("http://www.shop.example/channel/detail/rules/id/%s/show/mobile.html",contentInfos.get(currentPosition).getRid()));
               share_intent.putExtra("load_url", String.format("http://www.shop.example/channel/detail/rules/id/%s/show/mobile.html",contentInfos.get(currentPosition).getRid()));
               share_intent.putExtra("title", contentInfos.get(currentPosition).getTitle());
               share_intent.putExtra("sub_title", contentInfos.get(currentPosition).getSubTile());
               share_intent.putExtra("shareType", 1);
               // Sent as a broadcast with the "share_dialog" action rather than by starting an
               // activity, so it only has an effect if a receiver is registered for that action.
               share_intent.setAction("share_dialog");
               sendBroadcast(share_intent);
                break;
        }
    }
    /**
     * Saves url's cached image into PICTURE_PATH; when it is not cached, it loads it and calls
     * itself again from the load callback.
     */
    private void downLoadFile(String url) throws Exception
    {
    	FileUtil.createFolder(PICTURE_PATH);
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		// The name is the MD5 of the URL plus the suffix FileUtil parses from it, so saving the
		// same URL twice targets the same file and the no-replace copy keeps the first one.
		String filename = new Md5FileNameGenerator().generate(url)+"."+FileUtil.parseSuffix(url);
		String savePath = PICTURE_PATH +"/"+filename;
		if (file !=null)
		{
			try {
				// Checks run in order: SD card present, then free space above 5 as reported by
				// FileUtil; each failure shows its own toast and nothing is copied.
				if (FileUtil.checkSDCard()) {
					if (FileUtil.getAvailaleSize()>5) {
						FileUtil.copyAndNotReplaceFile(file.getAbsolutePath(), savePath);
						// Inserts the cache file into MediaStore as well, then broadcasts a scan
						// of the copied file so it shows in the gallery.
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
								"/Yoho!Boys/" + filename, null);
						
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
						FileUtil.t(this, resources.getString(R.string.image_download_save_sucess));
					}else {
						FileUtil.t(this, resources.getString(R.string.image_download_memeory_full));
					}
				}else {
					FileUtil.t(this, resources.getString(R.string.image_download_check_sd));
				}
			} catch (Exception e) {
				FileUtil.t(this, resources.getString(R.string.image_download_save_faild));
			}
		}else {
			// not cached yet: load it first, then save from the cache
			ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
					FileUtil.t(ImagePagerActivity.this, resources.getString(R.string.image_download_save_faild));
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					try {
						// Recurses with the loaded URI, which takes the cached branch if the
						// loader has stored the image on disk by then.
						downLoadFile(imageUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					FileUtil.t(ImagePagerActivity.this, resources.getString(R.string.image_download_save_faild));
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
		}
	}
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the pager position is stored; the other state is rebuilt from the Intent in
        // onCreate.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

	/**
	 * State adapter over a prebuilt fragment list: the count is the list size and getItem returns
	 * the stored fragment instead of creating one.
	 */
	public class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private List<ImageDetailFragment> fragmentsList;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ImagePagerAdapter(FragmentManager fm,
				List<ImageDetailFragment> fragments) {
			super(fm);
			// The list is kept by reference, so it must not shrink while the pager uses it.
			fragmentsList = fragments;
		}
		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
	}
	/**
	 * Called through OnContentChangedListener: type 105 toggles the top bar, and any other type
	 * closes the browser with the return animation.
	 */
	@Override
	public void onChangedTotal()
	{
		if (isChannel == 105) {
			showOrHide();
		}else {
			finish();
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	@Override
	public void onContentChanged(ContentInfo info)
	{
	}
	/**
	 * Builds a crop URL for item's image with imageMogr2 parameters: a thumbnail of the scaled
	 * flow height, then a North-anchored crop of scaled width x height, as JPEG. For example, a
	 * height dimension of 300 at density 320 gives 300 * 320 / 160 = 600.
	 */
	private String getCutUrl(ContentInfoV2 item)
	{
		return item.getImage()
				+ "?imageMogr2/thumbnail/x0"
				+ (int) (getResources()
						.getDimension(R.dimen.homepage_flow_image_height)
						* MetricsUtil.CURRENT_DENSITY / 160.0)
				+ "/gravity/North/crop/"
				+ (int) (getResources()
						.getDimension(R.dimen.homepage_flow_image_width)
						* MetricsUtil.CURRENT_DENSITY / 160.0)
				+ "x"
				+ (int) (getResources()
						.getDimension(R.dimen.homepage_flow_image_height)
						* MetricsUtil.CURRENT_DENSITY / 160.0) + "/format/jpg";
	}
}
