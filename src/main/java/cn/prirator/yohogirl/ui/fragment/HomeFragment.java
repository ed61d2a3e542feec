/*
 * Shows a placeholder list of 80 numbered rows in a MagazineListView inside a RefreshableView, and
 * reports each scroll direction to a navigation listener that the host supplies. The host must
 * call setMenu and setNavigationListener before onActivityCreated. That callback hands the menu to
 * the refreshable view only once, and the scroll callbacks use the listener with no null check.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.widget.MagazineListView;
import cn.prirator.yohogirl.widget.MySlidingMenu;
import cn.prirator.yohogirl.widget.RefreshableView;
import cn.prirator.yohogirl.widget.ScrollDirectionListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
	private MySlidingMenu mMenu;
	private SlideMenuActivity.ChangeNavigationListener navigationListener;
	private MagazineListView homeListView;
	private RefreshableView mRefreshableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		homeListView = (MagazineListView) view.findViewById(R.id.home_ListView);
		mRefreshableView = (RefreshableView) view.findViewById(R.id.home_RefreshableView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRefreshableView.setMenu(mMenu);
		
		// Adds the strings "0" to "79". testList is a field, so each further onActivityCreated on
		// the same instance appends another 80 rows.
		for(int i = 0; i < 80; i++){
			testList.add(i+"");
		}
		
		myAdapter adapter = new myAdapter();
		homeListView.setAdapter(adapter);
		homeListView.setScrollDirectionListener(new ScrollDirectionListener() {

			@Override
			public void onScrollUp() {
				// Both directions pass the list view itself, so the listener can tell which list
				// scrolled.
				navigationListener.scrollUp(homeListView);
			}

			@Override
			public void onScrollDown() {
				navigationListener.scrollDown(homeListView);
			}
		});
	}
	
	public void setNavigationListener(SlideMenuActivity.ChangeNavigationListener listener) {
		navigationListener = listener;
	}
	
	public void setMenu(MySlidingMenu menu) {
		mMenu = menu;
	}
	private List<String> testList = new ArrayList<String>();
	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return testList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed placeholders. Rows are drawn only in getView,
			// from testList by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new TextView 150 pixels tall is built for every row, and the recycled view in arg1
			// is ignored.
			TextView tv = new TextView(getActivity());
			tv.setText(testList.get(arg0));
			tv.setHeight(150);
			return tv;
		}
		
	}
}
