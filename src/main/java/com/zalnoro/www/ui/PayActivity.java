/*
 * A payment screen that reads money and type from the starting intent, shows them, and offers
 * three channels through check boxes that act as one choice. The confirm button hands the
 * activity, the chosen channel and the amount to PaymentService.pay. A true result closes the
 * screen with a success toast; a false one keeps it open, with a message that names the membership
 * when type is a plan from 1 to 4.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.pay.PaymentService;

/**
 * 支付页面：选择支付方式并支付。type 1~4 为开通会员（一个月、一季度、半年、一年），money 为金额
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * type - 1 indexes this array, e.g. type 3 picks the third entry; its length also bounds the
	 * valid type range.
	 */
	private static final String[] VIP_NAMES = { "一个月", "一季度", "半年", "一年" };

	private CheckBox alipay_check, wx_check, card_check;
	private String money;
	private int type;
	/**
	 * Starts on ALIPAY to match the box that onCreate checks.
	 */
	private int channel = PaymentService.ALIPAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		initTitleBar("返回", "支付");

		money = getIntent().getStringExtra("money");
		// A missing type becomes 0, outside 1 to 4, so no plan title is set.
		type = getIntent().getIntExtra("type", 0);

		TextView tt_pay = (TextView) findViewById(R.id.tt_pay);
		TextView total_money = (TextView) findViewById(R.id.total_money);
		alipay_check = (CheckBox) findViewById(R.id.alipay_check);
		wx_check = (CheckBox) findViewById(R.id.wx_check);
		card_check = (CheckBox) findViewById(R.id.card_check);
		Button confirm = (Button) findViewById(R.id.confirm);

		if (type >= 1 && type <= VIP_NAMES.length) {
			tt_pay.setText("开通" + VIP_NAMES[type - 1] + "会员");
		}
		// A null money leaves the total text as the layout has it.
		if (money != null) {
			total_money.setText(money + "元");
		}
		alipay_check.setChecked(true);
		alipay_check.setOnClickListener(this);
		wx_check.setOnClickListener(this);
		card_check.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_check:
			selectChannel(PaymentService.ALIPAY);
			break;
		case R.id.wx_check:
			selectChannel(PaymentService.WXPAY);
			break;
		case R.id.card_check:
			selectChannel(PaymentService.CARD);
			break;
		case R.id.confirm:
			if (PaymentService.pay(this, channel, money)) {
				showToast(this, "支付成功", Toast.LENGTH_SHORT);
				finish();
			} else if (type >= 1 && type <= VIP_NAMES.length) {
				showToast(this, "支付未完成，会员未开通", Toast.LENGTH_SHORT);
			} else {
				showToast(this, "支付未完成", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	// 支付方式单选
	private void selectChannel(int selected) {
		// Checks exactly one box; a click on an already checked box unchecks it first, so setting
		// it checked again here keeps one choice shown.
		channel = selected;
		alipay_check.setChecked(selected == PaymentService.ALIPAY);
		wx_check.setChecked(selected == PaymentService.WXPAY);
		card_check.setChecked(selected == PaymentService.CARD);
	}
}
