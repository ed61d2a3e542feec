/*
 * Customizes the ShareSDK authorization page: when the page is created, a title that matches the
 * app's qzone string resource is replaced with the literal text "QQ".
 */
package cn.sharesdk.onekeyshare;

import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.prirator.yohogirl.R;

public class MyAuthPageAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		TitleLayout llTitle = getTitleLayout();
		TextView tvTitle = llTitle.getTvTitle();
		if(tvTitle.getText().equals(getActivity().getResources().getString(R.string.qzone))){
			tvTitle.setText("QQ");
		}
	}
}
