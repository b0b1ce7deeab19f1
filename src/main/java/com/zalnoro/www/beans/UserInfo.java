/*
 * Holds one user's login name, password, login state and a set of settings: play and download
 * choices, push and network prompts, title display, a vip value and a user id. Every public field
 * except user_id also has a getter and setter. The direct field and its accessor change the same
 * field, so either path may be used.
 */
package com.zalnoro.www.beans;

/**
 * 保存用户登陆信息
 */
public class UserInfo {
	/**
	 * All fields except vip are public, so code can change them without the setters. username is
	 * the login name as text.
	 */
	public String username;
	public String password;
	public int  loginstate;
	public int alterPass;			//是否修改密码
	/**
	 * playnum, playprior and downprior are strings, so any numeric meaning is left to the code
	 * that reads them.
	 */
	public String playnum;
	public String playprior;
	public String downprior;
	public boolean infopush;		//是否推送消息通知
	public boolean allowhoneycomb; 	//非WiFi环境是否提示
	
	private int vip;				//是否是vip用户
	public boolean playtitles;		//播放时显示标题
	/**
	 * Has no getter or setter, so it is read and written only as a public field.
	 */
	public int user_id;				//登陆用户ID
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public boolean isPlaytitles() {
		return playtitles;
	}
	public void setPlaytitles(boolean playtitles) {
		this.playtitles = playtitles;
	}
	public boolean isAllowhoneycomb() {
		return allowhoneycomb;
	}
	public void setAllowhoneycomb(boolean allowhoneycomb) {
		this.allowhoneycomb = allowhoneycomb;
	}
	public boolean isInfopush() {
		return infopush;
	}
	public void setInfopush(boolean infopush) {
		this.infopush = infopush;
	}
	public String getPlayprior() {
		return playprior;
	}
	public void setPlayprior(String playprior) {
		this.playprior = playprior;
	}
	public String getDownprior() {
		return downprior;
	}
	public void setDownprior(String downprior) {
		this.downprior = downprior;
	}
	public String getPlaynum() {
		return playnum;
	}
	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}
	public int getAlterPass() {
		return alterPass;
	}
	public void setAlterPass(int alterPass) {
		this.alterPass = alterPass;
	}
	public int getLoginstate() {
		return loginstate;
	}
	public void setLoginstate(int loginstate) {
		this.loginstate = loginstate;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
}
