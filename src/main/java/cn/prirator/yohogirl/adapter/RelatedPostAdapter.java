/*
 * Lists related posts, each row with an image, two title lines and a play icon that is shown when
 * the post has a video URL. getView inflates a row once, setting the Roboto Regular typeface, and
 * reuses its Holder from the view tag; each bind then sets the icon, titles and image. getUrl
 * builds the image request by appending thumbnail and crop parameters to the post's image URL. Its
 * sizes come from dimension resources scaled by MetricsUtil.CURRENT_DENSITY/160, and it picks one
 * of two forms by comparing the image's aspect ratio with 325:203.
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
import cn.prirator.yohogirl.model.RelatedPostInfo;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RelatedPostAdapter extends BaseAdapter {
    public List<RelatedPostInfo> mList = null;
    public Context mContext = null;
    
    private ImageLoader imageLoader;
	private DisplayImageOptions options;

    public RelatedPostAdapter(List<RelatedPostInfo> list, Context context) {
        this.mList = list;
        this.mContext = context;
		MetricsUtil.getCurrentWindowMetrics(mContext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.viewfinder_warning_text)
		.showImageForEmptyUri(R.color.viewfinder_warning_text)
		.showImageOnFail(R.color.viewfinder_warning_text)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheOnDisk(true)
		.build();
    }

    /**
     * Replaces the list reference only; nothing here refreshes the view, so a data-set change
     * notification has to follow.
     */
    public void setList(List<RelatedPostInfo> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // getCount and getItem tolerate a null list, but getView indexes it directly and relies on
        // being asked only for positions below getCount.
        return null != mList ? mList.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        return null != mList ? mList.get(position) : null;
    }
    @Override
    public long getItemId(int id) {
        return id;
    }
    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
    	// Window metrics are refreshed on every bind as well as in the constructor, before getUrl
    	// reads MetricsUtil.CURRENT_DENSITY.
    	MetricsUtil.getCurrentWindowMetrics(mContext);
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.related_post_item, null);
            mHolder.urlIconView = (ImageView) convertView.findViewById(R.id.iv_related_icon);
            mHolder.firstTitle = (TextView) convertView.findViewById(R.id.tv_related_firsttitle);
            mHolder.secondTitle = (TextView) convertView.findViewById(R.id.tv_related_secondtitle);
            mHolder.playIconView = (ImageView) convertView.findViewById(R.id.iv_play_icon);
            Typeface Roboto_regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
            mHolder.firstTitle.setTypeface(Roboto_regular);
            mHolder.secondTitle.setTypeface(Roboto_regular);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        
        // A null or empty video URL hides the icon; bringToFront draws it above its siblings in
        // the same parent.
        if (mList.get(id).getVideoUrl() != null && !"".equals(mList.get(id).getVideoUrl())) {
            mHolder.playIconView.setVisibility(View.VISIBLE);
            mHolder.playIconView.bringToFront();
        } else {
            mHolder.playIconView.setVisibility(View.GONE);
        }
        // The options show a colour resource while loading, for an empty URI and on failure, and
        // cache the result in memory and on disk.
        imageLoader.displayImage(getUrl(mList.get(id)), mHolder.urlIconView, options);
        mHolder.firstTitle.setText(mList.get(id).getTitle());
        mHolder.secondTitle.setText(mList.get(id).getSubTile());
        return convertView;
    }
    
    /**
     * Both branches build a string from the post's width, height and image URL, so the result is
     * never null.
     */
    private String getUrl(RelatedPostInfo info) {
        String url = null;
        int height = info.getHeight();
        int width = info.getWidth();
        // Cross-multiplying compares width/height with 325/203 without integer division. A 650x300
        // image gives 131950 > 97500 and takes the first branch; a 300x650 image gives 60900 <=
        // 211250 and takes the second. A zero width always falls to the second branch.
        if (width*203 > height*325) {
            //短边为Y轴
            url = info.getImage()+"?imageMogr2/thumbnail/x0"+(int)(mContext.getResources().getDimension(R.dimen.related_post_icon_height)*MetricsUtil.CURRENT_DENSITY/160.0)+"/gravity/North/crop/"+(int)(mContext.getResources().getDimension(R.dimen.related_post_icon_width)*MetricsUtil.CURRENT_DENSITY/160.0)+"x"+(int)(mContext.getResources().getDimension(R.dimen.related_post_icon_height)*MetricsUtil.CURRENT_DENSITY/160.0)+"/format/jpg";
        } else {
            //短边为X轴
            url = info.getImage()+"?imageMogr2/thumbnail/0"+(int)(mContext.getResources().getDimension(R.dimen.related_post_icon_width)*MetricsUtil.CURRENT_DENSITY/160.0)+"x/gravity/North/crop/"+(int)(mContext.getResources().getDimension(R.dimen.related_post_icon_width)*MetricsUtil.CURRENT_DENSITY/160.0)+"x"+(int)(mContext.getResources().getDimension(R.dimen.related_post_icon_height)*MetricsUtil.CURRENT_DENSITY/160.0)+"/format/jpg";        
        }
        // Both forms crop to the same scaled width-by-height box anchored at the top. They differ
        // only in which scaled dimension goes into the thumbnail segment: height in the first
        // form, width in the second.
        return url;
    }
    
    class Holder {
        ImageView urlIconView;
        ImageView playIconView;
        TextView firstTitle;
        TextView secondTitle;
    }
}
