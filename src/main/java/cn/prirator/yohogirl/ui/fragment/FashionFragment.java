/*
 * Hosts one child list fragment for a single channel and lets the hosting activity scroll that
 * list back to its top. onCreateView inflates the layout, reads the second main channel entry and
 * registers a data-set listener on the SlideMenuActivity. onActivityCreated captures window
 * metrics and calls init, which reuses a child already in the container or adds a new SubFragment
 * built from the channel's ID. onResume and onPause bracket each visible period with "Fashion"
 * page analytics.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.model.ChannelInfo;
import cn.prirator.yohogirl.ui.SlideMenuActivity;
import cn.prirator.yohogirl.util.ChannelInfoUtil;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

public class FashionFragment extends BaseFragment{
    private View view;
    private FragmentManager fragmentManager;
    private Fragment fashionAll;
    private ChannelInfo saveChannelInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fashion, container, false);
        ChannelInfoUtil mChannelInfoUtil = new ChannelInfoUtil(getActivity());
        // Index 1 needs a main channel list of at least two entries, or this throws
        // IndexOutOfBoundsException; a null entry is tolerated and replaced by ID "0" in init.
        saveChannelInfo = mChannelInfoUtil.getMainChannelInfo().get(1);
        fragmentManager = getChildFragmentManager();
        if(!NetworkUtils.isNetworkAvalible(getActivity())){
            FileUtil.t(getActivity(), R.string.network_error);
        }
        if(getLanguage().equals("zh-Hans")){
            
        }else{
            // Any language other than "zh-Hans", including the "0" default, loads the DIN font
            // from assets through the base class context.
            Typeface din_regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN-Regular.otf");
        }
        ((SlideMenuActivity)getActivity()).setDataSetChangeListener(new SlideMenuActivity.DataSetSupervioer() {
            
            @Override
            public void onChange(int mChannelId) {
                // Only channel ID 1 triggers the scroll. The cast assumes init has already stored
                // a SubFragment in fashionAll.
                if(mChannelId == 1){
                    ((SubFragment)fashionAll).setTopListView();
                }
                
            }
        });
        return view;
    }
    
    @Override
    public void onResume() {
      MobclickAgent.onPageStart("Fashion"); //统计页面
      super.onResume();
    }
    
     @Override
  public void onPause() {
    MobclickAgent.onPageEnd("Fashion");
    super.onPause();
  }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MetricsUtil.getCurrentWindowMetrics(getActivity());
        init();

    }

    private void init() {
        fashionAll = fragmentManager.findFragmentById(R.id.fashion_fragment_layout);
        // A child that the manager restored after recreation is kept, so the container never gets
        // a second SubFragment.
        if(fashionAll != null){
            return;
        }
        if(saveChannelInfo != null){
            fashionAll = getSubFragment(saveChannelInfo.getChannelID());
                     
         }else{
             fashionAll = getSubFragment("0");
         }
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.add(R.id.fashion_fragment_layout, fashionAll);
        t.commit();
    }

    @Override
    public void onDestroyView() {
        fashionAll.onDestroyView();
        fashionAll = null;
        super.onDestroyView();
    }
    
    private void setLayoutParams(View v, int width, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Same dp-to-pixel scaling against the 160 baseline: a scaled height of 80 at density 320
        // gives 80 × 320 / 160 = 160 pixels.
        params.width = (int) (MetricsUtil.getCurrentWidthSize(width)
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        params.height = (int) (MetricsUtil
                    .getCurrentHeightSize(height)
                    * MetricsUtil.CURRENT_DENSITY / 160.0);
        v.setLayoutParams(params);
    }

    /**
     * 读取SharedPreferences语言
     */
    private String getLanguage() {
        SharedPreferences ReLoginSharedPreferences = getActivity().getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
        return ReLoginSharedPreferences.getString("yohoboyLanguage", "0");
    }
    
    /**
     * The ID goes into the arguments bundle under "subFragment", which the framework keeps when it
     * recreates the child.
     */
    private Fragment getSubFragment(String str) {
        Fragment frag = new SubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subFragment", str);
        frag.setArguments(bundle);
        return frag;
    }
}
