/*
 * Sends a sign-in or sign-up form as a single POST on a fresh HttpURLConnection and reads the
 * whole reply as UTF-8 text. Every network or HTTP failure becomes null, and the connection is
 * always disconnected.
 */
package cn.prirator.yohogirl.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a user name and password to a sign-in or sign-up address.
 */
public class HttpUtil {

	/**
	 * Sends username and password as a form POST to url and returns the server's answer
	 * ("success" when it accepted them), or null when no answer came.
	 */
	public static String submit(String user, String password, String url) {
		HttpURLConnection conn = null;
		try {
			// String.valueOf turns a null user or password into the text "null". Both values are
			// URL-encoded so an '&' or '=' in them cannot split the form.
			byte[] body = ("username=" + URLEncoder.encode(String.valueOf(user), "UTF-8")
					+ "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8")).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				answer.write(buffer, 0, n);
			}
			in.close();
			// The answer is trimmed, so surrounding white space or a trailing newline is not part
			// of it.
			return answer.toString("UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
