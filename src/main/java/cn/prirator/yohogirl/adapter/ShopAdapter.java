/*
 * Binds ShopInfo entries to grid cells that show a shop name and an image, loaded with the image
 * loader singleton's default options. Text size, typeface and image size are applied only when a
 * cell is first inflated, through MetricsSizeAndFontStyle, and recycled cells keep them; each bind
 * only sets the name and starts the image load. The screen metrics are gathered in the constructor
 * so that this sizing has them. The list must not be null because getCount dereferences it
 * directly, and item ids come from ShopInfo.getId rather than from the position.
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
import cn.prirator.yohogirl.model.ShopInfo;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

	private List<ShopInfo> maps;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * constructor
	 * 
	 * @param context
	 *            上下文
	 * @param maps
	 *            数据源
	 */
	public ShopAdapter(Context context, List<ShopInfo> maps) {
		this.maps = maps;
		this.context = context;
		
		MetricsUtil.getCurrentWindowMetrics(context);	// 获取当前手机分辨率和像素密度
	}

	@Override
	public int getCount() {
		return	maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return maps.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_grid_map, null);
			holder.ivMap = (ImageView) convertView.findViewById(R.id.iv_map);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			
			// Styling runs once per inflated view; a recycled view found through its tag skips it
			// and keeps the size and font it was given here.
			MetricsSizeAndFontStyle(holder);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(maps.get(position).getName());
		// No options are passed, so the loader uses whatever default display options it was
		// configured with.
		ImageLoader.getInstance().displayImage(maps.get(position).getImg(), holder.ivMap);

		return convertView;
	}
	
	private void MetricsSizeAndFontStyle(ViewHolder holder){
		/**
		 * 地图item中店名
		 */
		holder.tvName.setTextSize(MetricsUtil.getCurrentTextSize((int) context.getResources().getDimension(R.dimen.fragment_textview_name_size)));
		// The Bold font file is read from assets each time a new cell is inflated.
		Typeface Roboto_Medium = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto/Roboto-Bold.ttf");
		holder.tvName.setTypeface(Roboto_Medium);
		
		/**
		 * 地图item中图片设置大小
		 */
		ViewGroup.LayoutParams vp = holder.ivMap.getLayoutParams();
		// getDimension returns the resource in pixels for this device; it is truncated to int,
		// scaled by MetricsUtil and then multiplied by density over 160, in the same way for the
		// width and the height below.
		vp.width = (int) (MetricsUtil.getCurrentWidthSize((int) context.getResources().getDimension(R.dimen.fragment_imageview_map_width_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);	// 设置外图大小
		vp.height = (int) (MetricsUtil.getCurrentHeightSize((int) context.getResources().getDimension(R.dimen.fragment_imageview_map_height_size)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		holder.ivMap.setLayoutParams(vp);
		
	}

	public final class ViewHolder {
		public ImageView ivMap;
		public TextView tvName;
	}
}
