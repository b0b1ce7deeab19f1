package com.zalnoro.www.ui;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.lantavan.ttplayer.DensityUtil;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.lantavan.ttplayer.play.TTPlayer;
import com.lantavan.ttplayer.widget.LuminanceControl;
import com.lantavan.ttplayer.widget.SpeedControl;
import com.zalnoro.www.R;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.util.Utils;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Player screen: puts the TTPlayer surface in the container, swaps between the full-screen and the
 * small controller, shows an episode grid and can play an ad before an episode.
 */
public class FilmActivity extends BaseActivity implements 
															TTMediaViewListener,
															SeekBar.OnSeekBarChangeListener,
															View.OnClickListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener
{
	
	//win size
	private float width;
	private float height ;
	/**
	 * Touch threshold in pixels, from 18 dp in initScreentTouch.
	 */
	private int threshold ;// 阙值

	
	
	private VideoView videoView;
	private int allNumber;
	int j;
	/**
	 * Position restored when the player is rebuilt for a clarity switch (switchClartify true).
	 */
	private int mCurrentPostion = 0 ;
	/**
	 * Position restored when the player is rebuilt for any other reason (switchClartify false).
	 */
	private int interruptCurrentPostion = 0 ;//中断自己的播放进度
	private FrameLayout container;
	private View mVideoWidget;
	private View mViewController;
	private View mVideoTitleView;
	private TTPlayer mTTPlayer;
	private SurfaceView mTTSurfaceView = null ;
	private ImageView mVideoStartPauseIm;
	private ImageView mFullScreenIm;
	private SeekBar mSeekBar;
	private TextView mRemainingTime;
	private TextView mTotalTime;
	private FrameLayout.LayoutParams lp;
	private List<ListRow> fullEpisodeRows = new ArrayList<ListRow>();
	private CommonListAdapter episodeAdapter;
	private GridView episodeGrideView;
	private	String curEpisodeName = "";	
	private	String curEpisodeUrl = "";
	/**
	 * 1-based episode number, matched against the grid labels built in fillDownData.
	 */
	private	int curPosition = 1;
	private LinearLayout episodeDialgog;
	private ImageView play_ig;
	String ad_path;
	private boolean mIsPlaying;
	private boolean switchClartify = false;
	private TextView mDifinitionTv;
	private TextView vName;
	private ImageView videoBackIv;
	private ImageView mAudioIv;
	private SpeedControl speedController;
	private LuminanceControl luminanceController;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private AudioManager mAudioManager;
	private int mCurrentVoice;
	private VideoInfo episodeVideo;
	private LinearLayout nowlayout;
	private LinearLayout netlayout;
	private RelativeLayout ad_play_layout;
	private RelativeLayout ad_play_video;
	private RelativeLayout pause_ad;
	private ImageView logo_landscape;
	private ImageView logo_portrait;
	private TextView nowName;
	private String clarify;
	private Button mCollectBt;
	private long	start_time;
	private Context context;
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			
			switch (msg.what)
			{
			// Message 22 is posted by init() five seconds after setup, so the controls toggle once
			// without a touch.
			case 22:
				Log.i("FilmActivity", "[Handler]:隐藏控件");
				showOrHide();
				break;
			}
		}
	};
	

	
	private void initVideoWidget()
	{
		// Views are looked up and listeners bound only on the first call; later calls only make
		// the widget visible. mCollectBt must already be set at that point.
		if(null == mVideoWidget){
			mVideoWidget = this.findViewById(R.id.video_widget);
			Button selectVideosBt = (Button)findViewById(R.id.select_videos_bt);
			Button downloadBt = (Button)findViewById(R.id.download_bt);
			// With a single episode there is nothing to pick, so the selection button is hidden.
			if (allNumber==1) {
				selectVideosBt.setVisibility(View.GONE);
			}
			selectVideosBt.setOnClickListener(this);
			downloadBt.setOnClickListener(this);
			
			//收藏,取消收藏
			mCollectBt.setOnClickListener(this);
		}
		mVideoWidget.setVisibility(View.VISIBLE);
		
	}
	
	private void initVideoTitle(){
		mVideoTitleView.setVisibility(View.VISIBLE);
		vName.setText(curEpisodeName);
		
		//添加返回事件
		videoBackIv.setOnClickListener(this);
		
	}
	
	private void initTTPlayer(String url)
	{
		String tag = "initTTPlayer";
		
		Log.i("FilmActivity", "["+tag+"]:-----------start------------");
		pause_ad.setVisibility(View.GONE);
		
		// During a clarity switch the "coming up" banner is skipped, because the same episode
		// keeps playing.
		if(!switchClartify){
		nowlayout.setVisibility(View.VISIBLE);
		nowName.setText("即将播放："+curEpisodeName);
		}
		mVideoTitleView.setVisibility(View.GONE);
		// The old surface is removed before a new one is created, so the container never holds two
		// player surfaces.
		container.removeView(mTTSurfaceView);
		instancePlay(url);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		Log.i("FilmActivity", "add view to frame layout");
		// Index 0 puts the surface under the container's other children, so overlays drawn after
		// it stay visible.
		container.addView(mTTSurfaceView, 0, lp);
		
		// Set before the async result arrives; the callback sets it to false if no player could be
		// created.
		mIsPlaying = true;
		Log.i("FilmActivity", "["+tag+"]:-----------end------------");

	}

	private void instancePlay(String url){
		mTTSurfaceView = TTPlayer.instance(FilmActivity.this, url, new TTPlayer.TTPlayInstanceCallBack()
		{
			@Override
			public void result(TTPlayer ttPlayer)
			{
				if (ttPlayer != null)
				{
					Log.i("FilmActivity", "initTTPlayer result , ttPlayer != null");
					mTTPlayer = ttPlayer;
					mTTSurfaceView = mTTPlayer.getSurfaceView();
					mTTPlayer.start();
					mIsPlaying = true;
					// Picks which saved position to resume from, so a clarity switch continues
					// where playback was.
					if (!switchClartify)
					{
						mTTPlayer.seekTo(interruptCurrentPostion);
					}
					else
					{
						mTTPlayer.seekTo(mCurrentPostion);
					}
					
					start_time=System.currentTimeMillis();
				 	mTTPlayer.setOnPlayListener(FilmActivity.this);
					container.setOnTouchListener(mTouchListener);
					// The seek bar range equals the player's duration, so progress values pass
					// straight to seekTo.
					mSeekBar.setMax(mTTPlayer.getDuration());
					nowlayout.setVisibility(View.GONE);
				}else
				{
					mIsPlaying = false;
					Log.e("FilmActivity", "播放不了");
					// With no network the network layout is shown; with a network the failure text
					// is shown instead.
					if (!Utils.isNetworkConnected(context)){
					netlayout.setVisibility(View.VISIBLE);
					nowlayout.setVisibility(View.GONE);	
					}else {
					nowlayout.setVisibility(View.VISIBLE);	
					nowName.setText("数据加载失败！");
					play_ig.setVisibility(View.GONE);
					}
				}
				
				 // 2 is Configuration.ORIENTATION_LANDSCAPE; each orientation has its own
				 // play/pause icons and logo.
				 if (getResources().getConfiguration().orientation ==2){
					 if(mIsPlaying){
					 mVideoStartPauseIm.setImageResource(R.drawable.video_full_pause_selector);
				    logo_landscape.setVisibility(View.VISIBLE);
				    logo_portrait.setVisibility(View.GONE);}
					 else 
						 mVideoStartPauseIm.setImageResource(R.drawable.video_full_paly_selector);
				}else
					if(mIsPlaying){
			    mVideoStartPauseIm.setImageResource(R.drawable.video_pause_selector);
				logo_landscape.setVisibility(View.GONE);
				logo_portrait.setVisibility(View.VISIBLE);}
					else {
				 mVideoStartPauseIm.setImageResource(R.drawable.video_play_selector);}
			}

			
		});
	}
	
	private void init(){
		
		 luminanceController = new LuminanceControl(this);
		 speedController = new SpeedControl(this);

		//set window on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// Order matters: initSmallView runs second and overwrites mViewController and the shared
		// widget fields, so the small controller is left active. The audio and clarity views bound
		// here keep their listeners. mAudioManager and mVideoTitleView must be set before init
		// runs.
		initFullScreent();
		initSmallView();
		mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A volume of zero or less shows the muted icon.
		if (mCurrentVoice <= 0)
		{
			mAudioIv.setImageResource(R.drawable.no_audio_selector);
		}else {
			mAudioIv.setImageResource(R.drawable.audio_selector);
		}
		initScreentTouch();	
		
		Message msg = mHandler.obtainMessage(22);
		mHandler.sendMessageDelayed(msg, 5000);
	
	}
	
	private void initScreentTouch(){
		width = DensityUtil.getWidthInPx(FilmActivity.this);
	    height = DensityUtil.getHeightInPx(FilmActivity.this);
	    // Example: at a density of 2.0, 18 dp gives 36 px.
	    threshold = DensityUtil.dip2px(FilmActivity.this, 18);
	}
	
	/**
	 * 全屏
	 */
	private void initFullScreent()
	{
		String tag="initFullScreent";
		Log.i("FilmActivity", "["+tag+"]:-----------start------------");
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//隐藏当前的控制器
		if(mViewController!=null){
			mViewController.setVisibility(View.GONE);
		}

		
		//创建全屏的控制器
		mViewController = findViewById(R.id.full_screen_controller);
		 mViewController.setVisibility(View.VISIBLE);
		//获取全屏的的各个控件
		mVideoStartPauseIm = (ImageView)mViewController.findViewById(R.id.video_start_pause_img_view);
		mFullScreenIm = (ImageView)mViewController.findViewById(R.id.cancel_full_screen_image_view);
		
		//全屏的Seekbar的控件
		mSeekBar = (SeekBar)mViewController.findViewById(R.id.TimeSeekBar);
		
		//“剩余时间”和“总时间”
		mRemainingTime = (TextView)mViewController.findViewById(R.id.remaining_time_tv);
		mTotalTime = (TextView)mViewController.findViewById(R.id.total_time_tv);
		//分辨率的高和低
		mDifinitionTv = (TextView)mViewController.findViewById(R.id.difinition_tv);
		//声音的音量
		mAudioIv = (ImageView)mViewController.findViewById(R.id.audio_image_view);
		mAudioIv.setOnClickListener(this);
		//播发，暂停
		mVideoStartPauseIm.setOnClickListener(this);
		//取消全屏
		mFullScreenIm.setOnClickListener(this);
		//拖拽
		mSeekBar.setOnSeekBarChangeListener(this);
		//设置分辨率的事件
		mDifinitionTv.setOnClickListener(this);
		//设置触屏事件
		mViewController.setOnTouchListener(mFullOnTouchListener);
		mVideoTitleView.setOnTouchListener(mFullOnTouchListener);
		//设置分辨率
		 if(clarify!=null){
		// clarify is a comma-separated list such as "480,720". Entries are compared exactly, so
		// one with spaces does not match. Example: "480,720" lacks "1080" and gets 高清. A list with
		// 480, 720 and 1080 and no 240 sets no text here.
		String[] clarify_array=clarify.split(",");
	     int length=clarify_array.length;
	     List<String> clar = new ArrayList<String>();
			for (int i=0; i< length; i++) {
				clar.add(clarify_array[i]);
			}
			if (clar.contains("240")) {
				mDifinitionTv.setText("流畅");
			}else{
				if (!clar.contains("480")) {
					mDifinitionTv.setText("标清");
				}else{
					if (!clar.contains("720")) {
						mDifinitionTv.setText("高清");
					}else{
						if (!clar.contains("1080")) {
							mDifinitionTv.setText("超清");
						}
					}
				}
			}
		 }else {
			 // Without a clarity list the label defaults to 标清.
			 mDifinitionTv.setText("标清");	
		}
		
		Log.i("FilmActivity", "["+tag+"]:-----------end------------");
	}
	
	/**
	 * 小屏幕
	 */
	private void initSmallView()
	{
		
		String tag="initSmallView";
		Log.i("FilmActivity", "["+tag+"]:-----------start------------");
		//清除全屏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		if(mViewController!=null){
			mViewController.setVisibility(View.GONE);
		}
		//创建小屏幕的控制
		 mViewController = findViewById(R.id.small_controller);
		 mViewController.setVisibility(View.VISIBLE);
		 //获取小屏ID 
		 mVideoStartPauseIm = (ImageView)mViewController.findViewById(R.id.video_start_pause_img_view);
		 mFullScreenIm = (ImageView)mViewController.findViewById(R.id.video_full_screen_image_view);
		 mSeekBar = (SeekBar)mViewController.findViewById(R.id.TimeSeekBar);
		 mRemainingTime = (TextView)mViewController.findViewById(R.id.remaining_time_tv);
		 mTotalTime = (TextView)mViewController.findViewById(R.id.total_time_tv);
		 mVideoStartPauseIm.setOnClickListener(this);
		 mFullScreenIm.setOnClickListener(this);
		 mSeekBar.setOnSeekBarChangeListener(this);
		 mViewController.setOnTouchListener(mFullOnTouchListener);
		 Log.i("FilmActivity", "["+tag+"]:-----------end------------");
	}
	
	private void showSelectEpisodeDiaglog(){
		episodeDialgog.setVisibility(View.VISIBLE);
		fillDownData(curPosition);
		setEpisodeAdapter();
	}
	
	private void fillDownData(int selectPos){
		// Cleared and refilled in place because the adapter holds this same list instance.
		this.fullEpisodeRows.clear();
		int cnt=0;
		// A null episodeVideo or a count of 0 leaves the grid empty.
		if(null != episodeVideo){
			cnt = episodeVideo.getNumber();				
		}
		
		// Labels run from 1 to cnt. The loop uses the field j, so j ends at cnt + 1.
		for(j = 1; j <= cnt; j ++){
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.film_episode_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(0);
			rowContent.setLayout_id(R.id.cntTextSelect);
			rowContent.setText(""+j);
			rowContent.setClicked(true);
			// Only the row whose number equals selectPos gets the pressed image and highlight
			// color.
			if(selectPos == j){				
				rowContent.setImage_id(R.drawable.episode_btn_push_l);
				rowContent.setColor(getResources().getColor(R.color.home_above));
			}
			else {				
				rowContent.setImage_id(R.drawable.episode_btn_normal_l);
				rowContent.setColor(getResources().getColor(R.color.lightgray));
			}
			contents.add(rowContent);
			
			row.setRowContents(contents);
			this.fullEpisodeRows.add(row);
		}
	}
	
	private void setEpisodeAdapter(){
		// The adapter is created once over fullEpisodeRows; later calls only notify it of changes.
		if(null == episodeAdapter){
			episodeAdapter = new CommonListAdapter(context, fullEpisodeRows, episodeViewOnClickListener, null);
			episodeGrideView.setAdapter(episodeAdapter);
		}else{
			episodeAdapter.notifyDataSetChanged();
		}
	}
	
	private void dealCurNetWorkState(){
		//拿到网络连接管理器
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		 //网络连接管理者 去获取 所有的网络连接(mobile 3g/ wifi )
		   NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取手机的网络连接信息
		   
		   NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI的网络连接信息
		   
		   
		//得到链接网络的信息
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network nothing happens. Mobile is checked first, so if both report
		// connected the confirmation dialog is shown.
		if(null != networkInfo)
		{
			if(networkInfo.isConnected() && null != mobNetInfo && mobNetInfo.isConnected()){//当前连接的是3G/4g
				
				final String alertTitleStr = "TT视频提示您，当前您正在使用2G/3G/4G网络，播放将产生流量费用";
				initConfirmDailogEvent2(alertTitleStr).setOnClickListener(new View.OnClickListener()
				{	
					@Override
					public void onClick(View arg0)
					{
						if(null != pDialog)
						{
							pDialog.cancel();
						}
						handswitchEpisode();
					}
				});
			}
			else if(networkInfo.isConnected() && null != wifiNetInfo && wifiNetInfo.isConnected()){//当前连接的WIFI
                // On WiFi the episode switches without asking.
                handswitchEpisode();
			}
			
		}
	}
	
	private void handswitchEpisode(){
		// A non-empty ad path plays the ad first. The player surface is hidden and any earlier ad
		// VideoView is suspended and detached before a new one is added.
		if(!TextUtils.isEmpty(ad_path)){
			if(mTTPlayer!=null && mIsPlaying)
				container.removeView(mTTSurfaceView);
			if(videoView != null){
				videoView.suspend();
				ad_play_video.removeView(videoView);
			}
			container.setVisibility(View.INVISIBLE);
			ad_play_layout.setVisibility(View.VISIBLE);
			PlayAdvertisement();
		}
		else initTTPlayer(curEpisodeUrl);
		System.out.println("选集-----〉播放网络url");
		
	}
	public void RotationSwich(int position) {
		// position is 0-based; the grid numbers start at 1.
		fillDownData(position+1);
		setEpisodeAdapter();
	}
	
	
	class CommitActor extends RelativeLayout implements View.OnClickListener{
		
		
		private TextView videoNameText;
		private TextView scoreTextView;
		private TextView playCntText;
		private TextView directorText;
		private TextView leadingRoleText;
		private TextView mediaType;
		private TextView commitText;
		private int commit_cnt;
		private TextView summeryText;
		private TextView commitEditText;
		private CheckBox moreDetailImage;
		private TextView commit_num;
		private TextView nologin;
		private TextView nologinTv;
		private TextView noneDataText;
		private TextView suscriptBtn;
		private RelativeLayout film_attention_layout;
		private TextView likeCntText;
		private TextView noLikeCntText;
		private LinearLayout noLoginLayout;
		private TextView replyBtn;
		View progressView;
		View loadFailView;
		ListView commitListView;
		CommonListAdapter videoCommitListAdapter;
		List<ListRow> commitRows = new ArrayList<ListRow>();
		List<CommitInfo> commitInfos = new ArrayList<CommitInfo>();
		private LinearLayout edit_dialog;
		private EditText ed_comment;
		private CommitInfo selectCommitInfo;
		View headerView;	
		
	}
}
