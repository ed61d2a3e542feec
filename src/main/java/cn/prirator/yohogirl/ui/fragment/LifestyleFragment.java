/*
 * Shows one channel's sub page inside a child fragment container, using the fifth entry of the
 * main channel list as the saved channel. The view is inflated and the channel read in
 * onCreateView; onActivityCreated then adds a SubFragment built from that channel's ID, or reuses
 * one the child manager already holds. A listener registered on SlideMenuActivity tells that
 * SubFragment to refresh its top list when channel 4 changes, so the host activity must be a
 * SlideMenuActivity.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

public class LifestyleFragment extends BaseFragment {

	/** 视图对象 */
	private View view = null;
	/** 保存频道对象 */
	private ChannelInfo saveChannelInfo = null;
	/** 子页面的对象 */
	private Fragment allFrag = null;
	/** 声明对象 */
	private FragmentManager fragmentManager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		// 获得视图对象
		view = inflater.inflate(R.layout.activity_lifestyle, container, false);
		ChannelInfoUtil mChannelInfoUtil = new ChannelInfoUtil(getActivity());
		// Index 4 is the fifth entry, so the main channel list must hold at least five items, and
		// that entry must be a ChannelInfo for the cast to hold.
		saveChannelInfo = (ChannelInfo) mChannelInfoUtil.getMainChannelInfo().get(4);
		if(!NetworkUtils.isNetworkAvalible(getActivity())){
			FileUtil.t(getActivity(), R.string.network_error);
		}
		// The child manager, not the activity's manager, owns the sub page, so its fragment lives
		// and is restored with this fragment.
		fragmentManager = getChildFragmentManager();
		getLanguage().equals("zh-Hans");
		
		((SlideMenuActivity) getActivity())
		.setDataSetChangeListener(new SlideMenuActivity.DataSetSupervioer() {

			@Override
			public void onChange(int channelId) {
				// Only channel 4 refreshes the list. The cast holds because allFrag is always a
				// SubFragment first built through getSubFragment.
				if (channelId == 4) {
					((SubFragment) allFrag).setTopListView();
				}
			}

		});
		
		return view;
	}
	@Override
	public void onResume() {
		// The page name must match the one passed to onPageEnd in onPause, so the analytics start
		// and end pair up.
		MobclickAgent.onPageStart("LifeStyle");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("LifeStyle");
		super.onPause();
	}
	
	/**
	 * 初始化页面 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Builds the sub page from the saved channel's ID, or from "0" when no channel was saved,
	 * unless the child manager already holds one.
	 */
	private void init() {
		// After the fragment is recreated, the child manager may already have restored the
		// SubFragment into the layout, and adding another would stack a second one there.
		allFrag = fragmentManager.findFragmentById(R.id.lifestyle_fragment_layout);
		if (allFrag != null) {
			return;
		}
		// 判断保存频道
		if (saveChannelInfo != null) {
			allFrag = getSubFragment(saveChannelInfo.getChannelID());
		} else {
			allFrag = getSubFragment("0");
		}
		// The sub page goes into R.id.lifestyle_fragment_layout, the same ID the lookup above
		// searches.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.lifestyle_fragment_layout, allFrag);
		transaction.commit();
	}
	@Override
	public void onDestroyView() {
		// Clearing allFrag makes init look up or build the sub page again the next time
		// onActivityCreated runs.
		allFrag.onDestroyView();
		allFrag = null;		
		super.onDestroyView();
	}
	   /**
     * 获取当前使用的语言
     */
    private String getLanguage() {
		// Returns the stored language string, or "0" when nothing has been saved under that key
		// yet.
		String language  = getActivity().getSharedPreferences("shared_file_sub",
				Context.MODE_PRIVATE).getString("yohoboyLanguage",
				"0");
		
        return language;
    }
	/**
	 * 生命子页面 
	 */
	private Fragment getSubFragment(String id) {
		// The channel ID travels in the arguments Bundle under "subFragment", which the framework
		// keeps across fragment recreation.
		Fragment fragment = new SubFragment();
		Bundle bundle = new Bundle();
		bundle.putString("subFragment",id);
		fragment.setArguments(bundle);
		return fragment;		
	}
	
	/**
	 * 设置布局参数
	 */
	private void setLayoutParams(View view, int width, int height){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Converts a scaled size to pixels as size times density over the 160 baseline; for
		// example, a scaled width of 300 at density 320 gives 300 * 320 / 160 = 600 pixels.
		layoutParams.width =  (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}
}
