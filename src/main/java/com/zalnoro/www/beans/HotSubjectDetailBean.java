package com.zalnoro.www.beans;

import java.util.List;

/**
 * A hot subject with its title, summary and videos, built by hand from the response.
 */
public class HotSubjectDetailBean {

	private String title;
	private String simple;
	private List<EpisodeInfo> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

	public List<EpisodeInfo> getList() {
		return list;
	}

	public void setList(List<EpisodeInfo> list) {
		this.list = list;
	}

}
