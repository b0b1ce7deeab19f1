/*
 * Subclasses the Umeng WeChat callback activity without adding behavior.
 */
package com.example.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	
}
