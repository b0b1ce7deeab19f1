/*
 * A system notice with its id, title, content and creation time, all kept as strings with no
 * checks.
 */
package com.zalnoro.www.beans;

import java.util.List;

/**
 * The same type is the wrapper and each entry in list. status "0" means unread.
 */
public class GetsystemmessageBean {

	private List<GetsystemmessageBean> list;
	private String notice_id;
	private String title;
	private String content;
	/**
	 * The raw string from the response; no date parsing happens here.
	 */
	private String creat_time;
	/**
	 * A string, so test it with "0".equals(status), which also copes with null; == would compare
	 * identity.
	 */
	private String status;

	public List<GetsystemmessageBean> getList() {
		return list;
	}

	public void setList(List<GetsystemmessageBean> list) {
		this.list = list;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
