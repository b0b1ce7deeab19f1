/*
 * A mutable holder with one getter and one setter per field and no logic. Strings stay as
 * received, and the ints are 0 when unset, so a number or from of 0 also means the value was not
 * given.
 */
package com.zalnoro.www.beans;

import java.util.List;

/**
 * One video as the lists and the film page use it. Subclasses add their own fields and may keep
 * file_url and vname in fields of their own through the overridable accessors. number is the
 * episode count and episodeInfos the episodes; from is the video source (1 = uploaded by a user).
 */
public class VideoInfo {

	private String media_id;
	private String vname;
	private String simple;
	private String thumb_url;
	private String file_url;
	/**
	 * Separate from file_url; neither is derived from the other.
	 */
	private String url;
	private String keywords;
	private String message;
	private String style;
	private String type;
	private String create_time;
	private String direct;
	private String star;
	/**
	 * A string; parse it before comparing scores as numbers.
	 */
	private String douban_score;
	/**
	 * playSum and commentSum are strings while likeSum and dislikeSum are ints, so counts need
	 * different handling.
	 */
	private String playSum;
	private String commentSum;
	private String vcreate_user_id;
	/**
	 * Not kept in step with episodeInfos; setting one leaves the other unchanged.
	 */
	private int number;
	private int likeSum;
	private int dislikeSum;
	private int from;
	/**
	 * May be null, and is held as given.
	 */
	private List<EpisodeInfo> episodeInfos;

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

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

	public String getPlaySum() {
		return playSum;
	}

	public void setPlaySum(String playSum) {
		this.playSum = playSum;
	}

	public String getCommentSum() {
		return commentSum;
	}

	public void setCommentSum(String commentSum) {
		this.commentSum = commentSum;
	}

	public String getVcreate_user_id() {
		return vcreate_user_id;
	}

	public void setVcreate_user_id(String vcreate_user_id) {
		this.vcreate_user_id = vcreate_user_id;
	}

	/**
	 * Returns the stored count, not episodeInfos.size().
	 */
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getLikeSum() {
		return likeSum;
	}

	public void setLikeSum(int likeSum) {
		this.likeSum = likeSum;
	}

	public int getDislikeSum() {
		return dislikeSum;
	}

	public void setDislikeSum(int dislikeSum) {
		this.dislikeSum = dislikeSum;
	}

	/**
	 * Returns the int source code despite the is prefix; compare it with 1 instead of treating it
	 * as a boolean.
	 */
	public int isFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Returns the held list itself, so changes made by the caller show up here.
	 */
	public List<EpisodeInfo> getEpisodeInfos() {
		return episodeInfos;
	}

	/**
	 * Stores the given list without copying it.
	 */
	public void setEpisodeInfos(List<EpisodeInfo> episodeInfos) {
		this.episodeInfos = episodeInfos;
	}

}
