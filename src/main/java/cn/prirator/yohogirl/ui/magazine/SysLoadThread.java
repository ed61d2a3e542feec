/*
 * Waits half a second, then opens the reader: ZineHActivity with the magazine and its file path
 * when isH5 is 1, otherwise ZineActivity. It finishes the launching activity and logs
 * "startReading" with the current magazine id and section index.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Activity;
import android.content.Intent;

import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.magazine.utils.SystemLogUtils;
import cn.prirator.yohogirl.model.Magazine;

/**
 * 延时后打开杂志阅读页
 */
public class SysLoadThread extends Thread {
	private final Activity mContext;

	private int magazineType = 0;// 1:h5
	private Magazine magazine;
	private String filePath;
	
	/**
	 * Leaves magazineType at 0, so this constructor always opens ZineActivity.
	 */
	public SysLoadThread(Activity context) {
		mContext = context;
	}
	public SysLoadThread(Activity context,Magazine mga, String path) {
		mContext = context;
		magazineType = mga.getIsH5();
		magazine = mga;
		filePath = path;
	}

	@Override
	public void run() {
		try {
			// An interrupt is swallowed and the reader opens early.
			sleep(500);
		} catch (InterruptedException e) {

		}
		
		SystemInit();
		Intent _intent = new Intent();
		if (magazineType == 1) {
			_intent.putExtra("magazineObject", magazine);
			_intent.putExtra("filePath", filePath);
			_intent.setClass(mContext, ZineHActivity.class);
		} else {
			_intent.setClass(mContext, ZineActivity.class);
		}

		mContext.startActivity(_intent);
		mContext.finish();

		// 统计
		String[] _values = {ZineStaticVariable.mMagazineID,new StringBuilder(String.valueOf(ZineStaticVariable.mCurSectionIndex)).toString(), "0" };
		SystemLogUtils.writeLog("startReading", _values);
	}

	private void SystemInit() {
		
	}
}
