/*
 * Carries one video URL string together with two string lists, play_time and jump_url. The setters
 * store the list references as given, and the getters return them as stored.
 */
package com.zalnoro.www.beans;

import java.util.List;

public class AdvertismentVideoInfo {

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public List<String> getPlay_time() {
		return play_time;
	}

	public void setPlay_time(List<String> play_time) {
		this.play_time = play_time;
	}

	public List<String> getJump_url() {
		return jump_url;
	}

	public void setJump_url(List<String> jump_url) {
		this.jump_url = jump_url;
	}

	private String video_url;
	/**
	 * The two lists are independent, and nothing here keeps their sizes in step.
	 */
	private List<String> play_time;
	private List<String> jump_url;

}
