/*
 * Runs a background pass that fetches new content lists for five channels and stores their images
 * ahead of time, reporting progress by broadcast. Each start command launches a GetDownLoadTask:
 * it reads each channel's last publish time, asks DownLoadMananger for newer items, saves each
 * list and its newest publish time, then hands every item's image URL to saveFrameToLocal. Image
 * downloads run on YohoPoolExecutor threads. Those threads and the UI thread share countNum and
 * totalLength under a lock on the service. The static IsDownLoad flag is set in onCreate and
 * cleared in onDestroy, and both task stages check it, so results arriving after the service stops
 * are dropped.
 */
package cn.prirator.yohogirl.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.controller.DownLoadMananger;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.request.download.HttpClient;
import cn.prirator.yohogirl.request.download.HttpClientFactory;
import cn.prirator.yohogirl.request.download.YohoPoolExecutor;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 数据下载服务
 */
public class DownLoadingService extends Service{
	/**
	 * Read from preferences on each start command; their ratio scales the image sizes requested in
	 * getUrl, e.g. the defaults 320 and 160 give a factor of 2.
	 */
	private static double CURRENT_DENSITY,STANDARD_DENSITY;
	/**
	 * Set on the UI thread in onPostExecute before any download starts, and used as the divisor of
	 * the progress formula.
	 */
	private  int totalLength = 0;//需要下載圖片的集合長度
	/**
	 * Last progress value sent: 70 to 100 while images are handled.
	 */
	private  int downNum;//更新數據刷新UI
	private  int countNum;//每次下載一張+1  用於下載進度的顯示更新
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		YohoBoyApplcation.IsDownLoad=true;
		super.onCreate();
	}
	
	private GetDownLoadTask getDownLoadTask;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences share = getSharedPreferences("shopNewUpdate", MODE_MULTI_PROCESS);
		CURRENT_DENSITY = (double)share.getLong("CURRENT_DENSITY", 320L);
		STANDARD_DENSITY = (double)share.getLong("STANDARD_DENSITY", 160L);
		getDownLoadTask = new GetDownLoadTask();
		System.out.println("DownLoad:onStartCommand");
		// Runs on the shared thread pool rather than the serial default executor; each start
		// command replaces the reference, so onDestroy cancels only the newest task.
		getDownLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Clearing the flag first means a task still running finds IsDownLoad false and skips its
		// work; "10000" is the stop signal to listeners.
		super.onDestroy();
		YohoBoyApplcation.IsDownLoad=false;
		setBroadCast("10000");
		if(getDownLoadTask!=null)
		{
			getDownLoadTask.cancel(true);
		}
	}	
	
	/**
	 * Returns "0" when no time has been stored for that channel key, for example on the first run.
	 */
	public String getPushTime(String channelFashion) {
		SharedPreferences settings = getSharedPreferences("service_down_time",
				MODE_PRIVATE);
		String time = settings.getString(channelFashion, "0");
		return time;
	}

	public String setPushTime(String channelFashion, String time) {
		SharedPreferences settings = getSharedPreferences("service_down_time",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(channelFashion, time);
		// commit writes synchronously, so the next pass reads the new time even if the process
		// ends soon after.
		editor.commit();
		return time;
	}	

	/**
	 * Listeners of "flush_download_count" get the value as a string: "100" when there is nothing
	 * to fetch, 70 to 100 as progress, "10000" when stopped or cancelled.
	 */
	public void setBroadCast(String number)
	{
		Intent share_intent = new Intent();
		share_intent.putExtra("down_load_num",number);
		share_intent.setAction("flush_download_count");
		sendBroadcast(share_intent);
	}
	
	
	private class GetDownLoadTask extends AsyncTask<String, Void, ResultInfo<List<ContentInfoV2>>>
	{
		String homeTime = null;
		String fashionTime = null;
		String beautyTime = null;
		String sportTime = null;
		String lifeStyleTime = null;

		/**
		 * Android's default onCancelled(Result) calls this method, so a cancel after onDestroy can
		 * send "10000" a second time.
		 */
		@Override
		protected void onCancelled() {
			setBroadCast("10000");
			super.onCancelled();
		}

		@Override
		protected void onCancelled(ResultInfo<List<ContentInfoV2>> result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<List<ContentInfoV2>> doInBackground(String... params) {
			DownLoadMananger downLoadManager = DownLoadMananger.getInstance();
			ResultInfo<List<ContentInfoV2>> info = null;
			if(YohoBoyApplcation.IsDownLoad && NetworkUtils.isNetworkAvalible(DownLoadingService.this)){
			homeTime = getPushTime("home_start_time");
			fashionTime = getPushTime("fashion_start_time");
			beautyTime = getPushTime("beauty_start_time");
			sportTime = getPushTime("sport_start_time");
			lifeStyleTime = getPushTime("lifestyle_start_time");			
			info = downLoadManager.getDownLoadList(DownLoadingService.this, homeTime,fashionTime,beautyTime,sportTime,lifeStyleTime);
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<List<ContentInfoV2>> result) {
			if (result != null && YohoBoyApplcation.IsDownLoad) {
				System.out.println("DownLoad:onPostExecute");
				if (result.getListInfo() != null) {
					// The list indices are fixed: 0 home, 1 fashion, 2 beauty, 3 sports, 4 lifestyle.
					List<ContentInfoV2> homeLists = result.getListInfo().get(0);
					List<ContentInfoV2> fashionLists = result.getListInfo().get(1);
					List<ContentInfoV2> beautyLists = result.getListInfo().get(2);
					List<ContentInfoV2> sportsLists = result.getListInfo().get(3);
					List<ContentInfoV2> lifeStytleLists = result.getListInfo().get(4);
					int homeListsSize = (homeLists!=null)? homeLists.size() : 0;
					int fashionListsSize = (fashionLists!=null)? fashionLists.size() : 0;
					int beautyListsSize = (beautyLists!=null)? beautyLists.size() : 0;
					int sportsListsSize = (sportsLists!=null)? sportsLists.size() : 0;
					int lifeStytleListsSize = (lifeStytleLists!=null)? lifeStytleLists.size() : 0;					
					// The total counts every item in all five lists. It is set before any
					// download, so it is at least 1 whenever saveFrameToLocal runs.
					synchronized (DownLoadingService.this) {
						countNum=0;
						totalLength=homeListsSize+fashionListsSize+beautyListsSize+sportsListsSize+lifeStytleListsSize;
					}
					// With no items, no download will ever reach 100, so completion is sent here
					// instead.
					if(totalLength==0) setBroadCast("100");
					String cutURL;
					// The first item's publish time becomes the next start time for this channel,
					// and the whole list is cached under that same time as key.
					if (homeLists!=null && homeLists.size() > 0 && homeLists.get(0) != null) {
						setPushTime("home_start_time", homeLists.get(0).getPublishTime());						
						DataCacheUtils.saveObjectData(homeLists.get(0).getPublishTime(), homeLists);
						for (int i = 0; i < homeLists.size(); i++) {
							cutURL = getUrl(homeLists.get(i));
							// An exception for one item is printed and the loop moves on to the
							// next item.
							try {
								saveFrameToLocal(cutURL);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if (fashionLists!=null && fashionLists.size() > 0 && fashionLists.get(0) != null) {
						setPushTime("fashion_start_time", fashionLists.get(0).getPublishTime());						
						DataCacheUtils.saveObjectData(fashionLists.get(0).getPublishTime(), fashionLists);
						for (int i = 0; i < fashionLists.size(); i++) {
							cutURL = getUrl(fashionLists.get(i));
							if(cutURL != null){
								saveFrameToLocal(cutURL);
							}
						}
					}
					if (beautyLists!=null && beautyLists.size() > 0 && beautyLists.get(0) != null) {
						setPushTime("beauty_start_time", beautyLists.get(0).getPublishTime());
						DataCacheUtils.saveObjectData(beautyLists.get(0).getPublishTime(), beautyLists);
						for (int i = 0; i < beautyLists.size(); i++) {
							cutURL = getUrl(beautyLists.get(i));
							if(cutURL != null){
								saveFrameToLocal(cutURL);
							}
						}
					}
					if (sportsLists!=null && sportsLists.size() > 0 && sportsLists.get(0) != null) {
						setPushTime("sport_start_time", sportsLists.get(0).getPublishTime());						
						DataCacheUtils.saveObjectData(sportsLists.get(0).getPublishTime(), sportsLists);
						for (int i = 0; i < sportsLists.size(); i++) {
							cutURL = getUrl(sportsLists.get(i));
							if(cutURL != null){
								saveFrameToLocal(cutURL);
							}
						}
					}
					if (lifeStytleLists!=null && lifeStytleLists.size() > 0 && lifeStytleLists.get(0) != null) {
						setPushTime("lifestyle_start_time", lifeStytleLists.get(0).getPublishTime());						
						DataCacheUtils.saveObjectData(lifeStytleLists.get(0).getPublishTime(), lifeStytleLists);
						for (int i = 0; i < lifeStytleLists.size(); i++) {
							cutURL = getUrl(lifeStytleLists.get(i));
							if(cutURL != null){
								saveFrameToLocal(cutURL);
							}
						}
					}
					
				}
			}
		}
	}

	
	/**
	 * Each URL adds exactly one count on the path shown here: at once when the file is already
	 * cached, otherwise from onError, onComplete or the catch block on a pool thread.
	 */
	private void saveFrameToLocal(final String url) {
		File imgFile=getImageloaderPathUrl(url); 
		if(!imgFile.exists()){
			YohoPoolExecutor.getInstance().getExecutor().execute(new Runnable(){
				@Override
				public void run() {
					try {
						HttpClient client = HttpClientFactory.instance();
						client.setListener(new HttpClient.HttpClientListener()		{
									@Override
									public void onHeaders(
											HttpClient httpClient,
											Map<String, List<String>> headerFields) {
									}
		
									@Override
									public void onError(HttpClient client, Throwable e) {
										e.printStackTrace();
										synchronized (DownLoadingService.this) {
										countNum++;
										// Integer arithmetic maps progress into 70 to 100: with 12
										// images, the 4th count gives 4*30/12+70 = 80 and the 12th
										// gives 100.
										downNum=countNum*30/totalLength+70;
										setBroadCast(downNum+"");
										}
									}
		
									@Override
									public void onData(HttpClient client, byte[] buffer,int offset,
											int length) {
									}
		
									@Override
									public void onComplete(final HttpClient client) {
										synchronized (DownLoadingService.this) {
										countNum++;
										downNum=countNum*30/totalLength+70;
										setBroadCast(downNum+"");
										}
									}		
								});									
						// Saves to the file the image loader's disk cache maps this URL to, the
						// same file checked by exists() above.
						client.save(url, getImageloaderPathUrl(url));
					} catch (Throwable e) {
						e.printStackTrace();
						synchronized (DownLoadingService.this) {
						countNum++;
						downNum=countNum*30/totalLength+70;
						setBroadCast(downNum+"");
						}
					}
				}
			});	
		}else{
			// Already on disk: counted straight away, under the same lock as the pool threads.
			synchronized (DownLoadingService.this) {
			countNum++;
			downNum=countNum*30/totalLength+70;
			setBroadCast(downNum+"");				
			}
		}
	}	
	
	private File getImageloaderPathUrl(String pictureName){
		// Asks Universal Image Loader's disk cache for the File that belongs to this URL; the file
		// need not exist yet.
		return ImageLoader.getInstance().getDiskCache().get(pictureName);
	}
	
	private String getUrl(ContentInfoV2 info){
		String url = null;
		int height = info.getHeight();
		int width = info.getWidth();
		// Compares the width to height ratio with 960:564 without division; e.g. 900x600 gives
		// 507600 <= 576000 and takes this branch, while 1200x600 gives 676800 and takes the other.
		if (width * 564 <= height * 960) {
			// Both branches request a JPEG cropped from the top to the flow image width by height,
			// scaled by the density ratio and truncated to int; this one scales the thumbnail by
			// width.
			url = info.getImage() + "?imageMogr2/thumbnail/0"
					+ ((int)(getResources().getDimension(R.dimen.homepage_flow_image_width)*CURRENT_DENSITY/STANDARD_DENSITY)) + "x/gravity/North/crop/"
					+ ((int) (getResources().getDimension(R.dimen.homepage_flow_image_width)*CURRENT_DENSITY/STANDARD_DENSITY))
					+ "x"
					+ ((int) (getResources().getDimension(R.dimen.homepage_flow_image_height)*CURRENT_DENSITY/STANDARD_DENSITY))
					+ "/format/jpg";
		} else {
			// Wider images get a height-based thumbnail, so the same top crop still covers the
			// full target size.
			url = info.getImage() + "?imageMogr2/thumbnail/x0"
					+ ((int) (getResources().getDimension(R.dimen.homepage_flow_image_height)*CURRENT_DENSITY/STANDARD_DENSITY)) + "/gravity/North/crop/"
					+ ((int) (getResources().getDimension(R.dimen.homepage_flow_image_width)*CURRENT_DENSITY/STANDARD_DENSITY))
					+ "x"
					+ ((int) (getResources().getDimension(R.dimen.homepage_flow_image_height)*CURRENT_DENSITY/STANDARD_DENSITY))
					+ "/format/jpg";
		}
		return url;
	}	
}
