/*
 * Fragment base that logs page start and end analytics, tracks a loading dialog in mDialog and
 * confirmation dialogs in pDialog, and offers toast and transition helpers. Each confirmation
 * helper first dismisses and clears any earlier pDialog, then builds a new one from its own
 * layout. Some helpers return their dialog button so the caller can attach its own action.
 * Analytics run in pairs: onResume starts a page named after the runtime class, and onPause ends
 * it.
 */
package com.zalnoro.www.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.www.ui.R;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

	public static final int WHAT_DID_LOAD_DATA = 0;
	public static final int WHAT_DID_REFRESH = 1;
	public static final int WHAT_DID_MORE = 2;
	public static final int WHAT_DID_ERROR = 3;
	public Intent intent;
	public LayoutInflater layoutInflater;
	/**
	 * Only initDailog, initDailog(String) and dismissDialog use this; the confirmation dialogs use
	 * pDialog.
	 */
	public Dialog mDialog;
	/**
	 * Kept apart from mDialog, so dismissDialog never closes a confirmation dialog and the confirm
	 * helpers never close the loading one.
	 */
	public Dialog pDialog;

	/**
	 * Needs the fragment to be attached, because getActivity() returns null otherwise.
	 */
	public int getMyColor(int id) {
		return getActivity().getResources().getColor(id);
	}

	/**
	 * Empty default; subclasses that have something to reload override it.
	 */
	public void onFragmentRefresh() {

	}

	/**
	 * The intent is built from mActivity, but the transition is applied to getActivity().
	 */
	public void onIntent(FragmentActivity mActivity, Class<?> classNames,
			Bundle bundle) {
		intent = new Intent(mActivity, classNames);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		onStartAnim(getActivity());
	}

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
	 * Static, and any exception from overriding the transition is ignored.
	 */
	public static void onFinishAnim(FragmentActivity activity) {
		try {
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		} catch (Exception e) {
		}

	}

	public static void onStartAnim(FragmentActivity activity) {
		try {
			activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} catch (Exception e) {
		}

	}

	/**
	 * Unlike initDailog(String), this does not check getActivity() for null before building the
	 * dialog.
	 */
	public void initDailog() {
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.my_dialog_refresh, null);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();
		}
	}
	
	/**
	    *描述:显示Toast
		* @param text
	  */
	public void showToast(String text){
		try {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
		}
	}
	
	/**
	    *描述:显示Toast
		* @param resId
	  */
	public void showToast(int resId){
		try {
			Toast.makeText(getActivity(),getResources().getString(resId), Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
		}
	}

	public void initDailog(String text) {
		// Builds nothing while a dialog is already showing or while the fragment has no activity.
		if ((mDialog == null || !mDialog.isShowing())&&getActivity()!=null) {
			mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.my_dialog_refresh, null);

			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();
		}
	}

	/**
	 * Returns the OK button so the caller can give it another listener, which replaces the
	 * dismiss-only one set below; returns null when the fragment has no activity.
	 */
	public Button initConfirmDailogEvent1(String text) {
		Button btnOK = null;
		if(getActivity()==null){
			return btnOK;
		}
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}

			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view, null);

			TextView textView = (TextView) diaView
					.findViewById(R.id.dialog_tip);
			textView.setText(text);
			LinearLayout linearLayout = (LinearLayout) diaView
					.findViewById(R.id.but_layout);
			// Hides the but_layout button row so only the centred btn_centre button is shown.
			linearLayout.setVisibility(View.GONE);

			btnOK = (Button) diaView.findViewById(R.id.btn_centre);
			btnOK.setText("确认");
			btnOK.setVisibility(View.VISIBLE);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
				}
			});

			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return btnOK;

	}

	// 显示的是两个按钮的确认对话框
	public Button initConfirmDailogEvent2(String text, String bt1, String bt2) {
		// Any earlier pDialog is closed before the activity check, so it goes away even when no
		// new dialog can be built. The cancel button is returned with no listener, and any
		// exception leaves the return value as it was at that point.
		Button btnCancel = null;
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
			if(getActivity()==null){
				return btnCancel;
			}
			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cofirm, null);
			TextView textView = (TextView) diaView
					.findViewById(R.id.dialog_tip);
			textView.setText(text);

			btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);

			Button btnok = (Button) diaView.findViewById(R.id.btn_ok);
			btnok.setVisibility(View.VISIBLE);
			btnCancel.setText(bt1);
			btnok.setText(bt2);

			btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						// cancel() is used here rather than dismiss(), so a cancel listener set on
						// the dialog also fires before it closes.
						pDialog.cancel();
					}
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}

		return btnCancel;
	}

	/**
	 * Shows a message with one cancel button that only dismisses the dialog; nothing is returned
	 * for the caller to wire.
	 */
	public void initConfirmDailog(String text) {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
			if(getActivity()==null){
				return;
			}
			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView
					.findViewById(R.id.dialog_tip);
			textView.setText(text);
			Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			btnCancel.setText("取消");
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Returns false, meaning the key was not handled; subclasses override this to handle keys the
	 * activity passes on to them.
	 */
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * A separate static Toast from the one in BaseActivity, so the two classes can show toasts at
	 * the same time.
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
			if (mToast == null) {
				mToast = Toast.makeText(context, text, duration);
			} else {
				mToast.setText(text);
				mToast.setDuration(duration);				
			}
			mToast.show();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// getClass() gives the runtime subclass, so each subclass is tracked as its own page; this
		// call ends the page that onResume started.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}
}
