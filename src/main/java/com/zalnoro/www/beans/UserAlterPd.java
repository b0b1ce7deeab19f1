package com.zalnoro.www.beans;

/**
 * Result of a password change. issta is an int here; 0 means failure.
 */
public class UserAlterPd {

	private int issta;
	private String message;

	public int getIssta() {
		return issta;
	}

	public void setIssta(int issta) {
		this.issta = issta;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
