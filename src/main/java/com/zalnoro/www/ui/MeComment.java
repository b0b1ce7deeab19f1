/*
 * Shows a logged-in user's comments in two swipeable pages, one for comments received and one for
 * comments sent, each loaded from the server. From either page the user can reply to an entry,
 * open the video it belongs to, or select entries and delete them. The activity owns the shared
 * widgets: the title edit button, the select-all and delete menu, and the reply box. curView holds
 * the page selected last, and most handlers act on it. Each page turns the cached CommitInfo list
 * into ListRow objects in fillListData, then setAdapter refreshes its ListView, empty-state text
 * and edit button.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.MyViewPager;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.CommonListAdapter.RowType;
import com.zalnoro.www.adapter.CommonListAdapter.viewOnClickInterface;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.CommitRequestInfo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.adv.MeManager.delMyCollectRequestCallBack;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.business.adv.VideoDetailManager.RequestCallBack;
import com.zalnoro.www.business.adv.VideoDetailManager.commitRequestCallBack;
import com.zalnoro.www.util.Cache;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for the no-login link, the send, select-all and delete labels, and the title edit
 * button, dispatching on the view id in onClick.
 */
public class MeComment extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private ImageView divider1, divider2;
	private TextView nologinTv, nologin,allSelectTextView,del;
	private RelativeLayout edit_dialog;
	private LinearLayout edit_menu;
	private EditText ed_comment;
	private TextView send_msg;
	// 更新当前评论显示行
	private int rowCnt;
	private GoodListActor myReceiveListActor;
	private GoodListActor myInviteListActor;

	private MyViewPager viewPager;// 页卡内容
	private List<View> views;// Tab页面列表
	private int currIndex = 0;// 当前页卡编号
	private TextView textView1, textView2;
	/**
	 * Page type codes, equal to the ViewPager positions. fillListData is also called with the
	 * literals 0 and 1 for these same types.
	 */
	private final int TYPE_MY_RECEIVE = 0, TYPE_MY_SEND = 1;
	/**
	 * Page that the select-all, delete, send and edit handlers act on. It is replaced in select
	 * after the old page has left edit mode.
	 */
	private GoodListActor curView;
	private UserLoginInfo loginInfo;
	private Button funBtn;
	/**
	 * Latest server lists for the two pages. ListView positions index straight into these, so they
	 * must match the rows last built from them.
	 */
	private List<CommitInfo> my_receive_infos;
	/**
	 * Sent-comments list, read by position in the video click, reply, delete and send handlers.
	 */
	private List<CommitInfo> my_sendinfos;
	/**
	 * True while select-all is on. The select-all label flips it, and it is set false again when
	 * edit mode is left through select or entered through the edit button.
	 */
	private boolean isCancelAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		nologinTv = (TextView) findViewById(R.id.nologinTv_com);
		nologin = (TextView) findViewById(R.id.nologin_com);
		nologin.setOnClickListener(this);
		initTitle();
		initView();
		initViewPager();
		// Runs after initViewPager because the no-login branch hides the list views of the two
		// pages created there.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		if(loginInfo==null){
			funBtn.setVisibility(View.GONE);
			nologinTv.setText("暂无评论，请");
			nologinTv.setVisibility(View.VISIBLE);
			nologin.setVisibility(View.VISIBLE);
			myReceiveListActor.commentListView.setVisibility(View.GONE);
			myInviteListActor.commentListView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Keeps the edit button hidden at first; setAdapter shows it only when a user is logged in and
	 * the current page has rows.
	 */
	private void initTitle() {
		initTitleBar("返回", "我的评论", "编辑");
		RelativeLayout search_page_top = (RelativeLayout) findViewById(R.id.search_page_top);
		funBtn = (Button) search_page_top.findViewById(R.id.btn_right1);
		funBtn.setText("编辑");
		funBtn.setVisibility(View.GONE);
		edit_dialog = (RelativeLayout) findViewById(R.id.edit_Layout);
		edit_menu = (LinearLayout) findViewById(R.id.editMenu_Layout);
		ed_comment = (EditText) findViewById(R.id.edit_msg);
		send_msg = (TextView) findViewById(R.id.msg_send);
		allSelectTextView=(TextView) findViewById(R.id.allSelect_comment);
		del=(TextView) findViewById(R.id.del_comment);
		send_msg.setOnClickListener(this);
		allSelectTextView.setOnClickListener(this);
		del.setOnClickListener(this);
		funBtn.setOnClickListener(this);
	}

	/**
	 * Tab headers carry their page index, so a tap moves the pager to that page.
	 */
	private void initView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView1.setText("我收到的");
		textView2.setText("我发出的");
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		divider1 = (ImageView) findViewById(R.id.firstTabLine);
		divider2 = (ImageView) findViewById(R.id.secondTabLine);

	}

	/**
	 * Each page starts its own load in its constructor; select(0) then loads the first page again
	 * and styles its tab.
	 */
	private void initViewPager() {
		viewPager = (MyViewPager) findViewById(R.id.viewpaper);
		views = new ArrayList<View>();
		myReceiveListActor = new GoodListActor(this, TYPE_MY_RECEIVE);
		myInviteListActor = new GoodListActor(this, TYPE_MY_SEND);
		views.add(myReceiveListActor);
		views.add(myInviteListActor);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		curView = myReceiveListActor;
		select(0);
	}

	/**
	 * Common path for page changes from both swipes and tab taps: reset edit mode, restyle tabs,
	 * hide the reply box and keyboard, switch curView and reload it.
	 */
	private void select(int index) {
		// Edit mode is ended on the outgoing page before curView changes, so its checkboxes and
		// the shared edit menu are not left showing.
		if (curView.isEdit) {
			curView.isEdit = false;
			funBtn.setText("编辑");
			isCancelAll=false;
			allSelectTextView.setText("全选");
			edit_menu.setVisibility(View.GONE);
			curView.resetAllSelectStates();
		}
		if (index == 0) {
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			textView2.setTextColor(getResources().getColor(
					R.color.lightdarkgray));
			textView1.setTextColor(getResources().getColor(R.color.orange));
		} else if (index == 1) {
			textView2.setTextColor(getResources().getColor(R.color.orange));
			textView1.setTextColor(getResources().getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.VISIBLE);
		}
		if (edit_dialog != null) {
			edit_dialog.setVisibility(View.GONE);
		}
		// Closes the keyboard that may have been opened for the reply box.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(ed_comment.getApplicationWindowToken(), 0);
		}
		// curView is taken from views, whose order matches the pager positions.
		currIndex = index;
		curView = (GoodListActor) views.get(currIndex);
		curView.loadData();
	}

	/**
	 * Posts a reply. On success the current page is reloaded; in the success callback the server's
	 * message is shown whatever the result.
	 */
	private void replayCommit(final CommitRequestInfo commitRequestInfo) {
		VideoDetailManager.addCommit(commitRequestInfo,
				new RequestCallBack() {

					@Override
					public void requestCallBack(boolean isSuccess, String errorMsg) {
						if (isSuccess) {
							curView.loadData();
						}
						showToast(MeComment.this, errorMsg, Toast.LENGTH_SHORT);
					}

					@Override
					public void onError(VolleyError volleyError) {
						// The reply is not lost: it goes back into the box, shown again.
						showToast(MeComment.this, "评论提交失败！", Toast.LENGTH_SHORT);
						ed_comment.setText(commitRequestInfo.getCommitContent());
						edit_dialog.setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * Routes page swipes into select, so swipes get the same reset as tab taps.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only page changes reach this; setCurrentItem on the page already shown does not call
			// it.
			select(position);
		}

	}

	/**
	 * Tab header listener; moving the pager triggers onPageSelected, which runs select.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			// Only clears the flag here; the menu and checkboxes are reset by select when the page
			// actually changes.
			if (curView.isEdit) {
				curView.isEdit = !curView.isEdit;
			}

			if (edit_dialog != null) {
				edit_dialog.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(ed_comment.getApplicationWindowToken(), 0);
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * One pager page: a ListView of comments of one type, with its own edit flag and row selection
	 * state.
	 */
	class GoodListActor extends RelativeLayout implements viewOnClickInterface,
			OnItemClickListener, OnClickListener {
		ListView commentListView;
		Context context;
		private List<ListRow> rows = new ArrayList<ListRow>();
		CommonListAdapter commentListAdapter;
		private TextView norecord,norecord1;
		private int type;
		List<CommitInfo> commitInfos;
		CommitInfo _commitInfo;
		/**
		 * One flag per row, in list order. Each load replaces it with a new all-false array sized
		 * to the new list.
		 */
		private boolean[] rowSelectStates;
		private boolean isEdit = false;
		/**
		 * Positions marked for deletion. updateCheckedState, dealAllSelect and
		 * resetAllSelectStates keep it matched to rowSelectStates.
		 */
		private List<Integer> delPosList=new ArrayList<Integer>();

		public GoodListActor(Context _context, int type) {
			super(_context);
			context = _context;
			this.type = type;
			LayoutInflater.from(_context).inflate(R.layout.common_listview1,
					this, true);
			norecord = (TextView) findViewById(R.id.norecord);
			norecord1 = (TextView) findViewById(R.id.norecord1);
			commentListView = (ListView) findViewById(R.id.listView);
			commentListView.setOnItemClickListener(this);
			initDailog();
			loadData();
		}

		/**
		 * Requests the first page of this type's comments. The callback stores the list in the
		 * activity field, resets selection and redraws; on error only the progress dialog is
		 * dismissed.
		 */
		private void loadData() {
			if (type == TYPE_MY_RECEIVE) {
				MeManager.getReplyCommitInfoList(0, new commitRequestCallBack() {

					@Override
					public void requestCallBack(List<CommitInfo> imp) {
						dismissDialog();
						my_receive_infos = imp;
						rowCnt = my_receive_infos.size();
						// Selection state is reset to all-false whenever fresh data arrives, before
						// the rows are drawn, so old selections never carry over to a reloaded list.
						rowSelectStates=new boolean[rowCnt];
						fillListData(my_receive_infos, type);
						setAdapter();
					}

					@Override
					public void onError(VolleyError volleyError) {
						dismissDialog();

					}
				});
			} else if (type == TYPE_MY_SEND) {
				MeManager.getMyCommitInfoList(0, new commitRequestCallBack() {

					@Override
					public void requestCallBack(List<CommitInfo> imp) {
						dismissDialog();
						my_sendinfos = imp;
						rowCnt = my_sendinfos.size();
						rowSelectStates=new boolean[rowCnt];
						fillListData(my_sendinfos, type);
						setAdapter();
					}

					@Override
					public void onError(VolleyError volleyError) {
						dismissDialog();
					}
				});
			}
		}

		/**
		 * Turns a creation time in seconds since the epoch into relative text. For example, 90 s
		 * ago gives 90/60 = 1 and "1分钟前", and 5000 s ago gives 5000/3600 = 1 and "1小时前". Exactly
		 * 259200 s gives "3天前"; anything older shows the date as yyyy-MM-dd. A future time gives a
		 * negative difference and shows "刚刚".
		 */
		private String creatShowTime(int create_time) {
			String time_show = null;
			long time_now = System.currentTimeMillis() / 1000;
			int time = (int) time_now;
			int get_time = time - create_time;
			if (get_time < 60) {
				time_show = "刚刚";
			} else if (get_time >= 60 && get_time < 3600) {
				int t = get_time / 60;
				time_show = t + "分钟前";
			} else if (get_time >= 3600 && get_time < 86400) {
				int t = get_time / 3600;
				time_show = t + "小时前";
			} else if (get_time >= 86400 && get_time <= 259200) {
				int t = get_time / 86400;
				time_show = t + "天前";
			} else {
				long time_long = create_time * 1000L;// java用的是毫秒
				Date date = new Date(time_long);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String tt = df.format(date);
				time_show = tt;
			}
			return time_show;
		}

		

		/**
		 * Clears rows and builds one ListRow per comment, with seven cells in fixed order: avatar,
		 * name, content, video name, time, reply, checkbox. Cells marked clicked make the adapter
		 * call onClick(View, int) with the row position.
		 */
		private void fillListData(List<CommitInfo> commitInfos, int type) {
			rows.clear();
			rowCnt=commitInfos.size();
			for (int i = 0; i < rowCnt; i++) {
				_commitInfo = commitInfos.get(i);
				ListRow _row = new ListRow();
				_row.setLayout_id(R.layout.my_comment_item);
				_row.setRowType(RowType.ROW_TYPE_NORMAL_ROW0);
				// normal row

				ArrayList<RowContent> _rowContents = new ArrayList<RowContent>();
				RowContent rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent.setLayout_id(R.id.comment_pic);
				// Received rows use the sender's image URL as a round image when one is present.
				// Sent rows use the cached head photo, or the default drawable when there is none.
				if (type == TYPE_MY_RECEIVE) {
					if (_commitInfo.getUserImageServelURL() != null) {
						rowContent.setImageURL(_commitInfo
								.getUserImageServelURL());
						rowContent.setCircleImage(true);
					}
					rowContent.setImage_id(R.drawable.tt_title_icon);
				} else if (type == TYPE_MY_SEND) {
					if (Cache.UserHeadPhotoCache.getHeadPhoto() == null) {
						rowContent.setImage_id(R.drawable.tt_title_icon);
					} else {
						rowContent.setIcon(Cache.UserHeadPhotoCache
								.getHeadPhoto());
					}
				}
				_rowContents.add(rowContent);

				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.comment_myname);
				if (type == TYPE_MY_RECEIVE) {
					rowContent.setText(_commitInfo.getUserNickName() + ":");
				} else if (type == TYPE_MY_SEND) {
					// The nickname comes from the user data cache; with no login user, the name
					// cell keeps no text.
					if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
						rowContent.setText(Cache.LoginUserDataInfoCache
								.getUserDataInfo().getNickName()
								+ ":");
					}
				}
				_rowContents.add(rowContent);

				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.comment_my);
				SpannableString s = new SpannableString(
						_commitInfo.getContent());
				// Every "//@name:" marker in the content is coloured orange. For example,
				// "ok//@Bob:hi" highlights "//@Bob:". Without a match, the plain text is used.
				Pattern p = Pattern.compile("\\/\\/@(.*?)\\:");
				Matcher m = p.matcher(s);
				boolean isFind = false;
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.orange)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					isFind = true;
				}
				// 判断是否回复了回复
				if (isFind) {
					rowContent.setSpannelString(s);
					rowContent.setShowHighLightKeyWords(true);
				} else {
					rowContent.setText(_commitInfo.getContent());
				}
				_rowContents.add(rowContent);

				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.comment_video_name);
				rowContent.setText(_commitInfo.getVname());
				rowContent.setClicked(true);
				_rowContents.add(rowContent);

				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.comment_time);
				// createTime is a numeric string of seconds; text that is not an integer makes
				// parseInt throw.
				int create_time = Integer.parseInt(_commitInfo.getCreateTime());
				String show_time = creatShowTime(create_time);
				rowContent.setText(show_time);
				_rowContents.add(rowContent);

				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.comment__);
				rowContent.setText("回复");
				// The reply link is not clickable while editing, so taps in edit mode only affect
				// selection.
				if (isEdit) {
					rowContent.setClicked(false);
				} else {
					rowContent.setClicked(true);
				}
				_rowContents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent.setLayout_id(R.id.comment_select);
				// The checkbox appears only in edit mode, and its image follows
				// rowSelectStates[i], so the array must be at least as long as the list.
				if (isEdit) {
					if (rowSelectStates[i] == true) {
						rowContent.setImage_id(R.drawable.checked_bg);
					} else {
						rowContent.setImage_id(R.drawable.check_bg);
					}
					rowContent.setVisible(true);
				} else {
					rowContent.setVisible(false);
				}
				rowContent.setClicked(true);
				_rowContents.add(rowContent);

				_row.setRowContents(_rowContents);
				rows.add(_row);
			}

		}

		/**
		 * The adapter is created once around the rows list. Later rebuilds clear and refill that
		 * same list, so a data-changed notice is enough to redraw.
		 */
		private void setAdapter() {
			if (commentListAdapter == null) {
				commentListAdapter = new CommonListAdapter(context, rows, this,
						null);
				commentListView.setAdapter(commentListAdapter);
			} else {
				commentListAdapter.notifyDataSetChanged();
			}
			
			// Empty-state text is set on curView, not this page, and is skipped when nobody is
			// logged in, leaving the no-login prompt from onCreate in place.
			if(loginInfo!=null){
				if (curView.rows.size() == 0) {
					curView.norecord.setVisibility(View.VISIBLE);
					curView.norecord1.setVisibility(View.VISIBLE);
					if (curView == myReceiveListActor) {
						curView.norecord.setText("您暂未收到任何评论，");
						curView.norecord1.setText("快去和小伙伴们一起互动起来吧!");
					} else {
						curView.norecord.setText("您暂未评论过任何影片,");
						curView.norecord1.setText("快去看看TT视频的热门推荐把!");
					}
					funBtn.setVisibility(View.GONE);
				} else {
					curView.norecord.setVisibility(View.GONE);
					curView.norecord1.setVisibility(View.GONE);
					funBtn.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * In edit mode a row tap toggles that row's selection; outside edit mode a row tap does
		 * nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,final int position,
				long id) {
			if (isEdit) {
				curView.updateCheckedState(position);
			}
		}

		/**
		 * Called by the adapter for clickable cells. The video name opens FilmActivity with that
		 * entry's media id. The reply cell opens the reply box and stores the row position as the
		 * box's tag.
		 */
		@Override
		public void onClick(View v, int position) {
			int id = v.getId();
			switch (id) {
			case R.id.comment_video_name:
				if (!curView.isEdit) {
					Intent i = new Intent(MeComment.this,FilmActivity.class);
					if (curView == myReceiveListActor) {
						i.putExtra("video_id", my_receive_infos.get(position)
								.getMedia_id());
					} else if (curView == myInviteListActor) {
						i.putExtra("video_id", my_sendinfos.get(position)
								.getMedia_id());
					}
					startActivity(i);
				}

				break;
			case R.id.comment__:
				if (!curView.isEdit) {
					edit_dialog.setVisibility(View.VISIBLE);
					ed_comment.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(ed_comment, InputMethodManager.SHOW_FORCED);
					// The activity's send handler reads this tag to find which comment the reply
					// is for.
					ed_comment.setTag(position);
				}

				break;

			default:
				break;
			}
			
		}

		@Override
		public void onClick(View v) {
			v.getId();
		}
		
		
		/**
		 * Selects every row and rebuilds delPosList as 0 to n-1 from scratch, so no position is
		 * listed twice.
		 */
		private void dealAllSelect(){
			delPosList.clear();
			for(int i=0;i<rowSelectStates.length;i++){
				rowSelectStates[i]=true;
				delPosList.add(i);
			}
			if(curView==myReceiveListActor){
				fillListData(my_receive_infos,0);
			}else if(curView==myInviteListActor){
				fillListData(my_sendinfos,1);
			}
			setAdapter();
			
		}

		/**
		 * Clears every selection and greys the delete label, then redraws from the cached list.
		 */
		private void resetAllSelectStates(){
			for(int i=0;i<rowSelectStates.length;i++){
				rowSelectStates[i]=false;
			}
			delPosList.clear();
			del.setTextColor(getResources().getColor(R.color.lightdarkgray));
			if(curView==myReceiveListActor){
				fillListData(my_receive_infos,0);
			}else if(curView==myInviteListActor){
				fillListData(my_sendinfos,1);
			}
			setAdapter();
		}
		
		/**
		 * Redraws from the cached list without fetching, for example to show the checkboxes when
		 * edit mode starts.
		 */
		private void showData(){
			if(curView==myReceiveListActor){
				fillListData(my_receive_infos,0);
			}else if(curView==myInviteListActor){
				fillListData(my_sendinfos,1);
			}
			setAdapter();
			
		}
		
		/**
		 * Collects the comment ids at the selected positions and asks the server to delete them.
		 * When every row is selected, a confirmation dialog comes first; otherwise the request
		 * goes out at once. After a successful delete the page reloads and leaves edit mode.
		 */
		private void dealDelete(){
			int cnt=delPosList.size();
			if(rows.size()==0){
				showToast(MeComment.this, "当前列表为空！", Toast.LENGTH_LONG);
			}else{
				if (cnt>0) {
					final List<String> commitIds=new ArrayList<String>();
					for(int i=0;i<delPosList.size();i++){
						if(curView==myReceiveListActor){
							commitIds.add(my_receive_infos.get(delPosList.get(i)).getComment_id());
						}else if(curView==myInviteListActor){
							commitIds.add(my_sendinfos.get(delPosList.get(i)).getComment_id());
						}
					}
					// All rows count as selected when the number of selected positions equals the
					// list size.
					if(curView==myReceiveListActor&&delPosList.size()==my_receive_infos.size()){
						initConfirmDailogEvent3("请三思，您确认要清空与所有好友的记录吗？").setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MeManager.requestDelMyCommit(commitIds, new delMyCollectRequestCallBack() {
									
									@Override
									public void onError(VolleyError volleyError) {
									}
									
									@Override
									public void requestCallBack(boolean isSuccess, String errorMsg) {
										if (isSuccess) {
											curView.loadData();
											curView.showData();
											isEdit = false;
											funBtn.setText("编辑");
											allSelectTextView.setText("全选");
											edit_menu.setVisibility(View.GONE);
											curView.resetAllSelectStates();
											delPosList.clear();
										}
										showToast(MeComment.this, errorMsg, Toast.LENGTH_LONG);
									}
								});
								// The dialog is dismissed right after the request is sent, without
								// waiting for the response.
								if (pDialog != null) {
									pDialog.dismiss();
								}
							}
						});
					}else if(curView==myInviteListActor&&delPosList.size()==my_sendinfos.size()){
						initConfirmDailogEvent3("请三思，您确认要清空与所有好友的记录吗？").setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MeManager.requestDelMyCommit(commitIds, new delMyCollectRequestCallBack() {
									
									@Override
									public void onError(VolleyError volleyError) {
									}
									
									@Override
									public void requestCallBack(boolean isSuccess, String errorMsg) {
										if (isSuccess) {
											curView.loadData();
											curView.showData();
											isEdit = false;
											funBtn.setText("编辑");
											allSelectTextView.setText("全选");
											edit_menu.setVisibility(View.GONE);
											curView.resetAllSelectStates();
											delPosList.clear();
										}
										showToast(MeComment.this, errorMsg, Toast.LENGTH_LONG);
									}
								});
								if (pDialog != null) {
									pDialog.dismiss();
								}
							}
						});
					}
					else{
					MeManager.requestDelMyCommit(commitIds, new delMyCollectRequestCallBack() {
						
						@Override
						public void onError(VolleyError volleyError) {
						}
						
						@Override
						public void requestCallBack(boolean isSuccess, String errorMsg) {
							if (isSuccess) {
								curView.loadData();
								curView.showData();
								isEdit = false;
								funBtn.setText("编辑");
								edit_menu.setVisibility(View.GONE);
								curView.resetAllSelectStates();
								delPosList.clear();
							}
							showToast(MeComment.this, errorMsg, Toast.LENGTH_LONG);
						}
					});
					}
				} else {
					if(rows.size()==0){
						// Passes 3 as the toast duration.
						showToast(MeComment.this, "当前评论列表为空！", 3);
					}else{
						showToast(MeComment.this, "请选择删除项！", 3);
					}
					
				}
			}
		}
		
		
		/**
		 * Flips one row's selection. Selecting appends the position and turns the delete label
		 * orange; deselecting removes that position and greys the label once none are left. For
		 * example, selecting rows 2 then 4 gives [2, 4], and deselecting 2 leaves [4].
		 */
		private void updateCheckedState(int position) {
	        boolean checked = !rowSelectStates[position];
	        if(checked){
	        	delPosList.add(position);
	        	del.setTextColor(getResources().getColor(R.color.orange));
	        }else if(delPosList!=null){
	        for(int i=0;i<delPosList.size();i++){
	          int s=delPosList.get(i);
	          if(s==position){
	        	 delPosList.remove(i); 
	        	 if(delPosList==null||delPosList.size()==0){
	        		 del.setTextColor(getResources().getColor(R.color.lightdarkgray));
				 }
	          	}
	          }
	        }
	        // The flag is stored after delPosList is updated, and the row is then redrawn so its
	        // checkbox image matches.
	        rowSelectStates[position]=checked;
	        if(curView==myReceiveListActor){
				fillListData(my_receive_infos,0);
			}else if(curView==myInviteListActor){
				fillListData(my_sendinfos,1);
			}
	     setAdapter();
	    }

		

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.msg_send:
			CommitRequestInfo commitRequestInfo = new CommitRequestInfo();
			String comment_content = ed_comment.getText().toString();
			// Position saved as the tag when the reply link was tapped.
			int position = (Integer) ed_comment.getTag();
			ed_comment.setText("");
			// With empty text nothing is sent and the reply box stays open.
			if (!comment_content.equals("")) {
				if (curView == myReceiveListActor) {
					commitRequestInfo.setMedia_id(my_receive_infos
							.get(position).getMedia_id());
					commitRequestInfo.setComment_id(my_receive_infos.get(
							position).getComment_id());
					commitRequestInfo.setCommitContent(comment_content);
					if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
						commitRequestInfo.setUser_id(Cache.LoginUserInfoCache
								.getLoginUserInfo().getUserID());
					}
					commitRequestInfo.setM_user_id(my_receive_infos.get(
							position).getM_user_id());
					commitRequestInfo.setP_user_id(my_receive_infos.get(
							position).getP_user_id());
					// Both pages send the same stype value.
					commitRequestInfo.setStype("2");
					replayCommit(commitRequestInfo);
					myReceiveListActor.loadData();
				} else if (curView == myInviteListActor) {
					commitRequestInfo.setMedia_id(my_sendinfos.get(position)
							.getMedia_id());
					commitRequestInfo.setComment_id(my_sendinfos.get(position)
							.getComment_id());
					commitRequestInfo.setCommitContent(comment_content);
					if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
						commitRequestInfo.setUser_id(Cache.LoginUserInfoCache
								.getLoginUserInfo().getUserID());
						// For a sent comment, the logged-in user's id, as a string, is used as
						// p_user_id; received comments take p_user_id from the entry.
						commitRequestInfo.setP_user_id(Cache.LoginUserInfoCache
								.getLoginUserInfo().getUserID() + "");
					}
					commitRequestInfo.setM_user_id(my_sendinfos.get(position)
							.getM_user_id());
					commitRequestInfo.setStype("2");
					replayCommit(commitRequestInfo);
					myInviteListActor.loadData();
				}
				if(edit_dialog!=null){
					edit_dialog.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(ed_comment.getApplicationWindowToken(),0);
					}
				}
			} else {
				send_msg.setEnabled(true);
			}
			break;
		case R.id.nologin_com:
			onIntent(this, LoginActivity.class, null);
			break;
			/*全选*/
		case R.id.allSelect_comment:
				// Toggles select-all. On, every row is selected and the delete label turns orange;
				// off, all selections are cleared.
				isCancelAll=!isCancelAll?true:false;
				if(isCancelAll){
					del.setTextColor(getResources().getColor(R.color.orange));
					allSelectTextView.setText("取消全选");
					curView.dealAllSelect();
				}else{
					del.setTextColor(getResources().getColor(R.color.lightdarkgray));
					allSelectTextView.setText("全选");
					curView.resetAllSelectStates();	
				}
			
			break;
			/*删除*/
		case R.id.del_comment:
			// Deletion runs asynchronously; the checks below read the cached list as it is when
			// the click is handled and hide the edit menu once it is empty.
			curView.dealDelete();
			del.setTextColor(getResources().getColor(R.color.lightdarkgray));
			if(curView==myReceiveListActor&&my_receive_infos.size()==0){
				allSelectTextView.setText("全选");
				edit_menu.setVisibility(View.GONE);
			}if(curView==myInviteListActor&&my_sendinfos.size()==0){
				allSelectTextView.setText("全选");
				edit_menu.setVisibility(View.GONE);
			}
			curView.setAdapter();
			break;
		// Toggles edit mode for the current page. Entering shows the select-all and delete menu
		// and redraws with checkboxes; leaving hides the menu and clears all selections.
		case R.id.btn_right1:
			curView.isEdit = !curView.isEdit;
			if (!curView.isEdit) {
				funBtn.setText("编辑");
				allSelectTextView.setText("全选");
				edit_menu.setVisibility(View.GONE);
				curView.resetAllSelectStates();
			} else {
				funBtn.setText("取消");
				isCancelAll = false;
				allSelectTextView.setText("全选");
				edit_menu.setVisibility(View.VISIBLE);
				curView.showData();
			}

			break;
		default:
			break;
		}

	}

}
