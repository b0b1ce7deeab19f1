/*
 * Plays one title's episodes in an embedded TTPlayer surface, with an optional pre-roll
 * advertisement shown first in a VideoView. Below the player, three swipeable pages hold the
 * episode picker, the detail and comments, and recommendations. Startup runs onCreate, initView,
 * init, initViewPager and then loadEpisodeInfos, whose callback picks the starting episode and
 * then either plays the advertisement (its completion starts the player) or calls initTTPlayer
 * directly, asking first when on mobile data. Touch gestures, the seek bar, the clarity popup, the
 * lifecycle methods and the player callbacks all read and write shared fields: curPosition,
 * curEpisodeIndex, curEpisodeUrl, mCurrentPostion and mIsPlaying. mViewController points at either
 * the small or the full-screen controller, swapped on rotation, and mHandler's SHOW_PROGRESS
 * message toggles it after a delay.
 */
package com.zalnoro.www.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.DensityUtil;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.lantavan.ttplayer.play.TTPlayer;
import com.lantavan.ttplayer.widget.LuminanceControl;
import com.lantavan.ttplayer.widget.SpeedControl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.business.download.OffLineVideoCache;
import com.zalnoro.www.actor.DragListView;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.CommitRequestInfo;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.PauseAdPicInfo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.business.net.VolleyErrorHelper;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the listener for TTPlayer events, for whichever seek bar is current, for every button
 * routed through onClick by view id, and for the advertisement VideoView's prepare and completion
 * events.
 */
public class FilmActivity extends BaseActivity implements TTMediaViewListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    protected static final String TAG = "FilmActivity";
    private Context context;

    private Intent videoIntent;
    private View mViewController;

    private RelativeLayout bottomfunLayout;

    /**
     * One social service shared by every share button; onActivityResult also asks it for the
     * single sign-on handler that matches a returning request code.
     */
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
    private LinearLayout right_widget_layout;
    private RelativeLayout loading_detail, ad_play_video;
    private ImageView ad_voice, ad_full_screen, play_ig;
    private ImageView logo_portrait, logo_landscape;
    private TextView mDifinitionTv, mTotalTime, mRemainingTime;
    /**
     * Clarity labels in the order 240, 480, 720, 1080, so an index here matches mIndex. They are
     * filled the first time popuWindow runs, so defaultSelect and the clarity click cases only
     * work after the popup has been built once.
     */
    private TextView[] mDifinitionText = new TextView[4];
    private ImageView mAudioIv, mFullScreenIm;
    private LinearLayout liuchang, biaoqing, gaoqing, chaoqing;
    private GridView dialogEpisodeGridView;
    private RelativeLayout ad_play_layout;
    private Dialog dialog;
    /**
     * Comma-separated clarity levels of the starting episode, taken from its definition. It stays
     * null until the episode list arrives, and initFullScreent and popuWindow fall back when it is
     * null.
     */
    private String clarify;
    /**
     * Pre-roll advertisement URL of the starting episode. When it is null or empty, every path
     * that starts an episode calls initTTPlayer directly instead of PlayAdvertisement.
     */
    String ad_path;

    /**
     * initTTPlayer sets this to true before the player callback has answered, so it can be true
     * while mTTPlayer still points at the previous player or is null.
     */
    private boolean mIsPlaying;
    private int mDuration;
    private long mCurrentTime;
    private long mLastTime;
    /**
     * Last playback position in milliseconds, reported through currentPosition. While it is 0 the
     * play button and the seek bar callbacks return at once, so nothing can be paused or dragged
     * before the first report.
     */
    private int mCurrentPostion = 0;
    /**
     * Position a newly created player seeks to when no clarity switch is under way. onError stores
     * mCurrentPostion here on an IO error, so a later reload resumes near the break.
     */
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
    /**
     * Whole seconds left in the advertisement, recomputed on each buffering update and read by
     * adDetail.
     */
    private int count_time = 0;
    private TextView count_down;
    private RelativeLayout ad_detail;
    /**
     * Advertisement position in milliseconds, saved when the activity pauses or the detail link is
     * opened, and restored one second earlier in onResume.
     */
    private int ad_currentPosition = 0;


    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView divider1;
    private ImageView divider2;
    private ImageView divider3;

    /**
     * The only message code mHandler handles. Handling it calls showOrHide, which flips the
     * controls' visibility instead of only hiding them.
     */
    private static final int SHOW_PROGRESS = 22;
    /**
     * Stays true until the player reports an error; onPause pauses and saves the position only
     * while it is still true.
     */
    private boolean mOnError = true;
    /**
     * Index into mDifinitionText of the clarity that is marked selected. Each clarity case clears
     * the old index before it stores the new one.
     */
    private int mIndex = 0;
    private AudioManager mAudioManager;
    /**
     * Volume level restored when sound is turned back on. A value of 0 becomes 3, so unmuting is
     * never silent.
     */
    private int mCurrentVoice;
    private int titleBarHeight;
    private int keyboardHeight = 0;
    private VideoPlayInfo videoDtailInfo;
    /**
     * Pause-advertisement pictures of the starting episode; a random one is shown when the user
     * pauses.
     */
    private List<PauseAdPicInfo> pic_list;
    /**
     * Length in seconds of each advertisement segment, as strings; adDetail adds them up to find
     * which segment is playing.
     */
    private List<String> play_time;
    /**
     * Jump URLs of the advertisement segments; adDetail reads them from the end of the list.
     */
    private List<String> jump_url;
    private String pause_pic_url;
    private String pause_pic_jump_url;
    /**
     * Screen size in pixels from DensityUtil, read once in initScreentTouch; mTouchListener
     * compares a touch x with half of height to split brightness from volume.
     */
    private float width;
    private float height;
    private ImageView mVideoStartPauseIm;

    /**
     * Zero-based index of the episode in use, read by collect, share, download and the play
     * record. switchEpisode updates it.
     */
    private int curEpisodeIndex;
    private GridView downGridListView;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> downEpisodeHashMap = new HashMap<Integer, Integer>();

    private CommonListAdapter downAdapter;

    /**
     * Episode count from VideoInfo.getNumber; onCompletion compares curPosition with it to decide
     * whether a next episode exists.
     */
    private int allNumber;

    private List<ListRow> downRows = new ArrayList<ListRow>();
    private UMWXHandler wxCircleHandler;
    /**
     * Follow state of the uploader; it starts false and the follow button flips it before each
     * request.
     */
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
    /**
     * Collected state of the starting episode; only the value 1 counts as collected.
     */
    private int iscoll;
    /**
     * Intent extra that picks the tab labels; 0 and 1 set their own texts, and any other value
     * keeps the texts from the layout.
     */
    private int hottheme;
    private String media_id;
    /**
     * Video type of the starting episode. Type 2 is episodic: it gets the numbered grid, switches
     * episodes in place and records the episode number; any other type opens a new activity per
     * episode.
     */
    int mtype;
    int count;
    /**
     * Loop counter shared with fillEpisodeData, which leaves it at count + 1 after each fill.
     */
    int j;
    String time;
    long firClick;
    long secClick;
    private FrameLayout.LayoutParams lp;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Seconds of seek built up by a horizontal drag. Positive means forward and negative means
     * backward; ACTION_UP applies it and sets it back to zero.
     */
    private int mSpeedForward;
    private View parentLayout;
    private AnimationDrawable play_anim;
    private int screenHeight;
    private int screenWidth;
    private int startX;
    private int startY;
    /**
     * 18 dp converted to pixels; movement beyond it turns a touch from a tap into a drag and
     * starts gesture handling.
     */
    private int threshold;
    private int video_curPosition;
    private ViewPager viewPager;
    private List<View> views;
    private SurfaceView mTTSurfaceView = null;
    /**
     * Set to false while the user drags the seek bar, so currentPosition stops moving the bar
     * under the finger.
     */
    private boolean mStartTracking = true;
    private boolean mSeekChange = true;
    /**
     * Rows for the episode grid of the landscape selection panel, refilled by fillEpisodeData.
     */
    private List<ListRow> fullEpisodeRows = new ArrayList<ListRow>();
    /**
     * Set to false when the finger travels beyond the threshold; ACTION_UP then skips the tap
     * handling and resets it.
     */
    private boolean isClick = true;
    /**
     * Name of the episode in use; the title bar, the about-to-play text and every share text show
     * it.
     */
    private String curEpisodeName = "";
    private String curEpisodeUrl = "";
    private String curEpisodeSummery = "";
    private String curEpisodeImage = "";
    /**
     * Network URL of the episode in use, kept next to curEpisodeUrl, which may instead hold a
     * local file path.
     */
    private String curNetUrl = "";
    private EpisodeInfo loadEpisodeInfo = null;
    boolean isFor = false;
    /**
     * One-based number of the episode playing. onCompletion uses it directly as the zero-based
     * index of the next episode and then increments it: after episode 3 it reads index 3, which is
     * episode 4, and sets it to 4.
     */
    private int curPosition = 1;
    /**
     * True from a clarity switch until the new player's callback. While true, initTTPlayer hides
     * the about-to-play text and the callback seeks to mCurrentPostion instead of
     * interruptCurrentPostion.
     */
    private boolean switchClartify = false;
    /**
     * Direction of the current horizontal drag; turning to the other direction sets the
     * accumulated seconds back to zero before counting again.
     */
    private boolean mBackward = false;
    private boolean mForward = false;
    private boolean isFull = false;
    /**
     * Pending task that unlocks rotation; ScreenSensor cancels it before posting a new one.
     */
    private Runnable screenUnlock;

    /**
     * Built during construction of the activity with the default constructor, so it runs its
     * messages on the UI thread. The SHOW_PROGRESS toggles and the rotation unlock both go through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    Log.i(TAG, "[Handler]:\u9690\u85cf\u63a7\u4ef6");
                    // Toggles the controls, so a toggle that fires after the controls were already
                    // hidden by hand shows them again.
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
                    // Each move restarts a 2000 ms countdown. Dropping the pending message first
                    // means only the countdown from the last move fires.
                    Message msg2 = mHandler.obtainMessage(SHOW_PROGRESS);
                    mHandler.removeMessages(SHOW_PROGRESS);
                    mHandler.sendMessageDelayed(msg2, 2000L);
                    break;
                default:
                    break;
            }
            // Returning true claims the gesture, so the rest of its events come back to this
            // listener.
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
                // Stores the down point twice: mLastMotionX/Y for the move deltas and
                // startX/startY for the tap test on release.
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
                    // Applies the drag's seek in one step. For example, position 60000 with
                    // mSpeedForward 5 seeks to 65000 and moves the bar and time label there, then
                    // schedules the controls to toggle 2000 ms later.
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
                    // The tap test uses the total distance from the down point, whereas the move
                    // handling uses the distance from the last handled move.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }
                    mLastMotionX = 0.0F;
                    mLastMotionY = 0.0F;
                    startX = 0;
                    // Taps less than 300 ms apart count as a double tap. For taps at 1000 and 1250
                    // ms, 250 < 300, so the second calls fullScreen; a single tap only toggles the
                    // controls.
                    if (isClick) {
                        mLastTime = mCurrentTime;
                        mCurrentTime = System.currentTimeMillis();
                        if (mCurrentTime - mLastTime < 300L) {
                            Log.i(TAG, "\u53cc\u51fb\u4e8b\u4ef6");
                            mTTPlayer.fullScreen();
                            showOrHide();
                        } else {
                            showOrHide();
                        }
                    }
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Gestures act only in landscape; in portrait a move is logged and ignored.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Log.i(TAG, "\u6a2a\u5c4f");
                        // mLastMotionX/Y change only after a handled move, so these deltas are
                        // measured from the last movement that passed the threshold.
                        float deltaX = x - mLastMotionX;
                        float deltaY = y - mLastMotionY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        boolean isAdjustAudio;
                        // If both axes pass the threshold, the larger one decides; only vertical
                        // means brightness or volume; only horizontal means seeking. When neither
                        // passes, the break skips updating the last point, so small moves add up
                        // until one passes.
                        if (absDeltaX > threshold && absDeltaY > threshold) {
                            isAdjustAudio = absDeltaX < absDeltaY;
                        } else if (absDeltaX < threshold && absDeltaY > threshold) {
                            isAdjustAudio = true;
                        } else {
                            if (!(absDeltaX > threshold && absDeltaY < threshold)) {
                                break;
                            }
                            isAdjustAudio = false;
                        }
                        if (isAdjustAudio) {
                            // Hides the seek overlay so it does not stay on screen while
                            // brightness or volume changes.
                            if (speedController.layout != null && speedController.layout.isShown()) {
                                speedController.cancel();
                            }
                            // The left part of the screen, up to half of height, controls
                            // brightness and the rest controls volume. A positive deltaY is a
                            // downward move and lowers the value: 20/255 of brightness or one
                            // volume step per handled move.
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
                            // Closes the brightness and volume overlay before the seek overlay
                            // appears.
                            if (luminanceController.layout != null && luminanceController.layout.isShown()) {
                                luminanceController.closeLuminance();
                            }
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // Cancels the pending toggle and shows the controls at once if
                                // they are hidden. No new hide is scheduled until the finger
                                // lifts.
                                mHandler.removeMessages(SHOW_PROGRESS);
                                if (!mViewController.isShown()) {
                                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                                }
                                // Each handled move adds or subtracts one second through forward
                                // or backward; the seek itself waits until ACTION_UP.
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
        // Handles taps in the landscape episode panel. Here position is zero-based, so the episode
        // shown as position + 1 is compared with curPosition, and a tap on the episode already
        // playing does nothing.
        @Override
        public void onClick(View view, int position) {
            int id = view.getId();
            switch (id) {
                case R.id.cntTextSelect:
                    // Switching is refused while offline, even when a local copy of the episode
                    // exists.
                    if (!Utils.isNetworkConnected(context)) {
                        showToast(context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT);
                        break;
                    }
                    if (curPosition != position + 1) {
                        curPosition = (int) episodeGridView.getItemIdAtPosition(position + 1);
                        System.out.println(curPosition + "--------------curPosintion");
                        EpisodeInfo videoInfos = episodeVideo.getEpisodeInfos().get(position);
                        curNetUrl = videoInfos.getFile_url();
                        curEpisodeName = videoInfos.getVname();
                        vName.setText(curEpisodeName);
                        loadEpisodeInfo = episodeVideo.getEpisodeInfos().get(position);
                        curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();
                        // A downloaded copy plays from its local path. If an advertisement exists
                        // it plays first: the player surface is removed and any previous
                        // advertisement view suspended, so neither keeps running underneath.
                        if (curEpisodeUrl != null) {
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
                            System.out.println("\u9009\u96c6-----\u3009\u64ad\u653e\u672c\u5730url");
                        } else {
                            // Without a local copy the network URL is used, and
                            // dealCurNetWorkState asks for confirmation on mobile data before
                            // playing.
                            curEpisodeUrl = videoInfos.getFile_url();
                            dealCurNetWorkState();
                        }
                        // Marks the tapped number, which is one-based, in the panel grid.
                        fillEpisodeData(position + 1);
                        setEpisodeAdapter();
                        // For non-episodic types this finishes the activity and opens the episode
                        // anew.
                        episodeActor.switchEpisode(position);
                        // Clears the seek bar and time label so the old episode's position is not
                        // shown while the new one loads.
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
        // Starts locked in portrait; ScreenSensor(500) at the end of onCreate hands rotation back
        // to the sensor half a second later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        context = this;
        // Measured while in portrait, so screenWidth is the short side. Every 16:9 player height
        // is computed from it.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        videoIntent = getIntent();
        media_id = videoIntent.getStringExtra("video_id");

        hottheme = videoIntent.getIntExtra("hottheme", 0);//活动类型标示

        System.out.println("media_id------------>" + media_id);


        System.out.println("curPosition---------->" + curPosition);


        // initView must come first: init reads mVideoTitleView and mAudioManager, and
        // initViewPager's pages use views that initView finds.
        initView();
        init();
        // The player area is 16:9 of the width; a 1080 px wide screen gives 1080 * 9 / 16 = 607
        // px.
        container.getLayoutParams().height = (int) (screenWidth * 9.00 / 16.00);
        initViewPager();
        registerShareSDK();
        // Runs after initViewPager because its callback calls episodeActor.showData and its error
        // path calls episodeActor.dealLoadFail.
        loadEpisodeInfos();

        // The starting episode from the intent, defaulting to 1; the episode list's answer keeps
        // it only for mtype 2.
        curPosition = videoIntent.getIntExtra("video_curPosition", 1);
        addLayoutSizeListener();
        ScreenSensor(500);
    }

    /**
     * Holds the pause-advertisement picture. Scroll bars are hidden and the page is laid out as
     * one column so the picture fits the box.
     */
    private void initWebView() {
        picView.setVerticalScrollBarEnabled(false);
        picView.setHorizontalScrollBarEnabled(false);
        picView.getSettings().setLoadWithOverviewMode(true);
        // Returning true for moves swallows drags, so the picture cannot be scrolled; taps still
        // reach the page.
        picView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        picView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * 播放广告
     */
    private void PlayAdvertisement() {
        // The speaker icon shows the current music volume, so a muted device starts with the muted
        // icon.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
            ad_voice.setImageResource(R.drawable.ad_voice_yes);
        } else {
            ad_voice.setImageResource(R.drawable.ad_voice_no);
        }

        // Portrait uses the 16:9 height and landscape fills the screen. The title bar is hidden in
        // both, because the advertisement has its own controls.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            creatVideoView((int) (screenWidth * 9.00 / 16.00));
            ad_full_screen.setImageResource(R.drawable.ad_full);
            mVideoTitleView.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            creatVideoView(ViewGroup.LayoutParams.MATCH_PARENT);
            ad_full_screen.setImageResource(R.drawable.ad_cancle_full);
            mVideoTitleView.setVisibility(View.GONE);
        }

        // The activity receives prepare and completion; completion tears the advertisement down
        // and starts the episode.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(Uri.parse(ad_path));
        videoView.start();
    }

    /**
     * 创建视频播放器
     */
    private void creatVideoView(int h) {
        // One VideoView is reused for every advertisement and created only on the first call.
        if (videoView == null)
            videoView = new VideoView(this);
        ad_play_video.getLayoutParams().height = h;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        // Removing every child first means the reused view is never added while it is still a
        // child, which Android rejects.
        ad_play_video.removeAllViews();
        ad_play_video.addView(videoView);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The countdown is driven by buffering updates, not by a timer. With duration 30000 and
        // position 12500 it shows 30 - 12 = 18, each value cut to whole seconds first.
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp.isPlaying()) {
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
        // The advertisement view is removed, the player area and controls come back, and the
        // episode starts from curEpisodeUrl. In landscape the title bar is shown as well.
        ad_play_video.removeView(videoView);
        ad_play_layout.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        mViewController.setVisibility(View.VISIBLE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initTTPlayer(curEpisodeUrl);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initTTPlayer(curEpisodeUrl);
            initVideoTitle();
        }
        right_widget_layout.setVisibility(View.VISIBLE);
        // Reopens the keyboard if the comment editor was open when the advertisement started.
        commitActor.showSoftInput();
    }

    /**
     * 根据广告剩余秒数找出当前广告对应的跳转地址
     */
    private void adDetail() {
        // Adds up segment lengths in order until the remaining seconds fit. With play_time
        // ["10","20"] and count_time 25, the sums are 10 and then 30, so index is 1 and the URL
        // read is jump_url.get(2 - 1 - 1), the first entry. If count_time is larger than the
        // total, index stays 0 and the last URL is used.
        int count = 0;
        int index = 0;
        for (int i = 0; i < play_time.size(); i++) {
            // Integer.parseInt throws NumberFormatException on a segment length that is not a
            // whole number.
            count += Integer.parseInt(play_time.get(i));
            if (count_time <= count) {
                index = i;
                break;
            }
        }
        ad_url = jump_url.get(play_time.size() - index - 1);
    }

	private void loadEpisodeInfos(){
		// Shows the loading overlay; EpisodeActor.showData hides it once the episodes arrive.
		loading_detail.setVisibility(View.VISIBLE);
		AdVideoManager.requestEpisodes(media_id, new AdVideoManager.VideoEpisodesInfoCallBack(){

			@Override
			public void requestCallBack(VideoInfo videoInfo) {
				// A response that arrives after the activity started finishing is dropped, so no
				// view of a closing screen is touched.
				if(isFinishing()) return;
				episodeVideo = videoInfo;
				allNumber = episodeVideo.getNumber();
				// With no episodes nothing below runs, not even showData, which is what hides
				// loading_detail.
				if(episodeVideo.getEpisodeInfos() != null && episodeVideo.getEpisodeInfos().size() > 0){
					pic_list = new ArrayList<PauseAdPicInfo>();
					// Only mtype 2 starts at the episode asked for; every other type, or an episode
					// outside the list, starts at episode 1.
					if (episodeVideo.getEpisodeInfos().get(0).getVideoType() != 2 || curPosition < 1 || curPosition > episodeVideo.getEpisodeInfos().size()) {
						curPosition = 1;
					}
					curEpisodeIndex = curPosition - 1;
					// curPosition counts from 1, so the list index is curPosition-1.
					curEpisodeName = episodeVideo.getEpisodeInfos().get(curPosition-1).getVname();
					curNetUrl = episodeVideo.getEpisodeInfos().get(curPosition-1).getFile_url(); // 网络地址
					curEpisodeImage = episodeVideo.getEpisodeInfos().get(curPosition-1).getImageUrl();
					loadEpisodeInfo = episodeVideo.getEpisodeInfos().get(curPosition-1);
					clarify= episodeVideo.getEpisodeInfos().get(curPosition-1).getDefinition();
					iscoll = episodeVideo.getEpisodeInfos().get(curPosition-1).isCollected();
					mtype = episodeVideo.getEpisodeInfos().get(curPosition-1).getVideoType();
					// Every episode read here must carry an advertisement object; its URL, segment
					// times and jump URLs are read without a null check.
					ad_path = episodeVideo.getEpisodeInfos().get(curPosition-1).getAdvertismentVideoInfos().getVideo_url(); // 集数广告地址
					play_time = episodeVideo.getEpisodeInfos().get(curPosition-1).getAdvertismentVideoInfos().getPlay_time(); // 集数广告时间
					jump_url = episodeVideo.getEpisodeInfos().get(curPosition-1).getAdvertismentVideoInfos().getJump_url();
					pic_list = episodeVideo.getEpisodeInfos().get(curPosition-1).getPauseAdPicInfos();
					
					
					System.out.println(mtype +"------------------Type类型");
					// Builds the episode page now that allNumber and mtype are known.
					episodeActor.showData(allNumber);
					
					// Only the value 1 counts as collected; any other value shows the uncollected
					// icon. The next tap of the icon or the button undoes what is shown.
					isCollectFlag = iscoll == 1;
					if(iscoll == 1){
						collectIV.setImageResource(R.drawable.collect_pre_icon);
						mCollectBt.setSelected(true);
					}else{
						collectIV.setImageResource(R.drawable.collect_nor_icon);
						mCollectBt.setSelected(false);
					}
					
					//加载播放地址
					if (!Utils.isNetworkConnected(context)) {//没网
						curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();// 本地地址
						System.out.println(curEpisodeUrl + "--------------curEpisodeUrl");
						if( curEpisodeUrl != null ){
							initTTPlayer(curEpisodeUrl);// 本地地址
							System.out.println("loadEpisodeInfos()      没网-->执行本地url_____" + curEpisodeUrl);
						}else{
							System.out.println("loadEpisodeInfos()      没网-->本地url为空-->显示没有网络布局_____");
							netlayout.setVisibility(View.VISIBLE);
							progressBarLinear.setVisibility(View.GONE);
							nowlayout.setVisibility(View.GONE);
						}
					}else{// 有网
						System.out.println(loadEpisodeInfo.getLocal_file_url()+"--------------loadEpisodeInfo.getLocal_file_url()");
						// Online with a downloaded copy, the local file is still used, but the
						// advertisement plays first if there is one.
						if( loadEpisodeInfo.getLocal_file_url() != null){// 本地地址
							curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();// 本地地址
							System.out.println("loadEpisodeInfos()      有网-->执行本地url_____" + curEpisodeUrl);
							if(!TextUtils.isEmpty(ad_path)){
								container.setVisibility(View.INVISIBLE);
								ad_play_layout.setVisibility(View.VISIBLE);
								PlayAdvertisement();
							}else{
								initTTPlayer(curEpisodeUrl);
							}
						}else{//获取不到本地地址，执行网络视频
							curEpisodeUrl = episodeVideo.getEpisodeInfos().get(curPosition-1).getFile_url();// 网络地址
							// Mobile data is checked before Wi-Fi, so a device reporting both asks
							// for confirmation. If the active network is neither, nothing starts.
							final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
							final NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							final NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							NetworkInfo currentNw = connMgr.getActiveNetworkInfo();
							if(currentNw != null){
								if (currentNw.isConnected() && mobNetInfo != null && mobNetInfo.isConnected()) { // 手机网络 // 有网
									//弹框提示是否执行网络实现
									initConfirmDailogEvent2("TT视频提示您，当前您正在使用2G/3G/4G网络，播放将产生流量费用")
											.setOnClickListener(new View.OnClickListener() {// 播放网络视频
										@Override
										public void onClick(View v) {
											if(pDialog != null){
												pDialog.cancel(); // 关闭提示框
											}
											System.out.println("loadEpisodeInfos()      有网-->执行手机网络url_____" + curEpisodeUrl);
											if(!TextUtils.isEmpty(ad_path)){
												container.setVisibility(View.INVISIBLE);
												ad_play_layout.setVisibility(View.VISIBLE);
												PlayAdvertisement();
											} else {
												initTTPlayer(curEpisodeUrl);
											}
										}
									});
								}else if(currentNw.isConnected() && wifiNetInfo != null && wifiNetInfo.isConnected()){
									System.out.println("loadEpisodeInfos()      有网-->执行WIFI网络url_____" + curEpisodeUrl);
									if(!TextUtils.isEmpty(ad_path)){
										container.setVisibility(View.INVISIBLE);
										ad_play_layout.setVisibility(View.VISIBLE);
										PlayAdvertisement();
									}else{
										initTTPlayer(curEpisodeUrl);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				// Shows the failure state on the episode page, whose retry calls loadEpisodeInfos
				// again, and replaces the about-to-play text with a message.
				episodeActor.dealLoadFail();
				progressBarLinear.setVisibility(View.GONE);
				nowlayout.setVisibility(View.VISIBLE);
				play_ig.setVisibility(View.GONE);
				nowName.setText("没有获得视频资源");
				loading_detail.setVisibility(View.GONE);
			}
			
		});
		
	}
	
	
	/**
	 * Tab header click: moves the pager to its page and closes the comment editor so the keyboard
	 * does not stay open over another page.
	 */
	private class MyOnClickListener implements View.OnClickListener{ 
        private int index=0; 
        public MyOnClickListener(int position){
            index=position; 
         } 
      
        public void onClick(View v) { 
        	viewPager.setCurrentItem(index); 
        	commitActor.hideEditDialog();
         } 
    }

	/**
	 * Registers sign-on handlers with the share SDK for each share target, including a second WX
	 * handler marked for the circle. This must run before any share button posts.
	 */
	private void registerShareSDK(){
		String wxAppId = "YOUR_WX_APP_ID";
		String wxAppSecret = "YOUR_WX_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(context, wxAppId,wxAppSecret);
		wxHandler.addToSocialSDK();
		wxCircleHandler = new UMWXHandler(context, wxAppId,wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		String QQappId = "YOUR_QQ_APP_ID";
		String QQAppSecret = "YOUR_QQ_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, QQappId, QQAppSecret);
		qZoneSsoHandler.addToSocialSDK();
		UMQQSsoHandler QQSsohandler = new UMQQSsoHandler(this, QQappId, QQAppSecret);
		QQSsohandler.addToSocialSDK();
	}
	
	
	private void initView(){
		int w = getWindowManager().getDefaultDisplay().getWidth();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		viewPaperLayout = (LinearLayout) findViewById(R.id.viewPaperLayout);
		container = (FrameLayout) findViewById(R.id.view);
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		// Sets the three tab labels from hottheme.
		if(hottheme == 0){
			textView1.setText("剧集");
			textView2.setText("详情评论");
			textView3.setText("猜你喜欢");
		}else if(hottheme == 1){
			textView1.setText("专题列表");
			textView2.setText("专题详情");
			textView3.setText("猜你喜欢");
		}
		
		divider1 = (ImageView) findViewById(R.id.firstTabLine);
		divider2 = (ImageView) findViewById(R.id.secondTabLine);
		divider3 = (ImageView) findViewById(R.id.threeTabLine);
		progressBarLinear = (LinearLayout) findViewById(R.id.progressBarLinear);
		
		
		netlayout = (LinearLayout) findViewById (R.id.netlayout);
		nowlayout = (LinearLayout) findViewById (R.id.nowlayout);
		loading_detail = (RelativeLayout)findViewById(R.id.loadingLayout_film);
		
		
		play_ig = (ImageView) findViewById(R.id.nowpro);
		// The loading animation is 300/720 of the screen width; on a 1080 px wide screen it is 450
		// px.
		int ww = w*300/720;
		play_ig.getLayoutParams().width = ww;
		
		play_ig.setBackgroundResource(R.anim.play_anim);
		// The background set from the animation resource is an AnimationDrawable, which start()
		// runs frame by frame.
		play_anim = (AnimationDrawable) play_ig.getBackground();
		play_anim.start();
		
		//视频播放结束
		videorefresh = (TextView) findViewById(R.id.videorefresh);
		videorefresh.setOnClickListener(this);

		nowName = (TextView) findViewById(R.id.nowName);
		ad_play_layout = (RelativeLayout) findViewById(R.id.play_ad_layout);// 广告显示
		count_down = (TextView) findViewById(R.id.count_down); // 时间倒计时
		ad_detail = (RelativeLayout) findViewById(R.id.detail_info);
		ad_detail.setOnClickListener(this);
		ad_full_screen = (ImageView) findViewById(R.id.ad_full_screen);//全屏按钮
		ad_full_screen.setOnClickListener(this);		
		ad_voice = (ImageView) findViewById(R.id.ad_voice); // 音量按钮
		ad_voice.setOnClickListener(this);
		ad_play_video = (RelativeLayout) findViewById (R.id.play_ad_video);
		right_widget_layout = (LinearLayout) findViewById(R.id.right_widget_layout);//控件调整区域
		pause_ad = (RelativeLayout) findViewById(R.id.pause_ad);
		pause_pic_bt = (Button) findViewById(R.id.pause_pic_bt); // 暂停广告图片
		pause_ad_close = (Button) findViewById(R.id.pause_ad_close);
		picView = (WebView) findViewById(R.id.pause_pic);
		initWebView();
		pause_pic_bt.setOnClickListener(this);
		pause_ad_close.setOnClickListener(this);
		// logo 图标
		logo_landscape = (ImageView) findViewById(R.id.video_logo_landscape);
		logo_portrait = (ImageView) findViewById(R.id.video_logo_portrait);
		// 收藏取消操作
		mCollectBt = (Button) findViewById(R.id.collect_bt);
		// ----------------------- 播放控件初始化 -----------------------//
		/**选集*/
		//弹出的选集布局
		episodeDialgog = (LinearLayout) findViewById(R.id.xjLayout);
		
		//选集
		dialogEpisodeGridView = (GridView) episodeDialgog.findViewById(R.id.episodeGridView);
		/**视频标题*/
		mVideoTitleView = findViewById(R.id.video_title_view);
		videoBackIv = (ImageView) mVideoTitleView.findViewById(R.id.video_back_iv);
		vName = (TextView) mVideoTitleView.findViewById(R.id.video_name);
		
		/**底部功能*/
		//播放下面的内容
		bottomfunLayout= (RelativeLayout) findViewById(R.id.bottomLayout);
		details_return = (ImageView) bottomfunLayout.findViewById(R.id.details_return);
		details_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPagerLinearLayout = (LinearLayout) findViewById(R.id.viewPaperLayout);
		bottomfunLayout.findViewById(R.id.downloadIcon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDownloadDiaglog();
			}
		});
		
		collectIV = (ImageView) bottomfunLayout.findViewById(R.id.collectIcon);
		collectIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//是否正确获取了视频对象和视频信息
				if(episodeVideo == null || videoDtailInfo == null){
					if(!isCollectFlag){
						showToast(FilmActivity.this, "添加失败", Toast.LENGTH_LONG);
					}else{
						showToast(FilmActivity.this, "删除失败", Toast.LENGTH_LONG);
					}
					return;
				}
				
				// The flag flips before the request is sent. The icon and button state follow it
				// only when the callback reports success; a failure flips it back.
				isCollectFlag = !isCollectFlag;
				// Collects the episode at curEpisodeIndex, combined with series detail from
				// videoDtailInfo and the comment count from commitActor.
				EpisodeInfo info =  episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
				CollectionVideo video = new CollectionVideo();
				video.setCollect_id(info.getMedia_id());
				video.setMedia_id(videoDtailInfo.getMedia_id());
				video.setDirect(videoDtailInfo.getDirect());
				video.setStar(videoDtailInfo.getStar());
				video.setDouban_score(videoDtailInfo.getDouban_score());
				video.setThumb_url(info.getImageUrl());
				video.setVname(info.getVname());
				video.setType(videoDtailInfo.getType());
				video.setCommentSum(commitActor.commit_cnt + "");
				video.setPlaySum(videoDtailInfo.getPlaySum());
				// Passes the new state, so the same call either adds or removes the collection
				// depending on the flag.
				VideoDetailManager.addCollect(video, isCollectFlag, 
						new VideoDetailManager.RequestCallBack(){
							
					@Override
					public void onError(VolleyError error) {
						isCollectFlag = !isCollectFlag;
					}

					@Override
					public void requestCallBack(boolean isSuccess, String result) {

						if(isSuccess){
							if(isCollectFlag){
								collectIV.setImageResource(R.drawable.collect_pre_icon);
								mCollectBt.setSelected(true);
							}else{
								collectIV.setImageResource(R.drawable.collect_nor_icon);
								mCollectBt.setSelected(false);
							}

							// Score is requested only for collecting, when a logged-in user is cached.
							loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
							if(loginInfo != null && isCollectFlag){
								getMyPersonalScore(9,"收藏");
							}
						}else{
							isCollectFlag = !isCollectFlag;
						}
					}
					
				});
				
			}
		});
		
		shareIcon = (ImageView) bottomfunLayout.findViewById(R.id.shareIcon);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		
	}

	/**
	 * Builds the share sheet only once, as an overlay added with addContentView; later opens only
	 * make it visible again.
	 */
	private void showShareDialog() {
		if (episodeVideo != null) {
			// This is refreshed on every open, with the picture of the episode playing. The share
			// listeners are created only once, so they read the media id from this field, and the
			// episode name and image from their fields, at click time.
			mEpisodeInfo = episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
			curEpisodeImage = mEpisodeInfo.getImageUrl();

			if (bottomDialog == null) {
				bottomDialog = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.share_layout, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(bottomDialog, params);
				// A tap on the dimmed area outside the buttons closes the sheet.
				bottomDialog.findViewById(R.id.shareLayout)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
							}
						});
				bottomDialog.findViewById(R.id.share_cancel)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
							}
						});

				// share to QQ
				bottomDialog.findViewById(R.id.qq_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								// Each share button hides the sheet, builds content from the
								// current episode's name, picture and a share link carrying its
								// media id, sets it on mController and posts it.
								QQShareContent qqShareContent = new QQShareContent();
								// set some sharing texts, also need input the
								// url to jump to
								qqShareContent
										.setShareContent("我正在用TT视频看#"
												+ curEpisodeName
												+ "，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								qqShareContent.setTitle(curEpisodeName);
								qqShareContent.setShareImage(new UMImage(
										context, curEpisodeImage));
								qqShareContent
										.setTargetUrl("https://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo.getMedia_id());
								mController.setShareMedia(qqShareContent);
								shareTo(SHARE_MEDIA.QQ);

							}
						});

				// This button only closes the sheet and shows a toast.
				bottomDialog.findViewById(R.id.tt_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								showToast(context, "待实现！", Toast.LENGTH_SHORT);
							}
						});

				// share to QQ Space
				bottomDialog.findViewById(R.id.qq_space).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								QZoneShareContent qzone = new QZoneShareContent();
								qzone.setShareContent("我正在用TT视频看#"
										+ curEpisodeName
										+ "，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								qzone.setTitle(curEpisodeName);
								qzone.setShareImage(new UMImage(context,
										curEpisodeImage));
								qzone.setTargetUrl("https://api.video.example/Userinfo/share?media_id="
										+ mEpisodeInfo.getMedia_id());
								mController.setShareMedia(qzone);
								shareTo(SHARE_MEDIA.QZONE);
							}
						});

				// share to sina
				bottomDialog.findViewById(R.id.sina_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);

								// This target gets a video object that carries the link, thumbnail
								// and title, instead of a plain picture.
								UMVideo umVideo = new UMVideo(
										"https://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo
														.getMedia_id());
								umVideo.setThumb(curEpisodeImage);
								umVideo.setTitle(curEpisodeName);
								SinaShareContent sinaContent = new SinaShareContent(
										umVideo);
								sinaContent
										.setShareContent("我正在用TT视频看#"
												+ curEpisodeName
												+ "#，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								mController.setShareMedia(sinaContent);
								shareTo(SHARE_MEDIA.SINA);
							}
						});

				// wx_friend button: share to WeChat moments
				bottomDialog.findViewById(R.id.wx_friend).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								// 设置微信朋友圈分享内容
								CircleShareContent circleMedia = new CircleShareContent();
								circleMedia.setShareContent(curEpisodeName);
								// 设置朋友圈title
								circleMedia
										.setTitle("我正在用TT视频看#"
												+ curEpisodeName
												+ "#，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								circleMedia.setShareImage(new UMImage(context,
										curEpisodeImage));
								circleMedia
										.setTargetUrl("https://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo.getMedia_id());
								mController.setShareMedia(circleMedia);
								// 执行直接分享
								shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
							}
						});

				// wx_circle button: share to a WeChat friend
				bottomDialog.findViewById(R.id.wx_circle).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								WeiXinShareContent weixinContent = new WeiXinShareContent();
								weixinContent
										.setShareContent("我正在用TT视频看#"
												+ curEpisodeName
												+ "#，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								weixinContent.setTitle(curEpisodeName);
								weixinContent
										.setTargetUrl("https://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo.getMedia_id());
								weixinContent.setShareImage(new UMImage(context,
										curEpisodeImage));
								mController.setShareMedia(weixinContent);
								// 执行直接分享
								shareTo(SHARE_MEDIA.WEIXIN);
							}
						});

			}
			bottomDialog.setVisibility(View.VISIBLE);

		}
	}

	// Requests the score reward for an action and reports it in a toast
	private void getMyPersonalScore(int type, final String ms) {

		// Requests the reward for one action. The type codes used in this class are 9 collect, 8
		// share, 6 comment, 7 like and 4 watch time.
		MeManager.requestMyPersonalScore(type,
				new MeManager.requestMyScoreRequestCallBack() {

					@Override
					public void onError(VolleyError error) {

					}

					@Override
					public void requestCallBack(String isSuccess, String msg) {
						// Success arrives as "1" or "1.0". msg is then parsed as a whole number,
						// so a value like "5.0" throws NumberFormatException. A zero score shows
						// only the action's success text.
						if (isSuccess.equals("1")
								|| isSuccess.equals("1.0")) {
							int score = Integer.parseInt(msg);
							if (score > 0) {
								showToast(context, "恭喜您" + ms + "成功，获取系统赠送的"
										+ score + "积分", Toast.LENGTH_SHORT);
							} else {
								showToast(context, ms + "成功",
										Toast.LENGTH_SHORT);
							}
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-on flows of the share SDK come back through activity results; the handler
		// registered for that request code finishes them.
		if (resultCode == RESULT_OK) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	private void shareTo(SHARE_MEDIA type) {
		// Reports the outcome: code 200 asks for the share reward, -101 and 40000 get their own
		// messages, and any other code shows a toast with empty text.
		mController.postShare(context, type, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				showToast(context, "开始分享.", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
			                       SocializeEntity entity) {
				String eMsg = "";

				if (eCode == 200) {
					getMyPersonalScore(8, "分享");
				} else {
					if (eCode == -101) {
						eMsg = "没有授权";
					} else if (eCode == 40000) {
						eMsg = "分享已取消";
					}
					showToast(context, eMsg, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Page order is 0 episodes, 1 details and comments, 2 recommendations, matching the tab
		// indexes passed to MyOnClickListener and select.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		episodeActor = new EpisodeActor(this);
		// The comment and recommendation pages start their network loads in their constructors, so
		// creating them here starts both requests.
		commitActor = new CommitActor(this);
		guessYouLikeActor = new GuessYouLikeActor(this);

		views.add(episodeActor);
		views.add(commitActor);
		views.add(guessYouLikeActor);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// 设置ViewPager初始为0号标签
		viewPager.setCurrentItem(0);
		// 添加页卡切换监听事件
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		select(0);
	}

	/**
	 * 页卡切换监听事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			select(arg0);
		}
	}

	/**
	 * Highlights the chosen tab and its underline. Leaving for page 0 or 2 closes the comment
	 * editor; page 1 keeps it.
	 */
	private void select(int curIndex) {
		if (curIndex == 0) {
			textView1.setTextColor(getResources().getColor(R.color.orange));
			textView2.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView3.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			divider3.setVisibility(View.INVISIBLE);
			commitActor.hideEditDialog();
		} else if (curIndex == 1) {
			textView1.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView2.setTextColor(getResources().getColor(R.color.orange));
			textView3.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.INVISIBLE);
		} else if (curIndex == 2) {
			textView1.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView2.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView3.setTextColor(getResources().getColor(R.color.orange));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			divider3.setVisibility(View.VISIBLE);
			commitActor.hideEditDialog();
		}
	}

	private void showDownloadDiaglog() {
		// Built once on first use; each later open refills the rows from the current download
		// states before showing.
		if (downLoadEpisodeDialog == null) {
			downLoadEpisodeDialog = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.film_down_episode_dialog, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(downLoadEpisodeDialog, params);
			downLoadEpisodeDialog.findViewById(R.id.contentLayout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							downLoadEpisodeDialog.setVisibility(View.GONE);
						}
					});
			downLoadEpisodeDialog.findViewById(R.id.downLoadTextView)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Downloads start as soon as a cell is tapped, so this button only
							// reports whether anything was picked during this activity.
							if (downEpisodeHashMap.size() > 0) {
								showToast(FilmActivity.this, "已添加到离线列表里！",
										Toast.LENGTH_LONG);
								downLoadEpisodeDialog.setVisibility(View.GONE);
							} else {
								showToast(FilmActivity.this, "请选择要下载的剧集！",
										Toast.LENGTH_LONG);
							}
						}
					});

			downGridListView = (GridView) downLoadEpisodeDialog
					.findViewById(R.id.downGridView);
			fillDownData();
			setDownDataAdapter();

		} else {
			fillDownData();
			setDownDataAdapter();
		}

		downLoadEpisodeDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * One cell per episode: its number plus a state icon. State 1 shows the downloading icon, 3
	 * the finished icon, and 0 or 2 show none.
	 */
	private void fillDownData() {
		downRows.clear();
		int cnt = 0;
		if (episodeVideo != null) {
			cnt = episodeVideo.getNumber();
		}
		// Reads getEpisodeInfos().get(j - 1) for j up to getNumber, so the list must hold at least
		// that many episodes.
		for (int j = 1; j <= cnt; j++) {
			EpisodeInfo episodeInfo = episodeVideo.getEpisodeInfos().get(j - 1);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.film_down_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.cntText);
			rowContent.setText(j + "");
			rowContent.setClicked(true);
			contents.add(rowContent);

			RowContent rowContent1 = new RowContent();
			rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			rowContent1.setLayout_id(R.id.downState);
			if (episodeInfo.getDownState() == 0) {
				rowContent1.setVisible(false);
			} else if (episodeInfo.getDownState() == 1) {
				rowContent1.setVisible(true);
				rowContent1.setImage_id(R.drawable.downing_icon);
			} else if (episodeInfo.getDownState() == 2) {
				rowContent1.setVisible(false);
			} else if (episodeInfo.getDownState() == 3) {
				rowContent1.setVisible(true);
				rowContent1.setImage_id(R.drawable.down_finish_icon);
			}
			contents.add(rowContent1);

			row.setRowContents(contents);
			downRows.add(row);
		}
	}

	private void setDownDataAdapter() {
		// Binds the grid once; later calls only tell the adapter that downRows changed.
		if (downAdapter == null) {
			downAdapter = new CommonListAdapter(this, downRows,
					new CommonListAdapter.viewOnClickInterface() {

						@Override
						public void onClick(View view, int position) {
							int id = view.getId();
							switch (id) {
								case R.id.cntText:
									EpisodeInfo episodeInfo = episodeVideo
											.getEpisodeInfos().get(position);
									// Only episodes with state 0 or 2 start a download; they are
									// marked 1 at once, so a second tap does nothing until the
									// state changes.
									if (episodeInfo.getDownState() == 0
											|| episodeInfo.getDownState() == 2) {
										downEpisodeHashMap.put(position, position);
										episodeInfo.setDownState(1);
										OffLineVideoCache videoCache = new OffLineVideoCache();
										videoCache.setMedia_id(episodeInfo
												.getMedia_id());
										videoCache
												.setRef_media_id(episodeVideo
														.getMedia_id());
										videoCache.setThumb_url(episodeInfo
												.getImageUrl());
										videoCache.setFile_url(episodeInfo
												.getFile_url());
										videoCache.setVname(episodeInfo.getVname());
										videoCache.setDuration((int) episodeInfo
												.getDuration());
										// The cache record stores the one-based episode number.
										videoCache.setCurPosition(position + 1);
										DownLoadManager.getInstance()
												.startDownLoad(videoCache);
										// Refills and redraws the grid so the tapped cell shows
										// the downloading icon.
										fillDownData();
										setDownDataAdapter();
									} else if (episodeInfo.getDownState() == 3) {
										showToast(FilmActivity.this, "已缓存到本地！",
												Toast.LENGTH_LONG);
									}
									break;
								default:
									break;
							}
						}
					}, null);
			downGridListView.setAdapter(downAdapter);
		} else {
			downAdapter.notifyDataSetChanged();
		}
	}

	private void addLayoutSizeListener() {
		parentLayout = findViewById(R.id.filmParentLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape returns to portrait and consumes the key; checking the repeat count
		// makes a held key act only once.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			return true;
		}
		switch (keyCode) {
		// Volume keys only refresh the speaker icons and then fall through to super.
		case KeyEvent.KEYCODE_VOLUME_UP:
			mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			ad_voice.setImageResource(R.drawable.ad_voice_yes);
			mAudioIv.setImageResource(R.drawable.audio_selector);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The muted icon appears at level 1 or below.
			if(mCurrentVoice <= 1){
				mAudioIv.setImageResource(R.drawable.no_audio_selector);
			}
			if(ad_play_layout.getVisibility() == View.VISIBLE){
				if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0){
					ad_voice.setImageResource(R.drawable.ad_voice_yes);
				}else{
					ad_voice.setImageResource(R.drawable.ad_voice_no);
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// With the download sheet open, Back closes it instead of leaving the activity.
			if (downLoadEpisodeDialog != null && downLoadEpisodeDialog.getVisibility() == View.VISIBLE) {
				downLoadEpisodeDialog.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 默认选中哪个清晰度
	 */
	private void defaultSelect(){
		// Hides every clarity row whose level is missing from the list, then marks a default. Four
		// levels pick 240. Two levels pick the lower one: "720,480" gives a = 720 and b = 480, a <
		// b is false, b is 480, so standard at index 1. One level picks itself.
		String clarify_array [] = clarify.split(",");
		int length = clarify_array.length;
		List<String> clar = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			clar.add(clarify_array[i]);
		}
		if (!clar.contains("240")) {
			liuchang.setVisibility(View.GONE);
		}
		if (!clar.contains("480")) {
			biaoqing.setVisibility(View.GONE);
		}
		if (!clar.contains("720")) {
			gaoqing.setVisibility(View.GONE);
		}
		if (!clar.contains("1080")) {
			chaoqing.setVisibility(View.GONE);
		}
		if (length == 4) {
			mDifinitionText[0].setSelected(true);
			fluency_imv.setVisibility(View.VISIBLE);
			mDifinitionTv.setText("流畅");
			mIndex = 0;
		} else if (length == 3) {
			// Three levels: 240 when it is there, else 480.
			for (int i = 0; i < length; i++) {
				if ("240".equals(clarify_array[i])) {
					mDifinitionText[0].setSelected(true);
					fluency_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("流畅");
					mIndex = 0;
				} else if ("480".equals(clarify_array[i]) && !clar.contains("240")) {
					mDifinitionText[1].setSelected(true);
					standard_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("标清");
					mIndex = 1;
				}
			}
		} else if (length == 2) {
			// Integer.parseInt throws NumberFormatException on an entry that is not a number, such
			// as one with spaces.
			int a = Integer.parseInt(clarify_array[0]);
			int b = Integer.parseInt(clarify_array[1]);
			if (a < b) {
				if (a == 240) {
					mDifinitionText[0].setSelected(true);
					fluency_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("流畅");
					mIndex = 0;
				} else if (a == 480) {
					mDifinitionText[1].setSelected(true);
					standard_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("标清");
					mIndex = 1;
				} else if (a == 720) {
					mDifinitionText[2].setSelected(true);
					high_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("高清");
					mIndex = 2;
				}
			} else {
				if (b == 240) {
					mDifinitionText[0].setSelected(true);
					fluency_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("流畅");
					mIndex = 0;
				} else if (b == 480) {
					mDifinitionText[1].setSelected(true);
					standard_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("标清");
					mIndex = 1;
				} else if (b == 720) {
					mDifinitionText[2].setSelected(true);
					high_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("高清");
					mIndex = 2;
				}
			}
		} else if (length == 1) {
			int a = Integer.parseInt(clarify_array[0]);
			if (a == 240) {
				mDifinitionText[0].setSelected(true);
				fluency_imv.setVisibility(View.VISIBLE);
				mDifinitionTv.setText("流畅");
				mIndex = 0;
				
			} else if (a == 480) {
				mDifinitionText[1].setSelected(true);
				standard_imv.setVisibility(View.VISIBLE);
				mDifinitionTv.setText("标清");
				mIndex = 1;
			} else if (a == 720) {
				mDifinitionText[2].setSelected(true);
				high_imv.setVisibility(View.VISIBLE);
				mDifinitionTv.setText("高清");
				mIndex = 2;
			} else if (a == 1080) {
				mDifinitionText[3].setSelected(true);
				super_imv.setVisibility(View.VISIBLE);
				mDifinitionTv.setText("超清");
				mIndex = 3;
			}
		}
	}

	/**
	 * 切换清晰度
	 * @param num
	 */
	private void switchClarify(int num){
		// Reloads the episode at the chosen clarity: it rewrites the URL suffix and builds a new
		// player, which the callback seeks to mCurrentPostion.
		interruptCurrentPostion = curPosition;
		if (curEpisodeUrl != null) {
			// The level suffix ("_480.mp4", "_1080.mp4") starts at the last '_'. A num outside
			// 240/480/720/1080 leaves the URL unchanged but still reloads the player.
			if (num == 240 || num == 480 || num == 720 || num == 1080) {
				// For ".../ep_480.mp4" and 720 this gives ".../ep_720.mp4". A URL without '_'
				// makes lastIndexOf return -1, and substring then throws.
				curEpisodeUrl = curEpisodeUrl.substring(0, curEpisodeUrl.lastIndexOf('_')) + "_" + num + ".mp4";
			}
			switchClartify = true;
			initTTPlayer(curEpisodeUrl);
		}
	}

	/**
	 * 选择清晰度弹窗
	 */
	@SuppressLint("NewApi")
	private void popuWindow(){
		// The popup and its views are built only on the first call, and the default selection is
		// made then from clarify as it stands; later calls just show it.
		if (mPopView == null) {
			mPopView = getLayoutInflater().inflate(R.layout.difinition_list_layout, null);
			mDifinitionText[0] = (TextView) mPopView.findViewById(R.id.fluency_tv);
			mDifinitionText[1] = (TextView) mPopView.findViewById(R.id.standard_tv);
			mDifinitionText[2] = (TextView) mPopView.findViewById(R.id.high_tv);
			mDifinitionText[3] = (TextView) mPopView.findViewById(R.id.super_tv);
			
			fluency_imv = (ImageView) mPopView.findViewById(R.id.fluency_imv);
			standard_imv = (ImageView) mPopView.findViewById(R.id.standard_imv);
			high_imv = (ImageView) mPopView.findViewById(R.id.high_imv);
			super_imv = (ImageView) mPopView.findViewById(R.id.super_imv);
			
			chaoqing = (LinearLayout) mPopView.findViewById(R.id.super_layout);
			gaoqing = (LinearLayout) mPopView.findViewById(R.id.high_layout);
			biaoqing = (LinearLayout) mPopView.findViewById(R.id.standard_layout);
			liuchang = (LinearLayout) mPopView.findViewById(R.id.fluency_layout);
			
			if (clarify != null) {
				defaultSelect();
			}
			mDifinitionText[0].setOnClickListener(this);
			mDifinitionText[1].setOnClickListener(this);
			mDifinitionText[2].setOnClickListener(this);
			mDifinitionText[3].setOnClickListener(this);
			
			mPopupWindow = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			// Focusable with a background drawable lets a touch outside close the popup.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Places the popup 6 px above the clarity label. With the label at y 900 and a popup 300
		// px tall, it is shown at y 594.
		int popupHeigh = getViewHeight(mPopView);
		int[] location = new int[2];
		mDifinitionTv.getLocationOnScreen(location);
		// 弹窗显示在清晰度按钮上方
		mPopupWindow.showAtLocation(mDifinitionTv, Gravity.NO_GRAVITY, location[0], location[1]- popupHeigh - 6);
	}

	/**
	 * Measures the view before it is laid out, so its height is known before the popup first
	 * appears.
	 */
	public int getViewHeight(View view) {
	      view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	      return view.getMeasuredHeight();
	}

	/**
	 * 
	 * 点击事件
	 * **/
	@Override
	public void onClick(View view) {
		String m= "onClick";
		switch (view.getId()) {
		case R.id.videorefresh:
			// Retries the episode request after a network failure and hides the no-network layout.
			loadEpisodeInfos();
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
				// Saves the advertisement position before leaving, so onResume can resume it on
				// return.
				if(videoView.isPlaying()){
					ad_currentPosition = videoView.getCurrentPosition();
				}
				startActivity(intent);
			}
			break;
		case R.id.ad_full_screen:
			// Advertisement full-screen button. From portrait it asks for landscape and hides the
			// pages and bottom bar; from landscape it returns to portrait with the 16:9 height.
			// The advertisement itself fills its area either way.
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
				container.getLayoutParams().height = (int)(screenWidth*(9/16.0));
				ad_play_video.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
			break;
		case R.id.ad_voice:
			// Muting and unmuting are refused while offline.
			if (!Utils.isNetworkConnected(context)) {
				showToast(context, "网络异常", Toast.LENGTH_SHORT);
				return;
			}
			if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				Log.i("FilmActivity", "[" + m + "]:设置静音");
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
				ad_voice.setImageResource(R.drawable.ad_voice_no);
			} else {
				// A saved level of 0 becomes 3, so unmuting always brings back sound.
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
			// Clears the old selection before mIndex changes, so only one clarity stays marked.
			mDifinitionText[mIndex].setSelected(false);
			mIndex = 0;
			fluency_imv.setVisibility(View.VISIBLE);
			standard_imv.setVisibility(View.INVISIBLE);
			high_imv.setVisibility(View.INVISIBLE);
			super_imv.setVisibility(View.INVISIBLE);
			mDifinitionText[mIndex].setSelected(true);
			mDifinitionTv.setText("流畅");
			// Saves the position from the seek bar before pausing; the new player seeks there once
			// the switch completes.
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
			// Does nothing until the first position report, because there is no position to pause
			// at or resume from yet.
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
				// Without pause pictures the pause is done and no advertisement appears.
				if(pic_list==null||pic_list.size()==0){return;}
				int s=pic_list.size();
				// Picks a random pause picture and remembers its jump URL for the picture button.
				int index=new Random().nextInt(s);
				pause_pic_url = pic_list.get(index).getImg_url();
				pause_pic_jump_url=pic_list.get(index).getJump_url();
				
				//加载图片
				if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
					// In portrait the picture stays hidden; only its size is set, to a third by a
					// quarter of the width.
					pause_ad.setVisibility(View.GONE);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screenWidth/3, screenWidth/4) ;
					picView.setLayoutParams(lp1);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
					// screenWidth and screenHeight were measured in portrait, so in landscape
					// screenHeight is the long side. On 1080x1920 the box is 1920 * 670 / 1280 =
					// 1005 px wide and 1080 * 370 / 720 = 555 px high.
					pause_ad.getLayoutParams().width =  screenHeight*670/1280;
					pause_ad.getLayoutParams().height =  screenWidth*370/720;
					lp.leftMargin =	getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					picView.setLayoutParams(lp);
					// The picture is loaded as a small HTML page so that it stretches to fill the
					// box.
					String content = "<p><img src=\"" + pause_pic_url + "\" width=\"100%\" height=\"100%\"  /></p>";//图文混排
					picView.loadDataWithBaseURL(pause_pic_url, content, "text/html", "UTF-8", "");
					pause_ad.setVisibility(View.VISIBLE);
				}
				
			} else {
				Log.i("FilmActivity", "[" + m + "]:pause");
				// Resuming hides any pause picture before the player restarts.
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
			// Leaves full screen and locks portrait, then ScreenSensor(5000) gives rotation back
			// to the sensor after five seconds.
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
			// Enters full screen by asking for sensor landscape; rotation is unlocked again five
			// seconds later.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			viewPaperLayout.setVisibility(View.GONE);
			bottomfunLayout.setVisibility(View.GONE);
			container.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			ScreenSensor(5000);
			break;
		case R.id.select_videos_bt:
			// Toggles the landscape episode panel; opening it refills the grid with the current
			// episode marked.
			if (episodeDialgog.getVisibility() == View.GONE) {
				showSelectEpisodeDiaglog();
			}else if(episodeDialgog.getVisibility() == View.VISIBLE){
				episodeDialgog.setVisibility(View.GONE);
			}
			break;
		case R.id.download_bt:
			// Nothing to download until the episodes have come.
			if (episodeVideo == null) {
				break;
			}
			EpisodeInfo episodeInfod = episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
			System.out.println(curPosition+"------------curPosition");
			// Only states 0 and 2 start a download. State 3 reports that it is cached and state 1
			// that it is downloading.
			if(episodeInfod.getDownState()==0||episodeInfod.getDownState()==2){
				
			episodeInfod.setDownState(1);
			OffLineVideoCache offLineVideoCache=new OffLineVideoCache();
			offLineVideoCache.setMedia_id(episodeInfod.getMedia_id());//番剧id  media_id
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
				// The flag is flipped before the request, and back if it fails. The callback reads
				// it to choose the icon and selected state.
				isCollectFlag=!isCollectFlag;
				EpisodeInfo episodeInfo = episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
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
							// request is only made for collecting, by a logged-in user.
							loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
							if(loginInfo!=null && isCollectFlag){
								getMyPersonalScore(9, "收藏");
							}
						}else{
							isCollectFlag=!isCollectFlag;
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						isCollectFlag=!isCollectFlag;
					}
				});
				
			}else{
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
		// During a drag only the time label follows the finger; the player seeks once, when the
		// drag ends.
		if (mCurrentPostion == 0) {
			container.setFocusable(false);
			return;
		}
		if (fromUser) {
			long duration = mTTPlayer.getDuration();
			long newposition = (progress * duration)/1000L;
			if (mRemainingTime != null) {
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
		// Stops currentPosition from moving the bar and cancels any pending toggle, so the
		// controls stay up while dragging.
		mStartTracking = false;
		mHandler.removeMessages(SHOW_PROGRESS);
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
		// The bar's maximum is the player's duration, so its progress is a position in
		// milliseconds that can go to seekTo unchanged.
		int pos = seekBar.getProgress();
		mTTPlayer.seekTo(pos);
		Log.e("FilmActivity", "触发------〉" + m + "---------progress>" + pos);
		Message msg = mHandler.obtainMessage(SHOW_PROGRESS);
		// Hide the controls 5000 ms after the drag ends, through SHOW_PROGRESS.
		mHandler.sendMessageDelayed(msg, 5000);
	}

	@Override
	public void bufferedPosition(int second) {
		int curPosition = mTTPlayer.getDuration();
		double per = (second / (double) curPosition) * 100;
		int k = (int) per;
		// The buffered position goes straight to the secondary progress, in the same millisecond
		// units as the bar's maximum.
		mSeekBar.setSecondaryProgress(second);
	}

	@Override
	public void currentPosition(int currentPosition) {
		// Called by the player with each new position. The time label always updates; the bar
		// moves only once the duration is known and while no drag is under way.
		mCurrentPostion = currentPosition;
		mRemainingTime.setText(stringForTime(currentPosition));
		int total = mTTPlayer.getDuration();
		if (total > 0 && mStartTracking) {
			mSeekBar.setProgress(currentPosition);
		}
		
		mTotalTime.setText(stringForTime(mTTPlayer.getDuration()));
	}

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
		// While a next episode exists, curPosition is its zero-based index. With allNumber 10 and
		// episode 3 finished, index 3, episode 4, starts and curPosition becomes 4.
		if (curPosition < allNumber) {
			EpisodeInfo videoInfos = episodeVideo.getEpisodeInfos().get(curPosition);
			curEpisodeName = videoInfos.getVname();
			vName.setText(curEpisodeName);

			loadEpisodeInfo = episodeVideo.getEpisodeInfos().get(curPosition);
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
					// Removes the finished player's surface so it does not sit under the
					// advertisement.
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
			// Passes the zero-based index of the next episode. For non-episodic types this
			// finishes the activity and opens that episode anew.
			episodeActor.switchEpisode(curPosition);
			markEpisodeSelected(curPosition);
			System.out.println("到---------------->" + curPosition);
			curPosition++;
		} else if (curPosition == allNumber) {				//播放完成了;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			viewPaperLayout.setVisibility(View.VISIBLE);
			bottomfunLayout.setVisibility(View.VISIBLE);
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
		// Marks the error so onPause stops pausing or saving state from this player.
		mOnError = false;
		mIsPlaying = false;
		mTTPlayer.stop();
		if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			showToast(getApplicationContext(), "网络超时,请重试", Toast.LENGTH_LONG);
		} else if (what == MediaPlayer.MEDIA_ERROR_IO) {
			// On an IO error the position is kept and the no-network layout covers the 16:9 player
			// area; a reload then resumes from there.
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
				// Shows the loading bar while the player waits for data and hides it when
				// buffering ends.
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
		// Moves the music volume by the given steps, clamped to between 0 and the maximum, with no
		// system volume UI. With a maximum of 15, level 7 plus 1 gives 8 and shows 8 * 100 / 15 =
		// 53%.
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
			luminanceController.luminanceShow(percentage + "", "音量", R.drawable.novolume_icon);
		}
	}

	public void setBrightness(float brightness) {
		// Changes only this window's brightness. With a system level of 128 the window starts at
		// 128 / 255 = 0.502, and +20 gives 0.580, shown as 58%.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A window that follows the system (-1) starts from the system's brightness.
		if (lp.screenBrightness < 0) {
			lp.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
		}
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
		// Each handled move to the left subtracts one second; turning from forward to backward
		// first sets the total back to zero.
		mBackward = true;
		if (mForward) {
			mSpeedForward = 0;
			mForward = false;
		}
		if (mSpeedForward < 15) {
			mSpeedForward--;
			int pos = mCurrentPostion - mSpeedForward * 1000;
			if (pos != 0) {
				speedController.speedShow(Math.abs(mSpeedForward) + "", "快退", R.drawable.backward_icon);
			}
		}
	}

	private void forward(float delataX) {
		// Each handled move to the right adds one second, up to 15. The overlay appears only while
		// the target lies before the end; at position 60000 the third move aims at 63000.
		mForward = true;
		if (mBackward) {
			mSpeedForward = 0;
			mBackward = false;
		}
		if (mSpeedForward < 15) {
			mSpeedForward++;
			int pos = mCurrentPostion + mSpeedForward * 1000;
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
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		String date = formatter.format(new Date(timeStamp));
		return date;
	}

	private void showOrHide() {
		// Always toggles the controller. In landscape it also toggles the side widget, closing the
		// episode panel when it hides, and the title bar, though not while an advertisement is
		// showing.
		if (mViewController.isShown()) {
			mViewController.setVisibility(View.GONE);
		} else {
			mViewController.setVisibility(View.VISIBLE);
		}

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

	private String stringForTime(int timeMs) {
		// Always formats as hours, minutes and seconds: 3725000 ms gives 3725 s and "01:02:05".
		// The builder is shared, so it is cleared first and each result is turned into a string
		// before the next call reuses it.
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
		// True for a screen size class of large or above.
		return   (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  
		>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	@Override
	protected void onDestroy() {

		// A play record is sent only if a position was ever reported. It holds whole seconds
		// watched, a device code of 4 for tablets or 2 otherwise, and the episode number only for
		// type 2.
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
				if(mtype == 2){
					videoPlayInfo.setEpisode(curPosition);
				}else{
					videoPlayInfo.setEpisode(0);
				}
				// The record is sent and its result ignored, since the activity is closing.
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
			if(Cache.LoginUserInfoCache.getLoginUserInfo() == null){}else{
				// A logged-in user who has been past the last player start for more than 180 s
				// asks for the watch-time reward. start_time is reset with each new player.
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
		// Pauses only a healthy player that is playing, saving the seek bar position and duration
		// for onResume.
		if (mTTPlayer != null && mOnError && mIsPlaying) {
			mIsPlaying = false;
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
		if(videoView != null){
			// A playing advertisement is paused too, with its position saved.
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

		// A visible advertisement resumes one second before where it paused: 12500 becomes 11500.
		if(ad_play_layout.getVisibility() == View.VISIBLE){
			if(videoView != null){
				if(!videoView.isPlaying()){
					videoView.seekTo(ad_currentPosition-1000);
					videoView.start();
				}
			}
		}else{
			// Otherwise a paused player is restored to the saved position and duration and
			// restarted, and any pause picture is hidden.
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
		// Unlocks rotation back to the sensor after the given delay, in milliseconds. An unlock
		// still pending is dropped, so the page's first unlock cannot undo a full screen asked
		// for before it.
		mHandler.removeCallbacks(screenUnlock);
		screenUnlock = new Runnable(){
			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //设置解锁
			}
		};
		mHandler.postDelayed(screenUnlock, time);
	}

	private void getMyPersonalScore(){
		MeManager.requestMyPersonalScore(4, new MeManager.requestMyScoreRequestCallBack() {
			@Override
			public void requestCallBack(String isSuccess, String msg) {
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

		// The time labels are refilled because the controller that is current is swapped below.
		if (mCurrentPostion>0) {
			mRemainingTime.setText(stringForTime(mCurrentPostion));
		}
		if (mTotalTime != null && mTTPlayer != null) {
			mTotalTime.setText(stringForTime(mTTPlayer.getDuration()));
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  //竖屏

			// Back in portrait: the side widget hides, the pages and bottom bar return, the player
			// goes back to 16:9 and the small controller replaces the full-screen one.
			if (mVideoWidget != null) {
				mVideoWidget.setVisibility(View.GONE);
				viewPaperLayout.setVisibility(View.VISIBLE);
				bottomfunLayout.setVisibility(View.VISIBLE);
				LayoutParams params = container.getLayoutParams();
				params.height = (int) (screenWidth*0.5625);

				episodeDialgog.setVisibility(View.GONE);
			}

			if(mVideoTitleView != null){
				mVideoTitleView.setVisibility(View.GONE);
			}
			initSmallView();

			// While an advertisement shows, only its area and icon are updated; the player's
			// controls stay untouched.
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
					// Paused in portrait: the pause picture hides and is resized to a third by a
					// quarter of the width for the next pause.
					LayoutParams params_picView = new RelativeLayout.LayoutParams(screenWidth/3,screenWidth/4);
					picView.setLayoutParams(params_picView);
				}
			}
			Log.i("FilmActivity", "[" + methodName + "]:现在是竖屏");
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏

			// In landscape every overlay over the pages closes, since the pages are hidden.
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
			// Order matters: the widget, then the full-screen controller, then the title bar, each
			// set up for landscape before the advertisement check below.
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

					pause_ad.getLayoutParams().width = 670 * screenHeight/1280 ;
					pause_ad.getLayoutParams().height = 370 * screenWidth/720;

					params_ad_play.leftMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					params_ad_play.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);
					params_ad_play.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding_micro1);

					picView.setLayoutParams(params_ad_play);

					// Paused in landscape: the pause picture is sized and shown again, since
					// portrait had only hidden it.
					String data = "<p><img src=\"" + pause_pic_url +"\" width=\"100%\" height=\"100%\"  /></p>";
					picView.loadDataWithBaseURL(pause_pic_url, data, "text/html", "UTF-8", "");
					pause_ad.setVisibility(View.VISIBLE);
				}
			}
			container.getLayoutParams().height = LayoutParams.MATCH_PARENT;

		}

		// Swapping controllers points mSeekBar at the other bar, so its maximum is set again here.
		if (mSeekBar != null && mTTPlayer != null) {
			mSeekBar.setMax(mTTPlayer.getDuration());
		}

	}
	

	
	private void initVideoWidget()
	{
		// Looks up the side widget and its buttons only once. The episode button is hidden when
		// the title has a single episode.
		if(null == mVideoWidget){
			mVideoWidget = this.findViewById(R.id.video_widget);
			Button selectVideosBt = (Button)findViewById(R.id.select_videos_bt);
			Button downloadBt = (Button)findViewById(R.id.download_bt);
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
	
	/**
	 * Steps to start an episode: hide the pause picture, show the about-to-play text unless
	 * switching clarity, remove the old surface, create a new player and add its surface.
	 */
	private void initTTPlayer(String url)
	{
		String tag = "initTTPlayer";
		
		Log.i("FilmActivity", "["+tag+"]:-----------start------------");
		pause_ad.setVisibility(View.GONE);
		
		if(!switchClartify){
		nowlayout.setVisibility(View.VISIBLE);
		nowName.setText("即将播放："+curEpisodeName);
		}
		mVideoTitleView.setVisibility(View.GONE);
		container.removeView(mTTSurfaceView);
		instancePlay(url);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		Log.i("FilmActivity", "add view to frame layout");
		// Adding the surface at index 0 puts it behind the controls inside the frame.
		container.addView(mTTSurfaceView, 0, lp);
		
		// Set before the player answers, so code checking it in the meantime treats playback as
		// started.
		mIsPlaying = true;
		Log.i("FilmActivity", "["+tag+"]:-----------end------------");

	}

	private void instancePlay(String url){
		// The field first takes the value returned by instance, which initTTPlayer adds at once.
		// The callback then replaces the field with the player's own surface.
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
					if (!switchClartify)
					{
						// A normal start seeks to interruptCurrentPostion, which holds the
						// position saved on an IO error; a clarity switch seeks to the saved seek
						// bar position.
						mTTPlayer.seekTo(interruptCurrentPostion);
					}
					else
					{
						mTTPlayer.seekTo(mCurrentPostion);
					}
					// The switch is done; later episodes start from their own position.
					switchClartify = false;
					
					start_time=System.currentTimeMillis();
				 	// Registers the activity for position, buffering, completion and error
				 	// callbacks, enables gestures on the player area and sets the bar's maximum to
				 	// the duration.
				 	mTTPlayer.setOnPlayListener(FilmActivity.this);
					container.setOnTouchListener(mTouchListener);
					mSeekBar.setMax(mTTPlayer.getDuration());
					nowlayout.setVisibility(View.GONE);
				}else
				{
					mIsPlaying = false;
					Log.e("FilmActivity", "播放不了");
					// On failure, offline shows the no-network layout; online shows a load-failed
					// message without the animation.
					if (!Utils.isNetworkConnected(context)){
					netlayout.setVisibility(View.VISIBLE);
					nowlayout.setVisibility(View.GONE);	
					}else {
					nowlayout.setVisibility(View.VISIBLE);	
					nowName.setText("数据加载失败！");
					play_ig.setVisibility(View.GONE);
					}
				}
				
				 // Each orientation has its own play/pause icons and logo.
				 if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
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
		
		 // Order matters: initFullScreent runs before initSmallView, so the controller fields end
		 // on the small controller, while mAudioIv and mDifinitionTv, found only in the full one,
		 // keep those views.
		 luminanceController = new LuminanceControl(this);
		 speedController = new SpeedControl(this);

		//set window on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// stringForTime needs this builder and formatter, so they must exist before any position
		// is formatted.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		initFullScreent();
		initSmallView();
		mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mCurrentVoice <= 0)
		{
			mAudioIv.setImageResource(R.drawable.no_audio_selector);
		}else {
			mAudioIv.setImageResource(R.drawable.audio_selector);
		}
		initScreentTouch();	
		
		// Toggles the controls five seconds after startup, so they hide unless the user has
		// already toggled them.
		Message msg = mHandler.obtainMessage(SHOW_PROGRESS);
		mHandler.sendMessageDelayed(msg, 5000);
	
	}
	
	private void initScreentTouch(){
		width = DensityUtil.getWidthInPx(FilmActivity.this);
	    height = DensityUtil.getHeightInPx(FilmActivity.this);
	    // Converts 18 dp to pixels; at a density of 3 that is 54 px.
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
		// Moves over the controller or title bar push back the controls' auto hide.
		mVideoTitleView.setOnTouchListener(mFullOnTouchListener);
		//设置分辨率
		 if(clarify!=null){
		// clarify is a comma-separated list such as "480,720". Entries are compared exactly, so
		// one with spaces does not match. The label names the lowest level in the list, e.g. 标清
		// for "480,720".
		String[] clarify_array=clarify.split(",");
	     int length=clarify_array.length;
	     List<String> clar = new ArrayList<String>();
			for (int i=0; i< length; i++) {
				clar.add(clarify_array[i]);
			}
			if (clar.contains("240")) {
				mDifinitionTv.setText("流畅");
			}else{
				if (clar.contains("480")) {
					mDifinitionTv.setText("标清");
				}else{
					if (clar.contains("720")) {
						mDifinitionTv.setText("高清");
					}else{
						if (clar.contains("1080")) {
							mDifinitionTv.setText("超清");
						}
					}
				}
			}
		 }else {
			 // With no clarity list yet, the label falls back to standard.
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
		// Opens the panel with the episode in use marked; curPosition is one-based, as
		// fillEpisodeData expects.
		fillEpisodeData(curPosition);
		setEpisodeAdapter();
	}
	
	/**
	 * Builds one numbered cell per episode; only the cell whose one-based number equals selectPos
	 * gets the pressed look.
	 */
	private void fillEpisodeData(int selectPos){
		this.fullEpisodeRows.clear();
		int cnt=0;
		if(null != episodeVideo){
			cnt = episodeVideo.getNumber();				
		}
		
		for(j = 1; j <= cnt; j ++){
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.film_episode_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.cntTextSelect);
			rowContent.setText(""+j);
			rowContent.setClicked(true);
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
		// Creates the adapter on the first call; later calls only tell it that fullEpisodeRows
		// changed.
		if(null == episodeAdapter){
			episodeAdapter = new CommonListAdapter(context, fullEpisodeRows, episodeViewOnClickListener, null);
			dialogEpisodeGridView.setAdapter(episodeAdapter);
		}else{
			episodeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Mobile data asks before playing and Wi-Fi plays at once; if the active network is neither,
	 * or there is none, nothing starts.
	 */
	private void dealCurNetWorkState(){
		//拿到网络连接管理器
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		 //网络连接管理者 去获取 所有的网络连接(mobile 3g/ wifi )
		   NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取手机的网络连接信息
		   
		   NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI的网络连接信息
		   
		   
		//得到链接网络的信息
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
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
                handswitchEpisode();
			}
			
		}
	}
	
	private void handswitchEpisode(){
		// Plays the advertisement before the episode, after removing a playing surface and
		// suspending the previous advertisement view so neither keeps running.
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

	/**
	 * Takes a zero-based index and marks the matching one-based number.
	 */
	public void markEpisodeSelected(int position) {
		fillEpisodeData(position+1);
		setEpisodeAdapter();
	}

	// 评论
	class CommitActor extends RelativeLayout implements View.OnClickListener{
		
		/**
		 * Detail and comment page: shows the series detail, the comment list and the comment
		 * editor, and loads the detail as soon as it is built.
		 */
		CommonListAdapter   videoCommitListAdapter ;
		List<ListRow> commitRows = new ArrayList<ListRow>();
		List<CommitInfo> commitInfos =new ArrayList<CommitInfo>();
		ListView commitListView ;
		View progressView,loadFailView,headerView;
		private CheckBox   moreDetailImage;//详情

		private TextView videoNameText,leadingRoleText,directorText,mediaType,summeryText, commitEditText ,replyBtn,scoreTextView,commit_num,noneDataText,likeCntText,noLikeCntText,suscriptBtn,playCntText,nologinTv,nologin ;
		private LinearLayout  edit_dialog, noLoginLayout;
		private EditText       ed_comment ;

		
		private RelativeLayout film_attention_layout;
		private CommitInfo      selectCommitInfo ;
		/**
		 * Number of comments from the last non-empty load; collect requests send it as the comment
		 * total.
		 */
		private int commit_cnt = 0;
		@SuppressLint("NewApi")
		public CommitActor(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.common_listview_layout1, this,true);
			edit_dialog = (LinearLayout) findViewById(R.id.edit_Layout);
			
			
			
			ed_comment = (EditText) findViewById(R.id.edit_msg);
			replyBtn = (TextView) findViewById(R.id.msg_send);
			replyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Empty input is refused with a toast; text made only of spaces is sent.
					if(ed_comment.getText().toString()==null || "".equals(ed_comment.getText().toString())){
						replyBtn.setEnabled(true);
						showToast(FilmActivity.this,"请输入内容！",Toast.LENGTH_LONG);
						return;
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed_comment.getWindowToken(), 0);
					CommitRequestInfo requestInfo = new CommitRequestInfo();
					
					// The editor's tag is "1" for a new comment and "2" for a reply.
					// selectCommitInfo was set by whichever of the two opened the editor.
					String type = edit_dialog.getTag().toString();
					requestInfo.setStype(type);
					requestInfo.setMedia_id(videoDtailInfo.getMedia_id());
					requestInfo.setCommitContent(ed_comment.getText().toString());
					requestInfo.setM_user_id(selectCommitInfo.getM_user_id());
					if(Cache.LoginUserInfoCache.getLoginUserInfo()!=null){
						requestInfo.setUser_id(Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());	
					}
					requestInfo.setP_user_id(selectCommitInfo.getP_user_id());
					requestInfo.setComment_id(selectCommitInfo.getComment_id());
					VideoDetailManager.addCommit(requestInfo, new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								// A successful post reloads the list; the comment reward is
								// requested whether the post succeeded or not.
								getData();
							}
							getMyPersonalScore(6,"评论");
						}

						@Override
						public void onError(VolleyError error) {
							if(VolleyErrorHelper.isNetworkProblem(error)){
								showToast(FilmActivity.this, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);	
							}else{
								showToast(FilmActivity.this, "评论提交失败！", Toast.LENGTH_SHORT);
							}
						}
					});
					// The editor clears and closes right away, without waiting for the server.
					ed_comment.setText("");
					edit_dialog.setVisibility(View.GONE);
					bottomfunLayout.setVisibility(View.VISIBLE);
				}
			});
			commitListView = (ListView) findViewById(R.id.listView);
			headerView = LayoutInflater.from(context).inflate(R.layout.film_commit_header, null);
			commitListView.addHeaderView(headerView);
			progressView = findViewById(R.id.loadingLayout) ;
			loadFailView = findViewById(R.id.loadFailLayout) ;
			loadFailView.setOnClickListener(this);
			videoNameText = (TextView) headerView.findViewById(R.id.videoName);
			scoreTextView = (TextView) headerView.findViewById(R.id.scoreTextView);
			commit_num = (TextView) headerView.findViewById(R.id.commitCnt);
			noLoginLayout = (LinearLayout) findViewById(R.id.noLoginLayout);
			nologinTv = (TextView) findViewById(R.id.nologinTv);
			nologinTv.setText("暂无评论，请");
			nologinTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onIntent(FilmActivity.this, LoginActivity.class,null);
				}
			});
			nologin = (TextView) findViewById(R.id.nologin);
			nologin.setText("登录");
			nologin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onIntent(FilmActivity.this, LoginActivity.class,null);
				}
			});
			
			noneDataText= (TextView) findViewById(R.id.noneDataText);
			suscriptBtn = (TextView) findViewById(R.id.attentionText);
			suscriptBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(videoDtailInfo==null){
						if(!isNotice){
							showToast(FilmActivity.this, "关注失败", Toast.LENGTH_LONG);
							return;
						}
						showToast(FilmActivity.this, "取消关注失败", Toast.LENGTH_LONG);
						return;
					}
					// Flips the follow state before the request; the button text changes only when
					// the request succeeds.
					isNotice = isNotice?false:true;
					VideoDetailManager.addNotice(videoDtailInfo.getVcreate_user_id(), isNotice, new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								if(isNotice){
									suscriptBtn.setText("取消关注");

								}else{
									suscriptBtn.setText("关注");					
								}
								showToast(FilmActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
						
						@Override
						public void onError(VolleyError error) {
							
						}
					});
				}
			});
			film_attention_layout = (RelativeLayout) findViewById(R.id.film_attention_layout);
			likeCntText = (TextView) headerView.findViewById(R.id.likeCnt);
			likeCntText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VideoDetailManager.addLike(videoDtailInfo.getMedia_id(), new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								if(videoDtailInfo!=null){
									// A successful like raises the count shown by one locally
									// instead of reloading the detail.
									videoDtailInfo.setLikeSum(videoDtailInfo.getLikeSum()+1);
									likeCntText.setText(videoDtailInfo.getLikeSum()+"");
									getMyPersonalScore(7,"顶");
								}
							}else{
								showToast(FilmActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
						
						@Override
						public void onError(VolleyError error) {
							
						}
					});

				}
			});
			
			noLikeCntText = (TextView) headerView.findViewById(R.id.noLikeCnt);
			noLikeCntText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					VideoDetailManager.addDislike(videoDtailInfo.getMedia_id(), new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								if(videoDtailInfo!=null){
									videoDtailInfo.setDislikeSum(videoDtailInfo.getDislikeSum()+1);
									noLikeCntText.setText(videoDtailInfo.getDislikeSum()+"");
								}
							}else{
								showToast(FilmActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
						
						@Override
						public void onError(VolleyError error) {
							
						}
					});
				}
			});
			playCntText = (TextView) headerView.findViewById(R.id.playingCnt);
			directorText = (TextView) headerView.findViewById(R.id.directorText);
			leadingRoleText = (TextView) headerView.findViewById(R.id.leadingRoleText);
			mediaType = (TextView) headerView.findViewById(R.id.mediaType);
			
			summeryText = (TextView) headerView.findViewById(R.id.summeryText);
			
			commit_num = (TextView) headerView.findViewById(R.id.commitCnt);
			commitEditText = (TextView) headerView.findViewById(R.id.commitEditText);
			commitEditText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only logged-in users can comment. A new comment targets the uploader, and
					// the tag "1" marks it for the send button.
					if(Cache.LoginUserInfoCache.getLoginUserInfo()!=null){
						commitEditText.setFocusable(false);
						selectCommitInfo = new CommitInfo();
						selectCommitInfo.setMedia_id(videoDtailInfo.getMedia_id());
						selectCommitInfo.setM_user_id(videoDtailInfo.getVcreate_user_id());
						selectCommitInfo.setUser_id(Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
						selectCommitInfo.setP_user_id(videoDtailInfo.getVcreate_user_id()+"");
						edit_dialog.setVisibility(View.VISIBLE);
						edit_dialog.setTag("1");
						bottomfunLayout.setVisibility(View.GONE);
						ed_comment.setText("");
						ed_comment.requestFocus();
						ed_comment.setSelection(0);
						
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						inputMethodManager.showSoftInput(ed_comment,  InputMethodManager.SHOW_FORCED);
					}else{
						showToast(FilmActivity.this, "请登录", Toast.LENGTH_LONG);
					}
				}
			});
			
			moreDetailImage = (CheckBox) headerView.findViewById(R.id.moreContentIcon);
			moreDetailImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox expands the summary to up to 100 lines or collapses it to two.
					if(isChecked){
						summeryText.setMaxLines(100);
						moreDetailImage.setText("收起");
					}else{
						summeryText.setMaxLines(2);
						moreDetailImage.setText("更多");
					}
				}
			}); 
			
			loadVideoDetail();
		}
		
		private void loadVideoDetail() {
			// Sets videoDtailInfo, which collect, comments, likes and follow all need; until it
			// arrives, collecting only shows a failure toast.
			AdVideoManager.requestVideoDetail(media_id, new AdVideoManager.VideoDetailRequestCallBack() {

				@Override
				public void requestCallBack(VideoInfo info) {
					videoDtailInfo = (VideoPlayInfo)info;
					// The follow area shows only when isFrom is 1.
					if(videoDtailInfo.isFrom()==1){
						film_attention_layout.setVisibility(View.VISIBLE);
					}else{
						film_attention_layout.setVisibility(View.GONE);
					}
					setAdapter();
					showData();
				}

				@Override
				public void onError(VolleyError error) {
					dealLoadFail();
				}
			});
		}
		
		private void setAdapter(){
			if(videoCommitListAdapter==null){
				videoCommitListAdapter = new CommonListAdapter(FilmActivity.this, commitRows, new  CommonListAdapter.viewOnClickInterface() {
					
					@Override
					public void onClick(View view,int position) {
						// Only the reply button of a row acts: a logged-in user gets the editor
						// with a hint naming the comment's author, and tag "2" marks it as a
						// reply.
						if(R.id.replyText == view.getId()){//回复评论
							if(Cache.LoginUserInfoCache.getLoginUserInfo()!=null){
								selectCommitInfo = commitInfos.get(position);
								edit_dialog.setVisibility(View.VISIBLE);
								edit_dialog.setTag("2");
								bottomfunLayout.setVisibility(View.GONE);
								ed_comment.setHint("@"+selectCommitInfo.getUserNickName()+":");
								
								ed_comment.requestFocus();
								ed_comment.setSelection(0);
								InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
								inputMethodManager.showSoftInput(ed_comment,  InputMethodManager.SHOW_FORCED);
							}else{
								showToast(FilmActivity.this, "请登录", 3);
							}
						}
					}
				}, null);
				
				commitListView.setAdapter(videoCommitListAdapter);
			}else{
				videoCommitListAdapter.notifyDataSetChanged();
			}
		}
		public void showData(){
			
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
			videoNameText.setText(videoDtailInfo.getVname());
			scoreTextView.setText(videoDtailInfo.getDouban_score()+"");
			playCntText.setText(videoDtailInfo.getPlaySum()+"次");
			likeCntText.setText(videoDtailInfo.getLikeSum()+"");
			noLikeCntText.setText(videoDtailInfo.getDislikeSum()+"");
			directorText.setText("导演："+videoDtailInfo.getDirect());
			leadingRoleText.setText("主演："+videoDtailInfo.getStar());
			mediaType.setText("类型："+videoDtailInfo.getSubject());
			// Director, cast and the more button show only for types "1" and "2".
			if("1".equals(videoDtailInfo.getType())||"2".equals(videoDtailInfo.getType())){
				leadingRoleText.setVisibility(View.VISIBLE);
				directorText.setVisibility(View.VISIBLE);
				moreDetailImage.setVisibility(View.VISIBLE);
			}else{
				leadingRoleText.setVisibility(View.GONE);
				directorText.setVisibility(View.GONE);
				moreDetailImage.setVisibility(View.GONE);
			}
			curEpisodeSummery = videoDtailInfo.getMessage();
			summeryText.setText("简介："+curEpisodeSummery);

			getData();
		}
		
		public void dealStartLoad(){
			progressView.setVisibility(View.VISIBLE);
			loadFailView.setVisibility(View.GONE);
		}
		
		public void dealLoadFail(){
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.VISIBLE);
		}
		private void getData(){
			VideoDetailManager.getCommitInfoList(media_id,new VideoDetailManager.commitRequestCallBack() {
				
				@Override
				public void requestCallBack(List<CommitInfo> infos) {
					// A non-empty answer replaces the list and the count. An empty one only shows
					// the no-comments text and leaves earlier rows and the count as they were.
					if(infos.size()>0){
						commit_cnt=infos.size();
						commit_num.setText(""+commit_cnt);
						noneDataText.setVisibility(View.GONE);		
						commitInfos.clear();
						commitInfos.addAll(infos);
						fillInListData();
						setAdapter();
					}else{
						noneDataText.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onError(VolleyError error) {
					loadFailView.setVisibility(View.VISIBLE);
				}
			});
		}
		
		private void fillInListData(){
			commitRows.clear();
			
		    int rowCnt = 0;
			if(null!=commitInfos){
				rowCnt = commitInfos.size();
			}
		    for(int i=0; i<rowCnt; i++){
		    	CommitInfo commit = commitInfos.get(i);
		    	ListRow row = new ListRow();
				row.setLayout_id(R.layout.commit_group_item);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
		
				ArrayList<RowContent> contents = new ArrayList<RowContent>();
				RowContent rowContent =new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.userName);
				rowContent.setText(commit.getUserNickName());
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent.setLayout_id(R.id.headPhoto);
				String imageURL = commit.getUserImageServelURL();
				if(imageURL!=null&&!"".equals(imageURL)){
					rowContent.setImageURL(imageURL);
				}
				rowContent.setCircleImage(true);
				rowContent.setImage_id(R.drawable.tt_title_icon);
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.createTime);
				// createTime is read as whole seconds since the epoch; a value that is not a
				// number throws NumberFormatException.
				int create_time = Integer.parseInt(commit.getCreateTime());
				String show_time=creatShowTime(create_time);
				rowContent.setText(show_time);
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.commitContent);
				SpannableString s = new SpannableString(commit.getContent());
				// highlights "//@name:" reply markers
				Pattern p = Pattern.compile("\\/\\/@(.*?)\\:");
				Matcher m = p.matcher(s);
				boolean isFind = false;
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					isFind = true;
				}
				if(isFind){
					rowContent.setSpannelString(s);
					rowContent.setShowHighLightKeyWords(true);
				}else{
					rowContent.setText(commit.getContent());
				}
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.replyText);
				rowContent.setText("回复");
				rowContent.setClicked(true);
				contents.add(rowContent);
				
				row.setRowContents(contents);
				commitRows.add(row);
			}
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.loadFailLayout:
				loadVideoDetail();
				dealStartLoad();
				break ;
			}
		}

		/**
		 * Shows or hides the editor and swaps the bottom bar the other way, but only when the
		 * editor is not already in the requested state.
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
		 * starts empty. The bottom bar shows again in its place.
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
				bottomfunLayout.setVisibility(View.VISIBLE);

				ed_comment.setText("");
			}
		}

		/**
		 * Age buckets in seconds: under 60 is just now, under 3600 whole minutes, under 86400
		 * whole hours, up to 3 days whole days, then the date. 90 gives 1 minute, 7200 gives 2
		 * hours and 200000 gives 2 days.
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
				long create_time1 = create_time * 1000L;
				Date date = new Date(create_time1);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
				String tt = df.format(date);
				time_show = tt;
				return time_show;
			}
		}

		/**
		 * Reopens the keyboard only if the editor is still open.
		 */
		public void showSoftInput() {
			if (edit_dialog != null
					&& edit_dialog.getVisibility() == View.VISIBLE) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					ed_comment.requestFocus();// 设置光标
					inputMethodManager.showSoftInput(ed_comment,
							InputMethodManager.SHOW_FORCED);// 显示软键盘
				}
			}
		}
	}

	/**
	 * 扩展视图角色
	 */
	class EpisodeActor extends RelativeLayout implements
			CommonListAdapter.viewOnClickInterface, View.OnClickListener {

		/**
		 * Episode page: a numbered grid for episodic titles, or a grid of episode thumbnails
		 * otherwise.
		 */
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
		/**
		 * One-based page number of the numbered grid; switchEpisode passes curFlagIndex - 1, which
		 * is page 0.
		 */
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
		 * One thumbnail cell per episode, sized by ChannelPicLayoutParams; tapping a cell opens
		 * that episode in a new activity.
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
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.videoName1);
				rowContent.setText(episodeVideo
						.getEpisodeInfos().get(i1).getVname());
				contents.add(rowContent);
				RowContent rowContent1 = new RowContent();
				rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent1.setLayout_id(R.id.image1);
				rowContent1.setImage_id(R.drawable.channel_icon_default_l);
				if (episodeVideo.getEpisodeInfos().get(i1)
						.getImageUrl() != null)
					rowContent1.setImageURL(episodeVideo
							.getEpisodeInfos().get(i1).getImageUrl());
				contents.add(rowContent1);
				RowContent rowContent2 = new RowContent();
				rowContent2.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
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
		 * Numbers run from pageIndex * 60 + 1 up to cnt. selectPos is relative to the page: page 0
		 * with selectPos 2 marks number 3, and -1 marks nothing.
		 */
		private void setPlayingRowData(int pageIndex, boolean isLastPage,
				int selectPos) {
			episodeRows.clear();
			int rowCnt = pageIndex * 60 + 1;
			// cnt is set only when isLastPage is true; every call here passes true, so the grid
			// always runs to the last episode.
			if (isLastPage) {
				cnt = episodeVideo.getNumber();
			}
			if (selectPos != -1) {
				selectPos = rowCnt + selectPos;
			}
			for (int i = rowCnt; i <= cnt; i++) {
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.film_episode_item);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
				List<RowContent> contents = new ArrayList<RowContent>();
				RowContent rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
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
		 * The adapter is bound to the grid passed on the first call; later calls only refresh
		 * episodeRows, whichever grid they name.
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

		public void showData(int episode) {
			progressView.setVisibility(View.GONE);
			// Episodic titles with more than one episode get the numbered grid with the current
			// episode marked; any other title gets thumbnails, with the first tab renamed when
			// hottheme is 0.
			if (episode <= 1 || mtype != 2) {
				correlaEpisodeGridView.setVisibility(View.VISIBLE);
				if (hottheme == 0)
					textView1.setText("相关");

				allNumTv.setVisibility(View.GONE);
				setProgrameData();
				setAdapter(correlaEpisodeGridView);

			} else {
				correlaEpisodeGridView.setVisibility(View.GONE);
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
		 * Records the new index. Type 2 redraws the numbered grid with it marked; any other type
		 * finishes this activity and opens the episode through goToFilmActivity1.
		 */
		public void switchEpisode(int index) {
			curEpisodeIndex = index;
			if (mtype == 2) {
				setPlayingRowData(curFlagIndex - 1, true, index);
				setAdapter(episodeGridView);
			} else {
				finish();
				goToFilmActivity1(episodeVideo.getEpisodeInfos()
						.get(index));
			}
		}

		@Override
		public void onClick(View view, int position) {
			if (view.getId() == R.id.cntTextSelect) {
				if (!Utils.isNetworkConnected(context)) {
					showToast(context, "网络异常", Toast.LENGTH_SHORT);
				} else {
					// curPosition takes the grid's item id and, after switchEpisode, goes up by
					// one, ending as the one-based number when the id equals the position.
					int p = (int) episodeGridView.getItemIdAtPosition(position);
					System.out.println(p + "-----------------p");
					if (curPosition != p + 1) {
						EpisodeInfo videoInfos = episodeVideo
								.getEpisodeInfos().get(position);
						curPosition = (int) episodeGridView
								.getItemIdAtPosition(position);
						curEpisodeName = videoInfos.getVname();// 视频名称
						curNetUrl = videoInfos.getFile_url();// 视频网络播放地址
						vName.setText(curEpisodeName);
						// 加载好的本地资源episodeInfo
						loadEpisodeInfo = episodeVideo
								.getEpisodeInfos().get(position);
						curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();
						if (curEpisodeUrl != null) {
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
						curPosition++;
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
				goToFilmActivity1(episodeVideo.getEpisodeInfos()
						.get(position));
			}
		}

		@Override
		public void onClick(View v) {
			// Retries the episode request and hides both failure layouts.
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

		/**
		 * Recommendation page: a list with two videos per row that loads more pages as the user
		 * reaches the end.
		 */
		DragListView guessYouLikeListView;
		List<ListRow> guessYouLikeRows = new ArrayList<ListRow>();
		List<VideoInfo> guessYouLikeVideos = new ArrayList<VideoInfo>();
		CommonListAdapter guessYouLikeAdater;
		View progressView;
		View netErrorView;
		int pageNum = 0;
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
		 * page 1. Pages 1 to 5 are fetched, and after that pull-to-load is switched off.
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
								if (isLoad) {
									guessYouLikeListView.stopLoadMore();
								}
								progressView.setVisibility(View.GONE);
								// Rows hold two videos each, so lastSize is the old row count;
								// after loading more, the list jumps to the first new row.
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

		private void setProgrameData(List<VideoInfo> videos) {
			guessYouLikeRows.clear();
			// An odd video left over is not shown: 7 videos make 3 rows.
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
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.videoName1);
				rowContent.setText(video1.getVname());
				contents.add(rowContent);
				RowContent rowContent1 = new RowContent();
				rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent1.setLayout_id(R.id.image1);
				rowContent1.setImageURL(video1.getThumb_url());
				rowContent1.setImage_id(R.drawable.channel_icon_default_l);
				contents.add(rowContent1);
				RowContent rowContent2 = new RowContent();
				rowContent2.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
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
				rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent3.setLayout_id(R.id.videoName2);
				rowContent3.setText(video2.getVname());
				contents.add(rowContent3);
				RowContent rowContent4 = new RowContent();
				rowContent4.setType(CommonListAdapter.RowUtilsContent.IMAGE);
				rowContent4.setLayout_id(R.id.image2);
				rowContent4.setImageURL(video2.getThumb_url());
				rowContent4.setImage_id(R.drawable.channel_icon_default_l);
				rowContent4.setClicked(true);
				contents.add(rowContent4);
				RowContent rowContent5 = new RowContent();
				rowContent5.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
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
			// The right picture, which takes its own taps, counts as the right side.
			if (guessYouLikeRows.get(position).getRowType() == CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2) {
				int index = position;
				if (view.getId() == R.id.layout1) {
					index = index * 2;
				} else if (view.getId() == R.id.layout2 || view.getId() == R.id.image2) {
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
			// Marks the load as a paged one, so its callback stops the footer spinner and scrolls
			// to the new rows.
			isLoad = true;
			loadData();
		}
	}
}
