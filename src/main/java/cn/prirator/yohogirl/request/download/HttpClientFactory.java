/*
 * Returns a fresh HttpClient on every call; nothing is shared.
 */
package cn.prirator.yohogirl.request.download;

/**
 * Gives each download its own HttpClient, so that each keeps its own listener.
 */
public class HttpClientFactory {

	public static HttpClient instance() {
		return new HttpClient();
	}
}
