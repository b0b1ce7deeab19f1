/*
 * Provides a base activity that adds itself to the application's activity list on create and
 * removes itself on destroy, and forwards resume and pause to JPush and Umeng analytics. It also
 * offers helpers for slide transitions, toasts, resource lookup, keeping the soft keyboard hidden,
 * and building dialogs. There are two dialog slots: mDialog holds the loading spinner, and pDialog
 * holds whichever confirm or exit dialog was built last. Each dialog builder dismisses and drops
 * the previous pDialog first, then returns a button for the caller to wire up. It returns null if
 * the activity is finishing or an exception occurs before that button is found.
 */
package com.zalnoro.www.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.www.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class BaseHomeActivity extends FragmentActivity {
    /**
     * Loading dialog slot: initDailog replaces it and dismissDialog closes it and clears it back
     * to null.
     */
    public Dialog mDialog = null;
    /**
     * Shared by all confirm and exit builders, so at most one of those dialogs is held at a time;
     * building a new one dismisses the old.
     */
    public Dialog pDialog = null;
	public LinearLayout backBtn;
	public TextView   btnRight;

	/**
	 * Private preferences file "soft_data"; null until onCreate has run.
	 */
	public SharedPreferences selfSpf = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
		// Registering here lets HealthApplication find the top activity and finish every open one;
		// onDestroy undoes it.
		HealthApplication.addListActivity(this);
		selfSpf = getSharedPreferences("soft_data", MODE_PRIVATE);
    }

	/**
	 * Static so any Activity can use it; like overridePendingTransition itself, it only takes
	 * effect when called right after finish() or startActivity(), and any exception is swallowed.
	 */
	public static void onFinishAnim(Activity context){
		try {
			context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}catch (Exception e){}
	}
	public static void onStartAnim(Activity context){
		try {
			context.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}catch (Exception e){}
	}
	
	public int getMyColor(int id) {
		return getResources().getColor(id);
	}
	public String getResString(int  strResId) {
		return getResources().getString(strResId);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the destroyed activity keeps getCurrentActivity and exitApp from reaching it
		// later.
		HealthApplication.removeListActivity(this);
		finish();
	}

	//edittext 不弹键盘
	public void hideSoftInputMethod(EditText ed){
		// On API 10 and below the field's input type is set to TYPE_NULL. Newer versions instead
		// hide the keyboard for the window and call setShowSoftInputOnFocus(false) through
		// reflection, so focusing the field no longer opens it; if that lookup or call fails, the
		// stack trace is only printed.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow()  
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
			try {  
				Class<EditText> cls = EditText.class;  
				Method setShowSoftInputOnFocus;  
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",   
						boolean.class);  
				setShowSoftInputOnFocus.setAccessible(true);  
				setShowSoftInputOnFocus.invoke(ed, false);  
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
		}
	}


	/**
	 * Replaces any existing loading dialog with a fresh one, but creates nothing while the
	 * activity is finishing, since showing a dialog on a dying window throws; every exception is
	 * swallowed.
	 */
	public void initDailog(){
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
			if (!isFinishing()) {
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.my_dialog_refresh, null);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(diaView);
				mDialog.show();
			}
        } catch (Exception e) {
		}
    }
    
    /**
     * Does nothing when no dialog exists; otherwise dismisses it if showing and always clears the
     * field so the next initDailog starts fresh.
     */
    public void dismissDialog(){
        try {
            if(mDialog != null){
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        } catch (Exception e) {
		}
    }
    
    /**
     * Exceptions, such as calling Toast from a thread without a Looper, are swallowed, so the
     * toast may silently not appear.
     */
    public void showToast(String text){
    	try
    	{
    		Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    	}
    	catch(Exception e)
    	{
    	}
    }

	public void showToast(int resId){
		try
		{
			Toast.makeText(this,resId,Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
		}
	}
    
    /**
     * Two-button confirm using dialog_view_cofirm with the centre button hidden; cancel closes the
     * dialog, while the returned OK button has no listener, so the caller must attach one and
     * dismiss pDialog itself.
     */
    public Button initConfirmDailogEvent2(String text){
        Button btnOk = null;
		if(!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					pDialog = null;
				}
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(text);
				LinearLayout layout = (LinearLayout) diaView.findViewById(R.id.but_layout);
				layout.setVisibility(View.VISIBLE);
				Button btnCenter = (Button) diaView.findViewById(R.id.btn_centre);
				btnCenter.setVisibility(View.GONE);
				Button btnCnacle = (Button) diaView.findViewById(R.id.btn_cancel);
				btnOk = (Button) diaView.findViewById(R.id.btn_ok);
				btnOk.setVisibility(View.VISIBLE);
				// The listener reads the pDialog field when clicked, so if a later builder has
				// replaced it, this cancels the newer dialog.
				btnCnacle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pDialog != null) {
							pDialog.cancel();
						}
					}
				});
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
			}
		}
    	return btnOk;
    }


	/**
	 * Same flow as initConfirmDailogEvent2 but inflates dialog_view_cofirm3 and looks up the ids
	 * ending in 3.
	 */
	public Button initConfirmDailogEvent3(String text){
		Button btnOk = null;
		if(!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					pDialog = null;
				}
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm3, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip3);
				textView.setText(text);
				LinearLayout layout = (LinearLayout) diaView.findViewById(R.id.but_layout3);
				layout.setVisibility(View.VISIBLE);
				Button btnCenter = (Button) diaView.findViewById(R.id.btn_centre3);
				btnCenter.setVisibility(View.GONE);
				Button btnCnacle = (Button) diaView.findViewById(R.id.btn_cancel3);
				btnOk = (Button) diaView.findViewById(R.id.btn_ok3);
				btnOk.setVisibility(View.VISIBLE);
				btnCnacle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pDialog != null) {
							pDialog.cancel();
						}
					}
				});
				pDialog.getWindow().getAttributes();
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
			}
		}
		return btnOk;
	}

    /**
     * Single-button variant: hides the cancel/OK row and shows the centre button labelled 确认,
     * which is returned without a listener; nothing here closes the dialog, so the caller's
     * listener must.
     */
    public Button initConfirmDailogEvent1(String text){
        Button btnOk = null;
		if(!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					pDialog = null;
				}
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(text);
				LinearLayout layout = (LinearLayout) diaView.findViewById(R.id.but_layout);
				layout.setVisibility(View.GONE);
				Button btnCenter = (Button) diaView.findViewById(R.id.btn_centre);
				btnOk =btnCenter;
				btnCenter.setText("确认");
				btnCenter.setVisibility(View.VISIBLE);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
			}
		}
            return btnOk;
    }
    /**
     * The exit button plays the finish slide on the given activity, finishes every registered
     * activity and pauses all video downloads; cancel only dismisses; the settings button is
     * returned for the caller to handle.
     */
    public Button initExitDailogEvent(final Activity context){
        Button btnset=null;
		if(!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					pDialog = null;
				}
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
				Button btn_exit = (Button) diaView.findViewById(R.id.exit_dialog0);
				Button btn_cancle = (Button) diaView.findViewById(R.id.cancle_dialog);

				btn_exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onFinishAnim(context);
						HealthApplication.exitApp();
						DownLoadManager.getInstance().pauseDownAllVideo();
					}
				});
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks the current pDialog field at click time, not the dialog this
						// listener was built with.
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
					}
				});
				btnset = (Button) diaView.findViewById(R.id.setting_dialog);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
			}
		}
        return btnset;
    }
	/**
	 * 网络检测
	 *
	 * @param isConnected 网络是否可用
	 */
	public void dealNetworkChange(boolean isConnected) {

	}


	/**
	 * Each resume here must be paired with the pause below so the JPush and Umeng SDKs count
	 * sessions correctly.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);

	}
}
