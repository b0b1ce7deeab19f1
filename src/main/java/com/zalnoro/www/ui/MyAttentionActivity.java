/*
 * Lists the items the user follows and removes one when its detail screen reports an unfollow.
 * With a cached login, initView requests the follow list. The callback stores it, fillListData
 * builds rows from it, and setAdapter binds or refreshes the list and shows the edit button only
 * when rows exist. A click opens MyAttentionDetailActivity for a result, passing the item and its
 * zero-based index. A RESULT_OK reply removes that index from both rows and attentionList. Without
 * a login, only the empty text and the login link are shown.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.AttentionDetailBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private DragListView dragListView;
	private CommonListAdapter commonListAdapter;
	private UserLoginInfo loginInfo;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private TextView nologin,nologinTv;
	Button funBtn;
	Context context;
	private AttentionDetailBean attentionDetailBean;
	/**
	 * Number of rows fillListData builds; it must not exceed the size of attentionList.
	 */
	private int rowCnt = 0;
	private List<AttentionDetailBean> attentionList = new ArrayList<AttentionDetailBean>();
	private int removedPosition;
	/**
	 * Tags the detail request, so onActivityResult acts only on that reply.
	 */
	private int REQUEST_CODE = 100;
	private TextView reminderTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitleBar("返回", "我的关注", "编辑");
		initView();
		context = this;
		dragListView.setPullRefreshEnable(false);
		dragListView.setPullLoadEnable(false);
	}


	private void initView() {
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);
		nologinTv = (TextView) findViewById(R.id.nologinTv);
		nologin = (TextView) findViewById(R.id.nologin);
		nologin.setOnClickListener(this);
		funBtn = (Button) findViewById(R.id.btn_right1);
		funBtn.setVisibility(View.GONE);
		funBtn.setOnClickListener(this);
		// The login check runs after the views are looked up, so the no-login branch can fill
		// them.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		if(loginInfo == null){
			funBtn.setVisibility(View.GONE);
			nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无关注，请先");
			nologin.setVisibility(View.VISIBLE);
		}else{
			MeManager.requestGetmysubscribe(new MeManager.getmysubscribeCallBack() {
				
				@Override
				public void requestCallBack(List<AttentionDetailBean> infos) {
					// The callback's list replaces attentionList. rowCnt drives fillListData, so it must
					// be set again whenever attentionList is replaced.
					attentionList = infos;	
					rowCnt = attentionList.size();				
					System.out.println("关注列表："+String.valueOf(attentionList));
					fillListData();
					setAdapter();
				}
				
				@Override
				public void onError(VolleyError error) {
					// On failure the edit button stays hidden and no empty text is set.
					funBtn.setVisibility(View.GONE);
				}
			});
		}
	}
	
	//初始化适配器
    private void setAdapter(){
        if(commonListAdapter == null){
            commonListAdapter = new CommonListAdapter(this,rows);
            dragListView.setAdapter(commonListAdapter);
        }else{
            commonListAdapter.notifyDataSetChanged();
        }
        if(rows.size()==0){
        	nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无关注");
        	funBtn.setVisibility(View.GONE);
        }else{
        	funBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds rows from attentionList indexes 0 to rowCnt-1. Each row has five cells: thumbnail,
     * title, fans text, VIP mark and unread badge.
     */
    private void fillListData() {
        rows.clear();
        for (int i = 0; i < rowCnt; i++) {
        	attentionDetailBean = attentionList.get(i);
            ListRow row = new ListRow();
            row.setLayout_id(R.layout.my_attention_item);
            row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
            ArrayList<RowContent> contents = new ArrayList<RowContent>();
           
            RowContent albumUrl = new RowContent();
            albumUrl.setType(CommonListAdapter.RowUtilsContent.IMAGE);
            albumUrl.setLayout_id(R.id.attention_pic);
            // The thumbnail URL is set only when it is non-null, and the default drawable id is
            // set in every case.
            if(attentionDetailBean.getAttention_thumbUrl() != null){
            	albumUrl.setImageURL(attentionDetailBean.getAttention_thumbUrl());
            }
            albumUrl.setImage_id(R.drawable.tt_title_icon);
            contents.add(albumUrl);
           
            RowContent attention_title = new RowContent();
            attention_title.setType(CommonListAdapter.RowUtilsContent.TEXT);
            attention_title.setLayout_id(R.id.attention_title);
            attention_title.setText(attentionDetailBean.getAttention_title());
            contents.add(attention_title);
            
            RowContent attention_text = new RowContent();
    		attention_text.setType(CommonListAdapter.RowUtilsContent.TEXT);
    		attention_text.setLayout_id(R.id.attention_fans);
    		attention_text.setText(attentionDetailBean.getAttention_text());
    		contents.add(attention_text);
            
            RowContent isvip = new RowContent();
            isvip.setType(CommonListAdapter.RowUtilsContent.IMAGE);
            isvip.setLayout_id(R.id.vip_);
            int vip = attentionDetailBean.getAttention_isVip();
            // A VIP value of 0 hides the mark and 1 shows it; any other value leaves the cell's
            // visibility at its default.
            if(vip == 0){
            isvip.setVisible(false);
            }else if(vip == 1){
            isvip.setVisible(true);
            }
            contents.add(isvip);
            
            RowContent noReadNum = new RowContent();
            noReadNum.setType(CommonListAdapter.RowUtilsContent.TEXT);
            noReadNum.setLayout_id(R.id.unread_num);
            int num = attentionDetailBean.getAttention_unreadNum();
            // An unread count of 0 hides the badge; any other count, such as 3, shows it with the
            // text "3".
            if(num == 0){
            noReadNum.setVisible(false);
            }else{
            	noReadNum.setVisible(true);
                noReadNum.setText(num + "");
            }
            
            contents.add(noReadNum);
            

            row.setRowContents(contents);
            rows.add(row);
        }

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header, so position-1 is the index into attentionList. That zero-based
		// index is passed on as "position" and comes back in onActivityResult.
		AttentionDetailBean att = attentionList.get(position-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("att", att);
		Intent i = new Intent(this,MyAttentionDetailActivity.class);
		i.putExtra("position", position-1);
		i.putExtras(bundle);
		startActivityForResult(i, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE){
			switch (resultCode) {
			case RESULT_OK:
				// The same index is removed from rows and from attentionList, so row i keeps matching
				// attentionList index i and later clicks resolve to the right bean. If the extra is
				// missing, the default is 1.
				removedPosition = data.getExtras().getInt("position", 1);
				// Index into both lists as sent back by the detail screen, which got it from
				// onItemClick.
				rows.remove(removedPosition);
				attentionList.remove(removedPosition);
				setAdapter();
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Only the login link has an action here; it opens LoginActivity with no extras.
		switch (v.getId()) {
		case R.id.nologin:
			onIntent(MyAttentionActivity.this, LoginActivity.class, null);
			break;
		default:
			break;
		}
	}
}
