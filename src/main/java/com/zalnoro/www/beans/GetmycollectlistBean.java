/*
 * Holds one collected item entirely as strings: collect, user, media and category ids, a type, a
 * play time, a creation time, a name, a thumbnail link, direct, star and a score. A list of the
 * same type lets one instance wrap many items. Every accessor stores or returns its value as
 * given.
 */
package com.zalnoro.www.beans;

import java.util.List;

public class GetmycollectlistBean {

	private String collect_id;

	private String user_id;

	private String type;

	private String media_id;

	/**
	 * A string here, while CollectionVideo keeps cat_id as an int, so values moving between the
	 * two need converting.
	 */
	private String cat_id;

	private String play_time;

	private String creat_time;

	private String vname;

	private String thumb_url;

	private String direct;

	private String star;

	/**
	 * Kept as a string; nothing here parses or range-checks it.
	 */
	private String douban_score;

	/**
	 * Null until setList is called; the items inside may carry their own lists, so the nesting has
	 * no fixed depth.
	 */
	private List<GetmycollectlistBean> list;

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getPlay_time() {
		return play_time;
	}

	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getDouban_score() {
		return douban_score;
	}

	public void setDouban_score(String douban_score) {
		this.douban_score = douban_score;
	}

	public List<GetmycollectlistBean> getList() {
		return list;
	}

	public void setList(List<GetmycollectlistBean> list) {
		this.list = list;
	}

}
