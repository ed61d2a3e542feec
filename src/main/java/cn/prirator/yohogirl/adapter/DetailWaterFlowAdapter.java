/*
 * Binds a list of ContentInfo items to rows of a feed using the ViewHolder pattern. getView
 * inflates a row and sets its fonts, text sizes and margins only when it has no reusable view; on
 * every call it then re-applies the per-item state (gravity, title typeface, visibility, click
 * listeners and text), because a recycled row still carries the previous item's settings. An item
 * whose cid contains "0X9999" is shown as a follow card in place of the main content block. For
 * other items, configImage asks the shared ImageLoader to load a scaled, top-anchored crop whose
 * URL getCutUrl builds, and shows the image and play icon only when loading completes. Many sizes
 * are multiplied by MetricsUtil.CURRENT_DENSITY/160, so MetricsUtil.getCurrentWindowMetrics is
 * called before any of them are read.
 */
package cn.prirator.yohogirl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.ui.PolymerizationActivity;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.frakbot.imageviewex.ImageViewEx;

public class DetailWaterFlowAdapter extends BaseAdapter{
	/**
	 * Backing data read by position on every bind and again inside click and image-load callbacks,
	 * so it reflects the list's contents at the moment the callback runs.
	 */
	private ArrayList<ContentInfo> ContentInfoList;
    private Context c;
    /**
     * When true, the sub-channel label is made inert and recolored instead of opening
     * PolymerizationActivity.
     */
    private boolean isFromPolymertion = false;
    /**
     * A convertView equal to this layout is never reused; getView inflates a fresh row instead.
     */
    private LinearLayout ll;
    
    public DetailWaterFlowAdapter(Context c, ArrayList<ContentInfo> ContentInfoList,boolean isFromPolymertion) {
        this.c = c;
        this.ContentInfoList = ContentInfoList;
        this.isFromPolymertion = isFromPolymertion;
        
        MetricsUtil.getCurrentWindowMetrics(c);  // 获取屏幕的宽高

    }

    /**
     * A null list counts as empty, so the list shows no rows instead of throwing.
     */
    public int getCount() {
		return ContentInfoList!=null?ContentInfoList.size():0;
    }


	/**
	 * Unlike getCount, this has no null guard and expects a valid index into a non-null list.
	 */
	public Object getItem(int position) {
		return ContentInfoList.get(position);
    }


	/**
	 * The position doubles as the id, so ids are stable only while the list order is unchanged.
	 */
	public long getItemId(int position) {
		return position;
    }


	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	public View getView(final int position, View convertView, ViewGroup parent) {
        
		// Refreshed at the start of each bind, before any MetricsUtil size or CURRENT_DENSITY
		// value below is read.
		MetricsUtil.getCurrentWindowMetrics(c);  // 获取屏幕的宽高
		ViewHolder holder;
        // Only this branch inflates the row and does the one-time setup; the else branch reuses
        // the holder stored in the view's tag.
        if (convertView == null || (convertView != null && convertView == ll) ) {
        	holder = new ViewHolder();
        	LayoutInflater mInflater = (LayoutInflater)
        			c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.waterfall_flow_list_item,null);
			holder.imgFlowHomepage = (ImageView) convertView
					.findViewById(R.id.homepage_flow_img);
			holder.gif = (ImageViewEx) convertView
					.findViewById(R.id.homepage_flow_gif);
			holder.txtFlowFirstType = (TextView) convertView
					.findViewById(R.id.homepage_type_txt);
			holder.txtFlowSecType = (TextView) convertView
					.findViewById(R.id.homepage_sec_type_txt);
			holder.txtFlowFirstTitle = (TextView) convertView
					.findViewById(R.id.homepage_flow_first_title_txt);
			holder.txtFlowSecondTitle = (TextView) convertView
					.findViewById(R.id.homepage_flow_second_title_txt);
			holder.txtFlowTime = (TextView) convertView
					.findViewById(R.id.homepage_flow_time_txt);
			holder.txtFlowContent = (TextView) convertView
					.findViewById(R.id.homepage_flow_content_txt);
			holder.txtFlowBelow = (TextView) convertView
					.findViewById(R.id.homepage_flow_below_txt);
			holder.playIcon = (ImageView) convertView
					.findViewById(R.id.homepage_flow_playicon);
			
			holder.llType=(LinearLayout) convertView.findViewById(R.id.homepage_type);
			
			holder.iv_follow_img = (ImageView) convertView
					.findViewById(R.id.iv_follow_img);
			holder.tv_follow_toast = (TextView) convertView
					.findViewById(R.id.tv_follow_toast);
			holder.lly_follow = (LinearLayout) convertView
					.findViewById(R.id.lly_follow);
			holder.rly_Main=(RelativeLayout)convertView.findViewById(R.id.rly_Main);
			holder.rly_TopBanner=(RelativeLayout)convertView.findViewById(R.id.rly_TopBanner);
			holder.rlText=(RelativeLayout)convertView.findViewById(R.id.rly_text_middle);
			
			//设置字体样式
			Typeface Times_Regular = Typeface.createFromAsset(c.getAssets(), "fonts/Times_New_Roman.ttf");
			holder.txtFlowFirstType.setTypeface(Times_Regular);
			
			Typeface RoBoto_Bold = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
			holder.txtFlowSecType.setTypeface(RoBoto_Bold);
			// Kept in the holder so later binds can restore the bold title font without loading
			// the asset again.
			holder.titleBold = RoBoto_Bold;
			
			Typeface Roboto_Regular = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
			holder.txtFlowTime.setTypeface(Roboto_Regular);
			
			Typeface Fu_Regular = Typeface.createFromAsset(c.getAssets(), "fonts/Trade_Gothic_Bold_2.ttf");
			holder.tv_follow_toast.setTypeface(Fu_Regular);
			
			//标题字体为"c"时使用系统默认字体
			if(ContentInfoList.get(position).getTitleFont()!=null&&"c".equals(ContentInfoList.get(position).getTitleFont())){
				holder.txtFlowFirstTitle.setTypeface(null);
				holder.txtFlowFirstTitle.setTextSize(MetricsUtil.getCurrentTextSize(84));
			}else{
				holder.txtFlowFirstTitle.setTypeface(RoBoto_Bold);
			}
			
			holder.txtFlowContent.setTypeface(Roboto_Regular);
			
			holder.tv_follow_toast.setTextSize(MetricsUtil.getCurrentTextSize(72));
			holder.txtFlowFirstType.setTextSize(MetricsUtil.getCurrentTextSize(50));
			holder.txtFlowSecType.setTextSize(MetricsUtil.getCurrentTextSize(50));
			holder.txtFlowFirstTitle.setTextSize(MetricsUtil.getCurrentTextSize(c.getResources().getDimensionPixelSize(R.dimen.activity_homepage_textview_first_title_textsize)));
			holder.txtFlowSecondTitle.setTextSize(MetricsUtil.getCurrentTextSize(50));
			holder.txtFlowTime.setTextSize(MetricsUtil.getCurrentTextSize(46));
			holder.txtFlowContent.setTextSize(MetricsUtil.getCurrentTextSize(48));
			
			//修改布局的margin
			MetricsUtil.setMargins(holder.llType, 0, 30, 0, 0);
			// Horizontal margins are scaled by CURRENT_DENSITY/160; with a value of 320 the 30
			// becomes 60 and the 50 below becomes 100.
			MetricsUtil.setMargins(holder.txtFlowFirstType, (int) (30*MetricsUtil.CURRENT_DENSITY/160), 0, 0,0);
			MetricsUtil.setMargins(holder.txtFlowSecType, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 0, 0, 0);
			MetricsUtil.setMargins(holder.rlText ,0,50,0,0);
			
			MetricsUtil.setMargins(holder.txtFlowTime, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 40, 0,0);
			MetricsUtil.setMargins(holder.txtFlowContent, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 30, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
			
			setLayoutParams(holder.txtFlowFirstType, 240, 80);
			setLayoutParamsHeight(holder.txtFlowBelow, 216);
			MetricsUtil.setMargins(holder.lly_follow, 0, 0, 0, 120);
			
			
			// Storing the holder is what lets later calls skip the findViewById lookups and font
			// loading.
			convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles are centered only for the "Rules" channel; the else branch must reset LEFT, or a
        // reused row would stay centered.
        if(ContentInfoList.get(position).getChannelName() != null 
				&& ContentInfoList.get(position).getChannelName().equals("Rules")){
			holder.txtFlowFirstTitle.setGravity(Gravity.CENTER);
			holder.txtFlowSecondTitle.setGravity(Gravity.CENTER);
		}else{
			holder.txtFlowFirstTitle.setGravity(Gravity.LEFT);
			holder.txtFlowSecondTitle.setGravity(Gravity.LEFT);
		}
        //标题字体为"c"时使用系统默认字体
        if("c".equals(ContentInfoList.get(position).getTitleFont())){
			holder.txtFlowFirstTitle.setTypeface(null);
		}else{
			holder.txtFlowFirstTitle.setTypeface(holder.titleBold);
		}
        //cid含"0X9999"时显示关注卡片，冒号后的序号决定平台
        if(ContentInfoList.get(position).getCid().contains("0X9999")){
        	holder.lly_follow.setVisibility(View.VISIBLE);
        	holder.rly_Main.setVisibility(View.GONE);
        	
        	int i = Integer.parseInt(ContentInfoList.get(position).getCid().split(":")[1]);
    		// Index 0, index 1 and any other value each pick their own drawable, image size and
    		// toast string.
    		if(i==0){
    			holder.iv_follow_img.setImageResource(R.drawable.follow_weibo);
    			setLayoutParams(holder.iv_follow_img, 420, 341);
    			holder.tv_follow_toast.setText(c.getResources().getString(R.string.follow_weibo_toast));
    		}else if(i==1){
    			holder.iv_follow_img.setImageResource(R.drawable.follow_ins);
    			setLayoutParams(holder.iv_follow_img, 422, 421);
    			holder.tv_follow_toast.setText(c.getResources().getString(R.string.follow_ins_toast));
    		}else{
    			holder.iv_follow_img.setImageResource(R.drawable.follow_facebook);
    			setLayoutParams(holder.iv_follow_img, 198, 421);
    			holder.tv_follow_toast.setText(c.getResources().getString(R.string.follow_facebook_toast));
    		}
		}else{
			holder.lly_follow.setVisibility(View.GONE);
			holder.rly_Main.setVisibility(View.VISIBLE);
			// Made visible again here, since configImage hides it for items without images and the
			// row may be reused.
			holder.rly_TopBanner.setVisibility(View.VISIBLE);
			
			//不是来自聚合页时，点击子频道跳转到聚合页
			if(isFromPolymertion == false){
				// The listener is replaced on every bind so a recycled row never opens the
				// sub-channel of the item it showed before; position is read when the label is
				// clicked.
				holder.txtFlowSecType.setOnClickListener(new OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		Intent intent = new Intent();
		        		intent.putExtra("polymerizationId", ContentInfoList.get(position).getSubChannelID());
		        		intent.putExtra("polymerizationName", ContentInfoList.get(position).getSubChannelName());
		        		intent.setClass(c, PolymerizationActivity.class);
		        		c.startActivity(intent);
		        	}
		        });
			}else{
				// An empty listener replaces any navigating listener left on a recycled row by a
				// previous bind.
				holder.txtFlowSecType.setOnClickListener(new OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		
		        	}
		        });
				holder.txtFlowSecType.setTextColor(c.getResources().getColor(R.color.divide_line));
			}
			
			holder.txtFlowFirstType.setOnClickListener(new OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		
	        	}
	        });
			
			
			//设置布局尺寸
			int imgHeight = (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_height)
					*MetricsUtil.CURRENT_DENSITY/160);
			int imgWidth =  (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_width)
					*MetricsUtil.CURRENT_DENSITY/160);
			
			holder.imgFlowHomepage.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth,imgHeight));
			holder.gif.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth,imgHeight));
			holder.rly_TopBanner.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth,imgHeight));
			
			// Both stay hidden until onLoadingComplete decides what to show, so a reused row does
			// not flash the previous item's picture or icon.
			holder.imgFlowHomepage.setVisibility(View.GONE);
			holder.playIcon.setVisibility(View.GONE);
			
			//频道306、304的副标题上移
			if(ContentInfoList.get(position).getChannelID() != null
					&& ContentInfoList.get(position).getChannelID().equals(306)){
				MetricsUtil.setMargins(holder.txtFlowFirstTitle, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 0, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
				MetricsUtil.setMargins(holder.txtFlowSecondTitle, (int) (50*MetricsUtil.CURRENT_DENSITY/160), -30, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
			}else if(ContentInfoList.get(position).getChannelID() != null
					&& ContentInfoList.get(position).getChannelID().equals(304)){
				MetricsUtil.setMargins(holder.txtFlowFirstTitle, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 0, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
				MetricsUtil.setMargins(holder.txtFlowSecondTitle, (int) (50*MetricsUtil.CURRENT_DENSITY/160), -30, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
			}else{
				MetricsUtil.setMargins(holder.txtFlowFirstTitle, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 0, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
				MetricsUtil.setMargins(holder.txtFlowSecondTitle, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 0, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
			}
			MetricsUtil.setMargins(holder.rly_TopBanner, (int) (50*MetricsUtil.CURRENT_DENSITY/160), 0, (int) (50*MetricsUtil.CURRENT_DENSITY/160),0);
			
			holder.imgFlowHomepage.setTag(position);
			configImage(position,holder.imgFlowHomepage,holder.gif,holder.playIcon,holder.rly_TopBanner);

			String listTime = "";
			try {
				// The publish time is in seconds; times 1000 gives the milliseconds Date expects,
				// e.g. 1000000000 becomes 1000000000000. A missing or non-numeric value is caught,
				// leaves listTime empty, and the time view is hidden below.
				long time = Long.parseLong(ContentInfoList.get(position).getPublishTime());
				Date now = new Date(time * 1000);
				SimpleDateFormat sdFormatter = new SimpleDateFormat 
						("MM/dd/yyyy");
				listTime = sdFormatter.format(now);
			} catch (Exception e) {

			}

			// Each field is shown only when it is non-null and non-empty, and hidden otherwise, so
			// a reused row never keeps stale text from a previous item.
			if(ContentInfoList.get(position).getChannelName() != null &&
					!ContentInfoList.get(position).getChannelName().equals("")){
				holder.txtFlowFirstType.setText(ContentInfoList.get(position).getChannelName());
				holder.txtFlowFirstType.setVisibility(View.VISIBLE);

			}else{
				holder.txtFlowFirstType.setVisibility(View.GONE);
			}
			if(ContentInfoList.get(position).getSubChannelName() != null &&
					!ContentInfoList.get(position).getSubChannelName().equals("")){
				holder.txtFlowSecType.setText(ContentInfoList.get(position).getSubChannelName());
				holder.txtFlowSecType.setVisibility(View.VISIBLE);
			}else{
				holder.txtFlowSecType.setVisibility(View.GONE);
			}
			if(ContentInfoList.get(position).getTitle() != null &&
					!ContentInfoList.get(position).getTitle().equals("")){
				// The title goes through MetricsUtil.AdaptationString before display; the subtitle
				// and content below do not.
				holder.txtFlowFirstTitle.setText(MetricsUtil.AdaptationString((ContentInfoList.get(position).getTitle())));
				holder.txtFlowFirstTitle.setVisibility(View.VISIBLE);
			}else{
				holder.txtFlowFirstTitle.setVisibility(View.GONE);
			}
			if(ContentInfoList.get(position).getSubTile()!=null && !ContentInfoList.get(position).getSubTile().equals("")){
				holder.txtFlowSecondTitle.setText(ContentInfoList.get(position).getSubTile());
				holder.txtFlowSecondTitle.setVisibility(View.VISIBLE);
			}else {
				holder.txtFlowSecondTitle.setVisibility(View.GONE);
			}
			if(listTime != null && !listTime.equals("")){
				holder.txtFlowTime.setText(listTime);
				holder.txtFlowTime.setVisibility(View.VISIBLE);
			}else{
				holder.txtFlowTime.setVisibility(View.GONE);
			}

			if(ContentInfoList.get(position).getContent() != null && !ContentInfoList.get(position).getContent().equals("")){
				// Leading and trailing whitespace is trimmed from the body text before display.
				holder.txtFlowContent.setText(ContentInfoList.get(position).getContent().trim().toString());
				holder.txtFlowContent.setVisibility(View.VISIBLE);
			}else{
				holder.txtFlowContent.setVisibility(View.GONE);
			}

		}

        return convertView;
	}

	/**
	 * Called once per bind for non-follow items. The ImageLoader fills img asynchronously, and the
	 * listener then sets the visibility of the banner, image and play icon.
	 */
	private void configImage(final int position, final ImageView img,final ImageViewEx gif,final ImageView playIcon,final RelativeLayout rly_TopBanner) {
		gif.setVisibility(View.INVISIBLE);
		if(ContentInfoList.get(position).getImages() == null
				|| ContentInfoList.get(position).getImages().isEmpty()){
			// Canceling the pending task keeps an earlier item's image from arriving in this
			// reused view after it has been rebound to an item without images.
			ImageLoader.getInstance().cancelDisplayTask(img);
			rly_TopBanner.setVisibility(View.GONE);
			return;
		}
		// getCutUrl reads the first image, which is safe only because the empty or null image list
		// has already returned above.
		ImageLoader.getInstance().displayImage(getCutUrl(ContentInfoList.get(position)),
				img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
				// Runs after loading, so the item at this position is read again at that time
				// rather than captured at bind time.
				if(ContentInfoList.size()>0){
					if(ContentInfoList.get(position).getImages() != null &&
							!ContentInfoList.get(position).getImages().equals("")){
						rly_TopBanner.setVisibility(View.VISIBLE);
						if(ContentInfoList.get(position).getImages().get(0).getUrl()!=null){
							gif.setVisibility(View.INVISIBLE);
							img.setVisibility(View.VISIBLE);
							img.setBackgroundDrawable(null);
							img.getHeight();
							img.getWidth();
							rly_TopBanner.getHeight();
							rly_TopBanner.getWidth();
			                // Content type 1 shows the play icon, brought to the front so it draws
			                // over the loaded image; every other type hides it.
			                if(1==ContentInfoList.get(position).getContentType()){
								playIcon.setVisibility(View.VISIBLE);
								playIcon.bringToFront();
							}else{
								playIcon.setVisibility(View.GONE);
							}
						}
					}
					else{
						rly_TopBanner.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	/**
	 * Builds an image URL with thumbnail and crop parameters so the server returns a picture
	 * fitted to the row's image box. The ratio test compares width/height with 960/564 (about
	 * 1.70) without dividing: for 1920x1000, 1920*564 = 1082880 > 1000*960 = 960000, so the first
	 * branch is taken. That branch sizes the thumbnail by the scaled height; the other sizes it by
	 * the scaled width. Both then crop from the top (gravity North) to the scaled width by height
	 * and ask for jpg output.
	 */
	private String getCutUrl(ContentInfo contentInfo){
		String url;
		int height = contentInfo.getHeight();
		int width = contentInfo.getWidth();
		int originalHeight = height;
		int originalWidth = width;
				 //根据屏幕尺寸截取现在图片中的一部分。
		 if(originalWidth*564>originalHeight*960){
   		  url = contentInfo.getImages().get(0).getUrl()+
			          "?imageMogr2/thumbnail/"+"x0"+
			          (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_height)
					           *MetricsUtil.CURRENT_DENSITY/160) +"/gravity/North/"+"crop/"+
						   (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_width)
								   *MetricsUtil.CURRENT_DENSITY/160)+"x"+
							   (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_height)
									   *MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";

		 }else{
   			 url = contentInfo.getImages().get(0).getUrl()+
                      "?imageMogr2/thumbnail/0"+
			          (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_width)
			                   *MetricsUtil.CURRENT_DENSITY/160) 
			          +"x/gravity/North/"+"crop/"+
			          (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_width)
			          *MetricsUtil.CURRENT_DENSITY/160)
			          +"x"+
			          (int) (c.getResources().getDimension(R.dimen.homepage_flow_image_height)
				      *MetricsUtil.CURRENT_DENSITY/160)
				  +"/format/jpg";
		 }

		return url;
    }

	/**
	 * Caches the views found at inflation, plus the bold title typeface, so rebinding a row does
	 * no view lookups.
	 */
	private class ViewHolder {
        public ImageView imgFlowHomepage;
		public ImageViewEx gif;
		public TextView txtFlowFirstType;
		public TextView txtFlowSecType;
		public TextView txtFlowFirstTitle;
		public TextView txtFlowSecondTitle;
		public TextView txtFlowTime;
		public TextView txtFlowContent;
		public TextView txtFlowBelow;
		public ImageView playIcon;
		public LinearLayout llType;
		private ImageView iv_follow_img;
		private TextView tv_follow_toast;
		private LinearLayout lly_follow;
		private RelativeLayout rly_Main;
		public RelativeLayout rly_TopBanner;
		public RelativeLayout rlText;
		public Typeface titleBold;
    }

	/**
	 * 单位：dp
	 */
	private void setLayoutParams(View view,int Width,int Height) {
		ViewGroup.LayoutParams linearParams = view.getLayoutParams();
		linearParams.width = (int) (MetricsUtil.getCurrentWidthSize(Width)*MetricsUtil.CURRENT_DENSITY/160);
		linearParams.height = (int) (MetricsUtil.getCurrentHeightSize(Height)*MetricsUtil.CURRENT_DENSITY/160);
		view.setLayoutParams(linearParams);
	}
	/**
	 * 单位：dp
	 */
	private void setLayoutParamsWidth(View view,int Width) {
		ViewGroup.LayoutParams linearParams = view.getLayoutParams();
		linearParams.width = (int) (MetricsUtil.getCurrentWidthSize(Width)*MetricsUtil.CURRENT_DENSITY/160);
		view.setLayoutParams(linearParams);
	}
	/**
	 * 单位：dp
	 */
	private void setLayoutParamsHeight(View view,int Height) {
		ViewGroup.LayoutParams linearParams = view.getLayoutParams();
		linearParams.height = (int) (MetricsUtil.getCurrentWidthSize(Height)*MetricsUtil.CURRENT_DENSITY/160);
		view.setLayoutParams(linearParams);
	}
}
