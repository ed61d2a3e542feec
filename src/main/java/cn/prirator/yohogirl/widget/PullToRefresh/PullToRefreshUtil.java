/*
 * Wraps an Activity's outer layout so that one scrollable child, either a list or a scroll view,
 * gets pull-to-refresh and a load-more callback at the end of its content. Each constructor
 * creates a fresh PullToRefreshLayout, records which kind of child it was given, and immediately
 * installs the layout through the library builder. The library's refresh callback reads
 * onRefreshListener only when a pull happens, so a listener set after construction still takes
 * effect. setOnLoadMoreListener uses the recorded kind to choose a scroll-state hook or a touch
 * hook.
 */
package cn.prirator.yohogirl.widget.PullToRefresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.Options;
import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class PullToRefreshUtil {
	private PullToRefreshLayout vRefreshLayout;//下拉刷新的容器
	private View vTotalView;//最外层布局视图
	private AbsListView vPullList;
	private ScrollView vScrollList;
	private Activity mContext;
	/**
	 * Selects which of vPullList or vScrollList is set and used; the other stays null.
	 */
	private boolean isAbsListView=true;
	/**
	 * Last scrollY seen on a touch release; only the scroll-view branch uses it.
	 */
	private int mLastY=-1;
	private OnRefreshListener onRefreshListener;
	
	//AbsListView
	public PullToRefreshUtil(Activity c,View totalView,AbsListView pullList){
		mContext=c;
		vRefreshLayout=new PullToRefreshLayout(c);
		vTotalView=totalView;
		vPullList=pullList;
		isAbsListView=true;
		// The setup runs here, so totalView must be a ViewGroup, or the cast in
		// setupOnPullToRefreshListener throws ClassCastException.
		setupOnPullToRefreshListener(pullList);
	}
	
	public PullToRefreshUtil(Activity c,View totalView,ScrollView pullList){
		mContext=c;
		vRefreshLayout=new PullToRefreshLayout(c);
		vTotalView=totalView;
		vScrollList=pullList;
		isAbsListView=false;
		setupOnPullToRefreshListener(pullList);
	}
	
	public PullToRefreshLayout getRefreshLayout(){
		return vRefreshLayout;
	}
	
	public void setRefresh(){
		vRefreshLayout.setRefreshing(true);
	}
	
	public OnRefreshListener getOnRefreshListener(){
		return this.onRefreshListener;
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.onRefreshListener=onRefreshListener;
	}
	
	public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener){
		if(isAbsListView){
			// This replaces any scroll listener already on the list.
			vPullList.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Loading fires once scrolling stops with the last item visible.
					if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1){
						onLoadMoreListener.onLoadMoreData();
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}else{
			// This replaces any touch listener already on the scroll view.
			vScrollList.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
			    		case MotionEvent.ACTION_UP:
			    			// Fires only when two releases in a row see the same nonzero scrollY
			    			// with the bottom of the content reached, e.g. 480 then 480. mLastY
			    			// starts at -1, so the first release only records the position.
			    			if(mLastY==vScrollList.getScrollY()&&mLastY!=0&&vScrollList.getChildCount()>0
			    					&&mLastY+vScrollList.getHeight()>=vScrollList.getChildAt(0).getHeight()){
			    				onLoadMoreListener.onLoadMoreData();
			    			}else{
			    				// After a load fires, mLastY is left unchanged, so each later
			    				// release at the same bottom position fires again.
			    				mLastY=vScrollList.getScrollY();
			    			}
			    			break;
					}
					// Returning false leaves the touch unconsumed, so the scroll view still
					// scrolls normally.
					return false;
				}
			});
		}
	}
	
	// 实现下拉刷新的监听
	private void setupOnPullToRefreshListener(View view) {
		ActionBarPullToRefresh.from(mContext).insertLayoutInto((ViewGroup) vTotalView)// 把控件传过来
				.theseChildrenArePullable(new View[] { view })// 给什么控件设置下拉刷新功能
				.options(Options.create().refreshingText(mContext.getResources().getString(R.string.isloading))
						.pullText(mContext.getResources().getString(R.string.pull_to_refresh))
						.releaseText("Let go of me!!!")
						.titleTextColor(R.color.map_list_text_color_select)
						.progressBarColor(R.color.map_list_text_color_select)
						.headerBackgroundColor(android.R.color.white)
						.progressBarStyle(0)
						.build())
				.listener(new cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener() {

					@Override
					public void onRefreshStarted(View view) {
						// 这里刷新后需要做的操作
						if (onRefreshListener != null) {
							// Passes the layout so the receiver can call setRefreshing on it once
							// its work is done.
							onRefreshListener.onRefresh(vRefreshLayout);
						}
					}
				}).setup(vRefreshLayout);

	}
	
	//下拉刷新的监听
	public interface OnRefreshListener{
		public void onRefresh(PullToRefreshLayout vRefreshLayout);
	}
	
	public interface OnLoadMoreListener{
		public void onLoadMoreData();
	}
}
