/*
 * Covers the charging-card flow against the backend: applying for a card, activating it with an
 * SMS code sent to the account's phone, and viewing the application. fillApply submits the
 * application form and activate runs the code request and the activation, both waiting on toasts.
 * The backend's cardApplies list is read to get the card number that activation needs and to check
 * the changes in status.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talmevan.chongdianxia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CardScreensTest extends ScreenTestBase {
	/**
	 * The seeded account's phone, which the activation code is sent to.
	 */
	static final String PHONE = "13800138000";

	private void fillApply(Activity a, String post, String phone) {
		View root = a.getWindow().getDecorView();
		type(root, R.id.buycardapply_addr, "杭州市文三路1号");
		type(root, R.id.buycardapply_post, post);
		type(root, R.id.buycardapply_contract, "李四");
		type(root, R.id.buycardapply_conrtactphone, phone);
		click(a, R.id.buycardapply_submit);
	}

	private void activate(Activity a, String cardNo) {
		click(a, R.id.activatecard_getcode);
		waitForToast("获取成功");
		type(a.getWindow().getDecorView(), R.id.activatecard_cardno, cardNo);
		// The code comes from backend.codes for the account's phone, not for the contact phone
		// typed in the form.
		type(a.getWindow().getDecorView(), R.id.activatecard_code, backend.codes.get(PHONE));
		click(a, R.id.activatecard_active);
		waitForToast("你的卡激活成功，谢谢您的支持！");
	}

	private JSONObject application() throws Exception {
		// The first application, the one the test created.
		return backend.list("cardApplies").getJSONObject(0);
	}

	@Test
	public void applyActivateAndSeeTheApplication() throws Exception {
		signInSeededUser();
		CardManager a = start(CardManager.class);
		fillApply(a, "310012", "13900139000");
		waitForToast("申请成功");
		assertEquals("李四", application().getString("linkmanName"));

		click(a, R.id.cardmanager_activatecard);
		// The backend assigns the card number to the application; activation needs it.
		String cardNo = application().getString("cardNo");
		activate(a, cardNo);
		// Activation changes the application's status to "3" and links the card to the user.
		assertEquals("3", application().getString("status"));
		assertEquals(cardNo, backend.find("users", "custId", "2001").getString("cardNo"));
		// None of the failure toasts appeared during the flow.
		assertFalse(ShadowToast.showedToast("申请失败") || ShadowToast.showedToast("激活失败") || ShadowToast.showedToast("获取失败"));

		CardManager again = start(CardManager.class);
		waitFor(() -> "已激活".equals(text(again, R.id.myapply_status)));
		assertEquals("杭州市文三路1号", text(again, R.id.myapply_addr));
		assertEquals("李四", text(again, R.id.myapply_contact));
		assertEquals("13900139000", text(again, R.id.myapply_contactphone));
	}

	@Test
	public void cardChecksAndARefusedSmsCode() throws Exception {
		signInSeededUser();
		CardManager a = start(CardManager.class);
		fillApply(a, "3100", "13900139000");
		// A 4-digit postcode is refused locally, as is the 3-digit phone on the next try, so no
		// application is sent.
		assertEquals("请输入正确的邮编", ShadowToast.getTextOfLatestToast());
		fillApply(a, "310012", "139");
		assertEquals("请输入正确的联系人手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.list("cardApplies").length());
		fillApply(a, "310012", "13900139000");
		waitForToast("申请成功");
		fillApply(a, "310012", "13900139000");
		// A second application by the same account is refused by the backend.
		waitForToast("您已申请过充电卡");

		click(a, R.id.activatecard_getcode);
		waitForToast("获取成功");
		type(a.getWindow().getDecorView(), R.id.activatecard_cardno, application().getString("cardNo"));
		// Chooses a code guaranteed to differ from the real one.
		type(a.getWindow().getDecorView(), R.id.activatecard_code, "000000".equals(backend.codes.get(PHONE)) ? "111111" : "000000");
		click(a, R.id.activatecard_active);
		waitForToast("验证码错误");
		// After the wrong code the application keeps status "1".
		assertEquals("1", application().getString("status"));
	}

	@Test
	public void theOlderCardScreensThroughTheFixedAddress() throws Exception {
		signInSeededUser();
		BuyCardApply buy = start(BuyCardApply.class);
		fillApply(buy, "310012", "13900139000");
		waitForToast("申请成功");
		// BuyCardApply finishes itself once the application succeeds.
		assertTrue(buy.isFinishing());
		activate(start(ActivateCard.class), application().getString("cardNo"));
		MyApply mine = start(MyApply.class);
		waitFor(() -> "已激活".equals(text(mine, R.id.myapply_status)));
		assertEquals("李四", text(mine, R.id.myapply_contact));
	}
}
