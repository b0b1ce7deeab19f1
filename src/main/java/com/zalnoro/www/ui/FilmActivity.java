package com.zalnoro.www.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.lantavan.ttplayer.play.TTPlayer;
import com.lantavan.ttplayer.widget.LuminanceControl;
import com.lantavan.ttplayer.widget.SpeedControl;
import com.zalnoro.www.R;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.PauseAdPicInfo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.util.Utils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the film detail page. A main TTPlayer plays the episode, and an optional VideoView plays a
 * pre-roll ad first. Once the ad completes, the episode starts in the main player.
 */
public class FilmActivity extends BaseActivity implements TTMediaViewListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    protected static final String TAG = "FilmActivity";
    private Context context;

    private Intent videoIntent;
    private View mViewController;

    private RelativeLayout bottomfunLayout;

    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private ImageView details_return;
    private TextView tt;
    private TextView wx_friend;
    private TextView wx_circle;
    private TextView qq_space;
    private TextView qq;
    private TextView sina;
    private RelativeLayout bottomDialog;

    private ImageView videoBackIv;
    private ImageView standard_imv, high_imv, super_imv, fluency_imv;
    private CommonListAdapter episodeAdapter;
    private TextView nowName;
    private RelativeLayout downLoadEpisodeDialog;
    private boolean isCollectFlag;

    private LinearLayout viewPagerLinearLayout;
    private FrameLayout container;
    private LinearLayout progressBarLinear, viewPaperLayout;
    private LinearLayout netlayout, nowlayout;
    private TextView videorefresh;

    private ImageView shareIcon, collectIV;
    private TextView vName;
    private RelativeLayout right_widget_layout, loading_detail, ad_play_video;
    private ImageView ad_voice, ad_full_screen, play_ig;
    private ImageView logo_portrait, logo_landscape;
    private TextView mDifinitionTv, mTotalTime, mRemainingTime;
    private TextView[] mDifinitionText = new TextView[4];
    private ImageView mAudioIv, mFullScreenIm;
    private LinearLayout liuchang, biaoqing, gaoqing, chaoqing;
    private GridView episodeGrideView;
    private RelativeLayout ad_play_layout;
    private Dialog dialog;
    private String clarify;
    String ad_path;

    private boolean mIsPlaying;
    private int mDuration;
    private long mCurrentTime;
    private long mLastTime;
    private int mCurrentPostion = 0;
    private int interruptCurrentPostion = 0;
    private SeekBar mSeekBar;
    private TTPlayer mTTPlayer;
    private String mUrl;

    private View mPopView;
    private View mVideoWidget;
    private View mVideoTitleView;
    private PopupWindow mPopupWindow;
    private SpeedControl speedController;
    private LuminanceControl luminanceController;
    private VideoInfo episodeVideo;
    private VideoView videoView;
    // 快进播放开始位置
    private long start_time;
    // 快进播放结束位置
    private long end_time;
    private String ad_url;
    private int count_time = 0;
    private TextView count_down;
    private RelativeLayout ad_detail;
    private int ad_currentPosition = 0;


    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView divider1;
    private ImageView divider2;
    private ImageView divider3;

    private static final int SHOW_PROGRESS = 22;
    private boolean mOnError = true;
    private int mIndex = 0;
    private AudioManager mAudioManager;
    private int mCurrentVoice;
    private int titleBarHeight;
    private int keyboardHeight = 0;
    private VideoPlayInfo videoDtailInfo;
    private List<PauseAdPicInfo> pic_list;
    private List<String> play_time;
    private List<String> jump_url;
    private String pause_pic_url;
    private String pause_pic_jump_url;
    private float width;
    private float height;
    private ImageView mVideoStartPauseIm;

    private int curEpisodeIndex;
    private GridView downGridListView;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> downEpisodeHashMap = new HashMap<Integer, Integer>();

    private CommonListAdapter downAdapter;

    private int allNumber;

    private List<ListRow> downRows = new ArrayList<ListRow>();
    private UMWXHandler wxCircleHandler;
    private boolean isNotice;
    private RelativeLayout pause_ad;
    private Button pause_ad_close;
    private WebView picView;
    private Button pause_pic_bt;

    private CommitActor commitActor;
    private EpisodeActor episodeActor;
    private GuessYouLikeActor guessYouLikeActor;
    private LinearLayout episodeDialgog;
    GridView episodeGridView;
    private EpisodeInfo mEpisodeInfo;
    private UserLoginInfo loginInfo;
    private Button mCollectBt;
    private int iscoll;
    private int hottheme;
    private String media_id;
    int mtype;
    int count;
    int j;
    String time;
    long firClick;
    long secClick;
    private FrameLayout.LayoutParams lp;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mSpeedForward;
    private View parentLayout;
    private AnimationDrawable play_anim;
    private int screenHeight;
    private int screenWidth;
    private int startX;
    private int startY;
    private int threshold;
    private int video_curPosition;
    private ViewPager viewPager;
    private List<View> views;
    private SurfaceView mTTSurfaceView = null;
    private boolean mStartTracking = true;
    private boolean mSeekChange = true;
    private List<ListRow> fullEpisodeRows = new ArrayList<ListRow>();
    private boolean isClick = true;
    private String curEpisodeName = "";
    private String curEpisodeUrl = "";
    private String curEpisodeSummery = "";
    private String curEpisodeImage = "";
    private String curNetUrl = "";
    private EpisodeInfo loadEpisodeInfo = null;
    boolean isFor = false;
    private int curPosition = 1;
    private boolean switchClartify = false;
    private boolean mBackward = false;
    private boolean mForward = false;
    private boolean isFull = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // SHOW_PROGRESS toggles the controls through showOrHide, so sending it can either
                // show or hide them.
                case SHOW_PROGRESS:
                    Log.i(TAG, "[Handler]:\u9690\u85cf\u63a7\u4ef6");
                    showOrHide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 全屏时滑动会推迟控件的自动隐藏
     */
    private View.OnTouchListener mFullOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Each move replaces any pending hide message, so the controls hide 2 s after
                    // the last move. Returning true consumes the event.
                    Message msg2 = mHandler.obtainMessage(SHOW_PROGRESS);
                    mHandler.removeMessages(SHOW_PROGRESS);
                    mHandler.sendMessageDelayed(msg2, 2000L);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 播放区域手势：横屏时上下滑动调节亮度或音量，左右滑动快进快退；单击显示或隐藏控件，双击全屏
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "onTouch ACTION_MOVE");
                    mBackward = false;
                    mForward = false;
                    // mSpeedForward holds seconds gathered during the drag and is applied as one
                    // seek on release. For example, position 5000 ms with mSpeedForward 10 seeks
                    // to 15000 ms. The auto-hide is then rescheduled 2 s later.
                    if (mSpeedForward != 0) {
                        int time = mCurrentPostion + mSpeedForward * 1000;
                        mRemainingTime.setText(stringForTime(time));
                        mTTPlayer.seekTo(time);
                        mSeekBar.setProgress(time);
                        mSpeedForward = 0;
                        Message msg2 = mHandler.obtainMessage(SHOW_PROGRESS);
                        mHandler.removeMessages(SHOW_PROGRESS);
                        mHandler.sendMessageDelayed(msg2, 2000L);
                    }
                    // A release farther than threshold from the down point on either axis counts
                    // as a drag, not a tap.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }
                    mLastMotionX = 0.0F;
                    mLastMotionY = 0.0F;
                    startX = 0;
                    if (isClick) {
                        mLastTime = mCurrentTime;
                        mCurrentTime = System.currentTimeMillis();
                        // Two taps within 300 ms switch the player to full screen and also toggle
                        // the controls. A single tap only toggles them.
                        if (mCurrentTime - mLastTime < 300L) {
                            Log.i(TAG, "\u53cc\u51fb\u4e8b\u4ef6");
                            mTTPlayer.fullScreen();
                            showOrHide();
                        } else {
                            showOrHide();
                        }
                    }
                    // Reset here so the next gesture starts out as a possible tap.
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Log.i(TAG, "\u6a2a\u5c4f");
                        float deltaX = x - mLastMotionX;
                        float deltaY = y - mLastMotionY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        boolean isAdjustAudio;
                        // Picks one gesture per move. If both axes pass threshold, the larger one
                        // wins, with vertical meaning brightness or volume and horizontal meaning
                        // seek. If only one axis passes, that axis decides.
                        if (absDeltaX > threshold && absDeltaY > threshold) {
                            isAdjustAudio = absDeltaX < absDeltaY;
                        } else if (absDeltaX < threshold && absDeltaY > threshold) {
                            isAdjustAudio = true;
                        } else {
                            if (!(absDeltaX > threshold && absDeltaY < threshold)) {
                                // Leaves mLastMotionX/Y unchanged, so small moves accumulate until
                                // one axis passes threshold.
                                break;
                            }
                            isAdjustAudio = false;
                        }
                        if (isAdjustAudio) {
                            // Closes the seek overlay so only one adjustment overlay shows at a
                            // time.
                            if (speedController.layout != null && speedController.layout.isShown()) {
                                speedController.cancel();
                            }
                            // Touches with x below height / 2 change brightness and the rest
                            // change volume. Moving up (deltaY < 0) raises the value and moving
                            // down lowers it.
                            if (x < height / 2.0F) {
                                if (deltaY > 0.0F) {
                                    setBrightness(-20.0F);
                                } else if (deltaY < 0.0F) {
                                    setBrightness(20.0F);
                                }
                            } else if (deltaY > 0.0F) {
                                setVoice(-1);
                            } else if (deltaY < 0.0F) {
                                setVoice(1);
                            }
                        } else {
                            if (luminanceController.layout != null && luminanceController.layout.isShown()) {
                                luminanceController.closeLuminance();
                            }
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // Cancels the pending auto-hide while seeking. If the controller
                                // is hidden, SHOW_PROGRESS is sent at once so showOrHide toggles
                                // it visible.
                                mHandler.removeMessages(SHOW_PROGRESS);
                                if (!mViewController.isShown()) {
                                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                                }
                                if (deltaX > 0.0F) {
                                    Log.e(TAG, "deltax > 0 :" + deltaX);
                                    forward(absDeltaX);
                                } else if (deltaX < 0.0F) {
                                    Log.e(TAG, "deltax < 0 :" + deltaX);
                                    backward(absDeltaX);
                                }
                            }
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                    } else {
                        Log.i(TAG, "\u7ad6\u5c4f");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 选集
     */
    private CommonListAdapter.viewOnClickInterface episodeViewOnClickListener = new CommonListAdapter.viewOnClickInterface() {
        @Override
        public void onClick(View view, int position) {
            int id = view.getId();
            switch (id) {
                case R.id.cntTextSelect:
                    // With no network the tap only shows a toast, and the current episode keeps
                    // playing.
                    if (!Utils.isNetworkConnected(context)) {
                        showToast(context, "\u7f51\u7edc\u5f02\u5e38", 0);
                        break;
                    }
                    // curPosition is 1-based and position is the 0-based grid index. Tapping the
                    // episode that is already current does nothing.
                    if (curPosition != position + 1) {
                        curPosition = (int) episodeGridView.getItemIdAtPosition(position + 1);
                        System.out.println(curPosition + "--------------curPosintion");
                        EpisodeInfo videoInfos = (EpisodeInfo) episodeVideo.getEpisodeInfos().get(position);
                        curNetUrl = videoInfos.getFile_url();
                        curEpisodeName = videoInfos.getVname();
                        vName.setText(curEpisodeName);
                        loadEpisodeInfo = (EpisodeInfo) episodeVideo.getEpisodeInfos().get(position);
                        curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();
                        // A non-null local file URL plays locally. When ad_path is set, the ad
                        // plays first and its completion starts the episode. Otherwise the network
                        // URL goes through dealCurNetWorkState.
                        if (curEpisodeUrl != null) {
                            if (!TextUtils.isEmpty(ad_path)) {
                                if (mTTPlayer != null && mIsPlaying) {
                                    // Detaches the main player's surface so the ad layout can take
                                    // over the playback area.
                                    container.removeView(mTTSurfaceView);
                                }
                                if (videoView != null) {
                                    // Releases the previous ad's playback before PlayAdvertisement
                                    // reuses the same VideoView.
                                    videoView.suspend();
                                    ad_play_video.removeView(videoView);
                                }
                                container.setVisibility(View.INVISIBLE);
                                ad_play_layout.setVisibility(View.VISIBLE);
                                PlayAdvertisement();
                            } else {
                                initTTPlayer(curEpisodeUrl);
                            }
                            System.out.println("\u9009\u96c6-----\u3009\u64ad\u653e\u672c\u5730url");
                        } else {
                            curEpisodeUrl = videoInfos.getFile_url();
                            dealCurNetWorkState();
                        }
                        fillDownData(position + 1);
                        setEpisodeAdapter();
                        episodeActor.switchEpisode(position);
                        // Resets progress for the new episode. The null check covers the case
                        // where the controller views were not created.
                        if (mSeekBar != null && mRemainingTime != null) {
                            mSeekBar.setProgress(0);
                            mRemainingTime.setText(stringForTime(0));
                            mSeekBar.setSecondaryProgress(0);
                        }
                        progressBarLinear.setVisibility(View.GONE);
                        episodeDialgog.setVisibility(View.GONE);
                        right_widget_layout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);
        // The page starts in portrait. Landscape layouts are handled in the orientation branches
        // elsewhere.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        context = this;
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        videoIntent = getIntent();
        media_id = videoIntent.getStringExtra("video_id");

        hottheme = videoIntent.getIntExtra("hottheme", 0);//活动类型标示

        System.out.println("media_id------------>" + media_id);


        System.out.println("curPosition---------->" + curPosition);


        initView();
        init();
        // Keeps the player area at 16:9 of the screen width. For example, a width of 1080 gives
        // 607, because 607.5 is truncated.
        container.getLayoutParams().height = (int) (screenWidth * 9.00 / 16.00);
        initViewPager();
        registerShareSDK();
        loadEpisodeInfos();

        // Only mtype 2 takes the starting episode from the intent, defaulting to 1. Every other
        // type starts at episode 1.
        if (mtype != 2) {
            curPosition = 1;
        } else {
            curPosition = videoIntent.getIntExtra("video_curPosition", 1);
        }
        addLayoutSizeListener();
        ScreenSensor(500);
    }

    private void initWebView() {
        picView.setVerticalScrollBarEnabled(false);
        picView.setHorizontalScrollBarEnabled(false);
        picView.getSettings().setLoadWithOverviewMode(true);
        picView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE skips the WebView's own handling of moves, so the
                // pause-ad picture cannot scroll. Taps still reach it.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        picView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * 播放广告
     */
    private void PlayAdvertisement() {
        // The ad's speaker icon reflects whether the music stream volume is above 0.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
            ad_voice.setImageResource(R.drawable.ad_voice_yes);
        } else {
            ad_voice.setImageResource(R.drawable.ad_voice_no);
        }

        // Portrait gives the ad a 16:9 height from the screen width, and landscape fills the
        // parent. No other orientation value creates the VideoView.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            creatVideoView((int) (screenWidth * 9.00 / 16.00));
            ad_full_screen.setImageResource(R.drawable.ad_full);
            mVideoTitleView.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            creatVideoView(ViewGroup.LayoutParams.MATCH_PARENT);
            ad_full_screen.setImageResource(R.drawable.ad_cancle_full);
            mVideoTitleView.setVisibility(View.GONE);
        }

        // Listeners are set before start so that onPrepared and onCompletion fire for this ad.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(Uri.parse(ad_path));
        videoView.start();
    }

    /**
     * 创建视频播放器
     */
    private void creatVideoView(int h) {
        // A single VideoView is created once and reused for every ad.
        if (videoView == null)
            videoView = new VideoView(this);
        ad_play_video.getLayoutParams().height = h;
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        // Clearing first keeps exactly one child. It also avoids adding the same view twice, which
        // throws IllegalStateException.
        ad_play_video.removeAllViews();
        ad_play_video.addView(videoView);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The buffering listener is registered on every prepare, and it drives both the countdown
        // text and the jump-url lookup.
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp.isPlaying()) {
                    // Each part is truncated to whole seconds before subtracting. For example, a
                    // duration of 15500 ms at position 4200 ms gives 15 - 4 = 11. The value is
                    // only updated while the ad is playing.
                    count_time = videoView.getDuration() / 1000 - videoView.getCurrentPosition() / 1000;
                    count_down.setText(count_time + "");
                    adDetail();
                }
            }
        });
    }

    /**
     * 视频播放完
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        ad_play_video.removeView(videoView);
        ad_play_layout.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        mViewController.setVisibility(View.VISIBLE);
        // Both orientations start the episode from curEpisodeUrl, and landscape also rebuilds the
        // title bar.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initTTPlayer(curEpisodeUrl);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initTTPlayer(curEpisodeUrl);
            initVideoTitle();
        }
        right_widget_layout.setVisibility(View.VISIBLE);
        commitActor.showSoftInput();
    }

    /**
     * 根据广告剩余秒数找出当前广告对应的跳转地址
     */
    private void adDetail() {
        int count = 0;
        int index = 0;
        // Sums the play_time entries, each a number of seconds, until the total reaches the
        // remaining ad seconds. For example, with play_time ["5","10"], count_time 3 stops at i=0
        // and count_time 12 stops at i=1. If no total reaches count_time, index stays 0. A
        // non-numeric entry makes parseInt throw NumberFormatException.
        for (int i = 0; i < play_time.size(); i++) {
            count += Integer.parseInt(play_time.get(i));
            if (count_time <= count) {
                index = i;
                break;
            }
        }
        // Counts back from the end because count_time is the time remaining, so the last ad is the
        // first one matched. In the example, count_time 3 picks jump_url.get(1) and count_time 12
        // picks jump_url.get(0). This expects jump_url to have at least as many entries as
        // play_time.
        ad_url = jump_url.get(play_time.size() - index - 1);
    }

}
