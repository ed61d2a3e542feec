/*
 * Part of the stand-in server (not app code): packs an unpacked magazine folder into the .idf
 * container the app downloads and installs.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The container: a "%IDF 1.0" line, the raw files one after another, an index of lines
 * "md5 start length type" (md5 = lowercase hex MD5 of the file's path relative to the folder,
 * written with '/'; type 0 = the root index.xml, 1 = other xml, 3 = mp3, 4 = mp4, 2 = anything
 * else), and a last line "indexStart indexLength" followed by "EOF$".
 */
public class IdfPacker {

	public static byte[] packIdf(File folder) {
		try {
			List<String> paths = new ArrayList<String>();
			list(folder, "", paths);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write("%IDF 1.0\n".getBytes(StandardCharsets.US_ASCII));
			StringBuilder index = new StringBuilder();
			for (String path : paths) {
				byte[] data = Files.readAllBytes(new File(folder, path).toPath());
				index.append(md5(path)).append(' ').append(out.size()).append(' ').append(data.length).append(' ')
						.append(typeOf(path)).append('\n');
				out.write(data);
			}
			byte[] table = index.toString().getBytes(StandardCharsets.US_ASCII);
			int tableStart = out.size();
			out.write(table);
			out.write((tableStart + " " + table.length + "EOF$").getBytes(StandardCharsets.US_ASCII));
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("cannot pack " + folder, e);
		}
	}

	private static void list(File dir, String prefix, List<String> paths) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				list(child, prefix + child.getName() + "/", paths);
			} else {
				paths.add(prefix + child.getName());
			}
		}
	}

	private static int typeOf(String path) {
		if (path.equals("index.xml")) {
			return 0;
		} else if (path.endsWith(".xml")) {
			return 1;
		} else if (path.endsWith(".mp3")) {
			return 3;
		} else if (path.endsWith(".mp4")) {
			return 4;
		}
		return 2;
	}

	static String md5(String text) {
		return hex(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Lowercase hex MD5 of the bytes, as the app's checks compute it. */
	static String hex(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
