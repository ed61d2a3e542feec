/*
 * Caches strings and serialized objects on disk, one file per URL. Each method hashes the URL with
 * SafetyUtil.encryptStringToMd5 and appends the hash to ConfigManager.CACHE_FILE_DIR to name the
 * file, so a save and a later get for the same URL meet at the same path. Writes go through
 * StorageUtil.SerializeToFile and reads through StorageUtil.FileToObject.
 */
package cn.prirator.yohogirl.utils;

import cn.prirator.yohogirl.ConfigManager;
import cn.yohoutils.SafetyUtil;
import cn.yohoutils.StorageUtil;
import cn.yohoutils.StringUtil;

public class DataCacheUtils {
	public static void saveData(final String strUrl, final String data) {
		if (StringUtil.isEmpty(strUrl) || StringUtil.isEmpty(data)) {
			return;
		}
		String encodeKey = SafetyUtil.encryptStringToMd5(strUrl, "32");
		String fileName = ConfigManager.CACHE_FILE_DIR + encodeKey;
		StorageUtil.SerializeToFile(data, fileName);
	}
	
	public static String getData(final String strUrl) {
		if (StringUtil.isEmpty(strUrl)) {
			return null;
		}
		String encodeKey = SafetyUtil.encryptStringToMd5(strUrl, "32");
		String fileName = ConfigManager.CACHE_FILE_DIR + encodeKey;
		// The cast assumes the file holds a String; a non-String object stored under the same URL
		// by saveObjectData makes it throw ClassCastException.
		String data = (String)StorageUtil.FileToObject(fileName);
		return data;
	}
	
	/**
	 * Unlike saveData, only a null object is rejected; the URL is hashed as given.
	 */
	public static void saveObjectData(String strUrl, Object data) {
		if (data == null) {
			return;
		}
		
		String encodeKey = SafetyUtil.encryptStringToMd5(strUrl, "32");
		String fileName = ConfigManager.CACHE_FILE_DIR + encodeKey;
		StorageUtil.SerializeToFile(data, fileName);
	}
	
	public static Object getObjectData(final String strUrl) {
		if (StringUtil.isEmpty(strUrl)) {
			return null;
		}
		String encodeKey = SafetyUtil.encryptStringToMd5(strUrl, "32");
		String fileName = ConfigManager.CACHE_FILE_DIR + encodeKey;
		return StorageUtil.FileToObject(fileName);
	}
}
