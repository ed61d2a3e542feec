package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The magazine server's routes (index.php?r=Apiemag/..., apizine/..., section and issue files).
 * StubServer hands it every request for a magazine host or index.php path; returning false
 * lets StubServer answer the request itself (images) or with 404.
 *
 * The magazines are listed in magazines/catalog.txt; their files are built when first asked for
 * from the source folders beside it: an IDF magazine is its folder packed by IdfPacker, an H5
 * magazine is one zip per numbered sub-folder (its sections).
 */
public class MagazineRoutes {

	/** Where catalog.txt and the source folders are (found as StubServer finds data.json). */
	private static File dir;
	/** Release date of the newest issue (Unix seconds); each older issue is a day earlier. */
	static final long NEWEST = 1700000000L;
	static final String FILES = "http://zine-api.example/";

	/** When above 0, files are sent 1 KB at a time with this pause in between (a slow network). */
	public static volatile int paceMillis;

	private static Map<String, Mag> catalog;
	private static final Map<String, byte[]> built = new ConcurrentHashMap<String, byte[]>();
	private static final Map<String, Integer> callbacks = new ConcurrentHashMap<String, Integer>();

	static class Mag {
		String id, type, source, title, journal, date;
		boolean h5;
		List<String> sections = new ArrayList<String>();
	}

	public static boolean handle(HttpExchange ex, String host, String path, String query, byte[] body)
			throws IOException {
		Map<String, String> p = StubServer.parseForm(query);
		if (body != null && body.length > 0) {
			p.putAll(StubServer.parseForm(new String(body, StandardCharsets.UTF_8)));
		}
		String r = p.containsKey("r") ? p.get("r").toLowerCase() : "";
		Map<String, Mag> mags;
		synchronized (MagazineRoutes.class) {
			mags = new LinkedHashMap<String, Mag>(catalog());
		}
		if (path.startsWith("/covers/")) {
			Mag m = mags.get(path.substring(8).replace(".jpg", ""));
			return m != null && sendFile(ex, cover(m));
		}
		if (path.startsWith("/h5/") && path.endsWith(".zip")) {
			String[] ids = path.substring(4, path.length() - 4).split("-");
			Mag m = mags.get(ids[0]);
			return m != null && m.sections.contains(ids[1]) && sendFile(ex, section(m, ids[1]));
		}
		if (r.equals("apiemag/maglist")) {
			StubServer.sendJson(ex, magList(mags, p.get("magType"), p.get("lastTime"), p.get("magCount")));
		} else if (r.equals("apiemag/newvalidateids")) {
			StubServer.sendJson(ex, validate(mags, p.get("ids")));
		} else if (r.equals("apizine/download")) {
			Mag m = mags.get(p.get("id"));
			return m != null && !m.h5 && sendFile(ex, idf(m));
		} else if (r.equals("apizine/checkfile")) {
			StubServer.sendJson(ex, checkFile(mags, p));
		} else if (r.equals("apizine/downloadcallback")) {
			Integer n = callbacks.get(p.get("mid"));
			callbacks.put(p.get("mid"), n == null ? 1 : n + 1);
			JSONObject ok = new JSONObject();
			ok.put("status", 0);
			StubServer.sendJson(ex, ok);
		} else {
			return false;
		}
		return true;
	}

	/** How many finished downloads the app reported for the magazine. */
	public static int callbacks(String id) {
		Integer n = callbacks.get(id);
		return n == null ? 0 : n;
	}

	/** Takes the magazine off the server, as when an issue is withdrawn. */
	public static synchronized void drop(String id) {
		catalog().remove(id);
	}

	/** Puts back every magazine of the catalog and forgets the reported downloads. */
	public static synchronized void reset() {
		catalog = null;
		callbacks.clear();
	}

	/** The bytes of the magazine file the app downloads: the .idf, or the zip of one section. */
	public static byte[] file(String id, String section) {
		Mag m = catalog().get(id);
		return section == null ? idf(m) : section(m, section);
	}

	private static synchronized File dir() {
		if (dir == null) {
			dir = new File("stubs/server/magazines");
			try {
				File d = new File(MagazineRoutes.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				while (!dir.exists() && d != null) {
					dir = new File(d, "stubs/server/magazines");
					d = d.getParentFile();
				}
			} catch (Exception e) {
				// keep the relative path
			}
		}
		return dir;
	}

	/**
	 * Lines "firstId count magType isH5 sourceFolder title": count issues with consecutive ids,
	 * journals No.count down to No.1, the first id the newest.
	 */
	private static synchronized Map<String, Mag> catalog() {
		if (catalog == null) {
			catalog = new LinkedHashMap<String, Mag>();
			int age = 0;
			try {
				for (String line : Files.readAllLines(new File(dir(), "catalog.txt").toPath(), StandardCharsets.UTF_8)) {
					String[] f = line.trim().split("\\s+", 6);
					if (f.length < 6 || f[0].startsWith("#")) {
						continue;
					}
					int count = Integer.parseInt(f[1]);
					for (int i = 0; i < count; i++) {
						Mag m = new Mag();
						m.id = String.valueOf(Long.parseLong(f[0]) + i);
						m.type = f[2];
						m.h5 = "1".equals(f[3]);
						m.source = f[4];
						m.title = f[5];
						m.journal = "No." + (count - i);
						m.date = String.valueOf(NEWEST - 86400L * age++);
						if (m.h5) {
							String[] names = new File(dir(), m.source).list();
							Arrays.sort(names);
							m.sections.addAll(Arrays.asList(names));
						}
						catalog.put(m.id, m);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + dir() + "/catalog.txt", e);
			}
		}
		return catalog;
	}

	/** Issues of the type released before lastTime, newest first, at most magCount. */
	private static JSONObject magList(Map<String, Mag> mags, String type, String lastTime, String count) {
		long before = Long.parseLong(lastTime);
		int max = Integer.parseInt(count);
		JSONArray items = new JSONArray();
		for (Mag m : mags.values()) {
			if (m.type.equals(type) && Long.parseLong(m.date) < before && items.size() < max) {
				items.add(magJson(m));
			}
		}
		JSONObject o = new JSONObject();
		o.put("data", items);
		return o;
	}

	private static JSONObject magJson(Mag m) {
		long bytes = 0;
		JSONArray chapters = new JSONArray();
		for (String s : m.sections) {
			long zip = section(m, s).length;
			bytes += zip;
			JSONObject c = new JSONObject(true);
			c.put("sectionId", Integer.parseInt(s));
			c.put("deviceType", 0);
			c.put("sectionAddress", FILES + "h5/" + m.id + "-" + s + ".zip");
			c.put("sectionBytes", zip);
			c.put("sectionSize", zip);
			c.put("sectionThumb", FILES + "covers/" + m.id + ".jpg");
			c.put("sectionTitle", m.title + " " + s);
			c.put("sectionUrl", "http://www.zine.example/h5/" + m.id + "/" + s);
			c.put("sectionRealBytes", size(new File(new File(dir(), m.source), s)));
			chapters.add(c);
		}
		long idfBytes = m.h5 ? 0 : idf(m).length;
		String mb = String.format(java.util.Locale.US, "%.2f", Math.max(bytes, idfBytes) / 1048576.0);
		JSONObject o = new JSONObject(true);
		o.put("magId", m.id);
		o.put("title", m.title);
		o.put("description", m.title + " " + m.journal);
		o.put("releaseDate", m.date);
		o.put("magType", m.type);
		o.put("deviceType", "0");
		o.put("journal", m.journal);
		o.put("size", mb);
		o.put("idfsize", mb);
		o.put("bytes", bytes);
		o.put("idfbytes", idfBytes);
		o.put("isH5", m.h5 ? 1 : 0);
		o.put("cover", FILES + "covers/" + m.id + ".jpg");
		o.put("bestVersion", "1.0");
		o.put("magChapter", chapters);
		return o;
	}

	/** The ids the app holds, split into those the server still has and those it dropped. */
	private static JSONObject validate(Map<String, Mag> mags, String ids) {
		JSONArray valid = new JSONArray();
		JSONArray invalid = new JSONArray();
		String list = ids == null ? "" : ids.replace("[", "").replace("]", "");
		for (String id : list.split(",")) {
			if (id.trim().length() > 0) {
				(mags.containsKey(id.trim()) ? valid : invalid).add(id.trim());
			}
		}
		JSONObject o = new JSONObject();
		o.put("validated", valid);
		o.put("inValidated", invalid);
		o.put("count", String.valueOf(valid.size()));
		return o;
	}

	/**
	 * Compares the MD5 of a piece of the app's partial file with the same bytes of the issue:
	 * status 0 when they agree. One piece from the query or form, or a batch array of them.
	 */
	private static JSONObject checkFile(Map<String, Mag> mags, Map<String, String> p) {
		if (p.get("batch") == null || p.get("batch").length() == 0) {
			return check(mags, JSON.parseObject(JSON.toJSONString(p)));
		}
		JSONArray results = new JSONArray();
		for (Object one : JSON.parseArray(p.get("batch"))) {
			results.add(check(mags, (JSONObject) one));
		}
		JSONObject o = new JSONObject();
		o.put("result", results);
		return o;
	}

	private static JSONObject check(Map<String, Mag> mags, JSONObject p) {
		JSONObject o = new JSONObject();
		Mag m = mags.get(p.getString("magazineID"));
		byte[] idf = m == null || m.h5 ? new byte[0] : idf(m);
		int start = p.getIntValue("startIndex");
		int length = p.getIntValue("checkLength");
		if (m == null || start < 0 || length < 0 || start + length > idf.length) {
			o.put("status", 1);
			o.put("failInfo", "no such piece");
		} else {
			boolean same = IdfPacker.hex(Arrays.copyOfRange(idf, start, start + length)).equals(p.getString("md5Value"));
			o.put("status", same ? 0 : 1);
			o.put("failInfo", same ? "" : "md5 differs");
		}
		return o;
	}

	private static byte[] idf(Mag m) {
		byte[] b = built.get(m.source);
		if (b == null) {
			b = IdfPacker.packIdf(new File(dir(), m.source));
			built.put(m.source, b);
		}
		return b;
	}

	/** The zip of one section folder, its files at the root. */
	private static byte[] section(Mag m, String s) {
		String key = m.source + "/" + s;
		byte[] b = built.get(key);
		if (b == null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				File[] files = new File(new File(dir(), m.source), s).listFiles();
				Arrays.sort(files);
				for (File f : files) {
					ZipEntry e = new ZipEntry(f.getName());
					e.setTime(NEWEST * 1000);
					zip.putNextEntry(e);
					zip.write(Files.readAllBytes(f.toPath()));
					zip.closeEntry();
				}
				zip.close();
				b = out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			built.put(key, b);
		}
		return b;
	}

	/** The first picture named cover.* or thumb.* in the magazine's folder. */
	private static byte[] cover(Mag m) throws IOException {
		List<File> all = new ArrayList<File>();
		walk(new File(dir(), m.source), all);
		for (File f : all) {
			if (f.getName().startsWith("cover.") || f.getName().startsWith("thumb.")) {
				return Files.readAllBytes(f.toPath());
			}
		}
		return new byte[0];
	}

	private static void walk(File dir, List<File> all) {
		File[] children = dir.listFiles();
		if (children == null) {
			all.add(dir);
			return;
		}
		Arrays.sort(children);
		for (File c : children) {
			walk(c, all);
		}
	}

	private static long size(File dir) {
		List<File> all = new ArrayList<File>();
		walk(dir, all);
		long n = 0;
		for (File f : all) {
			n += f.length();
		}
		return n;
	}

	/**
	 * Sends the bytes from the start of a "Range: bytes=N-" header (206), the whole (200) without
	 * one, or 416 when N is at or past the end.
	 */
	private static boolean sendFile(HttpExchange ex, byte[] data) throws IOException {
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return true;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
		OutputStream out = ex.getResponseBody();
		try {
			for (int i = from; i < data.length; i += 1024) {
				out.write(data, i, Math.min(1024, data.length - i));
				if (paceMillis > 0) {
					out.flush();
					Thread.sleep(paceMillis);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// the app stopped reading (paused)
		} finally {
			ex.close();
		}
		return true;
	}
}
