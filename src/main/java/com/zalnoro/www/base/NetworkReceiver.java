/*
 * On each broadcast it checks connectivity, and only when there is none it posts NETWORKNOTCONNECT
 * through HealthApplication.sendOsMsg; a reconnection sends nothing.
 */
package com.zalnoro.www.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zalnoro.www.util.UIDefine;
import com.zalnoro.www.util.Utils;

/**
 * 网络变化广播接收器：网络断开时通知当前页面
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Utils.isNetworkConnected(context)) {
			Message message = Message.obtain();
			message.what = UIDefine.MsgDefine.NETWORKNOTCONNECT;
			HealthApplication.sendOsMsg(message);
		}
	}
}
