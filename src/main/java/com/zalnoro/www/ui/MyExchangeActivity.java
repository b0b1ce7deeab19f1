/*
 * Shows a user's exchanges as two swipeable list pages, used and not used, with a title-bar button
 * that turns edit mode on or off for the page on screen. Taps on a tab or page swipes go through
 * select(), which recolors the tabs, takes the page being left out of edit mode and makes that
 * page curView. The edit button, select-all, delete and empty-text views belong to the activity
 * and are shared by both GoodListActor pages: each actor builds its rows, tracks per-row selection
 * and updates those shared views. With no cached login, both lists are hidden and a login link is
 * shown instead.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.www.actor.MyViewPager;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays the my exchange list
 */
public class MyExchangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  
	/**
	 * Pages in pager order: index 0 is the used list and index 1 the not-used list, so a tab or
	 * page index maps straight to an actor through views.get.
	 */
	private List<View> views;
	// 当前页卡编号
	private int curIndex = 0;
	private MyViewPager viewPager;
  

	/**
	 * textView1 labels page 0 and textView2 page 1; select() colors the active one orange and the
	 * other gray.
	 */
	private TextView textView1, textView2;
	
	/**
	 * The actor of the page on screen; every edit, select-all and delete action from the shared
	 * title bar and edit menu is applied to it.
	 */
	private GoodListActor curView;
	// user login info
	private UserLoginInfo loginInfo;
	// no login
	private TextView nologinTv, nologin;

	
	/**
	 * Underlines for the two tabs; after select() exactly one of them is visible.
	 */
	private ImageView divider1, divider2;
	// used
	private GoodListActor usedListActor;
	// not use
	private GoodListActor notUseListActor;
	
	// type not used
	private final int TYPE_NOT_USED = 0;
	// has used
	private final int TYPE_HAS_USED = 1;
	
	// show del
	private TextView del;
	// is select all
	private boolean isCancelAll;
	// select all view
	private TextView allSelectTextView;
	// edit or cancle
	private Button funBtn;
	// edit menu
	private LinearLayout editMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		initTitle();
		// initTitle and initView must run before initViewPager, because select(0) at its end uses
		// funBtn, editMenu, allSelectTextView, the tab labels and the dividers.
		initView();
		initViewPager();
	}

	
	/**
	 * init title bar
	 */
	private void initTitle() {
		initTitleBar("返回", "我的兑换");
		// 编辑或者取消
		funBtn = (Button) ((RelativeLayout) findViewById(R.id.search_page_top)).findViewById(R.id.btn_right2);
		funBtn.setOnClickListener(this);
		// 编辑时的菜单features
		editMenu = (LinearLayout) findViewById(R.id.editMenuLayout);
		
		allSelectTextView = (TextView) findViewById(R.id.allSelect);
		allSelectTextView.setOnClickListener(this);
		del = (TextView) findViewById(R.id.del);
		del.setOnClickListener(this);
	}
	
	
	private void initView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView1.setText("已使用");
		textView2.setText("未使用");
	
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		divider1 = (ImageView) findViewById(R.id.firstTabLine);
		divider2 = (ImageView) findViewById(R.id.secondTabLine);
		nologinTv = (TextView) findViewById(R.id.nologinT);
		nologin = (TextView) findViewById(R.id.nologin_c);
		nologin.setOnClickListener(this);
	}

	/**
	 * 代表两个列表的view pager
	 */
	private void initViewPager() {
		viewPager = (MyViewPager) findViewById(R.id.viewpaper111);
		views = new ArrayList<View>();
		usedListActor = new GoodListActor(MyExchangeActivity.this, TYPE_HAS_USED);
		notUseListActor = new GoodListActor(MyExchangeActivity.this, TYPE_NOT_USED);
		
		views.add(usedListActor);
		views.add(notUseListActor);
		// The login info is read only once, here; when it is null the lists stay hidden, and
		// select() leaves funBtn and nologinTv alone for the rest of the activity's life.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		if (loginInfo == null) {
			funBtn.setVisibility(View.GONE);
			nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无兑换，请先");
			nologin.setVisibility(View.VISIBLE);
			usedListActor.commitListView.setVisibility(View.GONE);
			notUseListActor.commitListView.setVisibility(View.GONE);
		} else {
			funBtn.setVisibility(View.VISIBLE);
		}

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// curView has to be non-null before select(0), because select reads curView.isEdit first;
		// select then replaces it with views.get(0), the used list.
		viewPager.setCurrentItem(0);
		// 设置当前的actor
		curView = notUseListActor;
		// 画页面
		select(0);
	}
	

	/**
	 * 
	 * 画当前页面，选择被选中的那个页面
	 * 
	 * @param index
	 */
	private void select(int index) {
		// If the page being left is in edit mode it is taken out first, clearing its selections
		// and hiding the menu, so the shared button and menu start out of edit mode for the new
		// page.
		if (curView.isEdit) {
			curView.isEdit = false;
			funBtn.setText("编辑");
			isCancelAll = false;
			allSelectTextView.setText("全选");
			editMenu.setVisibility(View.GONE);
			curView.resetAllSelectStates();
		}
		// For example, index 1 turns textView2 orange, textView1 gray and shows only divider2; any
		// other index changes no tab look but is still stored.
		if (index == 0) {
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			textView2.setTextColor(getResources().getColor(R.color.lightdarkgray));
			textView1.setTextColor(getResources().getColor(R.color.orange));
		} else if (index == 1) {
			textView2.setTextColor(getResources().getColor(R.color.orange));
			textView1.setTextColor(getResources().getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.VISIBLE);
		}
		// 设置当前actor
		curIndex = index;
		curView = (GoodListActor) views.get(curIndex);
		// The edit button and the empty text are shared by both pages and follow the one shown.
		if (loginInfo != null) {
			// Example: logged in with the shown page empty hides the edit button and shows the
			// empty text; with rows the reverse.
			funBtn.setVisibility(curView.rows.size() == 0 ? View.GONE : View.VISIBLE);
			nologinTv.setVisibility(curView.rows.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allSelect:
			// isCancelAll true means every row is selected and the label offers to cancel;
			// select() and leaving edit mode set it back to false.
			isCancelAll = !isCancelAll;
			if (isCancelAll) {
				allSelectTextView.setText("取消全选");
				del.setTextColor(getResources().getColor(R.color.orange));
				curView.dealAllSelect();
			} else {
				del.setTextColor(getResources().getColor(R.color.lightdarkgray));
				allSelectTextView.setText("全选");
				curView.resetAllSelectStates();
			}
			break;
		case R.id.del:
			// The rows dropped are the ones marked in the actor's rowSelectStates; del goes back
			// to gray since nothing is selected afterwards.
			curView.dealDelete();
			del.setTextColor(getResources().getColor(R.color.lightdarkgray));
			break;
		case R.id.nologin_c:
			onIntent(MyExchangeActivity.this, LoginActivity.class, null);
			break;
		case R.id.btn_right2:
			switchEditStateBtn();
			break;
		}
	}
	
	
	/**
	 * switch edit state 
	 */
	private void switchEditStateBtn() {
		// Only the current page's flag changes; the other page's flag is cleared by select() when
		// the user switches.
		curView.isEdit = !curView.isEdit;
		if (!curView.isEdit) {
			funBtn.setText("编辑");
			isCancelAll = false;
			allSelectTextView.setText("全选");
			editMenu.setVisibility(View.GONE);
			curView.resetAllSelectStates();
		} else {
			funBtn.setText("取消");
			editMenu.setVisibility(View.VISIBLE);
			// Rebuilding the rows makes the select icons visible, since fillListData shows them
			// only while isEdit is true.
			curView.showData();
		}
	}

	
	/**
	 * One list page: it inflates a list layout into itself, owns its rows and per-row selection
	 * state, and writes to the activity's shared delete, edit and empty-text views.
	 */
	class GoodListActor extends RelativeLayout implements CommonListAdapter.viewOnClickInterface,
			AdapterView.OnItemClickListener {

		ListView commitListView;
		/** 定义Context */
		Context context;
		/** Adapter */
		CommonListAdapter commitListAdapter;
		/** data list */
		private List<ListRow> rows = new ArrayList<ListRow>();

		/** 记录指定行选中状态，下标对应行数 */
		private boolean[] rowSelectStates;
		/** 数据列表行数量 */
		int rowCnt = 10;
		// is editing states
		private boolean isEdit = false;

		/** 保存要删除的位置信息 */
		private List<Integer> delPosList = new ArrayList<Integer>();
	
		/**
		 * TYPE_HAS_USED rows get a clickable re-exchange text, TYPE_NOT_USED rows an overdue icon.
		 */
		private int type;

		public GoodListActor(Context context, int type) {
			super(context);
			this.context = context;
			this.type = type;
			// Inflating with attach true makes the list a child of this view, so findViewById on
			// this finds it.
			LayoutInflater.from(context).inflate(R.layout.common_listview1, this, true);
			commitListView = (ListView) findViewById(R.id.listView);
			commitListView.setOnItemClickListener(this);
			// rowSelectStates is sized to rowCnt before any rebuild, because fillListData reads it
			// by row index whenever isEdit is true.
			loadData();
			fillListData();
			setAdapter();

		}
		
		/**
		 * fill list data
		 */
		private void fillListData() {

			// rows is only cleared and refilled, never reassigned, and the adapter is built once
			// over it, so later rebuilds just need notifyDataSetChanged.
			rows.clear();

			// Rows are rebuilt from rowCnt, not from the old list: after a delete brings rowCnt
			// from 10 to 7, each rebuild yields 7 rows.
			for (int i = 0; i < rowCnt; i++) {

				// create list row
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.my_exchange_item);
				// 行类型：普通单行
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);

				ArrayList<RowContent> contents = new ArrayList<RowContent>();

				// select icon
				RowContent rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent.setLayout_id(R.id.selectIcon);
				
				if (isEdit) {
					// rowSelectStates must hold at least rowCnt entries here, or this read fails.
					if (rowSelectStates[i]) {
						rowContent.setImage_id(R.drawable.checked_bg);
					} else {
						rowContent.setImage_id(R.drawable.check_bg);
					}
					rowContent.setVisible(true);
				} else {
					rowContent.setVisible(false);
				}
				// Marking the icon clickable lets taps on it reach onClick(View, int) with the
				// selectIcon id.
				rowContent.setClicked(true); // 选择图标设置成可以点击
				contents.add(rowContent);
				
				// 商品图片
				RowContent imageContent = new RowContent();
				imageContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				imageContent.setLayout_id(R.id.image);
				imageContent.setImage_id(R.drawable.subscription_icon_def);
				contents.add(imageContent);
				
				// goods name
				RowContent goodNameContent = new RowContent();
				goodNameContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				goodNameContent.setLayout_id(R.id.goodName);
				goodNameContent.setText("麦当劳");
				contents.add(goodNameContent);

				// goods article
				RowContent goodInfoContent = new RowContent();
				goodInfoContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				goodInfoContent.setLayout_id(R.id.goodInfo);
				goodInfoContent.setText("优惠卷");
				contents.add(goodInfoContent);

				// 兑换再次
				if (type == TYPE_HAS_USED) {
					rowContent = new RowContent();
					rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
					rowContent.setLayout_id(R.id.exchagneState);
					rowContent.setText("再次兑换");
					rowContent.setClicked(true);
					rowContent.setVisible(true);
					contents.add(rowContent);
				} else if (type == TYPE_NOT_USED) {// 过期了
					RowContent overdueContent = new RowContent();
					overdueContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
					overdueContent.setLayout_id(R.id.overdueIcon);
					overdueContent.setVisible(true);
					contents.add(overdueContent);
				}
				row.setRowContents(contents);
				rows.add(row);
			}
		}
		

		private void setAdapter() {
			// The first call creates the adapter with this actor as its click callback; later
			// calls only refresh it.
			if (commitListAdapter == null) {
				commitListAdapter = new CommonListAdapter(context, rows, this, null);
				commitListView.setAdapter(commitListAdapter);
			} else {
				commitListAdapter.notifyDataSetChanged();
			}

			// An empty page shows the no-exchange text and hides the edit button and edit menu
			// shared by both pages.
			if (rows.size() == 0) {
				nologinTv.setVisibility(View.VISIBLE);
				nologinTv.setText("暂无兑换");
				funBtn.setVisibility(View.GONE);
				editMenu.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * responce to click event
		 */
		@Override
		public void onClick(View view, int position) {

			int id = view.getId();
			// Only taps on the select icon and the re-exchange text are handled; other ids are
			// ignored.
			switch (id) {
			case R.id.selectIcon:
				updateCheckedState(position);
				break;
			case R.id.exchagneState: 
				dealExchange(position);
				break;
			}
		}
		
		private void dealExchange(int position) {
			// The position is not used; every tap shows the same success toast.
			showToast(MyExchangeActivity.this, "兑换成功", Toast.LENGTH_LONG);
		}

		
		/**
		 *  select all
		 */
		private void dealAllSelect() {
			// Every index is marked and appended to delPosList without clearing it; dealDelete
			// only checks that delPosList is non-empty, the rows it drops come from
			// rowSelectStates.
			for (int i = 0; i < rowSelectStates.length; i++) {
				rowSelectStates[i] = true;
				delPosList.add(i);
			}
			fillListData();
			setAdapter();
		}

		private void resetAllSelectStates() {
			for (int i = 0; i < rowSelectStates.length; i++) {
				rowSelectStates[i] = false;
			}
			// Clearing also grays del, since no row is left selected.
			del.setTextColor(getResources().getColor(R.color.lightdarkgray));
			delPosList.clear();
			fillListData();
			setAdapter();

		}
		

		private void loadData() {
			// All entries start false, so no row is selected until the user picks one.
			rowSelectStates = new boolean[rowCnt];
		}
		

		private void showData() {
			// 初始化数据
			fillListData();
			setAdapter();
		}

		
		/**
		 * delete selected item
		 */
		private void dealDelete() {
			// cnt decides whether anything is selected; the toast duration passed below is given
			// as 3.
			int cnt = delPosList.size();
			if (rows.size() == 0) {
				showToast(MyExchangeActivity.this, "当前列表为空！", 3);
			} else {
				if (cnt > 0) {
					// 有差集
					List<ListRow> tempListRow = new ArrayList<ListRow>();

					// Example: with 10 rows and rows 2 and 5 selected, tempListRow keeps the other
					// 8 and rowCnt becomes 8.
					for (int i = 0; i < rows.size(); i++) {
						if (!rowSelectStates[i]) {
							tempListRow.add(rows.get(i));
						}
					}

					delPosList.clear();
					// The selection array is replaced before rows shrink, so it is sized to the
					// row count before the delete.
					rowSelectStates = new boolean[rows.size()];
					rows.clear();
					rows.addAll(tempListRow);
					rowCnt = rows.size();
					setAdapter();
					
					showToast(MyExchangeActivity.this, "已删除！", 3);
					// Leaving edit mode here runs resetAllSelectStates, which redraws the list
					// from the new rowCnt.
					switchEditStateBtn();
				} else {
					if (rows.size() == 0) {
						showToast(MyExchangeActivity.this, "当前兑换列表为空！", 3);
					} else {
						showToast(MyExchangeActivity.this, "请选择删除项！", 3);
					}
				}
			}
		}
		
		
		/**
		 * update the check status
		 * 
		 * @param position
		 */
		private void updateCheckedState(int position) {
			// A row that was unselected becomes selected and the reverse.
			boolean checked = rowSelectStates[position] ? false : true;
			if (checked) { // 如果现在处理的是未选中的状态，则追加
				delPosList.add(position);
				del.setTextColor(getResources().getColor(R.color.orange));
			} else if (delPosList != null) {
				// Unchecking removes the matching position; del turns gray once the list is empty,
				// e.g. [2, 5] minus 2 stays orange, minus 5 turns gray.
				for (int i = 0; i < delPosList.size(); i++) {
					int selectedPos = delPosList.get(i);
					if (selectedPos == position) {
						delPosList.remove(i);
						if (delPosList == null || delPosList.size() == 0) {
							del.setTextColor(getResources().getColor(R.color.lightdarkgray));
						}
					}
				}
			}

			// The state is stored before rebuilding so the new rows show the right check image.
			rowSelectStates[position] = checked;
			fillListData();
			setAdapter();
		}

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In edit mode a row tap toggles selection like the icon does; otherwise it opens the
			// detail screen without extras.
			if (isEdit) {
				curView.updateCheckedState(position);
			} else {
				Intent in = new Intent(MyExchangeActivity.this, GoodDetailActivity.class);
				MyExchangeActivity.this.startActivity(in);
			}
		}

	}
	

	/**
	 * 头标点击监听 通过OnClickListener设置
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			// Changing the pager item relies on the page change listener below to call select()
			// and redraw the tabs.
			viewPager.setCurrentItem(index);
		}
	}


	/**
	 * 页卡切换
	 * 
	 * 通过OnPageChangeListener设置
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			
			// Every page change, by swipe or tab tap, goes through select(), which keeps curView
			// and the shared views matched to the page shown.
			select(position);
		}
	}

}
