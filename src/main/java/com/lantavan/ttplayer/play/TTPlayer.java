/*
 * Starts playback of a URL through the TTMediaPlayer subclass and falls back to the TTFFmpegPlay
 * subclass when that reports an error. Both calls share the static fields mTTPlay and mSuccess.
 * The base instance methods do nothing and return defaults.
 */
package com.lantavan.ttplayer.play;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

public class TTPlayer {

	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

	public static final int MEDIA_ERROR_IO = -1004;
	public static final int MEDIA_ERROR_TIMED_OUT = -110;

	private static String TAG = "TTPlayer";
	private static TTPlayer mTTPlay = null;
	private static boolean mSuccess;
	
	public static  SurfaceView instance(final Context context, final String url, final TTPlayInstanceCallBack callBack) {
		String m = "TTPlayer";
		Log.i(TAG, "[" + m + "]---- start ----");
		// Reset on every call so that only the first success is passed to callBack.
		mSuccess = true;
		mTTPlay = new TTMediaPlayer(context,  url,  new TTMediaPlayer.TTMediaPlayInstanceCallback() {
			@Override
			public void success(int result) {
				Log.i(TAG, "success");
				// Later success calls are ignored until instance runs again.
				if(mSuccess){
					callBack.result(mTTPlay);
					mSuccess = false;
				}
			}
			
			@Override
			public void error() {
				Log.w(TAG, "error");
				// On error, the FFmpeg player replaces mTTPlay and is created with the same URL,
				// and callBack receives null.
				mTTPlay = new TTFFmpegPlay();
				mTTPlay.create(url);
				callBack.result(null);
			}
		});
		
		
		Log.i(TAG, "[" + m + "]---- end ----");
		// Returns the surface of whichever player mTTPlay holds at this point.
		return mTTPlay.getSurfaceView();
	}
	
	public void setOnPlayListener(TTMediaViewListener callBack){
		
	};
	
	public interface TTPlayInstanceCallBack  {
		
		public void result(TTPlayer player);
	}
	
	/**
	 * The base version does nothing and returns 0.
	 */
	protected  int create(String url){
		return 0;
	}
	
	public SurfaceView getSurfaceView(){
		return null;
	}
	
	public int getDuration(){
		return 0;
	}
	
	public void start(){
		
	}
	
	public void pause(){
		
	}
	
	
	public void seekTo(int seek){
		
		
	}
	
	public void stop(){
		
	}
	
	
	public void fullScreen(){
		
	}
}
