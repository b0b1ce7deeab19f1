package com.zalnoro.www.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.zalnoro.www.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

public class FilmActivity extends BaseActivity implements TTMediaViewListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private AudioManager mAudioManager;
	private ImageView mAudioIv, ad_voice;
	private RelativeLayout ad_play_layout, downLoadEpisodeDialog;
	private int mCurrentVoice;
	private LinearLayout chaoqing, gaoqing, biaoqing, liuchang;
	private TextView mDifinitionTv;
	private TextView[] mDifinitionText = new TextView[4];
	private View mPopView;
	private PopupWindow mPopupWindow;
	private ImageView high_imv,standard_imv,super_imv,fluency_imv;//高清，标清，超清，流畅
	private String clarify;
	private int mIndex = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, the first Back press returns to portrait and is consumed. Held-key repeats
		// (repeat count above 0) are ignored.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			ad_voice.setImageResource(R.drawable.ad_voice_yes);
			mAudioIv.setImageResource(R.drawable.audio_selector);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mCurrentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The volume is read before the system applies this key press, so a value of 1 or less
			// means this step reaches mute.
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
			// An open download dialog is closed before Back can leave the activity.
			if (downLoadEpisodeDialog != null && downLoadEpisodeDialog.getVisibility() == View.VISIBLE) {
				downLoadEpisodeDialog.setVisibility(View.GONE);
				return true;
			}
		}
		// Volume keys fall through to here so the system still changes the volume after the icons
		// are updated.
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
		String clarify_array [] = clarify.split(",");
		int length = clarify_array.length;
		List<String> clar = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			clar.add(clarify_array[i]);
		}
		// Rows are hidden for resolutions missing from the comma list in clarify, e.g. "480,720"
		// hides the 240 and 1080 rows.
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
		// With all four present, the lowest (240, index 0) is preselected. mIndex 0..3 maps to
		// 240, 480, 720 and 1080.
		if (length == 4) {
			mDifinitionText[0].setSelected(true);
			fluency_imv.setVisibility(View.VISIBLE);
			mDifinitionTv.setText("流畅");
			mIndex = 0;
		} else if (length == 3) {
			for (int i = 0; i < length; i++) {
				if (!"240".equals(clarify_array[i])) {
					mDifinitionText[0].setSelected(true);
					fluency_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("流畅");
					mIndex = 0;
				} else if (!"480".equals(clarify_array[i])) {
					mDifinitionText[1].setSelected(true);
					standard_imv.setVisibility(View.VISIBLE);
					mDifinitionTv.setText("标清");
					mIndex = 1;
				}
			}
		} else if (length == 2) {
			// A non-numeric entry throws NumberFormatException here.
			int a = Integer.parseInt(clarify_array[0]);
			int b = Integer.parseInt(clarify_array[1]);
			// With two entries, the smaller resolution is preselected whatever the list order.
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
		
	private String curEpisodeUrl = "";
	private int curPosition = 1;
	private int interruptCurrentPostion = 0;
	/**
	 * 切换清晰度
	 * @param num
	 */
	private void switchClarify(int num){
		// Saves the playback position before the player is rebuilt for the new URL.
		interruptCurrentPostion = curPosition;
		if (curEpisodeUrl != null) {
			if (num == 240) {
				// Dropping the last 8 characters removes a suffix such as "_720.mp4" (8
				// characters) before the new one is appended. A URL shorter than 8 characters
				// throws here. A num outside 240/480/720/1080 leaves the URL unchanged but still
				// reloads the player.
				curEpisodeUrl = curEpisodeUrl.substring(0, curEpisodeUrl.length() - 8) + "_240.mp4";
			} else if (num == 480) {
				curEpisodeUrl = curEpisodeUrl.substring(0, curEpisodeUrl.length() - 8) + "_480.mp4";
			} else if (num == 720) {
				curEpisodeUrl = curEpisodeUrl.substring(0, curEpisodeUrl.length() - 8) + "_720.mp4";
			} else if (num == 1080) {
				curEpisodeUrl = curEpisodeUrl.substring(0, curEpisodeUrl.length() - 8) + "_1080.mp4";
			}
			// Set before initTTPlayer so the reload is treated as a quality switch rather than a
			// new episode.
			switchClartify = true;
			initTTPlayer(curEpisodeUrl);
		}
	}
	
	private boolean switchClartify = false;
	/**
	 * 选择清晰度弹窗
	 */
	@SuppressLint("NewApi")
	private void popuWindow(){
		// The popup and its views are built once. defaultSelect therefore runs only on first open,
		// and only if clarify is set.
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
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is needed for setOutsideTouchable to dismiss the popup on
			// outside touches.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The height is measured before the popup is shown, so it can be placed 6 px above the
		// quality button.
		int popupHeigh = getViewHeight(mPopView);
		int[] location = new int[2];
		mDifinitionTv.getLocationOnScreen(location);
		// 弹窗显示在清晰度按钮上方
		mPopupWindow.showAtLocation(mDifinitionTv, Gravity.NO_GRAVITY, location[0], location[1]- popupHeigh - 6);
	}
	public int getViewHeight(View view) {
	      // Measures the view without a parent, so its height is known before it is laid out.
	      view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	      return view.getMeasuredHeight();
	}
	
}
