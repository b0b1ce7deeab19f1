package com.zalnoro.www.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.lantavan.ttplayer.play.TTPlayer;
import com.lantavan.ttplayer.widget.LuminanceControl;
import com.lantavan.ttplayer.widget.SpeedControl;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.util.Cache;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Formatter;

public class FilmActivity extends BaseActivity implements TTMediaViewListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private Formatter mFormatter;					//初始化播放相关控件
	private StringBuilder mFormatBuilder;
	private ImageView mVideoStartPauseIm, logo_portrait,logo_landscape, ad_full_screen;
	private SeekBar mSeekBar;
	private TextView  mRemainingTime, mTotalTime,vName;
	private LinearLayout right_widget_layout,nowlayout;
	private RelativeLayout bottomfunLayout;
	private TTPlayer mTTPlayer;
	private String curEpisodeName = "";
	private String curEpisodeUrl = "";
	String ad_path;
	private RelativeLayout ad_play_layout, ad_play_video, pause_ad;
	private WebView picView;
	private FrameLayout container;
	private VideoView videoView;
	private ImageView mAudioIv;
	private AudioManager mAudioManager;

	private int mCurrentPostion = 0,interruptCurrentPostion = 0, mDuration,mCurrentVoice;
	private boolean mOnError = true, mIsPlaying;

	private SpeedControl speedController;
	private int mSpeedForward;
	private LuminanceControl luminanceController;

	private int screenWidth, screenHeight;

	private SurfaceView mTTSurfaceView = null;

	private long start_time, end_time;
	private EpisodeInfo loadEpisodeInfo = null;
	private RelativeLayout bottomDialog,downLoadEpisodeDialog;
	private CommitActor commitActor;
	private EpisodeActor episodeActor;
	private int curPosition = 1;													//点击集数的时候记录集数
	private LinearLayout progressBarLinear,netlayout;
	private View mViewController,mVideoWidget,mVideoTitleView;
	private LinearLayout viewPaperLayout;
	private LinearLayout episodeDialgog;
	private int allNumber;
	// 广告

	private int ad_currentPosition = 0;
	private boolean mBackward = false, mForward = false,isFull = false;
	private String pause_pic_url;
	private VideoInfo episodeVideo;
	int mtype;
	private int curEpisodeIndex;

	/**所在播放完成后的处理操作**/
	@Override
	public void onCompletion() {
		String methodName = "onCompletion";
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("FilmActivity", "[" + methodName + "]:landscape");
			mVideoStartPauseIm.setImageResource(R.drawable.video_full_paly_selector);
		} else {
			Log.i("FilmActivity", "[" + methodName + "]:portrait");
			mVideoStartPauseIm.setImageResource(R.drawable.video_play_selector);
		}
		mIsPlaying = false;
		mSeekBar.setProgress(0);
		mRemainingTime.setText(stringForTime(0));
		// curPosition is the 1-based number of the episode just played, so get(curPosition) on the
		// 0-based list returns the next episode. With allNumber 3 and curPosition 1, index 1 (the
		// second episode) plays and curPosition becomes 2.
		if (curPosition < allNumber) {
			EpisodeInfo videoInfos = episodeVideo.getEpisodeInfos().get(curPosition);
			curEpisodeName = videoInfos.getVname();
			vName.setText(curEpisodeName);

			loadEpisodeInfo = episodeVideo.getEpisodeInfos().get(curPosition);
			// A local file URL takes priority; the network URL is used only when the local one is
			// null.
			curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();
			if (curEpisodeUrl != null) {
				if(TextUtils.isEmpty(ad_path) ){
					initTTPlayer(curEpisodeUrl);
				}else{
					if(videoView != null){
						videoView.suspend();
						ad_play_video.removeView(videoView);
					}

					container.setVisibility(View.INVISIBLE);
					container.removeView(mTTSurfaceView);
					ad_play_layout.setVisibility(View.VISIBLE);
					PlayAdvertisement();
				}
				System.out.println("选集-----〉播放本地url");
			} else {
				curEpisodeUrl = videoInfos.getFile_url();
				if(TextUtils.isEmpty(ad_path) ){
					initTTPlayer(curEpisodeUrl);
				}else{
					if(videoView != null){
						videoView.suspend();
						ad_play_video.removeView(videoView);
					}

					container.setVisibility(View.INVISIBLE);
					container.removeView(mTTSurfaceView);
					ad_play_layout.setVisibility(View.VISIBLE);
					PlayAdvertisement();
				}
				System.out.println("选集-----〉播放网络url" + videoInfos.getFile_url());
			}
			episodeActor.switchEpisode(curPosition);
			RotationSwich(curPosition);
			System.out.println("到---------------->" + curPosition);
			curPosition++;
		} else if (curPosition == allNumber) {				//播放完成了;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			viewPaperLayout.setVisibility(View.VISIBLE);
			bottomfunLayout.setVisibility(View.VISIBLE);
			// The container height is 9/16 of the screen width, giving a 16:9 frame; a 1080 px
			// width gives 607 px.
			container.getLayoutParams().height = (int) (screenWidth * 0.5625);
			mIsPlaying = false;
			mSeekBar.setProgress(0);
			mRemainingTime.setText(stringForTime(0));
			mSeekBar.setSecondaryProgress(0);
		}
	}

	/**出现错误时**/
	@Override
	public void onError(int what, int extra) {
		Log.e("FilmActivity","出错了："+"what:"+what+"--extra:"+extra );
		// mOnError is true while there is no error. Clearing it stops onPause from pausing and
		// saving the position of a stopped player.
		mOnError = false;
		mIsPlaying = false;
		mTTPlayer.stop();
		// -110 and -1004 match MediaPlayer's timed-out and I/O error codes.
		if (what == -110) {
			showToast(getApplicationContext(), "网络超时,请重试", Toast.LENGTH_LONG);
		} else if (what == -1004) {
			// Keeps the position at the time of the network failure so playback can resume there.
			interruptCurrentPostion = mCurrentPostion;
			progressBarLinear.setVisibility(View.GONE);
			netlayout.setVisibility(View.VISIBLE);
			LayoutParams params = netlayout.getLayoutParams();
			params.height = (int) (screenWidth * 0.5625);
			showToast(getApplicationContext(), "网络异常,请查看网络", Toast.LENGTH_LONG);
		} else {
			showToast(getApplicationContext(), "播放异常,请重试", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onInfo(int what, int extra) {
		Log.i("FilmActivity","Media Info :" +what );
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:			//这个消息是播放器发出渲染器已经没有数据了（也就是说，要播放出来的，播放器等着要渲染呢），然后就能看到开始缓冲的状态图标了，也就是常说的buffering的；
				Log.i("FilmActivity","[onInfo]"+ "   progressBarLinear bar visible");
				progressBarLinear.setVisibility(View.VISIBLE);
				nowlayout.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:				//这个消息是播放器发出渲染器已经有数据了，也就是说，播放器数据饱足了，渲染器可以渲染了
				progressBarLinear.setVisibility(View.GONE);
				Log.i("FilmActivity","[onInfo]"+ "   progressBarLinear bar gone");
				break;

		}
	}

	public void setVoice(int voice) {         //调节声音
		// The volume is clamped to 0..maxVoice before it is applied. The overlay shows it as a
		// percentage: with a max of 15, a current volume of 7 and voice +1 gives 8, shown as 53%.
		final int maxVoice = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mCurrentVoice = mCurrentVoice + voice;
		if (mCurrentVoice <= 0) {
			mCurrentVoice = 0;
			mAudioIv.setImageResource(R.drawable.no_audio_selector);
		} else if (mCurrentVoice > maxVoice) {
			mCurrentVoice = maxVoice;
			mAudioIv.setImageResource(R.drawable.audio_selector);
		} else {
			mAudioIv.setImageResource(R.drawable.audio_selector);
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVoice, 0);
		int percentage = (mCurrentVoice * 100) / maxVoice;
		if (percentage > 0) {
			luminanceController.luminanceShow(percentage + "%", "音量", R.drawable.volume);
		} else {
			// At zero the text has no "%" sign and the mute icon is shown.
			luminanceController.luminanceShow(percentage + "", "音量", R.drawable.novolume_icon);
		}
	}

	/**
	 * brightness is a delta on a 0..255 scale, converted to the window's 0..1 range and clamped. A
	 * delta of +51 adds 0.2.
	 */
	public void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness += brightness / (float) 255;
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1;
		} else if (lp.screenBrightness < 0) {
			lp.screenBrightness = 0;
		}
		Log.e("FilmActivity", "lp.screenBrightness= " + lp.screenBrightness);
		getWindow().setAttributes(lp);
		int percentage = (int) (lp.screenBrightness * 100);
		luminanceController.luminanceShow(percentage + "%", "亮度", R.drawable.luminance_icon);
	}

	private void backward(float delataX) {
		mBackward = true;
		// Reversing direction resets the step counter, so the speed builds up again from one step.
		if (mForward) {
			mSpeedForward = 0;
			mForward = false;
		}
		if (mSpeedForward < 15) {
			mSpeedForward--;
			// Each step is 1000 ms, and the overlay shows the absolute step count.
			int pos = mCurrentPostion - mSpeedForward * 1000;
			if (pos != 0) {
				speedController.speedShow(Math.abs(mSpeedForward) + "", "快退", R.drawable.backward_icon);
			}
		}
	}
	private void forward(float delataX) {
		mForward = true;
		if (mBackward) {
			mSpeedForward = 0;
			mBackward = false;
		}
		if (mSpeedForward < 15) {
			mSpeedForward++;
			int pos = mCurrentPostion + mSpeedForward * 1000;
			// The forward indicator is shown only while the target stays before the end of the
			// media.
			if (pos<mTTPlayer.getDuration()) {
				speedController.speedShow(Math.abs(mSpeedForward) + "", "快进",R.drawable.speed_icon);
			}
		}
	}

	/**
	 * 将时间戳转为字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long timeStamp) {
		// Only minutes and seconds are kept, so values of an hour or more wrap around.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		String date = formatter.format(new Date(timeStamp));
		return date;
	}

	private void showOrHide() {
		if (mViewController.isShown()) {
			mViewController.setVisibility(View.GONE);
		} else {
			mViewController.setVisibility(View.VISIBLE);
		}

		// The side widget and title bar exist only in landscape. The title is toggled only when no
		// ad is on screen.
		if (mVideoWidget != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mVideoWidget.isShown()) {
				mVideoWidget.setVisibility(View.GONE);
				episodeDialgog.setVisibility(View.GONE);
			} else {
				mVideoWidget.setVisibility(View.VISIBLE);
			}
		}

		if (mVideoTitleView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ad_play_layout.getVisibility() == View.GONE) {
			if (mVideoTitleView.isShown()) {
				mVideoTitleView.setVisibility(View.GONE);
			} else {
				mVideoTitleView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * timeMs is in milliseconds; 3725000 gives "01:02:05". Hours are always printed, even when
	 * zero.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("FilmActivity", "onStop");
	}

	/**判断屏幕尺寸**/
	public static boolean isTablet(Context context) {
		// True for the LARGE and XLARGE screen-size buckets.
		return   (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  
		>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	@Override
	protected void onDestroy() {

		// A play record is sent only when playback has reached a non-zero position. The position
		// is sent in seconds and add_time in epoch seconds.
		if(mCurrentPostion != 0){
			int media_idTime = mCurrentPostion/1000;
			System.out.println(media_idTime+"---------------media_idTime");
			if(episodeVideo != null){
				EpisodeInfo episodeInfo = episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
				boolean device = isTablet(this);
				VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
				videoPlayInfo.setLook_id(episodeInfo.getMedia_id());
				videoPlayInfo.setMedia_id(episodeInfo.getMedia_id());
				System.out.println(episodeInfo.getMedia_id()+"-----------播放记录：mediaid");
				videoPlayInfo.setLook_time(String.valueOf(media_idTime));
				if(device)
				{
					// Device code 4 marks a tablet and 2 a phone.
					videoPlayInfo.setDeviceNum(4);
					videoPlayInfo.setDevice("Pad");
				}else
				{
					videoPlayInfo.setDeviceNum(2);
					videoPlayInfo.setDevice("手机");
				}
				videoPlayInfo.setThumb_url(episodeInfo.getImageUrl());
				videoPlayInfo.setVname(episodeInfo.getVname());
				videoPlayInfo.setFile_url(episodeInfo.getFile_url());
			
				long add_time = System.currentTimeMillis()/1000;
				videoPlayInfo.setAdd_time((int)add_time);
				// Only mtype 2 stores an episode number; other types send 0.
				if(mtype == 2){
					videoPlayInfo.setEpisode(curPosition);
				}else{
					videoPlayInfo.setEpisode(0);
				}
				VideoDetailManager.addPlayRecord(videoPlayInfo, new VideoDetailManager.RequestCallBack() {
					@Override
					public void requestCallBack(boolean isSuccess, String msg) {
					}
					@Override
					public void onError(VolleyError error) {

					}
				});
			}
		}
		
		if (mTTPlayer != null) {
			Log.i("FilmActivity","onDestroy------mTTPlayer != null");
			mTTPlayer.stop();
			end_time = System.currentTimeMillis();
			// The score request is made only for a logged-in user who kept the player open for
			// more than 180 seconds.
			if(Cache.LoginUserInfoCache.getLoginUserInfo() == null){}else{
				if((int)((end_time - start_time)/1000 )>180){
					getMyPersonalScore();
				}
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		String methodName = "onPause";
		Log.i("FilmActivity", "[" + methodName + "]:activity pause");
		// The position is saved only when the player is actually playing and no error has
		// occurred. onResume seeks back to it.
		if (mTTPlayer != null && mOnError && mIsPlaying) {
			mIsPlaying = false;
			// The seek bar progress is in milliseconds, the same unit as the player position.
			mCurrentPostion = mSeekBar.getProgress();
			mDuration = mTTPlayer.getDuration();
			mTTPlayer.pause();																	//播放器暂停
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("FilmActivity", "[" + methodName + "]:landscape");
				mVideoStartPauseIm.setImageResource(R.drawable.video_full_paly_selector);
				isFull = true;
			} else {
				Log.i("FilmActivity", "[" + methodName + "]:portrait");

				mVideoStartPauseIm.setImageResource(R.drawable.video_play_selector);

				isFull = false;
			}
		}
		// The ad video's position is saved separately so onResume can continue the ad.
		if(videoView != null){
			if(videoView.isPlaying()){
				ad_currentPosition = videoView.getCurrentPosition();
				videoView.pause();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String methodName = "onResume";
		Log.i("FilmActivity", "[" + methodName + "]:activity start");

		// While the ad layout is visible, the ad resumes instead of the main player, one second
		// before the saved point.
		if(ad_play_layout.getVisibility() == View.VISIBLE){
			if(videoView != null){
				if(!videoView.isPlaying()){
					videoView.seekTo(ad_currentPosition-1000);
					videoView.start();
				}
			}
		}else{
			// The main player restarts only if it was paused, restoring the seek bar range and
			// position before start().
			if(mTTPlayer != null && !mIsPlaying){
				if(curEpisodeUrl != null){
					curEpisodeUrl.contains("http");
				}
				mSeekBar.setMax(mDuration);
				mTTPlayer.seekTo(mCurrentPostion);
				mSeekBar.setProgress(mCurrentPostion);
				mTTPlayer.start();
				mIsPlaying = true;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Log.i("FilmActivity", "[" + methodName + "]:landscape");
					mVideoStartPauseIm.setImageResource(R.drawable.video_full_pause_selector);
					pause_ad.setVisibility(View.GONE);
				} else {
					Log.i("FilmActivity", "[" + methodName + "]:portrait");
					mVideoStartPauseIm.setImageResource(R.drawable.video_pause_selector);
					pause_ad.setVisibility(View.GONE);
				}
			}
		}
	}

	private void ScreenSensor(long time){
		// Unlocks rotation back to the sensor after the given delay, in milliseconds.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //设置解锁
			}
		}, time);
	}

	private void getMyPersonalScore(){
		MeManager.requestMyPersonalScore(4, new MeManager.requestMyScoreRequestCallBack() {
			@Override
			public void requestCallBack(String isSuccess, String msg) {
				// The success flag can arrive as "1" or "1.0".
				if(isSuccess.equals("1")||isSuccess.equals("1.0")){
					int score = Integer.parseInt(msg);
				}
			}
			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String methodName = "onConfigurationChanged";

		// The time labels are refreshed because the controls are rebuilt for the new orientation.
		if (mCurrentPostion>0) {
			mRemainingTime.setText(stringForTime(mCurrentPostion));
		}
		if (mTotalTime != null && mTTPlayer != null) {
			mTotalTime.setText(stringForTime(mTTPlayer.getDuration()));
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  //竖屏

			if (mVideoWidget != null) {
				mVideoWidget.setVisibility(View.GONE);
				viewPaperLayout.setVisibility(View.VISIBLE);
				bottomfunLayout.setVisibility(View.VISIBLE);
				LayoutParams params = container.getLayoutParams();
				// Portrait restores the 16:9 player height that landscape sets to MATCH_PARENT.
				params.height = (int) (screenWidth*0.5625);

				episodeDialgog.setVisibility(View.GONE);
			}

			if(mVideoTitleView != null){
				mVideoTitleView.setVisibility(View.GONE);
			}
			initSmallView();

			if(ad_play_layout.getVisibility() == View.VISIBLE){
				ad_play_video.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				ad_full_screen.setImageResource(R.drawable.ad_full);
				right_widget_layout.setVisibility(View.INVISIBLE);
			}else{
				if (mIsPlaying) {
					Log.i("FilmActivity", "[" + methodName + "]:isPlaying");
					mVideoStartPauseIm.setImageResource(R.drawable.video_pause_selector);
					logo_portrait.setVisibility(View.VISIBLE);
					logo_landscape.setVisibility(View.GONE);
					pause_ad.setVisibility(View.GONE);
				}else{
					mVideoStartPauseIm.setImageResource(R.drawable.video_play_selector);
					pause_ad.setVisibility(View.GONE);
					LayoutParams params_picView = new RelativeLayout.LayoutParams(screenWidth/3,screenWidth/4);
					picView.setLayoutParams(params_picView);
				}
			}
			Log.i("FilmActivity", "[" + methodName + "]:现在是竖屏");
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏

			// Dialogs and the episode pager are hidden because landscape shows only the player.
			commitActor.hideEditDialog();
			if(bottomDialog != null){
				bottomDialog.setVisibility(View.GONE);
			}
			if(downLoadEpisodeDialog != null){
				downLoadEpisodeDialog.setVisibility(View.GONE);
			}

			viewPaperLayout.setVisibility(View.GONE);
			bottomfunLayout.setVisibility(View.GONE);
			Log.i("FilmActivity", "[" + methodName + "]:现在是横屏");
			initVideoWidget();
			initFullScreent();
			initVideoTitle();
			if(ad_play_layout.getVisibility() == View.VISIBLE){
				ad_play_video.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				ad_full_screen.setImageResource(R.drawable.ad_cancle_full);
				mVideoTitleView.setVisibility(View.GONE);
				right_widget_layout.setVisibility(View.INVISIBLE);
			}else{
				if (mIsPlaying) {
					mVideoStartPauseIm.setImageResource(R.drawable.video_full_pause_selector);
					logo_portrait.setVisibility(View.GONE);
					logo_landscape.setVisibility(View.VISIBLE);
					pause_ad.setVisibility(View.GONE);
				}else{
					mVideoStartPauseIm.setImageResource(R.drawable.video_full_paly_selector);
					RelativeLayout.LayoutParams params_ad_play = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

					// The pause ad size is scaled from 670x370 on a 1280x720 layout. screenHeight
					// is the long side and serves as the landscape width, so a 720x1280 screen
					// gives 670x370 and a 1080x1920 screen gives 1005x555.
					pause_ad.getLayoutParams().width = 670 * screenHeight/1280 ;
					pause_ad.getLayoutParams().height = 370 * screenWidth/720;

					params_ad_play.leftMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					params_ad_play.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					params_ad_play.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);

					picView.setLayoutParams(params_ad_play);

					// The pause image is wrapped in HTML so the WebView stretches it to fill its
					// bounds.
					String data = "<p><img src=\"" + pause_pic_url +"\" width=\"100%\" height=\"100%\"  /></p>";
					picView.loadDataWithBaseURL(pause_pic_url, data, "text/html", "UTF-8", "");
					pause_ad.setVisibility(View.VISIBLE);
				}
			}
			container.getLayoutParams().height = LayoutParams.MATCH_PARENT;

		}

		if (mSeekBar != null && mTTPlayer != null) {
			// The seek bar range is reset to the current duration after the controls are rebuilt.
			mSeekBar.setMax(mTTPlayer.getDuration());
		}

	}
}
