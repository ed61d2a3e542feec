/*
 * Runnable that removes the stored data for one content id or for a list of ids. For each id it
 * deletes the file ConfigManager.SOURCE + id + ConfigManager.ZINE_SUFFIX if it exists, then the
 * folder ConfigManager.ZINE + id.
 */
package cn.prirator.yohogirl.controller;

import cn.prirator.yohogirl.ConfigManager;
import cn.yohoutils.FileUtil;

import java.util.List;

/**
 * 删除返回过来的内容
 */
public class DeleteFilesThread implements Runnable{
	private String mID = null;
	private List<String> needDeletedIds;
	public DeleteFilesThread(String id) {
		mID = id;
	}
	public DeleteFilesThread(List<String> needDeletedIds) {
		this.needDeletedIds = needDeletedIds;
	}
	@Override
	public void run() {
	
	// The list is used only when it is non-null and non-empty; a null or empty list falls through
	// to the single mID branch.
	if(needDeletedIds != null && needDeletedIds.size()>0){
		for(String deleteId:needDeletedIds){
			if(FileUtil.isFileExist(ConfigManager.SOURCE+deleteId +ConfigManager.ZINE_SUFFIX)){
				FileUtil.deleteFile(ConfigManager.SOURCE+deleteId +ConfigManager.ZINE_SUFFIX);
			}
			// The folder is deleted with no existence check, unlike the file above.
			FileUtil.delFolder(ConfigManager.ZINE+deleteId);
		}
		return;
	}else{
		if(FileUtil.isFileExist(ConfigManager.SOURCE+mID +ConfigManager.ZINE_SUFFIX)){
			FileUtil.deleteFile(ConfigManager.SOURCE+mID +ConfigManager.ZINE_SUFFIX);
		}
		FileUtil.delFolder(ConfigManager.ZINE+mID);
	}
	}
}
