/*
 * Hosts one child SubFragment in the beauty container, using the same child-fragment setup as the
 * sports screen. The channel comes from the main channel list held by ChannelInfoUtil, at position
 * 6, instead of from the fragment's arguments. The child is added in onActivityCreated unless the
 * container already holds a fragment. A listener registered with the host SlideMenuActivity
 * scrolls the child to its top when content index 4 is reported.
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
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

public class VideoFragment extends BaseFragment {
	private View view;
	private Fragment allFrag;
	private FragmentManager fragmentManager;
	private ChannelInfo saveChannelInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window metrics are refreshed at view creation here, before the layout is inflated.
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		view = inflater.inflate(R.layout.activity_beauty, container, false);
		ChannelInfoUtil mChannelInfoUtil = new ChannelInfoUtil(getActivity());
		// Position 6 of the main channel list; if the list has fewer than seven entries, get
		// throws IndexOutOfBoundsException.
		saveChannelInfo = (ChannelInfo) mChannelInfoUtil.getMainChannelInfo().get(6);
		if (!NetworkUtils.isNetworkAvalible(getActivity())) {
			FileUtil.t(getActivity(), R.string.network_error);
		}
		// The child fragment manager keeps the SubFragment scoped to this fragment's own
		// lifecycle.
		fragmentManager = getChildFragmentManager();
		
		getLanguage().equals("zh-Hans");
		
		((SlideMenuActivity)getActivity()).setDataSetChangeListener(new SlideMenuActivity.DataSetSupervioer() {
			
			@Override
			public void onChange(int contentIndex) {
				if (contentIndex == 4) {
					((SubFragment) allFrag).setTopListView();
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init() {
		// Reuses a fragment already in the container, so a recreated view does not stack a second
		// child.
		allFrag = fragmentManager.findFragmentById(R.id.beauty_fragment_layout);
		if (allFrag != null) {
			return;
		}
		if (saveChannelInfo != null) {
			allFrag = getSubFragment(saveChannelInfo.getChannelID());
		} else {
			// "0" is the channel ID used when no channel info was found.
			allFrag = getSubFragment("0");
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.beauty_fragment_layout, allFrag);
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
		SharedPreferences settings = getActivity().getSharedPreferences(
				"shared_file_sub", Activity.MODE_PRIVATE);
		// Returns "0" when no language value is stored under "yohoboyLanguage".
		return settings.getString("yohoboyLanguage", "0");
	}
	
	
	/**
	 * 
	 * @param channelID 频道ID
	 * @return
	 */
	private Fragment getSubFragment(String channelID) {
		Fragment fragment = new SubFragment();
		Bundle bundle = new Bundle();
		// The child reads its channel ID from the "subFragment" key.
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
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Each dimension is scaled by MetricsUtil for its own axis, then by CURRENT_DENSITY / 160,
		// and truncated to int.
		layoutParams.width  = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(layoutParams);
	}
}
