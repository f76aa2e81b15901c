/*
 * Tests rating a charging pile on PingJia and reading its ratings on QuanPing. Both screens take
 * the pile's serial number and name as extras from pile, and signIn stores customer 2001 as logged
 * in before each test without a login screen. Ratings posted through the screen, or put straight
 * into backend's evaluations list, are read back by QuanPing, whose summary, star percentages,
 * rows and paging by ten are checked. row reads the adapter directly, so rows need no layout pass.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RatingScreensTest extends AppTestBase {
	static final String PILE = "3101000000000001";

	@Before
	public void signIn() {
		Application app = RuntimeEnvironment.getApplication();
		UserUtil.setcustId(app, "2001");
		UserUtil.setuserLoginname(app, "13800138000");
		UserUtil.setloginstatus(app, true);
	}

	/** Row i of a list as its adapter draws it (headers skipped). */
	static View row(ListView list, int i) {
		// Adds the header count because positions in the ListView's adapter include header views;
		// a null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static Intent pile(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceSerialnumber", PILE)
				.putExtra("deviceName", "1号交流桩");
	}

	/**
	 * Picks deng_1 to deng_5 by index stars − 1, so stars must be 1 to 5; returns the activity
	 * PingJia starts as it finishes.
	 */
	private Intent rate(int stars, String text) {
		PingJia a = Robolectric.buildActivity(PingJia.class, pile(PingJia.class)).setup().get();
		View root = a.getWindow().getDecorView();
		root.findViewById(new int[] {R.id.deng_1, R.id.deng_2, R.id.deng_3, R.id.deng_4, R.id.deng_5}[stars - 1])
				.performClick();
		type(root, R.id.battery_info, text);
		root.findViewById(R.id.battery_fabu).performClick();
		waitForToast("评价完成");
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void ratePileTwiceAndSeeBothRatings() throws Exception {
		rate(4, "充电很快");
		Intent next = rate(2, "排队太久");
		assertEquals(QuanPing.class.getName(), next.getComponent().getClassName());
		assertEquals(PILE, next.getStringExtra("deviceSerialnumber"));
		QuanPing q = Robolectric.buildActivity(QuanPing.class, next).setup().get();
		View root = q.getWindow().getDecorView();
		// Ratings of 4 and 2 average 3 with 50% each; zhuang_xing_2 counts four stars and
		// zhuang_xing_4 two, so the bars run from five stars down.
		waitFor(() -> text(root, R.id.zhuang_quanbu).equals("2人评价"));
		assertEquals("1号交流桩", text(root, R.id.zhuang_name));
		assertEquals("3", text(root, R.id.zhuang_dengji));
		assertEquals("50%", text(root, R.id.zhuang_xing_2)); // four stars
		assertEquals("50%", text(root, R.id.zhuang_xing_4)); // two stars
		assertEquals("0%", text(root, R.id.zhuang_xing_1));
		ListView list = (ListView) root.findViewById(R.id.zhuang_listview);
		waitFor(() -> q.allPing.size() == 2);
		assertEquals("排队太久", text(row(list, 0), R.id.pinglun_content)); // newest first
		// The commenter is shown as the first four characters of the login name followed by ***.
		assertEquals("1380***", text(row(list, 1), R.id.pinglun_yonghu));
		// The backend list keeps insertion order, so index 0 is the first, four-star rating.
		JSONObject stored = backend.list("evaluations").getJSONObject(0);
		assertEquals("4", stored.getString("deviceStar"));
		assertEquals("2001", stored.getString("custId"));
	}

	@Test
	public void ratingChecks() throws Exception {
		PingJia a = Robolectric.buildActivity(PingJia.class, pile(PingJia.class)).setup().get();
		View root = a.getWindow().getDecorView();
		View fabu = root.findViewById(R.id.battery_fabu);
		fabu.performClick();
		assertEquals("请选择桩星级！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// a refused rating leaves no loading dialog over the screen
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		root.findViewById(R.id.deng_5).performClick();
		fabu.performClick();
		assertEquals("请输入评价内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 51 characters is one over the 50-character limit.
		type(root, R.id.battery_info, "好".repeat(51));
		fabu.performClick();
		assertEquals("评价内容为50字以内，请重新输入！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// None of the refused posts reached the backend.
		assertEquals(0, backend.list("evaluations").length());
		// the stand-in refuses a pile it does not know
		Intent other = pile(PingJia.class).putExtra("deviceSerialnumber", "9999000000000000");
		PingJia b = Robolectric.buildActivity(PingJia.class, other).setup().get();
		View r2 = b.getWindow().getDecorView();
		r2.findViewById(R.id.deng_3).performClick();
		type(r2, R.id.battery_info, "好");
		r2.findViewById(R.id.battery_fabu).performClick();
		waitForToast("充电桩不存在");
		// When the backend refuses, the screen stays open.
		assertFalse(b.isFinishing());
	}

	@Test
	public void ratingsPageByTen() throws Exception {
		// Stars are i % 5 + 1, so 评价9 gets 9 % 5 + 1 = 5 stars and 评价10 gets 1.
		for (int i = 1; i <= 12; i++) {
			backend.list("evaluations").put(new JSONObject().put("deviceEvaluateId", "" + i)
					.put("deviceSerialnumber", PILE).put("custId", "2001").put("custNickName", "张三")
					.put("deviceStar", "" + (i % 5 + 1)).put("content", "评价" + i).put("status", "1")
					.put("createDate", "2026-01-01 10:00:00").put("deviceName", "1号交流桩"));
		}
		QuanPing q = Robolectric.buildActivity(QuanPing.class, pile(QuanPing.class)).setup().get();
		View root = q.getWindow().getDecorView();
		// The first page holds ten rows, newest first (评价12), while the header total counts all
		// twelve.
		waitFor(() -> q.allPing.size() == 10);
		assertEquals("12人评价", text(root, R.id.zhuang_quanbu));
		assertEquals("评价12", text(row((ListView) root.findViewById(R.id.zhuang_listview), 0), R.id.pinglun_content));
		ListView list = (ListView) root.findViewById(R.id.zhuang_listview);
		// the row of a five-star rating (评价9), reused for a one-star one (评价10), lights one star
		View reused = list.getAdapter().getView(2 + list.getHeaderViewsCount(), row(list, 3), list);
		assertEquals(R.drawable.xing_ok, shadowOf(reused.findViewById(R.id.deng_1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.xing_no, shadowOf(reused.findViewById(R.id.deng_2).getBackground()).getCreatedFromResId());
		// The last adapter position is the load-more row; clicking it fetches the remaining two,
		// with the oldest, 评价1, last.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // "查看更多"
		waitFor(() -> q.allPing.size() == 12);
		assertEquals("评价1", q.allPing.get(11).getContent());
	}
}
