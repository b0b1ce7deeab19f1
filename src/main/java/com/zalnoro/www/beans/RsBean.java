/*
 * Holds an int issta, a message string and a usernameppic string, each read and written through
 * plain getters and setters with no checks.
 */
package com.zalnoro.www.beans;

public class RsBean {

	private int issta;
	private String message;
	private String usernameppic;
	
	
	
	public String getUsernameppic() {
		return usernameppic;
	}
	public void setUsernameppic(String usernameppic) {
		this.usernameppic = usernameppic;
	}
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
