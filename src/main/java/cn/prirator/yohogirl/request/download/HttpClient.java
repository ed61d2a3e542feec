/*
 * save fetches one URL on the calling thread and writes it to dest + ".part", renaming it to dest
 * only after the whole body has been read. Along the way it calls the listener's onHeaders, then
 * onData for each chunk, then onComplete. Any exception deletes the partial file and goes to
 * onError. The listener may be null, and each call is checked.
 */
package cn.prirator.yohogirl.request.download;

import cn.prirator.yohogirl.YohoBoyApplcation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Downloads one address into a file and tells its listener how it goes: the reply headers, each
 * piece of data as it arrives, then either completion or the error that stopped it (exactly one
 * of the two). The file appears only once it is complete.
 */
public class HttpClient {

	public interface HttpClientListener {
		void onHeaders(HttpClient client, Map<String, List<String>> headerFields);

		void onError(HttpClient client, Throwable e);

		void onData(HttpClient client, byte[] buffer, int offset, int length);

		void onComplete(HttpClient client);
	}

	private HttpClientListener mListener;

	public void setListener(HttpClientListener listener) {
		mListener = listener;
	}

	public void save(String url, File dest) {
		// Writing to a sibling ".part" file keeps a half-downloaded file from ever appearing at
		// dest.
		File part = new File(dest.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			File dir = dest.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts in milliseconds: 15 s to connect and 30 s between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (YohoBoyApplcation.USER_AGENT != null) {
				conn.setRequestProperty("User-Agent", YohoBoyApplcation.USER_AGENT);
			}
			// getResponseCode sends the request and reads the status line. Headers are reported
			// below even for non-200 replies.
			int code = conn.getResponseCode();
			if (mListener != null) {
				mListener.onHeaders(this, conn.getHeaderFields());
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					if (mListener != null) {
						// The buffer is reused for the next read, so the listener must copy any
						// bytes it keeps before returning.
						mListener.onData(this, buffer, 0, n);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(dest)) {
				throw new IOException("cannot write " + dest);
			}
			if (mListener != null) {
				mListener.onComplete(this);
			}
		} catch (Exception e) {
			// Also runs for HTTP errors and mkdirs or rename failures. Deleting a part file that
			// is not there is harmless.
			part.delete();
			if (mListener != null) {
				mListener.onError(this, e);
			}
		} finally {
			if (conn != null) {
				// The connection is released on every path, success or failure.
				conn.disconnect();
			}
		}
	}
}
