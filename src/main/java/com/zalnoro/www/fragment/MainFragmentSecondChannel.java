/*
 * Shows a second-level channel screen with a horizontal category menu, a pager holding one page
 * per category, and a filter panel of clickable text rows. On activity creation it finds its
 * views, reads the channel type from the launching intent's "secondChannelType" extra and requests
 * the filter lists, keeping the layout hidden until they arrive. The first list supplies the
 * categories for the menu and the pages; each later list becomes a filter row whose spans record
 * one choice per row in lastClickableSpan. Menu taps, page swipes and filter taps keep
 * curPageIndex, the menu highlight and those choices in step, and a filter tap asks the current
 * page to search. initChannelTag reloads everything for a new channel once the first load has
 * finished.
 */
package com.zalnoro.www.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.ChannelItemActor;
import com.zalnoro.www.actor.MyViewPager;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseFragment;
import com.zalnoro.www.beans.ChannelType;
import com.zalnoro.www.business.adv.ChnnelManager;
import com.zalnoro.www.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类界面
 */

public class MainFragmentSecondChannel extends BaseFragment {

	private RelativeLayout parentChLayout;//节目主view
	private CheckBox selectTypeTV;// 筛选 view
	/**
	 * Set only after a successful load; initChannelTag and onPause check it before touching the
	 * pager and the filter panel.
	 */
	private boolean isLoadFinish = false;// 筛选 条件是否已经加载完毕
	private String channelType;

	private TextView selectTV;//筛选 项  主 view
	private TextView selectTV2, selectTV3, selectTV1;// 筛选 分类view

	/**
	 * Index 0 holds the categories behind the menu and pages; indexes 1 and up are filter rows
	 * shown in selectTV1 to selectTV3.
	 */
	private List<List<ChannelType>> selectArray; //筛选条件列表

	private MyViewPager viewPager;
	private GridView menuGridView;
	private List<ListRow> rows = new ArrayList<ListRow>();
	private CommonListAdapter menuAdapter;
	private boolean isShowSelectDialog;

	/**
	 * Filter rows start at index 1, so slot 0 of lastClickableSpan is never written, and four
	 * slots hold three rows.
	 */
	private final int SELECTROWCNT = 4;//筛选 列数
	private MyClickableSpan[] lastClickableSpan = new MyClickableSpan[SELECTROWCNT];
	private List<TextView> selectTVList = new ArrayList<TextView>(); //筛选三种的容器
	/**
	 * Written only by select; span clicks use it to pick the category sent with a search.
	 */
	private int curPageIndex; //当前显示的主页面
	private ChannelItemActor curPageView; //当前显示的主页面

	/**
	 * One ChannelItemActor per category, rebuilt by initViewPager and read by viewPagerAdapter.
	 */
	private ArrayList<ChannelItemActor> pageViews = new ArrayList<>(); //页面容器
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_channel_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// initView must run before loadSelectTypeDatas, because the load callback uses viewPager
		// and menuGridView.
		initView();
		parentChLayout = (RelativeLayout)getView().findViewById(R.id.parentChLayout);
		channelType = getActivity().getIntent().getStringExtra("secondChannelType");
		loadSelectTypeDatas();
	}


	/**
	 * 获取筛选条件列表
	 */
	private void loadSelectTypeDatas(){
		parentChLayout.setVisibility(View.GONE);
		initDailog("正在加载...");
		ChnnelManager.getChannelTypeList(channelType,new ChnnelManager.ChannelTypeRequestCallBack() {//获取该频道 筛选条件 列表
			@Override
			public void requestCallBack(List<List<ChannelType>> array) {
				dismissDialog();
				// The answer can arrive after the page has gone; a new page loads again.
				if(getView()==null){
					return;
				}
				// selectArray must be set before initViewPager, which reads it; isLoadFinish goes
				// true only after the pages and filter rows exist.
				selectArray = array;
				initViewPager();
				isLoadFinish = true;
				parentChLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(VolleyError error) {
				// On failure the layout stays hidden and isLoadFinish keeps its old value.
				dismissDialog();
				if(getActivity()!=null){
					showToast(getActivity(),"数据加载失败！", Toast.LENGTH_LONG);
				}
			}
		});
	}

	private void initView(){

		viewPager = (MyViewPager) getView().findViewById(R.id.vPager);
		selectTypeTV = ((CheckBox)getView().findViewById(R.id.selectText));
		selectTypeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the filter lists arrive change nothing.
				if(selectArray==null){
					return;
				}
				isShowSelectDialog = !isShowSelectDialog;
				switchSelectDiaglog(isShowSelectDialog);
			}
		});
		menuGridView  = (GridView) getView().findViewById(R.id.channel_menu_gridlist);
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// showChannelMenuItem runs here as well as from onPageSelected, so the highlight
				// is redrawn even when the tapped page is already current.
				viewPager.setCurrentItem(position);
				showChannelMenuItem(position);
				selectTypeTV.setChecked(false);
				switchSelectDiaglog(false);
			}
		});
	}

	/**
	 * Anchors the pager below the filter panel (selectDialog) when shown, or below the filter bar
	 * (select_layout) when hidden; the pager's top edge is the only thing changed.
	 */
	private void switchSelectDiaglog(boolean show){
		isShowSelectDialog = show;
		RelativeLayout.LayoutParams layoutParamsScreen = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		if (show){
			layoutParamsScreen.addRule(RelativeLayout.BELOW, R.id.selectDialog);
		}else {
			layoutParamsScreen.addRule(RelativeLayout.BELOW, R.id.select_layout);
		}
		viewPager.setLayoutParams(layoutParamsScreen);
	}

	/**
	 * 初始化二级分类栏目
	 * @param selectPos
	 */
	private void showChannelMenuItem(int selectPos){
		// rows is the list menuAdapter holds, so it is cleared and refilled rather than replaced;
		// each row pairs the name (orange if selected, gray otherwise) with an orange line visible
		// only on the selected row.
		rows.clear();
		List<ChannelType> menuType = selectArray.get(0);//获取分类栏目
		int cnt = menuType.size();
		for (int i=0; i<cnt; i++){
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.channel_menu_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> contents = new ArrayList<>();
			RowContent rowContent = new RowContent();
			rowContent.setLayout_id(R.id.textView);
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setText(menuType.get(i).getName());
			if (i==selectPos){
				rowContent.setColor(getResources().getColor(R.color.orange));
			}else {
				rowContent.setColor(getResources().getColor(R.color.gray));
			}
			contents.add(rowContent);
			rowContent = new RowContent();
			rowContent.setLayout_id(R.id.orangeLine);
			rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			if (i==selectPos){
				rowContent.setVisible(true);
			}else {
				rowContent.setVisible(false);
			}
			contents.add(rowContent);
			row.setRowContents(contents);
			rows.add(row);
		}
		// The grid is one row of cnt columns: for example, 5 categories at an item width of 80
		// pixels give a 400-pixel grid.
		int width = (int) getResources().getDimension(R.dimen.channel_menu_item_width);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				cnt * width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuGridView.setLayoutParams(params);
		menuGridView.setColumnWidth(width);
		menuGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGridView.setNumColumns(cnt);
		// The adapter is created on the first call and then only told that rows changed.
		if (menuAdapter==null){
			menuAdapter = new CommonListAdapter(getActivity(),rows);
			menuGridView.setAdapter(menuAdapter);
		}else {
			menuAdapter.notifyDataSetChanged();
		}
	}

	private void initViewPager(){
		// Each page gets a one-element list holding its own category.
		int cnt = selectArray.get(0).size();
		pageViews.clear();
		for (int i=0; i<cnt; i++){
			List<ChannelType> typeList = new ArrayList<>(1);
			typeList.add(selectArray.get(0).get(i));
			ChannelItemActor channelItem = new ChannelItemActor(getActivity(),channelType,typeList);
			pageViews.add(channelItem);
		}
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// select(0) needs at least one category; it must run before initSelectDialog is used,
		// since span clicks read curPageView.
		select(0);
		initSelectDialog();
	}

	/**
	 * index must be below pageViews.size().
	 */
	private void select(int index){
		curPageView = pageViews.get(index);
		showChannelMenuItem(index);
		curPageIndex = index;
	}


	//初始化 筛选 dialog
	private void initSelectDialog() {
		selectTVList.clear();
		// A new channel starts with no choices; its rows fill them below.
		lastClickableSpan = new MyClickableSpan[SELECTROWCNT];
		selectTV1 = (TextView) getView().findViewById(R.id.selectTextItem1);
		selectTVList.add(selectTV1);
		selectTV2 = (TextView) getView().findViewById(R.id.selectItem2);
		selectTVList.add(selectTV2);
		selectTV3 = (TextView) getView().findViewById(R.id.selectItem3);
		selectTVList.add(selectTV3);
		int cnt = selectArray.size();
		// Row 0 is the menu, so filter list j goes to text view j-1 and slot j: with four lists, j
		// runs 1 to 3 over selectTV1 to selectTV3.
		for (int j=1; j<cnt; j++) {
			List<ChannelType> typeList = selectArray.get(j);
			selectTV = selectTVList.get(j-1);
			selectTV.setText("");
			for (int i = 0; i < typeList.size(); i++) {
				ChannelType channelType = typeList.get(i);
				SpannableString spannableString = new SpannableString(channelType.getName());
				MyClickableSpan clickableSpan = new MyClickableSpan(channelType, j);
				// The first item of each row starts selected.
				if (i==0){
					clickableSpan.setSelected(true);
					lastClickableSpan[j] = clickableSpan;
				}
				// The span covers only the name, so the tab separators appended after it cannot be
				// tapped.
				spannableString.setSpan(clickableSpan, 0, channelType.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (selectTV != null) {
					selectTV.append(spannableString);
					selectTV.append("\t\t\t");
					// LinkMovementMethod delivers taps to the spans' onClick; the transparent
					// highlight hides the tap flash.
					selectTV.setHighlightColor(Color.TRANSPARENT);
					selectTV.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					showToast(getActivity(), "text is null", Toast.LENGTH_LONG);
				}
			}
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the current page, its index and the menu highlight in step during swipes.
			select(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	private PagerAdapter viewPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages serve as their own keys, since instantiateItem returns the view it adds.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page itself: pageViews may already hold another channel's pages.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	};

	/**
	 * While isLoadFinish is false only the field changes; if onActivityCreated has not run yet, it
	 * overwrites the field from the intent.
	 */
	public void initChannelTag(String channelType){
		this.channelType = channelType;
		// Resets the pager, menu and filter panel before reloading; isLoadFinish stays true during
		// the reload.
		if (isLoadFinish){
			viewPager.setCurrentItem(0);
			showChannelMenuItem(0);
			selectTypeTV.setChecked(false);
			switchSelectDiaglog(false);
			loadSelectTypeDatas();
		}
	}

	@Override
	public void onPause() {
		// Closes the filter panel when leaving, so it is closed on return.
		if (isLoadFinish){
			selectTypeTV.setChecked(false);
			switchSelectDiaglog(false);
		}
		super.onPause();
	}

	/**
	 * One span per filter item; rowId indexes lastClickableSpan.
	 */
	public class MyClickableSpan extends ClickableSpan {
		boolean isSelected = false;
		String name;
		int rowId;
		public ChannelType channelType;
		public MyClickableSpan(ChannelType channelType, int rowId) {
			this.name = channelType.getName();
			this.rowId = rowId;
			this.channelType  = channelType;
		}

		@Override
		public void onClick(View widget) {
			// Deselecting the previous span of the same row keeps a single choice per row.
			if (lastClickableSpan[rowId]!=null) {
				lastClickableSpan[rowId].setSelected(false);
			}
			lastClickableSpan[rowId] = this;
			isSelected = true;
			List<ChannelType> types = new ArrayList<>();
			// The current page's category always comes first.
			types.add(selectArray.get(0).get(curPageIndex));
			// Reads slots 1 to SELECTROWCNT-1, which initSelectDialog fills with the first item of
			// each filter row, so each search sends one type per row; an empty row sends none.
			for (int i=1; i<lastClickableSpan.length; i++){
				if (lastClickableSpan[i]!=null)
					types.add(lastClickableSpan[i].channelType);
			}
			// For example, with three filter rows the page receives the category followed by the
			// chosen item of rows 1 to 3.
			curPageView.searchData(types);
		}

		public boolean isSelected(){
			return isSelected;
		}

		public void setSelected(boolean selected){
			this.isSelected = selected;
		}

		//选中时字体为橙色，否则为灰色
		public void updateDrawState(TextPaint ds) {
			// super applies the default link colour and underline, which are then overridden with
			// orange or gray and no underline.
			super.updateDrawState(ds);
			if (isSelected) {
				ds.setColor(getResources().getColor(R.color.orange));
			} else {
				ds.setColor(getResources().getColor(R.color.gray));
			}
			ds.setUnderlineText(false);
		}

	}

}
