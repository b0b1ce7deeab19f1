/*
 * Every value of a ranked video, including score and play counts, stays a raw string, so readers
 * must parse numbers themselves and expect null or non-numeric text.
 */
package com.zalnoro.www.beans;

import java.util.List;

/**
 * The same type is the wrapper and each entry in list: one ranked video.
 */
public class RankingListBean {

	private List<RankingListBean> list;
	private String media_id;
	private String vname;
	private String thumb_url;
	/**
	 * Stored as sent; no date format is enforced.
	 */
	private String create_time;
	/**
	 * Separate from plays below; each has its own accessors.
	 */
	private String play;
	/**
	 * Float.parseFloat throws on null or on empty text, so check before parsing.
	 */
	private String score;
	private String plays;

	public List<RankingListBean> getList() {
		return list;
	}

	public void setList(List<RankingListBean> list) {
		this.list = list;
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

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPlay() {
		return play;
	}

	public void setPlay(String play) {
		this.play = play;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPlays() {
		return plays;
	}

	public void setPlays(String plays) {
		this.plays = plays;
	}

}
