/*
 * Every profile field, including the VIP level and exp, stays the string that was received;
 * nothing is validated or converted.
 */
package com.zalnoro.www.beans;

/**
 * User profile, filled by Gson from rs of userinfo/get_userinfo. user_Vip is "0" to "4".
 */
public class UserInfoBean {

	/**
	 * A string here, unlike the int issta of UserAlterPd and VersionsBean, so compare it with
	 * equals.
	 */
	private String issta;
	private String nickName;
	private String logo;
	/**
	 * Parse it before using it as a number or an index; values outside "0" to "4" are not rejected
	 * here.
	 */
	private String user_Vip;
	private String sex;
	private String mobile;
	private String email;
	/**
	 * Also a string, so arithmetic needs parsing first.
	 */
	private String exp;

	public String getIssta() {
		return issta;
	}

	public void setIssta(String issta) {
		this.issta = issta;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUser_Vip() {
		return user_Vip;
	}

	public void setUser_Vip(String user_Vip) {
		this.user_Vip = user_Vip;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

}
