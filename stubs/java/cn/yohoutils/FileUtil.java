/*
 * Stand-in for the maker's utility library class cn.yohoutils.FileUtil (not served by any
 * registry): file and folder operations.
 */
package cn.yohoutils;

import java.io.File;

public class FileUtil {

	/**
	 * Creates the file and its parent folders if missing. Returns null when it cannot be created.
	 */
	public static File createFile(String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			return file;
		} catch (Exception e) {
			Logger.e("FileUtil", "create " + path + ": " + e);
			return null;
		}
	}

	/**
	 * The length of the file in bytes, 0 when it is missing.
	 */
	public static long getFileSize(File file) {
		return file != null && file.exists() ? file.length() : 0;
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void delFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
