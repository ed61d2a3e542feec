/*
 * An Android screen that lists the magazines of one category. It loads them first from the local
 * database, then pages in more through a background Runnable whose results reach the main thread
 * via myHandler. onCreate must call findViews, init, getData and initActionBar in that order: init
 * needs the list view, getData needs the manager and adapter, and the title needs the type read by
 * getData. A second handler, mHandler, is registered with the MagazineManager singleton. It turns
 * download events into updates of the matching ZineView, the database and the in-memory magazines
 * list. The worker thread reads magazines and writes lastTime, while only the main thread appends
 * to magazines.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.controller.DeleteFilesThread;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownLoadInfo;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.frakbot.imageviewex.ImageViewEx;

public class ZineCategoryActivity extends FragmentActivity{
	private Context mContext;
	// Rotate Animation
	private Animation rotation;
	/**
	 * Paging cursor: the release date of the last loaded magazine, or the current time in seconds
	 * when none is loaded. The worker sets it before each request, and the scroll listener
	 * compares it with the list's last entry.
	 */
	private String lastTime;
	private ActionBar actionbar;
	private ImageView actionBarIcon;
	private ImageView actionBarDelectIcon;
	private TextView actionBarTitle;

	/**
	 * The newest page: read from the database in getData, or returned to the worker by the
	 * manager.
	 */
	private List<Magazine> perReqMags;
	/**
	 * Backs the adapter. getData and myHandler append to it on the main thread, and the worker
	 * reads its size and last entry.
	 */
	private List<Magazine> magazines;

	private View moreView;
	private ListView vShelf_list;
	private ZineShelfAdapter mAdapter;

	/**
	 * Shared with the adapter. mHandler looks up a download event's view here by magazine id and
	 * skips all view work when there is no entry.
	 */
	private HashMap<String,ZineView> viewMap;
	
	private ImageView progresBarWait;
	private LinearLayout llMoreInfoNull;
	private View moreinfo;
	private GetCategoryZinesThread mGetCategoryZinesThread;
	
	/**
	 * When magazines.size() is a multiple of this, the worker asks for 21; otherwise it asks for
	 * DEFAULT_NUM_CUT. For example, 21 loaded gives 21 % 21 = 0, so 21 are requested; 30 loaded
	 * gives 9, so 15 are requested.
	 */
	private static int DEFAULT_NUM =21;//默认请求杂志的数量
	private static int DEFAULT_NUM_CUT = 15;//第一次添加杂志数量
	
	private ImageViewEx loadView;
	
	private MagazineManager mManager;
	private String type;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zinecategory);
		MetricsUtil.getCurrentWindowMetrics(this);
		magazines = new ArrayList<Magazine>();
		perReqMags = new ArrayList<Magazine>();
		findViews();
		init();
		// 显示加载中的图片控件
		setLoadingShow();
		getData();
		initActionBar();
		// The database request in getData also asks for 21, so a full first page skips the fetch
		// and the list is shown at once.
		if(NetworkUtils.isNetworkAvalible(this)){		
			if(magazines.size()<21){			
				mGetCategoryZinesThread = new GetCategoryZinesThread();
				Thread myThread = new Thread(mGetCategoryZinesThread);
				myThread.start();
			}else{
				loadView.setVisibility(View.GONE);
				vShelf_list.setVisibility(View.VISIBLE);
			}
		}else {
			// Offline, the list is shown with whatever the database held.
			FileUtil.t(this,R.string.network_error);
			loadView.setVisibility(View.GONE);
			vShelf_list.setVisibility(View.VISIBLE);
		}
		// Builds the numeric code of the GIRL_FASHION type as a string so it can be compared with
		// the category type from the intent.
		String mag_type = new StringBuilder().append(Magazine.MagazineType.intOf(Magazine.MagazineType.GIRL_FASHION)).toString();
		String[] strings = new String[1];

		if(mag_type.equals(type)){
			strings[0] = "3";
		}else{
			strings[0] = "4";
		}
	}
	
	
	private void setLoadingShow() {
		loadView.setVisibility(View.VISIBLE);
		
	}


	private void findViews() {
		vShelf_list = (ListView)findViewById(R.id.shelf_list);
  		loadView = (ImageViewEx) findViewById(R.id.zine_rec_lib_gif_Loading);
  		// The loading GIF is sized from 300x140 design units by setLayoutParams.
  		setLayoutParams(loadView,300, 140);
  		loadView.setSource(FileUtil.getBytes(this, "gif_loading_back.gif", true));
  		// The list stays hidden until data arrives; onCreate's else branches or myHandler make it
  		// visible.
  		vShelf_list.setVisibility(View.GONE);
  		vShelf_list.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
		// The footer holds a spacer, llMoreInfoNull, which is hidden once a page arrives, and a
		// "more" row with a spinner shown while a further page loads.
		moreView = LayoutInflater.from(this).inflate(R.layout.activity_homepage_moreinfo, null);
		llMoreInfoNull = (LinearLayout) moreView.findViewById(R.id.more_info_null);
		ViewGroup.LayoutParams layoutParams1 = llMoreInfoNull.getLayoutParams();
		// Height is the scaled dimension times CURRENT_DENSITY / 160. For example, a scaled value
		// of 50 at density 320 gives 100 pixels.
		layoutParams1.height =  (int) ((MetricsUtil.getCurrentHeightSize((int)getResources().
				getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom)))*
				MetricsUtil.CURRENT_DENSITY/160.0); 
		llMoreInfoNull.setLayoutParams(layoutParams1);
		
		// Added here, before init calls setAdapter, which older ListView versions require for
		// footers.
		vShelf_list.addFooterView(moreView);
		moreinfo = (View)moreView.findViewById(R.id.more_info_linear);
		ViewGroup.LayoutParams more_layoutParams=moreinfo.getLayoutParams();
		more_layoutParams.height =  (int) ((MetricsUtil.getCurrentHeightSize((int)getResources().
				getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom)))*
				MetricsUtil.CURRENT_DENSITY/160.0); 
		moreinfo.setLayoutParams(more_layoutParams);
		progresBarWait = (ImageView) moreView.findViewById(R.id.more_info_progress);
		rotation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
		// Repeats until myHandler clears the animation when a page arrives.
		rotation.setRepeatCount(Animation.INFINITE); 
	}
	
	private void init() {
		mContext = this;
		mManager = MagazineManager.getInstance();
		// From here on, the manager's download events for this screen arrive in mHandler.
		mManager.setHandler(mHandler);
		mManager.setContext(mContext);

		viewMap = new HashMap<String,ZineView>();

		// The adapter starts with no data; getData and myHandler supply it through setDataSource.
		mAdapter = new ZineShelfAdapter(this, null, viewMap, mManager);
		vShelf_list.setAdapter(mAdapter);
		mManager.checkSDCardFolder();
		//只有当listview滑到底部时才开始加载更多资源。
		vShelf_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
				
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads more only when scrolling stops with the footer as the last visible row
					// (getCount includes the footer), the spacer gone and lastTime not the same
					// String object as the last magazine's release date. The footer spinner is
					// shown only when a fetch is actually started.
					if(vShelf_list.getLastVisiblePosition()==(vShelf_list.getCount()-1)&&llMoreInfoNull.getVisibility()!=View.VISIBLE&&lastTime!=magazines.get(magazines.size()-1).getReleaseDate()){
				
						
					if(NetworkUtils.isNetworkAvalible(ZineCategoryActivity.this)){
						mGetCategoryZinesThread =  new GetCategoryZinesThread();
						Thread myThread = new Thread(mGetCategoryZinesThread);
						myThread.start();
					
					moreinfo.setVisibility(View.VISIBLE);
					progresBarWait.startAnimation(rotation);
					}
					
					}
					break;
				}
				
			}

					});
		
		
	}
	
	/**
	 * 初始化actionBar，点击>可以返回上一界面
	 */
	private void initActionBar() {
		actionbar = getActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		RelativeLayout customView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.actionbar_magazine_nore_view,
						null);
		customView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The custom view is sized in design units below, and its pixel sizes come from
		// setLayoutParams.
		actionbar.setCustomView(customView);
		actionBarIcon = (ImageView) customView
				.findViewById(R.id.actionbar_magazine_more_icon);
		actionBarTitle = (TextView) customView
				.findViewById(R.id.actionbar_magazine_more_title);
		actionBarDelectIcon = (ImageView) customView
				.findViewById(R.id.actionbar_magazine_delect_icon);
		actionBarTitle
				.setTextSize(MetricsUtil
						.getCurrentTextSize(getResources()
								.getDimensionPixelSize(
										R.dimen.activity_content_textview_contentname_textsize)));
		// Id 0 shows the category name, which depends on type having been read in getData.
		setBarTitleText(0);
		setLayoutParams(customView, 2000, 150);
		setLayoutParams(actionBarIcon, 138, 138);
		setLayoutParams(actionBarDelectIcon, 138, 138);
		//点击返回按钮时，返回上一界面
		actionBarIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ZineCategoryActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		actionBarTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ZineCategoryActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				
			}
		});


	}
	/**
	 * 在ActionBar中显示杂志的类型名称
	 */
	private void setBarTitleText(int id) {
		// Id 0 means nothing is selected: the title depends on whether type is "3", and the trash
		// icon is hidden. Any other id is formatted into magazines_selected as a count, and the
		// icon is shown.
		if (id == 0) {
			if ("3".equals(type.trim())) {
				actionBarTitle
						.setText(R.string.magazine_library_yohogirl_name);
			} else {
				actionBarTitle.setText(R.string.magazine_library_special_name);
			}
			setDelectIconIsShow(false);
		} else {
			String data = this.getResources().getString(
					R.string.magazines_selected);
			data = String.format(data, id);
			actionBarTitle.setText(data);
			setDelectIconIsShow(true);
		}
	}
	/**
	 * 控制垃圾桶图标是否显示
	 */
	private void setDelectIconIsShow(Boolean isShow) {
		if (isShow) {
			actionBarDelectIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so the title does not shift.
			actionBarDelectIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 适配屏幕
	 */
	private void setLayoutParams(View view, int width, int height) {
		// The view must already have layout params. Each side is scaled by MetricsUtil, then
		// multiplied by CURRENT_DENSITY / 160. For example, if getCurrentWidthSize(138) returned
		// 69 at density 320, the width becomes 69 * 320 / 160 = 138 pixels.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) ((MetricsUtil.getCurrentWidthSize(width)) * MetricsUtil.CURRENT_DENSITY/160.0);
		layoutParams.height = (int) ((MetricsUtil.getCurrentHeightSize(height))* MetricsUtil.CURRENT_DENSITY/160.0) ;
		view.setLayoutParams(layoutParams);
	}
	
	
	
	/**
	 * This is created on the main thread, so the worker's messages update views there. Message 0
	 * brings the worker's page in obj, added here, and hides the end marker; the list is shown
	 * once it holds magazines, or when the first page comes back empty.
	 */
	private Handler myHandler = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				magazines.addAll((List<Magazine>) msg.obj);
			}
			// Message 1 is only sent while the list is non-empty, so this block still runs for it
			// and stops the footer spinner.
			if(magazines != null && (magazines.size() > 0 || msg.what == 0)){
				mAdapter.setDataSource(magazines);
				moreinfo.setVisibility(View.INVISIBLE);
				progresBarWait.clearAnimation();
				loadView.setVisibility(View.GONE);
			    vShelf_list.setVisibility(View.VISIBLE);
			}

			// Only a delivered page hides the spacer; message 1 changes nothing further.
			if(msg != null && msg.what == 0){
				llMoreInfoNull.setVisibility(View.GONE);
			}else if(msg != null){
				switch (msg.what) {
				case 1:
					break;

				default:
					break;
				}

			}
		}
	};
	
	
	private void getData() {
		// Type comes from the "magazineType" entry of the "bundle" extra. A null type skips the
		// database load and leaves the list empty.
		type=getIntent().getBundleExtra("bundle").getString("magazineType");
		if(type != null){
			// The current time in seconds is the cursor for reading up to 21 magazines from the
			// database.
			String time = new StringBuilder().append(System.currentTimeMillis()/1000).toString();
			perReqMags = mManager.getOneCategoryMagFromDB(type,time,21);
			magazines.addAll(perReqMags);
		    mAdapter.setDataSource(magazines);
		}
	}	
	
	
	  
	/**
	 * Every event carries a DownLoadInfo in obj; messages without one are ignored entirely. Each
	 * case updates the registered view if present, persists the change through the DAO, and
	 * mirrors it onto the first magazine in the list with the same id.
	 */
	private Handler mHandler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			DownLoadInfo downLoadInfo = null;
			if (msg.obj != null) {
				downLoadInfo = (DownLoadInfo) msg.obj;
			}
			if (downLoadInfo != null) {
				ZineView zineView = viewMap.get(downLoadInfo.getMagazineId());

				switch (msg.what) {
					case 0:// 连接中
						if (zineView != null) {
							zineView.startConneting();
						}

						// A new Magazine carrying only the id and status serves as the update
						// record for the DAO.
						Magazine magazine_INIT = new Magazine();
						magazine_INIT.setId(downLoadInfo.getMagazineId());
						magazine_INIT.setDownLoadStatus(Magazine.DownloadStatus.CONNECTING);
						DAOFactory.getIMagazineDAOInstance(mContext)
								.updateDownloadStatus(magazine_INIT);

						for (Magazine mag : magazines) {
							if (!magazine_INIT.getId().equals(mag.getId())) {
								continue;
							}
							mag.setDownLoadStatus(Magazine.DownloadStatus.CONNECTING);
							break;
						}
						break;
					case 1:// 更新进度
						if (zineView != null) {
							int progress = downLoadInfo.getmProgress();
							zineView.updateBarValue(progress);
						}

						Magazine magazine_Update = new Magazine();
						magazine_Update.setId(downLoadInfo.getMagazineId());
						long l_download = downLoadInfo.getTotalBytes();
						for (Magazine mag : magazines) {
							// Writes the total only when it differs from the stored one, so
							// repeated progress messages do not each cause a database write.
							if (magazine_Update.getId().equals(mag.getId()) && l_download != mag.getTotalBytes()) {
								magazine_Update.setTotalBytes(l_download);
								mag.setTotalBytes(l_download);
								DAOFactory.getIMagazineDAOInstance(mContext)
										.updateTotalBytes(magazine_Update);
								break;
							}
						}
						break;

					case 4:// 下载完成
						if (zineView != null) {
							// An H5 magazine counts as complete on download: the view is marked
							// unpacked, FINISHED is persisted and the manager is told to pause it.
							// This branch runs only when a view is registered.
							if (downLoadInfo.isH5()) {
								zineView.finishUnCompress();
								updateH5DownLoadedStatus(downLoadInfo);
								Magazine analysisH5 = new Magazine();
								analysisH5.setId(downLoadInfo.getMagazineId());
								mManager.pausedDownLoad(analysisH5, true);

							} else {
								zineView.finishDownload();
							}
						}
						Magazine magazine_Down = new Magazine();
						magazine_Down.setId(downLoadInfo.getMagazineId());
						magazine_Down.setTotalBytes(downLoadInfo.getTotalBytes());
						magazine_Down.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
						DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(
								magazine_Down);

						for (Magazine mag : magazines) {
							if (!magazine_Down.getId().equals(mag.getId())) {
								continue;
							}
							mag.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
							// A stored total of zero or less, such as the -1 set after a failed
							// install, is replaced by the download's total.
							if (mag.getTotalBytes() <= 0) {
								mag.setTotalBytes(downLoadInfo.getTotalBytes());
								DAOFactory.getIMagazineDAOInstance(mContext).updateTotalBytes(
										mag);
							}
							break;
						}

						break;
			case 9:// H5小节下载完成
				// Marks the section as downloaded ("1") with its byte count, then mirrors this
				// onto the matching in-memory section.
				DAOFactory.getIMagazineDAOInstance(mContext)
				  .updateMagazineSectionDownStates(downLoadInfo.getMagazineId(),downLoadInfo.getSectionId(), "1", downLoadInfo.getH5DownLoadByte());
					for (Magazine mag : magazines) {
						if(!downLoadInfo.getMagazineId().equals(mag.getId())){
							continue;
						}
						List<MagazineSession> lsSessions = mag.getLsMagSession();
						for (MagazineSession magazineSession: lsSessions) {
							// Section ids are compared as strings because DownLoadInfo carries the
							// section id as a String.
							if(String.valueOf(magazineSession.getSectionId()).equals(downLoadInfo.getSectionId())){
								magazineSession.setDownLoadState(1);
								magazineSession.setDownLoadBytes(downLoadInfo.getH5DownLoadByte());
								break;
							}
						}
						break;
					}
					break;
			case 10:// H5小节暂停
				DAOFactory.getIMagazineDAOInstance(mContext)
				  .updateMagazineSectionDownStates(downLoadInfo.getMagazineId(),downLoadInfo.getSectionId(), "0", downLoadInfo.getH5DownLoadByte());
				
				for (Magazine mag : magazines) {
					if(downLoadInfo.getMagazineId().equals(mag.getId())){
						List<MagazineSession> lsSessions = mag.getLsMagSession();
						for (MagazineSession magazineSession: lsSessions) {
							if(String.valueOf(magazineSession.getSectionId()).equals(downLoadInfo.getSectionId())){
								magazineSession.setDownLoadState(0);
								magazineSession.setDownLoadBytes(downLoadInfo.getH5DownLoadByte());
								break;
							}
						}
						break;
					}
				}
				// Re-reads the sections from the database, now including the section just paused,
				// so the progress reflects stored state.
				List<MagazineSession> lsMagazineSection =  DAOFactory.getIMagazineDAOInstance(mContext).findMagazineSectionsByMagId(downLoadInfo.getMagazineId());
				long h5DownLoadBytes = caculateH5DownBytes(lsMagazineSection);//计算已经下载了的H5字节数
				// For example, 3,000,000 of 12,000,000 bytes gives 25.
				int h5DownLoadProgress = getH5Progress(h5DownLoadBytes,downLoadInfo.getTotalBytes());//计算H5下载完成的百分比
				if (zineView != null) {
					zineView.setProgress(h5DownLoadProgress);
					zineView.pauseDownload();
				}
				break;
			case 5:// 解压完成
						if (zineView != null) {
							zineView.finishUnCompress();
						}
						Magazine magazine_com = new Magazine();
						String magazineId = downLoadInfo.getMagazineId();
						magazine_com.setId(magazineId);
						magazine_com.setIsUncompress(1);
						// Drops this magazine's entry from DownloadManager's thread map once
						// unpacking is done.
						if (DownloadManager.checkThreadExist(magazineId)) {
							DownloadManager.threadMap.remove(magazineId);
						}
						DAOFactory.getIMagazineDAOInstance(mContext)
								.updateCompressStatus(magazine_com);

						for (Magazine mag : magazines) {
							if (!magazine_com.getId().equals(mag.getId())) {
								continue;
							}
							mag.setIsUncompress(1);
							break;
						}

						break;

					case 7:// 安装失败

						// The cleanup runs whether or not a view for the magazine is registered.
						if (zineView != null) {
							zineView.initStatus();
						}
						// 如果解压失败，删除zip包。
						Magazine magazine_Insatll = new Magazine();
						magazine_Insatll.setId(downLoadInfo.getMagazineId());

						FileUtil.t(ZineCategoryActivity.this, R.string.zine_install_fail);

						// The package path is ConfigManager.SOURCE + id + ZINE_SUFFIX. The file is
						// removed here, and DeleteFilesThread cleans up for the same id on another
						// thread.
						String deletePath = new StringBuilder(
								String.valueOf(ConfigManager.SOURCE)).append(
								magazine_Insatll.getId()).append(
								ConfigManager.ZINE_SUFFIX).toString();
						if (cn.yohoutils.FileUtil.isFileExist(deletePath)) {
							cn.yohoutils.FileUtil.deleteFile(deletePath);
						}
						DeleteFilesThread deleteTask = new DeleteFilesThread(
								magazine_Insatll.getId());
						new Thread(deleteTask).start();
						// The stored record is reset to INIT, total -1, not unpacked and deleted =
						// 1 through updateOperation, while only the in-memory status is reset.
						magazine_Insatll.setDownLoadStatus(Magazine.DownloadStatus.INIT);
						magazine_Insatll.setTotalBytes(-1);
						magazine_Insatll.setIsUncompress(0);
						magazine_Insatll.setIsDeleted(1);
						if (DownloadManager.checkThreadExist(magazine_Insatll.getId())) {
							DownloadManager.threadMap.remove(magazine_Insatll.getId());
						}

						DAOFactory.getIMagazineDAOInstance(mContext).updateOperation(
								magazine_Insatll);
						for (Magazine mag : magazines) {
							if (!magazine_Insatll.getId().equals(mag.getId())) {
								continue;
							}
							mag.setDownLoadStatus(Magazine.DownloadStatus.INIT);
							break;
						}

						break;
					case 8:
						// Only forwards a pause request to the manager; views, database and list
						// are left for the later pause event.
						Magazine pausedMagazine = new Magazine();
						pausedMagazine.setId(downLoadInfo.getMagazineId());
						mManager.pausedDownLoad(pausedMagazine, true);
						break;
					// Codes 3 and 6 are handled identically.
					case 3:// 暂停下载
					case 6:
						if (zineView != null) {
							zineView.pauseDownload();
						}
						Magazine magazine_paused = new Magazine();
						magazine_paused.setId(downLoadInfo.getMagazineId());
						magazine_paused.setDownLoadStatus(Magazine.DownloadStatus.PAUSED);
						DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(
								magazine_paused);

						for (Magazine mag : magazines) {
							if (!magazine_paused.getId().equals(mag.getId())) {
								continue;
							}
							mag.setDownLoadStatus(Magazine.DownloadStatus.PAUSED);
							break;
						}
						break;
					case 2:// 开始下载
						if (zineView != null) {
							zineView.startDownload();
							int progress = downLoadInfo.getmProgress();
							// On resume, earlier progress is shown only if it is above zero.
							if (progress > 0) {
								zineView.updateBarValue(progress);
							}
						}
						Magazine h5Start = new Magazine();
						h5Start.setId(downLoadInfo.getMagazineId());
						h5Start.setDownLoadStatus(Magazine.DownloadStatus.DOWNLOADING);
						DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(
								h5Start);

						for (Magazine mag : magazines) {
							if (!h5Start.getId().equals(mag.getId())) {
								continue;
							}
							mag.setDownLoadStatus(Magazine.DownloadStatus.DOWNLOADING);
							break;
						}
						break;

					default:
						break;

				}
				super.handleMessage(msg);
			}

		}
	};
	
	
	/**
	 * Runs on its own thread and asks the manager for the next page older than lastTime.
	 */
	private class GetCategoryZinesThread implements Runnable{

		@Override
		public void run() {
			// Toasts must be shown on the main thread. Even offline, the request below still runs
			// with the previous lastTime.
			if(!NetworkUtils.isNetworkAvalible(ZineCategoryActivity.this)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ZineCategoryActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				if(magazines != null && magazines.size() > 0){
					// An empty list starts from the current time in seconds.
					lastTime = magazines.get(magazines.size()-1).getReleaseDate();
				}else{
					lastTime = new StringBuilder().append(System.currentTimeMillis()/1000).toString();
				}
			}
			int num = magazines.size()%DEFAULT_NUM;
			perReqMags = mManager.getFirstThreeMags((num == 0) ? DEFAULT_NUM : DEFAULT_NUM_CUT, type, lastTime,"0",ZineCategoryActivity.this);
			// The first page is always handed on as message 0, even when it is empty, for the main
			// thread to append. On later pages an empty result sends message 1 instead.
			if((perReqMags != null && perReqMags.size() != 0) || magazines.size() == 0){
				myHandler.obtainMessage(0, perReqMags).sendToTarget();
			}else{
				myHandler.sendEmptyMessage(1);
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Analytics sessions follow the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with the same slide animation as the title bar buttons.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ZineCategoryActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 更新杂志库中本地已下载的杂志
	 * 
	 * @param downLoadInfo
	 */
	private void updateH5DownLoadedStatus(DownLoadInfo downLoadInfo) {
		// Persists FINISHED with the download's total, and on the list entry copies the total only
		// when the stored one is zero or less.
		Magazine magazine = new Magazine();
		magazine.setId(downLoadInfo.getMagazineId());
		magazine.setTotalBytes(downLoadInfo.getTotalBytes());
		magazine.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
		DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(magazine);
		for (Magazine mag : magazines) {
			if (!magazine.getId().equals(mag.getId())) {
				continue;
			}
			mag.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
			if (mag.getTotalBytes() <= 0) {
				mag.setTotalBytes(downLoadInfo.getTotalBytes());
				DAOFactory.getIMagazineDAOInstance(mContext).updateTotalBytes(mag);
			}
			break;
		}

	}
	
	private int getH5Progress(long h5DownLoadByte,long totalBytes){
		// In doubles, a zero total gives infinity, which the cast turns into Integer.MAX_VALUE,
		// and zero over zero gives NaN, which becomes 0.
		return (int)(((double)h5DownLoadByte*100)/(double)totalBytes);
	}
	/**
	 * 计算前六个小节中已下载的字节数，遇到未下载完成的小节时停止累加
	 * @param lsMagazineSection
	 * @return
	 */
	private long caculateH5DownBytes(List<MagazineSession> lsMagazineSection){
		// Both branches count at most the first six sections: a finished section adds its full
		// size, and the first unfinished one adds its partial bytes and ends the sum. For example,
		// sizes 100 and 200 finished followed by a section with 50 of its bytes downloaded give
		// 350.
		long downloadBytes = 0;

	    if(lsMagazineSection.size() <= 6){//小节数量不超过六个时，遍历全部小节
	    	for(MagazineSession magazineSession: lsMagazineSection){
	    		if(magazineSession.getDownLoadState() == 0){
	    			downloadBytes = downloadBytes + magazineSession.getDownLoadBytes();
	    			break;
	    		}else{
	    			downloadBytes = downloadBytes + magazineSession.getSectionBytes();
	    		}
	    	}
	    }else{
	    	for (int i = 0; i < lsMagazineSection.size(); i++) {
				// With eight finished sections, only the first six are summed.
				if(i >= 6){
					break;
				}
				if(lsMagazineSection.get(i).getDownLoadState() == 0){
					downloadBytes = downloadBytes + lsMagazineSection.get(i).getDownLoadBytes();
					break;
				}else {
					downloadBytes = downloadBytes + lsMagazineSection.get(i).getSectionBytes();
				}
			}
	    } 
		return downloadBytes;
	}
	
	
}
