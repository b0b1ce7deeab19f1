/*
 * Keeps the running Application in a static field and stores one IP string in the private "ttmv"
 * preferences.
 */
package com.lantavan.ttplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ApplicationBox extends Application {

	
	private String ipPort = "192.168.12.99:88";
	private static ApplicationBox box;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static ApplicationBox getIntance(){
		return box;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		box = this;
	}
	
	
	/**
	 * Always returns the fixed initial string, not the saved IP.
	 */
	public String getCurrentIPPort(){
		return ipPort;
	}
	
	public String getIp(){
		SharedPreferences sp = getSharedPreferences("ttmv", Context.MODE_PRIVATE);
		// Gives an empty string when no IP was saved.
		return sp.getString("IP", "");
	}
	
	public void saveIp(String ip){
		SharedPreferences sp = getSharedPreferences("ttmv", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("IP", ip);
		// commit writes the value to storage before returning.
		edit.commit();
	}
}
