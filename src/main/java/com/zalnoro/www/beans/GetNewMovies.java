/*
 * Holds one movie entry with a type, a play count, file and thumbnail links, a name, an id and an
 * issta string. It can also hold a list of entries of the same type. All values, the count
 * included, are strings stored and returned unchanged.
 */
package com.zalnoro.www.beans;

import java.util.List;

public class GetNewMovies {

	private String type;

	private String play_num;// 表示 电影的播放次数

	private String file_url;

	private String vname;// 名字

	private String media_id;// id

	private String thumb_url;

	/**
	 * Nested entries of the same class; null until setList runs, so an instance may serve as one
	 * entry or as a wrapper for many.
	 */
	private List<GetNewMovies> list;

	private String issta;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIssta() {
		return issta;
	}

	public void setIssta(String issta) {
		this.issta = issta;
	}

	public List<GetNewMovies> getList() {
		return list;
	}

	public void setList(List<GetNewMovies> list) {
		this.list = list;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getPlay_num() {
		return play_num;
	}

	public void setPlay_num(String play_num) {
		this.play_num = play_num;
	}

}
