/*
 * Shows a web page from the "url" intent extra, titled as terms of service or privacy policy
 * according to the "type" extra. The WebView stays invisible behind a loading gif until the
 * WebViewClient's onPageFinished swaps the two. onDestroy blanks and destroys the WebView. The
 * inner Handler class wraps an HTML fragment in a fixed page head and loads it into the same
 * WebView.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.util.FileUtil;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * 用于显示：    服务条款、隐私政策
 */
public class WebViewActivity extends BaseActionBarActivity
{

	private WebView wvWebview;
	private ImageViewEx loadView; // gif图片
	private String urlData;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String name = getIntent().getStringExtra("type");
		// Any other type leaves the title unchanged.
		if ("terms".equals(name))
		{
			setLeftTitleText(getResources().getString(R.string.terms_service));
		}
		else if ("privacy".equals(name))
		{
			setLeftTitleText(getResources().getString(R.string.terms_privacy));
		}
		wvWebview = (WebView)findViewById(R.id.wvWebview);
		loadView =(ImageViewEx)findViewById(R.id.load_Loading);
		setLayoutParams(loadView, 300, 140);
		loadView.setSource(FileUtil.getBytes(this,"gif_loading_back.gif", true));
		WebSettings webSettings = wvWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
	
		// The page loads while hidden, and only onPageFinished reveals it.
		wvWebview.loadUrl(getIntent().getStringExtra("url"));
		wvWebview.setVisibility(View.INVISIBLE);
		loadView.setVisibility(View.VISIBLE);
		
		wvWebview.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url) {
				 loadView.setVisibility(View.GONE);
				 wvWebview.setVisibility(View.VISIBLE);
			 }
		 });
	}
	
	@Override
	protected void onDestroy(){
		// Blanking the page and detaching both clients comes before destroy, because the WebView
		// cannot be used once destroy has run.
		wvWebview.loadUrl("about:blank");
		wvWebview.stopLoading(); 
		wvWebview.setWebChromeClient(null);
		wvWebview.setWebViewClient(null);
		wvWebview.destroy();
		loadView.setVisibility(View.GONE);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		
		
	}
	
	class Handler {
		@JavascriptInterface  
        public void show(String data) {    
			
			String order = "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0 user-scalable=no\" /><meta content=\"yes\" name=\"apple-mobile-web-app-capable\" /><meta content=\"yes\" name=\"apple-touch-fullscreen\" /><meta content=\"telephone=no\" name=\"format-detection\" /><meta content=\"black\" name=\"apple-mobile-web-app-status-bar-style\" /><meta property=\"wb:webmaster\" content=\"WEBMASTER_ID_PLACEHOLDER\" /> <meta property=\"qc:admins\" content=\"ADMINS_ID_PLACEHOLDER\" /><link rel=\"stylesheet\" href=\"http://res.shop.example/res/www/css/mobile.css?v=1.1.7\" /></head><body>";
			urlData += order;
			// Hides the element with class M-topLogo by swapping that class attribute for an
			// inline hidden style. All other markup passes through unchanged.
			urlData  += data.replace("class=\"M-topLogo\"", "style=\"visibility:hidden;\"");
			urlData  += "</body></html>";
			// loadDataWithBaseURL must run on the WebView's thread, so it is posted there from the
			// script thread.
			wvWebview.post(new Runnable() {
						
				@Override
				public void run() {
					wvWebview.loadDataWithBaseURL(null, urlData, "text/html","utf-8", null);				
				}
			});
		}
	}
	
}
