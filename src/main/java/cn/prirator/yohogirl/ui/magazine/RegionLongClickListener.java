/*
 * Long-press counterpart of the click listener. For the tagged region, every ActionInfo under
 * LONGPRESS entries goes to the fragment's actionReponse in list order.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.view.View;

import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.RegionShowInfo;

import java.util.ArrayList;

class RegionLongClickListener implements View.OnLongClickListener {
	final ZineActivity.ArrayListFragment fragment;

	RegionLongClickListener(ZineActivity.ArrayListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		RegionShowInfo regionInfo = (RegionShowInfo) (view.getTag());
		ArrayList<OperateActionList> opActionList = regionInfo.getOpActions();
		// A null action list leaves the count at 0, so nothing runs.
		int ilen = 0;
		if (opActionList != null) {
			ilen = opActionList.size();
		}
		for (int i = 0; i < ilen; i++) {
			OperateActionList opAction = opActionList.get(i);
			// Only LONGPRESS entries are used here; TAP entries are left to the click and touch
			// listeners.
			if (opAction.getOpType() == ConstEnum.OperateType.OPEVENTTYPE_LONGPRESS) {
				ArrayList<ActionInfo> actonInfos = opAction.getActionInfoes();
				if (actonInfos == null || actonInfos.size() == 0) {
					continue;
				}
				for (int j = 0; j < actonInfos.size(); j++) {
					fragment.actionReponse(view, regionInfo, actonInfos.get(j));
				}
			}
		}
		// Returning false tells the framework the long press was not handled.
		return false;
	}
}
