/*
 * Groups one CommitInfo with a list of further CommitInfo objects, so a comment and its replies
 * are kept together.
 */
package com.zalnoro.www.beans;

import java.util.ArrayList;
import java.util.List;

public class VideoCommit {

	private CommitInfo themeCommit;// 评论主题
	/**
	 * Starts as an empty list, so getReplyCommitList returns a usable list until
	 * setReplyCommitList replaces it, possibly with null.
	 */
	private List<CommitInfo> replyCommitList = new ArrayList<CommitInfo>(0);

	public CommitInfo getThemeCommit() {
		return themeCommit;
	}

	public void setThemeCommit(CommitInfo themeCommit) {
		this.themeCommit = themeCommit;
	}

	public List<CommitInfo> getReplyCommitList() {
		return replyCommitList;
	}

	public void setReplyCommitList(List<CommitInfo> replyCommitList) {
		this.replyCommitList = replyCommitList;
	}

}
