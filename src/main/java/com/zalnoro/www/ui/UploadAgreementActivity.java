/*
 * Shows the upload agreement: the screen sets its title bar and loads a fixed HTTPS page into its
 * WebView.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalnoro.www.base.BaseActivity;

/**
 * @ClassName UploadAgreementActivity
 * @Description 用户协议
 */
public class UploadAgreementActivity extends BaseActivity{
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_agreement);
        initTitleBar(getResources().getString(R.string.goback), "用户上传协议");
        initView();
    }

    private void initView() {
        webView = (WebView)findViewById(R.id.agreement_webview);
        // The address is fixed, so nothing from the intent changes what is shown.
        webView.loadUrl("https://api.vodsite.example/userinfo/upsmtp");
    }
}
