/*
 * Plays one media URI through android.media.MediaPlayer and renders it into an inner SurfaceView
 * that the TTPlayer caller obtains through getSurfaceView. The constructor builds the view and
 * prepares a player right away. surfaceCreated rebuilds the player with the real display, and
 * surfaceDestroyed releases it. Two fields drive the lifecycle: mCurrentState tracks what the
 * player has reached, and mTargetState tracks what callers asked for, so onPrepared starts
 * playback only when start() came first. A Handler polls the position about once a second while
 * the target is playing, and start, pause and stop make their player calls on short-lived threads.
 */
package com.lantavan.ttplayer.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class TTMediaPlayer extends TTPlayer {
    private String TAG = "TTMediaPlayer";

    private Uri mUri;
    // mCurrentState is the player's current state.
    // mTargetState is the state that a method caller intends to reach.
    // For instance, regardless the player's current state,
    // calling pause() intends to bring the object to a target state
    // of STATE_PAUSED.
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Set by surfaceCreated and nulled by surfaceDestroyed. initMediaPlayer hands setDisplay
     * whatever holder is stored at that moment.
     */
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Filled from the player's reported size. A zero in either field means the size is unknown,
     * and onMeasure then keeps the measure-spec size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Last size from surfaceChanged, compared with the video size in onPrepared.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private TTMediaViewListener mTTMediaViewListener;
    /**
     * Static, so every instance and every surface view constructor overwrites the same reference.
     * initMediaPlayer uses it for the pause broadcast and for setDataSource.
     */
    private static Context mContext;
    public static int PREPARED_PLAY = 1;              // 准备完毕回调标定（第一次播放回调1，第二次回调2，累加）

    /**
     * Reads the size from the player rather than the callback arguments. When both sides are
     * nonzero, it fixes the holder buffer size and requests layout so onMeasure recomputes the
     * aspect fit.
     */
    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            String m = "MediaPlayer.OnVideoSizeChangedListener";
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                Log.i(TAG, "[" + m + "]: ====setFiexedSize===  videoWidth :" + mVideoWidth + "  videoHeight :" + mVideoHeight);
                mTTSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                mTTSurfaceView.requestLayout();
            } else {
                Log.i(TAG, "[" + m + "]: ====setFiexedSize===  videoWidth videoHeight == 0");
            }
        }
    };

    /**
     * Runs once per prepareAsync of the main player. It marks the player prepared, reports to the
     * instance callback, applies any pending seek and sizes the surface. start() can be reached up
     * to twice here, because the second call only launches another thread that rechecks state.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            String m = "MediaPlayer.OnPreparedListener";
            Log.i(TAG, "[" + m + "]:-------start-------");
            mCurrentState = STATE_PREPARED;
            mCanPause = mCanSeekBack = mCanSeekForward = true;
            // Post-increment, so the first prepare reports 1, the next 2, and so on. The counter
            // is static, so all instances share it. Playback starts only if the caller asked for
            // it (the first success calls start()); a pause or a released surface keeps it off.
            mInstanceCallBack.success(PREPARED_PLAY++);
            if (mTargetState == STATE_PLAYING) {
                start();
            }
            // 收到监听消息
            if (mTTMediaViewListener != null) {
                Log.i(TAG, "[" + m + "]:mOnPreparedListener != null onPrepared(mMediaPlayer)=====  start()");
            }
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            Log.i(TAG, "[" + m + "]:MediaPlaer:  mVideoWidth：" + mVideoWidth + "   mVideoHeight:" + mVideoHeight);
            // Holds either a position requested through seekTo before preparation or the last
            // position the handler recorded. For example, 65000 is passed to seekTo, which goes
            // straight to the player because the state is now PREPARED, and resets the pending
            // value to 0.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                Log.i(TAG, "[" + m + "]:seekToPosition != 0 seekTo:" + seekToPosition);
                seekTo(seekToPosition);
            }
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                Log.i(TAG, "[" + m + "]:mVideoWidth && mVideoHeight != 0 ==setFixedSize==");
                mTTSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
                    Log.i(TAG, "[" + m + "]:mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight");
                    if (mTargetState == STATE_PLAYING) {
                        Log.i(TAG, "[" + m + "]:mTargetState == STATE_PLAYING ==== start()");
                        start();
                    }
                }
            } else {
                Log.i(TAG, "[" + m + "]:mVideoWidth == 0 || mVideoHeight == 0");
                if (mTargetState == STATE_PLAYING) {
                    Log.i(TAG, "[" + m + "]:mVideoWidth == 0 || mVideoHeight == 0 , mTargetState == STATE_PLAYING ==== start()");
                    start();
                }
            }
            Log.i(TAG, "[" + m + "]:-------end-------");
        }
    };

    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            Log.i(TAG, "[onSeekComplete]");
        }
    };

    /**
     * Setting the target to completed stops the handler's polling loop. isInPlaybackState still
     * accepts the completed state, so a later start() can replay.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mTTMediaViewListener != null) {
                mTTMediaViewListener.onCompletion();
            }
        }
    };

    /**
     * Narrows the info codes to buffering start, buffering end, track lagging and network
     * bandwidth. Rendering start counts as buffering end, and any other code reaches the listener
     * as 0 with its extra value. Returning true marks every info event as handled.
     */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            String m = "MediaPlayer.OnInfoListener";
            Log.w(TAG, "[" + m + "]:-------onInfo : what:" + what + "  extra:" + extra);

            if (mTTMediaViewListener != null) {
                int infoStatus = 0;

                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        infoStatus = MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        infoStatus = MediaPlayer.MEDIA_INFO_BUFFERING_START;
                        break;
                    // rendering start is reported as the end of buffering
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        infoStatus = MediaPlayer.MEDIA_INFO_BUFFERING_END;
                        break;
                    // network bandwidth info
                    case MEDIA_INFO_NETWORK_BANDWIDTH:
                        infoStatus = MEDIA_INFO_NETWORK_BANDWIDTH;
                        break;
                    default:
                        break;
                }
                mTTMediaViewListener.onInfo(infoStatus, extra);
            }
            return true;
        }
    };

    /**
     * Reports to the instance callback only on the first failure before playback. Once the state
     * is PLAYING or ERROR, further errors are not counted. Returning true tells MediaPlayer the
     * error was handled, so it does not go on to call the completion listener.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // 播放过程中不再计数
            if (mCurrentState != STATE_PLAYING && mCurrentState != STATE_ERROR) {
                mInstanceCallBack.error();
            }
            String m = "MediaPlayer.OnErrorListener()";
            Log.e(TAG, "[" + m + "]:Error == framework_err:" + framework_err + " , impl_err:" + impl_err);
            // 重置状态
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // 通知实现类
            if (mTTMediaViewListener != null) {
                // An impl_err of -1003 still moves both states to ERROR but is not forwarded to
                // the view listener.
                if (impl_err == -1003) {
                    return true;
                }
                Log.e(TAG, "on error");
                mTTMediaViewListener.onError(framework_err, impl_err);
            }
            return true;
        }
    };

    /**
     * Forwards a buffered position only while the player is prepared, paused or playing. It
     * forwards only when the current position, formatted to whole seconds, differs from the last
     * one. For example, 40 percent of a 200000 ms duration gives 80000 ms.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mTTMediaViewListener != null && mMediaPlayer != null) {
                switch (mCurrentState) {
                    case STATE_PREPARED:
                    case STATE_PAUSED:
                    case STATE_PLAYING:

                        // mCurrentPosition starts as null, so the first qualifying update always
                        // passes this comparison.
                        if (!stringForTime(mMediaPlayer.getCurrentPosition()).equals(mCurrentPosition)) {
                            mCurrentPosition = stringForTime(mMediaPlayer.getCurrentPosition());
                            int bufferedPosition = (int) ((percent / 100.0) * mMediaPlayer.getDuration());
                            mTTMediaViewListener.bufferedPosition(bufferedPosition);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private int mSeekWhenPrepared;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed this object. It ignores msg.what and keeps ticking only while the target is
     * playing and a listener is set. Each tick stores the position so a rebuilt player resumes
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTargetState == STATE_PLAYING && mMediaPlayer != null) {
                try {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    mSeekWhenPrepared = currentPosition;
                    if (mTTMediaViewListener != null) {
                        mTTMediaViewListener.currentPosition(currentPosition);
                        // The delay aligns the next tick to the next whole second of playback. At
                        // 2350 ms the delay is 650, so the next report lands near 3000.
                        handler.sendEmptyMessageDelayed(STATE_PLAYING, 1000 - (currentPosition % 1000));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "handleMessage mMediaPlayer.getCurrentPosition()");
                }
            }
        }
    };
    // All the stuff we need for playing and showing a video
    private boolean mCanPause;
    /**
     * Set true together in onPrepared and never cleared in this class.
     */
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    /**
     * SurfaceView
     */
    private TTSurfaceView mTTSurfaceView;
    /**
     * Receives success with the prepare counter, or 0 from check, and error when opening fails.
     */
    private TTMediaPlayInstanceCallback mInstanceCallBack;

    /**
     * An inner class, so its surface callbacks write the outer player fields directly. Surface
     * creation builds a player, and surface destruction releases it.
     */
    private class TTSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Size taken from the last measure spec, before any aspect adjustment. resetView reuses
         * it.
         */
        private int mWidthScreen;             // 屏幕宽度
        private int mHeightScreen;            // 屏幕高度
        private int mWidthMeasureSpec;
        private int mHeightMeasureSpec;

        public TTSurfaceView(Context context) {
            super(context);
            String m = "TTSurfaceView";
            Log.i(TAG, "[" + m + "]:---111---start");
            mContext = context;
            initSurfaceView();
            Log.i(TAG, "[" + m + "]:---111---end");
        }

        public TTSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            String m = "TTSurfaceView";
            Log.i(TAG, "[" + m + "]:---222---start");
            mContext = context;
            initSurfaceView();
            Log.i(TAG, "[" + m + "]:---222---end");
        }

        public TTSurfaceView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            String m = "TTSurfaceView";
            Log.i(TAG, "[" + m + "]:---333---start");
            mContext = context;
            initSurfaceView();
            Log.i(TAG, "[" + m + "]:---333---end");
        }

        /**
         * Registers the view as its own holder callback and resets the video size and both states
         * to idle, so nothing plays until a prepare and a start() follow.
         */
        private void initSurfaceView() {
            String m = "initSurfaceView";
            Log.i(TAG, "[" + m + "]:------start");
            mVideoWidth = 0;
            mVideoHeight = 0;
            getHolder().addCallback(this);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            Log.i(TAG, "[" + m + "]:------end");
        }

        /**
         * False fits the whole video inside the view with bars. True scales it to cover the view,
         * overflowing on one axis.
         */
        private boolean mFillMode = false;

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            String m = "onMeasure";
            Log.i(TAG, "[" + m + "]:start");
            mWidthMeasureSpec = widthMeasureSpec;
            mHeightMeasureSpec = heightMeasureSpec;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            mWidthScreen = width;
            mHeightScreen = height;

            Log.i(TAG, "[" + m + "]:get default size:::width:" + width + "height:" + height);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // 自适应视频大小
                if (mFillMode) {
                    if (mVideoWidth * height < mVideoHeight * width) {
                        height = mVideoHeight * width / mVideoWidth;
                    } else if (mVideoWidth * height > mVideoHeight * width) {
                        width = mVideoWidth * height / mVideoHeight;
                    }
                } else {
                    if (mVideoWidth * height < mVideoHeight * width) {
                        width = mVideoWidth * height / mVideoHeight;
                    } else if (mVideoWidth * height > mVideoHeight * width) {
                        height = mVideoHeight * width / mVideoWidth;
                    }
                }
            }
            Log.i(TAG, "[" + m + "]:setMeasuredDimension--height:" + height + "  width:" + width);
            setMeasuredDimension(width, height);
            Log.i(TAG, "[" + m + "]:end");
        }

        /**
         * 铺满全屏
         */
        @SuppressLint("WrongCall")
        public void resetView() {
            String m = "resetView";
            mFillMode = !mFillMode;
            Log.i(TAG, "[" + m + "]:@@@@@@---mFillMode:" + mFillMode);

            int mWidth = mWidthScreen;
            int mHeight = mHeightScreen;
            //消除黑边缝隙
            if (mFillMode) {
                if (mVideoWidth * mHeight < mVideoHeight * mWidth) {
                    mHeight = mVideoHeight * mWidth / mVideoWidth;
                } else if (mVideoWidth * mHeight > mVideoHeight * mWidth) {
                    mWidth = mVideoWidth * mHeight / mVideoHeight;
                }
            } else {
                if (mVideoWidth * mHeight < mVideoHeight * mWidth) {
                    mWidth = mVideoWidth * mHeight / mVideoHeight;
                } else if (mVideoWidth * mHeight > mVideoHeight * mWidth) {
                    mHeight = mVideoHeight * mWidth / mVideoWidth;
                }

            }
            setMeasuredDimension(mWidth, mHeight);
            // onMeasure applies the same mode at the next layout pass.
            requestLayout();
        }

        /**
         * Rebuilds the player so it gets this holder as its display. mSeekWhenPrepared survives,
         * so onPrepared seeks back to the recorded position. If a destroy released a player, it
         * also cleared the target, so playback resumes only after another start().
         */
        public void surfaceCreated(SurfaceHolder holder) {
            String m = "SurfaceHolder.Callback";
            Log.i(TAG, "[" + m + "]:surfaceCreated ");
            mSurfaceHolder = holder;
            initMediaPlayer();
        }

        /**
         * Only records the size, which onPrepared compares against the video size.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            String m = "SurfaceHolder.Callback";
            Log.i(TAG, "[" + m + "]:surfaceChanged == width" + w + " , height:" + h);
            mSurfaceWidth = w;
            mSurfaceHeight = h;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            String m = "SurfaceHolder.Callback";
            Log.i(TAG, "[" + m + "]:surfaceDestroyed ");
            // after we return from this we can't use the surface any more
            mSurfaceHolder = null;
            // Uses the threaded release so this callback returns quickly, and clears the target
            // state so a later prepare does not auto-start.
            releaseDestroy(true);
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mTTSurfaceView;
    }

    @Override
    public void fullScreen() {
        mTTSurfaceView.resetView();
    }

    public interface TTMediaPlayInstanceCallback {
        public void success(int instanceTime);

        public void error();
    }


    /**
     * The surface view and formatter are built before setVideoPath, because setVideoUri requests
     * layout on the view. The first prepare therefore starts with no holder yet, and
     * surfaceCreated replaces that player.
     */
    public TTMediaPlayer(Context context, String url, TTMediaPlayInstanceCallback instanceCallback) {
        mContext = context;
        mTTSurfaceView = new TTSurfaceView(context);
        mInstanceCallBack = instanceCallback;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setVideoPath(url);
    }

    /**
     * If parsing throws, it reports an error to the instance callback and builds no player.
     */
    public void setVideoPath(String path) {
        Uri uri = null;
        try {
            uri = Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
            mInstanceCallBack.error();
            return;
        }
        setVideoUri(uri);
    }

    @Override
    protected int create(String path) {
        setVideoPath(path);
        return 0;
    }

    /**
     * Clears any pending seek so a new source starts from the beginning, then rebuilds the player.
     */
    public void setVideoUri(Uri uri) {
        String m = "setVideoURI";
        Log.i(TAG, "[" + m + "]:------start");
        mUri = uri;
        mSeekWhenPrepared = 0;
        initMediaPlayer();
        mTTSurfaceView.requestLayout();
        mTTSurfaceView.invalidate();
        Log.i(TAG, "[" + m + "]:------end");
    }

    @SuppressWarnings("deprecation")
    private void check(String uri) {
        try {
            Log.i(TAG, "[check]:-------start");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.i(TAG, "[check]:onPrepared----ok----");
                    mInstanceCallBack.success(0);
                }
            });
            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG, "[check]:onError:" + what + " what" + extra + "extra");
                    mInstanceCallBack.error();
                    return true;
                }
            });

            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "[check]:-------end");
    }

    /**
     * Releases any previous player with the target state kept, then wires all listeners before
     * prepareAsync so no callback is missed. The state becomes PREPARING only after prepareAsync
     * returns.
     */
    private void initMediaPlayer() {
        String m = "initMediaPlayer";
        Log.i(TAG, "[" + m + "]:-------start");
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        // 通知其他应用关闭
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();
            Log.i(TAG,"new MediaPlayer");
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            Log.i(TAG, "[" + m + "]:-------over");
        } catch (IOException ex) {
            Log.w(TAG, "[" + m + "]:Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // The state is already ERROR when this runs, so the error listener skips the instance
            // callback and only notifies the view listener.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "[" + m + "]:Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        Log.i(TAG, "[" + m + "]:-------end");
    }

    private Formatter mFormatter;

    /**
     * Shared buffer behind mFormatter. stringForTime empties it before each format so outputs do
     * not accumulate.
     */
    private StringBuilder mFormatBuilder;

    /**
     * Last formatted position, compared in the buffering listener.
     */
    private String mCurrentPosition;

    /**
     * 毫秒转成时间
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }


    @Override
    public void setOnPlayListener(TTMediaViewListener listener) {
        mTTMediaViewListener = listener;
    }

    /*
     * release the media player in any state
     */
    private void releaseDestroy(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            // Releases on a separate thread, so surfaceDestroyed returns without waiting on the
            // player. The fields are cleared here, so the thread releases only this player and
            // never one that surfaceCreated has built in the meantime.
            final MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            new Thread() {
                public void run() {
                    try {
                        Log.i(TAG, "[releaseDestroy]:start");
                        player.release();
                        Log.i(TAG, "[releaseDestroy]:release");
                        Log.i(TAG, "[releaseDestroy]:end");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        }
    }

    /**
     * Resets and releases synchronously on the calling thread. If either call throws, the field
     * and states are left unchanged.
     */
    private void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            try {
                Log.i(TAG, "[release]:start");
                mMediaPlayer.reset();
                Log.i(TAG, "[release]:reset");
                mMediaPlayer.release();
                Log.i(TAG, "[release]:release");
                mMediaPlayer = null;
                mCurrentState = STATE_IDLE;
                if (cleartargetstate) {
                    mTargetState = STATE_IDLE;
                }
                Log.i(TAG, "[release]:end");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void start() {
        Log.i(TAG, "[start()]:-----start ");
        new Thread() {
            public void run() {
                try {
                    if (isInPlaybackState()) { // 正确播放之后才可能执行start
                        Log.i(TAG, "[start()]:--PREPARED--PAUSED--PLAYING--PLAYBACK-- ");
                        mMediaPlayer.start();
                        Log.i(TAG, "thread start");
                        mCurrentState = STATE_PLAYING;
                        handler.sendEmptyMessage(STATE_PLAYING);
                    }
                } catch (Exception e) {
                    // stop or a surface release may drop the player after the check
                    Log.w(TAG, "start");
                }
            };
        }.start();
        mTargetState = STATE_PLAYING;
        Log.i(TAG, "[start()]:-----end ");
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            new Thread() {
                public void run() {
                    try {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            mCurrentState = STATE_PAUSED;
                            handler.sendEmptyMessage(STATE_PAUSED);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "pause");
                    }
                }
            }.start();
        }
        Log.i(TAG, "[pause]:paused");
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            new Thread() {
                public void run() {
                    Log.i(TAG, "[stop]: start");
                    mCurrentState = STATE_IDLE;
                    mTargetState = STATE_IDLE;
                    try {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    } catch (Exception e) {
                        Log.w(TAG, "stop");
                    }
                    Log.i(TAG, "[stop]:stoped");
                };
            }.start();
        }
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * Returns 0 when no prepared player exists.
     */
    protected int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @SuppressWarnings("unused")
    private boolean isPlaying() {
        Log.i(TAG, "isPlaying");
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * True only when a player exists and the state is PREPARED, PLAYING, PAUSED or
     * PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    @SuppressWarnings("unused")
    private boolean canPause() {
        return mCanPause;
    }

    @SuppressWarnings("unused")
    private boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @SuppressWarnings("unused")
    private boolean canSeekForward() {
        return mCanSeekForward;
    }

}
