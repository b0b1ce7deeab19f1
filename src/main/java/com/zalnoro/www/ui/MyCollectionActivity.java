/*
 * Shows the signed-in user's collected videos in a drag list and lets them enter an edit mode to
 * tick rows and delete them. networkData fetches the list through MeManager, and its callback
 * resets rowCnt, rowSelectStates and delPosList. fillListData then rebuilds rows from mVideos, and
 * setAdapter pushes them to the list. Every selection change takes the same path: update
 * rowSelectStates and delPosList, then rebuild all rows and refresh. These four collections share
 * the same position index, so they are replaced together whenever the data reloads.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements
		CommonListAdapter.viewOnClickInterface, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * del is the delete control; its text colour is orange while something is ticked and light
	 * dark gray otherwise.
	 */
	private TextView allTv, reminderTv,del;
	private Context context;
	private boolean isEdit = false;
	private DragListView dragListView;
	private String user_id, haspass;
	private CommonListAdapter commonListAdapter;
	private List<ListRow> rows = new ArrayList<ListRow>();
	/**
	 * Positions into mVideos that are ticked for deletion, kept in step with rowSelectStates by
	 * every selection method.
	 */
	private List<Integer> delPosList = new ArrayList<Integer>();
	/**
	 * Allocated to rowCnt entries by each successful load and null until the first one returns.
	 */
	private boolean[] rowSelectStates;// true 选中 false 未选中
	private int rowCnt = 0;// 总条目数
	private UserLoginInfo loginInfo;
	private Button funBtn;
	private Boolean all = true;// 全选，true:未选中，点击是全选,反之取消选择
	private int isLogin;
	private LinearLayout editMenu;
	private TextView nologin,nologinTv;;

	private List<CollectionVideo> mVideos = new ArrayList<CollectionVideo>();

	/**
	 * Scratch reference to the video being turned into a row inside fillListData.
	 */
	private CollectionVideo collectlistBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		context = this;
		initTitleBar("返回", "我的收藏");
		initView();
		// With no cached login, user_id stays null and reminderTv is shown as a login prompt; the
		// list request has already been started by initView.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		if (loginInfo != null) {
			user_id = loginInfo.getUserID();

		} else {
			reminderTv.setVisibility(View.VISIBLE);
		}
		System.out.println(user_id+"--------user_id");


		// Pull refresh and load-more are both off, so the list only changes through networkData.
		dragListView.setPullRefreshEnable(false);
		dragListView.setPullLoadEnable(false);
	}

	/**
	 * 网络请求
	 */
	private void networkData() {
		// The progress dialog stays up until either callback dismisses it.
		initDailog();
		MeManager.requestGetmycollectlist(new MeManager.getmycollectlistCallBack() {

			@Override
			public void requestCallBack(List<CollectionVideo> info) {
				dismissDialog();
				System.out.println("获取用户收藏列表-===" + info.size());
				mVideos = info;
				rowCnt = mVideos.size();
				// A fresh all-false array and a cleared delPosList keep positions from the
				// previous list from pointing into the new one.
				rowSelectStates = new boolean[rowCnt];
				delPosList.clear();
				fillListData();
				setAdapter();
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
			}
		});
	}

	private void userDel() {
		List<String> mediaIds = new ArrayList<String>();
		for (int i = 0; i < delPosList.size(); i++) {
			// Maps each ticked position to its collect id; for example, delPosList [2, 0] sends
			// the ids of mVideos entries 2 and 0 in that order.
			mediaIds.add(mVideos.get(delPosList.get(i)).getCollect_id());
		}
		MeManager.delMyCollection(mediaIds, new MeManager.delMyCollectRequestCallBack() {

			@Override
			public void requestCallBack(boolean issuccess, String info) {
				// A successful delete reloads the list, which also clears all ticks; the server's
				// info text is toasted either way.
				if (issuccess) {
					networkData();
				}
				
				MyCollectionActivity.showToast(MyCollectionActivity.this, info, Toast.LENGTH_LONG);
			}

			// Errors leave the list and the current ticks unchanged.
			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	private void initView() {
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);

		// The title-bar button stays hidden until setAdapter finds at least one row.
		funBtn = (Button) ((RelativeLayout) findViewById(R.id.search_page_top))
				.findViewById(R.id.btn_right2);
		funBtn.setText("编辑");
		funBtn.setOnClickListener(this);
		funBtn.setVisibility(View.GONE);

		editMenu = (LinearLayout) findViewById(R.id.editMenuLayout);

		nologinTv= (TextView) findViewById(R.id.nologinTv);
		nologin = (TextView) findViewById(R.id.nologin);
		nologin.setOnClickListener(this);
		allTv = (TextView) editMenu.findViewById(R.id.allSelect);
		allTv.setOnClickListener(this);

		del = (TextView) findViewById(R.id.del);
		del.setOnClickListener(this);
		
		reminderTv= (TextView) findViewById(R.id.reminderTv);
		SpannableStringBuilder ss = new SpannableStringBuilder(
				"登录后可以同步历史记录");
		// The span runs from index 0 up to but not including 2, so only the first two characters
		// are coloured.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.more_blue)), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		reminderTv.setText(ss);
		reminderTv.setOnClickListener(this);
		// The request starts here, before onCreate reads the cached login.
		networkData();

	}

	private void dealAllSelect() {
		// 全选操作
		delPosList.clear();
		// After this loop, delPosList holds 0 to n-1 in order.
		for (int i = 0; i < rowSelectStates.length; i++) {
			rowSelectStates[i] = true;
			delPosList.add(i);
		}
		fillListData();
		setAdapter();
	}

	private void cancelAllSelect() {
		// 取消全选操作
		for (int i = 0; i < rowSelectStates.length; i++) {
			rowSelectStates[i] = false;
		}
		delPosList.clear();
		fillListData();
		setAdapter();
	}

	/**
	 * Works like cancelAllSelect but also greys the delete control; used when leaving edit mode.
	 */
	private void cancelEdit() {
		for (int i = 0; i < rowSelectStates.length; i++) {
			rowSelectStates[i] = false;
		}
		delPosList.clear();
		del.setTextColor(getResources().getColor(R.color.lightdarkgray));
		fillListData();
		setAdapter();
	}

	/**
	 * The adapter is created once over the shared rows list, and later calls only notify it. This
	 * works because fillListData clears and refills that same list object rather than replacing
	 * it.
	 */
	private void setAdapter() {
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(this, rows, this, null);
			dragListView.setAdapter(commonListAdapter);

		} else {
			commonListAdapter.notifyDataSetChanged();
		}

		// An empty list shows "暂无收藏" and hides both the edit button and the edit menu.
		if (rows.size() == 0) {
			nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无收藏");
			funBtn.setVisibility(View.GONE);
			editMenu.setVisibility(View.GONE);
		} else {
			if (!isEdit)
				funBtn.setText("编辑");
			else
				funBtn.setText("取消");
			funBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 组装视频列表数据
	 */
	private void fillListData() {
		// Each row gets six contents in a fixed order: checkbox, thumbnail, name, play count,
		// comment count and score.
		rows.clear();
		for (int i = 0; i < rowCnt; i++) {
			collectlistBean = mVideos.get(i);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.my_collection_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);

			ArrayList<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent.setLayout_id(R.id.selectIcon);
			// The checkbox is visible only in edit mode, where rowSelectStates[i] picks the
			// checked or unchecked drawable.
			if (isEdit) {
				if (rowSelectStates[i]) {
					rowContent.setImage_id(R.drawable.checked_bg);
				} else {
					rowContent.setImage_id(R.drawable.check_bg);
				}

				rowContent.setVisible(true);
			} else {
				rowContent.setVisible(false);
			}

			// Contents marked clicked are the ones whose taps arrive in onClick(View, int).
			rowContent.setClicked(true);
			contents.add(rowContent);

			RowContent rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent1.setLayout_id(R.id.collect_image);
			rowContent1.setImage_id(R.drawable.film_icon_def);
			rowContent1.setImageURL(collectlistBean.getThumb_url());
			rowContent1.setClicked(true);
			contents.add(rowContent1);

			RowContent rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent2.setLayout_id(R.id.collect_tv_videoName);
			rowContent2.setText(collectlistBean.getVname());
			rowContent2.setClicked(true);
			contents.add(rowContent2);

			RowContent rowContent3 = new RowContent();
			rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent3.setLayout_id(R.id.collect_tv_playNum);
			rowContent3.setText(collectlistBean.getPlaySum() + "次");
			contents.add(rowContent3);

			RowContent rowContent4 = new RowContent();
			rowContent4.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent4.setLayout_id(R.id.collection_tv_commentNum);
			rowContent4.setText(collectlistBean.getCommentSum() + "次");
			
		
			// An empty or null comment count shows "0次"; without this, a null would print as
			// "null次".
			if (""
					.equals(collectlistBean.getCommentSum())
					|| collectlistBean.getCommentSum()==null
					) {
				System.out.println(collectlistBean.getCommentSum()+"11111111111111111111111");
				rowContent4.setText("0次");
			}
			contents.add(rowContent4);
			
			
			rowContent= new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.tv_score);
			rowContent.setText(collectlistBean.getDouban_score());
			
			// Only a null score falls back to "0"; an empty string is shown as it is.
			if(
					collectlistBean.getDouban_score()==null
					) {
				rowContent.setText("0");
			}
			
			contents.add(rowContent);
			
			row.setRowContents(contents);
			rows.add(row);
		}
	}

	@Override
	public void onClick(View view, int position) {
		// The adapter passes a data index that does not include header views.
		int id = view.getId();
		switch (id) {
		case R.id.selectIcon:// 操作
			updateCheckedState(position);
			break;
		case R.id.collect_image:
		case R.id.collect_tv_videoName:
			// the picture and the name take the tap as the row does
			onItemClick(dragListView, view, position + dragListView.getHeaderViewsCount(), 0);
			break;
		}
	}

	/**
	 * Ticking appends the position to delPosList, and unticking removes the matching entry; for
	 * example, [1, 3] becomes [1] when 3 is unticked. The delete control is greyed once the list
	 * empties.
	 */
	private void updateCheckedState(int position) {
		// 更新选择状态
		boolean checked;
		if (rowSelectStates[position])
			checked = false;
		else
			checked = true;

		if (checked) {
			del.setTextColor(getResources().getColor(R.color.orange));
			delPosList.add(position);

		} else {

			if (delPosList != null) {
				for (int i = 0; i < delPosList.size(); i++) {

					int s = delPosList.get(i);

					if (s == position) {

						delPosList.remove(i);
						if (delPosList == null || delPosList.size() == 0) {
							del.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
						}
					}
				}
			}

		}

		// The new state is stored after delPosList is updated, then the whole list is rebuilt so
		// the icon changes.
		rowSelectStates[position] = checked;
		fillListData();
		setAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reminderTv:
			onIntent(MyCollectionActivity.this, LoginActivity.class, null);
			break;
		case R.id.allSelect:
			// all alternates between select-all and clear-all, and the label and delete colour
			// follow it.
			if (all) {
				dealAllSelect();
				del.setTextColor(getResources().getColor(R.color.orange));
				allTv.setText("取消全选");
				all = false;

			} else {
				cancelAllSelect();
				del.setTextColor(getResources()
						.getColor(R.color.lightdarkgray));
				allTv.setText("全选");
				all = true;
			}
			break;
		case R.id.del:
			int cnt = delPosList.size();
			if (rows.size() == 0) {
				// The 3 passed to showToast is used as the toast duration.
				showToast(this, "当前列表为空！", 3);
				return;
			}
			if (cnt > 0) {
				
				userDel();
				
				// The delete control greys as soon as the request is sent; rows and ticks refresh
				// only when the reload succeeds.
				del.setTextColor(getResources().getColor(R.color.lightdarkgray));
			} else {
				if (rows.size() == 0) {
					showToast(this, "当前收藏夹为空！", 3);
					
				} else {
					showToast(this, "请选择删除项！", 3);
				}
			}
			break;

		case R.id.btn_right2:
			// Leaving edit mode clears every tick through cancelEdit; entering it rebuilds the
			// rows so the checkboxes appear.
			isEdit = !isEdit;
			if (!isEdit) {
				funBtn.setText("编辑");
				editMenu.setVisibility(View.GONE);
				cancelEdit();
			} else {
				funBtn.setText("取消");
				editMenu.setVisibility(View.VISIBLE);
				fillListData();
				setAdapter();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isEdit) {
			// List positions include header views; with one header, tapping position 3 means
			// mVideos index 2.
			updateCheckedState(position - dragListView.getHeaderViewsCount());
		} else {
			// 进入单个视频的页面
			Intent intent = new Intent(this, FilmActivity.class);
			// The collected item's media id is passed to FilmActivity under the "video_id" key.
			intent.putExtra("video_id", mVideos.get(position - dragListView.getHeaderViewsCount()).getMedia_id());
			startActivity(intent);

		}
	}
}
