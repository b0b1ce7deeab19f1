/*
 * All fields are strings set as received; on a failed login, userID, token and userName may be
 * absent and therefore null.
 */
package com.zalnoro.www.beans;

/**
 * Login result, filled by Gson from rs of Login/loginnew. issta is "1" on success.
 */
public class UserLoginInfo {

	/**
	 * Test with "1".equals(issta) so that a null value counts as failure.
	 */
	private String issta;
	private String message;
	private String userID;
	private String token;
	private String userName;

	public String getIssta() {
		return issta;
	}

	public void setIssta(String issta) {
		this.issta = issta;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
