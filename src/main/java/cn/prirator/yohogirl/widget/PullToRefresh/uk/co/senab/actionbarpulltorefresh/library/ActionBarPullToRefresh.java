/*
 * A fluent builder. from creates a SetupWizard that collects options, pullable views, a refresh
 * listener, an optional parent to wrap and a source for the inflater context. setup hands all of
 * these to PullToRefreshLayout.setup. The view tree is not touched before setup is called.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 下拉刷新的设置入口：ActionBarPullToRefresh.from(activity)...setup(layout)。
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard(activity);
	}

	public static final class SetupWizard {
		private final Activity mActivity;
		private Options mOptions;
		private View[] mPullableViews;
		private OnRefreshListener mListener;
		private ViewGroup mViewGroupToInsertInto;
		/**
		 * By default the activity itself is the context used to inflate the header.
		 */
		private EnvironmentDelegate mEnvironmentDelegate = new EnvironmentDelegate() {

			@Override
			public Context getContextForInflater(Activity activity) {
				return activity;
			}
		};

		private SetupWizard(Activity activity) {
			mActivity = activity;
		}

		public SetupWizard options(Options options) {
			mOptions = options;
			return this;
		}

		public SetupWizard theseChildrenArePullable(View... views) {
			mPullableViews = views;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * 把viewGroup原有的子View移进PullToRefreshLayout，再把它放进viewGroup
		 */
		public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
			mViewGroupToInsertInto = viewGroup;
			return this;
		}

		public SetupWizard environmentDelegate(EnvironmentDelegate delegate) {
			mEnvironmentDelegate = delegate;
			return this;
		}

		public void setup(PullToRefreshLayout pullToRefreshLayout) {
			if (mOptions == null) {
				// Without options, a fresh Options with its field defaults is used.
				mOptions = Options.create().build();
			}
			if (mViewGroupToInsertInto != null) {
				// Always takes index 0, since each removal shifts the rest down, so the children
				// keep their order and layout params.
				while (mViewGroupToInsertInto.getChildCount() > 0) {
					View child = mViewGroupToInsertInto.getChildAt(0);
					mViewGroupToInsertInto.removeViewAt(0);
					pullToRefreshLayout.addView(child, child.getLayoutParams());
				}
				// The layout then becomes the parent's only child and fills it.
				mViewGroupToInsertInto.addView(pullToRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			pullToRefreshLayout.setup(mEnvironmentDelegate.getContextForInflater(mActivity), mOptions,
					mListener, mPullableViews);
		}
	}
}
