package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in for every server the app names, on 127.0.0.1. The app reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so requests arrive in proxy form: an absolute URI, the
 * original host in the Host header. It answers from stubs/server/data.json and keeps what
 * clients change in memory:
 * <ul>
 * <li>the main API (http://api.service.example/app/v2/..., http://api.example/v2/...): MainApi;</li>
 * <li>the magazine hosts and index.php routes: MagazineRoutes;</li>
 * <li>the sign-in address CommentActivity/CommentLoginActivity post to (/ParkServer/...): MainApi;</li>
 * <li>any image address (query such as ?imageMogr2/... ignored): a PNG drawn here (Png);</li>
 * <li>article pages (the publishURL of an article) and the update package.</li>
 * </ul>
 * Tests call start() (once per JVM; later calls return the same server). A run starts it with
 * main(port).
 */
public class StubServer {

	private static StubServer sInstance;

	private final HttpServer mServer;
	private final MainApi mApi;

	private StubServer(int port) throws IOException {
		mApi = new MainApi(loadData());
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		mServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		mServer.start();
	}

	/**
	 * Starts the server on an ephemeral port (only the first call) and points the JVM's HTTP proxy
	 * at it.
	 */
	public static synchronized StubServer start() {
		if (sInstance == null) {
			try {
				sInstance = new StubServer(0);
			} catch (IOException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sInstance.getPort()));
		return sInstance;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port);
		System.out.println("stub server: proxy 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * The live data (as loaded from data.json and changed by clients). Lock it while using it.
	 */
	public JSONObject data() {
		return mApi.data();
	}

	private static JSONObject loadData() throws IOException {
		String override = System.getProperty("stubserver.data");
		File file = override != null ? new File(override) : new File("stubs/server/data.json");
		if (!file.exists()) {
			// Look upwards from where the classes were loaded (e.g. target/test-classes).
			try {
				File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				while (dir != null && !new File(dir, "stubs/server/data.json").exists()) {
					dir = dir.getParentFile();
				}
				if (dir != null) {
					file = new File(dir, "stubs/server/data.json");
				}
			} catch (Exception e) {
				// keep the relative path; reading it fails below with its name
			}
		}
		return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = uri.getHost();
			}
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			String query = uri.getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			if (isMagazine(host, path) && MagazineRoutes.handle(ex, host, path, query, body)) {
				return;
			}
			if (!mApi.handle(ex, host, path, query, body)) {
				sendText(ex, 404, "no such address: http://" + host + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendText(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static boolean isMagazine(String host, String path) {
		return path.endsWith("index.php") || host.endsWith("zine-c.example") || host.endsWith("brand-b.example")
				|| host.equals("ezine.example") || host.equals("h5api.example") || host.equals("h5-api.example")
				|| host.equals("zine-api.example") || path.startsWith("/mobile/ezinebanners");
	}

	// ---- helpers, shared with MainApi and MagazineRoutes ----

	public static void sendJson(HttpExchange ex, Object json) throws IOException {
		sendBytes(ex, 200, "application/json; charset=utf-8",
				JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	public static void sendText(HttpExchange ex, int status, String text) throws IOException {
		sendBytes(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sends bytes; a HEAD request gets the headers only.
	 */
	public static void sendBytes(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * The fields of a query string or form body (URL-decoded, UTF-8), later ones winning; null
	 * gives an empty map.
	 */
	public static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(name), decode(value));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// Magazine GET addresses carry raw values (e.g. "[12,34]"); keep those as sent.
			return s;
		}
	}
}
