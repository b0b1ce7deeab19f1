/*
 * Static helpers for network state, the version name, password and phone checks, size and duration
 * text, and picture sizes that split the screen width into columns.
 */
package com.zalnoro.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;

public class Utils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 清单中的版本名 versionName
	 */
	public static String getLocalVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 密码是否可用：6—16位数字和字母，不可为纯数字
	 */
	public static boolean isNum(String password) {
		// The lookahead rejects an all-digit string, and the class allows only ASCII letters and
		// digits, 6 to 16 long, so "abc123" passes and "123456" fails.
		return password.matches("(?![0-9]+$)[0-9A-Za-z]{6,16}");
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string, so exactly 11 digits starting with 1.
		return mobile.matches("1[0-9]{10}");
	}

	/**
	 * 文件大小，如 "1.50M"
	 */
	public static String calcFileSize(int size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Below 1 MiB the size is given in K; 1572864 bytes gives "1.50M".
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 秒数转为 时:分:秒
	 */
	public static String getDurationStr(int seconds) {
		// 3725 seconds gives 01:02:05; the hours are not wrapped at 24.
		return String.format("%02d:%02d:%02d", seconds / 3600,
				(seconds / 60) % 60, seconds % 60);
	}

	/**
	 * 按屏幕宽度计算图片的宽高：宽 = (屏幕宽 - 边距) / 列数，高按图片比例 picH/picW
	 */
	public static class ChannelPicLayoutParams {

		public static int getPicWidth(Activity activity, int marginWidth,
				int picW, int picH, int columns) {
			int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
			// A 1080-pixel screen with a 30-pixel margin and 3 columns gives 350.
			return (screenWidth - marginWidth) / columns;
		}

		public static int getPicHeightByWidth(Activity activity,
				int marginWidth, int picW, int picH, int columns) {
			// Integer math, e.g. width 350 with picH 9 and picW 16 gives 3150 / 16 = 196.
			return getPicWidth(activity, marginWidth, picW, picH, columns)
					* picH / picW;
		}
	}
}
