/*
 * Starts and pauses magazine downloads, each run as a DownLoadFileThread task on the shared
 * single-thread executor. Running tasks are tracked in a static map keyed by magazine id, shared
 * by every instance and the static helpers. Starting a download puts its task in the map, and
 * pausing removes it. Status goes to the UI through a Handler: what 0 when a download starts, what
 * 3 when one is paused and isQuit is false.
 */
package cn.prirator.yohogirl.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class DownloadManager {
	private Handler mHandler;
	private DownloadThreadPool threadPool;
	/**
	 * Static and unsynchronized, so every manager shares it; starting the same id a second time
	 * replaces the earlier entry.
	 */
	public static HashMap<String, DownLoadFileThread> threadMap = new HashMap<String, DownLoadFileThread>();
	private Context mContext;

	public DownloadManager(Context context, Handler handler) {
		this.mHandler = handler;
		threadPool = DownloadThreadPool.getInstance();
		this.mContext = context;
	}

	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	
	public void newDownloadThread(Magazine mMagazine) {
		
		DownLoadFileThread downLoadFileThread = new DownLoadFileThread(mContext, mMagazine, mHandler);
		threadMap.put(mMagazine.getId(), downLoadFileThread);
		// An H5 magazine posts the start message only when one of its first six sections is still
		// at download state 0. Otherwise its task is marked finished, but it is still queued
		// below.
		if (mMagazine.getIsH5() == 1) {
			if (isNeedConnecting(mMagazine.getLsMagSession())) {
				
				Message msg0 = new Message();
				DownLoadInfo downloadInfo = new DownLoadInfo();
				msg0.what = 0;
				downloadInfo.setMagazineId(mMagazine.getId());
				msg0.obj = downloadInfo;
				mHandler.sendMessage(msg0);
			}else{
				downLoadFileThread.setFinished();
			}
		}else{
			Message msg0 = new Message();
			DownLoadInfo downloadInfo = new DownLoadInfo();
			msg0.what = 0;
			downloadInfo.setMagazineId(mMagazine.getId());
			msg0.obj = downloadInfo;
			mHandler.sendMessage(msg0);
		}
		
		// The pool has one worker, so tasks run one at a time in the order queued, and a new
		// download waits behind any running one.
		ExecutorService pool = threadPool.getPool();
		pool.execute(downLoadFileThread);
	}
	
	/**
	 * 暂停下载
	 * 
	 */
	public void pausedDownLoad(Magazine mMagazine, boolean isQuit) {
		String mag_id = mMagazine.getId();
		
		Set<String> set_thread = threadMap.keySet();
		// Ids not in the map are ignored, so pausing a magazine that was never started sends no
		// message.
		if (set_thread.contains(mag_id)) {
			DownLoadFileThread downLoadFileThread = (DownLoadFileThread) threadMap.get(mag_id);
			downLoadFileThread.setHandler(mHandler);
			downLoadFileThread.quit();
			threadMap.remove(mMagazine.getId());
			threadPool.getPool().submit(downLoadFileThread).cancel(true);
			if (!isQuit) {
				Message msg3 = new Message();
				DownLoadInfo downloadInfo3 = new DownLoadInfo();
				msg3.what = 3;
				downloadInfo3.setMagazineId(mMagazine.getId());
				msg3.obj = downloadInfo3;
				mHandler.sendMessage(msg3);
			}
		}
	}

	public static boolean checkThreadExist(String mag_id) {
		boolean isExist = false;
		Set<String> set_thread = threadMap.keySet();
		if(set_thread != null && set_thread.contains(mag_id)){
			isExist = true;
		}
		return isExist;	
		
	}

	/**
	 * Points every tracked task at the given handler, so their later messages go there.
	 */
	public static void setAllThreadHandler(Handler handler) {
		Set<String> set_thread = threadMap.keySet();
		for (Iterator<String> iterator = set_thread.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			DownLoadFileThread thread = (DownLoadFileThread) threadMap.get(key);
			thread.setHandler(handler);
		}
	}
	
	/**
	 * Looks only at the first six sections and returns true as soon as one has download state 0,
	 * false otherwise. For example, with ten sections where only the seventh is 0 it returns
	 * false; an empty list also returns false.
	 */
	private boolean isNeedConnecting(List<MagazineSession> lsMagazineSection) {
		boolean isNeedConnecting = true;
		if(lsMagazineSection.size() <= 6){
			for (MagazineSession section : lsMagazineSection) {
				if (section.getDownLoadState() == 0) {
					return true;
				}
			}
		}else{
			for (int i = 0; i < lsMagazineSection.size(); i++) {
				if (i<6) {
					if (lsMagazineSection.get(i).getDownLoadState() == 0) {
						return isNeedConnecting ;
					}
				}else{
					break;
				}
			}
		}
		return false;
	}
	
}
