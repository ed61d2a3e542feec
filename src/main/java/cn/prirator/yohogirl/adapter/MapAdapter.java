/*
 * Shows MapInfo entries in a grid, each cell a thumbnail image with a name. Cells are inflated and
 * sized once, and the holder is kept in the view tag. Each bind then writes the name, adding a
 * "new" image after it when the item's update flag is "1". It also asks ImageLoader for a
 * fixed-size thumbnail by appending a query to the image URL.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.MapInfo;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MapAdapter extends BaseAdapter {

	private List<MapInfo> maps;
	private Context context;
	private DisplayImageOptions options;
	
	public MapAdapter(Context context,List<MapInfo> maps){
		this.maps = maps;
		this.context = context;
		MetricsUtil.getCurrentWindowMetrics(context);
	}
	
	@Override
	public int getCount() {
		// Reads the list size directly, so the list passed in must not be null.
		return maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's own id, not its position, as the row id.
		return maps.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    ViewHolder holder = null;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_grid_map, null);
			holder.ivMap = (ImageView)convertView.findViewById(R.id.iv_map);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.ivNewDot=(ImageView)convertView.findViewById(R.id.new_dot);
			// Text size, typeface and image size are set only for newly inflated cells; recycled
			// cells keep them.
			MetricsSizeAndFontStyle(holder);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		//设置“new”标示
		if("1".equals(maps.get(position).getIsUpdate())){
			addImageSpan(holder.tvName,maps.get(position).getName());
			
		}else{
			holder.tvName.setText(maps.get(position).getName());
		}
		
				// The thumbnail query is joined to the stored URL with "?", whatever the stored
				// URL already contains.
				ImageLoader.getInstance().displayImage(maps.get(position).getImg() + "?imageMogr/v2/thumbnail/442x380", holder.ivMap);
		return convertView;
	}

	

	private void addImageSpan(TextView tv,String text) { 
		// Two spaces are appended and the span covers only the second. For "Paris" the string is
		// "Paris  ", length 7, and the icon replaces index 6, leaving one space as a gap.
		SpannableString spanString = new SpannableString(text+"  "); 
		Drawable d = context.getResources().getDrawable(R.drawable.new_dot); 
		// The ImageSpan draws the drawable within these bounds, here its intrinsic size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
		
		  ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE); 
		  spanString.setSpan(span, text.length()+1, text.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		  tv.setText(spanString); 
	} 
	
	/**
	 * 动态适配不同尺寸、分辨率的手机
	 * 设置高宽、字体大小
	 * @param holder
	 */
	private void MetricsSizeAndFontStyle(ViewHolder holder){
	  holder.tvName.setTextSize(MetricsUtil.getCurrentTextSize((int)context.getResources().getDimension(R.dimen.fragment_textview_name_size)));
	  Typeface Roboto_Medium = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto/Roboto-Bold.ttf");
	  holder.tvName.setTypeface(Roboto_Medium);
	  
	  // Width and height come from separate dimension resources; each is passed through
	  // MetricsUtil and scaled by CURRENT_DENSITY/160.
	  ViewGroup.LayoutParams paramsVideoBg = holder.ivMap.getLayoutParams();
	  paramsVideoBg.width = (int) (MetricsUtil.getCurrentWidthSize((int)context.getResources().getDimension(R.dimen.fragment_imageview_map_width_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
	  paramsVideoBg.height = (int) (MetricsUtil.getCurrentHeightSize((int)context.getResources().getDimension(R.dimen.fragment_imageview_map_height_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
	  holder.ivMap.setLayoutParams(paramsVideoBg);

	
	}
	
	public final class ViewHolder
	{
		public ImageView ivMap;
		public TextView tvName;
		public ImageView ivNewDot;
	}
	
	

}
