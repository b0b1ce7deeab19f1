/*
 * Stores login credentials, a login flag, a vip flag, playback and download settings and first-run
 * markers in Android SharedPreferences, mostly in the file named "login". Each setter opens the
 * file, writes one key and calls commit, which writes synchronously. Each getter reads one key
 * with a default and wraps it in a new UserInfo that has only that field set. The static
 * preferences field is reassigned on every call, so it holds whichever file the last call opened.
 * Changing the stored play count also refreshes the download manager.
 */
package com.zalnoro.www.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.UserInfo;

public class SharedPreferences_storage {
	/**
	 * Shared by all methods but reassigned by each one before use; after setFirstEnter or
	 * setFirstUploadHeadPhoto it points at a file other than "login".
	 */
	static SharedPreferences preferences;

	public static void set_state(Context context, String name,
			String password) {
		// Mode 0 is the same as the Context.MODE_PRIVATE used by the later methods, so every
		// method here that names "login" opens the same file.
		preferences = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("name", name);
		editor.putString("password", password);
		editor.commit();
	}

	public static UserInfo get_state(Context context) {
		preferences = context.getSharedPreferences("login", 0);
		UserInfo user = new UserInfo();
		// When nothing has been stored, name and password both come back as empty strings.
		String name = preferences.getString("name", "");
		String pwd = preferences.getString("password", "");
		user.setUsername(name);
		user.setPassword(pwd);
		return user;
	}

	public static void del_pass(Context context, String password) {
		preferences = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes only the password key and keeps the stored name, so get_state afterwards returns
		// the name with an empty password.
		editor.remove("password");
		editor.commit();
	}

	public static void setIsLogin(Context context, int i) {
		preferences = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored under the key "i"; delIsLogin removes that same key.
		editor.putInt("i", i);
		editor.commit();
	}

	public static void SetIsstra(Context context, String isstra) {
		preferences = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("isstra", isstra);
		editor.commit();
	}

	public static void delIsLogin(Context context, int i) {
		preferences = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("i");
		editor.commit();
	}

	// 优化设置==============================================
	public static void setPlayPrior(Context context, String play) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("play", play);
		editor.commit();
	}

	public static UserInfo getPlayPrior(Context context) {
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		UserInfo user = new UserInfo();
		// Falls back to 流畅 when no playback priority is stored; getDownPrior uses the same
		// default.
		String play = preferences.getString("play", "流畅");
		user.setPlayprior(play);
		return user;
	}

	public static void setDownPrior(Context context, String down) {
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("down", down);
		editor.commit();
	}

	public static UserInfo getDownPrior(Context context) {
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		UserInfo user = new UserInfo();
		String down = preferences.getString("down", "流畅");
		user.setDownprior(down);
		return user;
	}

	public static void setplaynum(Context context, String playnum) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("playnum", playnum);
		// commit is synchronous, so the new count is already stored when the download manager is
		// refreshed just below.
		editor.commit();
		//更新下载数量
		DownLoadManager.getInstance().refreshLimitDownCnt();
	}

	public static int getplaynum() {
		// Reads through the application instance instead of a passed Context, so callers need no
		// Context; it still opens the same "login" file.
		preferences = HealthApplication.getInstance()
				.getSharedPreferences("login", Context.MODE_PRIVATE);
		String playnum = preferences.getString("playnum", "5");
		// The count is stored as a string, so a value that is not a whole number makes parseInt
		// throw NumberFormatException; with nothing stored it returns 5.
		return Integer.parseInt(playnum);
	}

	public static void setplaytitles(Context context,
			Boolean playtitles) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("playtitles", playtitles);
		editor.commit();
	}

	public static UserInfo getplaytitles(Context context) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		UserInfo user = new UserInfo();
		Boolean playtitles = preferences.getBoolean("playtitles", true);
		user.setPlaytitles(playtitles);
		return user;
	}

	public static void setallowhoneycomb(Context context,
			Boolean allowhoneycomb) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("allowhoneycomb", allowhoneycomb);
		editor.commit();
	}

	public static UserInfo getallowhoneycomb(Context context) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		UserInfo user = new UserInfo();
		// Defaults to false, unlike playtitles and infopush, which default to true.
		Boolean allowhoneycomb = preferences.getBoolean("allowhoneycomb", false);
		user.setAllowhoneycomb(allowhoneycomb);
		return user;
	}

	public static void setinfopush(Context context,
			Boolean infopush) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("infopush", infopush);
		editor.commit();
	}

	public static UserInfo getinfopush(Context context) {
		preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		UserInfo user = new UserInfo();
		Boolean infopush = preferences.getBoolean("infopush", true);
		user.setInfopush(infopush);
		return user;
	}

	// 标记是不是vip
	public static void setIsVip(Context context, int vip) {
		preferences = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("vip", vip);
		editor.commit();
	}

	// 记录app的是否第一次进入的状态
	public static void setFirstEnter(Context context, int sign) {
		// Written to its own "isfirst" file, not to "login".
		preferences = context.getSharedPreferences("isfirst", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("sign", sign);
		editor.commit();
	}

	public static void setFirstUploadHeadPhoto(Context context,
			int sign) {
		// Written under the key "photo" in another separate file named "first".
		preferences = context.getSharedPreferences("first", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("photo", sign);
		editor.commit();
	}
}
