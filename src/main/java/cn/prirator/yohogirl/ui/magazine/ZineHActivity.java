/*
 * Shows a downloaded magazine as one local HTML page per section inside a swipe-aware WebView,
 * with a bottom strip of section cover thumbnails and a title bar holding back and share buttons.
 * onCreate reads the magazine and its storage directory from the intent, then runs initView,
 * initData and setListener in that order, because each step uses views or data the previous one
 * prepared. The static mCurPagePos is the shared page index: swipe callbacks (moveNext, moveLast),
 * gallery taps and the share button all read or update it. Neighbouring pages load only when their
 * app.html already exists on disk; otherwise the page stays put and, in most cases, a
 * "downloading" toast appears. The thumbnail strip is added straight to the WindowManager as its
 * own window, so finish must detach it separately.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.widget.ExtendTouchWebView;
import cn.yohoutils.EfficientAdapter;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 横型Zine Activity
 */
public class ZineHActivity extends FragmentActivity implements ExtendTouchWebView.WebFlipMoveListener {
	
	/**
	 * Id handled by onCreateDialog, whose switch maps it to createLoginDialog.
	 */
	private final int DIALOG_LOGIN = 0;
	
	private static final String HTML_START_PATH = "file:///mnt/sdcard/";	// html启动路径
	private static final String START_THML = "app.html";
	private static final String COVER = "cover.jpg";
	private List<MagazineSession> lsMagSession; // 杂志章节信息
	/**
	 * Index into lsMagSession of the section on screen, reset to 0 in initData; being static, it
	 * is shared with any other holder of this class.
	 */
	public static int mCurPagePos = 0;//当前显示第几页
	
	private ExtendTouchWebView vZineWebView;	// zine显示的View
	private ImageView vShowDialogIB;
	private ImageView vShadeImage;//遮罩层
	private Magazine magazine;	// 杂志
	/**
	 * Directory prefix from the "filePath" extra, joined without a separator, e.g. "/sdcard/zine/"
	 * + 12 + "/" + "cover.jpg" gives "/sdcard/zine/12/cover.jpg".
	 */
	private static String IMAGE_FILE_PATH = "";
	private static String HTML_FILE_PATH = "";
	/**
	 * Cover image paths in the same order as lsMagSession, so a gallery position equals a session
	 * index.
	 */
	private static List<String> mSectionsThumb = null;
	private WebSettings mWebSettings;
	
	private static SectionAdapter mSectionSelectAdapter = null;
	private Gallery sectionGallery;
	/**
	 * Lives in its own window added through the WindowManager rather than in the content view.
	 */
	private static LinearLayout mSectionLayout = null;
	private static RelativeLayout mTitleLayout = null;
	private ImageView title_back;
	private ImageView title_share;
	
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature are requested before setContentView, since the
		// title feature can't be changed after content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zine_h);
        // 初始化屏幕信息
        MetricsUtil.getCurrentWindowMetrics(this);
		// 获取杂志及文件路径
		magazine = (Magazine)getIntent().getSerializableExtra("magazineObject");
		IMAGE_FILE_PATH = getIntent().getStringExtra("filePath");
		
        // initView builds the adapter that initData fills, and setListener needs the views
        // initView looked up.
        initView();
        initData();
		setListener();
	}
	
	private void initView(){
		vZineWebView = (ExtendTouchWebView)findViewById(R.id.magazine_web);
		vShowDialogIB = (ImageView)findViewById(R.id.magazine_web_show_button);
		vShadeImage = (ImageView)findViewById(R.id.magazine_web_shade);
		
		//缩略图处理
		mSectionLayout =(LinearLayout)getLayoutInflater().inflate(R.layout.section_select_layout, null);
		mSectionLayout.setVisibility(View.GONE);
		setDockView(mSectionLayout, Gravity.BOTTOM);		
		sectionGallery = (Gallery)mSectionLayout.findViewById(R.id.gallery);
		sectionGallery.setSpacing((int)MetricsUtil.getCurrentWidthSize(30));
		// Starts with no data; initData supplies the thumbnail list.
		mSectionSelectAdapter = new SectionAdapter(this,null);
		sectionGallery.setAdapter(mSectionSelectAdapter);
		sectionGallery.setOnItemClickListener(sectionSelectClick);
		
		mTitleLayout =(RelativeLayout) findViewById(R.id.rl_head_layout);
		mTitleLayout.setVisibility(View.GONE);
		title_back = (ImageView)mTitleLayout.findViewById(R.id.button_back);
		title_share = (ImageView)mTitleLayout.findViewById(R.id.button_share);
		
		// Converts 20 units by density/160, e.g. a CURRENT_DENSITY of 320 gives a 40-pixel top
		// margin.
		MetricsUtil.setMargins(title_back, 0, (int)(20.0 * MetricsUtil.CURRENT_DENSITY /160), 0, 0);
		MetricsUtil.setMargins(title_share, 0, (int)(20.0 * MetricsUtil.CURRENT_DENSITY /160), 0, 0);
		
		
		
	}
	
	private void initData() {
		lsMagSession = magazine.getLsMagSession();
		mCurPagePos = 0;
		
		mSectionsThumb = new ArrayList<String>();
		mHandler = new Handler();
		
		String path;
		if(magazine != null){
			List<MagazineSession> magazineSessino = magazine.getLsMagSession();
			
			if(magazineSessino !=null ){
				int size = magazineSessino.size();
				for(int i=0; i<size; i++){
					// One cover path per session, built from IMAGE_FILE_PATH, the section id and
					// cover.jpg.
					path = IMAGE_FILE_PATH 	+ lsMagSession.get(i).getSectionId() + File.separator + COVER;
					
					mSectionsThumb.add(path);
				}
			}
			
		}		
		mSectionSelectAdapter.setDataSource(mSectionsThumb);
		mSectionSelectAdapter.notifyDataSetChanged();
		mWebSettings = vZineWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLightTouchEnabled(true);
		vZineWebView.setHapticFeedbackEnabled(false);
		// Wide viewport plus overview mode make the page fit the view width.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// The first section is loaded directly, without the file-existence check used when
		// flipping.
		vZineWebView.loadUrl(getHtmlStartUrl(lsMagSession.get(0).getSectionId()));
			
	}
	
	private void setListener(){
		title_back.setOnClickListener(mTitleBackListener);
		title_share.setOnClickListener(mTitleShareListener);
		vShadeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the shade only ever closes the panel; it never opens it.
				if(mSectionLayout.getVisibility() == View.VISIBLE)
					hideOrShowMenu();
			}
		});
		
		vShowDialogIB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideOrShowMenu();
				
			}
		});
		// Lets swipe gestures detected in the WebView call moveNext and moveLast.
		vZineWebView.setWebFlipMoveListener(this);
		
	}
	private View.OnClickListener mTitleBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// finish also detaches the floating panel; the list is then cleared and nulled, which
			// turns hideOrShowMenu into a no-op.
			finish();
			mSectionsThumb.clear();
			mSectionsThumb = null;
		}
	};
	
	private View.OnClickListener mTitleShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both overlays are hidden before the share request goes out.
			mSectionLayout.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.GONE);
			Intent share_intent = new Intent();
			if(mSectionsThumb == null){
				mSectionsThumb = new ArrayList<String>();
			}
			// The current section's cover is the share image.
			String thumbPath = mSectionsThumb.get(mCurPagePos);
			// The broadcast is sent only when mShareString is set, using the "share_dialog"
			// action.
			if(ZineStaticVariable.mShareString != null){
				Intent intent = new Intent();
				intent.setAction("share_dialog");
				String content = getString(R.string.zine_share_yoho_message, magazine.getLsMagSession().get(mCurPagePos).getSectionTitle());
				// Long text is cut to 100 characters plus "...", so a 130-character message
				// becomes 103 characters.
				if(content.length() > 100)
					content = content.substring(0, 100)+"...";  
				intent.putExtra("content", content);
				intent.putExtra("imagePath", thumbPath);
				intent.putExtra("url", magazine.getLsMagSession().get(mCurPagePos).getSectionUrl());
				intent.putExtra("load_url", magazine.getLsMagSession().get(mCurPagePos).getSectionUrl());
				intent.putExtra("shareType", 4);
				intent.putExtra("title", magazine.getLsMagSession().get(mCurPagePos).getSectionTitle());
				sendBroadcast(intent);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOGIN:
			dialog = createLoginDialog();
			break;
		}
		return dialog;
	}

	private Dialog createLoginDialog() {
		return null;
	}

	
	@Override
	public void finish() {
		// The activity finishes first, then the panel window is removed; removeView throws if the
		// view isn't attached, which is caught and printed.
		super.finish();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
        	
        	wm.removeView(mSectionLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
	
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Switches between two states: panel, title and shade shown with the button hidden, or the
	 * reverse.
	 */
	private void hideOrShowMenu(){
		if (mSectionsThumb != null) {
			if (mSectionLayout.getVisibility() == View.VISIBLE) {
				// 隐藏
				mSectionLayout.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
				vShadeImage.setVisibility(View.GONE);
				vShowDialogIB.setVisibility(View.VISIBLE);
			} else {
				//显示
				mSectionLayout.setVisibility(View.VISIBLE);
				// Before showing, the gallery scrolls to the current page and the adapter marks
				// it, so its flag icon is visible.
				sectionGallery.setSelection(mCurPagePos);
				mSectionSelectAdapter.setCurrentPosition(mCurPagePos);
				mSectionSelectAdapter.notifyDataSetChanged();
				mTitleLayout.setVisibility(View.VISIBLE);
				vShadeImage.setVisibility(View.VISIBLE);
				vShowDialogIB.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideOrShowMenu();		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open panel and consumes the key; with the panel closed it finishes
			// the activity when the show button is visible, and otherwise falls through to super.
			if (mSectionLayout.getVisibility() == View.VISIBLE) {
				//隐藏缩略图
				mSectionLayout.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
				vShadeImage.setVisibility(View.GONE);
				vShowDialogIB.setVisibility(View.VISIBLE);
				return true;
			} else {
				if (vShowDialogIB.getVisibility() == View.VISIBLE) {
					finish();
					return true;
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			hideOrShowMenu();
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Scales design sizes through MetricsUtil, then by density/160, giving pixel sizes.
		params.width = (int)(MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY /160.0);
		params.height = (int)(MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY /160.0);
		view.setLayoutParams(params);
	}
	
	// 将视图以悬浮窗口形式停靠在指定位置
	private void setDockView(View view, int gravityValue) {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// TYPE_APPLICATION with FLAG_NOT_FOCUSABLE keeps key focus in the activity, so onKeyUp
		// still sees Back while the panel is open; TRANSLUCENT allows see-through pixels.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
        params.gravity = gravityValue;
        try {
        	wm.addView(view, params);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
		
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		 // Each resume returns the screen to the closed state with only the show button visible.
		 vZineWebView.setFocusable(true);  
		mSectionLayout.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.GONE);
		vShadeImage.setVisibility(View.GONE);
		vShowDialogIB.setVisibility(View.VISIBLE);
	}
	
	public String getHtmlStartUrl(int pos){
		return "file://" + IMAGE_FILE_PATH + pos + File.separator + START_THML;
	}
	public String getFileStartUrl(int pos){
		return IMAGE_FILE_PATH + pos + File.separator + START_THML;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MagazineManager mManager = MagazineManager.getInstance();
		// Passes this magazine and true to the manager's pausedDownLoad before the WebView is torn
		// down.
		mManager.pausedDownLoad(magazine,true);
		vZineWebView.removeAllViews();
		vZineWebView.destroy();
	}

	@Override
	public void moveNext() {
		
		
		// Advances only when a later session exists; the index moves after the load starts, so a
		// missing page leaves it unchanged and shows a toast.
		if(mCurPagePos < (lsMagSession.size()-1)){
			final String path = getFileStartUrl(lsMagSession.get(mCurPagePos+1).getSectionId());
			if (FileUtil.fileIsExist(path)) {
				vZineWebView.loadUrl(getHtmlStartUrl(lsMagSession.get(mCurPagePos + 1).getSectionId()));
				++mCurPagePos;
			} else {
				FileUtil.t(this, R.string.magazine_downloading);
			}
		}
	}

	@Override
	public void moveLast() {
		// Same as moveNext going backward, but a missing page is skipped without any message.
		if(mCurPagePos > 0){
			final String path = getFileStartUrl(lsMagSession.get(mCurPagePos-1).getSectionId());
			if (FileUtil.fileIsExist(path)) {
				vZineWebView.loadUrl(getHtmlStartUrl(lsMagSession.get(mCurPagePos - 1).getSectionId()));
				--mCurPagePos;
			}
		}
	}
	
	
	
	private AdapterView.OnItemClickListener sectionSelectClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Gallery positions map straight to session indexes because the thumbnails were built
			// in session order.
			String path = getFileStartUrl(lsMagSession.get(position).getSectionId());
			if(FileUtil.fileIsExist(path)){
				// The gallery is only tappable while the panel is open, so this call closes it.
				hideOrShowMenu();
				mCurPagePos = position;
				vZineWebView.loadUrl(getHtmlStartUrl(lsMagSession.get(mCurPagePos).getSectionId()));
			}else{
				FileUtil.t(ZineHActivity.this, R.string.magazine_downloading);
			}
		}
	};
	
	private class SectionAdapter extends EfficientAdapter<String>{
		/**
		 * Position whose flag icon is shown; set by hideOrShowMenu before the panel opens.
		 */
		private int currentPosition = 0;
		public SectionAdapter(Context context, List<String> dataList) {
			super(context, dataList);
		}
		
		@Override
		public long getItemId(int popsition) {

			return popsition;
		}
		
		@Override
		protected int getItemLayout() {
			return R.layout.section_gallery_item;
		}
		
		public void setCurrentPosition(int pos) {
			currentPosition = pos;
		}

		@Override
		protected void initView(View v) {
			// Each inflated item view gets one holder, which bindView reads back through the tag.
			ViewHolder holder = new ViewHolder();
			holder.vFlag = (ImageView)v.findViewById(R.id.image_flag);
			holder.vThumb = (ImageView)v.findViewById(R.id.image_thumb);
			v.setTag(holder);
			
		}

		@Override
		protected void bindView(View v, String data,int position) {
			ViewHolder holder = (ViewHolder)v.getTag();
			// A null or empty path leaves the recycled view as it was.
			if(data != null && !data.equals("")){
				Bitmap bm = null;
				try {
					// decodeFile returns null for an unreadable file, and an OutOfMemoryError also
					// leaves bm null, so the thumbnail is cleared rather than crashing.
					bm = BitmapFactory.decodeFile(data);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				holder.vThumb.setImageBitmap(bm);
				
				if(position == currentPosition){
					holder.vFlag.setVisibility(View.VISIBLE);
				}else{
					holder.vFlag.setVisibility(View.INVISIBLE);
				}
				
				// Sizes each thumbnail at 280 by 420 design units through setLayoutParams.
				setLayoutParams(holder.vThumb, 280, 420);
			}
		}

		private class ViewHolder{
			ImageView vFlag;
			ImageView vThumb;
		}
		
	}
	
	
	
	
}
