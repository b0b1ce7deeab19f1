package com.zalnoro.www.beans;

/**
 * Response envelope {state, rs, message}. rs stays an untyped Object, so callers turn it
 * back into JSON and parse it again into the bean of each request.
 */
public class ReturnDataBean {

	private String state;
	private Object rs;
	private String message;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Object getRs() {
		return rs;
	}

	public void setRs(Object rs) {
		this.rs = rs;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
