/*
 * Backs a FragmentPagerAdapter with a fixed list of fragments: page n is the n-th element, and the
 * page count is the list size read on each call.
 */
package cn.prirator.yohogirl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 频道页ViewPager的适配器，页面就是传入的碎片列表，顺序即页码。
 */
public class ViralFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ViralFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
