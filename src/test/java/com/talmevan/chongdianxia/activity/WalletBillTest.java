/*
 * Checks the wallet screens against the seeded backend data: MyWallet and its row links, the web
 * wallet MyWalletH5 and its script bridge, the two monthly bill screens, and the top-up and
 * charging detail lists. Each test starts signed in, with Robolectric's clock moved to the real
 * time, because the bill screens take the month from that clock and NOW must name the same month.
 * The static helpers reach list rows through the app's own adapter, drive pulls and the "查看更多"
 * footer, and name the screen a tap started. next() takes each started intent off Robolectric's
 * queue, so successive calls walk through the starts in order.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.time.ZoneId;

public class WalletBillTest extends AppTestBase {
	/**
	 * Taken in GMT+8 once, when the class loads; near a month boundary this can differ from the
	 * machine's local month.
	 */
	static final YearMonth NOW = YearMonth.now(ZoneId.of("GMT+8"));

	@Before
	public void signIn() {
		signInSeededUser();
		// Robolectric's clock starts in 1970; the screens take the month from it
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** The app's own adapter of a list (an XListView wraps it with its header and footer). */
	static ListAdapter adapter(Activity a, int list) {
		ListAdapter ad = ((ListView) a.findViewById(list)).getAdapter();
		// HeaderViewListAdapter counts header and footer views among its positions, so unwrapping
		// keeps row i at data item i.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Row i of the list as the adapter makes it (recycling the old view when given). */
	static View rowView(Activity a, int list, int i, View old) {
		// The list itself is passed as the parent; with old null the adapter builds a fresh row.
		return adapter(a, list).getView(i, old, a.findViewById(list));
	}

	static String row(Activity a, int list, int i, int id) {
		// Reads a text view from a freshly built row, so it reflects the adapter's current data
		// rather than whatever is on screen.
		return ((TextView) rowView(a, list, i, null).findViewById(id)).getText().toString();
	}

	/** Pulls the list down, as a finger would (in steps, so the list takes the drag from its rows). */
	static void pull(Activity a, int list) {
		View lv = a.findViewById(list);
		// Down at y=50, then ten moves from y=70 to y=250 in 20-pixel steps, each using its y as
		// its event time, and up at time 300.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		for (int y = 70; y <= 250; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 250, 0));
	}

	/** Taps the list's "查看更多" footer. */
	static void more(Activity a, int list) {
		ListView lv = a.findViewById(list);
		// Unlike adapter(), this uses the list's own wrapped adapter, where the last position is
		// the footer.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	static String next(Activity a) {
		// For an activity in the app's package the short class name reads like ".activity.Bill",
		// which the replace turns into "Bill".
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void myWalletShowsBalancePointsAndCouponsAndOpensItsRows() {
		// Balance and points are put into UserUtil and shown as stored, while the coupon count
		// appears only once loaded, hence the wait.
		UserUtil.setcustMoney(RuntimeEnvironment.getApplication(), "125.50");
		UserUtil.setpointsSum(RuntimeEnvironment.getApplication(), "205");
		MyWallet a = Robolectric.buildActivity(MyWallet.class).setup().get();
		assertEquals("125.50", text(a, R.id.userinfo_yue));
		assertEquals("205", text(a, R.id.userinfo_nickname));
		waitFor(() -> "2".equals(text(a, R.id.userinfo_couponnum)));
		int[] rows = {R.id.person_bill, R.id.userinfo_pay, R.id.person_coupon, R.id.person_jifen};
		String[] opens = {"Bill", "Pay", "CouponActicity", "JifenManager"};
		// Each next() takes that tap's start off the queue, so every pair is checked against its
		// own tap.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(opens[i], next(a));
		}
		// Bill and Pay only for an activated account
		UserUtil.setstatus(a, "0");
		a.findViewById(R.id.userinfo_pay).performClick();
		assertEquals("请先激活您的帐号", ShadowToast.getTextOfLatestToast());
		UserUtil.setstatus(a, "2");
		a.findViewById(R.id.person_bill).performClick();
		assertEquals("功能被禁用，请联系管理员", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.person_coupon).performClick();
		assertEquals("CouponActicity", next(a));
		// Null here shows that the refused Pay and Bill taps started nothing.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void myWalletH5StoresTheUserAndLoadsThePage() {
		// With the stored custId emptied, the custId 2001 in the URL and the values in UserUtil
		// must come from what the screen loads.
		UserUtil.setcustId(RuntimeEnvironment.getApplication(), "");
		MyWalletH5 a = Robolectric.buildActivity(MyWalletH5.class).setup().get();
		WebView web = a.findViewById(R.id.mywallet_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(
				"MyWallet.html?custId=2001&pointSum=205&couponSum=2&serviceSum=2&money=125.50"));
		assertEquals("125.50", UserUtil.getcustMoney(a));
		assertEquals("张三", UserUtil.getuserName(a));
		// The bridge is fetched under the name the page script uses, myObj; calling toPay and back
		// on it directly acts as the page would.
		MyWalletH5.MyObject bridge = (MyWalletH5.MyObject) shadowOf(web).getJavascriptInterface("myObj");
		bridge.toPay();
		assertEquals("Pay", next(a));
		bridge.back();
		assertTrue(a.isFinishing());

		// Offline, the screen is expected to show the network toast and leave no dialog showing.
		network(false);
		MyWalletH5 offline = Robolectric.buildActivity(MyWalletH5.class).setup().get();
		waitForToast("请检查您的网络");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void billShowsTheMonthAndSwitchesMonths() {
		Bill a = Robolectric.buildActivity(Bill.class).setup().get();
		waitFor(() -> "40.00元".equals(text(a, R.id.bill_xfzje)));
		// The sixth month cell holds the current month; layout5 and layout4 are one and two months
		// back.
		assertEquals(NOW.getMonthValue() + "月", text(a, R.id.horizontallistview_item_tv6));
		assertEquals("25.80元", text(a, R.id.bill_df));
		// Shares are of the 40.00 spent: 25.80 / 40.00 = 0.645, shown as 65%.
		assertEquals("(65%)", text(a, R.id.bill_dfbfb));
		assertEquals("(22%)", text(a, R.id.bill_fwfbfb));
		assertEquals("110.00元", text(a, R.id.bill_byczje));
		assertEquals("100.00元", text(a, R.id.bill_sjje));
		// Of the 110.00 topped up, 100.00 is 91% (100 / 110 = 0.909) and the remaining 10.00 is
		// 9%.
		assertEquals("(91%)", text(a, R.id.bill_sjjebfb));
		assertEquals("(9%)", text(a, R.id.bill_zsjebfb));
		// last month
		a.findViewById(R.id.horizontallistview_item_layout5).performClick();
		waitFor(() -> "19.20元".equals(text(a, R.id.bill_xfzje)));
		assertEquals("50.00元", text(a, R.id.bill_sjje));
		a.findViewById(R.id.bill_czmx).performClick();
		Intent czmx = shadowOf(a).getNextStartedActivity();
		// The detail screen gets the month as an int extra; going through YearMonth makes
		// January's previous month 12, not 0.
		assertEquals(NOW.minusMonths(1).getMonthValue(), czmx.getIntExtra("month", 0));
		// two months ago: top-ups only, so no spending shares
		a.findViewById(R.id.horizontallistview_item_layout4).performClick();
		waitFor(() -> "560.00元".equals(text(a, R.id.bill_byczje)));
		// With nothing spent, the total reads 0.00元 and the share reads (0%).
		assertEquals("0.00元", text(a, R.id.bill_xfzje));
		assertEquals("(0%)", text(a, R.id.bill_dfbfb));
		a.findViewById(R.id.bill_xfmx).performClick();
		assertEquals(NOW.minusMonths(2).getMonthValue(), shadowOf(a).getNextStartedActivity().getIntExtra("month", 0));
	}

	@Test
	public void bill2ShowsTheCurrentMonthThroughXutils2() {
		Bill2 a = Robolectric.buildActivity(Bill2.class).setup().get();
		waitFor(() -> "40.00元".equals(text(a, R.id.bill_xfzje)));
		assertEquals("100.00元", text(a, R.id.bill_sjje));
		// Bill2 shows the same current-month figures as Bill, but its percentages carry no
		// parentheses.
		assertEquals("65%", text(a, R.id.bill_dfbfb));
		a.findViewById(R.id.bill_xfmx).performClick();
		assertEquals(NOW.getMonthValue(), shadowOf(a).getNextStartedActivity().getIntExtra("month", 0));
	}

	@Test
	public void monthDetailsListTopUpsAndCharges() {
		int month = NOW.getMonthValue();
		Bill_czmx czmx = Robolectric.buildActivity(Bill_czmx.class, new Intent().putExtra("month", month)).setup().get();
		// The header comes from the month extra alone, so it is checked before the list has
		// loaded.
		assertEquals(month + "月份", text(czmx, R.id.bill_czmx_tv));
		waitFor(() -> ((ListView) czmx.findViewById(R.id.bill_czmx_listview)).getAdapter().getCount() == 1);
		assertEquals("110.00元", row(czmx, R.id.bill_czmx_listview, 0, R.id.czmx_item_czzje));
		// The row's 10.00元 matches the 9% share on the bill: 110.00 topped up, of which 100.00 was
		// paid.
		assertEquals("10.00元", row(czmx, R.id.bill_czmx_listview, 0, R.id.czmx_item_zszje));
		Bill_xfmx xfmx = Robolectric.buildActivity(Bill_xfmx.class, new Intent().putExtra("month", month)).setup().get();
		waitFor(() -> ((ListView) xfmx.findViewById(R.id.bill_xfmx_listview)).getAdapter().getCount() == 1);
		assertEquals("高新区充电站", row(xfmx, R.id.bill_xfmx_listview, 0, R.id.xfmx_item_name));
		assertEquals("40.00元", row(xfmx, R.id.bill_xfmx_listview, 0, R.id.xfmx_item_all));
		// One charging session in the current month: 40.00元 over 70 minutes, the same 40.00 the
		// bill shows as spent.
		assertEquals("70分钟", row(xfmx, R.id.bill_xfmx_listview, 0, R.id.xfmx_item_time));
		// a month with no charging: an empty list, no error
		Bill_xfmx empty = Robolectric.buildActivity(Bill_xfmx.class,
				new Intent().putExtra("month", NOW.minusMonths(2).getMonthValue())).setup().get();
		// All three conditions must hold at once: the screen still open, no toast shown and no
		// rows.
		waitFor(() -> !empty.isFinishing() && ShadowToast.shownToastCount() == 0
				&& ((ListView) empty.findViewById(R.id.bill_xfmx_listview)).getAdapter().getCount() == 0);
	}
}
