/*
 * Shows a short toast, centred vertically, built from the volume_view layout. It carries a name,
 * an icon and a value text. The toast and its views are made on the first luminanceShow and reused
 * by every later call, and closeLuminance cancels it.
 */
package com.lantavan.ttplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.www.ui.R;

public class LuminanceControl {
	
	private Context context;
	private Toast toast;
	public View layout;
	private RelativeLayout volumeRe;
	private TextView nameTv;
	
	private TextView hintTv;
	private ImageView luminanceIv;
	public LuminanceControl(Context context){
		this.context = context;
	}
	
	public  void luminanceShow(String num,String name,int resId) {

		// Inflation and view lookup run only once. Later calls only refill the three views, so
		// nameTv, hintTv and luminanceIv stay null until the first call.
		if (toast == null) {
			toast = new Toast(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			layout = inflater.inflate(R.layout.volume_view, null);
			volumeRe = (RelativeLayout) layout.findViewById(R.id.volumeRe);
			nameTv = (TextView) layout.findViewById(R.id.nameTv);
			hintTv = (TextView) layout.findViewById(R.id.hintTv);
			luminanceIv = (ImageView) layout.findViewById(R.id.volumeIv);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			
		} else {
			// Puts back the same inflated layout; no new views are made.
			toast.setView(layout);
		}
		
		nameTv.setText(name);
		luminanceIv.setImageResource(resId);
		hintTv.setText(num);
		toast.show();
	}

	public void closeLuminance(){
		toast.cancel();
	}
}
