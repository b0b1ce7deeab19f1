/*
 * Shows a short toast built from speed_layout with a name, an icon and a value. It is centred
 * vertically with a y offset of -100. The toast is built on the first speedShow and reused
 * afterwards, and cancel hides it.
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

public class SpeedControl {
	private Context context;
	private Toast toast;

	public View layout;
	private RelativeLayout volumeRe;
	private TextView signTv1;
	private TextView signTv2;
	private ImageView signIv;
	public SpeedControl(Context context){
		this.context = context;
	}
	public void speedShow(String num,String name,int resId) {

		// The first call inflates the layout and looks up the views, so signTv1, signTv2 and
		// signIv are null until then.
		if (toast == null) {
			toast = new Toast(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			layout = inflater.inflate(R.layout.speed_layout, null);
			volumeRe = (RelativeLayout) layout.findViewById(R.id.volumeRe);
			signTv1 = (TextView) layout.findViewById(R.id.signTv1);
			signTv2 = (TextView) layout.findViewById(R.id.signTv2);
			signIv = (ImageView) layout.findViewById(R.id.signIv);
			
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
			toast.setDuration(Toast.LENGTH_SHORT);
			
		} else {
			toast.setView(layout);
		}
		// name goes to signTv1 and num to signTv2, the reverse of their parameter order.
		signTv1.setText(name);
		signIv.setImageResource(resId);
		signTv2.setText(num);
		toast.show();
	}

	
	public void cancel(){
		toast.cancel();
	}
}
