/*
 * Extends VideoInfo with four more values: a collect id, a play time string, a collect time string
 * and an int cat_id. Each is held and returned as set.
 */
package com.zalnoro.www.beans;

public class CollectionVideo extends VideoInfo {

	private String collect_id;

	private String play_time;

	private String collectTime;

	/**
	 * Stays 0 until setCat_id is called.
	 */
	private int cat_id;

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getPlay_time() {
		return play_time;
	}

	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
}
