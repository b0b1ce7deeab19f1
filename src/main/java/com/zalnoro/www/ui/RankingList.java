/*
 * Shows a ranking list that can be filtered by channel. If the network is up, init asks for the
 * channel list and, at the same time, for the rankings of channel "0". Each ranking result
 * replaces rankInfos, is turned into adapter rows by setPlayingRowData and is shown through
 * setAdapter. Tapping the title-bar checkbox opens a panel of channel names, built once from the
 * fetched channels. Tapping a name closes the panel and re-requests rankings for that channel's
 * id, and touching the area behind the panel also closes it.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.GetchannelinfolistBean;
import com.zalnoro.www.beans.RankingListBean;
import com.zalnoro.www.business.adv.FindManager;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 排行榜
 *
 */
public class RankingList extends BaseActivity implements View.OnClickListener,View.OnTouchListener,
AdapterView.OnItemClickListener , DragListView.IDragListViewListener{
	private CommonListAdapter commonListAdapter;
	private DragListView dragListView;
	private TextView topRightTitle;
	private ImageButton topRightBut;
	/**
	 * Id of the channel picked from the panel; "0" (all channels, as the first load asks) until one
	 * is picked. A pull refresh re-requests whatever it holds.
	 */
	String id = "0";
	private int index;
	private int currentTabIndex;
	private Button[] mTabs;
	/**
	 * Adapter rows derived from rankInfos; setPlayingRowData clears and refills this same list on
	 * each result, and the field is never reassigned.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();
	private List<ListRow> getchannelinfoRows = new ArrayList<ListRow>();
	private List<RankingListBean> rankInfos=new ArrayList<RankingListBean>();
	private List<GetchannelinfolistBean> getchannelinfoList=new ArrayList<GetchannelinfolistBean>();
	private PopupWindow popupWindow;
	private LinearLayout selectLayout;
	/**
	 * Becomes true the first time the panel is filled, so later openings do not append the channel
	 * names a second time.
	 */
	private boolean isInitSelectDialog=false;
	/**
	 * The span currently drawn as selected; tapping another span deselects this one before
	 * replacing it.
	 */
	private MyClickableSpan lastClickableSpan;
	private View topLayout,progressView,loadFailView;
	private CheckBox checkbox_right;
	/**
	 * Set on every pull refresh so the next ranking result or error stops the refresh header;
	 * cleared once it has been stopped.
	 */
	private boolean isRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list1);
		initTitleBar("返回", "排行榜");
		initView();
		init();
	}
	
	
	private void initView() {
		progressView=findViewById(R.id.loadingLayout);
		loadFailView=findViewById(R.id.loadFailLayout);
		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.setOnItemClickListener(this);
		topLayout = findViewById(R.id.search_page_top);
		// Only pull-to-refresh is used; loading more is disabled, which is why onLoadMore is
		// empty.
		dragListView.setPullLoadEnable(false);
		dragListView.setPullRefreshEnable(true);
		dragListView.setDragListViewListener(this);
		topRightBut = (ImageButton) findViewById(R.id.btn_right_arrows);
		topRightTitle = (TextView) findViewById(R.id.title_right);
		selectLayout=(LinearLayout)findViewById(R.id.selectDialog);
		checkbox_right=(CheckBox)findViewById(R.id.checkbox_right);
		checkbox_right.setVisibility(View.VISIBLE);
		checkbox_right.setOnClickListener(this);
		findViewById(R.id.hideLayout).setOnTouchListener(this);
	}
	
	private void init(){
		// Without a network only a toast is shown and neither request is made; a later pull
		// refresh still requests rankings for id.
		if (!Utils.isNetworkConnected(this)) {
			showToast(this, "请检查网络连接是否正确", Toast.LENGTH_SHORT);
			return;
		}else{
			initDailog();
			FindManager.requestGetchannelinfolist(new FindManager.getchannelinfolistCallBack() {
				 @Override
				 public void requestCallBack(List<GetchannelinfolistBean> infos) {
					
					dismissDialog();
					// Channels are appended, and the first channel's name becomes the checkbox
					// label, matching the span that showSelectType marks as selected at index 0.
					getchannelinfoList.addAll(infos);
					checkbox_right.setText(getchannelinfoList.get(0).getName());
						
				 }
				 @Override
				 public void onError(VolleyError error) {
					 
					 dismissDialog();	
				 	
				 	
				 }
				});
			// Sent right after the channel request without waiting for it, so the first rankings
			// do not depend on the channel list arriving.
			channelRequest("0");
		}
	}

	/**
	 * Requests rankings for a channel id and, on success, replaces the whole list with the result.
	 * On error the previous rows stay on screen. In both cases a pending pull refresh is stopped.
	 */
	private void channelRequest(String type) {
		FindManager.requestRanking(new FindManager.FindRankRequestCallBack() {

			@Override
			public void requestCallBack(List<RankingListBean> infos) {
				
				if(isRefresh){
					dragListView.stopRefresh();
					isRefresh=false;
				}
				// Cleared before adding, so a refresh or a channel switch replaces the entries
				// instead of appending to them.
				rankInfos.clear();
				rankInfos.addAll(infos);
				setData();
				setAdapter();
			}

			@Override
			public void onError(VolleyError error) {
				if(isRefresh){
					dragListView.stopRefresh();
					isRefresh=false;
				}
			}

		},type);
	}
	
	private void setData(){

		setPlayingRowData();
	}

	private void setAdapter() {
		// The adapter is created on the first result only; later results refill the same rows list
		// and just notify the adapter.
		if (commonListAdapter == null) {
			commonListAdapter = new CommonListAdapter(this, rows);
			dragListView.setAdapter(commonListAdapter);
		} else {
			commonListAdapter.notifyDataSetChanged();
		}
	}
	

	
	/**
	 * Builds one ListRow per ranking entry, in rankInfos order, each with six contents bound to
	 * views in ranking_list_item: name, thumbnail with a default drawable, update time, play
	 * count, score and a top badge.
	 */
	private void setPlayingRowData(){
		rows.clear();
		for (int i = 0; i < rankInfos.size(); i++) {
			RankingListBean rank = rankInfos.get(i);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.ranking_list_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent=new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.film_rank_name);
			rowContent.setText(rank.getVname());
			RowContent rowContent2=new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent2.setLayout_id(R.id.film_rank_iv);
			rowContent2.setImage_id(R.drawable.channel_icon_default_l);
			rowContent2.setImageURL(rank.getThumb_url());
			RowContent rowContent3=new RowContent();
			rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent3.setLayout_id(R.id.rank_update_time);
			rowContent3.setText(rank.getCreate_time()+"  更新");
			RowContent rowContent4=new RowContent();
			rowContent4.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent4.setLayout_id(R.id.rank_play_time);
			rowContent4.setText("播放次数："+rank.getPlay());
			RowContent rowContent5=new RowContent();
			rowContent5.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent5.setLayout_id(R.id.rank_film_score);
			rowContent5.setVisible(true);
			rowContent5.setText(rank.getScore());
			RowContent rowContent6=new RowContent();
			rowContent6.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent6.setLayout_id(R.id.film_top_ig);
			// Only the first three entries get a badge: i=0, 1 and 2 use top1, top2 and top3. For
			// example, the fourth entry (i=3) has its badge hidden.
			if(i==0){
				rowContent6.setImage_id(R.drawable.top1);
			}else if(i==1){
				rowContent6.setImage_id(R.drawable.top2);
			}else if(i==2){
				rowContent6.setImage_id(R.drawable.top3);
			}else{
				rowContent6.setVisible(false);
			}
			contents.add(rowContent);
			contents.add(rowContent2);
			contents.add(rowContent3);
			contents.add(rowContent4);
			contents.add(rowContent5);
			contents.add(rowContent6);
			row.setRowContents(contents);
			rows.add(row);
		}
	}
	
	
	/**
	 * The panel is built only once, after the channels have come. Channel names are appended as
	 * clickable spans into one TextView, separated by tabs. The first channel starts selected.
	 * LinkMovementMethod is what delivers taps to the spans, and the transparent highlight hides
	 * the tap background.
	 */
	private void showSelectType(){
		// Before the channel list arrives nothing is built and the flag stays false, so a later
		// opening can still fill the panel.
		if(!isInitSelectDialog && !getchannelinfoList.isEmpty()){
			isInitSelectDialog=true;
		TextView selectTV=(TextView)selectLayout.findViewById(R.id.selectItem1);
		for(int i=0;i<getchannelinfoList.size();i++){
			GetchannelinfolistBean channelBean=getchannelinfoList.get(i);
			String name=channelBean.getName();
			SpannableString spannableString=new SpannableString(name);
			// The span keeps its index i, which refreshData uses to look up the channel in
			// getchannelinfoList.
			MyClickableSpan clickableSpan=new MyClickableSpan(name, 0,i);
			if(i==0){
				clickableSpan.setSelected(true);
				lastClickableSpan=clickableSpan;
			}
			spannableString.setSpan(clickableSpan, 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			selectTV.append(spannableString);
			selectTV.append("\t\t\t");
			selectTV.setHighlightColor(Color.TRANSPARENT);
			selectTV.setMovementMethod(LinkMovementMethod.getInstance());
		}
		}else{
			return;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.checkbox_right:
			// The checkbox is checked only while the panel is open, so its state follows the
			// panel's visibility.
			if(selectLayout.getVisibility()==View.GONE){
				checkbox_right.setChecked(true);
				selectLayout.setVisibility(View.VISIBLE);
				showSelectType();
			}else{
				checkbox_right.setChecked(false);
				selectLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(selectLayout.getVisibility()==View.VISIBLE){
			checkbox_right.setChecked(false);
			selectLayout.setVisibility(View.GONE);
		}
		// Returning false leaves the touch unconsumed, so the touched view's own handling still
		// runs.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i=new Intent(RankingList.this,FilmActivity.class);
		// List positions are shifted by one before indexing rankInfos: position 1 opens the first
		// ranking entry, whose media id is passed as "video_id".
		i.putExtra("video_id",rankInfos.get(position-1).getMedia_id());
		startActivity(i);
	}
	
	/**
	 * 可点击的频道文字，记录选中状态
	 * 
	 *
	 */
	public class MyClickableSpan extends ClickableSpan
	{

		boolean isSelected = false;
		String str;
		int pos,rowId;

		public MyClickableSpan(String str, int rowId, int pos)
		{
			this.str = str;
			this.rowId = rowId;
			this.pos = pos;
		}

		/**
		 * The selection moves here: the old span is cleared and this one is marked, so
		 * updateDrawState colours them on the next draw.
		 */
		@Override
		public void onClick(View widget)
		{
			if (lastClickableSpan != null)
			{
				lastClickableSpan.setSelected(false);
			}
			lastClickableSpan = this;
			this.isSelected = true;
			refreshData(pos);
		}

		public boolean isSelected()
		{
			return isSelected;
		}

		public void setSelected(boolean isSelected)
		{
			this.isSelected = isSelected;
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			if (this.isSelected)
			{
				ds.setColor(getResources().getColor(R.color.orange));
			}
			else
			{
				ds.setColor(getResources().getColor(R.color.gray));
			}
			ds.setUnderlineText(false); // 去掉下划线
		}

	}
	
	/**
	 * Closes the panel, shows the chosen channel's name on the checkbox and stores its id, so a
	 * later pull refresh asks for the same channel. isRefresh is not set here, so this request
	 * leaves the refresh header alone.
	 */
	private void refreshData(int pos){
		checkbox_right.setChecked(false);
		checkbox_right.setText(getchannelinfoList.get(pos).getName());
		selectLayout.setVisibility(View.GONE);
		id=getchannelinfoList.get(pos).getId();			
		channelRequest(id);
		
	}


	@Override
	public void onLoadMore() {
		
	}


	@Override
	public void onRefresh() {
		isRefresh=true;
		channelRequest(id);
		
	}


}
