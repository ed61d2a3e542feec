/*
 * Collects fragment operations into one transaction between finishUpdate calls: instantiateItem
 * and destroyItem open it on first use, and finishUpdate commits and executes it immediately.
 * Fragments are tagged by container id and position, so once a page has been added, the same
 * container and position always map to the same fragment.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of an UpAndDownViewPager whose pages are fragments. Each page's fragment is added to
 * the pager (by its view id) the first time it is needed, detached when the pager drops the
 * page and attached again when the page comes back, so only the pages near the current one hold
 * views.
 */
public abstract class UpDownFragmentPagerAdapter {

	private final FragmentManager mFragmentManager;
	/**
	 * Null whenever no operations are pending.
	 */
	private FragmentTransaction mCurTransaction = null;

	public UpDownFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * Returns a new fragment for the page at position.
	 */
	public abstract Fragment getItem(int position);

	public abstract int getCount();

	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String name = makeFragmentName(container.getId(), position);
		// A page dropped earlier is found by its tag, still held by the manager in a detached
		// state, and is attached again rather than created anew.
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		return fragment;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Detaching removes the fragment's view but keeps the fragment in the manager under its
		// tag for a later instantiateItem.
		mCurTransaction.detach((Fragment) object);
	}

	/**
	 * Runs the adds and detaches collected since the last call, so the page views exist when it
	 * returns.
	 */
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss lets populate run after the activity has saved its state
			// without throwing; the transaction is cleared before executing it.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	public boolean isViewFromObject(View view, Object object) {
		// Compares by identity; a detached fragment has no view, so it matches no child.
		return ((Fragment) object).getView() == view;
	}

	private static String makeFragmentName(int viewId, int position) {
		// For example, page 3 in a container with id 42 is tagged "updown:42:3".
		return "updown:" + viewId + ":" + position;
	}
}
