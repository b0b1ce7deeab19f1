/*
 * Shows the logged-in user's system messages in a list, lets the user clear them all, and opens
 * one in a detail screen. onCreate reads the cached login; when a user is present, init shows a
 * progress dialog and requests the messages. The callback copies them into beans,
 * setPlayingRowData turns beans into rows in the same order, and setAdapter binds the rows and
 * switches between the list and the empty text. Because rows follow beans, list position p (after
 * the one header row) maps to beans index p-1. Clearing sends all notice ids to the server and, on
 * success, empties the rows and zeroes the cached unread count.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.GetsystemmessageBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private DragListView dragListView;
	/**
	 * Cleared and refilled in place by setPlayingRowData; setAdapter hands this same list object
	 * to the adapter on first bind and afterwards only signals a change.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();
	private CommonListAdapter commonListAdapter;
	private Context context;
	private UserLoginInfo loginInfo;
	private TextView nologin,nologinTv;
	/**
	 * Server messages in list order; index i here is row i in rows and position i+1 in the list.
	 */
	private List<GetsystemmessageBean> beans = new ArrayList<GetsystemmessageBean>();
	/**
	 * Holds the bean of the row being built; only setPlayingRowData writes it.
	 */
	private GetsystemmessageBean message;
	private Button titleRightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitlist);
		initTitleBar("返回", "消息", "清空");
		context = this;
		initView();
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		// Without a logged-in user, no request is sent. The empty text shows with the login link,
		// and the clear button stays hidden.
		if(loginInfo == null){
			nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无消息，请先");
			nologin.setVisibility(View.VISIBLE);
			titleRightBtn.setVisibility(View.GONE);
		}else{
			init();
		}
	}
	
	
	@Override
    protected void onResume() {
    	super.onResume();
    }
	
	/**
	 * Looks up the views and wires the clicks. The clear button starts hidden, and only setAdapter
	 * shows it, when rows is non-empty.
	 */
	private void initView() {
		titleRightBtn = (Button) findViewById(R.id.btn_right1);
		titleRightBtn.setVisibility(View.GONE);
		titleRightBtn.setOnClickListener(this);
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);
		nologinTv = (TextView) findViewById(R.id.nologinTv);
		nologin = (TextView) findViewById(R.id.nologin);
		nologin.setOnClickListener(this);
	}
	
	/**
	 * Shows the progress dialog, then asks MeManager for system messages. Pull-to-refresh and
	 * load-more are turned off, so this request is the only thing that fills the list.
	 */
	private void init(){
		initDailog();
		MeManager.requestGetsystemmessage(new MeManager.getsystemmessageCallBack() {
			
			@Override
			public void requestCallBack(List<GetsystemmessageBean> infos) {
				// beans is emptied before the new results are added, so a repeated reply does not
				// duplicate messages.
				beans.clear();
				dismissDialog();
				beans.addAll(infos);
				setData();
				setAdapter();
			}
			
			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				nologinTv.setVisibility(View.VISIBLE);
				nologinTv.setText("暂无消息");
			}
		});
		dragListView.setPullLoadEnable(false);
		dragListView.setPullRefreshEnable(false);
		
	}
	
  
	
	private void setData(){
        setPlayingRowData();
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
			dragListView.setVisibility(View.GONE);
			nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无消息");
			titleRightBtn.setVisibility(View.GONE);
		}else{
			dragListView.setVisibility(View.VISIBLE);
			nologinTv.setVisibility(View.GONE);
   		 	titleRightBtn.setVisibility(View.VISIBLE);
		}
    }
	
    //系统消息列表整行数据
    private void setPlayingRowData(){
        rows.clear();
        for(int i=0;i<beans.size();i++){
        		 message = beans.get(i);
        	  ListRow row = new ListRow();
              row.setLayout_id(R.layout.mecomment_list_item);
              row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
              
              List<RowContent> rowContents = new ArrayList<RowContent>();
              //图标
              RowContent rowContent = new RowContent();
              rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
              rowContent.setLayout_id(R.id.exchange_iv_icon);
              rowContent.setImage_id(R.drawable.system_iv);
              
              RowContent rowText = new RowContent();
              rowText.setType(CommonListAdapter.RowUtilsContent.TEXT);
              rowText.setLayout_id(R.id.exchange_iv_time);
              rowText.setText(message.getCreat_time()+"");
              
              RowContent rowTitle = new RowContent();
              rowTitle.setType(CommonListAdapter.RowUtilsContent.TEXT);
              rowTitle.setLayout_id(R.id.exchange_iv_text);
              rowTitle.setText(message.getContent()+"");
              
              RowContent rowTime = new RowContent();
              rowTime.setType(CommonListAdapter.RowUtilsContent.TEXT);
              rowTime.setLayout_id(R.id.exchange_iv_title);
              rowTime.setText(message.getTitle());
              
              //组合放入集合
              rowContents.add(rowContent);
              rowContents.add(rowText);
              rowContents.add(rowTitle);
              rowContents.add(rowTime);
              row.setRowContents(rowContents);

              rows.add(row);
        }
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nologin:
			onIntent(context, LoginActivity.class, null);
			break;
		case R.id.btn_right1:
			// With no rows, a toast is shown and no confirm dialog opens.
			if(rows.size()==0){
				this.showToast(MessageList.this, "当前列表为空！", Toast.LENGTH_SHORT);
				return;
			}
			initConfirmDailogEvent2("确定要清空信息列表吗？").setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The confirm dialog is closed before the request is sent.
							if (pDialog != null) {
								pDialog.cancel();
							}
							// Joins every notice id with commas, adding a comma only between
							// items, so ids 5, 8 and 9 give "5,8,9".
							StringBuffer idList = new StringBuffer();
							int cnt = beans.size();
							for(int i=0;i<cnt;i++){
								idList.append(beans.get(i).getNotice_id());
								if(i<cnt-1){
									idList.append(",");
								}
							}
							MeManager.clearSysNews(idList.toString(), new MeManager.delSysNewsCntRequestCallBack() {
								
				    			@Override
				    			public void requestCallBack(String isSuccess,String message) {
				    				// Only the status "1" counts as success: the rows are emptied,
				    				// setAdapter switches to the empty text, and the cached unread
				    				// count is set to 0. The server's message is toasted in either
				    				// case.
				    				if ("1".equals(isSuccess)) {
										rows.clear();
										setAdapter();
										Cache.SystemNewsCache.setUnReadCnt(0);
				    				}
				    				showToast(MessageList.this, message, Toast.LENGTH_LONG);
				    			}
				    			
				    			@Override
				    			public void onError(VolleyError error) {
				    				// Errors are only logged; there is no toast and the list does
				    				// not change.
				    				VolleyLog.e("Error: ", error.getMessage());
				    			}
				    		});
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
		//列表头部占一行
		GetsystemmessageBean systemMsg = beans.get(position-1);
		getSystemNewsDetail(systemMsg);
		
	}
	
	/**
	 * Requests the detail by notice id behind the progress dialog. A non-null result opens
	 * MessageDetailsActivity with the content and time already held in the clicked bean; the
	 * fetched bean only decides between opening the screen and the failure toast.
	 */
	private void getSystemNewsDetail(final GetsystemmessageBean systemMsg){
		initDailog();
		MeManager.requestGetsystemNewsDetail(systemMsg.getNotice_id(), new MeManager.getsytemnewsdetailCallBack() {
			
			@Override
			public void requestCallBack(GetsystemmessageBean info) {
				dismissDialog();
				if(info != null){
					String content = systemMsg.getContent();
					String time = systemMsg.getCreat_time();
					Bundle extras = new Bundle();
					extras.putString("content", content);
					extras.putString("time", time);
					onIntent(MessageList.this, MessageDetailsActivity.class, extras);
					// Status "0" marks an unread message, so only that case lowers the cached
					// unread count by one; the message is read from then on.
					if("0".equals(systemMsg.getStatus())){
						Cache.SystemNewsCache.setUnReadCnt(Cache.SystemNewsCache.getUnReadCnt()-1);
						systemMsg.setStatus("1");
					}
				}else{
					showToast(MessageList.this, "数据获取失败！", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				showToast(MessageList.this, "数据获取失败！", Toast.LENGTH_LONG);
			}
		});
	}

}
