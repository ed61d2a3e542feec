/*
 * Binds a list of ContentInfoV2 items to waterfall-style list rows, each built from
 * waterfall_flow_list_item and cached in a ViewHolder on the row's tag. Rows whose sub-channel
 * name carries the 0X9999 marker show a follow card; every other row shows a top banner, channel
 * labels, titles and summary, sized from MetricsUtil's screen width and density. getView sizes and
 * fills each row, then configImage asks ImageLoader for the image URL built by getCutUrl. The load
 * callback checks the GifView tag against the position, so a recycled row does not take another
 * item's image. The three setLayoutParams helpers scale design values through MetricsUtil before
 * applying them.
 */
package cn.prirator.yohogirl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.ui.PolymerizationActivity;
import cn.prirator.yohogirl.util.CommonUtils;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.view.FlowRightBottomView;
import cn.prirator.yohogirl.widget.EllipsizeTextView;
import cn.yohoutils.SystemUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.yoho.yohogirl.gif.GifView;

import java.io.File;
import java.util.ArrayList;

import net.frakbot.imageviewex.ImageViewEx;

public class WaterfallFlowAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared backing list read by every callback; positions captured by click listeners and image
	 * callbacks index into it when they fire, not when they are created.
	 */
	private ArrayList<ContentInfoV2> ContentInfoList;
	/**
	 * True when the adapter runs inside the polymerization screen; it stops channel clicks from
	 * opening that screen again and changes whose channel id drives the title colours.
	 */
	private boolean isFromPolymertion;
	/**
	 * Kept as a string but parsed with Integer.parseInt in getView, so it must hold a decimal
	 * number or each non-follow row throws NumberFormatException.
	 */
	private String channelId;
	public boolean isRefresh = true;
	private final static String SONY_XPERIA_Z3 = "SonyD5303";
	/**
	 * Built as brand followed by model, e.g. "Sony" plus "D5303" gives "SonyD5303", the same form
	 * as SONY_XPERIA_Z3.
	 */
	private String phoneType ;
	public WaterfallFlowAdapter(Context context,
			ArrayList<ContentInfoV2> ContentInfoList, boolean isFromPolymer,String channelId) {
		this.context = context;
		this.ContentInfoList = ContentInfoList;
		this.isFromPolymertion = isFromPolymer;
		this.channelId = channelId;
		// MetricsUtil supplies the CURRENT_* size and density values read later, so it gets the
		// context here and again at the start of each getView.
		MetricsUtil.getCurrentWindowMetrics(context);
		phoneType = getphoneInfo();
	}
	// 自定义控件集合
	private class ViewHolder {
		public ImageView imgFlowHomepage;
		public GifView gif;
		public TextView txtFlowFirstType;
		public TextView txtFlowSecType;
		public EllipsizeTextView txtFlowFirstTitle;
		public EllipsizeTextView txtFlowSecondTitle;
		public EllipsizeTextView txtFlowContent;
		public TextView txtFlowTime;
		public TextView txtFlowBelow;
		public View line;
		public ImageView playIcon;
		public LinearLayout llType;
		private ImageView iv_follow_img;
		private TextView tv_follow_toast;
		private LinearLayout lly_follow;//关注大布局
		private RelativeLayout rly_Main;
		private FlowRightBottomView triangleView;
		private TextView tvLeftChannel;
		public RelativeLayout rly_TopBanner;
		public RelativeLayout rlText;
		private RelativeLayout rl_pop;
		private TextView tv_pops;
		private ImageViewEx iv_popgif;
		private ImageView iv_popimg;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getItem or getView on it.
		return ContentInfoList != null ? ContentInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ContentInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	private LinearLayout ll;
	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Metrics are taken again per row because all the sizes below come from MetricsUtil's
		// current values.
		MetricsUtil.getCurrentWindowMetrics(context);
		ViewHolder holder = null;
		// Only a fresh inflation does the costly setup (lookups, typefaces, margins); a recycled
		// row reuses the holder stored in its tag.
		if (convertView == null || convertView == ll) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the item layout's root layout params are not applied.
			convertView = mInflater.inflate(R.layout.waterfall_flow_list_item, null);
			holder.imgFlowHomepage = (ImageView) convertView.findViewById(R.id.homepage_flow_img);
			holder.gif = (GifView) convertView.findViewById(R.id.homepage_flow_gif);
			holder.txtFlowFirstType = (TextView) convertView.findViewById(R.id.homepage_type_txt);
			holder.txtFlowSecType = (TextView) convertView.findViewById(R.id.homepage_sec_type_txt);
			holder.txtFlowFirstTitle = (EllipsizeTextView) convertView.findViewById(R.id.homepage_flow_first_title_txt);
			holder.txtFlowSecondTitle = (EllipsizeTextView) convertView.findViewById(R.id.homepage_flow_second_title_txt);
			holder.txtFlowTime = (TextView) convertView.findViewById(R.id.homepage_flow_time_txt);
			holder.txtFlowContent = (EllipsizeTextView) convertView.findViewById(R.id.homepage_flow_content_txt);
			holder.txtFlowBelow = (TextView) convertView.findViewById(R.id.homepage_flow_below_txt);
			holder.line = convertView.findViewById(R.id.line);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.homepage_flow_playicon);
			holder.llType = (LinearLayout) convertView.findViewById(R.id.homepage_type);

			holder.iv_follow_img = (ImageView) convertView.findViewById(R.id.iv_follow_img);
			holder.tv_follow_toast = (TextView) convertView.findViewById(R.id.tv_follow_toast);
			holder.lly_follow = (LinearLayout) convertView.findViewById(R.id.lly_follow);
			holder.rly_Main = (RelativeLayout) convertView.findViewById(R.id.rly_Main);
			holder.triangleView = (FlowRightBottomView) convertView.findViewById(R.id.rightTriangle);
			holder.tvLeftChannel = (TextView) convertView.findViewById(R.id.tv_videoChannel);
			// Raised above its siblings so the vertical channel label is drawn over the banner.
			holder.tvLeftChannel.bringToFront();
			holder.rly_TopBanner = (RelativeLayout) convertView.findViewById(R.id.rly_TopBanner);
			holder.rlText = (RelativeLayout) convertView.findViewById(R.id.rly_text_middle);

			holder.rl_pop = (RelativeLayout) convertView.findViewById(R.id.homepage_pop_layout);
			holder.iv_popimg = (ImageView) convertView.findViewById(R.id.homepage_flow_pop_img);
			holder.iv_popgif = (ImageViewEx) convertView.findViewById(R.id.homepage_flow_pop_gif);
			holder.tv_pops = (TextView) convertView.findViewById(R.id.tv_pops);

			// Each inflation loads the font files from assets again; the same Roboto face is
			// shared by the type, time, sub-type and summary text.
			Typeface Roboto_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
			holder.txtFlowFirstType.setTypeface(Roboto_Regular);
			holder.txtFlowTime.setTypeface(Roboto_Regular);
			holder.txtFlowSecType.setTypeface(Roboto_Regular);
			Typeface Fu_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Trade_Gothic_Bold_2.ttf");
			holder.tv_follow_toast.setTypeface(Fu_Regular);
			holder.txtFlowContent.setTypeface(Roboto_Regular);
			holder.tv_follow_toast.setTextSize(MetricsUtil.getCurrentTextSize(72));
			holder.txtFlowContent.setTextSize(MetricsUtil.getCurrentTextSize(48));
			holder.tv_pops.setTextSize(MetricsUtil.getCurrentTextSize(55));
			holder.tvLeftChannel.setTextSize(MetricsUtil.getCurrentTextSize(60));

			MetricsUtil.setMargins(holder.llType, 0, 30, 0, 0);
			MetricsUtil.setMargins(holder.txtFlowFirstType, 0,40, 0, 0);
			MetricsUtil.setMargins(holder.rlText, 0,100, 0, 0);
			MetricsUtil.setMargins(holder.txtFlowTime,0, 40, 0, 0);
			MetricsUtil.setMargins(holder.txtFlowSecType,0, 40, 0, 0);
			// Design margins are scaled by density over 160; at density 480 a 50 becomes 150 px.
			MetricsUtil.setMargins(holder.txtFlowContent, (int)(50*MetricsUtil.CURRENT_DENSITY/160),
					(int)(50*MetricsUtil.CURRENT_DENSITY/160), (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
			setLayoutParamsHeight(holder.txtFlowSecType, 80);
			setLayoutParamsHeight(holder.txtFlowFirstType, 80);
			// The exact 1200 by 1824 screen gets a shorter left column, smaller text and a fixed
			// 67 top margin on the divider; every other size uses 110, 60 and a density-scaled 80.
			if(MetricsUtil.CURRENT_SCREEN_WIDTH==1200 && MetricsUtil.CURRENT_SCREEN_HEIGHT==1824){
				setLayoutParamsHeight(holder.tvLeftChannel, 90);//左边竖列高度
				holder.tvLeftChannel.setTextSize(MetricsUtil.getCurrentTextSize(45)); //设置字体大小
				MetricsUtil.setMargins(holder.line, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 67, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
			}else{
				holder.tvLeftChannel.setTextSize(MetricsUtil.getCurrentTextSize(60));
				setLayoutParamsHeight(holder.tvLeftChannel, 110);//左边竖列高度
				MetricsUtil.setMargins(holder.line, (int)(50*MetricsUtil.CURRENT_DENSITY/160), (int)(80*MetricsUtil.CURRENT_DENSITY/160), (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
			}
			// Stores the holder so the else branch can fetch it for recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Triangle visibility is set before the follow/normal split, so both row kinds reset it on
		// each bind.
		if(ContentInfoList.get(position).isPop() == 1){
			holder.triangleView.setVisibility(View.GONE);
		}else{
			holder.triangleView.setVisibility(View.VISIBLE);
			holder.triangleView.bringToFront();
		}
		holder.txtFlowFirstTitle.setGravity(Gravity.CENTER);
		holder.txtFlowSecondTitle.setGravity(Gravity.CENTER);
		// getSubChannelName is used without a null check here, so it must be non-null for every
		// item even though later code does check for null.
		if(ContentInfoList.get(position).getSubChannelName().contains("0X9999")){
			holder.lly_follow.setVisibility(View.VISIBLE);
			holder.rly_Main.setVisibility(View.GONE);
			// The cid must have a ":" followed by an integer, e.g. "x:1" gives 1 (Instagram card);
			// no colon throws ArrayIndexOutOfBoundsException and a non-number throws
			// NumberFormatException.
			int num = Integer.parseInt(ContentInfoList.get(position).getCid().split(":")[1]);
			if(num == 0){
				holder.iv_follow_img.setImageResource(R.drawable.follow_weibo);
				setLayoutParams(holder.iv_follow_img, 420, 341);
				holder.tv_follow_toast.setText(context.getResources().getString(R.string.follow_weibo_toast));
			}else if(num == 1){
				holder.iv_follow_img.setImageResource(R.drawable.follow_ins);
				setLayoutParams(holder.iv_follow_img, 422, 421);
				holder.tv_follow_toast.setText(context.getResources().getString(R.string.follow_ins_toast));
			}else {
				holder.iv_follow_img.setImageResource(R.drawable.follow_facebook);
				setLayoutParams(holder.iv_follow_img, 198, 421);
				holder.tv_follow_toast.setText(context.getResources().getString(R.string.follow_facebook_toast));
			}
		}else{
			holder.lly_follow.setVisibility(View.GONE);
			holder.rly_Main.setVisibility(View.VISIBLE);
			holder.rly_TopBanner.setVisibility(View.VISIBLE);
			// Listeners are set on each bind with the current final position, replacing the ones
			// from the row's previous item.
			holder.txtFlowSecType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the polymerization screen for the item's sub-channel, passing its id,
					// its name and the adapter's channel as the first channel, but only outside
					// that screen and when the name is non-empty.
					if(!isFromPolymertion&&!"".equals(ContentInfoList.get(position).getSubChannelName())){
						Intent intent = new Intent();
						intent.putExtra("polymerizationId",ContentInfoList.get(position).getSubChannelID());
						intent.putExtra("polymerizationName",ContentInfoList.get(position).getSubChannelName());
						intent.putExtra("FirstChannelID", channelId);
						intent.setClass(context,PolymerizationActivity.class);
						context.startActivity(intent);
					}
				}
			});
			
			holder.tvLeftChannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the sub-type label there is no name check here, but this label is
					// only made visible in channel 309 when the sub-channel name is non-empty.
					if(!isFromPolymertion){
						Intent intent = new Intent();
						intent.putExtra("polymerizationId",ContentInfoList.get(position).getSubChannelID());
						intent.putExtra("polymerizationName",ContentInfoList.get(position).getSubChannelName());
						intent.putExtra("FirstChannelID", channelId);
						intent.setClass(context,PolymerizationActivity.class);
						context.startActivity(intent);
					}
				}
			});
			
			// A do-nothing listener still makes the label clickable and consumes its taps.
			holder.txtFlowFirstType.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			// Both design dimensions get the same density factor, so only their ratio matters to
			// the heights below.
			int currentHeight = (int)(context.getResources().getDimension(R.dimen.homepage_flow_image_height) * MetricsUtil.CURRENT_DENSITY / 160);
			int currentWidth = (int)(context.getResources().getDimension(R.dimen.homepage_flow_image_width) * MetricsUtil.CURRENT_DENSITY / 160);
			//活动横幅宽度
			int imageWidth = (int) (MetricsUtil.CURRENT_SCREEN_WIDTH - SystemUtil.dip2px(context, 40));
			// Banner height keeps the design aspect ratio: if imageWidth is 960 and the dimensions
			// scale to 400 by 600, the height is 960*400/600 = 640.
			holder.imgFlowHomepage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth,  imageWidth * currentHeight / currentWidth));
			holder.gif.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth,  imageWidth * currentHeight / currentWidth));
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(imageWidth, imageWidth * currentHeight / currentWidth);
			layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			holder.rly_TopBanner.setLayoutParams(layoutParams1);

			int currentPopCommonHeight = (int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_height) * MetricsUtil.CURRENT_DENSITY / 160);
			int currentPopMagazineHight = (int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_height) * MetricsUtil.CURRENT_DENSITY / 160);
			int currentCommonPopWidth = (int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_width) * MetricsUtil.CURRENT_DENSITY / 160);

			//pop横幅宽度
			int popcc = (int) (MetricsUtil.CURRENT_SCREEN_WIDTH - SystemUtil.dip2px(context, 40));

			// Pop image and caption width is the banner width less a further dip2px(30); the
			// caption is dip2px(30) tall.
			int popImage = popcc - SystemUtil.dip2px(context, 30);
			int popTextHight = 30;
			LinearLayout.LayoutParams pops = new LinearLayout.LayoutParams(popImage, SystemUtil.dip2px(context, popTextHight));
			holder.tv_pops.setLayoutParams(pops);

			//判断如果是pop，把显示视图对齐
			if(ContentInfoList.get(position).isPop() == 1){
				holder.imgFlowHomepage.setVisibility(View.VISIBLE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.rl_pop.setVisibility(View.VISIBLE);
				holder.iv_popgif.setVisibility(View.VISIBLE);
				holder.iv_popimg.setVisibility(View.VISIBLE);

				//判断是专辑pop
				if(ContentInfoList.get(position).getContentType() == 4){
					int magazineTopBottom = 30;//上下空白
					// Container height before scaling is top and bottom padding of dip2px(30)
					// each, plus image height and caption height; if dip2px(30) is 90 and the
					// image is 500, that is 180+500+90 = 770.
					int magazineImage = SystemUtil.dip2px(context, magazineTopBottom) * 2 + currentPopMagazineHight + SystemUtil.dip2px(context, popTextHight);
					// Scaled by imageWidth over the banner design width, the same factor applied
					// to the banner, so the pop box follows the banner's proportions.
					RelativeLayout.LayoutParams magazinePopLayout = new RelativeLayout.LayoutParams(imageWidth, imageWidth * magazineImage / currentWidth);
					holder.rl_pop.setLayoutParams(magazinePopLayout);

					//gif图
					RelativeLayout.LayoutParams iv_popgif = new RelativeLayout.LayoutParams(popImage, popImage * currentPopMagazineHight / currentCommonPopWidth);
					holder.iv_popgif.setLayoutParams(iv_popgif);

					//源图片
					RelativeLayout.LayoutParams iv_popimg = new RelativeLayout.LayoutParams(popImage, popImage * currentPopMagazineHight / currentCommonPopWidth);
					holder.iv_popimg.setLayoutParams(iv_popimg);
				}else {
					//普通pop
					int popTopBottom = 30;//上下空白
					int popImage1 = SystemUtil.dip2px(context, popTopBottom) * 2 + currentPopCommonHeight + SystemUtil.dip2px(context, popTextHight);
					RelativeLayout.LayoutParams popLayout = new RelativeLayout.LayoutParams(imageWidth, imageWidth * popImage1 / currentWidth);
					holder.rl_pop.setLayoutParams(popLayout);

					//gif图
					RelativeLayout.LayoutParams iv_popgif = new RelativeLayout.LayoutParams(popImage, popImage * currentPopCommonHeight / currentCommonPopWidth);
					holder.iv_popgif.setLayoutParams(iv_popgif);

					//源图片
					RelativeLayout.LayoutParams iv_popimg = new RelativeLayout.LayoutParams(popImage, popImage * currentPopCommonHeight / currentCommonPopWidth);
					holder.iv_popimg.setLayoutParams(iv_popimg);
				}
			}else{
				// Non-pop rows hide the whole pop group and the main image; configImage shows the
				// main image again once its bitmap has loaded.
				holder.imgFlowHomepage.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.GONE);
				holder.rl_pop.setVisibility(View.GONE);
				holder.iv_popgif.setVisibility(View.GONE);
				holder.iv_popimg.setVisibility(View.GONE);
			}
			//频道306和304的副标题上移
			if(ContentInfoList.get(position).getChannelID() != null && ContentInfoList.get(position).getChannelID().equals("306")){
				MetricsUtil.setMargins(holder.txtFlowFirstTitle, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
				MetricsUtil.setMargins(holder.txtFlowSecondTitle, (int)(50*MetricsUtil.CURRENT_DENSITY/160), -30, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
			}else if(ContentInfoList.get(position).getChannelID() != null && ContentInfoList.get(position).getChannelID().equals("304")){
				MetricsUtil.setMargins(holder.txtFlowFirstTitle, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
				MetricsUtil.setMargins(holder.txtFlowSecondTitle, (int)(50*MetricsUtil.CURRENT_DENSITY/160), -30, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
			}else{
				MetricsUtil.setMargins(holder.txtFlowFirstTitle, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
				MetricsUtil.setMargins(holder.txtFlowSecondTitle, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0, (int)(50*MetricsUtil.CURRENT_DENSITY/160), 0);
			}

			// Pop margins are 60 design units per side scaled by density, wider than the 50 used
			// for the text.
			MetricsUtil.setMargins(holder.rl_pop, (int)(60*MetricsUtil.CURRENT_DENSITY/160), 0, (int)(60*MetricsUtil.CURRENT_DENSITY/160), 0);

			// The position tags let the load callback in configImage tell whether this row still
			// shows the same item when the image arrives.
			holder.imgFlowHomepage.setTag(position);
			holder.gif.setTag(position);
			// The GIF view starts hidden on every bind and is only shown by the callback once a
			// cached .gif is decoded.
			holder.gif.setVisibility(View.GONE);
			// getImage is passed straight to the disk cache, so it must be non-null for every
			// normal row.
			File file = ImageLoader.getInstance().getDiskCache().get(ContentInfoList.get(position).getImage());
			// When the image is not cached yet, any background left on the GIF view from an
			// earlier item is cleared.
			if (!file.exists()) {
				holder.gif.setBackgroundDrawable(null);
			}
			configImage(position, holder.imgFlowHomepage, holder.gif, holder.playIcon, holder.rly_TopBanner, holder.rl_pop,holder.iv_popimg, holder.iv_popgif);
			String publishTime = CommonUtils.getStandardDate(ContentInfoList.get(position).getPublishTime());
			// Inside polymerization screens for channels 309 or 300, and always in channel 209,
			// colours and the corner triangle follow each item's own channel; otherwise they
			// follow the adapter's channel.
			if(isFromPolymertion && (Integer.parseInt(channelId) == 309 || Integer.parseInt(channelId) == 300 )){
				MetricsUtil.changeFlowTextColor(context, holder.txtFlowFirstTitle,holder.txtFlowSecondTitle,ContentInfoList.get(position).getChannelID());
				holder.triangleView.setChannelId(ContentInfoList.get(position).getChannelID(),ContentInfoList.get(position));
			}else if(Integer.parseInt(channelId)==209){
				MetricsUtil.changeFlowTextColor(context, holder.txtFlowFirstTitle,holder.txtFlowSecondTitle,ContentInfoList.get(position).getChannelID());
				holder.triangleView.setChannelId(ContentInfoList.get(position).getChannelID(),ContentInfoList.get(position));
			}else{
				MetricsUtil.changeFlowTextColor(context, holder.txtFlowFirstTitle,holder.txtFlowSecondTitle,channelId);
				holder.triangleView.setChannelId(channelId,ContentInfoList.get(position));
			}
			holder.tvLeftChannel.setBackgroundResource(R.color.channel_video_left);
			// Redrawn so the triangle picks up the channel just set on it.
			holder.triangleView.invalidate();

			if (ContentInfoList.get(position).getChannelName() != null&& ContentInfoList.get(position).getChannelName() != null
					&& !ContentInfoList.get(position).getChannelName().equals("")) {
				// The channel name gets a "  |  " separator so it reads as a prefix to the
				// sub-type text beside it.
				holder.txtFlowFirstType.setText(ContentInfoList.get(position).getChannelName() + "  |  ");
				holder.txtFlowFirstType.setVisibility(View.VISIBLE);
			} else {
				holder.txtFlowFirstType.setVisibility(View.GONE);

			}
			if (ContentInfoList.get(position).getSubChannelName() != null&& ContentInfoList.get(position).getSubChannelName() != null
					&& !ContentInfoList.get(position).getSubChannelName().equals("")) {
				// With both a sub-channel name and a time the label reads "name  |  time"; with
				// neither it is hidden.
				if(publishTime!=null && !publishTime.equals("")){
					holder.txtFlowSecType.setText(ContentInfoList.get(position).getSubChannelName() + "  |  "+publishTime);
					holder.txtFlowSecType.setVisibility(View.VISIBLE);
				}else{
					// This branch does not set visibility, so the label keeps whatever state the
					// recycled row last had.
					holder.txtFlowSecType.setText(ContentInfoList.get(position).getSubChannelName());
				}
			} else {
				if(publishTime!=null && !publishTime.equals("")){
					holder.txtFlowSecType.setText(publishTime);
					holder.txtFlowSecType.setVisibility(View.VISIBLE);
				}else{
					holder.txtFlowSecType.setVisibility(View.GONE);
				}
			}
			if(Integer.parseInt(channelId) == 309){//视频频道
				//如果是视频频道详情界面，则隐藏左侧栏
				if(ContentInfoList.get(position).getSubChannelName()!=null&&!ContentInfoList.get(position).getSubChannelName().equals("")&&!isFromPolymertion){
					holder.tvLeftChannel.setText(ContentInfoList.get(position).getSubChannelName());
					holder.tvLeftChannel.setVisibility(View.VISIBLE);
				}else{
					holder.tvLeftChannel.setVisibility(View.GONE);
				}
			}else{
				holder.tvLeftChannel.setVisibility(View.GONE);
			}
			if (ContentInfoList.get(position).getTitle() != null&& !ContentInfoList.get(position).getTitle().equals("")) {
				// The title goes through MetricsUtil.AdaptationString before display; the subtitle
				// and summary are shown as given.
				holder.txtFlowFirstTitle.setText(MetricsUtil.AdaptationString(ContentInfoList.get(position).getTitle()));
				holder.txtFlowFirstTitle.setVisibility(View.VISIBLE);
			} else {
				holder.txtFlowFirstTitle.setVisibility(View.GONE);
			}
			if (ContentInfoList.get(position).getSubTile() != null
					&& !ContentInfoList.get(position).getSubTile().equals("")) {
				holder.txtFlowSecondTitle.setText(ContentInfoList.get(position).getSubTile());
				holder.txtFlowSecondTitle.setVisibility(View.VISIBLE);
			} else {
				holder.txtFlowSecondTitle.setVisibility(View.GONE);
			}
			if (ContentInfoList.get(position).getSummary() != null
					&& !ContentInfoList.get(position).getSummary().equals("")) {
				// Leading and trailing whitespace is trimmed from the summary; a summary of only
				// spaces still shows as an empty visible field.
				holder.txtFlowContent.setText(ContentInfoList.get(position).getSummary().trim().toString());
				holder.txtFlowContent.setVisibility(View.VISIBLE);
			} else {
				holder.txtFlowContent.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Starts an asynchronous load of the cropped URL into the pop image view for pop items or the
	 * main image view otherwise; the listener then decides which of the views passed in are shown.
	 */
	private void configImage(final int position, final ImageView img, final GifView gif, final ImageView playIcon, final RelativeLayout rly_TopBanner, final RelativeLayout rl_pop, final ImageView popimg, final ImageViewEx popgif) {

		ImageLoader.getInstance().displayImage(
				this.getCutUrl(ContentInfoList.get(position)),ContentInfoList.get(position).isPop() == 1? popimg:img ,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
					}
					@Override
					public void onLoadingComplete(String url, View arg1,Bitmap bitmap) {
						// The callback can fire after the list was emptied, so it does nothing
						// when the list has no items.
						if (ContentInfoList.size() > 0) {
							// An item with no image URL hides its banner area when the load
							// finishes.
							if (ContentInfoList.get(position).getImage() != null&&!ContentInfoList.get(position).getImage().equals("")) {
								rly_TopBanner.setVisibility(View.VISIBLE);
								if (gif != null && gif.getTag() != null) {
									int giftag = (Integer) gif.getTag();
									// A recycled row has a newer position in its tag, so a late
									// result for the old item leaves the row alone.
									if (giftag == position) {
										if (ContentInfoList.get(position).getImage() != null) {
											// GIFs skip the decoded bitmap: the raw bytes are read
											// from the disk cache file and handed to a GIF-capable
											// view.
											if (ContentInfoList.get(position).getImage().endsWith(".gif")) {
												img.setVisibility(View.GONE);
												try {
													// A missing cache entry makes the getAbsolutePath
													// call below throw; the generic catch prints it and
													// leaves the views as they were.
													File file =  DiskCacheUtils.findInCache(ContentInfoList.get(position).getImage(), ImageLoader.getInstance().getDiskCache());
													//gif 且为pop，走ImageViewEx控件
													if(ContentInfoList.get(position).isPop() == 1){
														gif.setVisibility(View.GONE);
														rl_pop.setVisibility(View.VISIBLE);
														popgif.setVisibility(View.VISIBLE);
														popimg.setVisibility(View.GONE);
														popgif.setSource(FileUtil.getBytes(file.getAbsolutePath()));
													}else{
														gif.setVisibility(View.VISIBLE);
														rl_pop.setVisibility(View.GONE);
														popgif.setVisibility(View.GONE);
														popimg.setVisibility(View.GONE);
														gif.setSource(FileUtil.getBytes(file.getAbsolutePath()));
														// The GIF is sized to the banner's last measured
														// size, which is zero if the banner has not been
														// measured yet.
														gif.setShowDimension(rly_TopBanner.getMeasuredWidth(),rly_TopBanner.getMeasuredHeight());
													}
												} catch (Resources.NotFoundException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												gif.setVisibility(View.GONE);

												//非gif，并且为pop
												if(ContentInfoList.get(position).isPop() == 1){
													img.setVisibility(View.GONE);
													rl_pop.setVisibility(View.VISIBLE);
													popimg.setVisibility(View.VISIBLE);
													popgif.setVisibility(View.GONE);
													// Clears any background left on the recycled view so
													// only the loaded bitmap shows.
													popimg.setBackgroundDrawable(null);

													int popImageh = img.getHeight();
													int popImage = img.getWidth();
													int popRly = rly_TopBanner.getHeight();
													int ccc = rly_TopBanner.getWidth();
												}else{
													//普通图片
													img.setVisibility(View.VISIBLE);
													rl_pop.setVisibility(View.GONE);
													popimg.setVisibility(View.GONE);
													popgif.setVisibility(View.GONE);
													img.setBackgroundDrawable(null);

													int popImageh = img.getHeight();
													int popImage = img.getWidth();
													int popRly = rly_TopBanner.getHeight();
													int ccc = rly_TopBanner.getWidth();
												}

												// Content type 1 marks video, and the play icon is
												// raised above the image; GIF items never reach this
												// check.
												if(1 == ContentInfoList.get(position).getContentType()){
													playIcon.setVisibility(View.VISIBLE);	//如果是视频，显示播放标识
													playIcon.bringToFront();
												}else{
													playIcon.setVisibility(View.GONE);
												}
											}
										}
									}
								}
							}else{
								rly_TopBanner.setVisibility(View.GONE);
							}
						}
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}
	/***
	 * 获取拼接将要裁剪的图片的URL
	 * @param infoDetail
	 * @return
	 */
	private String getCutUrl(ContentInfoV2 infoDetail){
		// Builds the URL the image loader fetches: GIFs unchanged, other images with a query that
		// thumbnails, crops from the top (gravity North) to the target slot size and converts to
		// JPG.
		int zt_height = infoDetail.getHeight();
		int zt_width = infoDetail.getWidth();
		// The test is on "gif" without the dot, so any URL ending in those letters is returned
		// unchanged.
		if(infoDetail.getImage().endsWith("gif")){
			return infoDetail.getImage();
		}
		String reqUrl;
		// Compares aspect ratios with no division: true when width/height is over 322/205 (about
		// 1.57). A 1000 by 500 image gives 205000 > 161000 and takes this branch; 600 by 600 does
		// not.
		if(zt_width*205>zt_height*322) {
			if(infoDetail.isPop() == 1){
				if(infoDetail.getContentType() == 4){//pop专辑处理
					// Wide images get a thumbnail step keyed on the target height, then a crop to
					// target width by target height.
					reqUrl = infoDetail.getImage()+"?imageMogr2/thumbnail/x0"
							+ (int) (context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_height) * MetricsUtil.CURRENT_DENSITY / 160)+"/gravity/North/crop/"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_width)*MetricsUtil.CURRENT_DENSITY/160)+"x"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_height)*MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";
				}else{
					reqUrl = infoDetail.getImage()+"?imageMogr2/thumbnail/x0"
							+ (int) (context.getResources().getDimension(R.dimen.homepage_flow_pop_image_height) * MetricsUtil.CURRENT_DENSITY / 160)+"/gravity/North/crop/"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_width)*MetricsUtil.CURRENT_DENSITY/160)+"x"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_height)*MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";
				}
			}else{
				reqUrl = infoDetail.getImage()+"?imageMogr2/thumbnail/x0"
						+ (int) (context.getResources().getDimension(R.dimen.homepage_flow_image_height) * MetricsUtil.CURRENT_DENSITY / 160)+"/gravity/North/crop/"+
						(int)(context.getResources().getDimension(R.dimen.homepage_flow_image_width)*MetricsUtil.CURRENT_DENSITY/160)+"x"+
						(int)(context.getResources().getDimension(R.dimen.homepage_flow_image_height)*MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";
			}
		}else{
			if(infoDetail.isPop() == 1){
				if(infoDetail.getContentType() == 4){//pop专辑处理
					// Narrower images get a thumbnail step keyed on the target width, then the
					// same crop.
					reqUrl = infoDetail.getImage()+"?imageMogr2/thumbnail/0"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_width)*MetricsUtil.CURRENT_DENSITY/160)+ "x"+
							"/gravity/North/crop/"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_width)*MetricsUtil.CURRENT_DENSITY/160)+"x"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_magazine_image_height)*MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";
				}else{
					reqUrl = infoDetail.getImage()+"?imageMogr2/thumbnail/0"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_width)*MetricsUtil.CURRENT_DENSITY/160)+ "x"+
							"/gravity/North/crop/"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_width)*MetricsUtil.CURRENT_DENSITY/160)+"x"+
							(int)(context.getResources().getDimension(R.dimen.homepage_flow_pop_image_height)*MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";
				}
			}else{
				reqUrl = infoDetail.getImage()+"?imageMogr2/thumbnail/0"+
						(int)(context.getResources().getDimension(R.dimen.homepage_flow_image_width)*MetricsUtil.CURRENT_DENSITY/160)+ "x"+
						"/gravity/North/crop/"+
						(int)(context.getResources().getDimension(R.dimen.homepage_flow_image_width)*MetricsUtil.CURRENT_DENSITY/160)+"x"+
						(int)(context.getResources().getDimension(R.dimen.homepage_flow_image_height)*MetricsUtil.CURRENT_DENSITY/160)+"/format/jpg";
			}
		}
		return reqUrl;
	}
	/**
	 * 设置控件的宽和高
	 * @param view 控件
	 * @param width 控件的宽
	 * @param height 控件的高
	 */
	private void setLayoutParams(View view,int width,int height){
		// Assumes the view already has layout params from inflation; a view with none would throw
		// here.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Design values go through MetricsUtil's width and height scaling and then density over
		// 160, the same density factor used in getView.
		layoutParams.width = (int)(MetricsUtil.getCurrentWidthSize(width)*MetricsUtil.CURRENT_DENSITY/160);
		layoutParams.height = (int)(MetricsUtil.getCurrentHeightSize(height)*MetricsUtil.CURRENT_DENSITY/160);
		view.setLayoutParams(layoutParams);
	}
	/**
	 * 设置控件的宽
	 * @param view 控件
	 * @param width 控件的宽
	 */
	private void setLayoutParamsWidth(View view,int width){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int)(MetricsUtil.getCurrentWidthSize(width)*MetricsUtil.CURRENT_DENSITY/160);
		view.setLayoutParams(layoutParams);
	}
	/**
	 * 设置控件的高
	 * @param view 控件
	 * @param height 控件的高
	 */
	private void setLayoutParamsHeight(View view,int height){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// The height is scaled with getCurrentWidthSize, so a height value gets the same factor as
		// a width value.
		layoutParams.height = (int)(MetricsUtil.getCurrentWidthSize(height)*MetricsUtil.CURRENT_DENSITY/160);
		view.setLayoutParams(layoutParams);
	}
	/**
	 * 获取手机品牌和型号
	 * @return 品牌加型号
	 */
	private String getphoneInfo() {
		  TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  String mtyb = Build.BRAND;// 手机品牌
		  String mtype = Build.MODEL; // 手机型号
		  // Plain concatenation with no separator, e.g. brand "Sony" and model "D5303" give
		  // "SonyD5303".
		  return mtyb+mtype;
	}
}
