package com.zalnoro.www.beans;

/**
 * One remembered login name with the time it last logged in.
 */
public class LoginRecordListBean {

	private String username;
	private String logintime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

}
