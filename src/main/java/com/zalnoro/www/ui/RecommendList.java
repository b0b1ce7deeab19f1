/*
 * Shows a list of recommended apps with an install button on each row. If the network is up, init
 * shows the list view, hides the grid and requests the apps. The result is appended to avInfos,
 * turned into rows by setRowData and bound through setAdapter. Tapping install opens the app's
 * download URL with ACTION_VIEW.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.RecommendListBean;
import com.zalnoro.www.business.adv.FindManager;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 应用推荐
 * 
 */
public class RecommendList extends BaseActivity implements CommonListAdapter.viewOnClickInterface {
	private CommonListAdapter commonListAdapter;
	private DragListView dragListView;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private List<RecommendListBean> avInfos = new ArrayList<RecommendListBean>();

	GridView grid_channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitleBar("返回", "应用推荐");
		init();
	}

	private void init() {
		// Without a network the views are not even looked up and no request is made; only the
		// toast is shown.
		if (!Utils.isNetworkConnected(this)) {
			showToast(this, "请检查网络连接是否正确", Toast.LENGTH_SHORT);
			return;
		} else {
			dragListView = (DragListView) findViewById(R.id.dragListView);
			dragListView.setVisibility(View.VISIBLE);
			grid_channel = (GridView) findViewById(R.id.channel_grid);
			grid_channel.setVisibility(View.GONE);
			initDailog();
			FindManager.requestApp(new FindManager.FindAppRequestCallBack() {
				@Override
				public void requestCallBack(List<RecommendListBean> infos) {
					dismissDialog();
					// Results are appended instead of replacing avInfos; with refresh and
					// load-more both disabled, this request runs only once per creation.
					avInfos.addAll(infos);
					setData();
					setAdapter();
				}

				@Override
				public void onError(VolleyError error) {
					dismissDialog();
				}

			});
			dragListView.setPullLoadEnable(false);
			dragListView.setPullRefreshEnable(false);
		}

	}

	private void setData() {

		setRowData();
	}

	private void setAdapter() {
		if (commonListAdapter == null) {
			// The activity is passed as the adapter's viewOnClickInterface, the type whose
			// onClick(View, int) handles install taps.
			commonListAdapter = new CommonListAdapter(this, rows, this, null);
			dragListView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	private void setRowData() {
		rows.clear();
		for (int i = 0; i < avInfos.size(); i++) {
			RecommendListBean rank = avInfos.get(i);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.recommend_list_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent.setLayout_id(R.id.app_iv);
			rowContent.setImage_id(R.drawable.channel_icon_default_l);
			// When the app has no image URL, the default drawable is the only image.
			if (rank.getImg_url() != null) {
				rowContent.setImageURL(rank.getImg_url());
			}
			RowContent rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent1.setLayout_id(R.id.app_name);
			rowContent1.setText(rank.getVname());
			RowContent rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent2.setLayout_id(R.id.app_type);
			// The app_type view gets a content entry but no text.
			RowContent rowContent3 = new RowContent();
			rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent3.setLayout_id(R.id.download_time);
			rowContent3.setText("下载量:" + rank.getDown_num());
			RowContent rowContent5 = new RowContent();
			rowContent5.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent5.setLayout_id(R.id.install_but);
			// This is the only content marked clickable, and install_but is the one id that
			// onClick acts on.
			rowContent5.setClicked(true);
			rowContent5.setText("安装");
			contents.add(rowContent);
			contents.add(rowContent1);
			contents.add(rowContent2);
			contents.add(rowContent3);
			contents.add(rowContent5);
			row.setRowContents(contents);
			rows.add(row);
		}
	}

	@Override
	public void onClick(View view, int position) {
		switch (view.getId()) {
		case R.id.install_but:
			// position indexes avInfos directly, in the same order setRowData built the rows. An
			// app with no download URL does nothing when tapped.
			if (avInfos.get(position).getDown_url() != null) {
				Uri uri = Uri.parse(avInfos.get(position).getDown_url());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			break;
		default:
			break;

		}
	}
}
