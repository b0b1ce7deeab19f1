/*
 * Shows the registration agreement by loading a fixed server page, with the shared base query
 * parameters appended, into a WebView below a titled bar.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.business.net.URLDefine;

/**
 * @desc 协议详情
 */
public class AgreementActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initTitleBar(getResources().getString(R.string.goback), "协议须知");
		webView = (WebView) findViewById(R.id.agr_webview);
		webView.loadUrl("https://api.videoapp.example/Userinfo/registersmtp" + URLDefine.getBaseParams());
	}
}
