/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp; no registry serves it).
 * createPayment opens the stand-in PaymentActivity for result under request code 1, as the SDK does.
 * No payment channel (Alipay, WeChat) is reachable here, so the payment ends unpaid ("cancel");
 * only a test's own call to answerPaidForTest(true) makes it answer "success".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
	public static final int REQUEST_CODE_PAYMENT = 1;
	static boolean paidForTest;

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	/** For tests only: the next payments answer paid (true) or unpaid (false). */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
