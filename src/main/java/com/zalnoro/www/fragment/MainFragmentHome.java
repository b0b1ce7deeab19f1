/*
 * Builds the home recommendation list: one featured-video row, then for each channel from the
 * server a name row with a "more" icon and three rows of two video cells. onActivityCreated finds
 * the views, requests the channel list, attaches the adapter and fetches the latest watch record.
 * When channels arrive, a banner header is added and one featured request plus one request per
 * channel go out. Each answer rebuilds the whole rows list through setData and refreshes the
 * adapter, so the list fills in as answers come back. channelTypePosList records where each
 * channel's block starts, and the click handlers use it to turn a list position back into a
 * channel and a video.
 */
package com.zalnoro.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalnoro.www.actor.AdverseViewPagerActor;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseFragment;
import com.zalnoro.www.beans.ChannelListBean;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.adv.ChnnelManager;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.adv.VideoRequestInfo;
import com.zalnoro.www.ui.FilmActivity;
import com.zalnoro.www.ui.R;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/***
 * 推荐列表 
 *
 */
public class MainFragmentHome extends BaseFragment implements CommonListAdapter.viewOnClickInterface, DragListView.IDragListViewListener, View.OnClickListener{

	/**
	 * Pull-to-refresh list. Load-more is switched off in init and onLoadMore does nothing, so
	 * onRefresh is the only list callback that acts.
	 */
	public DragListView  dragListView;
	/**
	 * Every row the adapter shows. setData clears and refills this same list instead of replacing
	 * it, so the adapter created in setAdapter keeps seeing the current rows.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();
	private CommonListAdapter  commonListAdapter;
	/**
	 * Banner header, created and added only on the first channel answer, so refreshes don't stack
	 * headers.
	 */
	private AdverseViewPagerActor adverseActor;
	/**
	 * Videos requested per channel; setProgrameData's three rows of two cells use all six.
	 */
	private final int  showCnt = 6;
	/**
	 * True while a pull-to-refresh runs; it suppresses the loading dialog and is cleared by
	 * endRefresh.
	 */
	private boolean  isRefresh;
	/**
	 * Latest featured videos; only the first one is shown, in the featured row.
	 */
	private List<VideoInfo> playingVideos = new ArrayList<VideoInfo>(showCnt);
	/**
	 * Row position of the featured row; setData sets it right after clearing rows, so it is always
	 * 0.
	 */
	private int startIndex = 0;
	
	/**
	 * Row position of each channel's name row mapped to that channel, filled by setData.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ChannelListBean> channelTypePosList = new HashMap<Integer, ChannelListBean>();
	
	/**
	 * Videos fetched per channel, keyed by the channel object; a channel with no entry yet gets
	 * empty placeholder cells.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<ChannelListBean, List<VideoInfo>> channelVideos = new HashMap<ChannelListBean, List<VideoInfo>>();
	
	/**
	 * Channels in display order, replaced wholesale on each channel-list answer.
	 */
	private List<ChannelListBean> channelTypeInfos = new ArrayList<ChannelListBean>();
	
	private LinearLayout record_dialog;
	private TextView recent_record;
	/**
	 * Watch records from loadwatchHistory; only the first is read.
	 */
	private List<VideoPlayInfo> recent_videos;
	private ImageView delete_icon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_fragment, container, false);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 更新界面
	 */

	Handler handler = new Handler();
	/**
	 * Hides the last-watched banner; loadwatchHistory posts it five seconds after showing the
	 * banner.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			record_dialog.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// marginWidth is read before any rows are built, because setProgrameData sizes every
		// picture cell from it.
		if(getActivity()!=null){
			marginWidth = (int)getActivity().getResources().getDimension(R.dimen.channel_margin_width);			
		}
		init();
		// Attaches the adapter to the still-empty rows; later answers only call
		// notifyDataSetChanged.
		setAdapter();
		if(!Utils.isNetworkConnected(getActivity()))
			initConfirmDailogEvent1("当前无网络，请检查您的网络设置");
		loadwatchHistory();
		
	}

	View progressView;
	View loadFailView;
	private int marginWidth = 0;
	/**
	 * Uses getView(), so it must run after onCreateView has returned the layout. It ends by
	 * starting the channel request.
	 */
	private void init(){
		this.progressView = getView().findViewById(R.id.loadingLayout);
		this.loadFailView = getView().findViewById(R.id.loadFailLayout);
		dragListView = (DragListView) getView().findViewById(R.id.dragListView);
		dragListView.setPullLoadEnable(false);
		dragListView.setDragListViewListener(this);
		//播放最近一次观看记录
		recent_record = (TextView) getView().findViewById(R.id.recent_record);
		delete_icon = (ImageView) getView().findViewById(R.id.delete_record);
		record_dialog = (LinearLayout) getView().findViewById(R.id.play_recent_record);
		record_dialog.setOnClickListener(this);
		delete_icon.setOnClickListener(this);
		
		loadChannelIndexList();
		
	}
	
	
	/**
	 * Fetches the channel list. On success it rebuilds the rows and fires the video requests. On
	 * failure it closes the dialog and any refresh, and warns the user if the activity is still
	 * there.
	 */
	private void loadChannelIndexList(){
		if(!isRefresh)
			this.initDailog("正在加载...");
		ChnnelManager.requestCh(new ChnnelManager.ChannelRequestCallBack() {
			@Override
			public void requestCallBack(List<ChannelListBean> infos) {
				dismissDialog();
				// The answer can arrive after the app has closed, with no screen left to fill.
				if(getActivity()==null){
					return;
				}
				channelTypeInfos.clear();
				channelTypeInfos.addAll(infos);
				if(adverseActor == null){
					adverseActor = new AdverseViewPagerActor(getActivity());
					dragListView.addHeaderView(adverseActor);
				}
				// Rows are rebuilt before the video requests go out, so channel names appear at
				// once above empty cells.
				setData();
				setAdapter();
				// With no channels, no channel answer comes to end the pull-to-refresh.
				if(infos.isEmpty()){
					endRefresh();
				}
				loadChannelData();
			}
			
			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				endRefresh();
				if(getActivity()!=null)
					showToast(getActivity(), "数据加载失败, 请重试刷新！", Toast.LENGTH_LONG);
				
			}
		});
	}
	
	/** Ends a pull-to-refresh that is under way. */
	private void endRefresh(){
		// Outside a refresh this does nothing, so the ordinary first load can call it freely.
		if(isRefresh){
			dragListView.stopRefresh();
			isRefresh = false;
		}
	}
	
	/**
	 * Fetches the user's watch records. The banner is shown with the first record's title only
	 * when at least one comes back; it stays hidden on an empty answer or an error.
	 */
	private void loadwatchHistory(){
		//登录用户的最近观看的视频记录
		MeManager.getPlayVideoRecords(1, new MeManager.requestPlayVideosCallBack() {
		
			@Override
			public void requestCallBack(List<VideoPlayInfo> infos) {
				// A fresh list on each answer, so the banner click reads the newest records.
				recent_videos = new ArrayList<VideoPlayInfo>();
				recent_videos.addAll(infos);
				
				if(recent_videos != null && recent_videos.size() > 0){
					record_dialog.setVisibility(View.VISIBLE);
					String title_text = recent_videos.get(0).getVname().toString();
					System.out.println(recent_videos.get(0).getMedia_id() + "---------------media_id");
					recent_record.setText("您上次观看到：" + title_text);
					//五秒后自动消失
					handler.postDelayed(runnable, 5000);
				}else{
					record_dialog.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				record_dialog.setVisibility(View.GONE);
			}
		});
	}
	//每个分类获取的视频的数量为6个
	private void loadChannelData(){
		// Sends one featured request and one request per channel, in no guaranteed order of reply.
		// Each answer stores its own part and rebuilds all rows, so the final list doesn't depend
		// on which reply comes first. A failed featured request keeps the previous featured list.
		AdVideoManager.requestPlayingVideo(new AdVideoManager.VideoRequestCallBack() {
			@Override
			public void requestCallBack(List<VideoInfo> infos) {
				// Stored before the activity check, so the data is kept even when nothing can be
				// drawn now.
				playingVideos.clear();
				playingVideos.addAll(infos);
				if(getActivity()==null){
					return;
				}
				setData();
				setAdapter();
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		});
		
		for(int i=0; i<channelTypeInfos.size(); i++){
			// Each callback captures its own channel, so its answer lands under the right key
			// whatever order replies arrive in.
			ChannelListBean channelType = channelTypeInfos.get(i);
			VideoRequestInfo requestInfo = new VideoRequestInfo();
			requestInfo.type = channelType.getType();
			requestInfo.num = showCnt;
			AdVideoManager.requestCatVideo(requestInfo, new AdVideoManager.VideoRequestCallBack() {
				@Override
				public void requestCallBack(List<VideoInfo> infos) {
					// The first channel response to arrive, or failure below, ends the
					// pull-to-refresh; later ones find isRefresh already false.
					endRefresh();
					channelVideos.put(channelType, infos);
					if(getActivity()==null){
						return;
					}
					setData();
					setAdapter();
				}
				
				@Override
				public void onError(VolleyError error) {
					endRefresh();
				}
			});
		}
	}
	
	/**
	 * Rebuilds rows from the current channels and any videos received so far: the featured row,
	 * then four rows per channel. Just before a channel's rows are added, rows.size() is its
	 * name-row position, so the first channel's key is 1, the second's 5 and the third's 9.
	 */
	private void setData(){
		rows.clear();
		startIndex = rows.size();
		setPlayingRowData();

		for(int i=0; i<channelTypeInfos.size(); i++){
			ChannelListBean channelBean = channelTypeInfos.get(i);
			channelTypePosList.put(rows.size(), channelBean);
			setProgrameData(channelVideos.get(channelBean), channelBean);
		}
		
	}
	
	/**
	 * Scans every key and keeps the largest one not above index, which is the name row of the
	 * block containing index; it returns 0 when no key qualifies. Example: keys {1, 5, 9} and
	 * index 7 give 5.
	 */
	private int judgeTypeIndex(int index){
		int channelKey = 0;
		Set<Integer> keyset  = channelTypePosList.keySet();
		Iterator<Integer> iterator = keyset.iterator();
		Integer key = 0;
		while(iterator.hasNext()){
			key = iterator.next();
			if(key <= index){
				if(channelKey < key){
					channelKey = key;
				}
			}
		}
		
		return channelKey;
	}
	
	private void setAdapter(){
		if(commonListAdapter == null){
			commonListAdapter=new CommonListAdapter(getActivity(), rows, this,null); 
			dragListView.setAdapter(commonListAdapter);
		}else{
			commonListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Always adds exactly one featured row, because cnt is overwritten with 1. Until a featured
	 * video has arrived, the row is added without any contents set.
	 */
	private void setPlayingRowData(){
		int cnt = playingVideos.size();
		//默认显示一个最精彩的视频
		cnt = 1;
		for (int i = 0; i < cnt; i++) {
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.home_playing_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
			row.setListViewChecked(true);
			List<RowContent> contents = new ArrayList<RowContent>();
			if (playingVideos != null && playingVideos.size() >= cnt) {
				VideoInfo video = playingVideos.get(i);
				RowContent rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.videoName);
				rowContent.setText(video.getVname());
				contents.add(rowContent);

				RowContent rowContent1 = new RowContent();
				rowContent1.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent1.setLayout_id(R.id.simpleText);
				rowContent1.setText(video.getMessage());
				contents.add(rowContent1);
				row.setRowContents(contents);
			}

			rows.add(row);
		}
	}
	
	/**
	 * Adds the channel's name row, holding the name text and a clickable more icon, then three
	 * rows of two cells. The video index climbs left cell before right, so row r holds videos 2r
	 * and 2r+1. When infos is null or runs short, an empty VideoInfo fills the cell so the row
	 * keeps its layout.
	 */
	private void setProgrameData(List<VideoInfo> infos, ChannelListBean channelBean){
		ListRow row = new ListRow();
		row.setLayout_id(R.layout.home_programe_index);
		row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
		List<RowContent> contents = new ArrayList<RowContent>();
		RowContent rowContent = new RowContent();
		rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
		rowContent.setLayout_id(R.id.programeName);
		rowContent.setText(channelBean.getName());
		contents.add(rowContent);
		
		RowContent rowContent1 = new RowContent();
		rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
		rowContent1.setLayout_id(R.id.more);
		rowContent1.setClicked(true);
		rowContent1.setSrcResource_id(R.drawable.chn_more_icon);
		contents.add(rowContent1);
		row.setRowContents(contents);
		rows.add(row);
		int index = 0;
		int rowCnt = 3;
		for(int i=0; i<rowCnt; i++){
			ListRow row1 = new ListRow();
			row1.setLayout_id(R.layout.home_programe_item);
			row1.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
			List<RowContent> contents1 = new ArrayList<RowContent>();
			VideoInfo videoInfo = null;
			if (infos != null && index <= infos.size() -1) {					
				videoInfo = infos.get(index++);
			}else {
				videoInfo = new VideoInfo();
			}
			
			
			RowContent rowContent2 = new RowContent();
			rowContent2.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent2.setLayout_id(R.id.videoName1);
			rowContent2.setText(videoInfo.getVname());
			contents1.add(rowContent2);
			
			RowContent rowContent3 = new RowContent();
			rowContent3.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent3.setLayout_id(R.id.image1);
			rowContent3.setImageURL(videoInfo.getThumb_url());
			rowContent3.setImage_id(R.drawable.channel_icon_default_l);
			contents1.add(rowContent3);
			
			RowContent rowContent4 = new RowContent();
			rowContent4.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
			rowContent4.setLayout_id(R.id.layout1);
			// Both cells in a row get the same size arguments, so their pictures match.
			rowContent4.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(getActivity(), marginWidth, 328, 246, 2));
			rowContent4.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(getActivity(), marginWidth, 328, 246, 2));
			rowContent4.setClicked(true);
			contents1.add(rowContent4);
			
			VideoInfo videoInfo1;
			if (infos != null && index <= infos.size() - 1) {					
				videoInfo1 = infos.get(index++);
			}else {
				videoInfo1 = new VideoInfo();
			}
			RowContent rowContent5 = new RowContent();
			rowContent5.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent5.setLayout_id(R.id.videoName2);
			rowContent5.setText(videoInfo1.getVname());
			contents1.add(rowContent5);
			
			RowContent rowContent6= new RowContent();
			rowContent6.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent6.setLayout_id(R.id.image2);
			rowContent6.setImageURL(videoInfo1.getThumb_url());
			rowContent6.setImage_id(R.drawable.channel_icon_default_l);
			contents1.add(rowContent6);
			
			RowContent rowContent7 = new RowContent();
			rowContent7.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
			rowContent7.setLayout_id(R.id.layout2);
			rowContent7.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(getActivity(), marginWidth, 328, 246, 2));
			rowContent7.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(getActivity(), marginWidth, 328, 246, 2));
			
			rowContent7.setClicked(true);
			contents1.add(rowContent7);
			
			row1.setRowContents(contents1);
			rows.add(row1);
		}
		
	}
	/**
	 * position indexes rows, and the row type picks the action. The featured row opens the player
	 * for the first featured video. The more icon on a name row asks fragmentInterface to switch
	 * to that channel. A video cell opens the player for its video. If the video isn't loaded, the
	 * player is still started, just without video_id.
	 */
	@Override
	public void onClick(View view, int position) {
		int rowType = rows.get(position).getRowType();
		if (rowType == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0) {
		//点击最精彩视频
			int index = position - startIndex;
			Log.e("ttmv", index+"startIndex="+index);
			Intent intent = new Intent(getActivity(), FilmActivity.class);
			if (playingVideos != null && index < playingVideos.size()) {
				intent.putExtra("video_id", playingVideos.get(index).getMedia_id());
		
			}
			startActivity(intent);
		}else if(rowType == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1){
		//栏目里面的更多的点击跳转
			if(view.getId() == R.id.more){
				int headerIndex = judgeTypeIndex(position);
				ChannelListBean channelBean = channelTypePosList.get(headerIndex);
				if(fragmentInterface != null)
					fragmentInterface.switchSecondChannel(channelBean);
				
			}
		} else if (rowType == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2) {
		//栏目里面的视频案件进行播放
			int headerIndex = judgeTypeIndex(position);
			// Row offset inside the channel block. Example: position 7 under name row 5 is row 1,
			// so layout1 gives video 2 and layout2 gives video 3, matching the order in
			// setProgrameData.
			int index = position - (headerIndex + 1);
			if(view.getId() == R.id.layout1)
				index *= 2;
			else if(view.getId() == R.id.layout2)
				index = index * 2 + 1;
			ChannelListBean channelBean = channelTypePosList.get(headerIndex);
			List<VideoInfo> videos = channelVideos.get(channelBean);
			Log.e("ttmv", index+"startIndex="+headerIndex);
			Intent intent = new Intent(getActivity(), FilmActivity.class);
			if(videos != null && index < videos.size()){
				intent.putExtra("video_id", videos.get(index).getMedia_id());
			}
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Set before the request so the loading dialog is skipped and a later answer can end the
		// refresh.
		isRefresh = true;
		loadChannelIndexList();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Supplied by the host; while it is null, the more icon does nothing.
	 */
	FragmentInterface fragmentInterface;
	
	public void setFragmentInterface(FragmentInterface fragmentInterface) {
		this.fragmentInterface = fragmentInterface;
	}

	/**
	 * Tapping the banner opens the player on the first record's media and passes its episode as
	 * the start position, using 1 when the record gives 0. The delete icon only hides the banner.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_recent_record:
			Intent it = new Intent(getActivity(), FilmActivity.class);
			String media_id = recent_videos.get(0).getMedia_id();
			it.putExtra("video_id", media_id);
			int cur_index = recent_videos.get(0).getEpisode();
			if(cur_index == 0){
				cur_index = 1;
			}
			it.putExtra("video_curPosition", cur_index);
			startActivity(it);
			break;
		case R.id.delete_record:
			record_dialog.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	

}
