/*
 * Holds one activity entry as strings (a URL, a picture, a media id, a thumbnail, a name, a flag
 * and a detail image), and can also hold a list of entries of the same type, so one instance can
 * act as a container for others. Every getter and setter returns or stores its value unchanged,
 * with no checks.
 */
package com.zalnoro.www.beans;

import java.util.List;

public class ActivitysListBean {

	private String activity_url;
	private String activity_pic;
	private String media_id;
	/**
	 * Nested entries of the same class; this stays null until setList is called.
	 */
	private List<ActivitysListBean> list;
	private String thumb_url;
	private String vname;
	private String flag;

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public List<ActivitysListBean> getList() {
		return list;
	}

	public void setList(List<ActivitysListBean> list) {
		this.list = list;
	}

	public String getActivity_pic() {
		return activity_pic;
	}

	public void setActivity_pic(String activity_pic) {
		this.activity_pic = activity_pic;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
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

	private String detailImg;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDetailImg() {
		return detailImg;
	}

	public void setDetailImg(String detailImg) {
		this.detailImg = detailImg;
	}

}
