/*
 * Shows the PICC screen: loads its layout and sets a title bar with a back label and a fixed
 * title.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;

import com.zalnoro.www.base.BaseActivity;

/**
 * 描述：PICC页面
 */
public class MePiccActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_picc);
		initTitleBar(getResources().getString(R.string.goback), "PICC+TT视频");
	}
}
