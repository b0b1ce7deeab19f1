// Stand-in for the Umeng share SDK's sign-in handler base: registers itself with the share configuration; no platform client signs in here.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** No platform client answers here, so there is no authorisation to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
