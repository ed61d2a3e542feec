/*
 * Shows one video channel as a list with a spacer header, a load-more footer and pull-to-refresh.
 * onCreateView inflates the views, reads the channel id from the arguments, sizes everything
 * through MetricsUtil, binds an adapter over videoDataList and starts a GetVideoTask.
 * Pull-to-refresh starts the same task again, and so does scrolling to rest on the footer.
 * isNeedGetNext blocks further scroll loads until a successful result re-enables it. GetVideoTask
 * takes the next publishTime cursor from the last loaded item. On the UI thread it then hides the
 * loading gif and toggles the footer and empty-state views by how many items are held.
 */
package cn.prirator.yohogirl.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.VideoAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.VideoMananger;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.widget.PullToRefresh.PullToRefreshUtil;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.frakbot.imageviewex.ImageViewEx;

public class VideoTVFragment extends BaseFragment {

	private View view;
	private View bottomInfo;
	private View bottomView;
	private View topNullView;
	private ListView videoListview;
	private VideoAdapter videoAdapter ; 
	private ArrayList<ContentInfo> videoDataList;
	private GetVideoTask getVideoTask;
	private int COUNT_MESSAGES = 20;
	private String publishTime = null;//文章的发布时间
	private LinearLayout more_info_null;
	private ImageView progressBar;
	private Animation rotation;
	/**
	 * Cleared when a scroll-triggered load starts and set again only by a successful result. This
	 * keeps scrolling to one pending page request at a time.
	 */
	private boolean isNeedGetNext = true;
	/**
	 * Lets the offline toast show once. Nothing in this class sets it back to true.
	 */
	private boolean isNeedShowTomast = true;
	private String mChannelID;
	/**
	 * Starts at 12 and grows by 12 on each scroll-triggered load.
	 */
	private int countRecords = 12; //记录请求的视频数量  用于设置是否为第一次请求
	private ImageViewEx loadView; //gif图片
	private PullToRefreshUtil refresh; //封装的下拉刷新
	private LinearLayout llnullView; //用于设置当没有更多视频按钮的显示情况
	private TextView tvNull;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before initView and setVideoVisibleHint, which scale sizes through MetricsUtil.
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		view = inflater.inflate(R.layout.activity_video, container, false);
		bottomView = inflater.inflate(R.layout.activity_homepage_moreinfo,null);
		topNullView = inflater.inflate(R.layout.alipa_headview,null);
		// If getArguments() is null the call throws and the channel falls back to "0". A missing
		// key returns null without throwing, so mChannelID can still end up null.
		try {
			mChannelID=getArguments().getString("subFragment");	
		} catch (Exception e) {
			mChannelID = "0";
		}
		// Order matters here. initView assigns the list and footer views that the listeners use,
		// and initVideoData sets the adapter after the header and footer are added.
		initView();
		initListener();
		setVideoVisibleHint();
		initVideoData();
		getVideoTask = new GetVideoTask();
		getVideoTask.execute();
		
		return view;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("Video_TV");
		super.onResume();
	}
	
	@Override
    public void onPause() {
		MobclickAgent.onPageEnd("Video_TV");
        super.onPause();
    }
	
	@Override
	public void onDestroyView() {
		
		// Only a task still running in the background is cancelled. cancel(true) also interrupts
		// its thread, and onPostExecute is then not called.
		if (getVideoTask != null
				&& getVideoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getVideoTask.cancel(true);
		}
		// Empties the list the adapter was built on and notifies the adapter before the views are
		// released.
		if( videoDataList!=null ){
			videoDataList.clear();
			videoDataList = null;
		}
		videoAdapter.notifyDataSetChanged();
		videoListview = null;
		view = null;
		super.onDestroyView();
	}
	
	/**
	 * @功能描述: 全局设置gif图片  设置listview隐藏
	 */
	public void setVideoVisibleHint()
	{
		// The list stays hidden until GetVideoTask's onPostExecute shows it.
		videoListview.setVisibility(View.GONE);
		
		// The gif is only set up when a network is available, so loadView can stay null.
		// onPostExecute checks for that.
		if (NetworkUtils.isNetworkAvalible(getActivity()))
		{
			loadView = (ImageViewEx) view.findViewById(R.id.video_gif_Loading);
			this.setLayoutParams(loadView, 300, 140);
			loadView.setSource(FileUtil.getBytes(getActivity(),"gif_loading_back.gif", true));
			loadView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @功能描述: 设置点击listview进入详情页面
	 */
	private void initListener() {
		videoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the header, and the data index is position - 1. The footer sits at
				// size + 1 and is skipped. With 3 items, rows 1 to 3 open details, while the
				// footer at 4 gives 4 - 1 == 3 == size.
				if( position > 0 && videoDataList.size()!=(position-1) ){
					Intent intent = new Intent(mContext,ContentDetailActivity.class);
					intent.putExtra("yohoboyLanguage",getActivity().getResources().getConfiguration().locale.getCountry());
					// The whole list goes to DataCacheUtils as JSON under "content". Only the
					// index travels in the intent, under "postion".
					DataCacheUtils.saveData("content", JSON.toJSONString(videoDataList));
					intent.putExtra("postion", position-1);
					mContext.startActivity(intent);
				}
			}
		});
		
		//下拉刷新
		refresh = new PullToRefreshUtil(getActivity(), view, videoListview);
		refresh.setOnRefreshListener(new PullToRefreshUtil.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout view) {
				// Reassigning getVideoTask lets onDestroyView cancel the most recent task.
				getVideoTask = new GetVideoTask();
				getVideoTask.execute();
			}
		});
		
		
		//滚动到底部时加载更多
        videoListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    // getCount includes the header and footer, so this fires only when the footer
                    // row is visible. The no-more footer must also be hidden and no scroll load
                    // may be pending.
                    if (videoListview.getLastVisiblePosition() == (videoListview.getCount() - 1)
                            && more_info_null.getVisibility() != View.VISIBLE && isNeedGetNext) {
                    	// A load still starts when offline; the toast only warns the first time.
                    	if (!NetworkUtils.isNetworkAvalible(getActivity())&&isNeedShowTomast) {
    						FileUtil.t(getActivity(), R.string.network_error);
    						isNeedShowTomast=false;
    					}									
                    	 countRecords = countRecords + 12;
						 isNeedGetNext = false;
						 new GetVideoTask().execute();
						 // countRecords starts at 12 and only grows, so after the increment it is
						 // at least 24 and the spinner starts here. It keeps spinning until
						 // onPostExecute clears the animation.
						 if (countRecords > 12) {
							progressBar.startAnimation(rotation);
							bottomInfo.setVisibility(View.VISIBLE);
						 }
                    }
                    	break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                	
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            
        });
	}

	/**
	 * @功能描述: 初始化视频列表和适配器
	 */
	private void initVideoData() {
		// onPostExecute appends to this same list and then calls notifyDataSetChanged on the
		// adapter built from it.
		videoDataList = new ArrayList<ContentInfo>();
		videoAdapter = new VideoAdapter(getActivity(),videoDataList);
			videoListview.setAdapter(videoAdapter);
	}

	/**
	 * @功能描述: 根据布局，创建好对象
	 */
	private void initView() {
		videoListview = (ListView) view.findViewById(R.id.listview_video_tabhost_video);
		// The header goes in before setAdapter in initVideoData, because older ListView versions
		// require headers and footers to be added before the adapter.
		videoListview.addHeaderView(topNullView);
		llnullView =  (LinearLayout) view.findViewById(R.id.video_more_info_null);
		this.setLayoutHeightParams(llnullView, 140);
		
		tvNull = (TextView) topNullView.findViewById(R.id.alipa_nullview);
		// The header's size comes from dimension resources, scaled like every other view here.
		this.setLayoutParams(tvNull, (int)getActivity().getResources().getDimension(R.dimen.zine_title_radio_width),(int)getActivity().getResources().getDimension(R.dimen.zine_title_radio_heigth));
		
		
		bottomInfo = bottomView.findViewById(R.id.more_info_linear);
		android.view.ViewGroup.LayoutParams more_layoutParams = bottomInfo.getLayoutParams();
		// The loading footer and the no-more footer share one height. It is the dimension in
		// pixels, scaled by getCurrentHeightSize and then by CURRENT_DENSITY / 160.
		more_layoutParams.height = (int)((double)MetricsUtil.getCurrentHeightSize((int)getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom)) * MetricsUtil.CURRENT_DENSITY / 160D);
		bottomInfo.setLayoutParams(more_layoutParams);
		more_info_null = (LinearLayout) bottomView.findViewById(R.id.more_info_null);
		android.view.ViewGroup.LayoutParams layoutParams = more_info_null.getLayoutParams();
		layoutParams.height = (int)((double)MetricsUtil.getCurrentHeightSize((int)getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom)) * MetricsUtil.CURRENT_DENSITY / 160D);
		more_info_null.setLayoutParams(layoutParams);
		progressBar = (ImageView) bottomView.findViewById(R.id.more_info_progress);
		rotation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.progress_anim);
		// Repeats until onPostExecute calls clearAnimation on the spinner.
		rotation.setRepeatCount(Animation.INFINITE);
		videoListview.addFooterView(bottomView);
	}



	/**
	 * @Title: setLayoutParams
	 * @Description: 设置view的动态宽高度
	 * @param: @param view
	 * @param: @param width 原始的宽
	 * @param: @param height 原始的高
	 * @return: void
	 */
	private void setLayoutParams(View view, int width, int height) {
		// Turns design sizes into pixels. Each side is scaled by MetricsUtil, multiplied by
		// CURRENT_DENSITY / 160 and truncated, so a scaled width of 100 at density 320 becomes
		// 200.
		android.view.ViewGroup.LayoutParams layoutParams = view
				.getLayoutParams();
		layoutParams.width = (int) ((double) MetricsUtil
				.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160D);
		layoutParams.height = (int) ((double) MetricsUtil
				.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160D);
		view.setLayoutParams(layoutParams);
	}
	
	private void setLayoutHeightParams(View view, int height) {
		android.view.ViewGroup.LayoutParams layoutParams = view
				.getLayoutParams();
		layoutParams.height = (int) ((double) MetricsUtil
				.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160D);
		view.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * @Title: GetVideoTask 
	 * @Description: 计算下一次请求的发布时间，并根据结果刷新列表状态
	 */
	private class GetVideoTask extends
			AsyncTask<String, Void, ResultInfo<ContentInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<ContentInfo> doInBackground(String... params) {
			VideoMananger.getInstance();
			// Picks the paging cursor off the UI thread. It is the publish time of the last loaded
			// item, or, when nothing is loaded, the current time in whole seconds (12345678 ms
			// becomes "12345").
			if (videoDataList != null && videoDataList.size() > 0) {
				publishTime = videoDataList.get(
						videoDataList.size() - 1).getPublishTime();
			} else {
				publishTime = ((System.currentTimeMillis()) / 1000) + "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfo> result) {

			// loadView is only assigned when setVideoVisibleHint saw a network, hence the null
			// check.
			if (NetworkUtils.isNetworkAvalible(getActivity()) && loadView != null) {
				loadView.setVisibility(View.GONE);
			}
			// With a null result only the gif is hidden. The list stays hidden and the refresh
			// indicator is left running.
			if (result != null) {
				if (result.isSuccess()) {
					ArrayList<ContentInfo> info = (ArrayList<ContentInfo>) result.getListInfo();
					if(videoDataList!=null){
						videoDataList.addAll(info);
					}
					
					videoAdapter.notifyDataSetChanged();
					
					// Re-enables scroll loading only after a successful page.
					isNeedGetNext = true;

					if (bottomInfo != null && more_info_null!=null) {
						bottomInfo.setVisibility(View.INVISIBLE);
						progressBar.clearAnimation();
						// An empty page after more than 5 items shows the no-more footer. A first
						// page of 1 to 5 items, which is then the whole list, shows llnullView
						// instead. Anything else hides both. For example, a first page of 3 gives
						// 3 == 3 and 3 <= 5, so llnullView shows.
						if ((info.size() == 0) && (videoDataList.size() > 5)) {
							more_info_null.setVisibility(View.VISIBLE);
							llnullView.setVisibility(View.GONE);
						} else if (videoDataList.size() == info.size() && (videoDataList.size() <= 5) && videoDataList.size() != 0) {
							more_info_null.setVisibility(View.GONE);
							llnullView.setVisibility(View.VISIBLE);
						}else {
							llnullView.setVisibility(View.GONE);
							more_info_null.setVisibility(View.GONE);
						}
					}
					videoListview.setVisibility(View.VISIBLE);
					if(refresh!=null){
						// Ends the pull-to-refresh indicator whether the load came from a pull or
						// from a scroll.
						refresh.getRefreshLayout().setRefreshComplete();
					}
				} else {
					// On failure the footers depend only on how many items are already held, using
					// the same 5-item threshold.
					bottomInfo.setVisibility(View.INVISIBLE);
					progressBar.clearAnimation();
					if ((videoDataList!=null) && (videoDataList.size() > 5)) {
						more_info_null.setVisibility(View.VISIBLE);
						llnullView.setVisibility(View.GONE);
					} else if (videoDataList.size() <= 5 && videoDataList.size() != 0) {
						more_info_null.setVisibility(View.GONE);
						llnullView.setVisibility(View.VISIBLE);
					}else {
						llnullView.setVisibility(View.GONE);
						more_info_null.setVisibility(View.GONE);
					}
					videoListview.setVisibility(View.VISIBLE);
					if(refresh!=null){
						refresh.getRefreshLayout().setRefreshComplete();
					}
				}
			}
		}
	}
	
}
