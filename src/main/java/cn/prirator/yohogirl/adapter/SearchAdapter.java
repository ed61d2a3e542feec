/*
 * Binds SearchDBInfo rows into search_list_item views and turns taps into Handler messages.
 * getView reuses a recycled row through its ViewHolder tag, sets the text (parsed as HTML only for
 * suggestions) and then rebinds every listener for the current position. sendMessage puts the
 * event in arg1 and the position in what, so the handler has to read the two fields that way
 * round.
 */
package cn.prirator.yohogirl.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.SearchDBInfo;
import cn.prirator.yohogirl.ui.SearchActivity;

import java.util.ArrayList;

/**
 * Rows of the search screen: the search history (isSug false) or the server's suggestions (isSug
 * true). The list itself swallows every touch, so each row reports its own taps to the handler:
 * arg1 is TXT_CONTENT for the text, ICON_CONTENT for the icon and LONG_CLICK for a long press on a
 * history row, and what is the row position.
 */
public class SearchAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, held by reference; getCount treats null as empty.
	 */
	private ArrayList<SearchDBInfo> mSearchDBInfoList;
	private Handler mHandler;
	private boolean isSug;

	public SearchAdapter(Context context, ArrayList<SearchDBInfo> searchDBInfoList, Handler handler, boolean isSug) {
		this.mContext = context;
		this.mSearchDBInfoList = searchDBInfoList;
		this.mHandler = handler;
		this.isSug = isSug;
	}

	@Override
	public int getCount() {
		return mSearchDBInfoList != null ? mSearchDBInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSearchDBInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (null == convertView) {
			mHolder = new ViewHolder();
			// Inflated with no parent, so the row's root layout parameters from the XML are not
			// applied here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, null);
			mHolder.imgIcon = (ImageView) convertView.findViewById(R.id.search_font_icon);
			mHolder.txtContent = (TextView) convertView.findViewById(R.id.search_content_txt);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String content = mSearchDBInfoList.get(position).getContent();
		// Suggestions may hold "<br/>", shown as a line break.
		if (isSug) {
			mHolder.txtContent.setText(Html.fromHtml(content));
		} else {
			mHolder.txtContent.setText(content);
		}
		// Listeners are set again on every bind because a recycled row still carries the previous
		// row's listeners; each one captures the final position of this bind.
		mHolder.txtContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage(SearchActivity.TXT_CONTENT, position);
			}
		});
		mHolder.imgIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage(SearchActivity.ICON_CONTENT, position);
			}
		});
		// Only history rows are in the database, so only they can be deleted.
		if (isSug) {
			// A null listener clears one a row may have had before, so suggestion rows never send
			// LONG_CLICK.
			mHolder.txtContent.setOnLongClickListener(null);
		} else {
			mHolder.txtContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					sendMessage(SearchActivity.LONG_CLICK, position);
					// Returning true consumes the long press, so the text's click listener does
					// not also fire.
					return true;
				}
			});
		}
		return convertView;
	}

	private void sendMessage(int event, int position) {
		// obtainMessage takes a pooled Message already targeted at mHandler; what carries the row
		// position, not an event code.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = event;
		msg.what = position;
		mHandler.sendMessage(msg);
	}

	/**
	 * Caches the two child views per row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView imgIcon;
		TextView txtContent;
	}
}
