/*
 * Shows the signed-in user's uploaded videos in an expandable list of three age groups and lets
 * the user select and delete them. initView sends the upload-list request, and its callback sorts
 * the records into groups with getData, sizes the per-group selection flags with loadData, then
 * calls receiveData to reattach the adapter and expand every group. The edit button sets TYPE and
 * isEdit together; these decide whether rows show a check icon and whether a row tap toggles
 * selection or opens the video. Selection lives in parallel structures: flags by group index, plus
 * per-group position lists. dealDelete reads both to rebuild the groups and send the chosen media
 * ids to the server.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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
import com.zalnoro.www.beans.UploadVideo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.util.Cache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeUploadActivity extends BaseActivity implements CommonListAdapter.viewOnClickInterface, View.OnClickListener {
	UploadVideo videoPlayInfo;
	List<UploadVideo> childs;
	ExpandableListAdapter adapter;
	Button funBtn;
	private LinearLayout editMenu;
	private boolean isEdit = false;
	private TextView allTv, del;
	private boolean isCancelAll;
	private ExpandableListView expandListView;
	/**
	 * Selection flags keyed by group index 0 to 2. Each array's length matches its group's list,
	 * so loadData must rebuild them whenever a group list changes, or getChildView will index past
	 * the end.
	 */
	private HashMap<Integer, boolean[]> rowSelectStates = new HashMap<>();
	/**
	 * Maps group titles to the three position lists below; dealDelete only checks whether it holds
	 * any entries.
	 */
	private Map<String, List<Integer>> delPosList = new HashMap<>();
	/**
	 * Row positions marked for deletion in the first group; the next two lists serve the second
	 * and third groups. They hold positions, so they stay valid only until the group lists are
	 * rebuilt.
	 */
	private List<Integer> del_list_today = new ArrayList<>();
	private List<Integer> del_list_week = new ArrayList<>();
	private List<Integer> del_list_before = new ArrayList<>();
	/**
	 * Group title to that group's uploads; it stays null until the first successful response, and
	 * the callbacks test that null to mean nothing was loaded.
	 */
	Map<String, List<UploadVideo>> childs_total;
	/**
	 * Group titles in display order; indexes 0, 1 and 2 line up with the keys of rowSelectStates.
	 */
	private List<String> groups = new ArrayList<>();
	/**
	 * Media ids gathered by dealDelete for one delete request and emptied after the request is
	 * sent.
	 */
	private List<String> mediaIds = new ArrayList<>();

	private List<UploadVideo> upload_record_infos;
	int isLogin;
	private UserLoginInfo loginInfo;
	private Context context;
	private TextView nologinTv;
	private TextView reminderTv;
	private ImageLoader loader;
	private List<UploadVideo> today_infos;
	private List<UploadVideo> week_infos;
	private List<UploadVideo> before_infos;
	private DisplayImageOptions options;
	/**
	 * 0 hides the row check icons and 1 shows them; switchBtn changes it in step with isEdit.
	 */
	private int TYPE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_upload);
		context = this;
		initTitleBar("返回", "我的上传");
		initView();
		// The adapter reads groups and childs_total directly, so any change to them shows only
		// after receiveData sets the adapter again.
		adapter = new BaseExpandableListAdapter() {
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
				View v = convertView;
				if (v == null) {
					// Reuses convertView when the list hands one back and inflates the header
					// layout only the first time.
					v = View.inflate(MeUploadActivity.this, R.layout.par, null);
				}
				TextView tx_title = (TextView) v.findViewById(R.id.par);
				tx_title.setText(groups.get(groupPosition).toString());
				return v;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// A title with no entry in the map counts as an empty group instead of failing.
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
			public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				// 实例化子项items
				View v = convertView;
				if (v == null) {
					v = View.inflate(MeUploadActivity.this, R.layout.upload_item, null);
				}
				TextView upload_record_title = ((TextView) v.findViewById(R.id.upload_name));
				TextView uoload_time = ((TextView) v.findViewById(R.id.upload_update_time));
				TextView media_time = ((TextView) v.findViewById(R.id.upload_duration));
				final ImageView selectBtn = (ImageView) v.findViewById(R.id.selectIcon_del);
				ImageView uoload_pic = (ImageView) v.findViewById(R.id.upload_pic);
				loader = ImageLoader.getInstance();// 单例模式
				// RGB_565 uses two bytes per pixel, half of ARGB_8888, which keeps the thumbnail
				// bitmaps smaller in memory.
				options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				// Needs the flag array for this group to have at least childPosition + 1 entries,
				// which loadData provides after getData or dealDelete.
				if (rowSelectStates.get(groupPosition)[childPosition]) {
					selectBtn.setImageResource(R.drawable.checked_bg);
				} else {
					selectBtn.setImageResource(R.drawable.check_bg);
				}
				upload_record_title.setText(childs_total.get(groups.get(groupPosition)).get(childPosition).getVname());
				long uploadtime = childs_total.get(groups.get(groupPosition)).get(childPosition).getCreateTime();
				String upload_date = MsTransDate(uploadtime * 1000);
				uoload_time.setText("上传时间：" + upload_date);
				// The media duration is in seconds; cal turns it into hour, minute and second
				// text.
				String time = cal(childs_total.get(groups.get(groupPosition)).get(childPosition).getMedia_Time());
				media_time.setText("时长：" + time);
				String url = childs_total.get(groups.get(groupPosition)).get(childPosition).getThumb_url();
				// The default icon goes in first so that a recycled view does not keep the
				// previous row's thumbnail while the new one loads, or when the url is empty.
				uoload_pic.setImageResource(R.drawable.channel_icon_default_l);
				if (url != null && !"".equals(url)) {
					loader.displayImage(url, uoload_pic, options);
				}
				// Set on every bind because recycled views keep whatever visibility they had
				// before.
				if (TYPE == 0) {
					selectBtn.setVisibility(View.GONE);
				} else if (TYPE == 1) {
					selectBtn.setVisibility(View.VISIBLE);
				}
				// Each bind replaces the single list-wide child click listener; the group and
				// child positions passed to the click decide which flag changes.
				expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
						// In edit mode a tap flips the row's flag and adds its position to, or
						// removes it from, that group's list; outside edit mode the tap opens the
						// video in FilmActivity.
						if (isEdit) {
							rowSelectStates.get(groupPosition)[childPosition] = !rowSelectStates.get(groupPosition)[childPosition];
							if (rowSelectStates.get(groupPosition)[childPosition]) {
								selectBtn.setImageResource(R.drawable.checked_bg);
								if (groupPosition == 0) {
									del_list_today.add(childPosition);
								} else if (groupPosition == 1) {
									del_list_week.add(childPosition);
								} else if (groupPosition == 2) {
									del_list_before.add(childPosition);
								}
							} else {
								selectBtn.setImageResource(R.drawable.check_bg);
								if (groupPosition == 0) {
									if (del_list_today != null) {
										for (int i = 0; i < del_list_today.size(); i++) {
											int s = del_list_today.get(i);
											if (s == childPosition) {
												del_list_today.remove(i);
											}
										}
									}
								} else if (groupPosition == 1) {
									if (del_list_week != null) {
										for (int i = 0; i < del_list_week.size(); i++) {
											int s = del_list_week.get(i);
											if (s == childPosition) {
												del_list_week.remove(i);
											}
										}
									}
								} else if (groupPosition == 2) {
									if (del_list_before != null) {
										for (int i = 0; i < del_list_before.size(); i++) {
											int s = del_list_before.get(i);
											if (s == childPosition) {
												del_list_before.remove(i);
											}
										}
									}
								}
							}
							// Redrawing makes every check icon follow its flag again.
							receiveData();
							// Registering the three lists makes delPosList non-empty, which
							// dealDelete takes to mean a selection has been made.
							delPosList.put(groups.get(0), del_list_today);
							delPosList.put(groups.get(1), del_list_week);
							delPosList.put(groups.get(2), del_list_before);
						} else {
							Intent i = new Intent(MeUploadActivity.this, FilmActivity.class);
							// The upload's media id travels to FilmActivity as video_id.
							i.putExtra("video_id", childs_total.get(groups.get(groupPosition)).get(childPosition).getMedia_id());
							startActivity(i);
						}
						// Returning false leaves the list's default child-click handling in place.
						return false;
					}
				});
				return v;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {

				// Rows must be selectable, or taps never reach the child click listener.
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
		expandListView = (ExpandableListView) findViewById(R.id.upload_expandableList);
		nologinTv = (TextView) findViewById(R.id.nologinTv_upload);
		funBtn = (Button) findViewById(R.id.btn_right2);
		funBtn.setText("编辑");
		funBtn.setOnClickListener(this);
		editMenu = (LinearLayout) findViewById(R.id.upload_editMenuLayout);
		allTv = (TextView) findViewById(R.id.upload_allSelect);
		allTv.setOnClickListener(this);
		del = (TextView) findViewById(R.id.upload_del);
		allTv.setEnabled(true);
		del.setEnabled(true);
		del.setOnClickListener(this);
		reminderTv = (TextView) findViewById(R.id.reminderTv10);
		// fromHtml renders two differently coloured spans inside one TextView.
		reminderTv.setText(Html.fromHtml("<font color=\"#00adef\">登录</font><font color=\"#666666\">后可以上传</font>"));
		// The dialog is set up before the request so that both callbacks can dismiss it.
		initDailog();
		// 网络请求 ：
		MeManager.requestGetMyUploadlist(new MeManager.requestMyUploadCallBack() {

			@Override
			public void requestCallBack(List<UploadVideo> infos) {
				dismissDialog();
				upload_record_infos = infos;
				if (upload_record_infos != null) {
					nologinTv.setVisibility(View.GONE);
					// getData must run before receiveData so the adapter sees the groups and flag
					// arrays sized to match them.
					getData();
					receiveData();
					if (childs_total == null) {
						nologinTv.setVisibility(View.VISIBLE);
						nologinTv.setText("暂无上传记录");
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				// After a failed request childs_total is still null unless an earlier load
				// succeeded; in that case the empty-state text shows and the edit button is
				// hidden.
				if (childs_total == null) {
					nologinTv.setVisibility(View.VISIBLE);
					nologinTv.setText("暂无上传记录");
					funBtn.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Splits uploads by age in seconds: under 86,400 is today, under 604,800 is this week. Because
	 * the week test runs first, the earlier group in effect takes ages of 604,800 and up. Example:
	 * an upload 90,000 s old lands in this week. An age of zero or below (just uploaded, or the
	 * server's clock ahead) counts as today.
	 */
	private void getData() {
		groups.add("今天");
		groups.add("本周");
		groups.add("更早");
		long sec1 = System.currentTimeMillis() / 1000;
		System.out.println("sec1" + sec1);
		// The current time and each create time are both narrowed to int seconds before they are
		// subtracted.
		int sec = (int) sec1;
		System.out.println("sec" + sec);
		today_infos = new ArrayList<>();
		week_infos = new ArrayList<>();
		before_infos = new ArrayList<>();
		childs_total = new HashMap<>();
		for (int i = 0; i < upload_record_infos.size(); i++) {
			int creat_time = (int) upload_record_infos.get(i).getCreateTime();
			int choice = sec - creat_time;
			if (choice < 24 * 3600) {
				today_infos.add(upload_record_infos.get(i));
			} else if (choice >= 24 * 3600 && choice < 7 * 24 * 3600) {
				week_infos.add(upload_record_infos.get(i));
			} else if (choice >= 2 * 24 * 3600) {
				before_infos.add(upload_record_infos.get(i));
			}
		}
		childs_total.put(groups.get(0), today_infos);
		childs_total.put(groups.get(1), week_infos);
		childs_total.put(groups.get(2), before_infos);
		// loadData has to follow so that the flag arrays match the new group sizes.
		loadData();
	}

	/**
	 * Formats a duration in seconds. Above one hour it gives hours, minutes and seconds, e.g.
	 * 3,725 gives 1时2分5秒. Otherwise it gives minutes and seconds: 125 gives 2分5秒, 120 gives 2分, 45
	 * gives 45秒. Exactly 3,600 takes the second branch and reads 60分.
	 */
	public static String cal(int second) {
		int h = 0;
		int d = 0;
		int s = 0;
		String s1 = "";
		int temp = second % 3600;
		if (second > 3600) {
			h = second / 3600;
			// A whole number of hours leaves minutes and seconds at zero, e.g. 7,200 gives 2时0分0秒.
			if (temp != 0) {
				if (temp >= 60) {
					d = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else {
					s = temp;
				}
			}
			s1 = h + "时" + d + "分" + s + "秒";
		} else { // 小于一小时
			d = second / 60;
			if (d != 0) {
				if (second % 60 != 0) {
					s = second % 60;
					s1 = d + "分" + s + "秒";
				} else {
					s1 = d + "分";
				}
			} else {
				s1 = second + "秒";
			}
		}
		return s1;
	}

	/**
	 * Takes time as milliseconds since the epoch (create_time is in seconds) and formats it as yyyy-MM-dd in the device's
	 * default time zone.
	 */
	private String MsTransDate(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return sf.format(calendar.getTime());
	}

	private void loadData() {
		// New arrays start all false, so rebuilding them also clears every selection.
		boolean[] todayArray = new boolean[today_infos.size()];
		boolean[] weekArray = new boolean[week_infos.size()];
		boolean[] beforeArray = new boolean[before_infos.size()];
		rowSelectStates.put(0, todayArray);
		rowSelectStates.put(1, weekArray);
		rowSelectStates.put(2, beforeArray);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the front, for example after LoginActivity closes.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		context.getSharedPreferences("login", 0);
		// With no cached login the screen shows the login prompt and the empty-state text and
		// hides the edit button; tapping the prompt opens LoginActivity.
		if (loginInfo == null) {
			dismissDialog();
			reminderTv.setVisibility(View.VISIBLE);
			funBtn.setVisibility(View.GONE);
			nologinTv.setVisibility(View.VISIBLE);
			nologinTv.setText("暂无上传记录");
			reminderTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onIntent(context, LoginActivity.class, null);
				}
			});
		} else {
			reminderTv.setVisibility(View.GONE);
		}
	}

	/**
	 * expandableList 每次按钮点击时刷新ExpandableListView
	 */
	private void receiveData() {
		// Setting the adapter again makes the list re-read every count and rebind every row.
		expandListView.setAdapter(adapter);
		expandListView.setGroupIndicator(null);
		// 打开分组
		int groupCount = expandListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandListView.expandGroup(i);
		}
	}

	/**
	 * 处理全选操作：将每组中每个item设为选中，并记录待删除的位置
	 */
	private void dealAllSelect() {
		// Assumes the keys are exactly 0..size-1. The lists start afresh, so rows picked by hand
		// before are not listed twice.
		del_list_today.clear();
		del_list_week.clear();
		del_list_before.clear();
		for (int i = 0; i < rowSelectStates.size(); i++) {
			for (int j = 0; j < rowSelectStates.get(i).length; j++) {
				rowSelectStates.get(i)[j] = true;
				switch (i) {
					case 0:
						del_list_today.add(j);
						break;
					case 1:
						del_list_week.add(j);
						break;
					case 2:
						del_list_before.add(j);
						break;
					default:
						break;
				}
			}
			delPosList.put(groups.get(0), del_list_today);
			delPosList.put(groups.get(1), del_list_week);
			delPosList.put(groups.get(2), del_list_before);
		}
		// Redraws so every row shows the checked icon.
		receiveData();
	}

	/**
	 * 重置所有的item的选中状态，并更新Checkbox状态为uncheck
	 */
	private void resetAllSelectStates() {
		for (int i = 0; i < rowSelectStates.size(); i++) {
			for (int j = 0; j < rowSelectStates.get(i).length; j++) {
				rowSelectStates.get(i)[j] = false;
			}
		}
		// With delPosList emptied, dealDelete reports that nothing is chosen until a row is tapped
		// or select-all is used again.
		delPosList.clear();
		del_list_today.clear();
		del_list_week.clear();
		del_list_before.clear();
		receiveData();
	}

	/**
	 * 处理删除操作：保留未选中的child item，收集被选中项的mediaID并请求删除，
	 * 然后重置rowSelectStates数组并刷新列表
	 */
	private void dealDelete() {
		// Counts the registered groups, not the chosen rows.
		int cnt = delPosList.size();

		if (cnt > 0) {
			List<UploadVideo> temp_today_infos = new ArrayList<>();
			List<UploadVideo> temp_yesterday_infos = new ArrayList<>();
			List<UploadVideo> temp_before_infos = new ArrayList<>();

			// For each group, rows whose flag is false are kept, and the listed positions are
			// looked up in childs_total to collect media ids. Both steps read the old lists, so
			// this loop must finish before they are cleared.
			for (int i = 0; i < groups.size(); i++) {
				String key = groups.get(i);
				if (i == 0) {
					for (int j = 0; j < today_infos.size(); j++) {
						if (!rowSelectStates.get(i)[j]) {
							temp_today_infos.add(childs_total.get(key).get(j));
						}
					}
					//拿到要删除的mediaID
					for (int m = 0; m < del_list_today.size(); m++) {
						int s0 = del_list_today.get(m);
						mediaIds.add(childs_total.get(key).get(s0).getMedia_id());
					}
				} else if (i == 1) {
					for (int j = 0; j < week_infos.size(); j++) {
						if (!rowSelectStates.get(i)[j]) {
							temp_yesterday_infos.add(childs_total.get(key).get(j));
						}
					}
					for (int m = 0; m < del_list_week.size(); m++) {
						int s0 = del_list_week.get(m);
						mediaIds.add(childs_total.get(key).get(s0).getMedia_id());
					}
				} else if (i == 2) {
					for (int j = 0; j < before_infos.size(); j++) {
						if (!rowSelectStates.get(i)[j]) {
							temp_before_infos.add(childs_total.get(key).get(j));
						}
					}
					for (int m = 0; m < del_list_before.size(); m++) {
						int s0 = del_list_before.get(m);
						mediaIds.add(childs_total.get(key).get(s0).getMedia_id());
					}
				}
			}
			// The old lists are emptied only after every id has been read from them.
			childs_total.get(groups.get(0)).clear();
			childs_total.get(groups.get(1)).clear();
			childs_total.get(groups.get(2)).clear();
			today_infos = temp_today_infos;
			week_infos = temp_yesterday_infos;
			before_infos = temp_before_infos;

			// Example: three uploads with one selected gives 2, so the groups stay and loadData
			// resizes the flags to the new counts.
			int m = today_infos.size() + week_infos.size() + before_infos.size();
			// When nothing is left, the groups and the map are emptied so the list shows nothing,
			// and the select and delete controls are disabled.
			if (m == 0) {
				groups.clear();
				childs_total.clear();
				receiveData();
				allTv.setText("全选");
				allTv.setEnabled(false);
				del.setEnabled(false);
				funBtn.setVisibility(View.GONE);
				nologinTv.setVisibility(View.VISIBLE);
				nologinTv.setText("暂无上传记录");
			} else {
				childs_total.put(groups.get(0), today_infos);
				childs_total.put(groups.get(1), week_infos);
				childs_total.put(groups.get(2), before_infos);
				loadData();
				receiveData();
			}
			// The request goes out after the list has already been updated on screen; only a
			// successful reply shows its message.
			MeManager.delMyUpload(mediaIds, new MeManager.delMyCollectRequestCallBack() {
				@Override
				public void requestCallBack(boolean isSuccess, String msg) {
					if (isSuccess) {
						showToast(MeUploadActivity.this, msg, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
			// The positions are reset because the rows they pointed to have moved or gone.
			delPosList.clear();
			mediaIds.clear();
			del_list_today.clear();
			del_list_week.clear();
			del_list_before.clear();
		} else {
			showToast(this, "请选择删除项！", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.upload_allSelect:// 全选功能
				// Toggles between selecting and clearing everything; switchBtn sets it back to
				// false when edit mode starts.
				isCancelAll = !isCancelAll;
				if (isCancelAll) {
					allTv.setText("取消全选");
					dealAllSelect();
				} else {
					allTv.setText("全选");
					resetAllSelectStates();
				}
				break;
			case R.id.upload_del:// 删除功能
				dealDelete();
				break;
			case R.id.btn_right2:// 编辑按钮
				switchBtn();
				break;
			default:
				break;
		}
	}

	/**
	 * Leaving edit mode hides the menu and check icons; entering it shows them with every
	 * selection cleared.
	 */
	private void switchBtn() {
		if (isEdit) {
			funBtn.setText("编辑");
			TYPE = 0;
			editMenu.setVisibility(View.GONE);
			isEdit = false;
			receiveData();
		} else {
			funBtn.setText("取消");
			// These lists are null only when no response has filled them yet.
			if (today_infos == null && week_infos == null && before_infos == null) {
				allTv.setEnabled(false);
				del.setEnabled(false);
			}
			TYPE = 1;
			editMenu.setVisibility(View.VISIBLE);
			allTv.setText("全选");
			del.setText("删除");
			isEdit = true;
			isCancelAll = false;
			resetAllSelectStates();
		}
	}

	/**
	 * Required by CommonListAdapter.viewOnClickInterface; this screen handles row taps through the
	 * expandable list instead.
	 */
	@Override
	public void onClick(View view, int position) {
	}
}
