/*
 * Detail screen for a points-exchange item: it binds the layout's text views and wires the
 * exchange button. Tapping the button shows a success toast and opens IntegralExchange with no
 * extras, without making any request.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dodowaterfall.IntegralExchange;
import com.zalnoro.www.base.BaseActivity;

/**
 * 积分兑换商品详细信息页
 */
public class GoodDetailActivity extends BaseActivity {
	TextView shopName;
	TextView shopAddress;
	TextView shopPhone;
	TextView shopExchangePrice;
	TextView oldPrice;
	TextView cutPrice;
	TextView exchangeNum;
	Button exchangeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detail_layout);
		
		initTitleBar("返回", "商品详细");
		
		shopName = (TextView) findViewById(R.id.shopName);
		shopAddress = (TextView) findViewById(R.id.address);
		shopExchangePrice = (TextView) findViewById(R.id.phone);
		oldPrice = (TextView) findViewById(R.id.oldPriceNum);
		cutPrice = (TextView) findViewById(R.id.cutNum);
		exchangeNum = (TextView) findViewById(R.id.exchangeInfo);
		exchangeBtn = (Button) findViewById(R.id.exchangeBtn);
		// The click handler neither reads nor sends any of the bound fields.
		exchangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast(GoodDetailActivity.this, "兑换成功！", Toast.LENGTH_LONG);
				onIntent(getApplicationContext(), IntegralExchange.class, null);
			}
		});
	}

}
