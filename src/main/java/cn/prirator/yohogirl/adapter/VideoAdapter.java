/*
 * Builds list rows for video ContentInfo items, each showing a cover image from the item's first
 * ImageInfo, a main title and a subtitle; tapping the cover opens VideoActivity with the item
 * passed as a Serializable extra. Almost all layout is recomputed on every getView call: sizes and
 * margins go through MetricsUtil and density over 160, while the title's text size, line spacing
 * and margins depend on whether the title holds Chinese, whether titleFont is "c", and the channel
 * ID parsed as an int. A width estimate built from tongJi's counts is stored in the holder's
 * maxLength and compared with 625 to decide whether the subtitle is shown. Each item needs at
 * least one image and a numeric channel ID whenever the ID is non-empty.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.ContentInfo;
import cn.prirator.yohogirl.model.ImageInfo;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.video.view.VideoActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private List<ContentInfo> dataList;
	private ImageLoader imageLoader;
	
	public VideoAdapter(Context context, List<ContentInfo> data) {
		this.mContext = context;
		this.dataList = data;
		
		MetricsUtil.getCurrentWindowMetrics(mContext);	// 获取当前手机分辨率和像素密度
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return dataList!=null?dataList.size():0;
	}

	@Override
	public ContentInfo getItem(int position) {
		// Returns ContentInfo rather than Object, so callers get the item without casting.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_listview_item,null);

			mHolder.rlImage = (RelativeLayout)convertView.findViewById(R.id.rl_video_item);
			mHolder.videoCover = (ImageView)convertView.findViewById(R.id.img_video_cover_item);
			mHolder.videoIcon = (ImageView)convertView.findViewById(R.id.img_video_play_icon_item);
			
			mHolder.rlText = (RelativeLayout)convertView.findViewById(R.id.rl_video_content_item);
			mHolder.videoMainTitle = (TextView)convertView.findViewById(R.id.tv_video_title_item);
			mHolder.videoSubtitle = (TextView)convertView.findViewById(R.id.tv_video_subtitle_item);
			mHolder.videoNull = (TextView)convertView.findViewById(R.id.tv_video_item_null);
			
			// A fresh holder starts at 0; after that, maxLength keeps the value from the last row
			// bound to this view until the channel branch below overwrites it.
			mHolder.maxLength = 0;
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind so that it captures the current position, which is
		// why the parameter is final; a recycled view would otherwise open the wrong item.
		mHolder.rlImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity starts only when the first image's source is neither null nor
				// empty; get(0) requires the image list to have at least one entry.
				if(((ImageInfo) dataList.get(position).getImages().get(0)).getSource() != null && !"".equals(((ImageInfo) dataList.get(position).getImages().get(0)).getSource())){
					Intent contentIntent = new Intent(mContext, VideoActivity.class);
					contentIntent.putExtra("content", (Serializable) dataList.get(position));
					mContext.startActivity(contentIntent);
				}
			}
		});
		
		imageLoader.displayImage(((ImageInfo) dataList.get(position).getImages().get(0)).getUrl(), mHolder.videoCover);
		
		// 设置字体
		Typeface Roboto_Black = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto/Roboto-Black.ttf");
		
		/**
		 * 列表item中控件宽高，尺寸，字体大小设置
		 */
		
		setLayoutParams(mHolder.videoNull, 1080, 30);
		setLayoutParams(mHolder.rlImage, (int)mContext.getResources().getDimension(R.dimen.video_cover_width), (int)mContext.getResources().getDimension(R.dimen.video_cover_height));
		
		// The margins are scaled only by density over 160, without MetricsUtil's width or height
		// scaling.
		MetricsUtil.setMargins(mHolder.rlImage, (int)(mContext.getResources().getDimension(R.dimen.video_cover_margine_left)*MetricsUtil.CURRENT_DENSITY/ 160.0), (int)(mContext.getResources().getDimension(R.dimen.video_cover_margine_top)*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);

		setLayoutParams(mHolder.videoCover, (int)mContext.getResources().getDimension(R.dimen.video_cover_width), (int)mContext.getResources().getDimension(R.dimen.video_cover_height));
		
		setLayoutParams(mHolder.rlText, (int)mContext.getResources().getDimension(R.dimen.video_textrl_width), (int)mContext.getResources().getDimension(R.dimen.video_textrl_height));
		
		// Worked out before the branches and applied as the text block's top margin further down.
		int rlTextMargineTop =(int)(mContext.getResources().getDimension(R.dimen.video_maintitle_margine_top)*MetricsUtil.CURRENT_DENSITY/ 160.0);
		// maxle is the weight per Latin character, h feeds the subtitle space check and iSspace
		// picks the line spacing; if the channel ID is null or empty, none of them change and
		// maxLength is left as it was.
		int maxle = 0;
		int h = 80;
		boolean iSspace = false;
		
		if(dataList.get(position).getChannelID()!=null && !dataList.get(position).getChannelID().isEmpty()){
			if(MetricsUtil.isContainChinese(dataList.get(position).getTitle())){
				/**
				 * 有中文
				 */
				
				if(dataList.get(position).getTitleFont()!=null && "c".equals(dataList.get(position).getTitleFont())){
					// With title font "c", each Latin character or digit counts 20 toward the
					// width estimate; otherwise it counts 14.
					maxle = 20;
					iSspace = false;
				}else{
					maxle = 14;
					
					// Channels 302 and 309 are the only ones given the wider spacing on this path.
					if(Integer.parseInt(dataList.get(position).getChannelID()) == 309 || Integer.parseInt(dataList.get(position).getChannelID()) == 302){
						iSspace = true;
					}else{
						iSspace = false;
					}
				}
				
				mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(50));
				h = 60;
				int en = tongJi(dataList.get(position).getTitle(), true);
				int ch = tongJi(dataList.get(position).getTitle(), false);
				
				// Example: for the title "AB中文" with weight 14, en = 2 and ch = 2, so maxLength =
				// 2 * 14 + 2 * 50 = 128, which is below 625.
				mHolder.maxLength = en*maxle + ch*50;
				
			}else{
				/**
				 * 英文
				 */
				switch(Integer.parseInt(dataList.get(position).getChannelID())){
				case 302:
					mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(54));
					iSspace = true;
					h = 80;
					mHolder.maxLength = dataList.get(position).getTitle().toString().trim().length()*30;
					break;
				case 309:
					mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(54));
					iSspace = true;
					h = 80;
					mHolder.maxLength = dataList.get(position).getTitle().toString().trim().length()*30;
					break;
				case 310:
					mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(80));
					iSspace = false;
					mHolder.maxLength = dataList.get(position).getTitle().toString().trim().length()*35;
					h = 90;
					break;
				case 306:
					mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(68));
					iSspace = false;
					mHolder.maxLength = dataList.get(position).getTitle().toString().trim().length()*26;
					h = 80;
					break;
				case 304:
					mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(80));
					iSspace = false;
					mHolder.maxLength = dataList.get(position).getTitle().toString().trim().length()*26;
					h = 90;
					break;
				default:
					mHolder.videoMainTitle.setTextSize(MetricsUtil.getCurrentTextSize(45));
					iSspace = true;
					mHolder.maxLength = dataList.get(position).getTitle().toString().trim().length()*20;
					h = 80;
					// Only the default case narrows the main title to the text block's width.
					setLayoutWidthParams(mHolder.videoMainTitle,(int)mContext.getResources().getDimension(R.dimen.video_textrl_width));
				}
			}
		}
		
		
		// Below 625 the subtitle is always shown with at most two lines, ending in an ellipsis;
		// channels 302 and 309 get 1.3 line spacing and the others 1.0.
		if(mHolder.maxLength < 625){
			if(!TextUtils.isEmpty(dataList.get(position).getChannelID()) && (Integer.parseInt(dataList.get(position).getChannelID()) == 309 || Integer.parseInt(dataList.get(position).getChannelID()) == 302)){
				mHolder.videoMainTitle.setLineSpacing(0f, 1.3f);
				mHolder.videoSubtitle.setMaxLines(2);
				mHolder.videoSubtitle.setEllipsize(TextUtils.TruncateAt.END);
				mHolder.videoSubtitle.setVisibility(View.VISIBLE);
			}else{
				mHolder.videoMainTitle.setLineSpacing(0f, 1.0f);
				mHolder.videoSubtitle.setMaxLines(2);
				mHolder.videoSubtitle.setEllipsize(TextUtils.TruncateAt.END);
				mHolder.videoSubtitle.setVisibility(View.VISIBLE);
			}
		}else if(mHolder.maxLength >= 625){
			if(iSspace){
				mHolder.videoMainTitle.setLineSpacing(0f, 1.05f);
			}else{
				mHolder.videoMainTitle.setLineSpacing(0f, 1.00f);
			}
			
			// For 302 and 309 the subtitle is hidden and spacing is set to 1.3; any other channel
			// gets 1.05 and falls through to the space check.
			if(!TextUtils.isEmpty(dataList.get(position).getChannelID()) && (Integer.parseInt(dataList.get(position).getChannelID()) == 309 || Integer.parseInt(dataList.get(position).getChannelID()) == 302)){
				mHolder.videoSubtitle.setVisibility(View.GONE);
				mHolder.videoMainTitle.setLineSpacing(0f, 1.3f);
			}else{
				mHolder.videoMainTitle.setLineSpacing(0f, 1.05f);
				// h is 60, 80 or 90, which gives 65, 25 or 5, so a single-line subtitle appears
				// only when h is 60, that is, on the Chinese-title path.
				int ss = (int) (185 - 2*h);			// 距离顶端+距离底部
				if(ss > 50){
					mHolder.videoSubtitle.setSingleLine();
					mHolder.videoSubtitle.setVisibility(View.VISIBLE);
				}else{
					mHolder.videoSubtitle.setVisibility(View.GONE);
				}
			}
		}
		
		// 用来显示rl的上面距离
		
		MetricsUtil.setMargins(mHolder.rlText, (int)(mContext.getResources().getDimension(R.dimen.video_cover_margine_left)*MetricsUtil.CURRENT_DENSITY/ 160.0), rlTextMargineTop, 0, 0);
		
		// The subtitle gets size 38 when a title is present and 55 when the title is null or
		// empty.
		if (dataList.get(position).getTitle() != null && !"".equals(dataList.get(position).getTitle())){
			mHolder.videoSubtitle.setTextSize(MetricsUtil.getCurrentTextSize(38));
		}else{
			mHolder.videoSubtitle.setTextSize(MetricsUtil.getCurrentTextSize(55));
		}
		
		// For font "c" the main title uses the default typeface, with a subtitle top margin of 10
		// and a title top margin of -5, each multiplied by density over 160.
		if(dataList.get(position).getTitleFont()!=null && "c".equals(dataList.get(position).getTitleFont())){
			mHolder.videoMainTitle.setTypeface(null);//不设置就是默认的字体
			MetricsUtil.setMargins(mHolder.videoSubtitle, 0, (int) (10*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
			MetricsUtil.setMargins(mHolder.videoMainTitle, 0, (int) (-5*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
		}else{
			// 改变英文字体
			MetricsUtil.changTextStyle(mContext, mHolder.videoMainTitle, dataList.get(position).getChannelID());
			
			if(!TextUtils.isEmpty(dataList.get(position).getChannelID()) && (Integer.parseInt(dataList.get(position).getChannelID()) == 309 || Integer.parseInt(dataList.get(position).getChannelID()) == 302)){
				MetricsUtil.setMargins(mHolder.videoSubtitle, 0, (int) (-35*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
				MetricsUtil.setMargins(mHolder.videoMainTitle, 0, (int) (-5*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
			}else if(!TextUtils.isEmpty(dataList.get(position).getChannelID()) && Integer.parseInt(dataList.get(position).getChannelID()) == 306){
				MetricsUtil.setMargins(mHolder.videoSubtitle, 0, (int) (-5*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
				MetricsUtil.setMargins(mHolder.videoMainTitle, 0, (int) (-5*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
			}else{
				
				MetricsUtil.setMargins(mHolder.videoSubtitle, 0, (int)(mContext.getResources().getDimension(R.dimen.video_subtitle_margine_top)*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
				MetricsUtil.setMargins(mHolder.videoMainTitle, 0, (int) (1*MetricsUtil.CURRENT_DENSITY/ 160.0), 0, 0);
				
			}
		}
		
		mHolder.videoSubtitle.setTypeface(Roboto_Black);

		setLayoutParams(mHolder.videoIcon, (int)mContext.getResources().getDimension(R.dimen.video_playicon_width), (int)mContext.getResources().getDimension(R.dimen.video_playicon_height));
		
		// The title is passed through MetricsUtil.AdaptationString before display, while the
		// subtitle is shown as it comes.
		mHolder.videoMainTitle.setText(MetricsUtil.AdaptationString(dataList.get(position).getTitle()));
		mHolder.videoSubtitle.setText(dataList.get(position).getSubTile());
		
		return convertView;
	}

	/**
	 * The view must already have layout params, which children of the inflated row get from their
	 * parent; the width and height are scaled by MetricsUtil and then by density over 160.
	 */
	private void setLayoutParams(View view ,int w ,int h){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (MetricsUtil.getCurrentWidthSize(w) * MetricsUtil.CURRENT_DENSITY / 160.0);
		params.height = (int) (MetricsUtil.getCurrentHeightSize(h) * MetricsUtil.CURRENT_DENSITY/ 160.0);
		view.setLayoutParams(params);
	}
	
	/**
	 * Changes only the width, leaving the height from the layout untouched.
	 */
	private void setLayoutWidthParams(View view ,int w){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (MetricsUtil.getCurrentWidthSize(w) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(params);
	}
	
	/**
	 * Fields are set once at inflation, except maxLength, which carries the width estimate between
	 * binds.
	 */
	public final class ViewHolder {
		public RelativeLayout rlImage;
		public RelativeLayout rlText;
		public ImageView videoCover;
		public ImageView videoIcon;
		public TextView videoMainTitle;
		public TextView videoSubtitle;
		public TextView videoNull;
		public int maxLength;
	}
	
	/**
	 * Scans s once (it must not be null), counting the digits 0-9 and the characters from 'A' to
	 * 'z' as English and everything else, including spaces and punctuation, as Chinese. For
	 * example, "Hi 5!" gives 3 English and 2 Chinese; the isEn flag picks which count is returned,
	 * so callers scan twice to get both.
	 */
	public int tongJi(String s, boolean isEn) {  
        int lengthOfCh = 0;// 中文字符个数  
        int lengthOfEn = 0;// 英文字符及数字个数  
        char[] arr = s.toCharArray();  
        for (int i = 0; i < arr.length; i++) {  
            if (arr[i] >= '0' && arr[i] <= '9') {  
                // 0-9数字  
                lengthOfEn++;  
            } else if (arr[i] >= 'A' && arr[i] <= 'z') {  
                // 英文字符  
                lengthOfEn++;  
            } else {  
                // 其他字符，则算作中文字符  
                lengthOfCh++;  
            }  
        }  
        return isEn ? lengthOfEn : lengthOfCh;//true统计英文，false统计中文
    }  
}
