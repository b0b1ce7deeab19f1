/*
 * Shows channels as a grid of square tiles. After the view exists, initView finds the grid and
 * measures the screen, then init shows a dialog and requests the channel list. The callback copies
 * the result into chInfos, rebuilds rows from it and binds or refreshes the adapter. Tapping a
 * tile hands the channel at that position to the FragmentInterface the host has set.
 */
package com.zalnoro.www.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseFragment;
import com.zalnoro.www.beans.ChannelListBean;
import com.zalnoro.www.business.adv.ChnnelManager;
import com.zalnoro.www.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentChannel extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Tile descriptions fed to the adapter, built one per channel in chInfos order, so a grid
	 * position indexes both lists.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();
	private GridView channel_grid;
	private CommonListAdapter commonListAdapter;
	/**
	 * Screen width in pixels, read once in initView and used to size each tile.
	 */
	private int screen_width;
	private FragmentInterface fragmentInterface; // 点击频道时切换到二级频道界面的回调
	private List<ChannelListBean> chInfos = new ArrayList<ChannelListBean>();
	private ChannelListBean chan;
	private View include;
	private boolean isRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before init, because the request callback uses channel_grid and
		// screen_width.
		initView();
		init();
	}

	private void initView() {
		include = getView().findViewById(R.id.search_page_top);
		// Hides the included search_page_top view from the shared list layout.
		include.setVisibility(View.GONE);
		screen_width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		channel_grid = (GridView) getView().findViewById(R.id.channel_grid);
		channel_grid.setOnItemClickListener(MainFragmentChannel.this);
		channel_grid.setSelector(new ColorDrawable(getResources().getColor(
				R.color.bottom_layout)));
	}

	private void init() {
		initDailog();
		ChnnelManager.requestCh(new ChnnelManager.ChannelRequestCallBack() {

			@Override
			public void requestCallBack(List<ChannelListBean> infos) {
				// The dialog is dismissed on every reply; a null list leaves chInfos and the grid
				// as they were.
				dismissDialog();
				if (infos != null) {
					chInfos.clear();
					chInfos.addAll(infos);
					setData();
					setAdapter();
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				// A reply can arrive after the fragment is detached, when getActivity returns
				// null, so the toast is shown only while attached.
				if (getActivity() != null) {
					showToast(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Makes the same request as init but without opening the dialog first.
	 */
	private void refreshInit() {

		ChnnelManager.requestCh(new ChnnelManager.ChannelRequestCallBack() {

			@Override
			public void requestCallBack(List<ChannelListBean> infos) {
				if (infos != null) {
					chInfos.clear();
					chInfos.addAll(infos);
					setData();
					setAdapter();
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				if (getActivity() != null) {
					showToast(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void setData() {
		setRowData();
	}

	private void setAdapter() {
		// The adapter is created once over the rows list; later loads change that same list, so
		// notifying is enough to redraw.
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(getActivity(), rows);
			channel_grid.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 组装频道网格数据
	 */
	private void setRowData() {
		// Cleared in place rather than replaced, because the adapter holds this list object.
		rows.clear();
		for (int i = 0; i < chInfos.size(); i++) {
			chan = chInfos.get(i);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.channel_item_grid);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> contents = new ArrayList<RowContent>();
			// 频道图标
			RowContent rowContent = new RowContent();
			// The image uses the channel's picture URL, with tt_title_icon set as its drawable id.
			rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent.setLayout_id(R.id.channel_gridview_image);
			rowContent.setImageURL(chan.getPicurl());
			rowContent.setImage_id(R.drawable.tt_title_icon);
			// 频道名称
			RowContent rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent1.setLayout_id(R.id.channel_list_name);
			rowContent1.setText(chan.getName());
			// 格子尺寸，宽高均为屏幕宽度的三分之一
			RowContent rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
			rowContent2.setLayout_id(R.id.RelativeLayout111);
			// Integer division, so a 1080-pixel-wide screen gives 360 by 360 tiles, and a
			// 1081-pixel one still gives 360.
			rowContent2.setWidth(screen_width / 3);
			rowContent2.setHigth(screen_width / 3);
			contents.add(rowContent);
			contents.add(rowContent1);
			contents.add(rowContent2);
			row.setRowContents(contents);
			rows.add(row);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks do nothing until setFragmentInterface has been called.
		if (fragmentInterface != null) {
			fragmentInterface.switchSecondChannel(chInfos.get(position));
		}
	}

	/**
	 * 设置fragment切换接口
	 * 
	 * @param fragmentInterface
	 */
	public void setFragmentInterface(FragmentInterface fragmentInterface) {
		this.fragmentInterface = fragmentInterface;
	}
}
