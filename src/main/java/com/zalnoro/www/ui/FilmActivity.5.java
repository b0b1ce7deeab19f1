package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.lantavan.ttplayer.play.TTPlayer;
import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.business.download.OffLineVideoCache;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.PauseAdPicInfo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;
import java.util.List;
import java.util.Random;

/**
 * Playback screen for an episode: drives the TTPlayer, a VideoView for ads, the clarity popup,
 * pause ads, volume toggles, downloads and favourites. It is the listener for its own seek bar,
 * click and media callbacks.
 */
public class FilmActivity extends BaseActivity implements TTMediaViewListener, SeekBar.OnSeekBarChangeListener,
		View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private Context context;

	private TextView mTotalTime;
	private TextView mRemainingTime;
	private SeekBar mSeekBar;
	private Button mCollectBt;
	private ImageView  ad_full_screen;
	private TextView [] mDifinitionText = new TextView[4];
	private PopupWindow mPopupWindow;
	private TextView mDifinitionTv;
	private ImageView mVideoStartPauseIm;
	private View mVideoTitleView;
	/**
	 * Index into mDifinitionText: 0 流畅, 1 标清, 2 高清, 3 超清, matching switchClarify 240, 480, 720 and
	 * 1080.
	 */
	private int mIndex = 0;
	private ImageView mAudioIv;
	private FrameLayout container;
	private AudioManager mAudioManager;
	/**
	 * Stays 0 until the player reports a position. While it is 0, seek bar and play/pause input is
	 * ignored. A clarity switch overwrites it with the seek bar progress.
	 */
	private int mCurrentPostion = 0;
	private RelativeLayout bottomfunLayout;
	/**
	 * True while the user is not dragging the seek bar. While false, player position updates leave
	 * the thumb alone.
	 */
	private boolean mStartTracking = true;
	private boolean mSeekChange = true;
	private boolean isCollectFlag;
	private boolean mIsPlaying;
	private TextView videorefresh;
	private RelativeLayout pause_ad;
	private Button pause_pic_bt,pause_ad_close;
	private WebView  picView;
	private List<PauseAdPicInfo> pic_list;
	private String pause_pic_url;
	private String pause_pic_jump_url;
	private String ad_url;
	private ImageView ad_voice;

	/**
	 * 
	 * 点击事件
	 * **/
	@Override
	public void onClick(View view) {
		String m= "onClick";
		switch (view.getId()) {
		case R.id.videorefresh:
			loadEpisodeInfos();
			// The network error layout is hidden as soon as the reload starts, before any result
			// arrives.
			netlayout.setVisibility(View.GONE);
			break;
		case R.id.pause_pic_bt://暂停广告图片点击
			if(pause_pic_jump_url!=null){
				Intent intent = new Intent(FilmActivity.this, HelpActivity.class);
				intent.putExtra("ad_url", pause_pic_jump_url);
				startActivity(intent);
			}
			break;
		case R.id.pause_ad_close://暂停广告关闭按钮点击
			pause_ad.setVisibility(View.GONE);
			break;
		case R.id.detail_info://详情点击
			if(ad_url!=null){
				Intent intent = new Intent(FilmActivity.this, HelpActivity.class);
				intent.putExtra("ad_url", ad_url);
				// The ad position is only updated while the ad is playing. A paused ad keeps the
				// last saved value.
				if(videoView.isPlaying()){
					ad_currentPosition = videoView.getCurrentPosition();
				}
				startActivity(intent);
			}
			break;
		case R.id.ad_full_screen:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("FilmActivity", "[" + m + "]:全屏设置");// 全屏
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				ad_full_screen.setImageResource(R.drawable.ad_full);
				viewPaperLayout.setVisibility(View.GONE);
				bottomfunLayout.setVisibility(View.GONE);
				mVideoTitleView.setVisibility(View.GONE);
				right_widget_layout.setVisibility(View.INVISIBLE);
				container.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				ad_play_video.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				ad_full_screen.setImageResource(R.drawable.ad_cancle_full);
				viewPaperLayout.setVisibility(View.VISIBLE);
				bottomfunLayout.setVisibility(View.VISIBLE);
				episodeDialgog.setVisibility(View.GONE);
				mVideoTitleView.setVisibility(View.GONE);
				right_widget_layout.setVisibility(View.INVISIBLE);
				// Portrait player height is 16:9 of the screen width, truncated. For example, 1080
				// * 9 / 16.0 = 607.5 gives 607 px.
				container.getLayoutParams().height = (int)(screenWidth*(9/16.0));
				ad_play_video.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
			break;
		case R.id.ad_voice:
			// Without a network connection, the toggle returns before the volume or the icon
			// changes.
			if (!Utils.isNetworkConnected(context)) {
				showToast(context, "网络异常", Toast.LENGTH_SHORT);
				return;
			}
			if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				Log.i("FilmActivity", "[" + m + "]:设置静音");
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
				ad_voice.setImageResource(R.drawable.ad_voice_no);
			} else {
				// Unmuting never restores 0: a remembered volume of 0 becomes 3.
				if (mCurrentVoice == 0) {
					mCurrentVoice += 3;
				}
				Log.i("FilmActivity", "[" + m + "]:设置有声音:" + mCurrentVoice);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVoice,
						AudioManager.FLAG_PLAY_SOUND);
				ad_voice.setImageResource(R.drawable.ad_voice_yes);
			}
			Log.i("FilmActivity", "声音。。。。。"+mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			break;
		case R.id.video_back_iv:// 后退按钮
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			viewPaperLayout.setVisibility(View.VISIBLE);
			bottomfunLayout.setVisibility(View.VISIBLE);
			container.getLayoutParams().height = (int)(screenWidth*(9/16.0));
			episodeDialgog.setVisibility(View.GONE);
			break;

		case R.id.fluency_tv:// 流畅
			Log.i("FilmActivity", "[" + m + "]:流畅");
			// Deselect the old entry before mIndex changes, otherwise the old entry stays
			// highlighted.
			mDifinitionText[mIndex].setSelected(false);
			mIndex = 0;
			fluency_imv.setVisibility(View.VISIBLE);
			standard_imv.setVisibility(View.INVISIBLE);
			high_imv.setVisibility(View.INVISIBLE);
			super_imv.setVisibility(View.INVISIBLE);
			mDifinitionText[mIndex].setSelected(true);
			mDifinitionTv.setText("流畅");
			// Record the progress before pausing, so the position at the moment of the switch is
			// what is kept.
			mCurrentPostion = mSeekBar.getProgress();
			mTTPlayer.pause();
			mIsPlaying = false;
			switchClarify(240);
			mPopupWindow.dismiss();
			break;
		case R.id.standard_tv:// 标清
			Log.i("FilmActivity", "[" + m + "]:标清");
			mDifinitionText[mIndex].setSelected(false);
			mIndex = 1;
			fluency_imv.setVisibility(View.INVISIBLE);
			standard_imv.setVisibility(View.VISIBLE);
			high_imv.setVisibility(View.INVISIBLE);
			super_imv.setVisibility(View.INVISIBLE);
			mDifinitionText[mIndex].setSelected(true);
			mDifinitionTv.setText("标清");
			mCurrentPostion = mSeekBar.getProgress();
			mTTPlayer.pause();
			mIsPlaying = false;
			mPopupWindow.dismiss();
			switchClarify(480);
			break;
		case R.id.high_tv:// 高清
			Log.i("FilmActivity", "[" + m + "]:高清");
			mDifinitionText[mIndex].setSelected(false);
			mIndex = 2;
			fluency_imv.setVisibility(View.INVISIBLE);
			standard_imv.setVisibility(View.INVISIBLE);
			high_imv.setVisibility(View.VISIBLE);
			super_imv.setVisibility(View.INVISIBLE);
			mDifinitionText[mIndex].setSelected(true);
			mDifinitionTv.setText("高清");
			mCurrentPostion = mSeekBar.getProgress();
			mTTPlayer.pause();
			mIsPlaying = false;
			mPopupWindow.dismiss();
			switchClarify(720);
			break;
		case R.id.super_tv:// 超清
			Log.i("FilmActivity", "[" + m + "]:超清");
			mDifinitionText[mIndex].setSelected(false);
			mIndex = 3;
			fluency_imv.setVisibility(View.INVISIBLE);
			standard_imv.setVisibility(View.INVISIBLE);
			high_imv.setVisibility(View.INVISIBLE);
			super_imv.setVisibility(View.VISIBLE);
			mDifinitionText[mIndex].setSelected(true);
			mDifinitionTv.setText("超清");
			mCurrentPostion = mSeekBar.getProgress();
			mTTPlayer.pause();
			mIsPlaying = false;
			mPopupWindow.dismiss();
			switchClarify(1080);
			break;
		case R.id.video_start_pause_img_view:
			// Play/pause does nothing until playback has reported a position.
			if (mCurrentPostion == 0) {
				container.setFocusable(false);
				return;
			}
			if (mIsPlaying) {
				Log.i("FilmActivity", "[" + m + "]:isPlaying");
				mIsPlaying = false;
				mTTPlayer.pause();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Log.i("FilmActivity", "[" + m + "]:landscape");
					mVideoStartPauseIm.setImageResource(R.drawable.video_full_paly_selector);
				} else {
					Log.i("FilmActivity", "[" + m + "]:portrait");
					mVideoStartPauseIm.setImageResource(R.drawable.video_play_selector);
				}
				// With no pause ads loaded, the player stays paused and the icon is updated, but
				// no ad is shown.
				if(pic_list==null||pic_list.size()==0){return;}
				int s=pic_list.size();
				// nextInt(s) returns 0..s-1, so any list of one or more entries gives a valid
				// index.
				int index=new Random().nextInt(s);
				pause_pic_url = pic_list.get(index).getImg_url();
				pause_pic_jump_url=pic_list.get(index).getJump_url();
				
				//加载图片
				if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
					pause_ad.setVisibility(View.GONE);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screenWidth/3, screenWidth/4) ;
					picView.setLayoutParams(lp1);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
					// The ad box is a fixed share of the screen. For example, screenHeight 1920
					// gives 1920 * 670 / 1280 = 1005 px wide, and screenWidth 1080 gives 1080 *
					// 370 / 720 = 555 px high.
					pause_ad.getLayoutParams().width =  screenHeight*670/1280;
					pause_ad.getLayoutParams().height =  screenWidth*370/720;
					lp.leftMargin =	getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					picView.setLayoutParams(lp);
					// Wrapping the image in HTML at 100% width and height makes it fill the
					// WebView at any box size. The image URL is also the base URL.
					String content = "<p><img src=\"" + pause_pic_url + "\" width=\"100%\" height=\"100%\"  /></p>";//图文混排
					picView.loadDataWithBaseURL(pause_pic_url, content, "text/html", "UTF-8", "");
					pause_ad.setVisibility(View.VISIBLE);
				}
				
			} else {
				Log.i("FilmActivity", "[" + m + "]:pause");
				// Hide any pause ad before playback resumes.
				pause_ad.setVisibility(View.GONE);
				mTTPlayer.start();
				mIsPlaying = true;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Log.i("FilmActivity", "[" + m + "]:landscape");
					mVideoStartPauseIm.setImageResource(R.drawable.video_full_pause_selector);
				} else {
					Log.i("FilmActivity", "[" + m + "]:portrait");
					mVideoStartPauseIm.setImageResource(R.drawable.video_pause_selector);
				}
			}
			break;
		case R.id.cancel_full_screen_image_view:
			Log.i("FilmActivity", "[" + m + "]:小小屏设置");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			viewPaperLayout.setVisibility(View.VISIBLE);
			bottomfunLayout.setVisibility(View.VISIBLE);
			container.getLayoutParams().height = (int)(screenWidth*(9/16.0));
			episodeDialgog.setVisibility(View.GONE);
			ScreenSensor(5000);
			break;

		case R.id.difinition_tv:
			popuWindow();
			break;
		case R.id.audio_image_view:
			if (!Utils.isNetworkConnected(context)) {
				showToast(context, "网络异常", Toast.LENGTH_SHORT);
				return;
			}
			if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				Log.i("FilmActivity", "[" + m + "]:设置静音");
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
				mAudioIv.setImageResource(R.drawable.no_audio_selector);
			} else {
				if (mCurrentVoice == 0) {
					mCurrentVoice += 3;
				}
				Log.i("FilmActivity", "[" + m + "]:设置有声音:" + mCurrentVoice);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVoice,
						AudioManager.FLAG_PLAY_SOUND);
				mAudioIv.setImageResource(R.drawable.audio_selector);
			}
			Log.i("FilmActivity", "声音。。。。。"+mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			break;
		case R.id.video_full_screen_image_view:// 全屏设置
			Log.i("FilmActivity", "[" + m + "]:全屏设置");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			viewPaperLayout.setVisibility(View.GONE);
			bottomfunLayout.setVisibility(View.GONE);
			container.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			ScreenSensor(5000);
			break;
		case R.id.select_videos_bt:
			if (episodeDialgog.getVisibility() == View.GONE) {
				showSelectEpisodeDiaglog();
			}else if(episodeDialgog.getVisibility() == View.VISIBLE){
				episodeDialgog.setVisibility(View.GONE);
			}
			break;
		case R.id.download_bt:
			// curEpisodeIndex must be a valid index into the episode list, or this get throws.
			EpisodeInfo episodeInfod = (EpisodeInfo) episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
			System.out.println(curPosition+"------------curPosition");
			// Download states: 0 and 2 start a download, 1 means in progress, 3 means already
			// cached. Any other value does nothing.
			if(episodeInfod.getDownState()==0||episodeInfod.getDownState()==2){
				
			// The state is set to 1 before the download starts, so a second tap shows the
			// in-progress message instead of queuing the episode again.
			episodeInfod.setDownState(1);
			OffLineVideoCache offLineVideoCache=new OffLineVideoCache();
			offLineVideoCache.setMedia_id(episodeInfod.getMedia_id());//番剧id  media_id
			// The ref id is filled with the same episode media_id as the media id.
			offLineVideoCache.setRef_media_id(episodeInfod.getMedia_id());//番剧id  media_id
			offLineVideoCache.setThumb_url(episodeInfod.getImageUrl());//图片路径
			offLineVideoCache.setFile_url(episodeInfod.getFile_url());//下载地址
			offLineVideoCache.setVname(episodeInfod.getVname());//名字
			offLineVideoCache.setDuration((int) episodeInfod.getDuration());//时长
			offLineVideoCache.setCurPosition(curPosition);
			DownLoadManager.getInstance().startDownLoad(offLineVideoCache);
			
			showToast(this, "已添加到下载列表！", Toast.LENGTH_LONG);
			
			}else if(episodeInfod.getDownState()==3){
				showToast(this, "已缓存到本地！", Toast.LENGTH_LONG);
			}else if(episodeInfod.getDownState()==1){
				showToast(this, "视频正在下载中", Toast.LENGTH_LONG);
			}
			
			break;
		case R.id.collect_bt:
			if(episodeVideo!=null&&videoDtailInfo!=null){
				// The flag is flipped before the request. The callback reads it to choose the icon
				// and selected state.
				isCollectFlag=!isCollectFlag;
				EpisodeInfo episodeInfo = (EpisodeInfo) episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
				CollectionVideo collectVideo = new CollectionVideo();
				collectVideo.setCollect_id(episodeInfo.getMedia_id());
				collectVideo.setMedia_id(videoDtailInfo.getMedia_id());
				collectVideo.setDirect(videoDtailInfo.getDirect());
				collectVideo.setStar(videoDtailInfo.getStar());
				collectVideo.setDouban_score(videoDtailInfo.getDouban_score());
				collectVideo.setThumb_url(episodeInfo.getImageUrl());
				collectVideo.setVname(episodeInfo.getVname());
				collectVideo.setType(videoDtailInfo.getType());
				collectVideo.setCommentSum(commitActor.commit_cnt+"");
				collectVideo.setPlaySum(videoDtailInfo.getPlaySum());
				
				VideoDetailManager.addCollect(collectVideo, isCollectFlag, new VideoDetailManager.RequestCallBack() {
					
					@Override
					public void requestCallBack(boolean isSuccess, String data) {
						if(isSuccess){
							if(isCollectFlag){
								collectIV.setImageResource(R.drawable.collect_pre_icon);
								mCollectBt.setSelected(true);
							}else{
								collectIV.setImageResource(R.drawable.collect_nor_icon);
								mCollectBt.setSelected(false);
							}
							// The login info is re-read after a successful change. The score
							// request is only made for a logged-in user.
							loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
							if(loginInfo!=null){
								getMyPersonalScore(9, "收藏");
							}
						}
					}
					
					@Override
					public void onError(VolleyError error) {
					}
				});
				
			}else{
				// Without video data nothing is sent and the flag is not flipped. The message
				// follows the current flag.
				if(!isCollectFlag){
					showToast(this, "添加失败",Toast.LENGTH_LONG);
				}else{
					showToast(this, "删除失败",Toast.LENGTH_LONG);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Drag input is ignored until the player has reported a position.
		if (mCurrentPostion == 0) {
			container.setFocusable(false);
			return;
		}
		if (fromUser) {
			long duration = mTTPlayer.getDuration();
			long newposition = (progress * duration)/1000L;
			if (mRemainingTime != null) {
				// Progress is shown directly as a time, because currentPosition stores raw player
				// positions as seek bar progress.
				mRemainingTime.setText(stringForTime(progress));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mCurrentPostion == 0) {
			container.setFocusable(false);
			return;
		}
		mStartTracking = false;
		// Cancel the pending auto-hide so the controls stay visible while dragging.
		mHandler.removeMessages(22);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		String m = "onStopTrackingTouch";
		if (mCurrentPostion == 0) {
			container.setFocusable(false);
			return;
		}
		mStartTracking = true;
		mSeekChange = true;
		int pos = seekBar.getProgress();
		// Progress is passed to seekTo unchanged. It is on the same scale as the positions the
		// player reports.
		mTTPlayer.seekTo(pos);
		Log.e("FilmActivity", "触发------〉" + m + "---------progress>" + pos);
		Message msg = mHandler.obtainMessage(22);
		// Hide the controls 5000 ms after the drag ends, through message 22.
		mHandler.sendMessageDelayed(msg, 5000);
	}

	@Override
	public void bufferPercentage(int second) {
		int curPosition = mTTPlayer.getDuration();
		double per = (second / (double) curPosition) * 100;
		int k = (int) per;
		// The buffer value is used directly as secondary progress, on the same scale as the
		// primary progress.
		mSeekBar.setSecondaryProgress(second);
	}

	private CommitActor commitActor;

	@Override
	public void currentPosition(int currentPosition) {
		mCurrentPostion = currentPosition;
		String str1 = stringForTime(currentPosition);
		mRemainingTime.setText(str1);
		int total = mTTPlayer.getDuration();
		// The thumb only follows playback once a duration is known and no drag is in progress.
		if (total > 0 && mStartTracking) {
			mSeekBar.setProgress(currentPosition);
		}
		
		mTotalTime.setText(stringForTime(mTTPlayer.getDuration()));
	}

	private int mCurrentVoice;
	private UserLoginInfo loginInfo;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 22 is the delayed auto-hide for the controls. A seek drag cancels it and
			// schedules it again.
			case 22:// 隐藏控件
				Log.i("FilmActivity", "[Handler]:隐藏控件");
				showOrHide();
				break;
			default:
				break;
			}
		}
	};

	//新播放器
	private VideoView videoView;
	//章节列表弹窗
	private LinearLayout episodeDialgog;
	private int ad_currentPosition = 0;
	//网络异常布局
	private LinearLayout netlayout;
	private RelativeLayout ad_play_video;
	private LinearLayout right_widget_layout;
	
	private LinearLayout viewPaperLayout;//详情列表
	private int screenHeight;
	private int screenWidth;
	private float width;
	private float height;
	
	private ImageView fluency_imv;
	private ImageView standard_imv;
	private ImageView high_imv;
	private ImageView super_imv;
	private VideoInfo episodeVideo;
	private ImageView collectIV;
	private int curEpisodeIndex;
	private int curPosition=1;
	private VideoPlayInfo videoDtailInfo;
	private TTPlayer mTTPlayer;
}
