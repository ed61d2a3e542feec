package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The main API of the stand-in server, plus the sign-in address (/ParkServer/...), article pages,
 * images and the update package.
 * <p>
 * Protocol: POST http://api.service.example/app/v2/&lt;service&gt; (or http://api.example/v2/...),
 * form field "parameters" = the request JSON. Reply: {"code":200,"status":0,"message":"",
 * "data":...} on success, {"code":400,"status":1,"message":"why"} when the request is refused.
 * <p>
 * Everything is worked out from data.json; what clients change (comments, reactions, users,
 * settings, push settings, feedback) is kept in the same JSON in memory.
 */
class MainApi {

	private static final Pattern API = Pattern.compile("^(?:/app)?/v2/(.+)$");
	private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(jpe?g|png|gif|webp|bmp)$");
	private static final String SAME_TEXT = "5分钟内不能评论相同内容";
	private static final long SAME_TEXT_SECONDS = 5 * 60;

	private final JSONObject mData;
	private final String mImageHost;
	private int mNextId;

	MainApi(JSONObject data) {
		mData = data;
		mImageHost = data.getString("imageHost");
		int max = 0;
		for (Object o : array("comments")) {
			max = Math.max(max, ((JSONObject) o).getIntValue("id"));
		}
		for (Object o : array("users")) {
			max = Math.max(max, ((JSONObject) o).getIntValue("uid"));
		}
		mNextId = max + 1;
	}

	JSONObject data() {
		return mData;
	}

	/**
	 * Answers the request, or returns false when the address is none of this API's.
	 */
	boolean handle(HttpExchange ex, String host, String path, String query, byte[] body) throws IOException {
		Matcher m = API.matcher(path);
		if (host.startsWith("api.") && m.matches()) {
			Map<String, String> form = StubServer.parseForm(new String(body, StandardCharsets.UTF_8));
			String text = form.get("parameters");
			JSONObject p = text == null || text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
			JSONObject reply;
			synchronized (mData) {
				reply = service(m.group(1), p);
			}
			if (reply == null) {
				return false;
			}
			StubServer.sendJson(ex, reply);
			return true;
		}
		if (path.endsWith("/ParkServer/LoginAction") || path.endsWith("/ParkServer/RegisterAction")) {
			Map<String, String> form = StubServer.parseForm(new String(body, StandardCharsets.UTF_8));
			synchronized (mData) {
				StubServer.sendText(ex, 200, park(path.endsWith("RegisterAction"), form.get("username"), form.get("password")));
			}
			return true;
		}
		if (IMAGE.matcher(path).matches()) {
			int[] size = imageSize(path);
			StubServer.sendBytes(ex, 200, "image/png", Png.encode(host + path, size[0], size[1]));
			return true;
		}
		if (path.endsWith(".apk")) {
			StubServer.sendBytes(ex, 200, "application/vnd.android.package-archive", apk(path));
			return true;
		}
		synchronized (mData) {
			for (JSONObject a : articles()) {
				if (("http://" + host + path).equals(publishUrl(a))) {
					StubServer.sendBytes(ex, 200, "text/html; charset=utf-8", page(a).getBytes(StandardCharsets.UTF_8));
					return true;
				}
			}
		}
		return false;
	}

	private JSONObject service(String name, JSONObject p) {
		switch (name) {
		case "channel/getNavigation":
			return navigation();
		case "channel/getContentList":
			return contentList(p);
		case "channel/getContentDetail":
			return contentDetail(p);
		case "channel/getContentDetailnew":
			return contentDetailNew(p);
		case "channel/getRelatedPosts":
			return relatedPosts(p);
		case "channel/getExpression":
			return expression(p);
		case "channel/uptExpression":
			return updateExpression(p);
		case "channel/getDownloadList":
			return downloadList(p);
		case "channel/getBanners":
			return banners(p);
		case "channel/getTVs":
			return tvs();
		case "common/getSplashScreen":
			return splash();
		case "common/search":
			return search(p);
		case "common/searchSuggestion":
			return suggestions(p);
		case "common/getUpdateInfo":
			return updateInfo(p);
		case "common/feedback":
			return feedback(p);
		case "common/getSetting":
		case "common/setSetting":
			return setting(p, name.endsWith("setSetting"));
		case "comment/getCommentList":
			return commentList(p);
		case "comment/login":
			return login(p);
		case "comment/publish":
			return publish(p);
		case "comment/delComment":
			return deleteComment(p);
		case "setting/setAosPushToken":
			return setPush(p);
		case "setting/getPushSetting":
			return getPush(p);
		default:
			return null;
		}
	}

	// ---- envelope ----

	private static JSONObject ok(Object data) {
		JSONObject r = new JSONObject(true);
		r.put("code", 200);
		r.put("status", 0);
		r.put("message", "");
		r.put("data", data);
		return r;
	}

	/** ok with data holding the one value under key. */
	private static JSONObject ok(String key, Object value) {
		JSONObject data = new JSONObject(true);
		data.put(key, value);
		return ok(data);
	}

	private static JSONObject fail(String message) {
		JSONObject r = new JSONObject(true);
		r.put("code", 400);
		r.put("status", 1);
		r.put("message", message);
		return r;
	}

	// ---- data access ----

	private JSONArray array(String key) {
		JSONArray a = mData.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			mData.put(key, a);
		}
		return a;
	}

	private JSONObject object(String key) {
		JSONObject o = mData.getJSONObject(key);
		if (o == null) {
			o = new JSONObject();
			mData.put(key, o);
		}
		return o;
	}

	/** Articles, newest first. */
	private List<JSONObject> articles() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : array("articles")) {
			list.add((JSONObject) o);
		}
		Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime")));
		return list;
	}

	private JSONObject article(String cid) {
		for (JSONObject a : articles()) {
			if (a.getString("cid").equals(cid)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject channel(String id) {
		for (Object o : array("channels")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("channelID").equals(id)) {
				return c;
			}
			JSONArray subs = c.getJSONArray("subChannels");
			for (int i = 0; subs != null && i < subs.size(); i++) {
				if (subs.getJSONObject(i).getString("channelID").equals(id)) {
					return subs.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/**
	 * Whether an article belongs to a channel id: its channel or sub-channel; the home channel
	 * 300 (and "0" or none) hold every article except the rules (105).
	 */
	private static boolean inChannel(JSONObject a, String id) {
		if (id == null || id.isEmpty() || "0".equals(id) || "300".equals(id) || "100".equals(id)) {
			return !"105".equals(a.getString("channelID"));
		}
		return id.equals(a.getString("channelID")) || id.equals(a.getString("subChannelID"));
	}

	private String abs(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : mImageHost + path;
	}

	private String publishUrl(JSONObject a) {
		return String.format(mData.getString("pageUrl"), a.getString("cid"));
	}

	private static String name(JSONObject channel) {
		return channel == null ? "" : channel.getString("channel");
	}

	private int commentCount(String cid) {
		int n = 0;
		for (Object o : array("comments")) {
			if (cid.equals(((JSONObject) o).getString("contentID"))) {
				n++;
			}
		}
		return n;
	}

	private JSONObject user(String uid) {
		for (Object o : array("users")) {
			if (((JSONObject) o).getString("uid").equals(uid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject account(String account) {
		for (Object o : array("users")) {
			if (account != null && account.equalsIgnoreCase(((JSONObject) o).getString("account"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- items ----

	/** The list form of an article (feeds, search, related, download). */
	private JSONObject listItem(JSONObject a) {
		JSONObject channel = channel(a.getString("channelID"));
		JSONObject item = new JSONObject(true);
		item.put("id", a.getString("cid"));
		item.put("cid", a.getString("cid"));
		item.put("publishTime", a.getString("publishTime"));
		item.put("publishURL", publishUrl(a));
		item.put("image", abs(a.getJSONArray("images").getString(0)));
		item.put("staticImg", abs(a.getString("staticImg")));
		item.put("dynamicImg", abs(a.getString("dynamicImg")));
		item.put("contentType", a.getIntValue("contentType"));
		item.put("width", a.getIntValue("width"));
		item.put("height", a.getIntValue("height"));
		item.put("title", a.getString("title"));
		item.put("subtitle", a.getString("subtitle"));
		item.put("titleFont", a.containsKey("titleFont") ? a.getString("titleFont") : "");
		item.put("subTitleFont", a.containsKey("subTitleFont") ? a.getString("subTitleFont") : "");
		item.put("summary", a.getString("summary"));
		item.put("channelID", a.getString("channelID"));
		item.put("channelName", name(channel));
		item.put("subChannelID", a.getString("subChannelID"));
		item.put("subChannelName", name(channel(a.getString("subChannelID"))));
		item.put("color", channel == null ? "" : channel.getString("channelColor"));
		item.put("isPop", a.getIntValue("isPop"));
		item.put("link", a.containsKey("link") ? a.getString("link") : a.getString("cid"));
		item.put("linkType", a.containsKey("linkType") ? a.getIntValue("linkType") : 1);
		return item;
	}

	/** The detail form of an article. */
	private JSONObject detailItem(JSONObject a) {
		JSONObject item = listItem(a);
		item.put("content", a.getString("content").replace("{img}", mImageHost));
		JSONArray images = new JSONArray();
		for (Object path : a.getJSONArray("images")) {
			JSONObject image = new JSONObject(true);
			image.put("url", abs((String) path));
			image.put("type", a.containsKey("video") ? 2 : 1);
			image.put("source", a.containsKey("video") ? abs(a.getString("video")) : "");
			images.add(image);
		}
		item.put("images", images);
		item.put("total", commentCount(a.getString("cid")));
		item.put("editor", a.getJSONArray("editor"));
		item.put("address", a.containsKey("address") ? a.getString("address") : "");
		item.put("gps", a.containsKey("gps") ? a.getString("gps") : "");
		JSONObject cover = a.getJSONObject("cover");
		if (cover != null) {
			JSONObject c = new JSONObject(true);
			c.put("type", cover.getString("type"));
			c.put("pic", abs(cover.getString("pic")));
			c.put("before", abs(cover.getString("before")));
			c.put("after", abs(cover.getString("after")));
			item.put("cover", c);
		}
		return item;
	}

	// ---- channel/* ----

	private JSONObject navigation() {
		JSONArray channels = new JSONArray();
		for (Object id : mData.getJSONArray("navigation")) {
			JSONObject c = channel((String) id);
			JSONObject item = new JSONObject(true);
			item.put("channelID", c.getString("channelID"));
			item.put("channel", c.getString("channel"));
			item.put("englishName", c.getString("englishName"));
			item.put("channelColor", c.getString("channelColor"));
			item.put("magazineJournal", c.containsKey("magazineJournal") ? c.getString("magazineJournal") : "");
			JSONArray subs = new JSONArray();
			JSONArray given = c.getJSONArray("subChannels");
			for (int i = 0; given != null && i < given.size(); i++) {
				JSONObject s = new JSONObject(true);
				s.put("channelID", given.getJSONObject(i).getString("channelID"));
				s.put("channel", given.getJSONObject(i).getString("channel"));
				subs.add(s);
			}
			item.put("subChannels", subs);
			channels.add(item);
		}
		return ok("channels", channels);
	}

	/**
	 * A page of a channel, newest first: the articles published before lastTime (all when
	 * lastTime is empty or 0), at most limit of them.
	 */
	private JSONObject contentList(JSONObject p) {
		String channelID = p.getString("channelID");
		if (channelID != null && !channelID.isEmpty() && !"0".equals(channelID) && channel(channelID) == null) {
			return fail("unknown channel " + channelID);
		}
		long lastTime = parseLong(p.getString("lastTime"), 0);
		int limit = (int) parseLong(p.getString("limit"), 12);
		JSONArray contents = new JSONArray();
		int total = 0;
		for (JSONObject a : articles()) {
			if (inChannel(a, channelID)) {
				total++;
				if ((lastTime <= 0 || a.getLongValue("publishTime") < lastTime) && contents.size() < limit) {
					contents.add(listItem(a));
				}
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("contents", contents);
		data.put("total", total);
		return ok(data);
	}

	/**
	 * The article cid; with cursor "2" the one after it (older) in the channel, with "1" the one
	 * before it. No such neighbour: empty data.
	 */
	private JSONObject contentDetail(JSONObject p) {
		JSONObject a = article(p.getString("cid"));
		if (a == null) {
			return fail("no such content: " + p.getString("cid"));
		}
		String cursor = p.getString("cursor");
		if ("1".equals(cursor) || "2".equals(cursor)) {
			a = neighbour(a, channelOf(p), "2".equals(cursor));
			if (a == null) {
				return ok(new JSONObject());
			}
		}
		return ok("contents", detailItem(a));
	}

	private JSONObject contentDetailNew(JSONObject p) {
		JSONObject a = article(p.getString("cid"));
		if (a == null) {
			return fail("no such content: " + p.getString("cid"));
		}
		String channelID = channelOf(p);
		JSONObject data = new JSONObject(true);
		data.put("cur", detailItem(a));
		JSONArray prev = new JSONArray();
		JSONObject before = neighbour(a, channelID, false);
		if (before != null) {
			prev.add(detailItem(before));
		}
		JSONArray next = new JSONArray();
		JSONObject after = neighbour(a, channelID, true);
		if (after != null) {
			next.add(detailItem(after));
		}
		data.put("prev", prev);
		data.put("next", next);
		return ok(data);
	}

	private static String channelOf(JSONObject p) {
		String two = p.getString("twoChannel");
		return two != null && !two.isEmpty() && !"0".equals(two) ? two : p.getString("channel");
	}

	private JSONObject neighbour(JSONObject a, String channelID, boolean older) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : articles()) {
			if (o == a || inChannel(o, channelID)) {
				list.add(o);
			}
		}
		int i = list.indexOf(a) + (older ? 1 : -1);
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	/** Articles sharing most tags with cid, then those of its channel; not rules. */
	private JSONObject relatedPosts(JSONObject p) {
		JSONObject a = article(p.getString("cid"));
		if (a == null) {
			return fail("no such content: " + p.getString("cid"));
		}
		int num = p.containsKey("num") ? p.getIntValue("num") : 3;
		Set<Object> tags = new HashSet<Object>(a.getJSONArray("tags"));
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (JSONObject o : articles()) {
			if (o != a && !"105".equals(o.getString("channelID"))) {
				others.add(o);
			}
		}
		Collections.sort(others, (x, y) -> Integer.compare(score(y, a, tags), score(x, a, tags)));
		JSONArray list = new JSONArray();
		for (JSONObject o : others.subList(0, Math.min(num, others.size()))) {
			JSONObject item = detailItem(o);
			item.remove("content");
			item.put("videoUrl", o.containsKey("video") ? abs(o.getString("video")) : "");
			list.add(item);
		}
		return ok(list);
	}

	private static int score(JSONObject o, JSONObject a, Set<Object> tags) {
		int s = 0;
		for (Object t : o.getJSONArray("tags")) {
			if (tags.contains(t)) {
				s += 2;
			}
		}
		return s + (o.getString("channelID").equals(a.getString("channelID")) ? 1 : 0);
	}

	private static final String[] KINDS = { null, "wow", "zzz", "wtf" };

	/** Reactions: data counts plus the users who reacted (kept per cid and kind). */
	private JSONObject expression(JSONObject p) {
		String cid = p.getString("cid");
		if (article(cid) == null) {
			return fail("no such content: " + cid);
		}
		String uid = p.getString("uid");
		JSONObject data = new JSONObject(true);
		for (int kind = 1; kind < KINDS.length; kind++) {
			String k = KINDS[kind];
			String cap = Character.toUpperCase(k.charAt(0)) + k.substring(1);
			JSONArray users = reacted(cid, k);
			JSONObject base = object("expressions").getJSONObject(cid);
			data.put("user" + cap, users.contains(uid) ? 1 : 0);
			data.put(k + "Count", (base == null ? 0 : base.getIntValue(k)) + users.size());
		}
		data.put("commentCount", commentCount(cid));
		return ok(data);
	}

	private JSONArray reacted(String cid, String kind) {
		JSONObject byCid = object("reactions").getJSONObject(cid);
		if (byCid == null) {
			byCid = new JSONObject();
			object("reactions").put(cid, byCid);
		}
		JSONArray users = byCid.getJSONArray(kind);
		if (users == null) {
			users = new JSONArray();
			byCid.put(kind, users);
		}
		return users;
	}

	private JSONObject updateExpression(JSONObject p) {
		String cid = p.getString("cid");
		String uid = p.getString("uid");
		int kind = p.getIntValue("exType");
		if (article(cid) == null || uid == null || uid.isEmpty() || kind < 1 || kind >= KINDS.length) {
			return fail("bad reaction");
		}
		JSONArray users = reacted(cid, KINDS[kind]);
		users.remove(uid);
		if (p.getIntValue("isCancel") == 0) {
			// one reaction a reader: the new one replaces the earlier
			for (int k = 1; k < KINDS.length; k++) {
				reacted(cid, KINDS[k]).remove(uid);
			}
			users.add(uid);
		}
		return ok(new JSONObject());
	}

	/** For each channel asked, its articles newer than the time given, newest first. */
	private JSONObject downloadList(JSONObject p) {
		JSONObject start = p.getJSONObject("startTime");
		if (start == null) {
			return fail("startTime missing");
		}
		int limit = mData.getIntValue("downloadLimit");
		JSONObject data = new JSONObject(true);
		for (String channelID : start.keySet()) {
			long since = parseLong(start.getString(channelID), 0);
			JSONArray list = new JSONArray();
			for (JSONObject a : articles()) {
				if (inChannel(a, channelID) && a.getLongValue("publishTime") > since && list.size() < limit) {
					JSONObject item = detailItem(a);
					item.remove("content");
					item.put("subtitleFont", item.remove("subTitleFont"));
					list.add(item);
				}
			}
			data.put(channelID, list);
		}
		return ok(data);
	}

	private JSONObject banners(JSONObject p) {
		String channelID = p.getString("channelID");
		JSONArray list = new JSONArray();
		for (Object o : array("banners")) {
			JSONObject b = (JSONObject) o;
			if (!b.getString("channelID").equals(channelID)) {
				continue;
			}
			JSONObject item = new JSONObject(true);
			JSONObject a = b.containsKey("cid") ? article(b.getString("cid")) : null;
			if (a != null) {
				item.put("image", abs(a.getJSONArray("images").getString(0)));
				item.put("link", a.getString("cid"));
				item.put("linkType", 1);
			} else {
				item.put("image", abs(b.getString("image")));
				item.put("link", b.getString("link"));
				item.put("linkType", 3);
			}
			item.put("delay", b.getString("delay"));
			list.add(item);
		}
		return ok("banners", list);
	}

	private JSONObject tvs() {
		JSONObject tv = object("tvs");
		JSONArray list = new JSONArray();
		for (Object cid : tv.getJSONArray("cids")) {
			JSONObject a = article((String) cid);
			if (a != null) {
				JSONObject item = new JSONObject(true);
				item.put("cid", Integer.parseInt(a.getString("cid")));
				item.put("img", abs(a.getJSONArray("images").getString(0)));
				item.put("noSignal", abs(tv.getString("noSignal")));
				list.add(item);
			}
		}
		return ok("TVList", list);
	}

	// ---- common/* ----

	/** The latest starting advert, whether or not its window holds now (the app checks); none: empty data. */
	private JSONObject splash() {
		JSONObject best = null;
		for (Object o : array("splashes")) {
			JSONObject s = (JSONObject) o;
			if (best == null || s.getLongValue("uptime") > best.getLongValue("uptime")) {
				best = s;
			}
		}
		JSONObject data = new JSONObject(true);
		if (best != null) {
			data.put("id", best.getString("id"));
			data.put("pic", abs(best.getString("pic")));
			data.put("delay", best.getIntValue("delay"));
			data.put("uptime", best.getLongValue("uptime"));
			data.put("endtime", best.getLongValue("endtime"));
		}
		return ok(data);
	}

	private static boolean matches(JSONObject a, String keyword) {
		String k = keyword.toLowerCase(Locale.ROOT);
		String text = (a.getString("title") + " " + a.getString("subtitle") + " " + a.getString("summary") + " "
				+ a.getJSONArray("tags")).toLowerCase(Locale.ROOT);
		return text.contains(k);
	}

	/** Articles (not rules) whose title, subtitle, summary or tags hold the keyword. */
	private JSONObject search(JSONObject p) {
		String keyword = p.getString("keyword");
		JSONArray list = new JSONArray();
		if (keyword != null && !keyword.trim().isEmpty()) {
			for (JSONObject a : articles()) {
				if (!"105".equals(a.getString("channelID")) && matches(a, keyword.trim())) {
					list.add(listItem(a));
				}
			}
		}
		return ok("list", list);
	}

	/** Tags and titles (not of rules) holding the keyword, those starting with it first; at most eight. */
	private JSONObject suggestions(JSONObject p) {
		String keyword = p.getString("keyword");
		JSONArray list = new JSONArray();
		if (keyword == null || keyword.trim().isEmpty()) {
			return ok(list);
		}
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		Set<String> first = new LinkedHashSet<String>();
		Set<String> then = new LinkedHashSet<String>();
		for (JSONObject a : articles()) {
			if ("105".equals(a.getString("channelID"))) {
				continue;
			}
			List<String> words = new ArrayList<String>(a.getJSONArray("tags").toJavaList(String.class));
			words.add(a.getString("title"));
			for (String w : words) {
				String lw = w.toLowerCase(Locale.ROOT);
				if (lw.startsWith(k)) {
					first.add(w);
				} else if (lw.contains(k)) {
					then.add(w);
				}
			}
		}
		first.addAll(then);
		for (String w : first) {
			if (list.size() < 8) {
				list.add(w);
			}
		}
		return ok(list);
	}

	/** The newest version for the platform; update "1" when the caller's version is older. */
	private JSONObject updateInfo(JSONObject p) {
		JSONObject u = object("updates").getJSONObject(p.getString("src"));
		if (u == null) {
			return fail("no version for " + p.getString("src"));
		}
		JSONObject data = new JSONObject(true);
		data.put("version", u.getString("version"));
		data.put("update_addr", u.getString("file"));
		data.put("update", compareVersions(p.getString("curVersion"), u.getString("version")) < 0 ? "1" : "0");
		data.put("info", u.getString("info"));
		return ok(data);
	}

	private static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long s = i < x.length ? parseLong(x[i].replaceAll("[^0-9]", ""), 0) : 0;
			long t = i < y.length ? parseLong(y[i].replaceAll("[^0-9]", ""), 0) : 0;
			if (s != t) {
				return s < t ? -1 : 1;
			}
		}
		return 0;
	}

	private JSONObject feedback(JSONObject p) {
		String content = p.getString("content");
		if (content == null || content.trim().isEmpty()) {
			return fail("feedback is empty");
		}
		JSONObject f = new JSONObject(true);
		f.putAll(p);
		f.put("time", now());
		array("feedback").add(f);
		return ok(new JSONObject());
	}

	/** Settings kept per device (udid), starting from the data's defaults. */
	private JSONObject setting(JSONObject p, boolean write) {
		String udid = p.getString("udid");
		if (udid == null || udid.isEmpty()) {
			return fail("udid missing");
		}
		JSONObject kept = object("deviceSettings").getJSONObject(udid);
		if (kept == null) {
			kept = new JSONObject(true);
			kept.putAll(object("settings"));
			object("deviceSettings").put(udid, kept);
		}
		if (!write) {
			return ok(kept);
		}
		for (String key : object("settings").keySet()) {
			if (p.containsKey(key)) {
				long value = parseLong(p.getString(key), -1);
				if (value != 0 && value != 1) {
					return fail("bad value for " + key);
				}
				kept.put(key, (int) value);
			}
		}
		return ok(new JSONObject());
	}

	// ---- comment/* ----

	/** Comments of an article, newest first, from index start to end (both included). */
	private JSONObject commentList(JSONObject p) {
		String cid = p.getString("contentID");
		if (cid == null || article(cid) == null) {
			return fail("no such content: " + cid);
		}
		int start = p.getIntValue("start");
		int end = p.getIntValue("end");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : array("comments")) {
			if (cid.equals(((JSONObject) o).getString("contentID"))) {
				all.add((JSONObject) o);
			}
		}
		Collections.sort(all, (a, b) -> Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime")));
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, start); i <= end && i < all.size(); i++) {
			JSONObject c = all.get(i);
			JSONObject u = user(c.getString("uid"));
			JSONObject item = new JSONObject(true);
			item.put("id", c.getString("id"));
			item.put("publishTime", c.getString("publishTime"));
			item.put("nickName", u == null ? "" : u.getString("nick"));
			item.put("nickAvtar", u == null ? "" : abs(u.getString("avtar")));
			item.put("content", c.getString("content"));
			item.put("platform", c.getString("platform"));
			item.put("uid", c.getString("uid"));
			list.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("comments", list);
		data.put("total", all.size());
		return ok(data);
	}

	/**
	 * The user the request names: a yoho account with its password, or a platform user
	 * (type, openId, token), who is created on first sight. Null when the account is refused.
	 */
	private JSONObject signIn(JSONObject p) {
		String account = p.getString("yohoAccount");
		if (account != null) {
			JSONObject u = account(account);
			return u != null && u.getString("password").equals(p.getString("yohoPassword")) ? u : null;
		}
		String type = p.getString("type");
		String openId = p.getString("openId");
		String token = p.getString("token");
		if (type == null || openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
			return null;
		}
		for (Object o : array("users")) {
			JSONObject u = (JSONObject) o;
			if (type.equals(u.getString("platform")) && openId.equals(u.getString("openId"))) {
				u.put("token", token);
				return u;
			}
		}
		JSONObject u = new JSONObject(true);
		u.put("uid", String.valueOf(mNextId++));
		u.put("platform", type);
		u.put("openId", openId);
		u.put("token", token);
		u.put("nick", type + " " + openId);
		u.put("avtar", "/avatar/" + type + "-" + openId + ".png");
		array("users").add(u);
		return u;
	}

	private JSONObject login(JSONObject p) {
		JSONObject u = signIn(p);
		if (u == null) {
			return fail("账号或密码错误");
		}
		JSONObject data = new JSONObject(true);
		data.put("uid", u.getString("uid"));
		data.put("nick", u.getString("nick"));
		data.put("avtar", abs(u.getString("avtar")));
		return ok(data);
	}

	/** Refused: unknown user or article, empty text, or the same text by the same user on the same article within five minutes. */
	private JSONObject publish(JSONObject p) {
		JSONObject u = signIn(p);
		if (u == null) {
			return fail("请先登录");
		}
		String uid = p.getString("uid");
		if (uid != null && !uid.isEmpty() && !uid.equals(u.getString("uid"))) {
			return fail("用户不匹配");
		}
		String cid = p.getString("contentID");
		String text = p.getString("comment");
		if (cid == null || article(cid) == null) {
			return fail("no such content: " + cid);
		}
		if (text == null || text.trim().isEmpty()) {
			return fail("评论内容为空");
		}
		long now = now();
		for (Object o : array("comments")) {
			JSONObject c = (JSONObject) o;
			if (cid.equals(c.getString("contentID")) && u.getString("uid").equals(c.getString("uid"))
					&& text.equals(c.getString("content")) && now - c.getLongValue("publishTime") < SAME_TEXT_SECONDS) {
				return fail(SAME_TEXT);
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("id", String.valueOf(mNextId++));
		c.put("contentID", cid);
		c.put("uid", u.getString("uid"));
		c.put("content", text);
		c.put("publishTime", now);
		c.put("platform", p.getString("type") == null ? "yoho" : p.getString("type"));
		array("comments").add(c);
		return ok(new JSONObject());
	}

	/** Only the comment's author may delete it. */
	private JSONObject deleteComment(JSONObject p) {
		String id = p.getString("id");
		for (Object o : array("comments")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("id").equals(id)) {
				if (!c.getString("uid").equals(p.getString("uid"))) {
					return fail("只能删除自己的评论");
				}
				array("comments").remove(c);
				return ok(new JSONObject());
			}
		}
		return fail("no such comment: " + id);
	}

	// ---- setting/* (push) ----

	private static String pushKey(JSONObject p) {
		return p.getString("channelId") + "/" + p.getString("userId");
	}

	/** Registers a push device (channelId, userId, uid) and keeps any flags sent with it. */
	private JSONObject setPush(JSONObject p) {
		JSONObject kept = object("pushDevices").getJSONObject(pushKey(p));
		if (kept == null) {
			kept = new JSONObject(true);
			kept.putAll(object("pushSettings"));
			object("pushDevices").put(pushKey(p), kept);
		}
		for (String key : p.keySet()) {
			if (object("pushSettings").containsKey(key) || "uid".equals(key)) {
				kept.put(key, p.getString(key));
			}
		}
		return ok(new JSONObject());
	}

	private JSONObject getPush(JSONObject p) {
		JSONObject kept = object("pushDevices").getJSONObject(pushKey(p));
		JSONObject data = new JSONObject(true);
		for (String key : object("pushSettings").keySet()) {
			data.put(key, (kept != null ? kept : object("pushSettings")).getString(key));
		}
		return ok(data);
	}

	// ---- sign-in address, pages, images, package ----

	/** "success" when the account signs in (or, registering, when it was free and is now made). */
	private String park(boolean register, String account, String password) {
		if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
			return "fail";
		}
		JSONObject u = account(account);
		if (!register) {
			return u != null && password.equals(u.getString("password")) ? "success" : "fail";
		}
		if (u != null) {
			return "exists";
		}
		u = new JSONObject(true);
		u.put("uid", String.valueOf(mNextId++));
		u.put("account", account);
		u.put("password", password);
		u.put("nick", account.replaceFirst("@.*", ""));
		u.put("avtar", "/avatar/" + account.hashCode() + ".png");
		array("users").add(u);
		return "success";
	}

	private String page(JSONObject a) {
		return "<html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body><h1>"
				+ a.getString("title") + "</h1><h2>" + a.getString("subtitle") + "</h2>"
				+ a.getString("content").replace("{img}", mImageHost) + "</body></html>";
	}

	/** Articles' pictures keep their proportions (at most 320 wide); other pictures are square. */
	private int[] imageSize(String path) {
		synchronized (mData) {
			for (JSONObject a : articles()) {
				for (Object image : a.getJSONArray("images")) {
					if (path.equals(image)) {
						int w = Math.max(1, a.getIntValue("width"));
						return new int[] { 320, Math.max(1, a.getIntValue("height") * 320 / w) };
					}
				}
			}
		}
		return new int[] { 200, 200 };
	}

	/**
	 * Builds a ZIP that holds only a text META-INF/MANIFEST.MF naming the requested path. A real
	 * Android package also needs a binary AndroidManifest.xml, compiled code and a signature
	 * before the platform will install it. So Android's package installer refuses these bytes,
	 * even though they are served with the package-archive content type.
	 */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nName: " + path + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	private static long parseLong(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
