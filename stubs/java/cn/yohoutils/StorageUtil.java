/*
 * Stand-in for the maker's utility library class cn.yohoutils.StorageUtil (not served by any
 * registry): Java serialization of an object to a file and back.
 */
package cn.yohoutils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StorageUtil {

	/**
	 * Writes the object to path, creating the parent folders. Returns false on any failure.
	 */
	public static boolean SerializeToFile(Object obj, String path) {
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			Logger.e("StorageUtil", "serialize " + path + ": " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Reads back what SerializeToFile wrote; null when the file is missing or unreadable.
	 */
	public static Object FileToObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Logger.e("StorageUtil", "read " + path + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/** Closes the stream if there is one, ignoring any failure. */
	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
}
