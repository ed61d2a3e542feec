/*
 * Runs a region's TAP actions when its view is clicked. It reads the RegionShowInfo tag, walks the
 * region's operate actions in order and passes each ActionInfo of every TAP entry to the owning
 * fragment's actionReponse.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.view.View;

import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.RegionShowInfo;

import java.util.ArrayList;

class RegionClickListener implements View.OnClickListener {
	final ZineActivity.ArrayListFragment fragment;

	RegionClickListener(ZineActivity.ArrayListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// A view without a region tag, or a region without an action list, does nothing.
		RegionShowInfo regionInfo = (RegionShowInfo) (view.getTag());
		if (regionInfo == null)
			return;
		ArrayList<OperateActionList> opActionList = regionInfo.getOpActions();
		int ilen = 0;
		if (opActionList != null) {
			ilen = opActionList.size();
		} else {
			return;
		}
		for (int i = 0; i < ilen; i++) {
			OperateActionList opAction = opActionList.get(i);
			// Entries of other types, and TAP entries with no action info, are skipped.
			if (opAction.getOpType() == ConstEnum.OperateType.OPEVENTTYPE_TAP) {
				ArrayList<ActionInfo> actonInfos = opAction.getActionInfoes();
				if (actonInfos == null || actonInfos.size() == 0) {
					continue;
				}
				for (int j = 0; j < actonInfos.size(); j++) {
					fragment.actionReponse(view, regionInfo, actonInfos.get(j));
				}

			}
		}
	}
}
