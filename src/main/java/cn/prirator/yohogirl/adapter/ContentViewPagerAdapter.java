/*
 * Pages come straight from the given list: getCount and getItem both read it at call time, so page
 * n is always the n-th entry.
 */
package cn.prirator.yohogirl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.prirator.yohogirl.ui.fragment.ContentFragment;

import java.util.List;

/**
 * Pages of the article pager. The list is the host's own, so fragments it appends show up after
 * notifyDataSetChanged.
 */
public class ContentViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<ContentFragment> fragmentsList;

	public ContentViewPagerAdapter(FragmentManager fm, List<ContentFragment> fragments) {
		super(fm);
		fragmentsList = fragments;
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Positions come from the pager, which only asks for indexes below getCount.
		return fragmentsList.get(position);
	}
}
