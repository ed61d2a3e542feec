/*
 * Shows a grid of maps that is fetched once per fragment view by a background task. The request
 * carries a JSON object of shop IDs mapped to strings stored under those IDs in the
 * "shopNewUpdate" preferences. On success, the list is reordered so the newest entries come first.
 * The update time of the newest map with a non-empty update flag is saved, the set of loaded map
 * IDs replaces the stored key set, and the grid is bound. Tapping a cell opens ShopActivity with
 * the chosen MapInfo. onDestroyView cancels a running task and resets the list and load flag, so a
 * new view fetches again.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.MapAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.controller.MapManager;
import cn.prirator.yohogirl.model.MapInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.ui.ShopActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.frakbot.imageviewex.ImageViewEx;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsFragment extends BaseFragment {

	/** 视图对象 */
	private View view;
	/** 地图对象 */
	private List<MapInfo> mapInfos;
	/** 加载视图 */
	private ImageViewEx loadView;
	/** 地图adapterAdapter */
	private MapAdapter mapAdapter;
	/** 列表对象 */
	private GridView gridView;
	/** 获取地图数据***/
	private GetMapsTask getMapsTask;
	/**布尔值**/
	private boolean mHasLoadedOnce = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		// A new list for each view. The adapter is later built on this same list, so changes to it
		// show up in the grid.
		mapInfos = new ArrayList<MapInfo>();
		view = inflater.inflate(R.layout.fragment_maps, container, false);
		return view;
	}
	@Override
	public void onResume() {
		if(!NetworkUtils.isNetworkAvalible(getActivity())){
			FileUtil.t(getActivity(), R.string.network_error);
		}
		MobclickAgent.onPageStart("Map");
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 参数
		getArguments();
		// init must run before the visibility hint, because the task's onPreExecute touches
		// gridView and loadView, which init looks up.
		init(view);
		// Forcing the hint to true starts the first load even when no pager ever sets visibility
		// on this fragment.
		setUserVisibleHint(true); 
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {  
	        // Loads at most once per fragment view. Later visibility changes never fetch
	        // again until onDestroyView resets the flag.
	        if (isVisibleToUser && !mHasLoadedOnce) { 
		        // A fresh task is needed for each load, since an AsyncTask instance can be
		        // executed only once.
		        getMapsTask = new GetMapsTask();
				getMapsTask.execute(getShopUpdateTime());
				mHasLoadedOnce = true;  
	        }  
	        super.setUserVisibleHint(isVisibleToUser);  
	}  
	/**
	 * 初始化
	 */
	private void init(View view) {
		loadView = (ImageViewEx) view.findViewById(R.id.load_Loading);
		setLayoutParams(loadView, 300, 140);
		loadView.setSource(FileUtil.getBytes(getActivity(), "gif_loading_back.gif", true));
		gridView = (GridView) view.findViewById(R.id.gv_maps);
		// A transparent selector, so tapped cells show no default highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShopActivity.class);
				intent.putExtra("yohoboyLanguage", getActivity().getResources().getConfiguration().locale.getCountry());
				// MapInfo must be Serializable for this cast, and position indexes mapInfos, the
				// same list the adapter shows.
				intent.putExtra("mapInfo", (Serializable) mapInfos.get(position));
				getActivity().startActivity(intent);
				TextView textView = (TextView) view.findViewById(R.id.tv_name);
				textView.setText(mapInfos.get(position).getName());
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Map");
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		// cancel(true) may interrupt the background call, and a cancelled task does not reach
		// onPostExecute, so a late result cannot touch views being torn down.
		if(getMapsTask != null && getMapsTask.getStatus() == AsyncTask.Status.RUNNING){
			getMapsTask.cancel(true);
		}
		// Clearing the shared list and resetting the flag lets the next view load from scratch.
		// The notify keeps the old adapter in step with the now-empty list.
		mapInfos.clear();
		mHasLoadedOnce = false;
		if(mapAdapter != null){
			mapAdapter.notifyDataSetChanged();
		}
		loadView.setVisibility(View.GONE);
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroyView();
	}
	/**
	 * 获取最新的店铺信息
	 */
	private JSONObject getShopUpdateTime() {
		JSONObject obj = new JSONObject();
		SharedPreferences s = getActivity().getSharedPreferences("shopNewUpdate", Context.MODE_MULTI_PROCESS);
		// With no stored set yet, the result is an empty JSON object.
		Set<String> keys = s.getStringSet("shopNewUpdateKey", null);
		if (keys != null && keys.size() > 0) {
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String id = it.next();
				// Only IDs whose stored string is non-empty go into the request; the rest are left
				// out.
				if(s.getString(id, "") != null && !"".equals(s.getString(id, ""))){
					try {
						obj.put(id, s.getString(id, ""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return obj;
		} else {
			return obj;
		}

	}
	private void saveShopUpdateKey(){
		SharedPreferences s = getActivity().getSharedPreferences("shopNewUpdate", Context.MODE_MULTI_PROCESS);
		// The new set replaces the whole stored set with the IDs just loaded, and repeated IDs
		// collapse into one.
		Set<String> keys = new HashSet<String>();
		for (MapInfo info : mapInfos) {
			keys.add(String.valueOf(info.getId()));
		}
		SharedPreferences.Editor edit = s.edit();
		edit.putStringSet("shopNewUpdateKey", keys);
		edit.commit();
	}
	/**
	 * 设置布局参数
	 */
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)
				* MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}
	private class GetMapsTask extends
			AsyncTask<JSONObject, Void, ResultInfo<List<MapInfo>>> {
		@Override
		protected void onPreExecute() {
			gridView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			if (isCancelled()) {
				return;
			} else {
				super.onProgressUpdate(values);
			}
		}

		@Override
		protected ResultInfo<List<MapInfo>> doInBackground(JSONObject... params) {
			// The manager is looked up by the name "mapManager" and cast, so it must be registered
			// as a MapManager.
			if (isCancelled()) {
				return null;
			} else {
				MapManager mapManager = (MapManager) Manager
						.get("mapManager");
				return mapManager.getMaps(params[0]);
			}
		}

		@Override
		protected void onPostExecute(ResultInfo<List<MapInfo>> result) {
			// A null result, as returned when the task is cancelled before the fetch, leaves the
			// loading view showing and the grid hidden.
			if (result != null) {
				if (result.isSuccess()) {
					mapInfos.addAll(result.getInfo());
					// selectSort reorders mapInfos in place before the adapter is created, so the
					// grid shows the sorted order.
					saveUpdateTime(selectSort());
					saveShopUpdateKey();
					mapAdapter = new MapAdapter(getActivity(), mapInfos);
					gridView.setAdapter(mapAdapter);
				}
				loadView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 保存时间
	 */
	private void saveUpdateTime(MapInfo map){
		// selectSort() 找不到有更新的地图时返回 null
		if (map == null) {
			return;
		}
		// Writes to "mapNewUpdateTime", a different preferences file from the shop keys.
		SharedPreferences s = getActivity().getSharedPreferences("mapNewUpdateTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = s.edit();
		edit.putString("lastMapUpdate", map.getUpdateTime());
		edit.commit();
	}
	@SuppressLint("SimpleDateFormat")
	public MapInfo selectSort(){
		int size=mapInfos.size();
		int k;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		Date date2 = null;
		for(int i=0;i<size;i++){
			k=i;
			// Scans from the end toward i, moving k whenever a later time is found, so k ends on
			// the newest map in i..size-1.
			for(int j=size-1;j>i;j--){
				try {
					date1 = sdf.parse(mapInfos.get(j).getUpdateTime());
					date2 = sdf.parse(mapInfos.get(k).getUpdateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date1 != null && date2 != null) {
					if(date1.after(date2)){
						k=j;						
					}
				}
				
			}
			// Resetting k to i makes the check below read the map that was just swapped into place
			// i.
			Collections.swap(mapInfos, i, k);
			k=i;
			if(mapInfos.get(k).getIsUpdate() != null && !"".equals(mapInfos.get(k).getIsUpdate()) ){
				return mapInfos.get(k);
			}
		}
		// Reached when the list is empty or no map carries an update flag, so nothing is saved.
		return null;
	}
	
}
