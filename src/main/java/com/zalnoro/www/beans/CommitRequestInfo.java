/*
 * Gathers a comment text, an stype string, three user id strings, a media id and a comment id, all
 * held and returned through plain accessors.
 */
package com.zalnoro.www.beans;

public class CommitRequestInfo {
	private String commitContent;
	
	private String stype;
	
	private String m_user_id;
	
	private String user_id;
	
	private String media_id;
	
	/**
	 * Starts as an empty string rather than null. So getComment_id returns a non-null value before
	 * any set, while every other field here returns null until it is set.
	 */
	private String comment_id="";
	
	private String p_user_id;
	
	
	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getM_user_id() {
		return m_user_id;
	}

	public void setM_user_id(String m_user_id) {
		this.m_user_id = m_user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCommitContent() {
		return commitContent;
	}

	public void setCommitContent(String commitContent) {
		this.commitContent = commitContent;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getP_user_id() {
		return p_user_id;
	}

	public void setP_user_id(String p_user_id) {
		this.p_user_id = p_user_id;
	}


	
	
	
}
