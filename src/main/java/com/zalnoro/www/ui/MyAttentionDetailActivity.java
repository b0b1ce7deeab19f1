/*
 * Shows one followed item's header and its video list, and lets the user open a video or unfollow
 * the item. initView reads the item and its list index from the intent and fills the header.
 * onCreate then loads the head image, starts the subscription request and binds the list right
 * away. The request callback appends the results, sets rowCnt and rebuilds the rows. A successful
 * unfollow returns RESULT_OK with the stored index, so the calling list removes that row. A video
 * click opens FilmActivity with the media id.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.AttentionDetailBean;
import com.zalnoro.www.beans.MySubscribeInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.business.net.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAttentionDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView head_image;
	private TextView detail_title,detail_fans;
	private DragListView dragListView;
	private CommonListAdapter commonListAdapter;
	private List<ListRow> rows = new ArrayList<ListRow>();
	MySubscribeInfo mySubscribeInfo;
	private int rowCnt = 0;
	private List<MySubscribeInfo> list_detail = new ArrayList<MySubscribeInfo>();
	private AttentionDetailBean att;
	private RelativeLayout attention_detail_top;
	private int parent_id;
	private TextView cancle_attention;
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		RelativeLayout thislayout = (RelativeLayout) findViewById(R.id.relativeLayout333);
		thislayout.setBackgroundColor(getResources().getColor(R.color.pay_center_bg));
		initTitleBar("返回", "关注详情");
		
		// initView must run before loadHeadImage and networkData, because both read att and
		// parent_id, which it sets.
		initView();
		loadHeadImage();
		dragListView.setPullRefreshEnable(false);
		dragListView.setPullLoadEnable(false);
		networkData();
		// If the request has not answered yet, rowCnt is still 0 and these calls bind an empty
		// list; the callback rebuilds it.
		fillListData();
		setAdapter();
	}
	/**
	 * Requests the videos for parent_id. Results are appended to list_detail, and rowCnt is set to
	 * the new size before the rows are rebuilt.
	 */
	private void networkData() {
		
		MeManager.requestGetmysubscribeinfo(new MeManager.getmysubscribeinfoCallBack() {
			
			@Override
			public void requestCallBack(List<MySubscribeInfo> infos) {
				list_detail.addAll(infos);
				rowCnt = list_detail.size();
				fillListData();
				setAdapter();
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		}, parent_id);
	}	


	private void initView() {
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);
		
		head_image = (ImageView) findViewById(R.id.head_icon);
		detail_title = (TextView) findViewById(R.id.my_attention_title);
		detail_fans = (TextView) findViewById(R.id.my_attention_fans);
		
		
		// The caller must pass a Serializable "att" in the extras. position falls back to 0 when
		// absent and is only sent back on unfollow.
		att = (AttentionDetailBean) getIntent().getExtras().getSerializable("att");
		position = getIntent().getIntExtra("position", 0);
		detail_title.setText(att.getAttention_title());
		detail_fans.setText(att.getAttention_text());
		parent_id = att.getAttention_pagentId();
		
		attention_detail_top = (RelativeLayout) findViewById(R.id.attention_detail_top);
		attention_detail_top.setVisibility(View.VISIBLE);
		
		cancle_attention = (TextView) findViewById(R.id.cancle_attention);
		cancle_attention.setOnClickListener(this);
		
		
	}


	/**
	 * Fetches the item's thumbnail with Volley. A max width and height of 0 ask for no
	 * downscaling, and RGB_565 decodes at 2 bytes per pixel. On error the drawable two is shown
	 * instead.
	 */
	private void loadHeadImage() {
		ImageRequest imageRequest = new ImageRequest(
				att.getAttention_thumbUrl(),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						head_image.setImageBitmap(response);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						head_image.setImageResource(R.drawable.two);
					}
				});
		NetworkManager.getInstance().addToRequestQueue(imageRequest);
	}

	//初始化适配器
    private void setAdapter(){
        if(commonListAdapter == null){
            commonListAdapter = new CommonListAdapter(this,rows);
            dragListView.setAdapter(commonListAdapter);
        }else{
            commonListAdapter.notifyDataSetChanged();
        }
    }
	/**
	 * Builds one row per entry in list_detail up to rowCnt, with cells for title, date, play
	 * count, thumbnail and duration.
	 */
	private void fillListData() {
        rows.clear();
        for (int i = 0; i < rowCnt; i++) {
        	ListRow row = new ListRow();
            mySubscribeInfo = list_detail.get(i);
            row.setLayout_id(R.layout.my_suscription_item);
            row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
            ArrayList<RowContent> contents = new ArrayList<RowContent>();
           
            RowContent videoTitle = new RowContent();
            videoTitle.setType(CommonListAdapter.RowUtilsContent.TEXT);
            videoTitle.setLayout_id(R.id.attention_title1);
            videoTitle.setText(mySubscribeInfo.getVname());
            contents.add(videoTitle);
           
            RowContent updateTime = new RowContent();
            updateTime.setType(CommonListAdapter.RowUtilsContent.TEXT);
            updateTime.setLayout_id(R.id.attention_updatetime);
            // creat_time is treated as seconds since the epoch. Multiplying by 1000L does the
            // product in long arithmetic, so a value near 1.5 billion seconds does not overflow
            // int. The result is formatted as yyyy-MM-dd in the device's default time zone.
            updateTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(mySubscribeInfo.getCreat_time() * 1000L)));
            contents.add(updateTime);
            
            RowContent playnum = new RowContent();
            playnum.setType(CommonListAdapter.RowUtilsContent.TEXT);
            playnum.setLayout_id(R.id.attention_playtimes);
            playnum.setText("播放:" + mySubscribeInfo.getPlay_num());
            contents.add(playnum);
            
            RowContent playimage = new RowContent();
            playimage.setType(CommonListAdapter.RowUtilsContent.IMAGE);
            playimage.setLayout_id(R.id.pic);
            playimage.setImageURL(mySubscribeInfo.getThumb_url());
            contents.add(playimage);
            
            RowContent totaltime = new RowContent();
            totaltime.setType(CommonListAdapter.RowUtilsContent.TEXT);
            totaltime.setLayout_id(R.id.total_time);
            // The duration text is produced by PlayRecordActivity.cal from the media time.
            totaltime.setText(PlayRecordActivity.cal(mySubscribeInfo.getMediaTime()));
            contents.add(totaltime);
           

            row.setRowContents(contents);
            rows.add(row);
        }
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unfollows on the server, then sends back the stored position. The caller's
		// onActivityResult removes the matching row.
		case R.id.cancle_attention:
			// Sends false to addNotice to unfollow the item identified by parent_id, passed as a
			// string.
			VideoDetailManager.addNotice(String.valueOf(parent_id), false, new VideoDetailManager.RequestCallBack() {

				@Override
				public void requestCallBack(boolean isSuccess, String message) {
					// The server's message is toasted whether or not the unfollow worked. Only on
					// success is a result set and the screen closed. The intent only carries the
					// position back to the caller and starts nothing itself.
					showToast(MyAttentionDetailActivity.this, message, Toast.LENGTH_SHORT);
					if (isSuccess) {
						Intent i = new Intent(MyAttentionDetailActivity.this, MyAttentionActivity.class);
						i.putExtra("position", position);
						setResult(RESULT_OK, i);
						finish();
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
			// Position 0 is the list header, so position-1 indexes list_detail. The media id is
			// sent as the string extra "video_id".
			Intent i = new Intent(this,FilmActivity.class);
			i.putExtra("video_id", String.valueOf(list_detail.get(position-1).getMedia_id()));
			startActivity(i);
	}
}
