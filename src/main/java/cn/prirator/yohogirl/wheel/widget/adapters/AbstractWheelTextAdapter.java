/*
 * Builds wheel item views by inflating itemResourceId and putting getItemText(index) into its
 * TextView. It also keeps the list of observers that WheelView registers. notifyDataChangedEvent
 * calls onChanged on each of them, and that makes the wheels rebuild their rows.
 */
package cn.prirator.yohogirl.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose items are inflated from a layout; when the layout is (or holds, under
 * itemTextResource) a TextView, it shows getItemText(index). Subclasses give the count and the
 * texts, and call notifyDataChangedEvent() when their data changes.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	/**
	 * The wheels' observers; without a notifyDataChangedEvent call, a wheel keeps showing the old
	 * items.
	 */
	private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	/**
	 * @param itemResource layout of one item
	 * @param itemTextResource id of the item's TextView, or 0 when the item itself is the TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give no view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// Inflated against the parent, so its layout params apply, but not attached to it; the
			// wheel adds the view itself.
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = null;
		// With an id of 0 the item view itself must be the TextView; if it is some other view, no
		// text is set.
		if (itemTextResourceId == 0 && convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else if (itemTextResourceId != 0) {
			textView = (TextView) convertView.findViewById(itemTextResourceId);
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text clears the view, which could otherwise still show the text of an item it
			// was reused from.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Returning null makes WheelView put a plain View in rows past either end.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/**
	 * Tells the wheels showing this adapter to take its items again.
	 */
	protected void notifyDataChangedEvent() {
		// The loop runs over a copy, so an observer can unregister while it is being notified.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
			observer.onChanged();
		}
	}
}
