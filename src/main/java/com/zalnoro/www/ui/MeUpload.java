/*
 * Shows the cached logged-in user's uploaded videos in a list, with an edit mode for selecting
 * rows and removing them. onCreate calls initView, which checks the cached login info and, when it
 * is present, calls loadData to request the list through MeManager. The callback appends the
 * results to rankInfos, then setData sizes the selection array, fillListData turns each
 * UploadVideo into a ListRow, and setAdapter binds or refreshes the list. Selection lives in
 * rowSelectStates and delPosList, and every change rebuilds all rows before the adapter is
 * notified. Outside edit mode a row tap opens FilmActivity; in edit mode it toggles that row's
 * checkbox.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.UploadVideo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 我的上传
 *
 */
public class MeUpload extends BaseActivity implements CommonListAdapter.viewOnClickInterface,View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Adapter rows; row j is always built from rankInfos entry j, so both lists must be kept the
	 * same length and order.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();
	private DragListView dragListView;
	private List<UploadVideo> rankInfos = new ArrayList<UploadVideo>();
	
	//每一行的选中状态
	private boolean[] rowSelectStates;

	//整个列表的行数
	private int rowCnt;
	//编辑菜单
	private LinearLayout editMenu;
	
	//全选/删除
	private TextView allTv,del;
	
	//未登录时的显示
	private TextView nologinTv,nologin;
	Button funBtn;
    private Context context;
    private int isLogin;
    private boolean isEdit = false;
    /**
     * Positions of checked rows; the delete action only checks whether it is empty and reads
     * rowSelectStates for which rows to drop.
     */
    private List<Integer> delPosList = new ArrayList<Integer>();
    private CommonListAdapter commonListAdapter;
    /**
     * True means the next press on the select-all text selects every row; false means it clears
     * them.
     */
    private Boolean all=true;//全选/取消全选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_upload);
		initTitleBar("返回", "我的上传", "编辑");
		this.context = this;
		initView();
	}
    
    private void initView()  {
    	dragListView = (DragListView)findViewById(R.id.dragListView);
    	dragListView.setOnItemClickListener(this);
        dragListView.setPullLoadEnable(false);
    	dragListView.setPullRefreshEnable(false);
    	
    	editMenu = (LinearLayout)findViewById(R.id.editMenuLayout);
    	
    	funBtn = (Button)findViewById(R.id.btn_right1);
		funBtn.setVisibility(View.GONE);
    	funBtn.setOnClickListener(this);
    	
    	nologinTv = (TextView) findViewById(R.id.nologinTv);
    	nologin = (TextView) findViewById(R.id.nologin);
    	nologin.setOnClickListener(this);
    	allTv = (TextView) findViewById(R.id.allSelect);
    	allTv.setOnClickListener(this);
    	
    	del = (TextView) findViewById(R.id.del);
    	del.setOnClickListener(this);
    	
    	
    	// Without cached login info no request is made, and the list is replaced by a prompt whose
    	// tappable text opens LoginActivity.
    	UserLoginInfo loginInfo =  Cache.LoginUserInfoCache.getLoginUserInfo();
    	if(loginInfo == null) {
    		funBtn.setVisibility(View.GONE);
    		nologinTv.setVisibility(View.VISIBLE);
    		nologinTv.setText("暂无上传,请先");
    		nologin.setVisibility(View.VISIBLE);
    		dragListView.setVisibility(View.GONE);
    	}else {
    		nologinTv.setVisibility(View.GONE);
    		nologin.setVisibility(View.GONE);
    		dragListView.setVisibility(View.VISIBLE);
    		loadData();
    	}

	}
	/**
     * 加载数据
     */
	public void loadData() {
		// The progress dialog is dismissed in both the success and the error callback.
		initDailog();
		MeManager.requestGetMyUploadlist(new MeManager.requestMyUploadCallBack() {
			
			@Override
			public void requestCallBack(List<UploadVideo> infos) {
				dismissDialog();
				// Results are appended to whatever rankInfos already holds, and setData must run
				// before setAdapter so that rows exist when the adapter is bound.
				rankInfos.addAll(infos);
				setData();
				setAdapter();
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				nologinTv.setVisibility(View.VISIBLE);
				nologinTv.setText("暂无上传");
				funBtn.setVisibility(View.GONE);
			}
		});
	}
    
    //时间戳转日期
 	private String MsTransDate(long time) {
 		// Formats a millisecond timestamp as year-month-day in the device's default time zone;
 		// callers pass seconds multiplied by 1000.
 		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
 		Calendar calendar = Calendar.getInstance();
 		calendar.setTimeInMillis(time);
 		return sf.format(calendar.getTime());
 	}
    /**
     * Turns a duration in seconds into hour, minute and second text, omitting empty parts below an
     * hour. For example, 3725 gives h=1 and temp=125, so "1时2分5秒"; 125 gives "2分5秒"; 120 gives
     * "2分"; 59 gives "59秒". Exactly 3600 is not greater than 3600, so it takes the else branch and
     * yields "60分".
     */
    public static  String cal(int second) {
    	int h = 0;
    	int d = 0;
    	int s = 0;
    	int temp = second%3600;
    	String s1 = null;
    	if(second>3600){
    		h = second/3600;
    	  if(temp !=0){
    		 if(temp>=60){
    			d = temp/60;
    		if(temp%60 != 0){
    			s = temp%60;
    		  }
    		}else{
    			s = temp;
           }
         } 
    	s1 = h+"时"+d+"分"+s+"秒";
    	}else{
    		d= second/60;
    		if(d!=0){
    			if(second%60 != 0){
       				 s = second%60;
       				 s1 = d+"分"+s+"秒";
       			 }else{
       				s1 = d+"分";
       			 }
    		}else{
    			s1 = second+"秒";
    		}
    	}
    	
    	return s1;
    }
	private void setData() {
		rowCnt = rankInfos.size();
		// A new array clears every selection and matches its length to rowCnt, which fillListData
		// indexes into.
		rowSelectStates = new boolean[rowCnt];
		fillListData();
	}

	/**
     * 加载适配器
     */
    private void setAdapter(){
    	// The adapter is created once around the rows list itself, so later calls only need
    	// notifyDataSetChanged after rows has been changed in place.
    	if(commonListAdapter == null) {
            commonListAdapter = new CommonListAdapter(MeUpload.this,rows, MeUpload.this,null);
            dragListView.setAdapter(commonListAdapter);
    	}else {
    		commonListAdapter.notifyDataSetChanged();
    	}
    	
    	// An empty list hides the edit button and menu, so edit mode cannot be entered with
    	// nothing to select.
    	if(rows.size() == 0) {
    		nologinTv.setVisibility(View.VISIBLE);
    		nologinTv.setText("暂无上传");
    		funBtn.setVisibility(View.GONE);
    		editMenu.setVisibility(View.GONE);
    	}else {
    		funBtn.setVisibility(View.VISIBLE);
    	}
    }

    private void fillListData() {
    	// Rebuilds every row from scratch, so checkbox state always follows rowSelectStates and
    	// isEdit at the time of the call.
    	rows.clear();
		ListRow row = null;
		UploadVideo rank;
		RowContent rowContent = null,rowContent1 = null,rowContent2 = null,rowContent3 = null,rowContent4 = null;
		
        for(int i=0;i<rowCnt;i++) {
        	rank = rankInfos.get(i);
        	
        	row = new ListRow();
        	row.setLayout_id(R.layout.activity_meupload);
        	row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
        	
        	List<RowContent> contents = new ArrayList<RowContent>();

        	// The checkbox slot is added first and shown only in edit mode; it is marked clickable
        	// so that taps on it reach onClick(View, int) through the adapter.
        	rowContent = new RowContent();
        	rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
        	rowContent.setLayout_id(R.id.selectIcon);
			if(isEdit) {
	        	if(rowSelectStates[i]) {
	  				rowContent.setImage_id(R.drawable.checked_bg);
	        	}else {
	        		rowContent.setImage_id(R.drawable.check_bg);
	        	}
	        	rowContent.setVisible(true);
	        }else {
	        	rowContent.setVisible(false);
	        }
	        rowContent.setClicked(true);
	        
        	contents.add(rowContent);
			
			rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent1.setLayout_id(R.id.film_rank_name);
			rowContent1.setText(rank.getVname());
			
			rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent2.setLayout_id(R.id.film_rank_iv);
			if(rank.getThumb_url()!= null) {
				rowContent2.setImageURL(rank.getThumb_url());
			}
			// The default drawable is set even when a thumbnail URL exists, which leaves the
			// adapter a placeholder for rows with and without a URL.
			rowContent2.setImage_id(R.drawable.channel_icon_default_l);
			
			rowContent3 = new RowContent();
			rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent3.setLayout_id(R.id.rank_update_time);
			long time = rank.getCreateTime();
    		// The creation time is treated as seconds, hence the factor of 1000 before formatting.
    		String upload_date = MsTransDate(time * 1000);
			rowContent3.setText("上传时间："+upload_date);
			
			rowContent4 = new RowContent();
			rowContent4.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent4.setLayout_id(R.id.rank_play_time);
			int mediatime = rank.getMedia_Time();
			String media_time = cal(mediatime);
			rowContent4.setText("时长："+media_time);
			
			contents.add(rowContent1);
			contents.add(rowContent2);
			contents.add(rowContent3);
			contents.add(rowContent4);
			
			row.setRowContents(contents);
        	
			rows.add(row);
        }
    }
    /**
     * 全选
     */
    private void dealAllSelect() {
    	// Adds every index to delPosList while marking it, so the delete action sees a non-empty
    	// list.
    	for(int i=0;i<rowSelectStates.length;i++) {
    		rowSelectStates[i] = true;
    		delPosList.add(i);
    	}
    	fillListData();
    	setAdapter();
    }
    /**
     * 取消全选
     */
    private void cancelAllSelect() {
    	for(int i=0;i<rowSelectStates.length;i++) {
    		rowSelectStates[i] = false;
    	}
    	
    	delPosList.clear();
    	fillListData();
    	setAdapter();
    }

    /**
     * 取消编辑
     */
    private void cancelEdit() {
    	for(int i=0;i<rowSelectStates.length;i++) {
    		rowSelectStates[i] = false;
    	}
    	
    	delPosList.clear();
    	fillListData();
    	setAdapter();
    }

	@Override
	public void onClick(View view, int position) {
		int id = view.getId();
		switch (id) {
		case R.id.selectIcon:
			updateCheckedState(position);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新某一个选框状态
	 * @param position
	 */
	private void updateCheckedState(int position) {
    	// Flips the flag for one row and keeps delPosList in step with it.
    	boolean status = rowSelectStates[position];
    	status = !status;
    	if(status) {
    		delPosList.add(position);
    	}else {
    		// Boxing with Integer.valueOf makes remove match the stored value rather than treat
    		// position as a list index.
    		delPosList.remove(Integer.valueOf(position));
    	}
    	rowSelectStates[position] = status;
    	fillListData();
    	setAdapter();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(isEdit) {
    		// List positions include header views, so the header count is subtracted to get the
    		// row index.
    		updateCheckedState(position-dragListView.getHeaderViewsCount());
    	}else {
    		Intent i=new Intent(this,FilmActivity.class);
    	    i.putExtra("video_id", rankInfos.get(position-1).getMedia_id());
    	    startActivity(i);
    	}
    }
	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch(i) {
		case R.id.nologin:
			onIntent(context, LoginActivity.class, null);
			break;
			case R.id.allSelect:
				if (all) {
					dealAllSelect();
					allTv.setText("取消全选");
					all = false;
				} else {
					cancelAllSelect();
					allTv.setText("全选");
					all = true;
				}
				break;
			case R.id.del:
				int cnt = delPosList.size();
				// Each row and its video are kept only when unchecked, walking both lists by the
				// same index so they stay paired.
				if(cnt > 0){
					List<ListRow> tempListRow = new ArrayList<ListRow>();
					List<UploadVideo> tempInfos = new ArrayList<UploadVideo>();
					for(int j=0;j<rows.size();j++){
						if(!rowSelectStates[j]){
							tempListRow.add(rows.get(j));
							tempInfos.add(rankInfos.get(j));
						}
					}
					delPosList.clear();
					// The new array clears all checkboxes after deletion, and rowCnt is updated so
					// a later rebuild uses the shortened list.
					rowSelectStates = new boolean[rows.size()];
					rows.clear();
					rows.addAll(tempListRow);
					// 保持数据源与列表行一致
					rankInfos.clear();
					rankInfos.addAll(tempInfos);
					rowCnt = rows.size();
					setAdapter();
					showToast(this, "已删除！", Toast.LENGTH_LONG);
				}else{
					if(rows.size() == 0){
						showToast(this, "当前收藏夹为空！", Toast.LENGTH_LONG);
					}else{
						showToast(this, "请选择删除项！", Toast.LENGTH_LONG);
					}
				}
				break;
			case R.id.btn_right1:
                // Edit mode can only be toggled while a network connection is reported; otherwise
                // only a toast is shown.
                if(Utils.isNetworkConnected(context)) {
                	isEdit = !isEdit;
                	if(!isEdit) {
                		funBtn.setText("编辑");
                		editMenu.setVisibility(View.GONE);
                		// Leaving edit mode clears all selections and rebuilds the rows so the
                		// checkbox icons are hidden again.
                		cancelEdit();
                	}else {
                        funBtn.setText("取消");
                        editMenu.setVisibility(View.VISIBLE);
                    	fillListData();
                        setAdapter();
                	}
                }else {
                	showToast(context, "请检查网络连接是否正确", Toast.LENGTH_SHORT);
                }
				break;
			default:
				break;
		}
	}
}
