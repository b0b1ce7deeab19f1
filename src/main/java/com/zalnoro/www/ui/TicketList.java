/*
 * Shows a ticket list screen with a city filter panel. setPlayingRowData turns each
 * RankingListBean in rankInfos into a five-cell row whose button cell is handled by onClick(View,
 * int), which opens SelectSeat. The checkbox_right click toggles selectLayout, and the first time
 * the panel opens, showSelectType builds one MyClickableSpan per city into a TextView.
 * lastClickableSpan holds the span that is currently highlighted. Tapping a span calls
 * refreshData, which puts the city name on the checkbox and closes the panel; onTouch also closes
 * the panel on any touch.
 */
package com.zalnoro.www.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.RankingListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 影票页面
 */
public class TicketList extends BaseActivity implements View.OnClickListener,
		CommonListAdapter.viewOnClickInterface, View.OnTouchListener {
	private DragListView dragListView;
	private CommonListAdapter commonListAdapter;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private RankingListBean rank;
	/**
	 * Source data; each bean becomes one row in rows, in the same order.
	 */
	private List<RankingListBean> rankInfos = new ArrayList<RankingListBean>();
	private CheckBox checkbox_right;// 全部
	private LinearLayout selectLayout;
	/** 判断是否初始化选择影品 */
	private boolean isInitSelectDialog = false;
	/**
	 * The span currently drawn as selected; MyClickableSpan.onClick swaps it, so at most one span
	 * is marked.
	 */
	private MyClickableSpan lastClickableSpan;
	private String[] selectTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitleBar("返回", "票务");

	}

	private void setData() {
		setPlayingRowData();
	}

	private void setAdapter() {
		// Created once with this as the click callback; later calls only notify, so rows must keep
		// being the same list object.
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(TicketList.this, rows,
					this, null);
			dragListView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 播放列表
	 */
	private void setPlayingRowData() {
		// Cleared in place so the adapter's reference to rows stays valid.
		this.rows.clear();
		for (int i = 0; i < rankInfos.size(); i++) {
			rank = rankInfos.get(i);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.ticket_list_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> rowContents = new ArrayList<RowContent>();
			RowContent rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent1.setLayout_id(R.id.ticket_content_one);
			rowContent1.setText(rank.getVname());

			RowContent rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent2.setLayout_id(R.id.ticket_iv);
			rowContent2.setImageURL(rank.getThumb_url());

			RowContent rowContent3 = new RowContent();
			rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent3.setLayout_id(R.id.ticket_content_two);
			rowContent3.setText("时间：" + rank.getCreate_time());

			RowContent rowContent4 = new RowContent();
			rowContent4.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent4.setLayout_id(R.id.ticket_content_three);
			rowContent4.setText("场馆：" + rank.getPlays());

			RowContent rowContent5 = new RowContent();
			rowContent5.setType(CommonListAdapter.RowUtilsContent.BUTTON);
			rowContent5.setLayout_id(R.id.ticket_but);
			rowContent5.setText("选座");
			rowContent5.setClicked(true);
			rowContents.add(rowContent1);
			rowContents.add(rowContent2);
			rowContents.add(rowContent3);
			rowContents.add(rowContent4);
			rowContents.add(rowContent5);
			row.setRowContents(rowContents);
			this.rows.add(row);
		}

	}

	@Override
	public void onClick(View v, int i) {
		switch (v.getId()) {
		case R.id.ticket_but:
			// Every row's button opens the same screen; the row index i is not used.
			onIntent(this, SelectSeat.class, null);
			break;

		default:
			break;
		}

	}

	/**
	 * 加载选择分类dialog
	 */
	private void showSelectType() {
		// Without this guard, each opening of the panel would append another full set of city
		// labels to selectTV.
		if (!isInitSelectDialog) {
			isInitSelectDialog = true;
			TextView selectTV = (TextView) selectLayout
					.findViewById(R.id.selectItem1);

			for (int i = 0; i < selectTypes.length; i++) {
				SpannableString spannableString = new SpannableString(
						selectTypes[i]);
				MyClickableSpan clickableSpan = new MyClickableSpan(
						selectTypes[i], 0, i);
				// The first entry starts selected, which matches the checkbox text set in
				// getselectTypes.
				if (i == 0) {
					clickableSpan.setSelected(true);
					lastClickableSpan = clickableSpan;
				}
				spannableString.setSpan(clickableSpan, 0,
						selectTypes[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				selectTV.append(spannableString);
				selectTV.append("\t\t\t");
				// The transparent highlight hides the tap flash, and LinkMovementMethod is what
				// lets ClickableSpan.onClick receive taps in a TextView.
				selectTV.setHighlightColor(Color.TRANSPARENT);
				selectTV.setMovementMethod(LinkMovementMethod.getInstance());
			}

		}
	}

	public class MyClickableSpan extends ClickableSpan {
		/**
		 * pos is this span's index into selectTypes, and refreshData uses it.
		 */
		int rowId, pos;
		String str;
		boolean isSelected = false;

		public MyClickableSpan(String string, int rowId, int pos) {
			this.str = string;
			this.rowId = rowId;
			this.pos = pos;
		}

		@Override
		public void onClick(View widget) {
			// The previous span is unmarked before this one is marked; the colours change when the
			// spans are next drawn through updateDrawState.
			if (lastClickableSpan != null) {
				lastClickableSpan.setSelected(false);
			}
			lastClickableSpan = this;
			isSelected = true;
			refreshData(pos);
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			if (isSelected) {
				// Selected entries are drawn orange and the others gray, with the link underline
				// removed.
				ds.setColor(getResources().getColor(R.color.orange));
			} else {
				ds.setColor(getResources().getColor(R.color.gray));
			}
			ds.setUnderlineText(false);
		}

	}

	private void getselectTypes() {
		// Seven fixed entries; index 0 is the "all" option that the checkbox shows at the start.
		selectTypes = new String[7];
		selectTypes[0] = "全部";
		selectTypes[1] = "北京";
		selectTypes[2] = "上海";
		selectTypes[3] = "南京";
		selectTypes[4] = "武汉";
		selectTypes[5] = "广州";
		selectTypes[6] = "西安";
		checkbox_right.setText(selectTypes[0]);
	}

	private void refreshData(int pos) {
		// Unchecks the box and hides the panel, so the box state matches the panel again.
		checkbox_right.setChecked(false);
		checkbox_right.setText(selectTypes[pos]);
		selectLayout.setVisibility(View.GONE);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (selectLayout.getVisibility() == View.VISIBLE) {
			checkbox_right.setChecked(false);
			selectLayout.setVisibility(View.GONE);
		}
		// Returning false leaves the touch for other handlers, so closing the panel does not
		// swallow it.
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox_right:// 全部
			// The checkbox stays checked while the panel is visible; the first opening also builds
			// the spans.
			if (selectLayout.getVisibility() == View.GONE) {
				checkbox_right.setChecked(true);
				selectLayout.setVisibility(View.VISIBLE);
				showSelectType();
			} else {
				checkbox_right.setChecked(false);
				selectLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

}
