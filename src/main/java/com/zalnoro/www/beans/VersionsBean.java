/*
 * Carries the version check answer: a name, the file URL, the update text and a message, with
 * issta and is_update as ints.
 */
package com.zalnoro.www.beans;

/**
 * Version check result. issta 1 means a newer version is offered; is_update 1 makes the update
 * forced.
 */
public class VersionsBean {

	/**
	 * A value that is never set stays 0, which is not 1, so it reads as no newer version.
	 */
	private int issta;
	private String name;
	private String file_url;
	private String uptext;
	/**
	 * By the same default, an unset value stays 0, meaning an optional update.
	 */
	private int is_update;
	private String message;

	public int getIssta() {
		return issta;
	}

	public void setIssta(int issta) {
		this.issta = issta;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getUptext() {
		return uptext;
	}

	public void setUptext(String uptext) {
		this.uptext = uptext;
	}

	public int getIs_update() {
		return is_update;
	}

	public void setIs_update(int is_update) {
		this.is_update = is_update;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
