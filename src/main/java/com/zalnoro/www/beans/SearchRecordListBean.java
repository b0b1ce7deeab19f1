/*
 * Serializable pair of a keywords string and a searchtime string, both stored and returned as
 * given; searchtime is kept as text and is not parsed.
 */
package com.zalnoro.www.beans;

import java.io.Serializable;

public class SearchRecordListBean implements Serializable{

	private String keywords;
	private String searchtime;

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getSearchtime() {
		return searchtime;
	}

	public void setSearchtime(String searchtime) {
		this.searchtime = searchtime;
	}

}
