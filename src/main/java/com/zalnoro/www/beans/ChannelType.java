package com.zalnoro.www.beans;

/**
 * One filter item of a channel. key is the query parameter it sets (billboard, site, hot or
 * year), id its value.
 */
public class ChannelType {

	private String key;
	private String name;
	private String id;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
