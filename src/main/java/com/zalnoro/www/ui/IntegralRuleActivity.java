/*
 * Static screen that shows the points rules layout under a title bar with a back label.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;

import com.zalnoro.www.base.BaseActivity;

public class IntegralRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		
		initTitleBar("返回", "积分规则");
	}

}
