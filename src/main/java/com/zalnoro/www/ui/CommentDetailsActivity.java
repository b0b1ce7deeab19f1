/*
 * Shows a video's comments as a flat list in which each theme comment is followed by its replies,
 * with every entry using the same row layout. getData fills commitInfos with one theme comment and
 * two replies built from literal values. setAdapter turns that list into ListRow objects for
 * CommonListAdapter, so getData must run first.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;

import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.VideoCommit;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailsActivity extends BaseActivity {
    DragListView commitListView;
    /**
     * Each VideoCommit pairs one theme comment with its list of replies.
     */
    List<VideoCommit> commitInfos = new ArrayList<VideoCommit>();
    CommonListAdapter videoCommitListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        initTitleBar("返回", "评论详情");
        commitListView = (DragListView) findViewById(R.id.commentListView);
        // Only loading more is disabled here; pull-to-refresh is left at the view's default.
        commitListView.setPullLoadEnable(false);
        getData();
        setAdapter();
    }

    private void getData() {
        VideoCommit videoCommit = new VideoCommit();
        CommitInfo commitInfo = new CommitInfo();
        commitInfo.setUserNickName("2222");
        commitInfo.setUserImageServelURL("");
        commitInfo.setContent("演的太好了！赞一个！！！");
        videoCommit.setThemeCommit(commitInfo);
        List<CommitInfo> replyInfos = new ArrayList<>();
        CommitInfo commitInfo1 = new CommitInfo();
        commitInfo1.setUserNickName("33333");
        commitInfo1.setUserImageServelURL("");
        commitInfo1.setContent("赞同！！！");
        replyInfos.add(commitInfo1);
        CommitInfo commitInfo2 = new CommitInfo();
        commitInfo2.setUserNickName("444444");
        commitInfo2.setUserImageServelURL("");
        commitInfo2.setContent("演的太好了！赞一个！！！");
        replyInfos.add(commitInfo2);
        videoCommit.setReplyCommitList(replyInfos);
        commitInfos.add(videoCommit);
    }

    /**
     * 每条评论一行：主题评论在前，回复在后
     */
    private void setAdapter() {
        List<ListRow> rows = new ArrayList<ListRow>();
        // One VideoCommit with two replies yields three rows: the theme comment, then each reply
        // in order.
        for (VideoCommit videoCommit : commitInfos) {
            List<CommitInfo> commits = new ArrayList<CommitInfo>();
            commits.add(videoCommit.getThemeCommit());
            // getReplyCommitList must not return null, because addAll on null throws; a comment
            // without replies needs an empty list.
            commits.addAll(videoCommit.getReplyCommitList());
            for (CommitInfo commit : commits) {
                ListRow row = new ListRow();
                row.setLayout_id(R.layout.commit_child_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();
                RowContent rowContent = new RowContent();
                rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                rowContent.setLayout_id(R.id.headPhoto);
                // Each row carries three cells bound by view id: the avatar image with a default
                // drawable, the nickname text and the comment text.
                rowContent.setImageURL(commit.getUserImageServelURL());
                rowContent.setImage_id(R.drawable.tt_title_icon);
                contents.add(rowContent);
                rowContent = new RowContent();
                rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent.setLayout_id(R.id.userName);
                rowContent.setText(commit.getUserNickName());
                contents.add(rowContent);
                rowContent = new RowContent();
                rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent.setLayout_id(R.id.commitContent);
                rowContent.setText(commit.getContent());
                contents.add(rowContent);
                row.setRowContents(contents);
                rows.add(row);
            }
        }
        // A new adapter is created on each call, so calling setAdapter again rebuilds all rows and
        // replaces the list's adapter.
        videoCommitListAdapter = new CommonListAdapter(this, rows);
        commitListView.setAdapter(videoCommitListAdapter);
    }
}
