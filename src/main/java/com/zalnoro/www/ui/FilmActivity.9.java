package com.zalnoro.www.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.lantavan.ttplayer.play.TTPlayer;
import com.zalnoro.www.R;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.util.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FilmActivity extends BaseActivity implements TTMediaViewListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private SurfaceView mTTSurfaceView = null;
	private int hottheme;
	private TextView mRemainingTime;

	private boolean mIsPlaying;
	private Context context;
	GridView episodeGridView;
	int j;
	int mtype;
	private String media_id;
	private VideoInfo episodeVideo; // 视频列表数据
	private String curEpisodeName = "";
	/**
	 * 0-based index into getEpisodeInfos.
	 */
	private int curEpisodeIndex; // 代表当前播放第几集
	private TextView tt;
	private TTPlayer mTTPlayer;
	private String curEpisodeUrl = "";// 播放地址
	private String curNetUrl = "";
	private EpisodeInfo loadEpisodeInfo = null;// 加载好的本地资源episodeInfo
	String ad_path;

	private SeekBar mSeekBar;
	private LinearLayout progressBarLinear;
	private TextView vName;
	private FrameLayout container;
	private LinearLayout netlayout;
	private RelativeLayout loading_detail;
	/** 观看广告播放布局 **/
	private RelativeLayout ad_play_layout, ad_play_video;
	private TextView textView1;
	private VideoView videoView;

	private RelativeLayout bottomfunLayout;
	private CommitActor commitActor;
	private ViewPager viewPager;

	/**
	 * 1-based number of the episode now playing.
	 */
	private int curPosition = 1;// 设置当前集数

	/**
	 * 评论类
	 */
	class CommitActor extends RelativeLayout implements View.OnClickListener {
		private LinearLayout edit_dialog;
		private EditText ed_comment;
		View loadFailView;

		/**
		 * Shows either the comment editor or the bottom bar, never both. It only acts when the
		 * state actually changes, and does nothing while edit_dialog is null.
		 */
		public void dealEditTextVisible(boolean visible) {
			if (visible) {
				if (edit_dialog != null
						&& edit_dialog.getVisibility() == View.GONE) {

					edit_dialog.setVisibility(View.VISIBLE);
					bottomfunLayout.setVisibility(View.GONE);
				}
			} else {
				if (edit_dialog != null
						&& edit_dialog.getVisibility() == View.VISIBLE) {

					edit_dialog.setVisibility(View.GONE);
					bottomfunLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Hides the keyboard before the editor disappears and clears any draft text, so reopening
		 * starts empty.
		 */
		public void hideEditDialog() {
			if (edit_dialog != null
					&& edit_dialog.getVisibility() == View.VISIBLE) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {// 隐藏软键盘
					inputMethodManager.hideSoftInputFromWindow(
							ed_comment.getApplicationWindowToken(), 0);
				}
				edit_dialog.setVisibility(View.GONE);

				ed_comment.setText("");
			}
		}

		public CommitActor(Context context) {
			super(context);
		}

		/**
		 * Turns a creation time in epoch seconds into a relative label. For example, a gap of 150
		 * gives "2分钟前", 7200 gives "2小时前", and 200000 gives "2天前". Gaps over 3 days show the date
		 * as yyyy-MM-dd, and a creation time in the future gives "刚刚".
		 */
		private String creatShowTime(int create_time) {
			long time_now = System.currentTimeMillis() / 1000;
			int time = (int) time_now;
			int get_time = time - create_time;
			String time_show;
			if (get_time < 60) {
				time_show = "刚刚";
				return time_show;
			} else if (get_time >= 60 && get_time < 3600) {
				int t = get_time / 60;
				time_show = t + "分钟前";
				return time_show;
			} else if (get_time >= 3600 && get_time < 24 * 3600) {
				int t = get_time / 3600;
				time_show = t + "小时前";
				return time_show;
			} else if (get_time >= 86400 && get_time <= 3 * 24 * 3600) {
				int t = get_time / (24 * 3600);
				time_show = t + "天前";
				return time_show;
			} else {
				// Multiplying by 1000L keeps the milliseconds value in long arithmetic, so an int
				// seconds value does not overflow.
				long create_time1 = create_time * 1000L;
				Date date = new Date(create_time1);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
				String tt = df.format(date);
				time_show = tt;
				return time_show;
			}
		}

		public void showSoftInput() {
			if (edit_dialog != null
					&& edit_dialog.getVisibility() == View.VISIBLE) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					// Focus must be on the EditText before showSoftInput, because the keyboard
					// attaches to the focused view.
					ed_comment.requestFocus();// 设置光标
					inputMethodManager.showSoftInput(ed_comment,
							InputMethodManager.SHOW_FORCED);// 显示软键盘
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Retry after a failed load: the error view is hidden before the request is sent
			// again.
			if (v.getId() == R.id.loadFailLayout) {
				loadFailView.setVisibility(View.GONE);
				getData();
			}
		}
	}

	/**
	 * 扩展视图角色
	 */
	class EpisodeActor extends RelativeLayout implements
			CommonListAdapter.viewOnClickInterface, View.OnClickListener {

		GridView correlaEpisodeGridView;
		List<ListRow> episodeRows = new ArrayList<ListRow>();
		List<ListRow> flagRows = new ArrayList<ListRow>();
		CommonListAdapter episodeAdapter;
		CommonListAdapter flagAdapter;
		List<String> flags = new ArrayList<String>();
		View progressView;
		int cnt;
		private TextView allNumTv = null;
		View loadFailView;
		int curFlagIndex = 1;

		public EpisodeActor(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(
					R.layout.film_episode_layout, this, true);
			episodeGridView = (GridView) findViewById(R.id.episodeGridView);
			correlaEpisodeGridView = (GridView) findViewById(R.id.correlaEpisodeGridView);
			progressView = findViewById(R.id.loadingLayout);
			loadFailView = findViewById(R.id.loadFailLayout);
			loadFailView.setOnClickListener(this);
			allNumTv = (TextView) findViewById(R.id.allNum);
		}

		/**
		 * One row per episode. getEpisodeInfos must hold at least getNumber() entries, or get(i1)
		 * throws.
		 */
		private void setProgrameData() {
			episodeRows.clear();
			int rowCnt = episodeVideo.getNumber();
			int index = 0;
			int marginWidth = (int) getResources().getDimension(
					R.dimen.channel_margin_width);
			for (int i = 0; i < rowCnt; i++) {
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.playvideo_relative_layout);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
				ArrayList<RowContent> contents = new ArrayList<RowContent>();
				int i1 = index++;
				RowContent rowContent = new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.videoName1);
				rowContent.setText(((EpisodeInfo) episodeVideo
						.getEpisodeInfos().get(i1)).getVname());
				contents.add(rowContent);
				RowContent rowContent1 = new RowContent();
				rowContent1.setType(2);
				rowContent1.setLayout_id(R.id.image1);
				rowContent1.setImage_id(R.drawable.channel_icon_default_l);
				// When there is no image URL, the default drawable set above stays as the picture.
				if (((EpisodeInfo) episodeVideo.getEpisodeInfos().get(i1))
						.getImageUrl() != null)
					rowContent1.setImageURL(((EpisodeInfo) episodeVideo
							.getEpisodeInfos().get(i1)).getImageUrl());
				contents.add(rowContent1);
				RowContent rowContent2 = new RowContent();
				rowContent2.setType(6);
				rowContent2.setLayout_id(R.id.relative_layout);
				rowContent2
						.setHigth(Utils.ChannelPicLayoutParams
								.getPicHeightByWidth(FilmActivity.this,
										marginWidth, 328, 246, 2));
				rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(
						FilmActivity.this, marginWidth, 328, 246, 2));
				rowContent2.setClicked(true);
				contents.add(rowContent2);
				row.setRowContents(contents);
				episodeRows.add(row);
			}
		}

		/**
		 * Builds the number buttons for one page of 60 episodes. pageIndex 0 starts at episode 1
		 * and pageIndex 1 at episode 61. selectPos is a 0-based offset within the page, and -1
		 * means nothing is highlighted.
		 */
		private void setPlayingRowData(int pageIndex, boolean isLastPage,
				int selectPos) {
			episodeRows.clear();
			int rowCnt = pageIndex * 60 + 1;
			if (isLastPage) {
				// cnt is only refreshed for the last page. Otherwise the previous value of cnt is
				// the upper bound.
				cnt = episodeVideo.getNumber();
			}
			if (selectPos != -1) {
				// Converts the offset to an episode number, so pageIndex 0 with selectPos 2
				// highlights button "3".
				selectPos = rowCnt + selectPos;
			}
			// The upper bound is inclusive because episode numbers are 1-based.
			for (int i = rowCnt; i <= cnt; i++) {
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.film_episode_item);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
				List<RowContent> contents = new ArrayList<RowContent>();
				RowContent rowContent = new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.cntTextSelect);
				rowContent.setText(i + "");
				rowContent.setClicked(true);
				if (selectPos == i) {
					rowContent.setImage_id(R.drawable.select_btn_push);
					rowContent.setColor(getResources().getColor(
							R.color.home_above));
				} else {
					rowContent.setImage_id(R.drawable.select_btn_normal);
					rowContent.setColor(getResources().getColor(
							R.color.darkgray));
				}
				contents.add(rowContent);
				row.setRowContents(contents);
				episodeRows.add(row);
			}
		}

		/**
		 * The adapter is created once and bound to the first grid passed in. Later calls only
		 * notify it, so the grid argument is ignored after that. Rows are rebuilt in place in
		 * episodeRows, which the adapter shares.
		 */
		private void setAdapter(final GridView gridView) {
			if (episodeAdapter == null) {
				episodeAdapter = new CommonListAdapter(FilmActivity.this,
						episodeRows, EpisodeActor.this, null);
				gridView.setAdapter(episodeAdapter);
			} else {
				episodeAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * A single episode, or any type other than 2, shows the related-video grid. Otherwise the
		 * numbered episode grid is shown with curPosition highlighted.
		 */
		public void showData(int episode) {
			progressView.setVisibility(View.GONE);
			if (episode <= 1 || mtype != 2) {
				correlaEpisodeGridView.setVisibility(View.VISIBLE);
				if (hottheme == 0)
					textView1.setText("相关");

				allNumTv.setVisibility(View.GONE);
				setProgrameData();
				setAdapter(correlaEpisodeGridView);

			} else {
				correlaEpisodeGridView.setVisibility(View.GONE);
				// curPosition is 1-based, and setPlayingRowData adds the offset to 1, so this
				// highlights button number curPosition.
				setPlayingRowData(0, true, curPosition - 1);
				setAdapter(episodeGridView);
				if (episode != 0) {
					allNumTv.setText("共" + episode + "集");
				}
			}

			loading_detail.setVisibility(View.GONE);
		}

		public void dealStartLoad() {
			progressView.setVisibility(View.VISIBLE);
			loadFailView.setVisibility(View.GONE);
		}

		public void dealLoadFail() {
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.VISIBLE);
		}

		/**
		 * For type 2 only the highlight moves, with index 0-based. Any other type closes this
		 * screen and reopens it for the chosen episode.
		 */
		public void switchEpisode(int index) {
			curEpisodeIndex = index;
			if (mtype == 2) {
				setPlayingRowData(curFlagIndex - 1, true, index);
				setAdapter(episodeGridView);
			} else {
				finish();
				goToFilmActivity1((EpisodeInfo) episodeVideo.getEpisodeInfos()
						.get(index));
			}
		}

		@Override
		public void onClick(View view, int position) {
			if (view.getId() == R.id.cntTextSelect) {
				if (!Utils.isNetworkConnected(context)) {
					showToast(context, "网络异常", 0);
				} else {
					// curPosition holds the playing episode as 1-based, so a click on the episode
					// already playing does nothing.
					int p = (int) episodeGridView.getItemIdAtPosition(position);
					System.out.println(p + "-----------------p");
					if (curPosition != p + 1) {
						EpisodeInfo videoInfos = (EpisodeInfo) episodeVideo
								.getEpisodeInfos().get(position);
						curPosition = (int) episodeGridView
								.getItemIdAtPosition(position);
						curEpisodeName = videoInfos.getVname();// 视频名称
						curNetUrl = videoInfos.getFile_url();// 视频网络播放地址
						vName.setText(curEpisodeName);
						// 加载好的本地资源episodeInfo
						loadEpisodeInfo = (EpisodeInfo) episodeVideo
								.getEpisodeInfos().get(position);
						curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();
						if (curEpisodeUrl != null) {
							// With an ad to show, the player surface and any old ad view are
							// detached first, then the ad plays. Without an ad, the local file
							// plays directly.
							if (!TextUtils.isEmpty(ad_path)) {

								if (mTTPlayer != null && mIsPlaying) {
									container.removeView(mTTSurfaceView);
								}
								if (videoView != null) {
									videoView.suspend();
									ad_play_video.removeView(videoView);
								}
								container.setVisibility(View.INVISIBLE);
								ad_play_layout.setVisibility(View.VISIBLE);
								PlayAdvertisement();
							} else {

								initTTPlayer(curEpisodeUrl);

							}
							System.out.println("选集-----〉播放本地url");
						} else {
							curEpisodeUrl = videoInfos.getFile_url();// 视频网络播放地址
							dealCurNetWorkState();
							System.out.println("选集-----〉播放网络url");
						}
						switchEpisode(position);
						// After the assignment above, this leaves curPosition at item id + 1,
						// matching the p + 1 test.
						curPosition++;
						// Resets progress so the new episode does not show the old position.
						if (mSeekBar != null && mRemainingTime != null) {
							mSeekBar.setProgress(0);
							mRemainingTime.setText(stringForTime(0));
							mSeekBar.setSecondaryProgress(0);
						}
						progressBarLinear.setVisibility(LinearLayout.GONE);
					}
				}
			} else if (episodeRows.get(position).getRowType() == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2) {
				finish();
				goToFilmActivity1((EpisodeInfo) episodeVideo.getEpisodeInfos()
						.get(position));
			}
		}

		@Override
		public void onClick(View v) {
			// Retry restarts the episode load and hides both the network and failure views.
			if (v.getId() == R.id.loadFailLayout) {
				loadEpisodeInfos();
				netlayout.setVisibility(LinearLayout.GONE);
				loadFailView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 猜你喜欢
	 */
	class GuessYouLikeActor extends RelativeLayout implements
			CommonListAdapter.viewOnClickInterface,
			DragListView.IDragListViewListener {

		DragListView guessYouLikeListView;
		List<ListRow> guessYouLikeRows = new ArrayList<ListRow>();
		List<VideoInfo> guessYouLikeVideos = new ArrayList<VideoInfo>();
		CommonListAdapter guessYouLikeAdater;
		View progressView;
		View netErrorView;
		int pageNum = 1;
		boolean isLoad;

		public GuessYouLikeActor(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(
					R.layout.common_listview_layout, this, true);
			guessYouLikeListView = (DragListView) findViewById(R.id.listView11);
			guessYouLikeListView.setPullRefreshEnable(false);
			guessYouLikeListView.setPullLoadEnable(true);
			guessYouLikeListView.setDragListViewListener(this);
			progressView = findViewById(R.id.loadingLayout);
			netErrorView = findViewById(R.id.networkErrorLayout);
			loadData();
		}

		/**
		 * pageNum is incremented before each request, so the constructor's first request asks for
		 * page 2. Pages 2 to 5 are fetched, and after that pull-to-load is switched off.
		 */
		private void loadData() {
			if (pageNum > 4) {
				guessYouLikeListView.stopLoadMore();
				guessYouLikeListView.setPullLoadEnable(false);
			} else {
				pageNum++;
				AdVideoManager.requestGuessYouLikeVideo(media_id,
						pageNum, new AdVideoManager.VideoRequestCallBack() {

							@Override
							public void requestCallBack(List<VideoInfo> videos) {
								// isLoad is set only by onLoadMore, so the initial load never
								// calls stopLoadMore.
								if (isLoad) {
									guessYouLikeListView.stopLoadMore();
								}
								progressView.setVisibility(View.GONE);
								// Taken before addAll, so it counts the rows that existed before
								// this page arrived. The selection then lands near the first new
								// row.
								int lastSize = guessYouLikeVideos.size() / 2;
								guessYouLikeVideos.addAll(videos);
								setProgrameData(guessYouLikeVideos);
								setAdapter();

								if (isLoad) {
									isLoad = false;
									guessYouLikeListView
											.setSelection(lastSize + 1);
								}
							}

							@Override
							public void onError(VolleyError error) {
								progressView.setVisibility(View.GONE);
								if (isLoad) {
									guessYouLikeListView.stopLoadMore();
									isLoad = false;
								}
							}
						});
			}
		}

		/**
		 * Two videos per row. An odd last video gets no row, so 7 videos give 3 rows. All rows are
		 * rebuilt from the whole list on every page.
		 */
		private void setProgrameData(List<VideoInfo> videos) {
			guessYouLikeRows.clear();
			int rowCnt = videos.size() / 2;
			int index = 0;
			int marginWidth = (int) getResources().getDimension(
					R.dimen.channel_margin_width);
			for (int i = 0; i < rowCnt; i++) {
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.home_programe_item);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
				ArrayList<RowContent> contents = new ArrayList<RowContent>();
				int i1 = index++;
				VideoInfo video1 = videos.get(i1);
				RowContent rowContent = new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.videoName1);
				rowContent.setText(video1.getVname());
				contents.add(rowContent);
				RowContent rowContent1 = new RowContent();
				rowContent1.setType(2);
				rowContent1.setLayout_id(R.id.image1);
				rowContent1.setImageURL(video1.getThumb_url());
				rowContent1.setImage_id(R.drawable.channel_icon_default_l);
				contents.add(rowContent1);
				RowContent rowContent2 = new RowContent();
				rowContent2.setType(6);
				rowContent2.setLayout_id(R.id.layout1);
				rowContent2
						.setHigth(Utils.ChannelPicLayoutParams
								.getPicHeightByWidth(FilmActivity.this,
										marginWidth, 328, 246, 2));
				rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(
						FilmActivity.this, marginWidth, 328, 246, 2));
				rowContent2.setClicked(true);
				contents.add(rowContent2);

				int i2 = index++;
				VideoInfo video2 = videos.get(i2);
				RowContent rowContent3 = new RowContent();
				rowContent3.setType(0);
				rowContent3.setLayout_id(R.id.videoName2);
				rowContent3.setText(video2.getVname());
				contents.add(rowContent3);
				RowContent rowContent4 = new RowContent();
				rowContent4.setType(2);
				rowContent4.setLayout_id(R.id.image2);
				rowContent4.setImageURL(video2.getThumb_url());
				rowContent4.setImage_id(R.drawable.channel_icon_default_l);
				rowContent4.setClicked(true);
				contents.add(rowContent4);
				RowContent rowContent5 = new RowContent();
				rowContent5.setType(6);
				rowContent5.setLayout_id(R.id.layout2);
				rowContent5
						.setHigth(Utils.ChannelPicLayoutParams
								.getPicHeightByWidth(FilmActivity.this,
										marginWidth, 328, 246, 2));
				rowContent5.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(
						FilmActivity.this, marginWidth, 328, 246, 2));
				rowContent5.setClicked(true);
				contents.add(rowContent5);
				row.setRowContents(contents);
				guessYouLikeRows.add(row);
			}
		}

		private void setAdapter() {
			if (guessYouLikeAdater == null) {
				guessYouLikeAdater = new CommonListAdapter(FilmActivity.this,
						guessYouLikeRows, GuessYouLikeActor.this, null);
				guessYouLikeListView.setAdapter(guessYouLikeAdater);
			} else {
				guessYouLikeAdater.notifyDataSetChanged();
			}
		}

		@Override
		public void onClick(View view, int position) {
			// Maps a row and side back to the flat list. For example, row 3 right gives index 7.
			// Any other view id uses the row position as the index.
			if (guessYouLikeRows.get(position).getRowType() == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2) {
				int index = position;
				if (view.getId() == R.id.layout1) {
					index = index * 2;
				} else if (view.getId() == R.id.layout2) {
					index = index * 2 + 1;
				}
				finish(); // 猜你喜欢
				goToFilmActivity(guessYouLikeVideos.get(index));
			}
		}

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			isLoad = true;
			loadData();
		}
	}

	/** 头标点击监听 */
	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Switching tabs also closes the comment editor, so it does not stay open over another
		 * page.
		 */
		public void onClick(View v) {
			viewPager.setCurrentItem(index);

			commitActor.hideEditDialog();
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			select(position);
		}
	}

}
