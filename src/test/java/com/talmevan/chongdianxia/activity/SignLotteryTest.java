/*
 * Tests the daily sign-in calendar, make-up signing and the prize draw against backend data. The
 * @Before method signs in and sets the backend's server date to day 20 of the current month in
 * GMT+8, so days 1 to 19 come before today. openCalendar builds QianDao and holds until the grid
 * has at least 20 cells. cell(q, day) then reads child day − 1, and art compares the resource id
 * that a cell's background was created from. points() totals the point rows of custId 2001, so
 * each test can compare the balance before and after a draw or a share.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;

public class SignLotteryTest extends AppTestBase {
	// 本月 20 号：前面有漏签的日子
	static final LocalDate TODAY = LocalDate.now(ZoneId.of("GMT+8")).withDayOfMonth(20);

	@Before
	public void setUp() throws Exception {
		signInSeededUser();
		backend.data.put("serverDate", TODAY.toString());
	}

	QianDao openCalendar() {
		QianDao q = Robolectric.buildActivity(QianDao.class).setup().get();
		// Twenty children means the cells through today exist before any cell is read.
		waitFor(() -> ((GridView) q.findViewById(R.id.qiandao_girdview)).getChildCount() >= 20);
		return q;
	}

	static View cell(QianDao q, int day) {
		// Holds only while the grid's first child is day 1 with no leading blank cells.
		return ((GridView) q.findViewById(R.id.qiandao_girdview)).getChildAt(day - 1).findViewById(R.id.qiandao_qian);
	}

	static int art(View cell) {
		// Reads the resource id that the background drawable was loaded from, so the tests compare
		// art by resource instead of by pixels.
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	int points() throws Exception {
		JSONArray rows = backend.data.getJSONArray("points");
		int sum = 0;
		for (int i = 0; i < rows.length(); i++) {
			// Rows of other customers add 0.
			sum += "2001".equals(rows.getJSONObject(i).getString("custId")) ? rows.getJSONObject(i).getInt("points") : 0;
		}
		return sum;
	}

	@Test
	public void signInOnTodaysCellThenDrawOnce() throws Exception {
		QianDao q = openCalendar();
		assertEquals(R.drawable.qiandao_today, art(cell(q, 20)));
		// Day 19 was not signed, so it shows the make-up art, and the streak reads 0 before
		// signing.
		assertEquals(R.drawable.qiandao_buqian, art(cell(q, 19)));
		assertEquals("0", text(q, R.id.qiandao_lianxu));
		cell(q, 20).performClick();
		waitForToast("签到成功");
		Intent toDraw = shadowOf(q).getNextStartedActivity();
		assertEquals(ChouJiang.class.getName(), toDraw.getComponent().getClassName());
		// Signing starts ChouJiang with status2 and today's date; a plain day passes "3", while
		// the 7-day test below gets "4".
		assertEquals("3", toDraw.getStringExtra("status2"));
		assertEquals(TODAY.toString(), toDraw.getStringExtra("today"));

		int before = points();
		ChouJiang c = Robolectric.buildActivity(ChouJiang.class, toDraw).setup().get();
		c.findViewById(R.id.choujiang_xuan3).performClick();
		waitForToast("抽奖成功");
		assertEquals(View.VISIBLE, c.findViewById(R.id.fenxiang).getVisibility());
		// Removing the "积分" suffix leaves the number of points won, which must appear in the prize
		// text and be added to the balance exactly once.
		String won = text(c, R.id.xuan3).replace("积分", "");
		assertTrue(text(c, R.id.choujiang_jiang).contains("恭喜您获得了" + won + "积分"));
		assertEquals(before + Integer.parseInt(won), points());

		// 第二次抽奖被拒
		c.findViewById(R.id.choujiang_xuan5).performClick();
		// A second pick on the same draw is refused and the balance stays at before plus the
		// prize.
		waitForToast("您已抽奖");
		assertEquals(before + Integer.parseInt(won), points());

		QianDao again = openCalendar();
		assertEquals(R.drawable.yiqian, art(cell(again, 20)));
		// After signing, today's cell shows as signed and the streak is 1.
		assertEquals("1", text(again, R.id.qiandao_lianxu));
	}

	@Test
	public void todaysCellWaitsForTheDrawAndTheSeventhDayDrawsTwice() throws Exception {
		JSONArray signs = backend.list("signs");
		// Seeds days 14 to 19 as signed with their draws used, so signing on day 20 makes a streak
		// of 7.
		for (int d = 14; d <= 19; d++) {
			signs.put(new JSONObject().put("signId", "S" + d).put("custId", "2001").put("signDate", TODAY.withDayOfMonth(d).toString())
					.put("signType", "0").put("draws", 1).put("drawn", 1));
		}
		QianDao q = openCalendar();
		cell(q, 20).performClick();
		waitForToast("签到成功");
		Intent toDraw = shadowOf(q).getNextStartedActivity();
		assertEquals("4", toDraw.getStringExtra("status2"));
		QianDao back = openCalendar();
		// Before the draw, today's cell shows the art for two pending draws; after one draw it
		// changes to the art for one.
		assertEquals(R.drawable.qiandao_choujiang2, art(cell(back, 20)));
		assertEquals("7", text(back, R.id.qiandao_lianxu));

		ChouJiang c = Robolectric.buildActivity(ChouJiang.class, toDraw).setup().get();
		c.findViewById(R.id.choujiang_xuan1).performClick();
		waitForToast("抽奖成功");
		assertEquals(R.drawable.qiandao_choujiang1, art(cell(openCalendar(), 20)));
	}

	@Test
	public void makeUpMissedDaysUntilTheChancesRunOut() {
		QianDao q = openCalendar();
		// The user starts with 2 make-up chances.
		assertEquals("2", text(q, R.id.qiandao_buqian));
		for (int day = 1; day <= 3; day++) {
			cell(q, day).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("您是否确定补签？", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The third make-up has no chance left, so it shows no success toast and opens
			// HuoBuQian instead.
			if (day < 3) {
				waitForToast("补签成功");
				// After making up day d, 2 − d chances remain: 1 after day 1 and 0 after day 2.
				String left = String.valueOf(2 - day);
				waitFor(() -> left.equals(text(q, R.id.qiandao_buqian)));
			}
		}
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		Intent toHuoBuQian = shadowOf(q).getNextStartedActivity();
		assertEquals(HuoBuQian.class.getName(), toHuoBuQian.getComponent().getClassName());
		// Day 1 now shows as made up, while day 3, refused, keeps the make-up art.
		waitFor(() -> R.drawable.yiqian_buqian == art(cell(q, 1)));
		assertEquals(R.drawable.qiandao_buqian, art(cell(q, 3)));

		HuoBuQian h = Robolectric.buildActivity(HuoBuQian.class, toHuoBuQian).setup().get();
		h.findViewById(R.id.qiandao_chongzhi).performClick();
		// The recharge button opens Pay.
		assertEquals(Pay.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rulesAndBannerOpenTheirScreens() {
		QianDao q = openCalendar();
		q.findViewById(R.id.qiandao_rule).performClick();
		QianRule r = Robolectric.buildActivity(QianRule.class, shadowOf(q).getNextStartedActivity()).setup().get();
		// The rules text arrives with the data load, so the test holds for it before checking the
		// recharge rule.
		waitFor(() -> text(r, R.id.rule_money).contains("单次充值大于等于100元"));
		assertTrue(text(r, R.id.rule_money).contains("200积分，100经验值"));
		r.findViewById(R.id.rule_qiandao).performClick();
		assertEquals(QianDao.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		// The banner URL has to load before the banner is tapped, or the detail intent would carry
		// no image.
		waitFor(() -> !q.imgurlMax.isEmpty());
		q.findViewById(R.id.qiandao_huodong).performClick();
		Intent detail = shadowOf(q).getNextStartedActivity();
		assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("PromId").matches("30[12]"));
		assertTrue(detail.getStringExtra("ImgurlMax").endsWith(".png"));
	}

	@Test
	public void drawFromTheMainScreenThenShare() throws Exception {
		// Started without status2, as from the main screen, with only today's date.
		ChouJiang c = Robolectric.buildActivity(ChouJiang.class, new Intent().putExtra("today", TODAY.toString())).setup().get();
		c.findViewById(R.id.choujiang_xuan6).performClick();
		waitForToast("抽奖成功");
		// Drawing this way also stores a sign record dated today.
		assertEquals(TODAY.toString(), backend.find("signs", "custId", "2001").getString("signDate"));
		int before = points();
		c.findViewById(R.id.weixin_haoyou).performClick();
		waitForToast("您的微信版本低或您没有安装微信");
		// points() throws checked exceptions, so the lambda wraps them in AssertionError; a share
		// through the first channel adds one point.
		waitFor(() -> {
			try {
				return points() == before + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		c.findViewById(R.id.tuijian_qqkongjian).performClick();
		waitForToast("取消分享");
		// A cancelled share adds nothing, so the total stays at before plus one.
		assertEquals(before + 1, points());
	}
}
