package com.zalnoro.www.beans;

import java.util.List;

/**
 * The same type is the wrapper and each entry in list: a ranking channel with id and name.
 */
public class GetchannelinfolistBean {

	private List<GetchannelinfolistBean> list;
	private String id;
	private String name;

	public List<GetchannelinfolistBean> getList() {
		return list;
	}

	public void setList(List<GetchannelinfolistBean> list) {
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
