/*
 * Shows one channel's content feed as a list with pull-to-refresh and paging when the user scrolls
 * to the end. onCreateView reads the channel ids from the arguments, builds the views, shows a GIF
 * loader and, if the network is up, starts the first GetFlowTask. Each GetFlowTask fetches a page
 * in the background, using the last loaded item's publish time as the cursor. Its onPostExecute
 * appends the page to the shared dataList and updates the footer. The isNeedGetNext flag holds
 * back scroll paging while a request is pending, and tapping an item caches the whole list and
 * opens the detail screen.
 */
package cn.prirator.yohogirl.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.WaterfallFlowAdapter;
import cn.prirator.yohogirl.base.BaseFragment;
import cn.prirator.yohogirl.controller.ContentListMananger;
import cn.prirator.yohogirl.controller.VideoMananger;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.ui.ContentDetailActivity;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.prirator.yohogirl.widget.RefreshableView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.imageviewex.ImageViewEx;

public class PolymerizationFragment extends BaseFragment {

    private ListView mListView;
    private ImageViewEx loadView;
    private View view;
    private List<ContentInfoV2> dataList;
    private RefreshableView mRefreshableView;
    private WaterfallFlowAdapter mAdapter;
    private View bottomView;
    /**
     * Page size sent with every request, as a string.
     */
    private int COUNT_MESSAGES = 12;
    /**
     * Paging cursor; it is written on the background thread in doInBackground.
     */
    private String publishTime = null;
    private boolean isNeedGetNext = true;
    /**
     * Limits the network-error toast from scroll paging to once per fragment instance.
     */
    private boolean isNeedShowToast = true;
    /**
     * Limits the no-content toast to once per fragment instance.
     */
    private boolean isShowBottom = true;
    private Animation rotation;// 动画 
    private ImageView progressBar;
    private View bottomInfo;
    private LinearLayout more_info_null;
    /**
     * Starts at 12 and is raised by 12 before each scroll request, so it is already 24 or more
     * when the footer-spinner check reads it.
     */
    private int countRecords = 12;
    private String mChannelId;
    private String mFirstChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_polymerization, container, false);
        bottomView = inflater.inflate(R.layout.activity_homepage_moreinfo, null);
        // getArguments() must be non-null. mFirstChannel must hold a numeric string, because the
        // click handler parses it with Integer.parseInt.
        mChannelId = getArguments().getString("polymerizationFragment");
        mFirstChannel = getArguments().getString("FirstChannelID");

        // initView must run first, since setLoadingShow and initListener use the views it looks
        // up.
        initView();
        setLoadingShow();
        initListener();
        if (NetworkUtils.isNetworkAvalible(getActivity())) {
            // The first page sends "1" and "0" as the last two request parameters; scroll paging
            // sends "2" and the current item count.
            this.new GetFlowTask().execute("1", "0");
        } else {
            // When offline, no request starts; the empty list is shown and a pull-to-refresh can
            // retry.
            loadView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            FileUtil.t(mContext, R.string.network_error);
        }

        return view;
    }

    private void setLoadingShow() {
        mListView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        loadView = (ImageViewEx) view.findViewById(R.id.polymerization_gif_Loading);
        setLayoutParams(loadView, 300, 140);
        loadView.setSource(FileUtil.getBytes(this.getActivity(), "gif_loading_back.gif",
                true));
        
        mListView = (ListView) view.findViewById(R.id.polymerization_listview);
        mRefreshableView = (RefreshableView) view.findViewById(R.id.Poly_RefreshableView);
        bottomInfo = bottomView.findViewById(R.id.more_info_linear);

        ViewGroup.LayoutParams more_layoutParams = bottomInfo.getLayoutParams();
        // Scales a dimension through MetricsUtil, then multiplies by density/160 (dp to px). At
        // density 320, for example, the scaled value doubles.
        more_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize((int) getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom))
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        bottomInfo.setLayoutParams(more_layoutParams);
        more_info_null = (LinearLayout) bottomView.findViewById(R.id.more_info_null);
        ViewGroup.LayoutParams layoutParams = more_info_null.getLayoutParams();
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize((int) getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom))
                * MetricsUtil.CURRENT_DENSITY / 160.0);
        more_info_null.setLayoutParams(layoutParams);

        progressBar = (ImageView) bottomView.findViewById(R.id.more_info_progress);
        //设置动画  
        rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
        //设置动画一直旋转  
        rotation.setRepeatCount(-1);

        // The footer takes the position after the last item, so getCount() is dataList.size() + 1.
        mListView.addFooterView(bottomView);
        dataList = new ArrayList<ContentInfoV2>();
        // The adapter wraps the same list object, so addAll or clear followed by
        // notifyDataSetChanged updates the view.
        mAdapter = new WaterfallFlowAdapter(getActivity(), (ArrayList<ContentInfoV2>) dataList, true, mFirstChannel);

        mListView.setAdapter(mAdapter);

    }

    private void initPullRresh() {
        mRefreshableView.setRefreshListener(new RefreshableView.RefreshListener() {

            @Override
            public void onRefresh(final RefreshableView view) {
                // Clearing first makes the next task use the current time as its cursor rather
                // than the last item's publish time.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                new GetFlowTask().execute("1", "0");
            }

        });

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Position dataList.size() is the footer. With 12 items, positions 0 to 11 open
                // the detail screen and position 12 is ignored.
                if (dataList.size() != arg2) {
                    Intent contentIntent = new Intent(getActivity(), ContentDetailActivity.class);
                    contentIntent.putExtra("yohoboyLanguage", getActivity().getResources().getConfiguration().locale.getCountry());
                    // The whole list is cached as JSON under "content", and the tapped index is
                    // passed as "postion", so the detail screen can use it.
                    DataCacheUtils.saveData("content", JSON.toJSONString(dataList));
                    contentIntent.putExtra("postion", arg2);
                    contentIntent.putExtra("channelID", dataList.get(arg2).getChannelID());
                    contentIntent.putExtra("channelColor", mFirstChannel);
                    contentIntent.putExtra("isNeedRequest", false);
                    if (dataList.get(arg2).getSubChannelID() != null) {
                        contentIntent.putExtra("twoChannel", dataList.get(arg2).getSubChannelID());
                    } else {
                        contentIntent.putExtra("twoChannel", "");
                    }
                    // Only first-channel ids 309 and 300 set isPolymerize; for others the extra is
                    // not added.
                    if (Integer.parseInt(mFirstChannel) ==309 || Integer.parseInt(mFirstChannel) == 300) {
                        contentIntent.putExtra("isPolymerize", true);
                    }
                    contentIntent.putExtra("isshop", false);
                    startActivity(contentIntent);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    // True when the footer row is the last visible row, meaning the user has
                    // reached the end of the list.
                    if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {

                        // A visible end-of-content marker stops further paging.
                        if (more_info_null.getVisibility() != View.VISIBLE) {
                            if (isNeedGetNext) {
                                // Offline, the request is still sent; only the toast is suppressed
                                // after its first showing.
                                if (!NetworkUtils.isNetworkAvalible(getActivity())) {
                                    if (isNeedShowToast) {
                                        FileUtil.t(getActivity(), R.string.network_error);
                                        isNeedShowToast = false;
                                    }

                                }
                                countRecords = countRecords + 12;
                                // Blocks another page request until a successful or null result
                                // sets this back to true in onPostExecute.
                                isNeedGetNext = false;
                                // The offset is the current item count; with 24 items it sends
                                // "24".
                                new GetFlowTask().execute("2", String.valueOf(dataList.size()));
                                if (countRecords > 12) {
                                    progressBar.startAnimation(rotation);
                                    bottomInfo.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                    break;
                default:
                    break;
                }

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        // Sizes the footer spinner from dimension resources, using the same scaling as the loader.
        setLayoutParams(progressBar, (int) getResources().getDimension(R.dimen.sub_progress_width),
                (int) getResources().getDimension(R.dimen.sub_progress_height));
        initPullRresh();

    }

    /**
     * Converts design units to pixels through MetricsUtil and density/160. The view must already
     * have layout params from inflation.
     */
    private void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获得瀑布流内容
     * 
     * */
    private class GetFlowTask extends AsyncTask<String, Void, ResultInfo<ContentInfoV2>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected ResultInfo<ContentInfoV2> doInBackground(String... params) {

            VideoMananger.getInstance();
            ContentListMananger mgr = ContentListMananger.getInstance();

            // When items exist, the cursor is the last item's publish time. Otherwise it is the
            // current time in whole seconds, as a decimal string.
            if (dataList != null && dataList.size() > 0) {
                publishTime = dataList.get(dataList.size() - 1).getPublishTime();
            } else {
                publishTime = System.currentTimeMillis() / 1000 + "";
            }

            // COUNT_MESSAGES is converted to a string, and the two task parameters are passed
            // through unchanged.
            ResultInfo<ContentInfoV2> listInfo = mgr.getChannelInfoList(mChannelId, "" + COUNT_MESSAGES,
                    publishTime, params[0], params[1]);

            return listInfo;
        }

        @Override
        protected void onPostExecute(ResultInfo<ContentInfoV2> result) {
            // Ends the refresh indicator on every result, whether the task came from a pull or a
            // scroll.
            mRefreshableView.finishRefresh();
            // Hides the initial loader and shows the list in every case, including failures.
            loadView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (result != null) {

                if (result.isSuccess()) {

                    List<ContentInfoV2> info = result.getListInfo();
                    // The result list is cast to ArrayList before appending.
                    dataList.addAll((ArrayList<ContentInfoV2>) info);
                    mAdapter.notifyDataSetChanged();
                    // A successful page re-enables scroll paging.
                    isNeedGetNext = true;
                    // The null checks cover only this branch; the failure and null branches below
                    // use the footer views directly.
                    if (bottomInfo != null && more_info_null != null) {
                        bottomInfo.setVisibility(View.INVISIBLE);
                        progressBar.clearAnimation();
                        // An empty page on a non-empty list shows the end marker, with a one-time
                        // toast. An empty first page leaves the marker hidden.
                        if (info.size() == 0 && dataList.size() != 0) {
                            if (isShowBottom) {
                                FileUtil.t(getActivity(), R.string.no_content);
                                isShowBottom = false;
                            }
                            more_info_null.setVisibility(View.VISIBLE);
                        } else {
                            more_info_null.setVisibility(View.GONE);
                        }
                    }
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    // On a failed result, isNeedGetNext is left unchanged, so after a failed
                    // scroll request paging stays blocked until a later successful or null result.
                    // The end marker shows only if some items are loaded.
                    bottomInfo.setVisibility(View.INVISIBLE);
                    progressBar.clearAnimation();
                    if (dataList != null && dataList.size() > 0) {
                        more_info_null.setVisibility(View.VISIBLE);
                    } else {
                        more_info_null.setVisibility(View.GONE);
                    }
                }

            } else {
                // A null result stops the spinner and re-enables paging, so the next scroll to the
                // end tries again. The end marker is left as it was.
                bottomInfo.setVisibility(View.INVISIBLE);
                progressBar.clearAnimation();
                isNeedGetNext = true;
            }
        }
    }

}
