/*
 * Callbacks for one changed ContentInfo item and for a change in the total.
 */
package cn.prirator.yohogirl.ui;

import cn.prirator.yohogirl.model.ContentInfo;

public interface OnContentChangedListener {
	public void onContentChanged(ContentInfo info);
	public void onChangedTotal();
}
