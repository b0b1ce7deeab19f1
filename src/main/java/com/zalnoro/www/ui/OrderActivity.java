/*
 * Shows the order confirmation layout with a title bar; its pay button only opens PayActivity,
 * passing null as the last argument of onIntent.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.view.View;

import com.zalnoro.www.base.BaseActivity;

/**
 * 订单页面：确认订单后去支付
 */
public class OrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initTitleBar("返回", "确认订单");

		findViewById(R.id.pay_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onIntent(OrderActivity.this, PayActivity.class, null);
			}
		});
	}
}
