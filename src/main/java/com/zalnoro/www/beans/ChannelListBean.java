package com.zalnoro.www.beans;

import java.util.List;

/**
 * The same type is the wrapper and each entry in list: one channel with its type code,
 * name and icon.
 */
public class ChannelListBean {

	private List<ChannelListBean> list;
	private String type;
	private String name;
	private String picurl;

	public List<ChannelListBean> getList() {
		return list;
	}

	public void setList(List<ChannelListBean> list) {
		this.list = list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
