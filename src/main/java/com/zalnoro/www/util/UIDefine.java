/*
 * Holds integer message codes for network state changes and network disconnection.
 */
package com.zalnoro.www.util;

public class UIDefine {
	/**
	 * 消息定义
	 */
	public static class MsgDefine {
		/** 网络状态变化 */
		public static final int NETWORKSTATECHANGE = 1;
		/** 网络断开 */
		public static final int NETWORKNOTCONNECT = 2;
	}
}
