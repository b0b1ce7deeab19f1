package com.zalnoro.www.beans;

/**
 * A picture shown while the video is paused, with the page it links to.
 */
public class PauseAdPicInfo {

	private String img_url;
	private String jump_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

}
