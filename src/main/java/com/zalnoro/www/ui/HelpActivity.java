/*
 * Web page screen with two modes, chosen by the optional "ad_url" intent extra. With the extra, it
 * shows the ad image in an HTML wrapper and then loads the ad URL itself. Without it, it loads the
 * help page with the base query parameters from URLDefine.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.business.net.URLDefine;

/**
 * @Description: 帮助中心的具体内容
 */
public class HelpActivity extends BaseActivity {
	private WebView webView;
    private String ad_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// A null extra means the screen was opened as the help page; the title bar and the content
		// both depend on this check.
		ad_url = getIntent().getStringExtra("ad_url");
		if(ad_url!=null){
			initTitleBar("返回", "广告页");
		}else{
			initTitleBar(getResources().getString(R.string.goback), getResources()
					.getString(R.string.help));
		}
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.help_webview);
		webView.setWebViewClient(new webViewClient());
		
		if(ad_url!=null){
			// htmlEncode escapes quotes and angle brackets so the URL cannot break out of the src
			// attribute.
			String data = "<p><img src=\""+TextUtils.htmlEncode(ad_url)+"\"" + " width=\"100%" + "\" height=\"" + "100%" + "\"  /></p>";
			webView.loadDataWithBaseURL("",  data, "text/html", "UTF-8","");
			// This load follows the HTML load, so the WebView then moves on to the ad URL itself.
			webView.loadUrl(ad_url);
		}else{
			webView.loadUrl("https://api.service.example/Userinfo/help"
					+ URLDefine.getBaseParams());
		}
		
	}

	/**
	 * Keeps every followed link inside this WebView; returning true tells the WebView the load has
	 * been handled here.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
