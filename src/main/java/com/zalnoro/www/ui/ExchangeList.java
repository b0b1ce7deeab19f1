/*
 * Activity that only sets the activity_list2 layout on top of BaseActivity's own setup.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;

import com.zalnoro.www.base.BaseActivity;

public class ExchangeList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list2);
	}

}
