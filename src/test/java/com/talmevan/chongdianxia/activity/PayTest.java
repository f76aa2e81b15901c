/*
 * Exercises the top-up screen Pay: picking or typing an amount, the gift shown for it, the amount
 * checks, and the three payment paths. The before-hook signs in the seeded user and waits for the
 * balance 125.50 to load; the after-hook resets Pingpp's test answer to unpaid. Two paths go
 * through payThroughPingpp, which runs the PaymentActivity Pay started and feeds its result back.
 * The bank path instead opens PayYwtH5, whose unbind button and page bridge are checked too.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {
	/**
	 * Rebuilt by signIn before every test; root is its decor view, which text and type search.
	 */
	Pay pay;
	View root;

	@Before
	public void signIn() {
		signInSeededUser();
		pay = Robolectric.buildActivity(Pay.class).setup().get();
		root = pay.getWindow().getDecorView();
		// Polls until the balance arrives, so every test starts from 125.50.
		waitFor(() -> "125.50".equals(text(R.id.pay_balance)));
	}

	@After
	public void unpaid() {
		// answerPaidForTest is a static setting, so without this reset a test that sets true would
		// leave later tests paid.
		Pingpp.answerPaidForTest(false);
	}


	String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Runs the Ping++ screen Pay opened and hands its answer back; returns the dialog text. */
	String payThroughPingpp() {
		// The payment screen is started later than the click, so this polls for the started intent
		// before taking it, and requires request code 1.
		waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult sent = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(1, sent.requestCode);
		// Builds PaymentActivity from the very intent Pay sent, lets it set its result, then hands
		// that result code and intent back to Pay; Pay reports the outcome in an alert dialog
		// whose text is returned.
		PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, sent.intent).setup().get();
		shadowOf(pay).receiveResult(sent.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void alipayTopUpEndsUnpaid() throws Exception {
		root.findViewById(R.id.pay_pay_100).performClick();
		// The preset 100 shows a gift of +10.00; the recorded charge then has amount 10000 and
		// giftMoney 1000, both in hundredths.
		waitFor(() -> "+10.00".equals(text(R.id.pay_paycount_0)));
		root.findViewById(R.id.pay_alipay).performClick();
		assertEquals("用户取消支付", payThroughPingpp());
		// An unpaid answer leaves the balance untouched.
		assertEquals("125.50", text(R.id.pay_balance));
		org.json.JSONObject charge = backend.data.getJSONArray("charges").getJSONObject(0);
		assertEquals(10000, charge.getInt("amount"));
		assertEquals("1000", charge.getString("giftMoney"));
		assertEquals("alipay", charge.getString("channel"));
	}

	@Test
	public void wechatTopUpPaidWhenTheTestSaysSo() throws Exception {
		Pingpp.answerPaidForTest(true);
		type(root, R.id.pay_paycount, "600");
		waitFor(() -> "+60.00".equals(text(R.id.pay_paycount_0)));
		root.findViewById(R.id.pay_wxpay).performClick();
		assertEquals("支付成功", payThroughPingpp());
		// 125.50 + 600 = 725.50, so the balance grows by the paid amount only, not by the +60.00
		// gift shown.
		assertEquals("725.50", text(R.id.pay_balance));
		assertEquals("wx", backend.data.getJSONArray("charges").getJSONObject(0).getString("channel"));
	}

	@Test
	public void amountChecksRefuseBeforeAnyRequest() {
		root.findViewById(R.id.pay_alipay).performClick();
		assertEquals("请输入或者选择金额", ShadowToast.getTextOfLatestToast());
		type(root, R.id.pay_paycount, "abc");
		root.findViewById(R.id.pay_wxpay).performClick();
		assertEquals("请输入数字金额", ShadowToast.getTextOfLatestToast());
		type(root, R.id.pay_paycount, "0.0");
		root.findViewById(R.id.pay_ywtpay).performClick();
		assertEquals("请输入金额必须大于0", ShadowToast.getTextOfLatestToast());
		// a typed leading 0 is not taken; a small amount gets no gift
		type(root, R.id.pay_paycount, "");
		((TextView) root.findViewById(R.id.pay_paycount)).append("0");
		// Appending 0 to an empty field is refused, so the field stays empty.
		assertEquals("", text(R.id.pay_paycount));
		type(root, R.id.pay_paycount, "50");
		waitFor(() -> "+0.00".equals(text(R.id.pay_paycount_0)));
		// Neither a charges nor a merOrders array exists, so none of the refused clicks reached
		// the backend.
		assertTrue(backend.data.optJSONArray("charges") == null && backend.data.optJSONArray("merOrders") == null);
	}

	@Test
	public void cmbOpensTheBankPageThenUnbindsTheCard() throws Exception {
		type(root, R.id.pay_paycount, "200");
		root.findViewById(R.id.pay_ywtpay).performClick();
		// The bank path creates a merchant order of 200.00, then starts PayYwtH5 with flag 1 and a
		// url extra.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayYwtH5.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("flag"));
		assertEquals("200.00", backend.data.getJSONArray("merOrders").getJSONObject(0).getString("amount"));
		PayYwtH5 h5 = Robolectric.buildActivity(PayYwtH5.class, next).setup().get();
		// Idles the main looper so the WebView load queued during setup runs before the last
		// loaded url is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(next.getStringExtra("url"), shadowOf((android.webkit.WebView) h5.findViewById(R.id.payywt_webview)).getLastLoadedUrl());
		View jiebang = h5.findViewById(R.id.jiebang);
		assertEquals(View.VISIBLE, jiebang.getVisibility());
		jiebang.performClick();
		// Confirming the dialog unbinds the card: the wallet's bankBound becomes 0 and the page
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("解除绑定成功");
		assertTrue(h5.isFinishing());
		assertEquals("0", backend.data.getJSONArray("wallets").getJSONObject(0).getString("bankBound"));
		// the page's bridge: toPay opens Pay again, back closes
		PayYwtH5 again = Robolectric.buildActivity(PayYwtH5.class, new Intent().putExtra("url", "u").putExtra("flag", "0")).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.jiebang).getVisibility());
		again.jieBang(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("未绑定银行卡");
		// MyObject is the bridge object the page calls; its toPay starts Pay again.
		again.new MyObject(again).toPay();
		assertEquals(Pay.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
