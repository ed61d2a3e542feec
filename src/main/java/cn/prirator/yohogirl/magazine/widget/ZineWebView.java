/*
 * WebView for a region, with JavaScript turned on and a plain WebViewClient so that links open
 * inside the view. Content starting with http, https or file is loaded as a URL; anything else is
 * rendered as HTML markup. Null content leaves the view blank.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * HTML5 region: loads content when it is a URL, otherwise shows it as an html document.
 */
public class ZineWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public ZineWebView(Context context, String content) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		if (content == null) {
			return;
		}
		if (content.startsWith("http://") || content.startsWith("https://")
				|| content.startsWith("file://")) {
			loadUrl(content);
		} else {
			loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}
}
