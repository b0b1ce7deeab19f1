/*
 * Shows the user's play history in an expandable list grouped into today, yesterday and earlier,
 * and lets the user select entries and delete them. loadRecords asks MeManager for the records;
 * getData sorts them into the three groups by add time relative to local midnight; loadData sizes
 * the per-group selection flags; and receiveData reattaches the adapter and expands every group.
 * In edit mode, tapping a row toggles its flag in rowSelectStates and its position in the
 * del_list_* lists, and dealDelete uses both to rebuild the groups and send the chosen look ids to
 * the server. Rows index childs_total and rowSelectStates by group and child position, so getData
 * and loadData must run before rows are drawn.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayRecordActivity extends BaseActivity implements CommonListAdapter.viewOnClickInterface, View.OnClickListener {
	private Context context;
	private ExpandableListView expandListView;
	ExpandableListAdapter adapter;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private TextView nologinTv;
	Button funBtn;
	private LinearLayout editMenu;
	private TextView allTv;
	private TextView del;
	
	private boolean isEdit = false;
	private boolean isCancelAll;
	/**
	 * Selection flags keyed by group index 0, 1 and 2. Each array has one entry per child in that
	 * group and is replaced with an all-false array whenever loadData runs.
	 */
	private HashMap<Integer, boolean[]> rowSelectStates = new HashMap<Integer, boolean[]>();
	
	
	VideoPlayInfo videoPlayInfo;
	List<VideoPlayInfo> childs;
	Map<String, List<VideoPlayInfo>> childs_total;
	private TextView reminderTv;
	private UserLoginInfo loginInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playrecord);
		context = this;
		
		initTitleBar("返回", "播放记录");

		initView();
		
		// The adapter reads groups, childs_total, rowSelectStates and TYPE on every call, so
		// changing those fields and then calling receiveData is enough to redraw the list.
		adapter = new BaseExpandableListAdapter(){

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				return groups.size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groups.get(groupPosition);
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = View.inflate(PlayRecordActivity.this, R.layout.par , null);
				}
				TextView tx_title = (TextView)convertView.findViewById(R.id.par);
				tx_title.setText(groups.get(groupPosition).toString());
				return convertView;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// A group with no list in childs_total counts as empty. This keeps the adapter
				// from failing after dealDelete clears the map.
				return childs_total.get(groups.get(groupPosition)) == null ? 0 : childs_total.get(groups.get(groupPosition)).size();
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childs_total.get(groups.get(groupPosition));
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = View.inflate(PlayRecordActivity.this,R.layout.play_record_item, null);
				}
				TextView play_record_title = (TextView) convertView.findViewById(R.id.play_record_Name);
				TextView play_record_device = (TextView) convertView.findViewById(R.id.play_device);
				TextView play_record_time = (TextView) convertView.findViewById(R.id.played_time);
				final ImageView selectBtn = (ImageView)convertView.findViewById(R.id.selectIcon11);
				ImageView video_pic = (ImageView)convertView.findViewById(R.id.play_record_image);
				ImageView divider_line = (ImageView)convertView.findViewById(R.id.divider_line);
				
			    // The loader and display options are rebuilt on every row bind and shared through
			    // fields. Memory and disk caching avoid downloading a thumbnail again when a row
			    // is rebound.
			    loader = ImageLoader.getInstance();

			    options = new DisplayImageOptions.Builder()
			                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
			                .cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
			                .considerExifParams(true) 
			                .bitmapConfig(Bitmap.Config.RGB_565)
			                .build();
			    
				// rowSelectStates must hold an array for this group at least as long as its child
				// list, which loadData ensures after each rebuild.
				if(rowSelectStates.get(groupPosition)[childPosition]){
					selectBtn.setImageResource( R.drawable.checked_bg);
				}else{
					selectBtn.setImageResource( R.drawable.check_bg);
				}
				
				play_record_title.setText(childs_total.get(groups.get(groupPosition)).get(childPosition).getVname());
				play_record_device.setText( "[ "+childs_total.get(groups.get(groupPosition)).get(childPosition).getDevice()+" ]");
				// look_time is parsed as whole seconds. A value that is not numeric makes
				// Integer.parseInt throw NumberFormatException during binding.
				String time = cal(Integer.parseInt(childs_total.get(groups.get(groupPosition)).get(childPosition).getLook_time()));
				play_record_time.setText("已播放 "+time);

				String url  = childs_total.get(groups.get(groupPosition)).get(childPosition).getThumb_url();
				// The default picture is set first, so a recycled row never keeps an earlier row's
				// thumbnail while the new one loads or when there is no URL.
				video_pic.setImageResource(R.drawable.channel_icon_default_l);
				if(url != null && !"".equals(url)){
					loader.displayImage(url, video_pic, options);
				}
				
				// TYPE is 0 outside edit mode and 1 inside it, so checkboxes show only while
				// editing.
				if(TYPE == 0){
					selectBtn.setVisibility(View.GONE);
				}else if(TYPE == 1){
					selectBtn.setVisibility(View.VISIBLE);
				}
				// The divider is hidden on the last row of each group. For a group of 3,
				// childPosition 2 gives 2 + 1 == 3.
				if( (childPosition + 1) == childs_total.get(groups.get(groupPosition)).size()){
					divider_line.setVisibility(View.INVISIBLE);
				}else{
					divider_line.setVisibility(View.VISIBLE);
				}
				expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
						// In edit mode a tap flips the row's flag and adds or removes its position
						// in the list for that group, 0 today, 1 yesterday or 2 earlier. The
						// delete label turns orange when something is selected and grey once all
						// three lists are empty.
						if(isEdit){
							rowSelectStates.get(groupPosition)[childPosition] = !rowSelectStates.get(groupPosition)[childPosition];
							if(rowSelectStates.get(groupPosition)[childPosition]){
								selectBtn.setImageResource(R.drawable.checked_bg);
								del.setTextColor(getResources().getColor(R.color.orange));
								if(groupPosition == 0){		//今天
									del_list_today.add(childPosition);
								}else if(groupPosition == 1){	//昨天
									del_list_yesterday.add(childPosition);
								}else if(groupPosition == 2){		//更早
									del_list_before.add(childPosition);
								}
							}else{
								selectBtn.setImageResource(R.drawable.check_bg);
								if(groupPosition == 0){
									if(del_list_today != null){
										for(int i = 0; i < del_list_today.size(); i++){
											int s = del_list_today.get(i);
											if( s == childPosition){
												del_list_today.remove(i);
												if(del_list_today.size() == 0 && del_list_yesterday.size() == 0 && del_list_before.size() == 0)
													del.setTextColor(getResources().getColor(R.color.lightdarkgray));
											}
										}
									}
								}else if(groupPosition == 1){
									if(del_list_yesterday != null){
										for(int i = 0; i < del_list_yesterday.size(); i++){
											int s = del_list_yesterday.get(i);
											if( s == childPosition){
												del_list_yesterday.remove(i);
												if(del_list_today.size() == 0 && del_list_yesterday.size() == 0 && del_list_before.size() == 0)
													del.setTextColor(getResources().getColor(R.color.lightdarkgray));
											}
										}
									}
								}else if(groupPosition == 2){
									if(del_list_before != null){
										for(int i = 0; i < del_list_before.size(); i++){
											int s = del_list_before.get(i);
											if( s == childPosition){
												del_list_before.remove(i);
												if(del_list_today.size() == 0 && del_list_yesterday.size() == 0 && del_list_before.size() == 0)
													del.setTextColor(getResources().getColor(R.color.lightdarkgray));
											}
										}
									}
								}
								
							}
							
							// The list is redrawn and the three position lists are registered in
							// delPosList under the group titles. dealDelete treats a non-empty
							// delPosList as having something to delete.
							receiveData();
							delPosList.put(groups.get(0), del_list_today);
							delPosList.put(groups.get(1), del_list_yesterday);
							delPosList.put(groups.get(2), del_list_before);
						}else{
							// Outside edit mode a tap opens FilmActivity for the record's media
							// id, resuming at its episode.
							Intent i = new Intent(PlayRecordActivity.this, FilmActivity.class);
							i.putExtra( "video_id", childs_total.get(groups.get(groupPosition)).get(childPosition).getMedia_id());
							int episode = childs_total.get(groups.get(groupPosition)).get(childPosition).getEpisode();
							// episode 0 means none recorded; start at the first one
							if(episode == 0){
								episode = 1;
							}
							i.putExtra("video_curPosition", episode);
							startActivity(i);
						}
						
						
						return false;
					}
				});
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

		};
		receiveData();

	}

	private void initView() {
		expandListView = (ExpandableListView)findViewById(R.id.expandableList);
		nologinTv = (TextView)findViewById(R.id.nologinTv_play);
		funBtn = (Button)findViewById(R.id.btn_right2);
		funBtn.setVisibility(View.GONE);
		funBtn.setOnClickListener(this);
		editMenu = (LinearLayout)findViewById(R.id.editMenuLayout0);
		allTv = (TextView)findViewById(R.id.allSelect0);
		allTv.setOnClickListener(this);
		del = (TextView)findViewById(R.id.del0);
		del.setOnClickListener(this);
		reminderTv = (TextView)findViewById(R.id.reminderTv1);
		isEdit = false;
		// Records are requested here, once views are found, so the callback can show or hide
		// nologinTv and funBtn.
		loadRecords();
	}

	/**
	 * Asks for the records: the account's when logged in, the local ones otherwise.
	 */
	private void loadRecords() {
		// Asks for up to 50 records. A non-empty result rebuilds the groups and list. An empty
		// result or a network error shows the empty-history text and hides the edit button.
		MeManager.getPlayVideoRecords(50, new MeManager.requestPlayVideosCallBack() {
			
			@Override
			public void requestCallBack(List<VideoPlayInfo> infos) {
				play_record_infos = infos;
				if(play_record_infos !=null && play_record_infos.size() !=0){
					nologinTv.setVisibility(View.GONE);
					funBtn.setVisibility(View.VISIBLE);
					getData();
					receiveData(); 
				}else{
					nologinTv.setVisibility(View.VISIBLE);
					nologinTv.setText("暂无播放记录");
					funBtn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				nologinTv.setVisibility(View.VISIBLE);
				nologinTv.setText("暂无播放记录");
				funBtn.setVisibility(View.GONE);
				
			}
		});
		
	}

	/**
	 * Maps each group title to its position list. After a tap or a select-all it holds all three
	 * titles, and resetAllSelectStates and dealDelete clear it.
	 */
	private Map<String, List<Integer>> delPosList = new HashMap<String, List<Integer>>();
	
	private List<Integer> del_list_today = new ArrayList<Integer>();		//今天
	private List<Integer> del_list_yesterday = new ArrayList<Integer>();	//昨天
	private List<Integer> del_list_before = new ArrayList<Integer>();		//更早
	
	/**
	 * Group titles in a fixed order. Index 0, 1 and 2 also key rowSelectStates and pick the
	 * matching del_list_*.
	 */
	private List<String> groups = new ArrayList<String>();
	private List<VideoPlayInfo> play_record_infos;
	private List<VideoPlayInfo> today_infos;
	private List<VideoPlayInfo> yesterday_infos;
	private List<VideoPlayInfo> before_infos;

	/**
	 * Rebuilds all three group lists from play_record_infos, then resets selection flags to match
	 * the new sizes.
	 */
	private void getData() {

		groups.clear();
		groups.add("今天");
		groups.add("昨天");
		groups.add("更早");
		long sec1 = getTodayZero();
		today_infos = new ArrayList<VideoPlayInfo>();
		yesterday_infos = new ArrayList<VideoPlayInfo>();
		before_infos = new ArrayList<VideoPlayInfo>();
		childs_total = new HashMap<String, List<VideoPlayInfo>>();
		for(int i = 0 ; i < play_record_infos.size(); i++){
			int create_time = play_record_infos.get(i).getAdd_time();
			// add_time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic,
			// comparable with getTodayZero.
			long create = create_time * 1000l;
			// From local midnight M: a record in [M, M + 24h) goes to today, one in (M − 24h, M)
			// to yesterday, and one at M − 24h or earlier to older. For example, M − 3,600,000 ms,
			// an hour before midnight, is yesterday. Records at M + 24h or later join no group.
			if(create >= sec1){		//今天
				int choice = (int) (create - sec1);
				if(choice >= 0 && choice < 24 * 60 * 60 * 1000){
					today_infos.add(play_record_infos.get(i));
				}
			}else if(create < sec1){
				long choice = sec1 - create;
				if(choice > 0 && choice < 24 * 60 * 60 * 1000)			//昨天
					yesterday_infos.add(play_record_infos.get(i));
				else if(choice >= 24 * 60 * 60 * 1000)					//更早
					before_infos.add(play_record_infos.get(i));
			}
		}
		// The group lists are stored by reference, so childs_total and the *_infos fields hold the
		// same list objects until dealDelete swaps them.
		childs_total.put(groups.get(0), today_infos);
		childs_total.put(groups.get(1), yesterday_infos);
		childs_total.put(groups.get(2), before_infos);
		loadData();
	}

	/**
	 * Returns today's start, 00:00:00.000, in the device's default time zone, as epoch
	 * milliseconds.
	 */
	public static long getTodayZero() {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.DAY_OF_YEAR, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Formats a duration in seconds. Above 3600 it gives hours, minutes and seconds: 3725 has
	 * remainder 125, giving 1时2分5秒. Otherwise it gives minutes with seconds left out when zero: 90
	 * gives 1分30秒 and 3600 gives 60分. Under a minute it gives seconds only: 45 gives 45秒.
	 */
	public static String cal(int second){
		int h = 0;
		int d = 0;
		int s = 0;
		int temp = second%3600;
		String s1;
		if(second>3600){
			h = second/3600;
			if(temp!=0){
				if(temp>=60){
					d = temp/60;
					if(temp%60!=0){
						s = temp%60;
					}
				}else{
					s = temp;
				}
			}
			s1 = h + "时" + d + "分" + s + "秒";
		}else{
			d = second/60;
			if(d!=0){
				if(second%60!=0){
					s = second%60;
					s1 = d + "分" + s + "秒";
				}else 
					 s1 =  d + "分";
			}else{
				 s1 = second + "秒";
			}
		}
		return s1;
		
	}

	/**
	 * Gives each group a fresh all-false flag array sized to its current list, so earlier
	 * selections are dropped whenever the groups are rebuilt.
	 */
	private void loadData() {

		boolean[] todayArray = new boolean[today_infos.size()];
		boolean[] yesterdayArray = new boolean[yesterday_infos.size()];
		boolean[] beforeArray = new boolean[before_infos.size()];
		rowSelectStates.put(0, todayArray);
		rowSelectStates.put(1, yesterdayArray);
		rowSelectStates.put(2, beforeArray);
	}
	
	int isLogin;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from logging in: the account's records replace the local ones.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			loadRecords();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginInfo =  Cache.LoginUserInfoCache.getLoginUserInfo();
		context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// With no cached login a tappable reminder is shown. Tapping it opens LoginActivity for a
		// result, which onActivityResult handles.
		if(loginInfo == null){
			reminderTv.setVisibility(View.VISIBLE);
			reminderTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, LoginActivity.class);
					i.putExtra("back_code", 3);
					startActivityForResult(i, 100);
				}
			});
		}else{
			reminderTv.setVisibility(View.GONE);
		}
	}
	
	private void receiveData() {
		// Setting the adapter again rebuilds every row from the current fields. It also collapses
		// all groups, so getCount then equals the group count and each group is expanded.
		expandListView.setAdapter(adapter);
		expandListView.setGroupIndicator(null);
		int groupCount = expandListView.getCount();  
		for (int i=0; i<groupCount; i++) {  
			expandListView.expandGroup(i);  
		}
		if(del_list_today.size() == 0 && del_list_yesterday.size() == 0 && del_list_before.size() == 0)
			del.setTextColor(getResources().getColor(R.color.lightdarkgray));
	}

	/**
	 * Marks every row in every group selected and records each position for deletion, once.
	 */
	private void dealAllSelect() {
		// The lists are cleared first, so pressing select-all again never adds a position twice.
		del_list_today.clear();
		del_list_yesterday.clear();
		del_list_before.clear();
		// Walks keys 0 through size − 1, which works because loadData always stores exactly keys
		// 0, 1 and 2.
		for(int i = 0; i < rowSelectStates.size(); i++){
			for(int j = 0; j < rowSelectStates.get(i).length; j++){
				rowSelectStates.get(i)[j] = true;
				switch(i){
				case 0:			//今天
					del_list_today.add(j);
					break;
				case 1:			//昨天
					del_list_yesterday.add(j);
					break;
				case 2:			//更早
					del_list_before.add(j);
					break;
				}
			}
			delPosList.put(groups.get(0), del_list_today);
			delPosList.put(groups.get(1), del_list_yesterday);
			delPosList.put(groups.get(2), del_list_before);
		}
		receiveData();
	}

	/**
	 * Clears every flag and position list and redraws. It is used when select-all is cancelled and
	 * when edit mode is entered.
	 */
	private void resetAllSelectStates() {
		for(int i = 0; i < rowSelectStates.size(); i++){
			for(int j = 0; j < rowSelectStates.get(i).length; j++)
				rowSelectStates.get(i)[j] = false;
		}
		del_list_today.clear();
		del_list_yesterday.clear();
		del_list_before.clear();
		delPosList.clear();
		receiveData();
	}
	
	private List<String> lookIds = new ArrayList<String>();
	/**
	 * Rows whose flag is false are kept in new lists, and the look ids of positions in the
	 * del_list_* lists are gathered for the server. The old group lists are then cleared and
	 * replaced with the survivors.
	 */
	private void dealDelete() {
		int cnt = delPosList.size();
		if(cnt > 0){
			List<VideoPlayInfo> temp_today_infos = new ArrayList<VideoPlayInfo>();
			List<VideoPlayInfo> temp_yesterday_infos = new ArrayList<VideoPlayInfo>();
			List<VideoPlayInfo> temp_before_infos = new ArrayList<VideoPlayInfo>();
			for (int i = 0; i < groups.size(); i++) {
				String key = groups.get(i);
				if(i == 0){
					for(int j = 0; j < today_infos.size(); j++){
						// rowSelectStates.get(i) has the same length as the group's list because
						// loadData ran after the last rebuild.
						if(rowSelectStates.get(i)[j] == false){
							temp_today_infos.add(childs_total.get(key).get(j));
						}
					}
					for(int m = 0; m < del_list_today.size(); m++){
						int s0 = del_list_today.get(m);
						lookIds.add(childs_total.get(key).get(s0).getLook_id());
					}
				} else if( i == 1){
					for(int j = 0; j < yesterday_infos.size(); j++){
						if(rowSelectStates.get(i)[j] == false){
							temp_yesterday_infos.add(childs_total.get(key).get(j));
						}
					}
					for(int m = 0; m < del_list_yesterday.size(); m++){
						int s0 = del_list_yesterday.get(m);
						lookIds.add(childs_total.get(key).get(s0).getLook_id());
					}
				}
				else if( i == 2){
					for(int j = 0; j < before_infos.size(); j++){
						if(rowSelectStates.get(i)[j] == false){
							temp_before_infos.add(childs_total.get(key).get(j));
						}
					}
					for(int m = 0; m < del_list_before.size(); m++){
						int s0 = del_list_before.get(m);
						lookIds.add(childs_total.get(key).get(s0).getLook_id());
					}
				}
			}
			childs_total.get(groups.get(0)).clear();
			childs_total.get(groups.get(1)).clear();
			childs_total.get(groups.get(2)).clear();
			today_infos = temp_today_infos;
			yesterday_infos = temp_yesterday_infos;
			before_infos = temp_before_infos;
			// When nothing is left, clearing groups makes the adapter show no groups, and the
			// empty-history state is restored.
			if((today_infos.size() + yesterday_infos.size() + before_infos.size()) == 0){
				groups.clear();
				childs_total.clear();
				funBtn.setVisibility(View.GONE);
				receiveData();
				allTv.setText("全选");
				nologinTv.setVisibility(View.VISIBLE);
				nologinTv.setText("暂无播放记录");
			}else{
				childs_total.put(groups.get(0), today_infos);
				childs_total.put(groups.get(1), yesterday_infos);
				childs_total.put(groups.get(2), before_infos);
				// Fresh flag arrays match the shrunken lists before the rows are redrawn.
				loadData();
				receiveData();
			}
			
			// The server call is made after the local list is updated. A toast with the server's
			// message appears only when it reports success.
			MeManager.delPlayRecord(lookIds, new MeManager.delMyPlayRecordRequestCallBack() {
				
				@Override
				public void requestCallBack(boolean isSuccess, String msg) {
					if(isSuccess)
						showToast(PlayRecordActivity.this, msg, Toast.LENGTH_SHORT);
				}
				
				@Override
				public void onError(VolleyError error) {
				}
			});
			
			delPosList.clear();
			lookIds.clear();
			// Deletion is only reachable from the edit menu, so this switch always returns to
			// normal mode.
			switchEditBtn();
		}else
			showToast(this, "请选择删除项！", Toast.LENGTH_SHORT);
		
	}
	/**
	 * Read by getChildView to show or hide the row checkboxes. switchEditBtn keeps it equal to 1
	 * when editing and 0 otherwise.
	 */
	private int TYPE = 0;
	@Override
	public void onClick(View view, int position) {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.allSelect0:
			// isCancelAll tracks whether the next tap cancels. Entering edit mode resets it to
			// false, so the first tap selects all.
			isCancelAll = !isCancelAll;
			if(isCancelAll){
				del.setTextColor(getResources().getColor(R.color.orange));
				allTv.setText("取消全选");
				dealAllSelect();
			}else{
				del.setTextColor(getResources().getColor(R.color.lightdarkgray));
				allTv.setText("全选");
				resetAllSelectStates();
			}
			break;
		case R.id.del0:			//删除项
			dealDelete();
			break;
		case R.id.btn_right2:
			switchEditBtn();
			break;
		}
	}

	/**
	 * Switches between normal and edit mode. Entering edit mode shows the menu and clears every
	 * selection through resetAllSelectStates, which redraws the list. Leaving it hides the menu
	 * and redraws so the checkboxes disappear.
	 */
	private void switchEditBtn() {
		if(isEdit){
			funBtn.setText("编辑");
			TYPE = 0;
			editMenu.setVisibility(View.GONE);
			isEdit = false;
			receiveData();
		}else{
			funBtn.setText("取消");
			TYPE = 1;
			editMenu.setVisibility(View.VISIBLE);
			allTv.setText("全选");
			del.setText("删除");
			isEdit = true;
			isCancelAll = false;
			resetAllSelectStates();
		}
	}
}
