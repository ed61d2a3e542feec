/*
 * Feeds a horizontal list with one image cell per FlowTvInfo entry, loading each entry's image URL
 * through the shared ImageLoader. getView inflates and sizes a cell once, keeps its views in a
 * ViewHolder stored as the view tag, and hands them to configImage on every bind. When loading
 * completes, configImage checks whether the URL ends in ".gif". If it does, it replaces the plain
 * ImageView with the ImageViewEx and feeds it the bytes of the disk-cached file; otherwise it
 * shows the plain view. The two setLayoutParams overloads convert dimension values through
 * MetricsUtil, and MetricsUtil.getCurrentWindowMetrics runs in the constructor, before any cell is
 * sized.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.FlowTvInfo;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

import net.frakbot.imageviewex.ImageViewEx;

public class HorizontalListViewAdapter extends BaseAdapter {
	private int selectIndex = -1;
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<FlowTvInfo> flowTvInfolist;

	/**
	 * The list reference is stored as given, so later changes to it show up in getCount and
	 * getView; getCount reads its size without a null check.
	 */
	public HorizontalListViewAdapter(Context context, ArrayList<FlowTvInfo> flowTvInfolist) {
		this.mContext = context;
		this.flowTvInfolist = flowTvInfolist;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MetricsUtil.getCurrentWindowMetrics(mContext);
	}


	@Override
	public int getCount() {
		return flowTvInfolist.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the FlowTvInfo, so a caller that needs the
	 * entry must look it up in the list by position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated cell is sized and given margins; a recycled cell keeps those
		// params and gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.gif = (ImageViewEx) convertView.findViewById(R.id.gif_list_item);
			holder.rlFrameLinear = (RelativeLayout) convertView.findViewById(R.id.tv_frame_linear);
			setLayoutParams((RelativeLayout)convertView.findViewById(R.id.tv_frame_linear),(int)mContext.getResources().getDimension(R.dimen.activity_home_tvFrameLinear_width),(int)mContext.getResources().getDimension(R.dimen.activity_home_tvFrameLinear_height));
			setLayoutParams(holder.mImage,(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_width),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_height));
			MetricsUtil.setMargins(holder.mImage, (int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_marginleft),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_margintop),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_marginright),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_marginbuttom));

			setLayoutParams(holder.gif,(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_width),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_height));
			MetricsUtil.setMargins(holder.gif, (int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_marginleft),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_margintop),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_marginright),(int)mContext.getResources().getDimension(R.dimen.activity_home_Horizontal_mImage_marginbuttom));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The frame is only ever made visible here, never hidden again, and only when there are at
		// least two entries; with zero or one entry it keeps the visibility from its layout.
		if (flowTvInfolist != null && flowTvInfolist.size() > 1) {
		holder.rlFrameLinear.setVisibility(View.VISIBLE);
		}

		configImage(position, holder.mImage, holder.gif, holder.rlFrameLinear);
		return convertView;
	}


	public class ViewHolder {
		ImageView mImage;
		ImageViewEx gif;
		RelativeLayout rlFrameLinear;
	}
	public void setSelectIndex(int i){
		selectIndex = i;
	}
	/**
	 * The parameters are final so the listener can reach them. The plain ImageView is always the
	 * load target, and the gif view is only filled after that load completes.
	 */
	private void configImage(final int position, final ImageView img, final ImageViewEx gif, final RelativeLayout rlFrameLinear){
		ImageLoader.getInstance().displayImage(flowTvInfolist.get(position).getmFlowtvImg(), img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
				// The entry is read again at the captured position when the callback runs, so it
				// reflects the list contents at completion time, not at bind time.
				if (flowTvInfolist.size() > 0) {
					if (flowTvInfolist.get(position).getmFlowtvImg() != null) {
						if (flowTvInfolist.get(position).getmFlowtvImg().endsWith(".gif")) {
							img.setVisibility(View.GONE);
							try {
								// Looks up the file the loader cached for this URL; the gif view
								// is given that file's raw bytes rather than the decoded Bitmap
								// passed to this callback.
								File file = DiskCacheUtils.findInCache(flowTvInfolist.get(position).getmFlowtvImg(), ImageLoader.getInstance().getDiskCache());
								gif.setVisibility(View.VISIBLE);
								gif.setSource(FileUtil.getBytes(file.getAbsolutePath()));
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A non-gif URL sets both views, which resets a recycled cell that
							// last showed a gif.
							gif.setVisibility(View.GONE);
							img.setVisibility(View.VISIBLE);
						}
					}

				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/**
	 * Passes the value through MetricsUtil and then scales it by CURRENT_DENSITY/160, truncating
	 * toward zero. For example, if getCurrentWidthSize returns 100 and CURRENT_DENSITY is 240, the
	 * width becomes 150.
	 */
	private void setLayoutParams(View v,int width,int height){
		ViewGroup.LayoutParams paramsVideoBg = v.getLayoutParams();
		paramsVideoBg.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		paramsVideoBg.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		v.setLayoutParams(paramsVideoBg);
	}
	/**
	 * Width-only variant with the same conversion; the height stays as the layout defined it.
	 */
	private void setLayoutParams(View v,int width){
		ViewGroup.LayoutParams paramsVideoBg = v.getLayoutParams();
		paramsVideoBg.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		v.setLayoutParams(paramsVideoBg);
	}
}
