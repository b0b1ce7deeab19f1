/*
 * Activity base that adds title bar setup, a shared loading dialog, screen navigation and a single
 * reused toast. Each initTitleBar variant finds its views by fixed ids, fills in text, makes
 * optional parts visible, and makes the back area call finish() and then onFinishAnim. The loading
 * dialog variants and dismissDialog share the inherited mDialog: a new dialog is built only when
 * none is showing, and dismissDialog closes it and sets it to null. The navigation helpers pass a
 * media id under the "video_id" extra.
 */
package com.zalnoro.www.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.ui.FilmActivity;
import com.zalnoro.www.ui.HotSubjectDetail;
import com.zalnoro.www.ui.R;

public class BaseActivity extends BaseHomeActivity {
	/**
	 * Holds the intent most recently built by onIntent; each call replaces it.
	 */
	public Intent intent;

	/**
	 * Only the four-argument initTitleBar assigns this field; the no-argument version uses a local
	 * variable of the same name instead.
	 */
	ImageButton button;

	public void initTitleBar() {
		// This local hides the field, so after this method the button field is still whatever it
		// was before.
		ImageButton button = (ImageButton) findViewById(R.id.btn_left_view);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// finish() runs first and onFinishAnim follows, receiving this activity; every
				// title bar variant repeats this same order.
				finish();
				onFinishAnim(BaseActivity.this);
			}
		});
	}
	
	/**
	 * Uses the btn_left_back_view layout as the back control, not the btn_left_view image button
	 * used by the no-argument version.
	 */
	public void initTitleBar(String leftName) {
		LinearLayout linear = (LinearLayout) findViewById(R.id.btn_left_back_view);
		TextView textView = (TextView) findViewById(R.id.title_sub);
		textView.setText(leftName);

		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				onFinishAnim(BaseActivity.this);
			}
		});
	}

	public void initTitleBar(String leftName, String middle) {
		TextView middleTv = (TextView) findViewById(R.id.title_middle);	
		LinearLayout linear = (LinearLayout) findViewById(R.id.btn_left_back_view);
		TextView textView = (TextView) findViewById(R.id.title_sub);
		
		textView.setText(leftName);
		// Made visible here, so the middle title appears whatever visibility the layout starts
		// with.
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setText(middle);


		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				onFinishAnim(BaseActivity.this);
			}
		});
	}

	/**
	 * Shows btn_right1 with the given text but attaches no click listener; the caller must look
	 * the button up and wire it.
	 */
	public void initTitleBar(String leftName, String middle, String rightName) {
		TextView middleTv = (TextView) findViewById(R.id.title_middle);
		LinearLayout linear = (LinearLayout) findViewById(R.id.btn_left_back_view);

		Button button = (Button) findViewById(R.id.btn_right1);
		button.setVisibility(View.VISIBLE);
		button.setText(rightName);

		TextView textView = (TextView) findViewById(R.id.title_sub);
		textView.setText(leftName);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setText(middle);

		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				onFinishAnim(BaseActivity.this);
			}
		});
	}

	/**
	 * Same as the three-argument initTitleBar except it shows btn_right2 instead of btn_right1.
	 */
	public void initTitleBar2(String leftName, String middle, String rightName) {
		TextView middleTv = (TextView) findViewById(R.id.title_middle);
		LinearLayout linear = (LinearLayout) findViewById(R.id.btn_left_back_view);

		Button button = (Button) findViewById(R.id.btn_right2);
		button.setVisibility(View.VISIBLE);
		button.setText(rightName);

		TextView textView = (TextView) findViewById(R.id.title_sub);
		textView.setText(leftName);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setText(middle);

		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				onFinishAnim(BaseActivity.this);
			}
		});
	}

	// 此处为右边添加一个带有的图片的按钮
	public void initTitleBar(String leftName, String middle, String rightName,
			int arrows) {
		// arrows is a drawable resource id for the right image button; that button is stored in
		// the button field so other code can reach it later.
		TextView middleTv = (TextView) findViewById(R.id.title_middle);
		LinearLayout linear = (LinearLayout) findViewById(R.id.btn_left_back_view);
		TextView textView = (TextView) findViewById(R.id.title_sub);
		TextView rightTv = (TextView) findViewById(R.id.title_right);
		textView.setText(leftName);

		rightTv.setVisibility(View.VISIBLE);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setText(middle);
		
		rightTv.setText(rightName);
		button = (ImageButton) findViewById(R.id.btn_right_arrows);
		button.setVisibility(View.VISIBLE);
		button.setImageResource(arrows);


		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				onFinishAnim(BaseActivity.this);
			}

		});
	}

	/**
	 * Does nothing while a dialog is already showing, so repeated calls never stack dialogs; a
	 * dialog that exists but is not showing is replaced by a new one.
	 */
	@Override
	public void initDailog() {
		if (mDialog == null || !mDialog.isShowing()) {
			try {
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.my_dialog_refresh, null);

				// With outside taps disabled, the dialog goes away only through dismissDialog or
				// another explicit dismiss.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(diaView);
				
				mDialog.show();
			} catch (Exception e) {
				// Any failure while building or showing is only logged, and mDialog may already
				// refer to the new dialog even though it never appeared.
				e.printStackTrace();
			}

		}
	}
	/**
	 * Same guard as initDailog, but hides the loding_linear block and shows pb_loading1 instead.
	 */
	public void initDailog1() {
		if (mDialog == null || !mDialog.isShowing()) {
			try {
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.my_dialog_refresh, null);
				
				// 修改布局
    			LinearLayout linearLayout = (LinearLayout) diaView.findViewById(R.id.loding_linear);
    			linearLayout.setVisibility(View.GONE);
    			
    			ProgressBar mProgressBar = (ProgressBar) diaView.findViewById(R.id.pb_loading1);
    			mProgressBar.setVisibility(View.VISIBLE);
				
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(diaView);
				
				mDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same guard as initDailog, but hides the pb_loading progress bar in the inflated layout.
	 */
	public void initDailog2(String text) {
		if (mDialog == null || !mDialog.isShowing()) {
			try {
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.my_dialog_refresh, null);

				// 修改布局
				ProgressBar mProgressBar = (ProgressBar) diaView
						.findViewById(R.id.pb_loading);
				mProgressBar.setVisibility(View.GONE);

				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(diaView);
				mDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Setting mDialog to null after dismissing lets the next initDailog call build a fresh dialog;
	 * any exception here is ignored.
	 */
	@Override
	public void dismissDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * A null bundle is allowed and just means no extras; onStartAnim runs only after startActivity
	 * has been called.
	 */
	public void onIntent(Context context, Class<?> classNames,Bundle bundle) {
		intent = new Intent(context, classNames);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
		onStartAnim(this);
	}
	
	/**
	 * Static, so every BaseActivity shares one Toast, and that Toast keeps the context it was
	 * first made with.
	 */
	private static Toast mToast = null;
	/**
	 * 
	 * Description: 显示 自定义toast
	 * @param context 上下文
	 * @param text 文本内容
	 * @param duration toast 显示时间，如Toast.LENGTH_SHORT
	 */
	public static void showToast(Context context, String text, int duration) {
		if(context != null){
			// The first call creates the Toast; later calls change the text and duration of that
			// same Toast, so a new message replaces the current one instead of waiting behind it.
			// A null context shows nothing.
			if (mToast == null) {
				mToast = Toast.makeText(context, text, duration);
			} else {
				mToast.setText(text);
				mToast.setDuration(duration);				
			}
			mToast.show();
		}
	}
	
	/**
	 * 
	 * Description: 点击影片跳转到影失页面
	 * @param videoInfo
	 */
	public void goToFilmActivity(VideoInfo videoInfo) {
		// Starts FilmActivity with no onStartAnim call, unlike onIntent.
		Intent i = new Intent(this, FilmActivity.class);
		i.putExtra("video_id", videoInfo.getMedia_id());
		startActivity(i);
	}
	/**
	 * 
	 * Description: 跳转到影失页面
	 * @param episodeInfo
	 */
	public void goToFilmActivity1(EpisodeInfo episodeInfo) {
		Intent i = new Intent(this, FilmActivity.class);
		i.putExtra("video_id", episodeInfo.getMedia_id());
		startActivity(i);
	}
	
	/**
	 * 
	 * Description: 点击影片跳转到专题页面
	 * @param media_id
	 */
	public void goToHotSubjectDetailActivity(String media_id) {
		// The subject page reads its id from the same "video_id" key that the film page uses.
		Intent i = new Intent(this, HotSubjectDetail.class);
		i.putExtra("video_id", media_id);
		startActivity(i);
	}
	
	/**
	 * 
	 * Description: 点击影片跳转到专题页对应的影片
	 * @param media_id
	 * @param curPosition 当前影片在某个列表中的位置（从0开始）
	 */
	public void goToHotSubjectDetailActivity1(String media_id, int curPosition) {
		Intent i = new Intent(this, HotSubjectDetail.class);
		i.putExtra("video_id", media_id);
		// The position is sent one-based: a caller passing 0 for the first item sends 1.
		i.putExtra("video_curPosition", curPosition + 1);
		startActivity(i);
	}
}
