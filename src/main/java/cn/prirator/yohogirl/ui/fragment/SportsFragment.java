/*
 * Hosts one child SubFragment in the sport container. It is built for the channel ID from the
 * "channelInfo" argument, or "0" if that argument is absent. The child is created only in
 * onActivityCreated, and a fragment already in the container is reused instead of adding a second
 * one. A listener registered with the host SlideMenuActivity scrolls the child back to its top
 * when content index 3 is reported. Analytics page start and end are sent on resume and pause.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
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
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Sports    获取数据 控制view
 * 
 */
public class SportsFragment extends BaseFragment {
	private View view;
	private Fragment allFrag;
	private FragmentManager fragmentManager;
	private ChannelInfo saveChannelInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_sports, container, false);
		// Read during view creation so that init, which runs later in onActivityCreated, can
		// choose the channel ID.
		saveChannelInfo = (ChannelInfo) getArguments().getSerializable("channelInfo");
		if (!NetworkUtils.isNetworkAvalible(getActivity())) {
			FileUtil.t(getActivity(),R.string.network_error);
		}
		fragmentManager = getChildFragmentManager();
		
		((SlideMenuActivity)getActivity()).setDataSetChangeListener(new SlideMenuActivity.DataSetSupervioer() {
			
			@Override
			public void onChange(int contentIndex) {
				if (contentIndex == 3) {
					((SubFragment)allFrag).setTopListView();
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume(){
		MobclickAgent.onPageStart("Sports"); 
		super.onResume();
	}
	
	@Override
	public void onPause(){
		MobclickAgent.onPageEnd("Sports");
		super.onPause();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Updates MetricsUtil's window metrics from the activity before the child fragment is set
		// up.
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		init();
	}
	
	private void init() {
		// A fragment already in the container, for example one restored by the child fragment
		// manager, is kept as it is.
		allFrag = fragmentManager.findFragmentById(R.id.sport_fragment_layout);
		if (allFrag != null) {
			return;
		}
		if (saveChannelInfo != null) {
			allFrag = getSubFragment(saveChannelInfo.getChannelID());
		} else {
			allFrag = getSubFragment("0");
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.sport_fragment_layout, allFrag);
		ft.commit();
	}
	
	@Override
	public void onDestroyView() {
		allFrag.onDestroyView();
		allFrag = null;
		super.onDestroyView();
	}
	
	/**
	 * 获取语言信息
	 */
	private String getLanguage() {
		SharedPreferences settings = getActivity().getSharedPreferences("shared_file_sub", Activity.MODE_PRIVATE);
		// Returns "0" when no language has been saved.
		return settings.getString("yohoboyLanguage", "0");
	}
	
	/**
	 * 
	 * @param channelID 频道ID
	 * @return
	 */
	private Fragment getSubFragment(String channelID) {
		// The child receives the channel ID under the "subFragment" key.
		Fragment fragment = new SubFragment();
		Bundle bundle = new Bundle();
		bundle.putString("subFragment", channelID);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**设置view布局
	 * @param view
	 * @param width
	 * @param height
	 */
	private void setLayoutParams(View view, int width, int height) {
		// Width and height are scaled separately, by MetricsUtil's width and height factors, then
		// by CURRENT_DENSITY / 160.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width  = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}
}
