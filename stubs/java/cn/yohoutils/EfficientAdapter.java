/*
 * Stand-in for the maker's utility library class cn.yohoutils.EfficientAdapter (not served by any
 * registry): a BaseAdapter over a list that inflates an item layout once per row view and binds
 * each item to it.
 */
package cn.yohoutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EfficientAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mDataList;

	public EfficientAdapter(Context context, List<T> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	public void setDataSource(List<T> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
			initView(convertView);
		}
		bindView(convertView, getItem(position), position);
		return convertView;
	}

	protected abstract int getItemLayout();

	protected abstract void initView(View view);

	protected abstract void bindView(View view, T data, int position);
}
