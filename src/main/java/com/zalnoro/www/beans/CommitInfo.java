/*
 * Holds one comment: its text, an author picture link, two time strings, a reply count, several
 * user ids, a media id, a name and its own comment id. Through replyCommit an instance can point
 * at another CommitInfo, so instances can form a chain. isTheme separates the two kinds of
 * comment, and VideoCommit groups one CommitInfo with a list of others.
 */
package com.zalnoro.www.beans;

public class CommitInfo {

	private String content;// 评论内容

	private String userImageServelURL;// 用户头像

	private String createTime;// 评论发布时间

	/**
	 * Stored as given; nothing here counts replies or ties this value to replyCommit.
	 */
	private int replyCnt;

	private String user_id;

	private boolean isTheme;// false为回复一级评论

	/**
	 * Null until setReplyCommit is called; following this link repeatedly walks the chain until it
	 * reaches a null.
	 */
	private CommitInfo replyCommit;

	private String userNickName;

	private String vname;

	private String media_id;

	private String m_user_id;

	private String comment_id;

	private String time_show;

	private String p_user_id;

	public String getUserImageServelURL() {
		return userImageServelURL;
	}

	public void setUserImageServelURL(String userImageServelURL) {
		this.userImageServelURL = userImageServelURL;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getReplyCnt() {
		return replyCnt;
	}

	public void setReplyCnt(int replyCnt) {
		this.replyCnt = replyCnt;
	}

	public boolean isTheme() {
		return isTheme;
	}

	public void setTheme(boolean isTheme) {
		this.isTheme = isTheme;
	}

	public CommitInfo getReplyCommit() {
		return replyCommit;
	}

	public void setReplyCommit(CommitInfo replyCommit) {
		this.replyCommit = replyCommit;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getM_user_id() {
		return m_user_id;
	}

	public void setM_user_id(String m_user_id) {
		this.m_user_id = m_user_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * The accessors use the spelling Time_Show, while the field is time_show.
	 */
	public String getTime_Show() {
		return time_show;
	}

	public void setTime_Show(String time_show) {
		this.time_show = time_show;

	}

	public String getP_user_id() {
		return p_user_id;
	}

	public void setP_user_id(String p_user_id) {
		this.p_user_id = p_user_id;
	}

}
