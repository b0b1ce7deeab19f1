// Stand-in for the payment services PayActivity offers (Alipay, WeChat Pay, bank card): none can be reached here, so every payment answers unpaid.
package com.zalnoro.www.pay;

import android.app.Activity;

public class PaymentService {

	public static final int ALIPAY = 1;
	public static final int WXPAY = 2;
	public static final int CARD = 3;

	/**
	 * Pays the amount through the chosen channel.
	 * @return whether the money was paid; always false here
	 */
	public static boolean pay(Activity activity, int channel, String money) {
		return false;
	}
}
