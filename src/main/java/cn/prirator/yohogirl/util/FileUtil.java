/*
 * Reads files, assets and private files into byte arrays. It copies, creates, deletes and measures
 * files and folders, and unpacks zip archives. All of this runs over one pair of stream copy loops
 * that never close their arguments, so each public caller closes what it opened in a finally
 * block. Most helpers report failure by returning null or doing nothing, while the size and copy
 * helpers throw instead. It also shows short toasts, strips HTML to plain text, formats byte
 * counts, checks external storage and builds the folder path of a downloaded magazine section
 * under ConfigManager.SOURCE.
 */
package cn.prirator.yohogirl.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.widget.Toast;

import cn.prirator.yohogirl.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Toasts, file and folder helpers, and the folders of downloaded magazine sections
 * (ConfigManager.SOURCE/&lt;magazine id&gt;/&lt;section id&gt;).
 */
public class FileUtil {

	public static void t(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void t(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The whole file as bytes, null when it cannot be read.
	 */
	public static byte[] getBytes(String path) {
		try {
			// A missing or unreadable file throws FileNotFoundException, which is an IOException,
			// so it also ends in null rather than an exception.
			return readAll(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The bytes of an asset (fromAssets) or of a file in the app's private files, null when it
	 * cannot be read.
	 */
	public static byte[] getBytes(Context context, String name, boolean fromAssets) {
		try {
			// Both sources throw IOException when the name is absent, and the catch turns that
			// into null.
			InputStream in = fromAssets ? context.getAssets().open(name) : context.openFileInput(name);
			return readAll(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Drains in into memory and always closes it, even when the read fails; the caller gets a
	 * fresh array sized to exactly what was read.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Writes what is left of in to out; closes neither.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at end of stream, and a short read of n bytes writes just those n.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Writes what is left of in to the file dest; leaves in open.
	 */
	private static void copy(InputStream in, File dest) throws IOException {
		// FileOutputStream creates dest or truncates an existing one, so the copy replaces any old
		// content.
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The text of an HTML fragment: scripts, styles and tags dropped, entities decoded, runs of
	 * white space made one space. Null gives "".
	 */
	public static String getText(String html) {
		if (html == null) {
			return "";
		}
		// Script and style elements go with their content. Every other tag becomes a space so the
		// words on either side stay apart, e.g. "a<br>b" gives "a b".
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
				.replaceAll("(?s)<[^>]*>", " ");
		// A stray '<' that formed no tag is escaped so Html.fromHtml keeps it as text; fromHtml
		// then decodes entities, e.g. "&amp;" to "&".
		text = Html.fromHtml(text.replace("<", "&lt;")).toString();
		return text.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
	}

	/**
	 * Copies src to dest unless dest already exists.
	 */
	public static void copyAndNotReplaceFile(String src, String dest) throws Exception {
		File destFile = new File(dest);
		// Only existence is checked: an existing dest, even a folder or one with other content, is
		// left untouched.
		if (!destFile.exists()) {
			copyFile(new File(src), destFile);
		}
	}

	public static void copyFile(File src, File dest) throws IOException {
		// Parent folders are made first because FileOutputStream fails when they are missing.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			copy(in, dest);
		} finally {
			in.close();
		}
	}

	/**
	 * Creates the file and its parent folders if missing; null when it cannot be created.
	 */
	public static File createFile(String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// createNewFile returns false for an existing file, and that file is still returned;
			// only an IOException gives null.
			file.createNewFile();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void createFolder(String path) {
		new File(path).mkdirs();
	}

	public static boolean fileIsExist(String path) {
		return path != null && new File(path).exists();
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		// Folders and missing paths are left alone; deleteFolder removes folders.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Deletes the folder with all it holds.
	 */
	public static void deleteFolder(String path) {
		delete(new File(path));
	}

	/**
	 * Children go first because File.delete fails on a non-empty folder. A plain file lists as
	 * null and is deleted directly, so this also works on a file path.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static long getFileSize(String path) throws FileNotFoundException {
		File file = new File(path);
		// A folder or a missing path throws; it never returns 0.
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		return file.length();
	}

	/**
	 * The bytes of all files under the folder.
	 */
	public static long getFolderSize(String path) throws FileNotFoundException {
		File folder = new File(path);
		if (!folder.exists()) {
			throw new FileNotFoundException(path);
		}
		return sizeOf(folder);
	}

	/**
	 * A file counts its length and a folder sums its children, so an empty folder gives 0. A
	 * folder whose listing fails counts as its own length.
	 */
	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/**
	 * A size as text: B, KB, MB or GB with two decimals.
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each unit starts at 1024 of the one below: 1023 gives "1023B", 1536 gives "1.50KB",
		// 1048576 gives "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static boolean checkSDCard() {
		// True only for mounted writable storage; read-only media report another state.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free space on the external storage, in MB.
	 */
	public static long getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division drops the remainder, so 1.9 MB free reports 1.
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	/**
	 * The file suffix of a url's last path segment without its query, "jpg" when it has none.
	 */
	public static String parseSuffix(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// No dot, or a dot at the end, falls back to "jpg", e.g. "b" or "b.".
		return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "jpg";
	}

	/**
	 * The folder a downloaded section of a magazine is unpacked into.
	 */
	public static String getSectionFilePath(String magazineId, String sectionId) {
		// SOURCE is prepended as it is; no separator is added between it and magazineId.
		return ConfigManager.SOURCE + magazineId + File.separator + sectionId;
	}

	/**
	 * The section folder of getSectionFilePath, created if missing.
	 */
	public static File createAndGetSectionFilePath(String magazineId, String sectionId) {
		File folder = new File(getSectionFilePath(magazineId, sectionId));
		// The mkdirs result is ignored, so the folder is returned even when it could not be made.
		folder.mkdirs();
		return folder;
	}

	/**
	 * Unpacks the zip file into the folder; entries that would land outside it are skipped.
	 */
	public static void UnZipFolder(String zipFile, String outPath) throws Exception {
		File outDir = new File(outPath);
		// The trailing separator keeps a sibling such as "out2" from passing the prefix test for
		// "out".
		String outRoot = outDir.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				// Canonical paths resolve ".." and links, so an entry like "../x" lands outside
				// and is skipped. An entry naming the root itself also fails the test.
				if (!target.getCanonicalPath().startsWith(outRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made here for entries whose folder entry came later or not at
				// all.
				target.getParentFile().mkdirs();
				// ZipInputStream reads stop at the end of the current entry, so this copies one
				// entry and leaves the stream open for getNextEntry.
				copy(in, target);
			}
		} finally {
			in.close();
		}
	}
}
