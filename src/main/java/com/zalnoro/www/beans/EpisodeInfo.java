/*
 * Describes one episode or video: ids, name, type, summary, episode number, timing values, remote
 * and local file links, definition, play count and a collected value. It also holds attached data
 * as one AdvertismentVideoInfo and a list of PauseAdPicInfo. Numeric fields start at 0 and object
 * fields at null until their setters run, and every accessor stores or returns the value
 * unchanged.
 */
package com.zalnoro.www.beans;

import java.util.List;

public class EpisodeInfo {
	/**
	 * Separate from videoID and media_id; nothing here keeps the three ids in agreement.
	 */
	private int id;
	private String media_id;
	private String vname;
	private int videoType;
	private String summery;
	private int episodeNum;
	private int videoID;
	/**
	 * updateTime, downedTime and duration are long while the other numeric fields are int, and no
	 * unit is fixed here.
	 */
	private long updateTime;
	private int downState;
	private long downedTime;
	private String file_url;
	/**
	 * Kept apart from file_url, so a remote link and a local path can be held at the same time.
	 */
	private String local_file_url;
	private long duration;
	private String definition;
	/**
	 * Held as a string, not a number, so the count is kept exactly as received.
	 */
	private String playCnt;
	/**
	 * An int rather than a boolean. It is read by isCollected() and written by setCollected(int),
	 * names that do not follow the field's get/set pattern.
	 */
	private int isCollected;

	private String imageUrl;

	private AdvertismentVideoInfo advertismentVideoInfos;

	private List<PauseAdPicInfo> pauseAdPicInfos;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getSummery() {
		return summery;
	}

	public void setSummery(String summery) {
		this.summery = summery;
	}

	public String getPlayCnt() {
		return playCnt;
	}

	public void setPlayCnt(String playCnt) {
		this.playCnt = playCnt;
	}

	public int getEpisodeNum() {
		return episodeNum;
	}

	public void setEpisodeNum(int episodeNum) {
		this.episodeNum = episodeNum;
	}

	public int getVideoID() {
		return videoID;
	}

	public void setVideoID(int videoID) {
		this.videoID = videoID;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public long getDownedTime() {
		return downedTime;
	}

	public void setDownedTime(long downedTime) {
		this.downedTime = downedTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getLocal_file_url() {
		return local_file_url;
	}

	public void setLocal_file_url(String local_file_url) {
		this.local_file_url = local_file_url;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public int isCollected() {
		return isCollected;
	}

	public void setCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	public AdvertismentVideoInfo getAdvertismentVideoInfos() {
		return advertismentVideoInfos;
	}

	public void setAdvertismentVideoInfos(AdvertismentVideoInfo advertismentVideoInfos) {
		this.advertismentVideoInfos = advertismentVideoInfos;
	}

	public List<PauseAdPicInfo> getPauseAdPicInfos() {
		return pauseAdPicInfos;
	}

	public void setPauseAdPicInfos(List<PauseAdPicInfo> pauseAdPicInfos) {
		this.pauseAdPicInfos = pauseAdPicInfos;
	}
}
