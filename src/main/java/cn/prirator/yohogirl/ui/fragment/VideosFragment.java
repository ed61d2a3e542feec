/*
 * Hosts a horizontally paged set of six video sub-channel lists under a sliding tab strip inside
 * SlideMenuActivity. onAttach registers the activity as the page-change callback. onCreateView
 * inflates the layout, reads the saved channel entry and styles the six label views.
 * onActivityCreated finds the pager and the strip, sizes them and calls init to build one
 * SubFragment per page. The fragments list that init fills is shared with the activity's
 * data-change listener and the pager adapter, and onDestroyView empties it and then nulls it.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.ViralFragmentAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.widget.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment {
    private View view;
    private PagerSlidingTabStrip vPagerSlidingTabStrip;
    private ViewPager vViewPager;
    /**
     * One SubFragment per page; each gets its channel id string through getSubFragment and is also
     * placed in fragments, in the page order set by init.
     */
    private Fragment allFragment, ahumFragent, peopleFragment, playBoyFragment,sneakerFileFragment,viralFragment;
    private List<Fragment> fragments;
    private ViralFragmentAdapter adapter;
    private View viewLineBottom;
    private TextView video_all,video_viral,video_people,video_ahum,video_playBoy,video_sneakerFile;
    /**
     * Entry at index 6 of the main channel list; init only tests it and its sub-channel list for
     * null to choose between the listed ids and "0".
     */
    private ChannelInfo saveChannelInfo;
    /**
     * Called each time the pager settles on a new page; onAttach sets it to the host activity.
     */
    private SubChanelClick subChanelClick;
    private SlideMenuActivity slideMenuActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a SlideMenuActivity, which also
        // satisfies SubChanelClick because it is passed to setSubChannelListener.
        slideMenuActivity = ((SlideMenuActivity) activity);
        setSubChannelListener(slideMenuActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_videos, container, false);
        ChannelInfoUtil mChannelInfoUtil = new ChannelInfoUtil(getActivity());
        saveChannelInfo = (ChannelInfo) mChannelInfoUtil.getMainChannelInfo().get(6);
        // Being offline only shows a message; the rest of the setup still runs.
        if(!NetworkUtils.isNetworkAvalible(getActivity())){
            FileUtil.t(getActivity(),R.string.network_error);
        }
        video_all = (TextView) view.findViewById(R.id.video_all);
        video_viral = (TextView) view.findViewById(R.id.video_viral);
        video_people = (TextView) view.findViewById(R.id.video_peoPle);
        video_ahum = (TextView) view.findViewById(R.id.video_ahum);
        video_playBoy = (TextView) view.findViewById(R.id.video_play_boy);
        video_sneakerFile = (TextView) view.findViewById(R.id.video_sneaker_file);
        // Any stored value other than "zh-Hans", including the "0" default from getLanguage,
        // switches all six labels to the DIN font.
        if(!getLanguage().equals("zh-Hans")){
            Typeface din_regular = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/DIN-Regular.otf");
            video_all.setTypeface(din_regular);
            video_viral.setTypeface(din_regular);
            video_people.setTypeface(din_regular);
            video_ahum.setTypeface(din_regular);
            video_playBoy.setTypeface(din_regular);
            video_sneakerFile.setTypeface(din_regular);
        }
        ((SlideMenuActivity) getActivity()).setDataSetChangeListener(new SlideMenuActivity.DataSetSupervioer() {
            @Override
            public void onChange(int channelId) {
                // 6 is the same value used as the list index above. The current pager item indexes
                // fragments, so this relies on init having run in onActivityCreated and on
                // onDestroyView not having nulled the list yet.
                if(channelId == 6){
                    ((SubFragment)fragments.get(vViewPager.getCurrentItem())).setTopListView();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("Videos");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("Videos");
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the setLayoutParams calls below, which read MetricsUtil.CURRENT_DENSITY.
        MetricsUtil.getCurrentWindowMetrics(getActivity());
        // These views are looked up through the activity, whose hierarchy holds this fragment's
        // inflated view by this point in the lifecycle.
        viewLineBottom = getActivity().findViewById(R.id.videos_bottom_line);
        vPagerSlidingTabStrip = (PagerSlidingTabStrip) getActivity()
                .findViewById(R.id.slidingTabStrip_videos);
        vPagerSlidingTabStrip.bringToFront();
        viewLineBottom.bringToFront();
        vViewPager = (ViewPager) getActivity().findViewById(R.id.viewPager_videos);
        setLayoutParams(vPagerSlidingTabStrip,
                (int) getActivity().getResources().getDimension(R.dimen.sliding_tabstrip_width),
                (int) getActivity().getResources().getDimension(R.dimen.sliding_tabstrip_height));
        setLayoutParams(viewLineBottom,
                (int) getActivity().getResources().getDimension(R.dimen.sliding_tabstrip_width),
                (int) getActivity().getResources().getDimension(R.dimen.bottom_line_height));
        init(vPagerSlidingTabStrip, vViewPager);

        // Both listeners return false, so drag and touch events are not consumed and the strip's
        // own handling still runs.
        vPagerSlidingTabStrip.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        vPagerSlidingTabStrip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        vPagerSlidingTabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View tab, int position) {
            }
        });
        vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires on every page change whatever the position, so the activity is notified
                // after each change of page.
                VideosFragment.this.subChanelClick.setOnSubChanelClickListener();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Builds the six page fragments and binds them to the pager and the strip; it must run after
     * onCreateView has set saveChannelInfo. With no saved channel or no sub-channel list, every
     * page gets the id "0".
     */
    private void init(PagerSlidingTabStrip pagerSlidingTabStrip, ViewPager viewPager) {
        pagerSlidingTabStrip.getTabCount();
        fragments = new ArrayList<Fragment>();
        if (saveChannelInfo !=null && saveChannelInfo.getSubChannelList () != null){
            allFragment = getSubFragment("309");
            ahumFragent = getSubFragment("108001001");
            peopleFragment = getSubFragment("104");
            playBoyFragment = getSubFragment("108001002");
            sneakerFileFragment = getSubFragment("108001003");
            viralFragment = getSubFragment("310");

        } else {
            allFragment = getSubFragment("0");
            ahumFragent = getSubFragment("0");
            peopleFragment = getSubFragment("0");
            playBoyFragment = getSubFragment("0");
            sneakerFileFragment = getSubFragment("0");
            viralFragment = getSubFragment("0");

        }
        // This add order is the page order: 0 allFragment, 1 peopleFragment, 2 viralFragment, 3
        // ahumFragent, 4 playBoyFragment, 5 sneakerFileFragment.
        fragments.add(allFragment);
        fragments.add(peopleFragment);
        fragments.add(viralFragment);
        fragments.add(ahumFragent);
        fragments.add(playBoyFragment);
        fragments.add(sneakerFileFragment);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        adapter = new ViralFragmentAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        // The list is emptied and the adapter is told before the references are dropped. From here
        // until init runs again, fragments and vViewPager are null, so the onChange listener must
        // not reach them in between.
        fragments.clear();
        adapter.notifyDataSetChanged();
        allFragment.onDestroyView();
        ahumFragent.onDestroyView();
        peopleFragment.onDestroyView();
        playBoyFragment.onDestroyView();
        sneakerFileFragment.onDestroyView();
        viralFragment.onDestroyView();
        allFragment = null;
        ahumFragent = null;
        peopleFragment = null;
        playBoyFragment = null;
        sneakerFileFragment = null;
        viralFragment = null;
        fragments = null;
        vViewPager = null;
        super.onDestroyView();
    }

    private String getLanguage(){
        // Returns "0" when no language has been stored.
        return getActivity().getSharedPreferences("shared_file_sub", Activity.MODE_PRIVATE).getString("yohoboyLanguage", "0");
    }
    /**
     * Wraps a channel id in a new SubFragment's arguments under the key "subFragment". Fragment
     * arguments are kept when the system re-creates a fragment, which a constructor parameter
     * would not be.
     */
    private Fragment getSubFragment(String channel_id) {
        SubFragment subFragment = new SubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subFragment", channel_id);
        subFragment.setArguments(bundle);
        return subFragment;
    }

    /**
     * Converts a resource dimension to pixels: MetricsUtil scales the size, which is then
     * multiplied by the density and divided by 160. For a scaled size of 100 and CURRENT_DENSITY
     * 320, the result is 100 * 320 / 160 = 200 pixels. The view must already have layout params.
     */
    private void setLayoutParams(View view, int widthSize, int heightSize) {
        ViewGroup.LayoutParams lLayoutParams = view.getLayoutParams();
        lLayoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(widthSize)
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        lLayoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(heightSize)
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(lLayoutParams);
    }
    /**
     * Callback the host implements to react when a page is selected in the pager.
     */
    public interface SubChanelClick{
        void setOnSubChanelClickListener();
    }
    public void setSubChannelListener(VideosFragment.SubChanelClick subChanelClick){
        this.subChanelClick = subChanelClick;
    }
}
