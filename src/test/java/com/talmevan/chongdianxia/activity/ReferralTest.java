/*
 * Runs the referral screens against the test backend and checks what they show and store: the
 * share screen, the earnings list, withdrawals and their records, record paging, the checks on
 * withdrawal and conversion input, and the list of referred users. The @Before method signs in the
 * seeded user, so every test runs as that user. The income tests call openIncome first, because it
 * builds SuggestedTuijian into the field t and holds until the screen's data has loaded. The
 * withdrawals() and dialogMessage() helpers read results from the backend's data and from the
 * latest alert dialog.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReferralTest extends AppTestBase {
	/**
	 * Stays null until openIncome runs, so any test that touches the income screen must call
	 * openIncome first.
	 */
	SuggestedTuijian t;

	@Before
	public void signIn() {
		signInSeededUser();
	}

	/**
	 * Casts without checking, so passing a view that is not a TextView throws ClassCastException.
	 */
	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	void openIncome() {
		t = Robolectric.buildActivity(SuggestedTuijian.class).setup().get();
		// The amount field's hint quotes the withdrawable limit only after the income data
		// arrives, so matching it tells the test the load is done; asserting any earlier would
		// race the load.
		waitFor(() -> "本次最多提现260.00元".equals(((EditText) t.findViewById(R.id.tuijian_tixian)).getHint().toString()));
	}

	int withdrawals() {
		// Returns 0 while the backend has no "withdrawals" array, so the count works before any
		// request is made and after only rejected ones.
		return backend.data.optJSONArray("withdrawals") == null ? 0 : backend.data.optJSONArray("withdrawals").length();
	}

	String dialogMessage() {
		// Reads the most recent alert dialog whether or not it is still showing, so a check after
		// a second rejection sees the newer message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void shareTheReferralLinkAndSeeTheRules() throws Exception {
		// the link carries the code that the profile load stores
		UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
		// The code stays empty until the profile load stores it, so the comparison below waits for
		// it.
		waitFor(() -> !UserUtil.getrecomCode(info).isEmpty());
		assertEquals(backend.find("users", "userId", "1001").getString("recomCode"), UserUtil.getrecomCode(info));
		info.findViewById(R.id.person_suggestedusers).performClick();
		// Builds the share screen from the intent the profile screen recorded when the entry was
		// tapped.
		SuggestedUsers s = Robolectric.buildActivity(SuggestedUsers.class, shadowOf(info).getNextStartedActivity()).setup().get();
		s.findViewById(R.id.weixin_kongjian).performClick();
		waitForToast("您的微信版本低或您没有安装微信");
		s.findViewById(R.id.tuijian_qqhaoyou).performClick();
		waitForToast("取消分享");
		s.findViewById(R.id.suggest_rule).performClick();
		// Opening the rules tab shows the rules panel and hides the share panel.
		assertEquals(View.VISIBLE, s.findViewById(R.id.tuijianguize).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.tuijianfenxiang).getVisibility());
	}

	@Test
	public void incomeListsTheReferralEarnings() {
		openIncome();
		ListView list = t.findViewById(R.id.shouyi_listview);
		// Subtracts header and footer rows from the adapter count so that only the three earnings
		// rows are counted.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void withdrawTwoAmountsAndSeeBothRecords() throws Exception {
		openIncome();
		t.findViewById(R.id.suggested_tixian).performClick();
		type(t.getWindow().getDecorView(), R.id.tuijian_tixian, "50");
		type(t.getWindow().getDecorView(), R.id.zhifubao_zhanghao, "zs@example.com");
		t.findViewById(R.id.zhifubao_save).performClick();
		// The first request, 50 through the Alipay account, must be accepted before the bank-card
		// request is typed.
		waitForToast("提现申请已提交");
		t.findViewById(R.id.suggestedtuijian_yinhang).performClick();
		type(t.getWindow().getDecorView(), R.id.tuijian_tixian, "205");
		type(t.getWindow().getDecorView(), R.id.yinhang_zhanghu, "张三");
		type(t.getWindow().getDecorView(), R.id.yinhang_zhanghao, "6222000011112222");
		type(t.getWindow().getDecorView(), R.id.yinhang_kaihu, "工商银行");
		t.findViewById(R.id.yinhang_save).performClick();
		// Waits until both requests are stored in the backend, so the record tab lists two
		// entries.
		waitFor(() -> withdrawals() == 2);

		t.findViewById(R.id.suggested_wode).performClick();
		ListView records = t.findViewById(R.id.tixian_listview);
		// With one header row, three laid-out children mean both records are on screen before
		// getChildAt reads them.
		waitFor(() -> records.getVisibility() == View.VISIBLE && records.getChildCount() >= 3);
		// Records come newest first, so the first row after the headers is the 205 bank-card
		// withdrawal and the next row is the earlier Alipay one.
		View newest = records.getChildAt(records.getHeaderViewsCount());
		assertEquals("205.00元", text(newest.findViewById(R.id.tixian_jine)));
		assertEquals("银行卡", text(newest.findViewById(R.id.tixian_bili)));
		assertEquals("账户：张三账号：6222000011112222开户行：工商银行", text(newest.findViewById(R.id.tixian_miaoshu)));
		assertEquals("支付宝:zs@example.com", text(records.getChildAt(records.getHeaderViewsCount() + 1).findViewById(R.id.tixian_miaoshu)));

		// 余额只剩 5 元
		t.findViewById(R.id.suggested_tixian).performClick();
		// From a limit of 260.00, withdrawing 50 and then 205 leaves 5, so 6 is over the balance
		// and nothing is stored.
		type(t.getWindow().getDecorView(), R.id.tuijian_tixian, "6");
		t.findViewById(R.id.zhifubao_save).performClick();
		waitForToast("可提现金额不足");
	}

	@Test
	public void theRecordTabShowsTheFirstPageAgainAfterMore() throws Exception {
		// Adds twelve zero-amount Alipay records for custId 2001, numbered 1 to 12, so there is
		// more than one page of records.
		JSONArray rows = backend.list("withdrawals");
		for (int i = 1; i <= 12; i++) {
			rows.put(new JSONObject().put("custId", "2001").put("withdrawMoney", "0.00").put("cardType", "2")
					.put("accountInfo", "zs" + i + "@example.com").put("createDate", "2026-01-01 10:00:00").put("status", "1").put("statusName", "审核中"));
		}
		openIncome();
		t.findViewById(R.id.suggested_wode).performClick();
		// The first load of the record tab holds one page of 10.
		waitFor(() -> t.allTixian.size() == 10);
		WalletBillTest.more(t, R.id.tixian_listview);
		// Fetching the next page adds the remaining 2 records to allTixian, giving 12.
		waitFor(() -> t.allTixian.size() == 12);
		// Tapping the tab again has to replace the list with page one, not append to it, so the
		// size drops back to 10 and the newest record, zs12, is first.
		t.findViewById(R.id.suggested_wode).performClick();
		waitFor(() -> t.allTixian.size() == 10);
		assertEquals("zs12@example.com", t.allTixian.get(0).getAccountInfo());
	}

	@Test
	public void withdrawalAndConversionChecks() throws Exception {
		openIncome();
		View root = t.getWindow().getDecorView();
		// With the amount empty, the amount check runs before any account check.
		t.findViewById(R.id.zhifubao_save).performClick();
		assertEquals("请输入提现金额", dialogMessage());
		type(root, R.id.tuijian_tixian, "0");
		t.findViewById(R.id.zhifubao_save).performClick();
		assertEquals("提现金额必须大于0", dialogMessage());
		type(root, R.id.tuijian_tixian, "10");
		// Each payout channel checks its own account field, so WeChat and bank card each refuse a
		// valid amount when their account is missing.
		t.findViewById(R.id.weixin_save).performClick();
		assertEquals("请输入微信账号", dialogMessage());
		t.findViewById(R.id.yinhang_save).performClick();
		assertEquals("请输入账户名", dialogMessage());
		// None of the rejected attempts reached the backend.
		assertEquals(0, withdrawals());

		type(root, R.id.tuijian_zhuanhuan, "150");
		t.findViewById(R.id.zhuanhuan_save).performClick();
		// An amount of 150 is under the minimum quoted in the message, so the conversion is
		// refused.
		assertEquals("转换金额必须大于200", dialogMessage());
		type(root, R.id.tuijian_zhuanhuan, "200");
		t.findViewById(R.id.zhuanhuan_save).performClick();
		waitForToast("转换成功");
		// After converting 200, the wallet record for custId 2001 holds the balance as a
		// two-decimal string.
		assertEquals("325.50", backend.find("wallets", "custId", "2001").getString("custMoney"));
	}

	@Test
	public void legacyListOfThePeopleIReferred() throws Exception {
		// a phone registered with the seeded account's code joins the seeded two
		Register r = AccountTest.fillRegister(AccountTest.NEW_PHONE, "abc123", "abc123", "");
		// Registers a new phone with the seeded user's recommend code, which links the new account
		// to the seeded one.
		type(r.getWindow().getDecorView(), R.id.register_recommendnumber, backend.find("users", "userId", "1001").getString("recomCode"));
		r.findViewById(R.id.register_getcode).performClick();
		waitForToast("获取成功");
		// Types the verification code that the backend recorded for this phone when the code was
		// requested.
		type(r.getWindow().getDecorView(), R.id.register_code, backend.codes.get(AccountTest.NEW_PHONE));
		r.findViewById(R.id.registerbtn).performClick();
		waitFor(r::isFinishing);
		// Registration finishes the screen, and the seeded user is signed in again so that the
		// list below is that user's.
		signInSeededUser();

		Activity m = Robolectric.buildActivity(Suggestedusers_Mytuijian.class).setup().get();
		ListView list = m.findViewById(R.id.mytuijian_listview);
		// The seeded user's two referrals plus the new registration make three rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("李四", text(list.getAdapter().getView(0, null, list).findViewById(R.id.mytuijian_item_name)));
		assertEquals("已充值", text(list.getAdapter().getView(1, null, list).findViewById(R.id.mytuijian_item_status)));
		View joined = list.getAdapter().getView(2, null, list);
		// The new account comes last and shows as registered only.
		assertEquals(AccountTest.NEW_PHONE, text(joined.findViewById(R.id.mytuijian_item_phone)));
		assertEquals("已注册", text(joined.findViewById(R.id.mytuijian_item_status)));
	}
}
