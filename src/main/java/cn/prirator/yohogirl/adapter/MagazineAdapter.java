/*
 * Binds a grid of Magazine items, each cell showing a cover image, a floating overlay, a name and
 * a delete icon. getView reuses the cell's ViewHolder through the view tag and stores it in the
 * shared holder field. It then calls MetricsSizeAndFontStyle, which reads that field, so the
 * assignment must come first. Every bind resizes the cell and sets the overlay and delete-icon
 * visibility from the item's flags. It also loads the cover through ImageLoader with the options
 * built in the constructor and picks either the journal or the title as the name text.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MagazineAdapter extends BaseAdapter {
	/**
	 * Holds the cell bound most recently; MetricsSizeAndFontStyle takes no parameter and works on
	 * whatever this field points to.
	 */
	ViewHolder holder = null;
	private Context mContext = null;
	private List<Magazine> dataList;
	DisplayImageOptions options;
    private ImageLoader imageLoader;
	public MagazineAdapter(Context context,List<Magazine> data) {
		this.mContext = context;
		this.dataList = data;
		MetricsUtil.getCurrentWindowMetrics(mContext);
		imageLoader = ImageLoader.getInstance();
		// A colour resource is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and stretched to the view's exact size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.viewfinder_warning_text)
				.showImageForEmptyUri(R.color.viewfinder_warning_text)
				.showImageOnFail(R.color.viewfinder_warning_text)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true)
				.build();
	}
	@Override
	public int getCount() {
		// A null list yields zero cells, but getItem and getView index the list without this
		// check.
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magazine_gridview_item, null);
			holder.magazineCover = (ImageView)convertView.findViewById(R.id.img_magaine_cover_item);
			holder.magazineFloating = (ImageView)convertView.findViewById(R.id.img_magaine_floating_item);
			holder.magazineName = (TextView)convertView.findViewById(R.id.tv_magaine_name_item);
			holder.magazineDelIcon = (ImageView)convertView.findViewById(R.id.img_magaine_delect_icon_item);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		MetricsSizeAndFontStyle();
		
		// Visibility is set in both branches so a recycled cell never keeps another item's state;
		// INVISIBLE keeps the overlay's space in the layout.
		if(dataList.get(position).isDownloaded()) {
			holder.magazineFloating.setVisibility(View.INVISIBLE);
		} 
		else {
			holder.magazineFloating.setVisibility(View.VISIBLE);
		}
		if(dataList.get(position).isNeedDeleted()) {
			holder.magazineDelIcon.setVisibility(View.VISIBLE);
		}
		else {
			holder.magazineDelIcon.setVisibility(View.INVISIBLE);
		}

		imageLoader.displayImage(dataList.get(position).getCover(), holder.magazineCover,options);
		// A getIsH5 value of 1 selects the journal text and any other value selects the title;
		// both are trimmed, so a null text throws a NullPointerException here.
		if (dataList.get(position).getIsH5() == 1) {
							holder.magazineName.setText(dataList.get(position).getJournal().trim());
		}else{
			holder.magazineName.setText(dataList.get(position).getTitle().trim());
		}
		return convertView;
	}
	
	/**
	 * 动态适配不同尺寸、分辨率的手机
	 * 设置高宽、字体大小
	 */
	private void MetricsSizeAndFontStyle(){
		// Runs on every bind, not only on inflation, so the typeface is loaded from assets and the
		// sizes and margins are recomputed each time a cell is shown.
		holder.magazineName.setTextSize(MetricsUtil.getCurrentTextSize((int)mContext.getResources().getDimension(R.dimen.activity_magazine_item_textsize)));
		Typeface Roboto_Medium = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto/Roboto-Medium.ttf");
		holder.magazineName.setTypeface(Roboto_Medium);
		MetricsUtil.setMargins(holder.magazineName, 0, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_text_margin_top), 0, 0);
		// The name uses the same width dimension as the cover and floating views; its height is
		// left as laid out.
		setLayoutParams(holder.magazineName, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_item_cover_weight));
		setLayoutParams(holder.magazineCover, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_item_cover_weight), (int)mContext.getResources().getDimension(R.dimen.activity_magazine_item_cover_height));
		setLayoutParams(holder.magazineFloating, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_item_cover_weight), (int)mContext.getResources().getDimension(R.dimen.activity_magazine_item_cover_height));
	}
	
	/**
	 * Converts through MetricsUtil and then by CURRENT_DENSITY/160; for example, a value that
	 * MetricsUtil maps to 200 becomes 600 at a density of 480.
	 */
	private void setLayoutParams(View v,int width,int height){
		ViewGroup.LayoutParams paramsVideoBg = v.getLayoutParams();
		paramsVideoBg.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		paramsVideoBg.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		v.setLayoutParams(paramsVideoBg);
	}
	private void setLayoutParams(View v,int width){
		ViewGroup.LayoutParams paramsVideoBg = v.getLayoutParams();
		paramsVideoBg.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		v.setLayoutParams(paramsVideoBg);
	}
	
	public final class ViewHolder {
		public ImageView magazineCover;
		public ImageView magazineFloating;
		public TextView magazineName;
		public ImageView magazineDelIcon;
	}
}
