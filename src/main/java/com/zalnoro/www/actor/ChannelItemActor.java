/*
 * Shows one channel's videos as a pull-to-refresh list of two-video rows under a banner header,
 * and opens the film screen for a tapped video. The constructor inflates the layout, binds an
 * adapter to the rows list and starts the first load. searchData and onRefresh start later loads
 * with new or current channel types. Each load's callback replaces videoList, rebuilds rows from
 * it and notifies the adapter, or on failure shows the fail view. The isRefresh flag, set only by
 * onRefresh, keeps the loading view hidden during a pull and tells the callback to stop the
 * refresh header.
 */
package com.zalnoro.www.actor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.ChannelType;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.adv.ChnnelManager;
import com.zalnoro.www.ui.FilmActivity;
import com.zalnoro.www.ui.R;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * [频道Item Acor]
 */
@SuppressLint("ViewConstructor")
public class ChannelItemActor extends RelativeLayout implements CommonListAdapter.viewOnClickInterface,
        DragListView.IDragListViewListener {
    private Context context;
    private CommonListAdapter commonListAdapter;
    //广告Actor
    private AdverseViewPagerActor adverseActor;
    /**
     * The adapter holds this very list, so it is only cleared and refilled, never replaced, and a
     * notify is enough to redraw it.
     */
    private List<ListRow> rows = new ArrayList<ListRow>();
    /**
     * Replaced by each successful answer; onClick maps row halves to indexes into it, so it must
     * stay in step with rows.
     */
    private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    private DragListView dragListView;
    //频道Type
    private String channelType;
    //Video Progress
    private View progressView;
    private View loadFailView;
    //是否刷新
    private boolean isRefresh;
    /**
     * The channel types of the last load, kept so that a pull-to-refresh repeats the same query.
     */
    private List<ChannelType> typeList;
    /**
     * @param context     上下文环境
     * @param channelType 频道类型
     */
    public ChannelItemActor(Context context, String channelType, List<ChannelType> typeList) {
        super(context);
        this.context = context;
        this.channelType = channelType;
        LayoutInflater.from(context).inflate(R.layout.channel_item_layout, this, true);
        dragListView = (DragListView) findViewById(R.id.dragListView);
        // Only pull-down refresh is used, which is why onLoadMore is empty.
        dragListView.setPullLoadEnable(false);
        dragListView.setDragListViewListener(this);
        progressView = findViewById(R.id.loadingLayout);
        loadFailView = findViewById(R.id.loadFailLayout);
        progressView.setVisibility(View.VISIBLE);
        this.typeList=typeList;
        // Binds the adapter to the still-empty rows first, so the list has an adapter before the
        // first answer arrives.
        setAdapter();
        loadData(typeList);
    }

    /**
     * 按条件搜索
     *
     * @param typeList
     */
    public void searchData(List<ChannelType> typeList) {
        // The list stays hidden until the answer, or its failure, makes it visible again.
        dragListView.setVisibility(View.GONE);
        loadData(typeList);
    }

    /**
     * 加载数据
     */
    private void loadData(List<ChannelType> typeList) {
        // During a pull the list's own refresh header shows progress, so the full loading view
        // stays hidden.
        if (!isRefresh) {
            progressView.setVisibility(View.VISIBLE);
        }
        // Stored before the request so that a later refresh repeats this query, even if this one
        // fails.
        this.typeList=typeList;
        ChnnelManager.getChannelVideoByType(channelType, typeList, new AdVideoManager.VideoRequestCallBack() {
            @Override
            public void requestCallBack(List<VideoInfo> infos) {
                if (isRefresh) {
                    // Clears the flag so the next load, unless started by a pull, shows the
                    // loading view again.
                    isRefresh = !isRefresh;
                    dragListView.stopRefresh();
                }
                progressView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                videoList.clear();
                videoList = infos;
                // The banner header is added only once; later loads reuse it instead of stacking
                // another header.
                if (adverseActor == null) {
                    adverseActor = new AdverseViewPagerActor(context);
                    dragListView.addHeaderView(adverseActor);
                }
                dragListView.setVisibility(View.VISIBLE);
                // setData rebuilds rows from the new videoList, then setAdapter only notifies,
                // since the adapter already exists.
                setData();
                setAdapter();
            }

            @Override
            public void onError(VolleyError error) {
                progressView.setVisibility(View.GONE);
                // A failed refresh keeps the rows already shown and only closes the refresh
                // header.
                if (isRefresh) {
                    isRefresh = !isRefresh;
                    dragListView.stopRefresh();
                } else {
                    // A failed load or search keeps no rows of an earlier search, and shows the
                    // list again with the fail view, so that a pull can retry.
                    rows.clear();
                    setAdapter();
                    loadFailView.setVisibility(View.VISIBLE);
                    dragListView.setVisibility(View.VISIBLE);
                }
                // The toast shows on every failure, whether from a load, a search or a refresh.
                if (context != null) {
                    BaseActivity.showToast(context, "数据加载失败, 请重试刷新！", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Clears rows first so that each answer replaces, rather than appends to, the rows of the
     * previous one.
     */
    private void setData() {
        rows.clear();
        setProgrameData(6, videoList);
    }

    private void setAdapter() {
        // The adapter is made once, on the first call from the constructor; later calls only
        // redraw it from rows.
        if (commonListAdapter == null) {
            commonListAdapter = new CommonListAdapter(context, rows, this, null);
            dragListView.setAdapter(commonListAdapter);
        } else {
            commonListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置频道数据
     *
     * @param type
     * @param infos
     */
    private void setProgrameData(int type, List<VideoInfo> infos) {
        // Each row holds two videos; an odd last video gets a row of its own, whose second half
        // is an empty VideoInfo as on the home tab. For example, 7 videos give 4 rows.
        int rowCnt = (infos.size() + 1) / 2;
        int videoCnt = 0;
        // The same margin width feeds the size of both halves of every row.
        int width = (int) context.getResources().getDimension(R.dimen.channel_margin_width);
        for (int i = 0; i < rowCnt; i++) {
            ListRow row = new ListRow();
            row.setLayout_id(R.layout.home_programe_item);
            row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
            ArrayList<RowContent> contents = new ArrayList<RowContent>();
            if (infos != null) {
                videoCnt++;
                // On row i, counting from zero, videoCnt is 2i+1 here, so the first half shows
                // video 2i; for example row 2 shows video 4.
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
                contents.add(imgContent);

                RowContent bgContent = new RowContent();
                bgContent.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
                bgContent.setLayout_id(R.id.layout1);
                // Both halves get sizes computed from the same arguments, so the two cells of a
                // row match; the context must be an Activity for these casts to succeed.
                bgContent.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth((Activity) context, width, 328, 246, 2));
                bgContent.setWidth(Utils.ChannelPicLayoutParams.getPicWidth((Activity) context, width, 328, 246, 2));
                // Only the layout cells are marked clickable, which is why onClick looks for the
                // layout1 and layout2 ids.
                bgContent.setClicked(true);
                contents.add(bgContent);
                videoCnt++;
                // Here videoCnt is 2i+2; with 7 videos the fourth row reaches 8, past the size,
                // and takes an empty VideoInfo.
                VideoInfo videoInfo1 = videoCnt <= infos.size() ? infos.get(videoCnt - 1) : new VideoInfo();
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
                contents.add(imgContent1);

                RowContent bgContent1 = new RowContent();
                bgContent1.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
                bgContent1.setLayout_id(R.id.layout2);
                bgContent1.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth((Activity) context, width, 328, 246, 2));
                bgContent1.setWidth(Utils.ChannelPicLayoutParams.getPicWidth((Activity) context, width, 328, 246, 2));
                bgContent1.setClicked(true);
                contents.add(bgContent1);
            }
            row.setRowContents(contents);
            rows.add(row);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The position indexes rows, each of which stands for two videos.
        int rowType = rows.get(position).getRowType();
        if (rowType == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2) {
            int posType = position;
            // The left cell maps to index 2×position and the right to 2×position+1; for example a
            // tap on layout2 of row 3 opens video 7.
            if (view.getId() == R.id.layout1) {
                posType = posType * 2;
            } else if (view.getId() == R.id.layout2) {
                posType = posType * 2 + 1;
            }
            Intent vcidoIntent = new Intent(context, FilmActivity.class);
            // The empty half of a last odd row has no video and opens nothing.
            if (videoList!=null&&posType < videoList.size()) {
                // FilmActivity receives the video's media id under the key "video_id", the same
                // key the banner item uses.
                vcidoIntent.putExtra("video_id", videoList.get(posType).getMedia_id());
                context.startActivity(vcidoIntent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Set before loadData so the loading view stays hidden and the callback stops the refresh
        // header.
        isRefresh = true;
        loadData(typeList);
    }

    @Override
    public void onLoadMore() {
    }
}
