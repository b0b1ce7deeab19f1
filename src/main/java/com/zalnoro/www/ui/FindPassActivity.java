/*
 * Shows a screen with two ways to recover a password, by phone or by email, and on a tap hands the
 * matching verification activity class to onIntent from BaseActivity. Both views share one click
 * listener, which picks the target by view id.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnoro.www.base.BaseActivity;

public class FindPassActivity extends BaseActivity {

	private TextView find_pass_email;
	private TextView find_pass_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass);
		initTitleBar(getResources().getString( R.string.goback),
				getResources().getString(R.string.find_pass)); 
		initView();
	}

	private void initView() {
		find_pass_email = (TextView) findViewById(R.id.find_pass_email);
		find_pass_phone = (TextView) findViewById(R.id.find_pass_phone);
		find_pass_phone.setOnClickListener(clickListener);
		find_pass_email.setOnClickListener(clickListener);
	}
	/**
	 * Shared by both views; a click from any other view id matches no case and does nothing.
	 */
	public View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_pass_phone://手机验证
				onIntent(getApplicationContext(), FindPassPhoneVerifyActivity.class, null);
				break;
			case R.id.find_pass_email://邮箱验证
				onIntent(getApplicationContext(), FindPassEmailVerifyActivity.class, null);
				break;
			}
		}

		
	};
}
