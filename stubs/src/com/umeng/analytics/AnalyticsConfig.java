// Stand-in for the Umeng analytics SDK's AnalyticsConfig: there is no analytics service here, so every call does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}

	public static void enableEncrypt(boolean encrypt) {
	}
}
