/*
 * Shows a grid of content items for the channel passed in the "channelInfo" argument. Items are
 * loaded page by page with a background task and appended to one list that also backs the adapter.
 * A load is started when the view is created, when the scroll view reaches its bottom while fewer
 * than the server total are loaded, and on pull-to-refresh, which clears the list first. Each
 * request is anchored on a publish time: the last loaded item's time, or, when the list is empty,
 * either the current time (which is then saved) or the saved time. After each successful page the
 * array of first-image URLs is rebuilt, so a tapped grid position can open the image pager.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.RulesAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.RulesMananger;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.ui.ImagePagerActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.view.AutoGridView;
import cn.prirator.yohogirl.view.ExScrollView;
import cn.prirator.yohogirl.widget.PullToRefresh.PullToRefreshUtil;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 守则   获取数据 控制view
 *
 */
@SuppressLint("ValidFragment")
public class RulesFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	
	public final static int REFRESH_FLOW = 300;
	private AutoGridView rules;
	private ChannelInfo saveChannelInfo;
	private RulesAdapter rulesAdapter;
	private String publishTime;
	private GetRulesTask getRulesTask;
	private View view;
	/**
	 * Total count from the last successful response; while it is still 0, onBottom never starts
	 * another load.
	 */
	private int total;
	/**
	 * Never reset, so the offline toast from onBottom appears at most once per fragment instance.
	 */
	private boolean isNeedShowToast = true;
	/**
	 * True when no bottom-triggered load is pending.
	 */
	private boolean isNeedShowRules = true;
	/**
	 * Parallel to mContentInfoList: index i holds the URL of item i's first image, so a grid
	 * position maps straight to a pager index.
	 */
	private String[] imgStr;
	private View moreinfo;
	private ImageView progresBarWait;
	private Animation rotation;
	private LinearLayout llMoreInfoNull;
	public ArrayList<ContentInfo> mContentInfoList;
	public ExScrollView sv_Main;
	
	private PullToRefreshUtil refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_rules, container, false);
		saveChannelInfo = (ChannelInfo) getArguments().getSerializable(
				"channelInfo");
		
		rules = (AutoGridView) view.findViewById(R.id.rules_gv);
		rules.setOnItemClickListener(this);
		
		sv_Main = (ExScrollView) view.findViewById(R.id.sv_Main);
		
		llMoreInfoNull = (LinearLayout) view.findViewById(R.id.more_info_null);
		ViewGroup.LayoutParams layoutParams = llMoreInfoNull.getLayoutParams();
		// The height is a dimension resource truncated to int, scaled by MetricsUtil for the
		// screen height, then multiplied by CURRENT_DENSITY / 160; the "more" row below gets the
		// same height.
		layoutParams.height = (int)((MetricsUtil.getCurrentHeightSize((int)getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom)) * MetricsUtil.CURRENT_DENSITY) / 160.0);
		llMoreInfoNull.setLayoutParams(layoutParams);
		
		moreinfo = view.findViewById(R.id.more_info_linear);
		ViewGroup.LayoutParams more_layoutParams = moreinfo.getLayoutParams();
		more_layoutParams.height = (int)((MetricsUtil.getCurrentHeightSize((int)getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom)) * MetricsUtil.CURRENT_DENSITY) / 160.0);
		moreinfo.setLayoutParams(more_layoutParams);
		
		progresBarWait = (ImageView)view.findViewById(R.id.more_info_progress);
		rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
		// Infinite repeat keeps the spinner turning until onPostExecute calls clearAnimation.
		rotation.setRepeatCount(Animation.INFINITE);
		mContentInfoList = new ArrayList<ContentInfo>();
		// The adapter is given this same list instance, so rows appended in onPostExecute appear
		// once notifyDataSetChanged runs.
		rulesAdapter = new RulesAdapter(getActivity(), mContentInfoList);
		rules.setAdapter(rulesAdapter);
		getRulesTask = new GetRulesTask();
		// The list is empty here, so this first load takes the empty-list anchor branch in
		// doInBackground.
		getRulesTask.execute();
		
		sv_Main.setOnBorderListener(new ExScrollView.OnBorderListener() {
			
			@Override
			public void onTop() {

			}
			
			@Override
			public void onBottom() {
				// Example: with 15 loaded and total 30 the next page is requested; at 30 of 30
				// nothing happens.
				if (mContentInfoList.size() < total) {
					moreinfo.setVisibility(View.VISIBLE);
					// Being offline only shows the toast; the load below is still attempted.
					if (!NetworkUtils.isNetworkAvalible(getActivity())) {
						if(isNeedShowToast) {
							FileUtil.t(getActivity(), R.string.network_error);
							isNeedShowToast = false;
						}
					} 
					// Keeps a second page request from starting while one is running.
					// onPostExecute sets it back to true.
					if(isNeedShowRules) {
						progresBarWait.startAnimation(rotation);
						getRulesTask = new GetRulesTask();
						getRulesTask.execute();
						isNeedShowRules = false;
					}
				}
			}
		
		});
		refresh = new PullToRefreshUtil(getActivity(), view, sv_Main);
		refresh.setOnRefreshListener(new PullToRefreshUtil.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout mPullToRefreshLayout) {
				// Emptying the list makes doInBackground take the empty-list anchor branch, so
				// this refetches from the start rather than appending.
				mContentInfoList.clear();
				getRulesTask = new GetRulesTask();
				getRulesTask.execute();
			}

		});
		
		
		MetricsSize();
		if (!NetworkUtils.isNetworkAvalible(getActivity())) {
			FileUtil.t(getActivity(),R.string.network_error);
		}
		return view;
	}
	
	@Override
	public void onResume(){
		MobclickAgent.onPageStart("Rules");
		super.onResume();
	}
	
	@Override
	public void onPause(){
		MobclickAgent.onPageEnd("Rules");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
		imageBrower(position, imgStr);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
	}
	
	/**
	 * 保存最新数据时发布时间
	 * @param time
	 */
	private void savePublishTime(String time) {
		// Stores the anchor in the "shared_file_sub" preferences; commit writes synchronously, so
		// getPublishTime sees it immediately.
		SharedPreferences settings = getActivity().getSharedPreferences("shared_file_sub", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("rulesFragmentPublishTime", time);
		editor.commit();
	}
	
	/**
	 * 获取最新时间信息
	 */
	private String getPublishTime() {
		SharedPreferences settings = getActivity().getSharedPreferences("shared_file_sub", Activity.MODE_PRIVATE);
		// Returns "0" if no time was ever saved.
		String time = settings.getString("rulesFragmentPublishTime", "0");
		return time;
	}
	
	/**
	 * 初始化  数据
	 */
	private class GetRulesTask extends AsyncTask<String, Void, ResultInfo<ContentInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ResultInfo<ContentInfo> doInBackground(String... params) {
			// Picks the publish-time anchor, then fetches one page for the channel. The saved time
			// is only rewritten when online with an empty list, so an offline request reuses the
			// last stored anchor.
			RulesMananger rulesMananger = RulesMananger.getInstance();
			ResultInfo<ContentInfo> result = null;
			if (!NetworkUtils.isNetworkAvalible(getActivity())) {
				if (mContentInfoList != null && mContentInfoList.size() > 0) {
					publishTime = mContentInfoList.get(mContentInfoList.size() - 1).getPublishTime();
				} else {
					publishTime = getPublishTime();
				}
			} else {
				if(mContentInfoList == null || mContentInfoList.size() <= 0) {
					// Whole seconds since the epoch as a string; for example, 12345678 ms becomes
					// "12345".
					publishTime = System.currentTimeMillis() / 1000 + "";
					savePublishTime(publishTime);
				} else {
					// Continues from the oldest loaded item, taken to be the last one in the list.
					publishTime = mContentInfoList.get(mContentInfoList.size() - 1).getPublishTime();
				}
			}
			
			// With no channel info the result stays null, and onPostExecute then only hides the
			// spinner.
			if (saveChannelInfo != null) {
				result = rulesMananger.getRulesList(saveChannelInfo.getChannelID(), "15", "1", publishTime);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfo> result) {
			// Reset before any branch, so every outcome reopens the bottom-load gate.
			isNeedShowRules = true;
			if (result != null) {
				if (result.isSuccess()) {

					// Appends rather than replaces; only a refresh clears the list beforehand.
					for (int i = 0; i < result.getListInfo().size(); i++) {
						mContentInfoList.add(result.getListInfo().get(i));
					}
					rulesAdapter.notifyDataSetChanged();				
					isNeedShowRules = true;
					// The whole array is rebuilt from the full list, not only the new page, so it
					// stays the same length as the list.
					imgStr = new String[mContentInfoList.size()];
					for (int i = 0; i < mContentInfoList.size(); i++) {
						imgStr[i] = mContentInfoList.get(i).getImages().get(0).getUrl();
					}
					total = result.getTotalCount();
					if (moreinfo != null && llMoreInfoNull != null) {
						moreinfo.setVisibility(View.INVISIBLE);
						progresBarWait.clearAnimation();
						// Once everything is loaded (for example 30 of 30), the "no more" row is
						// shown in place of the loading row.
						if (mContentInfoList.size() >= result.getTotalCount()) {
							llMoreInfoNull.setVisibility(View.VISIBLE);
						} else {
							llMoreInfoNull.setVisibility(View.GONE);
						}
					}
					if (refresh != null) {
						refresh.getRefreshLayout().setRefreshComplete();
					}
				} else {
					moreinfo.setVisibility(View.INVISIBLE);
					progresBarWait.clearAnimation();
					// On failure the "no more" row is hidden when offline and shown when online.
					if (!NetworkUtils.isNetworkAvalible(getActivity())) {
						llMoreInfoNull.setVisibility(View.INVISIBLE);
					} else {
						llMoreInfoNull.setVisibility(View.VISIBLE);
					}
					if (refresh != null) {
						refresh.getRefreshLayout().setRefreshComplete();
					}
				}
			} else {
				// A null result only happens when saveChannelInfo is null; the spinner and the
				// refresh indicator are stopped.
				moreinfo.setVisibility(View.INVISIBLE);
				progresBarWait.clearAnimation();
				if (refresh != null) {
					refresh.getRefreshLayout().setRefreshComplete();
				}
			}
		}
	}
	
	/**
	 * UI布局
	 */
	private void MetricsSize() {
		// Column width comes from 270 and both spacings from 15, each scaled by MetricsUtil for
		// the screen width and by CURRENT_DENSITY / 160.
		rules.setColumnWidth((int) (MetricsUtil.getCurrentWidthSize(270) * MetricsUtil.CURRENT_DENSITY / 160.0)); 
		rules.setHorizontalSpacing((int) (MetricsUtil.getCurrentWidthSize(15) * MetricsUtil.CURRENT_DENSITY / 160.0)); 
		rules.setVerticalSpacing((int) (MetricsUtil.getCurrentWidthSize(15) * MetricsUtil.CURRENT_DENSITY / 160.0)); 
	}
	
	/**打开大图
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		// Passes the image pager the URL array, the tapped index, the locale's country code, the
		// full content list and image_type 105.
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("yohoboyLanguage", getResources().getConfiguration().locale.getCountry());
		intent.putExtra("contents", mContentInfoList);
		intent.putExtra("image_type", 105);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		// The list is cleared and the adapter notified before the references are dropped, so the
		// grid shows no stale rows; the running task is cancelled with interruption.
		if (mContentInfoList != null) {
			mContentInfoList.clear();
		}
		
		if (rulesAdapter != null) {
			rulesAdapter.notifyDataSetChanged();
		}
		
		if (getRulesTask != null) {
			getRulesTask.cancel(true);
			getRulesTask = null;
		}
		
		mContentInfoList = null;
		rulesAdapter = null;
		view = null;
		rules = null;
		saveChannelInfo = null;
		
		super.onDestroy();
	}
	
	/**
	 * Scrolls the grid back to its first item; does nothing once onDestroy has set rules to null.
	 */
	public void setTopListView() {
		if (rules != null) {
			rules.setSelection(0);
		}
	}
	

}
