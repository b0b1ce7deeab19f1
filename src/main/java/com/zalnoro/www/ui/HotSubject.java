/*
 * List of hot topics fetched through FindManager.requestHot and shown as image rows in a
 * DragListView with pull-to-refresh. Each successful callback replaces avInfos, rebuilds rows from
 * it in the same order, then creates the adapter or notifies it. A tap maps the list position back
 * to avInfos and opens FilmActivity for that item's media id. A pull calls onRefresh, which sets
 * isRefresh and repeats the same request; each exit path stops the refresh indicator once.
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
import com.zalnoro.www.beans.HotSubjectBean;
import com.zalnoro.www.business.adv.FindManager;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HotSubject extends BaseActivity implements AdapterView.OnItemClickListener, DragListView.IDragListViewListener {

	/**
	 * True only while a pull-to-refresh is in progress; each path that ends the request checks it
	 * so stopRefresh is called once.
	 */
	private boolean isRefresh;
	private DragListView dragListView;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private CommonListAdapter commonListAdapter;
	private int marginWidth;
	/**
	 * Kept in the same order as rows, so a row index is also an index into this list.
	 */
	private List<HotSubjectBean> avInfos = new ArrayList<HotSubjectBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list2);

		initTitleBar("返回", "热门专题");

		initView();
		
		/**
		 * 请求热门专题数据
		 */
		init();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		// 获取宽度
		marginWidth = (int) HotSubject.this.getResources().getDimension(R.dimen.padding_xxxxx11large);
		
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);
		// Load-more is disabled here, which is why onLoadMore is left empty.
		dragListView.setPullLoadEnable(false);//禁止上拉加载
		dragListView.setPullRefreshEnable(true);//打开下拉刷新
		dragListView.setDragListViewListener(this);

	}

	private void init() {
		// With no network, no request is made, so the refresh indicator has to be stopped here
		// instead.
		if (!Utils.isNetworkConnected(HotSubject.this)) {
			showToast(HotSubject.this, "请检查网络连接是否正确",Toast.LENGTH_SHORT);
			if(isRefresh){
				dragListView.stopRefresh();
				isRefresh = false;
			}
		} else {
			FindManager.requestHot(new FindManager.FindHotRequestCallBack(){

				@Override
				public void requestCallBack(List<HotSubjectBean> avInfosResult) {
					// Clearing before addAll makes a refresh replace the old topics instead of
					// appending duplicates.
					avInfos.clear();
					
					if(isRefresh){
						dragListView.stopRefresh();
						isRefresh = false;
					}
					
					// 消除进度条
					dismissDialog();
					
					avInfos.addAll(avInfosResult);
					setData();
					setAdapter();
				}

				@Override
				public void onError(VolleyError rm) {
					if(isRefresh){
						dragListView.stopRefresh();
						isRefresh = false;
					}
					// 消除进度条
					dismissDialog();
				}
				
			});
		}
	}

	private void setData() {
		setRowData();
	}

	// 设置适配器
	private void setAdapter() {
		// The adapter is built once over the rows list; later updates change that same list and
		// only notify.
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(HotSubject.this, rows);
			dragListView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	private void setRowData() {
		// 实际数据行动态设置
		rows.clear();
		// One row with a single image per topic; when there is no thumbnail URL, only the default
		// drawable is set.
		for (int i = 0; i < avInfos.size(); i++) {
			HotSubjectBean rank = avInfos.get(i);

			ListRow row = new ListRow();
			row.setLayout_id(R.layout.activitys_list_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);

			// 1. 设置行内容-图片
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent.setLayout_id(R.id.activitys_iv);
			rowContent.setClicked(false);
			if (rank.getThumb_url() != null) {
				rowContent.setImageURL(rank.getThumb_url());
			}
			rowContent.setImage_id(R.drawable.activitys_icon_def);
			// The image height is derived from marginWidth, using 676 and 250 as the width and
			// height.
			rowContent.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(HotSubject.this, marginWidth, 676, 250, 1));
			contents.add(rowContent);
			row.setRowContents(contents);
			rows.add(row);

		}
	}

	private void setRowData1() {
		// 添加10个默认图片行
		for (int i = 0; i < 10; i++) {
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.activitys_list_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);

			// 1. 设置行内容-图片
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i =new Intent(HotSubject.this, FilmActivity.class);
		i.putExtra("hottheme", 1);
		// Header views take positions ahead of the data, so with one header a tap at position 1
		// maps to avInfos index 0.
		i.putExtra("video_id", avInfos.get(position - dragListView.getHeaderViewsCount()).getMedia_id());
		startActivity(i);
	}

	@Override
	public void onRefresh() {
		// Only sets the flag and repeats the first-load request; the callback clears the list and
		// rebuilds it.
		isRefresh = true;
		// 再次请求页面数据
		init();
	}

	@Override
	public void onLoadMore() {
	}

}
