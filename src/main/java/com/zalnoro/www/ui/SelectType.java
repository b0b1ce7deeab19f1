/*
 * Shows a single-choice list whose options are chosen by the "type" extra and hands the tapped
 * option back to the caller as the "value" result. onCreate reads the extras and calls init, which
 * fills the options and creates the adapter. onResume then marks the option equal to the passed-in
 * "name", and each tap moves the mark and sets the result. list, selectStates and rows are
 * parallel by index, and setRowData rebuilds rows from the first two, so selectStates must be
 * sized before any rebuild.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SelectType
 */
public class SelectType extends BaseActivity {
	/**
	 * Option labels in display order; index i here is also index i in selectStates and rows.
	 */
	private List<String> list = new ArrayList<String>();
	private TextView reminderTv;
	private DragListView dragListView;
	private CommonListAdapter commonListAdapter;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private RowContent rowContent;
	private RowContent rowContent1;
	private RowContent rowContent2;
	/**
	 * One flag per option, allocated in setData after list is filled, so its length always equals
	 * list.size().
	 */
	private boolean[] selectStates;
	private String type;
	private String value;
	private String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_noun);
		initTitleBar("返回", "设置");
		// "type" picks the option set in setData, and "name" is the caller's current choice, used
		// in onResume to preselect it.
		type = this.getIntent().getStringExtra("type");
		value = this.getIntent().getStringExtra("name");
		// Must run after type is read, because setData branches on it.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks only the entry equal to value, e.g. type "three" with value "3" sets
		// selectStates[2] and clears the rest.
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.get(i))) {
				selectStates[i] = true;
			} else {
				selectStates[i] = false;
			}
		}
		setRowData();
		setAdapter();
	}

	private void init() {
		dragListView = (DragListView) findViewById(R.id.dragListView);
		reminderTv = (TextView) findViewById(R.id.reminderTv);
		setData();
		setAdapter();
		dragListView.setPullLoadEnable(false);
		dragListView.setPullRefreshEnable(false);
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position counts list header views, so they are subtracted; with one
				// header, position 1 becomes option 0.
				int pos = position - dragListView.getHeaderViewsCount();
				for (int i = 0; i < rows.size(); i++) {
					if (i == pos) {
						selectStates[i] = true;
						// data keeps the last tapped label and is null until a tap happens.
						data=list.get(i).toString(); 
					} else {
						selectStates[i] = false;
					}
				}
				Intent data2 = new Intent();
				data2.putExtra("value", data);
				// SettingActivity checks for RESULT_OK. The result is replaced on every tap, so the
				// last tap before leaving wins.
				setResult(RESULT_OK, data2);
				// Rows are rebuilt so the check image follows the new flags, then the existing
				// adapter is notified.
				setRowData();
				setAdapter();
			}
			
		});
	}
	@Override
	protected void onPause(){
		super.onPause();
		System.out.println("SelectType"+"-------onPause"+data);
	}
	private void setData() {
		// A type other than the three known values leaves the list empty, so selectStates has
		// length 0 and no rows are shown.
		if (type.equals("one")) {
			list.add("超清");
			list.add("高清");
			list.add("标清");
			list.add("流畅");
			reminderTv.setText("播放优先选择");
		} else if (type.equals("two")) {
			list.add("超清");
			list.add("高清");
			list.add("标清");
			list.add("流畅");
			reminderTv.setText("下载时优先选择");
		} else if (type.equals("three")) {
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			reminderTv.setText("同时下载任务数");
		}
		// Sized before setRowData, which reads selectStates[i] for every option.
		selectStates = new boolean[list.size()];
		setRowData();
	}

	private void setAdapter() {
		// The adapter keeps a reference to rows, so later calls only notify it.
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(SelectType.this, rows);
			dragListView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	private void setRowData() {
		// Cleared in place rather than replaced, so the adapter's reference stays current.
		this.rows.clear();
		for (int i = 0; i < list.size(); i++) {
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.select_noun_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> rowContents = new ArrayList<RowContent>();
			rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.nounTv);
			rowContent.setText(list.get(i));
			rowContents.add(rowContent);

			rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent1.setLayout_id(R.id.nounIv);
			// The check image is visible only on the selected option.
			if (selectStates[i]) {
				rowContent1.setVisible(true);
				rowContent1.setImage_id(R.drawable.yet_select);
			} else {
				rowContent1.setVisible(false);
			}
			rowContents.add(rowContent1);

			rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent2.setLayout_id(R.id.divider_li);
			// The divider is hidden on the last row only.
			if (i == list.size() - 1) {
				rowContent2.setVisible(false);
			} else {
				rowContent2.setVisible(true);
			}
			rowContents.add(rowContent2);
			row.setRowContents(rowContents);
			this.rows.add(row);
		}
	}
}
