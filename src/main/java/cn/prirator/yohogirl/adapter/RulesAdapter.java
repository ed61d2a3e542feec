/*
 * Fills a grid with one image per ContentInfo, loaded from its publish URL through the shared
 * Universal Image Loader singleton using one set of display options built in the constructor. The
 * constructor asks MetricsUtil to gather the screen metrics before any cell is sized, since
 * getView's sizing reads MetricsUtil.CURRENT_DENSITY and its scaling helpers. Each cell keeps its
 * ImageView in a ViewHolder stored as the view tag, and every bind resizes the image from a 360 by
 * 450 base before starting the asynchronous load.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class RulesAdapter extends BaseAdapter {

	private ArrayList<ContentInfo> mContentInfoList;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public RulesAdapter(Context context,ArrayList<ContentInfo> contentInfoList) {
		mContext = context;
		this.mContentInfoList = contentInfoList;
		
		MetricsUtil.getCurrentWindowMetrics(mContext);	// 获取当前手机分辨率和像素密度
		imageLoader = ImageLoader.getInstance();
		// The placeholder colour is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and decoded stretched to the target size.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.viewfinder_warning_text) // resource or // drawable
		.showImageForEmptyUri(R.color.viewfinder_warning_text) // resource or // drawable
		.showImageOnFail(R.color.viewfinder_warning_text) // resource or // drawable
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getItem and getView are not reached for it.
		return mContentInfoList!=null?mContentInfoList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mContentInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rules_gridview_item, null);
			mHolder.imgRules = (ImageView) convertView.findViewById(R.id.rules_item_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Scale type, size and visibility are set on every bind, so recycled views get the same
		// settings as fresh ones.
		mHolder.imgRules.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setLayoutParams(mHolder.imgRules, 360, 450);
		mHolder.imgRules.setVisibility(View.VISIBLE);
		imageLoader.displayImage(mContentInfoList.get(position).getPublishURL(), mHolder.imgRules, options);
		return convertView;
	}

	private void setLayoutParams(View view , int w ,int h){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The base size is scaled by MetricsUtil and multiplied by density over 160; for example,
		// a scaled width of 360 at density 320 gives 360 * 320 / 160 = 720 pixels.
		params.width = (int) (MetricsUtil.getCurrentWidthSize(w) * MetricsUtil.CURRENT_DENSITY / 160.0);
		params.height = (int) (MetricsUtil.getCurrentHeightSize(h) * MetricsUtil.CURRENT_DENSITY/ 160.0);
		view.setLayoutParams(params);
	}
	
	public final class ViewHolder {
		public ImageView imgRules;
	}
}
