/*
 * Hosts the magazine shelf. It inflates its layout once and reuses it when the view is recreated,
 * adds a ZineRecAndLibFragment into magazine_content, and swaps between that fragment and
 * ZineMineFragment when a radio button is checked. Each child gets the same navigation listener,
 * sliding menu and scrollListener, so scrolling in a child can hide the bottom bar held here.
 * While the view exists it listens for "cn.yohoboy.broadcast" to show or hide the radio group, and
 * it validates stored magazine ids on a background thread when the network is up.
 * setNavigationListener, setMenu and setTitleHeight must be called before onCreateView, or the
 * first child and the bottom spacer get null or zero.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.YohoBoyUtils;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.widget.MySlidingMenu;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 书架
 */
public class ShelfFrameActivity extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private View view;
	private RadioGroup vRadioGroup;
	private MagazineManager mManager;
	private List<String> mAllIds;
	private Context mContext;
	private ValidateMagazinesThread mValidateMagazinesThread;
	private RadioButton libraryBtn, mineBtn;
	private RelativeLayout bottomLay;
	private ZineRecAndLibFragment zinlibFragment = null;
	/**
	 * Starts empty, is overwritten from the "extra_from" argument, and is handed to the library
	 * fragment as the magazine to download.
	 */
	private String MagazineID = "";
	private Fragment newFragment = null;
	private String fragmentName = null;
	private SlideMenuActivity.ChangeNavigationListener navigationListener;
	private MySlidingMenu mMenu;

	private View viewLine, bottomView;
	private RelativeLayout rlMiddleLine;
	private int titleHeight;
	
	public String getMagazineID() {
		return MagazineID;
	}

	public void setMagazineID(String magazineID) {
		MagazineID = magazineID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		// The view is cached across view recreations; a reused view is first detached from its old
		// parent, because Android refuses to add a view that already has one.
		if(view==null){
			view = inflater.inflate(R.layout.activity_shelfmain, container, false);
		}else{
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent!=null)
				parent.removeView(view);
		}
		// With no arguments, getArguments returns null and the exception is swallowed, keeping the
		// previous id; a missing key sets the id to null.
		try {
			Bundle b = getArguments();
			MagazineID = b.getString("extra_from");
		} catch (Exception e) {

		}
		mManager = MagazineManager.getInstance();
		mContext = getActivity();
		mManager.setContext(mContext);
		// Only the first creation adds the library fragment, so a recreated view does not stack a
		// second copy in magazine_content.
		if (zinlibFragment == null) {
			init();
		}
		findViews();
		setListeners();
		// Registered on every view creation and paired with the unregister in onDestroyView.
		registerNetworkReceiver();
		
		mAllIds = mManager.getAllIdsFromDB();
		// Validation runs only when the database holds at least one id and the network is
		// available; the plain Thread keeps validateMagazines off the UI thread.
		if (mAllIds != null && mAllIds.size() > 0){
			if(YohoBoyUtils.isNetworkAvailable(getActivity())) {
				mValidateMagazinesThread = new ValidateMagazinesThread();
				Thread thread = new Thread(mValidateMagazinesThread);
				thread.start();
			}
		}
		return view;
	}
	
	@Override
	public void onResume() {
	    MobclickAgent.onPageStart("Magazine");
		// Only when the app was entered from a notification and an id is set does the id reach the
		// library fragment, which is created first if missing.
		if (YohoBoyApplcation.isNotificationIn && MagazineID != null && !"".equals(MagazineID)) {
			try {
				MagazineID = getMagazineID();
				if(zinlibFragment != null){
					zinlibFragment.setDownLoadMagazineId(MagazineID);
				} else {
					init();
					zinlibFragment.setDownLoadMagazineId(MagazineID);
				}
				
			} catch (Exception e) {
				
			}
			
		}
	    super.onResume();
	}

	@Override
    public void onPause() {
	    MobclickAgent.onPageEnd("Magazine");
	    super.onPause();
    }

	/**
	 * Clearing the id makes the next onResume skip the download hand-off.
	 */
	public void resetMagazineId() {
	    MagazineID = "";
	    if(zinlibFragment != null){
			zinlibFragment.setDownLoadMagazineId("");
		}
    }

	
	
	private void findViews() {
		vRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		libraryBtn = (RadioButton) view.findViewById(R.id.radio_library);
		mineBtn = (RadioButton) view.findViewById(R.id.radio_mine);
		viewLine = (View) view.findViewById(R.id.radio_middle_line);
		rlMiddleLine = (RelativeLayout) view.findViewById(R.id.rl_middle_line);
		
		//适配
		bottomView = view.findViewById(R.id.bottom_view);
		bottomLay = (RelativeLayout) view.findViewById(R.id.bottom_lay);
		// The spacer takes titleHeight; if setTitleHeight was never called the height is 0.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
		params.height = titleHeight;
		bottomView.setLayoutParams(params);
		
		
		// Draws the radio group above its siblings in the relative layout.
		vRadioGroup.bringToFront();
		Typeface Roboto_Bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
        
        //书架和发现的字体与字号
        libraryBtn.setTypeface(Roboto_Bold);
        // The dimension is truncated to whole pixels before MetricsUtil converts it to the current
        // text size.
        libraryBtn.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize)));
        mineBtn.setTypeface(Roboto_Bold);
        mineBtn.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize)));

		setLayoutParams(viewLine,(int) getResources().getDimension(R.dimen.zine_title_radio_line_width),
				(int) getResources().getDimension(R.dimen.zine_title_radio_line_heigth));
		setLayoutParams(rlMiddleLine,(int) getResources().getDimension(R.dimen.zine_title_radio_line_width),
				(int) getResources().getDimension(R.dimen.zine_title_radio_heigth));
		setLayoutParams(vRadioGroup,(int) getResources().getDimension(R.dimen.zine_title_radio_width),
				(int) getResources().getDimension(R.dimen.zine_title_radio_heigth));
	}
	
	/**
	 * Scales a design size with MetricsUtil, then multiplies by CURRENT_DENSITY/160 to get pixels,
	 * truncating the result; for example a scaled width of 100 at density 320 gives 200.
	 */
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width)* MetricsUtil.CURRENT_DENSITY/160d);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height)* MetricsUtil.CURRENT_DENSITY/160d);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Builds the library fragment with the current MagazineID and wires all three callbacks.
	 * commitAllowingStateLoss avoids the exception a plain commit throws once the activity has
	 * saved its state.
	 */
	private void init() {
		zinlibFragment = (ZineRecAndLibFragment) ZineRecAndLibFragment.newInstance(MagazineID);
		zinlibFragment.setNavigationListener(navigationListener);
		zinlibFragment.setMenu(mMenu);
		zinlibFragment.setScrollListener(scrollListener);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.add(R.id.magazine_content,zinlibFragment, ZineRecAndLibFragment.class.getSimpleName());
		ft.commitAllowingStateLoss();
	}

	private void setListeners() {
		vRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The warning does not stop the switch; the tab still changes.
		if (!YohoBoyUtils.isNetworkAvailable(getActivity())) {
			FileUtil.t(mContext, R.string.network_error);
		}
		switch (checkedId) {
		case R.id.radio_library:
			if(navigationListener!=null){
				navigationListener.scrollDown(null);
			}
			// A fresh library fragment without arguments; zinlibFragment now points to it, so
			// NotifationDownLoad and resetMagazineId act on the visible one.
			newFragment = new ZineRecAndLibFragment();
			fragmentName = ZineRecAndLibFragment.class.getSimpleName();
			zinlibFragment = (ZineRecAndLibFragment)newFragment;
			zinlibFragment.setScrollListener(scrollListener);
			break;
		case R.id.radio_mine:
			if(navigationListener!=null){
				navigationListener.scrollDown(null);
			}
			newFragment = new ZineMineFragment();
			fragmentName = ZineMineFragment.class.getSimpleName();
			break;
		}
		// The library fragment got its scroll listener above, so only the navigation listener and
		// menu are set for it here; the mine fragment gets all three.
		if (newFragment instanceof ZineRecAndLibFragment) {
			((ZineRecAndLibFragment) newFragment).setNavigationListener(navigationListener);
			((ZineRecAndLibFragment) newFragment).setMenu(mMenu);
		} else if (newFragment instanceof ZineMineFragment) {
			((ZineMineFragment) newFragment).setNavigationListener(navigationListener);
			((ZineMineFragment) newFragment).setMenu(mMenu);
			((ZineMineFragment) newFragment).setScrollListener(scrollListener);
		}

		addOrReplaceFragment(newFragment, fragmentName);
	}

	/**
	 * Replaces whatever sits in magazine_content, or adds when it is empty; plain commit throws if
	 * called after the activity saved its state.
	 */
	private void addOrReplaceFragment(Fragment newFragment, String fragmentName) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.magazine_content) != null) {
			ft.replace(R.id.magazine_content, newFragment);
			ft.commit();
		} else {
			ft.add(R.id.magazine_content, newFragment);
			ft.commit();
		}
	}

	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action checked in onReceive.
		intentFilter.addAction("cn.yohoboy.broadcast");
		getActivity().registerReceiver(MyBroadcastReciver, intentFilter);
	}

	private void unRegisterNetworkReceiver() {
		if (MyBroadcastReciver != null) {
			getActivity().unregisterReceiver(MyBroadcastReciver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered when the view is created and unregistered when the view is destroyed.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super while getActivity still returns the host.
		unRegisterNetworkReceiver();
		super.onDestroyView();
	}

	/**
	 * Reads mAllIds as loaded in onCreateView and calls getActivity when the thread runs.
	 */
	private class ValidateMagazinesThread implements Runnable {

		@Override
		public void run() {
			mManager.validateMagazines(mAllIds, getActivity());
		}
	}
	/**
	 * The "isHiddlen" extra defaults to true, so a broadcast without it hides the radio group.
	 */
	private BroadcastReceiver MyBroadcastReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.yohoboy.broadcast")) {
				boolean isHiddlen = intent.getBooleanExtra("isHiddlen", true);
				if (isHiddlen) {
					vRadioGroup.setVisibility(View.GONE);
				} else {
					vRadioGroup.setVisibility(View.VISIBLE);
				}
			} 
		}
	};

	public void setNavigationListener(SlideMenuActivity.ChangeNavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	public void setMenu(MySlidingMenu menu) {
		this.mMenu = menu;
	}

	/**
	 * Pushes the current id and starts the download in the library fragment; does nothing if none
	 * exists.
	 */
	public void NotifationDownLoad() {
		if(zinlibFragment != null){
			zinlibFragment.setDownLoadMagazineId(MagazineID);
			zinlibFragment.NotifationDownLoad();
		}
	}

	/**
	 * Shows the mine fragment the same way the mine tab does, but leaves the radio buttons'
	 * checked state unchanged.
	 */
	public void setMineFragmentChanged() {
		if(navigationListener!=null){
			navigationListener.scrollDown(null);
		}
		newFragment = new ZineMineFragment();
		fragmentName = ZineMineFragment.class.getSimpleName();

		if (newFragment instanceof ZineRecAndLibFragment) {
			((ZineRecAndLibFragment) newFragment).setNavigationListener(navigationListener);
			((ZineRecAndLibFragment) newFragment).setMenu(mMenu);
		} else if (newFragment instanceof ZineMineFragment) {
			((ZineMineFragment) newFragment).setNavigationListener(navigationListener);
			((ZineMineFragment) newFragment).setMenu(mMenu);
			((ZineMineFragment) newFragment).setScrollListener(scrollListener);
		}

		addOrReplaceFragment(newFragment, fragmentName);
	}

	/**
	 * 适配
	 * @param titleHeight
	 */
	public void setTitleHeight(int titleHeight){
		this.titleHeight = titleHeight;
	}
	
	/**
	 * Scrolling up hides the bottom bar; scrolling down does nothing, so the bar returns only
	 * through setBottomLayVisiable.
	 */
	public ScrollListener scrollListener = new ScrollListener() {
		
		@Override
		public void srollUp() {
			bottomLay.setVisibility(View.GONE);
		}
		
		@Override
		public void srollDown() {
		}
	};
	
    /**
     * Passed to child fragments through setScrollListener to report scroll direction back to this
     * fragment.
     */
    public interface ScrollListener {
        public void srollUp();
        public void srollDown();
    }

    // 适配底部
    public void setBottomLayVisiable() {
        // bottomLay is set in findViews, so this and setBottomLayGone need onCreateView to have
        // run.
        bottomLay.setVisibility(View.VISIBLE);
    }

    public void setBottomLayGone() {
        bottomLay.setVisibility(View.GONE);
    }
}
