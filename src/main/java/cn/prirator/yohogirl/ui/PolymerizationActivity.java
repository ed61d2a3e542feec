/*
 * Hosts one PolymerizationFragment for a channel chosen by the caller. onCreate reads the channel
 * id, the channel name and the first-channel id from the launching Intent and shows the name as
 * the left title. On a fresh start only, it adds the fragment with both ids as arguments.
 */
package cn.prirator.yohogirl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.ui.fragment.PolymerizationFragment;
import cn.prirator.yohogirl.ui.magazine.ZineRecAndLibFragment;

public class PolymerizationActivity extends BaseActionBarActivity{
	private String mChannelId;
	private String mChannelName;
	private String mFirstChannel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_polymerization);

		Intent intent = getIntent();

		mChannelId = intent.getStringExtra("polymerizationId");
		mChannelName = intent.getStringExtra("polymerizationName");
		mFirstChannel = intent.getStringExtra("FirstChannelID");

		setLeftTitleText(mChannelName);

		// On recreation the FragmentManager restores the fragment that was already added, so
		// adding it again would create a second copy.
		if (savedInstanceState == null) {
			init();
		}
	}

	private void init() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The tag is ZineRecAndLibFragment's simple name even though the fragment is a
		// PolymerizationFragment, so a lookup by that tag finds this fragment.
		ft.add(R.id.polymerization_content, getPolymerizationFragment(mChannelId), ZineRecAndLibFragment.class.getSimpleName());
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private Fragment getPolymerizationFragment(String polymerizationFragment) {
		Fragment fragment = new PolymerizationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("polymerizationFragment", polymerizationFragment);
		bundle.putString("FirstChannelID", mFirstChannel);
		fragment.setArguments(bundle);
		return fragment;
	}
}
