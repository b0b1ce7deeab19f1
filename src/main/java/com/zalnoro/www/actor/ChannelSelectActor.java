/*
 * Shows a fixed sample list of videos in two-video rows under a banner header. The constructor
 * inflates the layout, adds the banner and calls loadData, which fills videoList with six
 * references to one sample VideoInfo, rebuilds rows and binds or notifies the adapter. refreshData
 * empties and redraws the list before repeating the same steps. A tap on either image shows a
 * toast with the video's index rather than opening a screen.
 */
package com.zalnoro.www.actor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [频道筛选Actor]
 */
public class ChannelSelectActor extends RelativeLayout implements CommonListAdapter.viewOnClickInterface {
    private Context context;
    private CommonListAdapter commonListAdapter;
    private List<ListRow> rows = new ArrayList<ListRow>();
    private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    private DragListView dragListView;
    private View progressView;
    private View loadFailView;

    /**
     * Takes an AttributeSet, so it can be declared in a layout file.
     */
    public ChannelSelectActor(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.channel_select_layout, this, true);
        progressView = findViewById(R.id.loadingLayout);
        loadFailView = findViewById(R.id.loadFailLayout);
        dragListView = (DragListView)findViewById(R.id.dragListView);
        // Loading more is turned off, and unlike the channel list no drag listener is set here.
        dragListView.setPullLoadEnable(false);
        AdverseViewPagerActor adverseActor = new AdverseViewPagerActor(context);
        // The banner header is added once, in the constructor, so refreshData does not add
        // another.
        dragListView.addHeaderView(adverseActor);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The same VideoInfo object is added six times, so every row shows the same title; only
        // its name and play count are set.
        videoList.clear();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVname("新版 《神雕侠侣》");
        videoInfo.setPlaySum("100");
        videoList.add(videoInfo);
        videoList.add(videoInfo);
        videoList.add(videoInfo);
        videoList.add(videoInfo);
        videoList.add(videoInfo);
        videoList.add(videoInfo);
        setData();
        setAdapter();
    }
    /**
     * 刷新数据
     */
    public void refreshData(){
        // Clearing rows and notifying first empties the list on screen before loadData rebuilds
        // it.
        this.rows.clear();
        setAdapter();
        loadData();
    }
    private void setData() {
        rows.clear();
        setProgrameData(6, videoList);
    }

    private void setAdapter() {
        if (commonListAdapter == null) {
            // The adapter keeps this rows list, so rows is only cleared and refilled, never
            // replaced.
            commonListAdapter = new CommonListAdapter(context, this.rows, this, null);
            dragListView.setAdapter(commonListAdapter);
        } else {
            commonListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置频道数据
     * @param type
     * @param infos
     */
    private void setProgrameData(int type, List<VideoInfo> infos) {
        // Rows take videos in pairs and an odd last video gets no row; six videos give three rows.
        int rowCnt = infos.size() / 2;
        int videoCnt = 0;
        for (int i = 0; i < rowCnt; i++) {
            ListRow row = new ListRow();
            row.setLayout_id(R.layout.home_programe_item);
            row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
            ArrayList<RowContent> contents = new ArrayList<RowContent>();
            if (infos != null) {
                videoCnt++;
                // On row i this reads video 2i and the next read takes video 2i+1, both within
                // range since rowCnt is half the size rounded down.
                VideoInfo videoInfo = infos.get(videoCnt - 1);
                RowContent titleContent = new RowContent();
                titleContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
                titleContent.setLayout_id(R.id.videoName1);
                titleContent.setText(videoInfo.getVname());
                contents.add(titleContent);

                RowContent imgContent = new RowContent();
                imgContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                imgContent.setLayout_id(R.id.image1);
                imgContent.setImageURL(videoInfo.getThumb_url());
                imgContent.setImage_id(R.drawable.channel_icon_default_l);
                // Here the images themselves are clickable, which is why onClick checks image1 and
                // image2 rather than layout ids.
                imgContent.setClicked(true);
                contents.add(imgContent);
                videoCnt++;
                VideoInfo videoInfo1 = infos.get(videoCnt - 1);
                RowContent titleContent1 = new RowContent();
                titleContent1.setType(CommonListAdapter.RowUtilsContent.TEXT);
                titleContent1.setLayout_id(R.id.videoName2);
                titleContent1.setText(videoInfo1.getVname());
                contents.add(titleContent1);

                RowContent imgContent1 = new RowContent();
                imgContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                imgContent1.setLayout_id(R.id.image2);
                imgContent1.setImageURL(videoInfo1.getThumb_url());
                imgContent1.setImage_id(R.drawable.channel_icon_default_l);
                imgContent1.setClicked(true);
                contents.add(imgContent1);
            }
            row.setRowContents(contents);
            rows.add(row);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The position indexes rows; each row stands for two videos.
        int rowType = rows.get(position).getRowType();
        if (rowType == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2) {
            int posType = position;
            // The left image maps to 2×position and the right to 2×position+1; a tap on image2 of
            // row 1 gives 3.
            if (view.getId() == R.id.image1) {
                posType = posType * 2;
            } else if (view.getId() == R.id.image2) {
                posType = posType * 2 + 1;
            }
            // Only shows the computed index; no screen is opened.
            Toast.makeText(context, "点击" + posType, Toast.LENGTH_LONG).show();
        }
    }
}
