/*
 * Shows the user's locally stored magazines in a list and keeps each entry in step with its
 * download. A Handler gets download events from the shared MagazineManager and the shelf adapter.
 * For each event it finds the matching ZineView in viewMap by magazine id, saves the new state
 * through the DAO and copies it into the cached mMineMagazines list. In delete mode, the adapter's
 * long-click callback records the selected magazines and views, which onDeleteZineM later hands
 * back to the adapter. List scrolling is forwarded to navigationListener and mScrollListener,
 * which the host must set before the user scrolls.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.controller.DeleteFilesThread;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownLoadInfo;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.Magazine.DownloadStatus;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.ui.OnMagazineMineListener;
import cn.prirator.yohogirl.ui.SlideMenuActivity.ChangeNavigationListener;
import cn.prirator.yohogirl.ui.magazine.ShelfFrameActivity.ScrollListener;
import cn.prirator.yohogirl.ui.magazine.ZineShelfAdapter.ILongClickCallback;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.widget.MagazineListView;
import cn.prirator.yohogirl.widget.MySlidingMenu;
import cn.prirator.yohogirl.widget.ScrollDirectionListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZineMineFragment extends Fragment implements OnMagazineMineListener{

	private  Context mContext;
	
	/** My ZineShelf适配器*/
	private ZineShelfAdapter mAdapter;
	
	/** MineZineShelf ListView*/
	private MagazineListView vListMine;

	/** 本地杂志数据*/
	private List<Magazine> mMineMagazines;
	
	/** 杂志管理器*/
	private MagazineManager mManager;

	/** 远程View*/
	private View mRemoteView;
	
	private TextView tvNull;
	
	private View topNullView;
	
	/**
	 * Maps magazine id to its shelf view and is passed to the adapter in onCreate. The handler
	 * looks views up here, and a missing entry skips only the view update, not the database and
	 * cache updates.
	 */
	private HashMap<String, ZineView> viewMap;


	private MySlidingMenu mMenu;
	
	/**
	 * Selection from the last long-click callback, or null when nothing is selected. It is reused
	 * when the list reloads in delete state and when a delete is confirmed.
	 */
	private ArrayList<Magazine> deleteMagazine;
	
	private ArrayList<ZineView> zineViews;
	
	private OnMagazineMineListener mListener;
	
	/**
	 * Picks a branch by msg.what. A message whose obj is null is ignored entirely, including the
	 * call to super.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			DownLoadInfo downInfo = null;
			if(msg.obj != null) {
				downInfo = (DownLoadInfo) msg.obj;
			}

			if(downInfo != null) {
				ZineView zineView = viewMap.get(downInfo.getMagazineId());
				switch(msg.what) {
				// Progress event. The cached total size is also saved when the reported total
				// differs from it. For example, a cached -1 and a reported 5000000 updates both
				// the list entry and the database, and the search stops at the first matching id.
				case 1:
					if(zineView != null) {
						int progress = (int) downInfo.getmProgress();
					    zineView.updateBarValue(progress);
					}
					Magazine mTotalM = new Magazine();
					mTotalM.setId(downInfo.getMagazineId());
					long bytes = downInfo.getTotalBytes();
					for(Magazine m : mMineMagazines) {
						if(mTotalM.getId().equals(m.getId()) && bytes != m.getTotalBytes()) {
							mTotalM.setTotalBytes(bytes);
							m.setTotalBytes(bytes);
							DAOFactory.getIMagazineDAOInstance(mContext).updateTotalBytes(mTotalM);
							break;
						}
					}
					break;
					
				// Install failure. A toast is shown and the archive is deleted. The status is then
				// reset to INIT with size -1, not unpacked and marked deleted, but in the cached
				// list only the status is reset.
				case 7:
					Magazine mM = null;
					// Only the view's reset depends on the view being present. The stored status and
					// files are reset either way.
					if(zineView != null) {
						zineView.initStatus();
					}
					mM = new Magazine();
					mM.setId(downInfo.getMagazineId());
					FileUtil.t(getActivity(),R.string.zine_install_fail);
					if (cn.yohoutils.FileUtil.isFileExist(ConfigManager.SOURCE + mM.getId()+ConfigManager.ZINE_SUFFIX)) {
						// 删除存在的杂志文件
						cn.yohoutils.FileUtil.deleteFile(ConfigManager.SOURCE
								+ mM.getId()+ConfigManager.ZINE_SUFFIX);
					}
					// The extracted files are removed on a separate thread, so the database reset
					// below does not wait for the deletion.
					DeleteFilesThread deleteTask = new DeleteFilesThread(mM.getId());
					new Thread(deleteTask).start();
					mM.setDownLoadStatus(DownloadStatus.INIT);
					mM.setTotalBytes(-1);
					mM.setIsUncompress(0);
					mM.setIsDeleted(1);
					if(DownloadManager.checkThreadExist(mM.getId())){
						DownloadManager.threadMap.remove(mM.getId());
					}
					DAOFactory.getIMagazineDAOInstance(mContext).updateOperation(mM);
					
					for(Magazine m : mMineMagazines) {
						if(mM.getId().equals(m.getId())) {
							m.setDownLoadStatus(DownloadStatus.INIT);
							break;
						}
					}							
					break;					
				// Connecting event. The CONNECTING status is saved to the database and mirrored in
				// the cache.
				case 0:
					if(zineView != null) {
						zineView.startConneting();
					}
					Magazine mM1 = new Magazine();
					mM1.setId(downInfo.getMagazineId());
					mM1.setDownLoadStatus(DownloadStatus.CONNECTING);
					DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(mM1);				

					for(Magazine m : mMineMagazines) {
						if(mM1.getId().equals(m.getId())) {
							m.setDownLoadStatus(DownloadStatus.CONNECTING);
							break;
						}
					}					
					break;
					
				// Downloading event. A reported progress of 0 leaves the bar as startDownload set
				// it.
				case 2:
					if(zineView != null) {
						zineView.startDownload();
						int progress = (int) downInfo.getmProgress();
						if (progress>0) {
							zineView.updateBarValue(progress);
						}
					}
					Magazine mM2= new Magazine();
					mM2.setId(downInfo.getMagazineId());
					mM2.setDownLoadStatus(DownloadStatus.DOWNLOADING);
					DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(mM2);				

					for(Magazine m : mMineMagazines) {
						if(mM2.getId().equals(m.getId())) {
							m.setDownLoadStatus(DownloadStatus.DOWNLOADING);
							break;
						}
					}				
					
					break;
				   //*********H5代码**********//	
				case 9:
					DAOFactory.getIMagazineDAOInstance(mContext).updateMagazineSectionDownStates(downInfo.getMagazineId(),downInfo.getSectionId(),"1",downInfo.getH5DownLoadByte());
					for(Magazine m : mMineMagazines) {
						if(downInfo.getMagazineId().equals(m.getId())) {
							for(MagazineSession session : m.getLsMagSession()){
								if(String.valueOf(session.getSectionId()).equals(downInfo.getSectionId())){
									session.setDownLoadState(1);
									session.setDownLoadBytes(downInfo.getH5DownLoadByte());
									break;
								}
							}
							break;
						}
					}
					break;
				// One H5 section paused. Its state "0" and partial bytes are saved first, so the
				// sessions reloaded below already include them when the bar is recomputed.
				case 10:
					DAOFactory.getIMagazineDAOInstance(mContext).updateMagazineSectionDownStates(downInfo.getMagazineId(),downInfo.getSectionId(),"0",downInfo.getH5DownLoadByte());
					for(Magazine m : mMineMagazines) {
						if(downInfo.getMagazineId().equals(m.getId())) {
							for(MagazineSession session : m.getLsMagSession()){
								if(String.valueOf(session.getSectionId()).equals(downInfo.getSectionId())){
									session.setDownLoadState(0);
									session.setDownLoadBytes(downInfo.getH5DownLoadByte());
									break;
								}
							}
							break;
						}
					}
					if(zineView != null) {
						List<MagazineSession> lsSession = DAOFactory.getIMagazineDAOInstance(mContext).findMagazineSectionsByMagId(downInfo.getMagazineId());
						long fileSize  = caculateH5DownBytes(lsSession);
						int H5Progress = getH5Progress(fileSize,downInfo.getTotalBytes());
						zineView.setProgress(H5Progress);
						zineView.pauseDownload();
					}
					break;	
					//*********H5代码**********//					
				case 3:
				case 6:
					if(zineView != null) {
						zineView.pauseDownload();
					}
					Magazine mM4 = new Magazine();
					mM4.setId(downInfo.getMagazineId());
					mM4.setDownLoadStatus(DownloadStatus.PAUSED);
					DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(mM4);				

					for(Magazine m : mMineMagazines) {
						if(mM4.getId().equals(m.getId())) {
							m.setDownLoadStatus(DownloadStatus.PAUSED);
							break;
						}
					}				
					
					break;
				// Download finished. For H5 content the view shows the unpacked state, the
				// finished status is saved and the manager's pausedDownLoad is called. When the
				// view is absent, only the common FINISHED update below runs.
				case 4:
					if(zineView != null) {
						if(downInfo.isH5()){
							zineView.finishUnCompress();
							updateH5DownLoadedStatus(downInfo);
							Magazine mM3 = new Magazine();
							mM3.setId(downInfo.getMagazineId());
							mManager.pausedDownLoad(mM3,true);
						}else{
							zineView.finishDownload();
						}
					}

					Magazine mM5 = new Magazine();
					mM5.setId(downInfo.getMagazineId());
					mM5.setDownLoadStatus(DownloadStatus.FINISHED);
					mM5.setTotalBytes(downInfo.getTotalBytes());
					DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(mM5);
										

					for(Magazine m : mMineMagazines) {
						if(mM5.getId().equals(m.getId())) {
							m.setDownLoadStatus(DownloadStatus.FINISHED);
							// The cached size is filled in only when it is still unknown (0 or
							// less).
							if(m.getTotalBytes()<=0){
								m.setTotalBytes(downInfo.getTotalBytes());
								DAOFactory.getIMagazineDAOInstance(mContext).updateTotalBytes(m);
							}
							break;
						}
					}
					break;
				// Unpacking finished. The unpacked flag is saved and cached, and the id's entry in
				// the download thread map is removed.
				case 5:
					if(zineView != null) {
						zineView.finishUnCompress();
					}
					Magazine m = new Magazine();
					String id = downInfo.getMagazineId();

					m.setId(id);
					m.setIsUncompress(1);
					if (DownloadManager.checkThreadExist(id)) {
						DownloadManager.threadMap.remove(id);	
					}
					DAOFactory.getIMagazineDAOInstance(mContext).updateCompressStatus(m);
										

					for(Magazine mag : mMineMagazines) {
						if(m.getId().equals(mag.getId())) {
							mag.setIsUncompress(1);
							break;
						}
					}

					break;
				case 8:
					Magazine mM6 = new Magazine();
					mM6.setId(downInfo.getMagazineId());
                    mManager.pausedDownLoad(mM6,true);
					break;
					
				}
				super.handleMessage(msg);
			}
		}
	};
	private ScrollListener mScrollListener;
	
	/**
	 * The manager is a shared instance, so this fragment's context and handler are registered on
	 * it. The adapter starts with no data, and onResume fills it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		mManager = MagazineManager.getInstance();
		mManager.setContext(mContext);
		mManager.setHandler(mHandler);
		viewMap = new HashMap<String, ZineView>();
		mAdapter = new ZineShelfAdapter(getActivity(),null,viewMap,mManager);
		mAdapter.setILongclickCallback(new OnMyShelfItemClick());//设置item监听器
		mAdapter.setHandler(mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		// The root view is kept across onCreateView calls. A reused view must be detached from its
		// old parent, because Android throws IllegalStateException when a view that already has a
		// parent is added again.
		if(mRemoteView == null) {
			mRemoteView = inflater.inflate(R.layout.fragment_zine_mine, container,false);
           }else {
                 ViewGroup parent = (ViewGroup)mRemoteView.getParent();
				if(parent != null){
					parent.removeView(mRemoteView);
				}
		}
		
		vListMine = (MagazineListView) mRemoteView.findViewById(R.id.shelf_list);
		
		//***添加HeadView***/
		if(topNullView == null) {
			topNullView = inflater.inflate(R.layout.alipa_headview, null);
			vListMine.addHeaderView(topNullView);	
		}
		tvNull = (TextView) topNullView.findViewById(R.id.alipa_nullview);
		// Sizes the header text from two dimension resources, using setLayoutParams.
		setLayoutParams(tvNull,(int)getActivity().getResources().getDimension(R.dimen.zine_title_radio_width),(int)getActivity().getResources().getDimension(R.dimen.zine_title_radio_heigth));	
		
		return mRemoteView;
	}
	
	/**
	 * First visible position recorded at the last scroll change, used to tell the scroll
	 * direction.
	 */
	private int lastVisibleItemPosition ;
	
	private boolean scrollFlag = false;
	/**
	 * Registers the context and handler on the shared manager again, takes the adapter out of
	 * delete mode and reloads the shelf from the database.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mManager.setContext(mContext);
		mManager.setHandler(mHandler);
		
		mAdapter.setSwitcher(0);
		getMineMagzinesFromLocal();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses vListMine, so onCreateView must already have run. mScrollListener and
		// navigationListener must be set, or scrolling throws.
		vListMine.setScrollDirectionListener(new ScrollDirectionListener() {
			
			@Override
			public void onScrollUp() {
				mScrollListener.srollUp();
				//显示导航条
				navigationListener.scrollUp(vListMine);
			}
			
			@Override
			public void onScrollDown() {
				//隐藏导航条
				vListMine.setTag("isDown");
				navigationListener.scrollDown(vListMine);
			}

		});
		
		vListMine.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:{//停止滚动状态
					scrollFlag=false;
					break;	
				}
				case OnScrollListener.SCROLL_STATE_FLING:{//快速滑动的状态
					scrollFlag=true;
					
					break;	
			    }
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:{//触摸活动后的状态
					scrollFlag=true;
					break;	
			   }
				
				}
				
			}

			// Acts only while the user is touching or flinging. Going from first position 3 to 5
			// calls scrollUp and stores 5, and going back to 2 calls scrollDown.
			@Override
			public void onScroll(AbsListView v1, int firstVisibleItem, int visibleItemC, int totalItemC) {
				if (scrollFlag) {
					//当状态为上下滑动时 得到上一次不动时的item位置lastVisibleItemPosition 与当前位置firstVisibleItem比较
					      if(firstVisibleItem>lastVisibleItemPosition){
					    	  navigationListener.scrollUp(vListMine);
					      }
					      if(firstVisibleItem<lastVisibleItemPosition){
					    	  navigationListener.scrollDown(vListMine);
					      }
					      if(firstVisibleItem!=lastVisibleItemPosition){
					          lastVisibleItemPosition = firstVisibleItem;
					      }
					}
			}
		});
	}

	
	/** H5更新杂志状态*/
	private void updateH5DownLoadedStatus(DownLoadInfo downInfo) {

		// Also clears the need-update flag, both in the database and in the cached entry.
		Magazine m = new Magazine();
		m.setId(downInfo.getMagazineId());
		m.setTotalBytes(downInfo.getTotalBytes());
		m.setDownLoadStatus(DownloadStatus.FINISHED);
		DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(m);
		DAOFactory.getIMagazineDAOInstance(mContext).updateMagazineNeedUpdate(m, 0);
		for(Magazine mag : mMineMagazines) {
			if(m.getId().equals(mag.getId())) {
				mag.setDownLoadStatus(DownloadStatus.FINISHED);
				mag.setIsNeedUpdate(0);
				if(mag.getTotalBytes()<=0){
					mag.setTotalBytes(downInfo.getTotalBytes());
					DAOFactory.getIMagazineDAOInstance(mContext).updateTotalBytes(mag);
				}
				break;
			}
		}
		
	}
	

	/** 
	 * H5暂停下载 进度条的计算
	 * @param h5DownByte  H5已下载字节数
	 * @param totalBytes  杂志总字节数
	 * **/
	private int getH5Progress(long h5DownByte, long totalBytes) {
	    // Percentage downloaded, for example 2500000 of 10000000 gives 25. A totalBytes of 0 gives
	    // infinity, or NaN when both are 0, which the int cast turns into Integer.MAX_VALUE or 0.
	    return (int)((h5DownByte*100.0)/totalBytes);	
	}

	/**
	 * 计算h5已经下载的字节数
	 * */
	private long caculateH5DownBytes(List<MagazineSession> lsSession) {
		// Looks at no more than the first six sections, in order. Completed sections count in
		// full, and the first incomplete one adds its partial bytes and ends the sum. For example,
		// done sections of 100 and 200 followed by one with 50 partial bytes give 350.
		long fileSize = 0;
		if(lsSession.size()<=6){
			for(MagazineSession session:lsSession){
				if(session.getDownLoadState()==0){
					fileSize+=session.getDownLoadBytes();
					break;
				}else{
					fileSize+=session.getSectionBytes();
				}
			}
		}else{
			for(int i=0;i<lsSession.size();i++){
				if(i>=6){
					break;
				}
	           if(lsSession.get(i).getDownLoadState()==0){
					fileSize+=lsSession.get(i).getDownLoadBytes();
					break;
				}else{
					fileSize+=lsSession.get(i).getSectionBytes();
				}
			}
		}
           return fileSize;
     }
	
    /*** 描述：设置是否需要删除*/
	public void setNeedDeleted(boolean isDeleteState) {
		// Switcher 1 puts the adapter in delete mode and 0 returns it to normal. Every cached
		// magazine gets the same flag before the list is redrawn.
		if(isDeleteState){
			mAdapter.setSwitcher(1);//处于删除状态
          }else{
        	  
        	  mAdapter.setSwitcher(0);

          }
		if(mMineMagazines != null && mMineMagazines.size() != 0) {
			for(Magazine m:mMineMagazines) {
				m.setNeedDeleted(isDeleteState);
			}
		}
		//更新适配器
		mAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * 设置Layout匹配
	 * @param view
	 * @param singleWidth
	 * @param singleHeight
	 */
	private void setLayoutParams(View view,int singleWidth,int singleHeight){
		// Converts the scaled sizes from dp to pixels with density/160, so the view must already
		// have layout params.
		LayoutParams params = view.getLayoutParams();
		params.width = (int)(MetricsUtil.getCurrentWidthSize(singleWidth) * MetricsUtil.CURRENT_DENSITY / 160.0);
		params.height = (int)(MetricsUtil.getCurrentHeightSize(singleHeight) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(params);
	}

	/** 从数据库获取本地数据*/
	private void getMineMagzinesFromLocal() {
		// In delete state the previous selection is handed to the adapter before the new data, so
		// it survives the reload.
		mMineMagazines = mManager.getMineMagazinesFromDB();
		if (mAdapter.getIsDeleteState()) {
			mAdapter.setMagazinesDelete(deleteMagazine);
		}	

		mAdapter.setDataSource(mMineMagazines);
		vListMine.setAdapter(mAdapter);
	}
	
	public ZineShelfAdapter getShelfAdapter() {
		return mAdapter;
	}
	
	/** Mine ZineShelf Item点击事件*/
    class OnMyShelfItemClick implements ILongClickCallback{
	//Item回调接口获取杂志集合
	@SuppressWarnings("unchecked")
	@Override
	public void onSelectedMagazine(List<Magazine> magazines,List<ZineView> views) {
		// The casts assume the adapter passes ArrayLists. A null list means nothing is selected:
		// -1 is reported, the header text is shown and the broadcast carries false.
		deleteMagazine = (ArrayList<Magazine>) magazines;
		zineViews = (ArrayList<ZineView>) views;
		if(deleteMagazine!=null){
			mListener.onActivityToFrag(deleteMagazine.size());
			tvNull.setVisibility(View.GONE);
			sendMyBroadCast(true);
		}else{
			mListener.onActivityToFrag(-1);
			tvNull.setVisibility(View.VISIBLE);
			sendMyBroadCast(false);
		}
	     }
    }
    
    private void sendMyBroadCast(boolean isHiddlen){
		 // Tells receivers of this action whether to hide, using the isHiddlen extra.
		 Intent intent = new Intent();
		 intent.setAction("cn.yohoboy.broadcast");
		 intent.putExtra("isHiddlen", isHiddlen);
		 getActivity().sendBroadcast(intent);	
    }
    
	

	@Override
	public void onAttach(Activity activity) {
		// The host activity is expected to implement OnMagazineMineListener and receives this
		// fragment through oninit. If the cast fails, the exception is swallowed and mListener
		// stays null, so a later selection callback would throw.
		try {
			mListener= (OnMagazineMineListener) activity;
			mListener.oninit(this);
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

	@Override
	public void onActivityToFrag(int magazineSize) {
		
	}

	@Override
	public void onDeleteZineM() {
		// Deletes whatever the last selection callback recorded and passes true as the third
		// argument.
		mAdapter.DeleteSelectedMagazines(deleteMagazine,zineViews,true);
		
	}

	@Override
	public void oninit(OnMagazineMineListener listener) {
	
	}

	@Override
	public void onMineKeyDown(int keyCode) {
		// The key code is not used. The key only leaves delete mode when the adapter is in it.
		if(mAdapter.getIsDeleteState()){
			mAdapter.outToDeleteState();
		}
		
	}
	
	/**
	 * Receives scroll up and down signals to show or hide the navigation bar. It must be set
	 * before the list scrolls.
	 */
	private ChangeNavigationListener navigationListener;
	public void setNavigationListener(ChangeNavigationListener navigationListener){
		this.navigationListener = navigationListener;
	}
	
	public void setMenu(MySlidingMenu menu) {
		mMenu = menu;
	}

	
	
	public void setScrollListener(ScrollListener listener){
		this.mScrollListener=listener;
	}
	
	

}
