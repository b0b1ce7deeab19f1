/*
 * Lists promotional activities as image rows in a pull-to-refresh list. init checks connectivity,
 * then asks FindManager for the activity list. Its callback replaces avInfos, rebuilds rows
 * through setRowData, and either creates the adapter or notifies it. isRefresh marks a
 * pull-to-refresh in progress, so every exit path (offline, success or error) stops the refresh
 * spinner and clears the flag. Tapping a row opens ActivityDetailActivity with that activity's
 * detail image. For a logged-in user it also reports the tap to MeManager, which may announce
 * awarded points.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.ActivitysListBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.FindManager;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivitysList extends BaseActivity implements AdapterView.OnItemClickListener, DragListView.IDragListViewListener{
	private DragListView dragListView;// 动态列表
	/**
	 * Built from avInfos in the same order, one row per activity, which onItemClick relies on when
	 * it maps a list position back to avInfos.
	 */
	private List<ListRow> rows = new ArrayList<>();
	private CommonListAdapter commonListAdapter;
	private int marginWidth;
	private UserLoginInfo loginInfo;
	private boolean isRefresh;
	private List<ActivitysListBean> avInfos =new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list2);
		initTitleBar("返回", "活动");
		initView();
		init();
	}

	private void initView() {
		marginWidth = (int) getResources().getDimension(R.dimen.padding_xxxxx11large);
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);
		dragListView.setPullLoadEnable(false);
		dragListView.setPullRefreshEnable(true);
		dragListView.setDragListViewListener(this);
		// Login state is read once here, and onItemClick uses this captured value.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
	}

	private void init() {
		if (!Utils.isNetworkConnected(this)) {
			showToast(this, "请检查网络连接是否正确", Toast.LENGTH_SHORT);
			if (isRefresh){
				dragListView.stopRefresh();
				isRefresh=false;
			}
			return;
		}

		FindManager.requestGetactivitylist(new FindManager.getactivitylistRequestCallBack() {
			@Override
			public void requestCallBack(List<ActivitysListBean> infos) {
				dismissDialog();
				// The list is cleared before the new infos are added, so a refresh replaces the
				// entries rather than appending to them.
				avInfos.clear();
				if (isRefresh){
					dragListView.stopRefresh();
					isRefresh=false;
				}
				avInfos.addAll(infos);
				setData();
				setAdapter();
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				if (isRefresh){
					dragListView.stopRefresh();
					isRefresh=false;
				}
			}
		});

	}

	private void getMyPersonalScore(int operat, final String ms){
		MeManager.requestMyPersonalScore(operat, new MeManager.requestMyScoreRequestCallBack() {
			@Override
			public void requestCallBack(String isSuccess, String msg) {
				// The success flag may arrive as "1" or "1.0", so both are accepted; msg then
				// carries the awarded score, and a toast appears only when it is above zero.
				if (isSuccess.equals("1") || isSuccess.equals("1.0")){
					final int score = Integer.parseInt(msg);
					if (score > 0) {
						showToast(ActivitysList.this, "恭喜您" + ms + "成功，获取系统赠送的" + score + "积分", Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}

	private void setData() {
		setRowData();
	}

	private void setAdapter() {
		// The adapter holds the same rows list that setRowData rebuilds in place, so later updates
		// need only notifyDataSetChanged.
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(this, rows);
			dragListView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}
	private void setRowData() {
		rows.clear();
		for (int i = 0; i < avInfos.size(); i++) {
			ActivitysListBean activitys = avInfos.get(i);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.activitys_list_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> contents = new ArrayList<>();
			RowContent rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent.setLayout_id(R.id.activitys_iv);
			rowContent.setImage_id(R.drawable.activitys_icon_def);
			// Without a thumbnail URL the row keeps the default activitys_icon_def drawable.
			if (activitys.getThumb_url()!=null){
				rowContent.setImageURL(activitys.getThumb_url());
			}
			// Height is computed from marginWidth by getPicHeightByWidth with 676 and 250, so
			// every row gets the same height.
			rowContent.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(this, marginWidth, 676, 250, 1));
			contents.add(rowContent);
			row.setRowContents(contents);
			rows.add(row);
		}
	}

	private void setRowData1() {
		for (int i=0;i<10;i++){
		ListRow row = new ListRow();
		row.setLayout_id(R.layout.activitys_list_item);
		row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
		List<RowContent> contents = new ArrayList<RowContent>();
		RowContent rowContent = new RowContent();
		rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
		rowContent.setLayout_id(R.id.activitys_iv);
		rowContent.setImage_id(R.drawable.activitys_icon_def);
		contents.add(rowContent);
		row.setRowContents(contents);
		rows.add(row);
		}
	}

	@Override
	public void onRefresh() {
		// Setting the flag before init lets whichever path init ends on stop the refresh
		// animation.
		isRefresh = true;
		init();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, ActivityDetailActivity.class);
		// position counts the list header, hence the offset
		if (avInfos.get(position - 1).getDetailImg()!=null){
			i.putExtra("detailImg", avInfos.get(position - 1).getDetailImg());
		}
		startActivity(i);
		if (loginInfo != null){
			// 12 is sent as the operation code, and the label is inserted into the toast that
			// reports any awarded points.
			getMyPersonalScore(12,"点击活动图片");
		}
	}
}
