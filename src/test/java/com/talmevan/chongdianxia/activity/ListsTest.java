/*
 * Checks the signed-in list screens against the seeded backend. These are coupons by state with
 * paging, refresh and failure retry, requesting an invoice for picked top-ups, listing requested
 * invoices, and the points screens with their star level, rules and history. Row and adapter
 * helpers come from WalletBillTest, and copies pads a backend list so that paging can be seen.
 * Every test starts signed in through the @Before method, because each screen loads the seeded
 * user's records.
 */
package com.talmevan.chongdianxia.activity;

import static com.talmevan.chongdianxia.activity.WalletBillTest.adapter;
import static com.talmevan.chongdianxia.activity.WalletBillTest.more;
import static com.talmevan.chongdianxia.activity.WalletBillTest.pull;
import static com.talmevan.chongdianxia.activity.WalletBillTest.row;
import static com.talmevan.chongdianxia.activity.WalletBillTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.talmevan.chongdianxia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ListsTest extends ScreenTestBase {

	@Before
	public void signIn() {
		signInSeededUser();
	}

	/** Adds n more rows like the first of the list. */
	void copies(String list, int n, String field) throws Exception {
		// Each copy is made through a toString round trip, so it is a separate object and row 0
		// keeps its own values; with n 9 and field id the list gains ids x0 to x8.
		JSONArray rows = backend.list(list);
		for (int i = 0; i < n; i++) {
			rows.put(new JSONObject(rows.getJSONObject(0).toString()).put(field, "x" + i));
		}
	}

	@Test
	public void couponsByStateWithRefreshAndLoadMore() throws Exception {
		copies("coupons", 9, "id");
		CouponActicity a = Robolectric.buildActivity(CouponActicity.class).setup().get();
		// Ten coupons arrive on the first load, and the paging below adds an eleventh.
		waitFor(() -> adapter(a, R.id.coupon_listview).getCount() == 10);
		assertEquals("电费", row(a, R.id.coupon_listview, 0, R.id.coupon_type));
		assertEquals("限：成都地区使用;满50可用;", row(a, R.id.coupon_listview, 0, R.id.coupon_remark));
		assertEquals("折", row(a, R.id.coupon_listview, 1, R.id.coupon_objType));
		// a page that failed to load is asked for again
		network(false);
		// With the network off, the load-more fails with a toast. Turning it back on and asking
		// again adds exactly one row, to 11, so the failed page was not counted as loaded.
		more(a, R.id.coupon_listview);
		waitForToast("加载失败");
		network(true);
		more(a, R.id.coupon_listview);
		waitFor(() -> adapter(a, R.id.coupon_listview).getCount() == 11);
		// A pull refresh starts from the first page again, so the list goes back to ten rows.
		pull(a, R.id.coupon_listview);
		waitFor(() -> adapter(a, R.id.coupon_listview).getCount() == 10);
		// The used tab lists one coupon, whose type text differs from the unused rows.
		a.findViewById(R.id.coupon_yishiyong).performClick();
		waitFor(() -> adapter(a, R.id.coupon_listview).getCount() == 1);
		assertEquals("全部", row(a, R.id.coupon_listview, 0, R.id.coupon_type));
		// no expired coupons for this user now: the empty note shows
		backend.list("coupons").remove(2);
		a.findViewById(R.id.coupon_yiguoqi).performClick();
		waitFor(() -> a.findViewById(R.id.notcoupon).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.coupon_listview).getVisibility());
	}

	@Test
	public void requestAnInvoiceForPickedTopUps() throws Exception {
		InvoiceManager m = Robolectric.buildActivity(InvoiceManager.class).setup().get();
		m.findViewById(R.id.invoice_woyao).performClick();
		// The request screen is built from the intent InvoiceManager started, so it gets that
		// intent's extras.
		Intent kai = shadowOf(m).getNextStartedActivity();
		InvoiceKai a = Robolectric.buildActivity(InvoiceKai.class, kai).setup().get();
		waitFor(() -> adapter(a, R.id.invoice_czmx).getCount() == 2);
		assertTrue(row(a, R.id.invoice_czmx, 0, R.id.invoice_xflx).endsWith("  100.00元  支付宝"));
		// submitting needs an address, then a record
		a.findViewById(R.id.invoice_save).performClick();
		assertEquals("请选择邮寄地址！", dialog());
		a.findViewById(R.id.invoice_add).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The address picker is started for a result with request code 444, and its result is
		// handed back by hand through receiveResult because the two activities are built
		// separately.
		assertEquals(444, pick.requestCode);
		InvoiceAddress addr = Robolectric.buildActivity(InvoiceAddress.class, pick.intent).setup().get();
		waitFor(() -> adapter(addr, R.id.invoice_address).getCount() == 1);
		rowView(addr, R.id.invoice_address, 0, null).findViewById(R.id.invoiceadd_xuanze).performClick();
		assertTrue(addr.isFinishing());
		shadowOf(a).receiveResult(pick.intent, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertEquals("四川省成都市武侯区天府大道100号", text(a, R.id.invoice_address));
		a.findViewById(R.id.invoice_save).performClick();
		assertEquals("请选择消费记录！", dialog());
		// a ticked row's view reused for another record shows that record unticked
		View first = rowView(a, R.id.invoice_czmx, 0, null);
		first.findViewById(R.id.invoice_xuanze).performClick();
		assertFalse(((CompoundButton) rowView(a, R.id.invoice_czmx, 1, first).findViewById(R.id.invoiceadd_xuanze)).isChecked());
		// Tapping row 0 again on the reused view unticks it, so nothing is ticked before the next
		// step.
		rowView(a, R.id.invoice_czmx, 0, first).findViewById(R.id.invoice_xuanze).performClick();
		// tick both, refresh, untick the second on its recycled row: only the first is requested
		View second = rowView(a, R.id.invoice_czmx, 1, null);
		rowView(a, R.id.invoice_czmx, 0, null).findViewById(R.id.invoice_xuanze).performClick();
		second.findViewById(R.id.invoice_xuanze).performClick();
		// The item object held before the refresh shows when the reload has replaced the rows.
		Object before = adapter(a, R.id.invoice_czmx).getItem(1);
		pull(a, R.id.invoice_czmx);
		waitFor(() -> adapter(a, R.id.invoice_czmx).getItem(1) != before);
		// The untick happens on the recycled view after the reload, so ticks must follow records
		// rather than views. The saved invoice is then for 5001 alone, and 5002 stays unbilled
		// with billStatus 0.
		rowView(a, R.id.invoice_czmx, 1, second).findViewById(R.id.invoice_xuanze).performClick();
		a.findViewById(R.id.invoice_save).performClick();
		// The dialog appears only after a backend reply, so the wait checks that one exists before
		// reading its text.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "添加完成！".equals(dialog()));
		JSONObject bill = backend.list("invoices").getJSONObject(1);
		assertEquals("5001", bill.getString("rechargeId"));
		assertEquals("100.00", bill.getString("billValue"));
		assertEquals("0", backend.find("recharges", "id", "5002").getString("billStatus"));
	}

	@Test
	public void noTopUpLeftToInvoice() throws Exception {
		// Marking both top-ups billed leaves nothing to invoice, and the screen is started with an
		// empty allCZMX list.
		backend.find("recharges", "id", "5001").put("billStatus", "1");
		backend.find("recharges", "id", "5002").put("billStatus", "1");
		InvoiceKai a = Robolectric.buildActivity(InvoiceKai.class,
				new Intent().putExtra("allCZMX", new ArrayList<>())).setup().get();
		waitForToast("当前无充值记录！");
		pull(a, R.id.invoice_czmx);
		// A refresh with nothing to show gives its own toast, distinct from the one at start.
		waitForToast("充值记录为空");
		// the refresh ends (the header hides)
		android.widget.ListView lv = a.findViewById(R.id.invoice_czmx);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).getVisibility());
	}

	@Test
	public void requestedInvoicesAreListed() throws Exception {
		InvoiceManager m = Robolectric.buildActivity(InvoiceManager.class).setup().get();
		m.findViewById(R.id.invoice_wode).performClick();
		InvoiceKan a = Robolectric.buildActivity(InvoiceKan.class, shadowOf(m).getNextStartedActivity()).setup().get();
		waitFor(() -> adapter(a, R.id.invoice_chakan).getCount() == 1);
		assertEquals("500.00", row(a, R.id.invoice_chakan, 0, R.id.invoice_wode_money));
		assertEquals("已邮寄", row(a, R.id.invoice_chakan, 0, R.id.invoice_wode_status));
		assertEquals("成都市武侯区天府大道100号", row(a, R.id.invoice_chakan, 0, R.id.invoice_wode_address));
	}

	@Test
	public void pointsStarLevelRulesAndHistory() {
		JifenManager a = Robolectric.buildActivity(JifenManager.class).setup().get();
		// Points arrive asynchronously. A value of 205 for both points and experience puts the
		// user at the second star, showing deng_2 but not deng_3.
		waitFor(() -> "205".equals(text(a, R.id.jifen_points)));
		assertEquals("205", text(a, R.id.jifen_expri));
		assertEquals(View.VISIBLE, a.findViewById(R.id.deng_2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.deng_3).getVisibility());
		assertEquals(3, adapter(a, R.id.jifen_listview).getCount());
		assertEquals("注册激活", row(a, R.id.jifen_listview, 0, R.id.chaxun_name));
		// The rule texts load separately, so they are waited for on their own.
		waitFor(() -> text(a, R.id.jieshao_1).contains("每天最高获得3积分"));
		assertTrue(text(a, R.id.jieshao_1).contains("则扣除 20 积分"));
		assertEquals("2000及以上", text(a, R.id.user_level_5));
		// The rule tab shows the rules panel and hides the details panel.
		a.findViewById(R.id.person_rule).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.guize).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.xiangqing).getVisibility());
	}

	@Test
	public void pointHistoryPages() throws Exception {
		// Eight copies plus the seeded rows make the ten rows of the first load.
		copies("points", 8, "id");
		PointHuo a = Robolectric.buildActivity(PointHuo.class).setup().get();
		waitFor(() -> adapter(a, R.id.jifen_listview).getCount() == 10);
		assertEquals("1005", text(a, R.id.jifen_points));
		assertEquals(View.VISIBLE, a.findViewById(R.id.deng_4).getVisibility());
		more(a, R.id.jifen_listview);
		waitFor(() -> adapter(a, R.id.jifen_listview).getCount() == 11);
		// Loading the second page raises no toast at all.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
