package com.zalnoro.www.ui;

import android.os.Bundle;

import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.VideoCommit;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailsActivity extends BaseActivity {
    DragListView commitListView;
    List<VideoCommit> commitInfos = new ArrayList<VideoCommit>();
    CommonListAdapter videoCommitListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        initTitleBar("返回", "评论详情");
        commitListView = (DragListView) findViewById(R.id.commentListView);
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

    private void setAdapter() {
    }
}
