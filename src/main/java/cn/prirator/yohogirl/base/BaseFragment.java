/*
 * Keeps the attaching activity as mContext for subclasses; it is null until onAttach runs and
 * nothing clears it afterwards.
 */
package cn.prirator.yohogirl.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: mContext is the activity the fragment is attached to.
 */
public class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
