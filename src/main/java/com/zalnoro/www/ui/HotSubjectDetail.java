/*
 * Reads video_id and video_curPosition from the intent and, after a network check, requests the
 * subject through FindManager.requestHotDetail. The reply fills the title, the summary and a list
 * of video names. videos keeps the EpisodeInfo entries in list order, so a tap on row n opens
 * videos.get(n) through goToFilmActivity1. The dialog opened by initDailog is dismissed on both
 * the success and the error path.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.HotSubjectDetailBean;
import com.zalnoro.www.business.adv.FindManager;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门专题详情：专题标题、简介和专题中的影片列表
 */
public class HotSubjectDetail extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView title;
	private TextView videoSimpleTV;
	private ListView listView;
	/**
	 * Kept parallel to the names shown in the ListView; indexes match because the list has no
	 * header rows.
	 */
	private List<EpisodeInfo> videos = new ArrayList<EpisodeInfo>();
	private int curPosition; // 要显示的影片，从1开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_subject_detail);
		initTitleBar("返回", "专题详情");

		title = (TextView) findViewById(R.id.title);
		videoSimpleTV = (TextView) findViewById(R.id.videoSimpleTV);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		// A missing extra gives 1, which leaves the list at its top.
		curPosition = getIntent().getIntExtra("video_curPosition", 1);
		init(getIntent().getStringExtra("video_id"));
	}

	private void init(String media_id) {
		// With no network nothing is requested, no dialog is opened and the page stays empty.
		if (!Utils.isNetworkConnected(HotSubjectDetail.this)) {
			showToast(HotSubjectDetail.this, "请检查网络连接是否正确", Toast.LENGTH_SHORT);
			return;
		}
		initDailog();
		FindManager.requestHotDetail(media_id, new FindManager.HotDetailRequestCallBack() {

			@Override
			public void requestCallBack(HotSubjectDetailBean hotDetail) {
				// 消除进度条
				dismissDialog();
				title.setText(hotDetail.getTitle());
				videoSimpleTV.setText(hotDetail.getSimple());
				// Cleared first so the list holds only this reply's entries.
				videos.clear();
				videos.addAll(hotDetail.getList());
				List<String> names = new ArrayList<String>();
				for (EpisodeInfo video : videos) {
					names.add(video.getVname());
				}
				listView.setAdapter(new ArrayAdapter<String>(HotSubjectDetail.this,
						R.layout.hot_subject_tab2_list_item, names));
				// Example: position 3 with 5 videos selects index 2, the third row; 1, or any
				// value past the end, leaves the list at its top.
				if (curPosition > 1 && curPosition <= videos.size()) {
					listView.setSelection(curPosition - 1);
				}
			}

			@Override
			public void onError(VolleyError err) {
				// 消除进度条
				dismissDialog();
				showToast(HotSubjectDetail.this, "网络异常", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the index in videos because the adapter was built from the same entries in
		// the same order.
		goToFilmActivity1(videos.get(position));
	}
}
