/*
 * Builds the rows of a comment list: each row shows an avatar loaded asynchronously by Universal
 * Image Loader, a nickname, a platform icon chosen by comparing the comment's platform with string
 * resources, and the comment text. The constructor calls MetricsUtil.getCurrentWindowMetrics once,
 * so it runs before any getView call sizes views through MetricsUtil. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag, then reapplies content, fonts, sizes and margins on
 * every call. setDataSource swaps the backing list, and getCount treats a null list as empty.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.CommentInfo;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentInfo> commentList;
	private ImageLoader imageLoader;
	/**
	 * Shows R.drawable.tx while loading, for an empty URI and on failure, caches in memory and on
	 * disk, and stretches the image exactly to the view.
	 */
	private DisplayImageOptions options;
	/**
	 * Shared across getView calls and overwritten at the start of each one, so it only describes
	 * the row currently being bound.
	 */
	ViewHolder holder;
	public CommentsAdapter(Context context,ArrayList<CommentInfo> commentList ) {
		super();
		this.context = context;
		this.commentList = commentList;
		MetricsUtil.getCurrentWindowMetrics(context);
		this.imageLoader = ImageLoader.getInstance();
		 options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.tx)
					.showImageForEmptyUri(R.drawable.tx)
					.showImageOnFail(R.drawable.tx).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheOnDisk(true).build();

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of calling size on null.
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check; the list asks only for positions below getCount.
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only the reference is replaced and no notifyDataSetChanged is called here, so the visible
	 * rows change only when the adapter is next notified or redrawn.
	 */
	public void setDataSource(ArrayList<CommentInfo> list) {
		commentList = list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comments_list_item, null);
			holder.commentHead = (CircleImageView) convertView
					.findViewById(R.id.comment_head);
			convertView.setTag(convertView);
			holder.commentUser = (TextView) convertView
							.findViewById(R.id.comment_user);
			holder.commentPlatform = (ImageView) convertView
							.findViewById(R.id.comment_platform);
			holder.commentContent = (TextView) convertView
							.findViewById(R.id.comment_content);
			holder.commentContentLeft=(TextView)convertView.findViewById(R.id.comment_content_left);
			holder.commentLine=convertView.findViewById(R.id.comment_line);
			holder.rlCommentList=(RelativeLayout) convertView.findViewById(R.id.rl_comment_list);
			// This tag replaces the one set just above; the else branch casts getTag to
			// ViewHolder, so this must remain the last setTag on the row.
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An empty avatar URL or a failed load falls back to R.drawable.tx through the options
		// built in the constructor.
		imageLoader.displayImage(commentList.get(position).getNickAvtar(),holder.commentHead,options);
		holder.commentUser.setText(commentList.get(position).getNickName());
		String platformName= commentList.get(position).getPlatform();
		// The platform string is compared with localized resource strings; if none matches, the
		// background is left untouched, so a reused row keeps the icon it last had.
		if (platformName.equals(context.getResources().getString(R.string.weibo))) {
			holder.commentPlatform.setBackgroundResource(R.drawable.sina);
		} else if (platformName.equals(context.getResources().getString(R.string.qq))) {
			holder.commentPlatform.setBackgroundResource(R.drawable.qq);
		} else if (platformName.equals(context.getResources().getString(R.string.insta))) {
			holder.commentPlatform.setBackgroundResource(R.drawable.ins);
		} else if (platformName.equals(context.getResources().getString(R.string.facebook))) {
			holder.commentPlatform.setBackgroundResource(R.drawable.face_book);
		} else if (platformName.equals(context.getResources().getString(R.string.yoho))) {
			holder.commentPlatform.setBackgroundResource(R.drawable.yoho);
		}
		holder.commentContent.setText(commentList.get(position).getContent());
		// The typeface is created from the asset on every getView call and then applied to both
		// text views.
		Typeface Roboto_Regilar = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto/Roboto-Regular.ttf");
		holder.commentUser.setTypeface(Roboto_Regilar);
		// 头像
		setLayoutParams(holder.commentHead,(int) context.getResources()
				.getDimension(R.dimen.activity_comment_img_user_comment_width),
				(int) context.getResources().getDimension(
						R.dimen.activity_comment_img_user_comment_height));
		MetricsUtil.setMargins(
				holder.commentHead,
				(int) context.getResources().getDimension(
						R.dimen.activity_comment_commentHead_marginleft), 0, 0,
				0);
		// 文字
		holder.commentUser.setTextSize(MetricsUtil.getCurrentTextSize((int) context
				.getResources().getDimension(
						R.dimen.activity_comment_commentUser_textsize)));
		holder.commentUser.setTypeface(Roboto_Regilar);
		MetricsUtil.setMargins(holder.commentUser,(int) context.getResources().getDimension(
				R.dimen.activity_comment_commentUser_marginleft),0,0,0);

		// 平台
		setLayoutParams(
				holder.commentPlatform,
				(int) (context
						.getResources()
						.getDimension(R.dimen.activity_commentPlatform_qq_width)),
				(int) (context
						.getResources()
						.getDimension(
								R.dimen.activity_commentPlatform_qq_height)));
		
		//评论内容
		holder.commentContent.setTextSize(MetricsUtil.getCurrentTextSize((int) context
				.getResources().getDimension(
						R.dimen.activity_comment_commentContent_textsize)));
		holder.commentContent.setTypeface(Roboto_Regilar);
		// Uses the width-only overload, so 130 is scaled the same way as other widths while the
		// height stays as the layout defines it.
		setLayoutParams(holder.commentContentLeft, 130);
		
		//分割线
		setLayoutParams(holder.commentLine, (int) context
				.getResources().getDimension(
						R.dimen.activity_comment_commentLine_width), (int) context
				.getResources().getDimension(
						R.dimen.activity_comment_commentLine_height));
		MetricsUtil.setMargins(holder.commentLine, 0, (int) context.getResources().getDimension(
				R.dimen.activity_comment_commentLine_margintop), 0, 0);
		
		//评论列表
		setLayoutParams(holder.rlCommentList, (int) context
				.getResources().getDimension(
						R.dimen.activity_comment_rlCommentList_width), (int) context
				.getResources().getDimension(
						R.dimen.activity_comment_rlCommentList_height));
		
		
		
		return convertView;
	}
	/**
	 * Holds the child views found at inflation so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public CircleImageView commentHead;
		public TextView commentUser;
		public TextView commentContentLeft;
		public ImageView commentPlatform;
		public TextView commentContent;
		public RelativeLayout rlCommentList;
		public View commentLine;
		
	}
	/**
	 * Each side becomes MetricsUtil.getCurrentWidthSize or getCurrentHeightSize of the input,
	 * times CURRENT_DENSITY over 160, truncated to int; if the scaled width were 100 and density
	 * 320, the width would be 200 pixels.
	 */
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (MetricsUtil.getCurrentWidthSize(width)
				* MetricsUtil.CURRENT_DENSITY / 160d);
		lp.height = (int) (MetricsUtil.getCurrentHeightSize(height)
				* MetricsUtil.CURRENT_DENSITY / 160d);
		// The params object is edited in place and then set again so the view requests a new
		// layout.
		view.setLayoutParams(lp);
	}
	// 只是设置宽度
	private void setLayoutParams(View view, int width) {
		// Same width formula as the two-size overload; the existing height is kept.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (MetricsUtil.getCurrentWidthSize(width)
				* MetricsUtil.CURRENT_DENSITY / 160d);
		view.setLayoutParams(lp);
	
	}
}
