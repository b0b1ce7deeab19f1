/*
 * Stores each value as received with no checks, so any field is null when the response leaves it
 * out.
 */
package com.zalnoro.www.beans;

import java.util.List;

/**
 * The same type is the wrapper and each entry in list, like GetNewMovies.
 */
public class GetrecommendliveBean {

	/**
	 * Typed to this class so one parse yields both the wrapper and its entries; on an entry it
	 * stays null unless the data nests further.
	 */
	private List<GetrecommendliveBean> list;
	private String media_id;
	private String thumb_url;
	private String vname;

	public List<GetrecommendliveBean> getList() {
		return list;
	}

	public void setList(List<GetrecommendliveBean> list) {
		this.list = list;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

}
