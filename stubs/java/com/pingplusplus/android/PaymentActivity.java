/*
 * Stand-in for the Ping++ SDK's payment screen. It reads the charge, and answers at once with
 * RESULT_OK and the extras pay_result / error_msg / extra_msg: "invalid" for a charge that is not
 * a Ping++ charge (no id or channel), else "cancel" (unpaid), or "success" when a test asked for it.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
	static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result, error = "", extra = "";
		try {
			JSONObject charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
			if (charge.optString("id").isEmpty() || charge.optString("channel").isEmpty()) {
				result = "invalid";
				error = "invalid_charge";
			} else if (Pingpp.paidForTest) {
				result = "success";
			} else {
				result = "cancel";
				extra = "channel " + charge.getString("channel") + " not reachable";
			}
		} catch (JSONException | NullPointerException e) {
			result = "invalid";
			error = "invalid_charge";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", error);
		data.putExtra("extra_msg", extra);
		setResult(RESULT_OK, data);
		finish();
	}
}
