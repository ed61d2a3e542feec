/*
 * Loads two magazine lists one after the other on background threads, merges them into the shelf
 * list's adapter, and then mirrors download events for each magazine into its row view, the
 * database and the in-memory list. onCreate builds the adapter and gives mHandler to both the
 * adapter and the shared MagazineManager, so download events arrive on that handler.
 * onActivityCreated starts the first fetch; myHandler message 1 starts the second fetch, and
 * message 2 merges both lists and runs the auto-download check. The merged list, the id-to-view
 * map shared with the adapter, and DownLoadMagazineId are shared by these steps. Because the
 * instance is retained, one root view is inflated once and reattached on later view creations.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.DeleteFilesThread;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownLoadInfo;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.utils.PublicFunction;
import cn.prirator.yohogirl.widget.MySlidingMenu;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.frakbot.imageviewex.ImageViewEx;

public class ZineRecAndLibFragment extends BaseFragment {

	/**
	 * Milliseconds, as used by Handler.postDelayed, before a scheduled automatic download starts.
	 */
	private final int DELAYED_TIME = 1000;
	/**
	 * Number of magazines asked for in each fetch, and also the most sections caculateH5DownBytes
	 * adds up.
	 */
	private final int ZINENUM = 6;
	private Context mContext;
	private EzineAdapter mShelfAdapter;
	private MagazineManager mManager;
	/**
	 * Stays null until myHandler's message 2 has merged both fetched lists; the handler cases
	 * update entries in it by magazine id.
	 */
	private List<Magazine> magazines;
	/**
	 * Passed to the adapter in onCreate; mHandler looks views up here by magazine id, and a
	 * missing id means only the database and the list are updated.
	 */
	private HashMap<String, ZineView> viewMap; // 存放杂质的界面视图信息,使用杂质的id为key

	private boolean scrollFlag = false;// 标记是否滑动
	private ListView vZineShelfList;
	private TextView tvNull;

	private View topNullView;
	private ImageViewEx loadView;
	/**
	 * Set only once a fetch thread has started; since the instance is retained, it stops a second
	 * fetch and a second loading screen when the view is rebuilt.
	 */
	private boolean isTaskStarted;
	private SlideMenuActivity.ChangeNavigationListener navigationListener;
	private ShelfFrameActivity.ScrollListener scrolllistener;
	/**
	 * First visible row from the last scroll callback that changed it; onScroll compares against
	 * it to find the scroll direction.
	 */
	private int lastVisibleItemPosition;
	private MySlidingMenu mMenu;
	/**
	 * Root view kept across onCreateView calls, which works because the fragment instance is
	 * retained.
	 */
	private View mRemoteView;
	/**
	 * Magazine to open or download automatically; it is cleared in onPause, after the delayed
	 * download runs, and after an open that came from a notification.
	 */
	private String DownLoadMagazineId = "";
	private List<Magazine> fashionMagazines;
	private List<Magazine> specialMagazines;
	private DownFashionMagsThread mDownFashionMagsThread;
	private DownSpecialMagsThread mDownSpecialMagsThread;

	public String getDownLoadMagazineId() {
		return DownLoadMagazineId;
	}

	public void setDownLoadMagazineId(String downLoadMagazineId) {
		DownLoadMagazineId = downLoadMagazineId;
	}

	/**
	 * The id is stored under "automaticZineId", the key onCreate reads back.
	 */
	public static Fragment newInstance(String id) {
		Fragment fragment = new ZineRecAndLibFragment();
		Bundle args = new Bundle();
		args.putString("automaticZineId", id);
		fragment.setArguments(args);
		return fragment;
	}

	// 获取自动下载的杂质ID，并下载
	private void isDownLoadMagazine() {
		// Does nothing unless the network type is "WiFi", an id is set and the merged list exists;
		// an absent key in onCreate leaves the id null, which the null test catches.
		if (!"WiFi".equals(ConfigManager.NET_TYPE)
				|| "".equals(DownLoadMagazineId) || DownLoadMagazineId == null
				|| magazines == null)
			return;
		for (int i = 0; i < magazines.size(); i++) {
			if (!DownLoadMagazineId.equals(magazines.get(i).getId()))
				continue;
			// With no settings, or with the auto-download flag at 1, the download is scheduled and
			// the open branch is skipped; if neither holds and the files are not complete, nothing
			// happens.
			if (ConfigManager.getSettingInfo() == null
					|| ConfigManager.getSettingInfo().getAutoDownload() == 1) {
				setDeleyTime(magazines.get(i));
				continue;
			}
			if (isDownloaded(magazines.get(i))) {
				String sourcePath = ConfigManager.SOURCE
						+ magazines.get(i).getId() + ConfigManager.ZINE_SUFFIX;
				Intent intent = new Intent(getActivity(),
						MagazineStartActivity.class);
				intent.putExtra("path", sourcePath);
				intent.putExtra("magazine", magazines.get(i));
				startActivity(intent);
				// The id is cleared only for an entry through a notification, so that open happens
				// once.
				if (YohoBoyApplcation.isNotificationIn) {
					YohoBoyApplcation.isNotificationIn = false;
					DownLoadMagazineId = "";
				}
			}
		}
	}

	/**
	 * The Handler uses the looper of the calling thread; after 1000 ms it asks the adapter to
	 * download the magazine and then clears the pending id.
	 */
	private void setDeleyTime(final Magazine magazine) {
		Handler mHandler = new Handler();
		Runnable intentRunnable = new Runnable() {

			@Override
			public void run() {
				mShelfAdapter.DownLoadMagaine(magazine);
				DownLoadMagazineId = "";
			}
		};
		mHandler.postDelayed(intentRunnable, DELAYED_TIME);
	}

	/**
	 * True only if all hold: the unpack flag is 1, the archive SOURCE+id+ZINE_SUFFIX exists, its
	 * size equals the stored total, and the folder ZINE+id exists. For example, an archive of
	 * 4,999,000 bytes against a stored total of 5,000,000 gives false.
	 */
	private boolean isDownloaded(Magazine magazine) {
		if (magazine.getIsUncompress() == 1) {
			String sourcePath = ConfigManager.SOURCE + magazine.getId()
					+ ConfigManager.ZINE_SUFFIX;
			if (cn.yohoutils.FileUtil.isFileExist(sourcePath)) {
				File zipFile = new File(sourcePath);
				long downloadedSize = cn.yohoutils.FileUtil.getFileSize(zipFile);
				if (downloadedSize == magazine.getTotalBytes()) {
					String path = ConfigManager.ZINE + magazine.getId();
					File file = new File(path);
					if (file.exists()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps fields such as mRemoteView, isTaskStarted and magazines through configuration
		// changes, which onCreateView and onActivityCreated rely on.
		setRetainInstance(true);
		mContext = getActivity();
		mManager = MagazineManager.getInstance();
		mManager.checkSDCardFolder();
		viewMap = new HashMap<String, ZineView>();
		// Any exception, such as missing arguments, leaves the "" default in place.
		try {
			DownLoadMagazineId = getArguments().getString("automaticZineId");
		} catch (Exception e) {

		}
		// Created with no data; myHandler's message 2 supplies the list later.
		mShelfAdapter = new EzineAdapter(getActivity(), null, viewMap,
				mManager, DownLoadMagazineId);
		mManager.setContext(mContext);
		// The adapter and the manager both post their download events to mHandler.
		mShelfAdapter.setHandler(mHandler);
		mManager.setHandler(mHandler);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		// A view can have only one parent, so the retained root is removed from its old container
		// before it is returned again.
		if (mRemoteView == null) {
			// 第一次才创立
			mRemoteView = inflater.inflate(R.layout.fragment_zine_rec_and_lib,
					container, false);
		} else {
			ViewGroup p = (ViewGroup) mRemoteView.getParent();
			if (p != null) {
				p.removeView(mRemoteView);
			}
		}
		loadView = (ImageViewEx) mRemoteView
				.findViewById(R.id.zine_rec_lib_gif_Loading);
		loadView.setSource(FileUtil.getBytes(getActivity(),
				"gif_loading_back.gif", true));
		setLayoutParams(loadView, 300, 140);
		vZineShelfList = (ListView) mRemoteView.findViewById(R.id.shelf_list);
		// The retained ListView already has its header after the first pass, so the header is
		// added only once and topNullView keeps the first one.
		if (vZineShelfList.getHeaderViewsCount() == 0) {
			topNullView = inflater.inflate(R.layout.alipa_headview, null);
			vZineShelfList.addHeaderView(topNullView);
		}
		tvNull = (TextView) topNullView.findViewById(R.id.alipa_nullview);
		setLayoutParams(tvNull, (int) (getActivity().getResources()
				.getDimension(R.dimen.zine_title_radio_width)),
				(int) (getActivity().getResources()
						.getDimension(R.dimen.zine_title_radio_heigth)));
		vZineShelfList.setAdapter(mShelfAdapter);
		// Once the fetch has started, the loading state is not forced again, so a rebuilt view
		// keeps the visibility set by myHandler.
		if (!isTaskStarted) {
			setLoadingShow();
		}
		return mRemoteView;
	}

	private void setLoadingShow() {
		vZineShelfList.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		vZineShelfList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滑动
					scrollFlag = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指滑动，未抬起
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
					scrollFlag = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// onScroll also fires while the list is idle, for example after a layout pass; the
				// flag limits direction events to touch scrolling and flinging.
				if (scrollFlag) {
					// Moving the first visible row from 3 to 5 counts as scrolling up and notifies
					// both listeners; neither listener is null-checked, so both must be set before
					// the user scrolls.
					if (firstVisibleItem > lastVisibleItemPosition) {// 上滑
						navigationListener.scrollUp(vZineShelfList);
						scrolllistener.srollUp();
					}
					if (firstVisibleItem < lastVisibleItemPosition) {// 下滑
						navigationListener.scrollDown(vZineShelfList);
						scrolllistener.srollDown();
					}
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		});

		// Offline, the list is shown with a network error message and isTaskStarted stays false,
		// so a later onActivityCreated tries the fetch again.
		if (!isTaskStarted) {
			if (!ConfigManager.isNetAvailable) {
				PublicFunction.isNetworkAvailable(getActivity());
			}
			if (NetworkUtils.isNetworkAvalible(getActivity())) {
				mDownFashionMagsThread = new DownFashionMagsThread();
				Thread fashionThread = new Thread(mDownFashionMagsThread);
				fashionThread.start();
				isTaskStarted = true;
			} else {
				vZineShelfList.setVisibility(View.VISIBLE);
				loadView.setVisibility(View.GONE);
				FileUtil.t(getActivity(), R.string.network_error);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The manager is a shared instance from getInstance, so each resume points its context and
		// callbacks back at this fragment.
		mManager.setContext(mContext);
		mManager.setHandler(mHandler);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		// Clearing the id on pause stops an automatic open or download from running again when the
		// screen returns.
		DownLoadMagazineId = "";
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Scales the design size through MetricsUtil and converts it with density / 160; a scaled
	 * width of 300 at density 320 gives 600 px. The view must already have layout params from
	 * inflation.
	 */
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams linearParams = view.getLayoutParams();
		linearParams.width = (int) (MetricsUtil.getCurrentWidthSize(width)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		linearParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(linearParams);
	}

	/**
	 * Tied to the looper of the thread that builds the fragment. Messages without a DownLoadInfo
	 * object are ignored; each case updates the row view if there is one, then the database, then
	 * the matching entry in magazines.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			DownLoadInfo downLoadInfo = null;
			if (null != msg.obj) {
				downLoadInfo = (DownLoadInfo) msg.obj;
			}
			if (downLoadInfo == null) {
				return;
			}
			ZineView view = viewMap.get(downLoadInfo.getMagazineId());
			// 0:链接，1：更新大小，2：正常下载，3：暂停，4：下载完成，5：解压完成
			switch (msg.what) {
			case 0:
				if (view != null) {
					view.startConneting();
				}
				// A new Magazine holding only the id and the status is enough for the DAO status
				// update.
				Magazine magazineconnect = new Magazine(); // 将connected 状态保存到数据库
				magazineconnect.setId(downLoadInfo.getMagazineId());
				magazineconnect
						.setDownLoadStatus(Magazine.DownloadStatus.CONNECTING);
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateDownloadStatus(magazineconnect);
				for (Magazine mag : magazines) {
					if (magazineconnect.getId().equals(mag.getId())) {
						mag.setDownLoadStatus(Magazine.DownloadStatus.CONNECTING);
						break;
					}
				}
				break;
			case 1:
				if (view != null) {
					int progress = downLoadInfo.getmProgress();
					view.updateBarValue(progress);
				}
				// 保存杂志的总大小到数据库
				Magazine magazineTotalsize = new Magazine();
				magazineTotalsize.setId(downLoadInfo.getMagazineId());
				long totalBytes = downLoadInfo.getTotalBytes();
				// The total is written only when it differs from the stored one, so repeated size
				// messages cause at most one database write per change; for example 8,000,000
				// against a stored -1 is written, and the same value again is not.
				try {
					for (Magazine mag : magazines) {
						if (magazineTotalsize.getId().equals(mag.getId())
								&& totalBytes != mag.getTotalBytes()) {

							magazineTotalsize.setTotalBytes(totalBytes);
							mag.setTotalBytes(totalBytes);
							DAOFactory.getIMagazineDAOInstance(mContext)
									.updateTotalBytes(magazineTotalsize);
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 2:
				if (view != null) {
					view.startDownload();
					int progress = downLoadInfo.getmProgress();
					// A progress of 0 leaves the bar as it is.
					if (progress > 0) {
						view.updateBarValue(progress);
					}
				}
				Magazine magazine = new Magazine(); // 将数据更新到数据库
				magazine.setId(downLoadInfo.getMagazineId());
				magazine.setDownLoadStatus(Magazine.DownloadStatus.DOWNLOADING);
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateDownloadStatus(magazine);
				try {
					for (Magazine mag : magazines) {
						if (magazine.getId().equals(mag.getId())) {
							mag.setDownLoadStatus(Magazine.DownloadStatus.DOWNLOADING);
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 3:
				if (view != null) {
					view.pauseDownload();
				}
				Magazine magazine2 = new Magazine(); // 将数据更新到数据库
				magazine2.setId(downLoadInfo.getMagazineId());
				magazine2.setDownLoadStatus(Magazine.DownloadStatus.PAUSED);
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateDownloadStatus(magazine2);
				for (Magazine mag : magazines) {
					if (magazine2.getId().equals(mag.getId())) {
						mag.setDownLoadStatus(Magazine.DownloadStatus.PAUSED);
						break;
					}
				}
				break;
			case 4:
				if (view != null) {
					// An H5 magazine is ready once downloaded, so its view is shown as unpacked,
					// its record is marked finished and not needing update, and the manager is
					// told to pause it; this happens only when its view is present.
					if (downLoadInfo.isH5()) {
						view.finishUnCompress();
						updateH5DownLoadedStatus(downLoadInfo);
						Magazine magazineaa = new Magazine();
						magazineaa.setId(downLoadInfo.getMagazineId());
						mManager.pausedDownLoad(magazineaa, true);
					} else {
						view.finishDownload();
					}

				}
				Magazine magazine4 = new Magazine(); // 将数据更新到数据库
				magazine4.setId(downLoadInfo.getMagazineId());
				magazine4.setTotalBytes(downLoadInfo.getTotalBytes());
				magazine4.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateDownloadStatus(magazine4);
				try {
					for (Magazine mag : magazines) {
						if (magazine4.getId().equals(mag.getId())) {
							mag.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
							// The message's total is stored only when the list entry has no
							// positive total yet.
							if (mag.getTotalBytes() <= 0) {
								mag.setTotalBytes(downLoadInfo.getTotalBytes());
								DAOFactory.getIMagazineDAOInstance(mContext)
										.updateTotalBytes(mag);
							}
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 5:
				if (view != null) {
					view.finishUnCompress();
				}
				Magazine magazine5 = new Magazine(); // 将数据更新到数据库
				String mag_id = downLoadInfo.getMagazineId();
				magazine5.setId(mag_id);
				magazine5.setIsUncompress(1);
				// The finished magazine's entry is removed from DownloadManager.threadMap.
				if (DownloadManager.checkThreadExist(mag_id)) {
					DownloadManager.threadMap.remove(mag_id);
				}

				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateCompressStatus(magazine5);
				for (Magazine mag : magazines) {
					if (magazine5.getId().equals(mag.getId())) {
						mag.setIsUncompress(1);
						break;
					}
				}
				break;
			case 6:
				if (view != null) {
					view.pauseDownload();
				}
				Magazine magazine6 = new Magazine(); // 将数据更新到数据库
				magazine6.setId(downLoadInfo.getMagazineId());
				magazine6.setDownLoadStatus(Magazine.DownloadStatus.PAUSED);
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateDownloadStatus(magazine6);
				for (Magazine mag : magazines) {
					if (magazine6.getId().equals(mag.getId())) {
						mag.setDownLoadStatus(Magazine.DownloadStatus.PAUSED);
						break;
					}
				}
				break;
			case 7: // 内存空间不足
				if (view != null) {
					view.initStatus();
				}
				Magazine magazine7 = new Magazine(); // 将数据更新到数据库
				magazine7.setId(downLoadInfo.getMagazineId());
				// Resets everything for this magazine: the archive is deleted, other files are
				// deleted on a worker thread, and the record goes back to INIT with total -1,
				// unpack 0 and deleted 1; only the status is reset in memory.
				FileUtil.t(getActivity(), R.string.zine_install_fail);
				String sourcePath_dowload = ConfigManager.SOURCE
						+ magazine7.getId() + ConfigManager.ZINE_SUFFIX;
				if (cn.yohoutils.FileUtil.isFileExist(sourcePath_dowload)) {
					cn.yohoutils.FileUtil.deleteFile(ConfigManager.SOURCE
							+ magazine7.getId() + ConfigManager.ZINE_SUFFIX);
				}
				Runnable deleteTask = new DeleteFilesThread(
						magazine7.getId());
				Thread deleteTaskThread = new Thread(deleteTask);
				deleteTaskThread.start();
				magazine7.setDownLoadStatus(Magazine.DownloadStatus.INIT);
				magazine7.setTotalBytes(-1);
				magazine7.setIsUncompress(0);
				magazine7.setIsDeleted(1);
				if (DownloadManager.checkThreadExist(magazine7.getId())) {
					DownloadManager.threadMap.remove(magazine7.getId());
				}

				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateOperation(magazine7);
				for (Magazine mag : magazines) {
					if (magazine7.getId().equals(mag.getId())) {
						mag.setDownLoadStatus(Magazine.DownloadStatus.INIT);
						break;
					}
				}
				break;
			// No view or database change here; the id is only passed to the manager's pause call.
			case 8:
				Magazine magazine8 = new Magazine(); // 将数据更新到数据库
				magazine8.setId(downLoadInfo.getMagazineId());
				mManager.pausedDownLoad(magazine8, true);
				break;

			case 9: // h5杂志栏目下载完成

				// Marks the section as downloaded ("1") with its byte count; in memory, the
				// numeric section id is compared as a string with the message's id.
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateMagazineSectionDownStates(
								downLoadInfo.getMagazineId(),
								downLoadInfo.getSectionId(), "1",
								downLoadInfo.getH5DownLoadByte());
				try {
					for (Magazine mag : magazines) {
						if (downLoadInfo.getMagazineId().equals(mag.getId())) {
							for (MagazineSession section : mag.getLsMagSession()) {
								if (String.valueOf(section.getSectionId())
										.equals(downLoadInfo.getSectionId())) {
									section.setDownLoadState(1);
									section.setDownLoadBytes(downLoadInfo
											.getH5DownLoadByte());
									break;
								}
							}
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 10: // h5杂志栏目未下载完成，更新进度并暂停
				DAOFactory.getIMagazineDAOInstance(mContext)
						.updateMagazineSectionDownStates(
								downLoadInfo.getMagazineId(),
								downLoadInfo.getSectionId(), "0",
								downLoadInfo.getH5DownLoadByte());
				for (Magazine mag : magazines) {
					if (downLoadInfo.getMagazineId().equals(mag.getId())) {
						for (MagazineSession section : mag.getLsMagSession()) {
							if (String.valueOf(section.getSectionId()).equals(
									downLoadInfo.getSectionId())) {
								section.setDownLoadState(0);
								section.setDownLoadBytes(downLoadInfo
										.getH5DownLoadByte());
								break;
							}
						}
						break;
					}
				}

				// Progress is rebuilt from the sections stored in the database, not from the
				// message's progress value.
				List<MagazineSession> lsMagazineSection = DAOFactory
						.getIMagazineDAOInstance(mContext)
						.findMagazineSectionsByMagId(
								downLoadInfo.getMagazineId());
				long fileSize = caculateH5DownBytes(lsMagazineSection);
				if (view != null) {
					// For 3,000,000 of 12,000,000 bytes the bar is set to 25.
					view.setProgress(getH5Progress(fileSize,
							downLoadInfo.getTotalBytes()));
					view.pauseDownload();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Used for H5 magazines: stores FINISHED, clears the need-update flag to 0, and fills in the
	 * total bytes only if the list entry has none yet.
	 */
	private void updateH5DownLoadedStatus(DownLoadInfo downLoadInfo) {
		Magazine magazine = new Magazine();
		magazine.setId(downLoadInfo.getMagazineId());
		magazine.setTotalBytes(downLoadInfo.getTotalBytes());
		magazine.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
		DAOFactory.getIMagazineDAOInstance(mContext).updateDownloadStatus(
				magazine);
		DAOFactory.getIMagazineDAOInstance(mContext).updateMagazineNeedUpdate(
				magazine, 0);
		for (Magazine mag : magazines) {
			if (magazine.getId().equals(mag.getId())) {
				mag.setDownLoadStatus(Magazine.DownloadStatus.FINISHED);
				mag.setIsNeedUpdate(0);
				if (mag.getTotalBytes() <= 0) {
					mag.setTotalBytes(downLoadInfo.getTotalBytes());
					DAOFactory.getIMagazineDAOInstance(mContext)
							.updateTotalBytes(mag);
				}
				break;
			}
		}
	}

	/**
	 * Truncates to a whole percent: 1,234 of 10,000 gives 12.34, then 12.
	 */
	private int getH5Progress(long filesize, long total) {
		int progress = (int) (filesize * 100.0 / total);
		return progress;
	}

	/**
	 * Walks the first six sections in order, adding the full size of each finished section and
	 * stopping at the first unfinished one, which adds only its downloaded bytes. Sections
	 * finished at 100 and 200 followed by an unfinished one with 50 bytes give 350.
	 */
	private long caculateH5DownBytes(List<MagazineSession> lsMagazineSection) {
		long filesize = 0;
		if (lsMagazineSection.size() <= ZINENUM) {
			for (MagazineSession section : lsMagazineSection) {

				if (section.getDownLoadState() == 0) {
					filesize += section.getDownLoadBytes();
					return filesize;
				} else {
					filesize += section.getSectionBytes();
				}
			}
		} else {
			for (int i = 0; i < lsMagazineSection.size(); ++i) {
				if (i >= ZINENUM) {
					return filesize;
				}
				if (lsMagazineSection.get(i).getDownLoadState() == 0) {
					filesize += lsMagazineSection.get(i).getDownLoadBytes();
					return filesize;
				} else {
					filesize += lsMagazineSection.get(i).getSectionBytes();
				}
			}
		}

		return filesize;
	}

	/**
	 * This listener and the scroll listener are used by onScroll without a null check.
	 */
	public void setNavigationListener(SlideMenuActivity.ChangeNavigationListener navigationListener) {
		this.navigationListener = navigationListener;

	}

	public void setScrollListener(ShelfFrameActivity.ScrollListener scrolllistener) {
		this.scrolllistener = scrolllistener;

	}

	public void setMenu(MySlidingMenu menu) {
		this.mMenu = menu;

	}

	/**
	 * When entry is through a notification and an id is set, the adapter gets the id and redraws
	 * its rows; the auto-download check runs in every case.
	 */
	public void NotifationDownLoad() {
		if (YohoBoyApplcation.isNotificationIn) {
			if (DownLoadMagazineId != null && !"".equals(DownLoadMagazineId)) {
				try {
					DownLoadMagazineId = getDownLoadMagazineId();
					mShelfAdapter.setMagazineId(DownLoadMagazineId);
					mShelfAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
		isDownLoadMagazine();
	}

	/**
	 * Runs off the main thread: it writes the result field and then posts message 1, so myHandler
	 * reads the list only after it is assigned. The time is passed in seconds as a string.
	 */
	private class DownFashionMagsThread implements Runnable {// 时尚精品
		public void run() {
			String mLastTime = System.currentTimeMillis() / 1000 + "";
			fashionMagazines = mManager.getFirstThreeMags(
					ZINENUM, "3", mLastTime, "0",
					YohoBoyApplcation.getContext());
			myHandler.sendEmptyMessage(1);
		}
	}

	private class DownSpecialMagsThread implements Runnable {// 专题栏目
		public void run() {
			String mLastTime = System.currentTimeMillis() / 1000 + "";
			specialMagazines = mManager.getFirstThreeMags(
					ZINENUM, "4", mLastTime, "0",
					YohoBoyApplcation.getContext());
			myHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Message 1 starts the second fetch only if the first returned magazines; message 2 merges
	 * both lists only if the second returned some.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (fashionMagazines != null && fashionMagazines.size() > 0) {
					mDownSpecialMagsThread = new DownSpecialMagsThread();
					Thread specialThread = new Thread(mDownSpecialMagsThread);
					specialThread.start();
				}
				break;

			case 2:
				if (specialMagazines != null && specialMagazines.size() > 0) {
					// An existing list is cleared and refilled, so the same object stays in use
					// and is passed to the adapter again.
					if (magazines == null) {
						magazines = new ArrayList<Magazine>();
					} else {
						magazines.clear();
					}
					magazines.addAll(fashionMagazines);
					magazines.addAll(specialMagazines);
				
					mShelfAdapter.setDataSource(magazines);
					loadView.setVisibility(View.GONE);
					if (vZineShelfList != null) {
						vZineShelfList.setVisibility(View.VISIBLE);
					}
				}
				if (YohoBoyApplcation.isNotificationIn) {
					if (DownLoadMagazineId != null
							&& !"".equals(DownLoadMagazineId)) {
						try {
							DownLoadMagazineId = getDownLoadMagazineId();
						} catch (Exception e) {

						}
					}
				}
				// Runs after every message 2, even when nothing was merged; isDownLoadMagazine
				// returns early while magazines is still null.
				isDownLoadMagazine();
				break;

			default:
				break;
			}
		}
	};

}
