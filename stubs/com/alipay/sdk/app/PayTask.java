// Stand-in for the Alipay SDK's PayTask: there is no payment service here, so pay() answers
// "user cancelled" (resultStatus 6001); only a test's own setPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;
	/** The last signed order info handed to pay() (holds out_trade_no). */
	public static volatile String lastOrderInfo;

	public static void setPaid(boolean p) {
		paid = p;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return paid ? "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}"
				: "resultStatus={6001};result={};memo={用户中途取消}";
	}
}
