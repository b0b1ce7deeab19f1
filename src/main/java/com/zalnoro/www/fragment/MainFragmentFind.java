/*
 * Shows the find page and turns taps on four of its panels into navigation: ranking, hot subjects,
 * recommendations and activities each open their own activity through BaseFragment's onIntent,
 * with null as the last argument.
 */
package com.zalnoro.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnoro.www.base.BaseFragment;
import com.zalnoro.www.ui.ActivitysList;
import com.zalnoro.www.ui.HotSubject;
import com.zalnoro.www.ui.R;
import com.zalnoro.www.ui.RankingList;
import com.zalnoro.www.ui.RecommendList;

public class MainFragmentFind extends BaseFragment implements View.OnClickListener{

	private RelativeLayout ranking , hot ,recommend ,activitys ,ticket;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_find_page, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init calls getView, which returns the view inflated in onCreateView, so it runs here
		// once that view exists.
		init();
	}

	private void init() {
		ranking = (RelativeLayout) getView().findViewById(R.id.ranking_layout);
		hot = (RelativeLayout) getView().findViewById(R.id.hot_layout);
		recommend = (RelativeLayout) getView().findViewById(R.id.recommend_layout);
		activitys = (RelativeLayout) getView().findViewById(R.id.activity_layout);
		
		// The fragment itself listens to every panel, and onClick tells them apart by view id.
		ranking.setOnClickListener(this);
		hot.setOnClickListener(this);
		recommend.setOnClickListener(this);
		activitys.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ranking_layout:
			onIntent(getActivity(), RankingList.class, null);
			break;

		case R.id.hot_layout:
			onIntent(getActivity(), HotSubject.class, null);
			break;
			
		case R.id.recommend_layout:
			onIntent(getActivity(), RecommendList.class, null);
			break;
			
		case R.id.activity_layout:
			onIntent(getActivity(), ActivitysList.class, null);
			break;

		// Clicks from any other view id are ignored.
		default:
			break;
		}
	}
}
