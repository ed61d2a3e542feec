/*
 * View item source for a wheel that builds or reuses item views and empty-item views from a
 * convertView. It lets data-set observers register and unregister for change notices.
 */
package cn.prirator.yohogirl.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	View getItem(int index, View convertView, ViewGroup parent);
	int getItemsCount();
	View getEmptyItem(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
