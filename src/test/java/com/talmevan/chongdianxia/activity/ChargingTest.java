/*
 * Tests charging end to end against the backend: starting a pile scanned by serial number, the
 * plug-in countdown, stopping and settling, and booking a pile and later cancelling it. Before
 * every test the seeded user is signed in with a balance of 100.00, and the settlement figures
 * depend on that. The tests click the screens' buttons, accept dialogs with confirm, and wait on
 * text views and toasts. They check the backend's sessions, piles and reservations records to
 * confirm each step took effect there. BatteryCharging polls on a timer, so each test leaves
 * through back to stop it.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.backend.Backend;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.model.StationDevice;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Charging a pile, the settlement, and bookings (BatteryCharging, BatterySettlement, ReservationManager). */
public class ChargingTest extends AppTestBase {
	/**
	 * The first pile starts charging straight away; the second one waits in the plug-in countdown.
	 */
	static final String PLUGGED = "3101000000000001";
	static final String UNPLUGGED = "3101000000000002";

	@Before
	public void signIn() throws Exception {
		signInSeededUser();
		// A balance of 100.00 is the base of the settlement check: 100.00 minus 6.30 leaves 93.70.
		backend.find("wallets", "custId", "2001").put("custMoney", "100.00");
	}

	static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Presses the positive button of the newest alert dialog.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private BatteryCharging charging(Intent it) {
		return Robolectric.buildActivity(BatteryCharging.class, it).setup().get();
	}

	private Intent scan(String serial) {
		return new Intent(RuntimeEnvironment.getApplication(), BatteryCharging.class)
				.putExtra("deviceSerialnumber", serial);
	}

	private int sessions() {
		org.json.JSONArray a = backend.data.optJSONArray("sessions");
		// optJSONArray returns null until the first session exists, which counts as 0.
		return a == null ? 0 : a.length();
	}

	/** Leaves the screen by its back button, which also stops its 15 s poll timer. */
	private static void back(Activity a) {
		a.findViewById(R.id.back).performClick();
	}

	@Test
	public void startWatchStopAndSettle() throws Exception {
		BatteryCharging a = charging(scan(PLUGGED));
		waitFor(() -> "1号交流桩".equals(text(a, R.id.batterycharging_zhuanghao)));
		assertEquals("人民广场充电站", text(a, R.id.batterycharging_title));
		// a scanned pile has no station to book at: no booking is offered
		assertTrue(a.findViewById(R.id.batterycharging_yuyue).getVisibility() != android.view.View.VISIBLE);
		a.findViewById(R.id.batterycharging_btn).performClick();
		waitFor(() -> "充电中...".equals(text(a, R.id.batterycharging_status)));
		assertEquals("电流：31.82A", text(a, R.id.dianliu));
		assertEquals("电压：220.00V", text(a, R.id.dianya));
		back(a);

		// half an hour later: the session seen from elsewhere (UserInfo's "my charging") has grown
		JSONObject session = backend.list("sessions").getJSONObject(0);
		// Moving the session start back 30 minutes makes the backend report 30 minutes of charging
		// and 3.50 of energy.
		session.put("chargeStart", session.getLong("chargeStart") - Duration.ofMinutes(30).toMillis());
		// The isCheckStatus extra opens the running session without a pile serial.
		BatteryCharging b = charging(new Intent().putExtra("isCheckStatus", true));
		waitFor(() -> "电量：3.50".equals(text(b, R.id.dianliang)));
		// Only the prefix is checked, so a few seconds spent in the test do not matter.
		assertTrue(text(b, R.id.batterycharging_time).startsWith("00:30:0"));

		// clickStop takes a View, which it is not given here.
		b.clickStop(null);
		confirm();
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent settle = shadowOf(b).getNextStartedActivity();
		assertEquals(BatterySettlement.class.getName(), settle.getComponent().getClassName());
		assertTrue(b.isFinishing());
		// After the stop the pile is back at deviceStat "1".
		assertEquals("1", backend.find("piles", "deviceSerialNumber", PLUGGED).getString("deviceStat"));

		BatterySettlement s = Robolectric.buildActivity(BatterySettlement.class, settle).setup().get();
		waitFor(() -> text(s, R.id.batterychargingstart_zhye).length() > 0);
		assertEquals("1号交流桩", text(s, R.id.batterychargingstart_cdz));
		assertEquals("3.50", text(s, R.id.batterychargingstart_dianliang));
		assertEquals("6.30", text(s, R.id.batterychargingstart_jyje));
		// 100.00 minus the 6.30 charged leaves 93.70, which is shown with its unit and also saved
		// in UserUtil.
		assertEquals("93.70元", text(s, R.id.batterychargingstart_zhye));
		assertEquals("93.70", UserUtil.getcustMoney(s));
	}

	@Test
	public void plugWaitCountsDownThenGivesUp() throws Exception {
		// Mounted external storage lets the voice file be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the countdown ends with the screen
		ActivityController<BatteryCharging> left = Robolectric.buildActivity(BatteryCharging.class, scan(UNPLUGGED)).setup();
		waitFor(() -> "2号交流桩".equals(text(left.get(), R.id.batterycharging_zhuanghao)));
		left.get().findViewById(R.id.batterycharging_btn).performClick();
		// timertishi is set once the countdown has started.
		waitFor(() -> left.get().timertishi != null);
		// Destroying the screen ends its countdown: even 121 s later no timeout toast appears.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertFalse(ShadowToast.showedToast("插抢超时，充电失败，请重新启动！"));
		// The backend and the sign-in are reset because the first run changed the pile's state.
		backend.reset();
		signIn();

		BatteryCharging a = charging(scan(UNPLUGGED));
		waitFor(() -> "2号交流桩".equals(text(a, R.id.batterycharging_zhuanghao)));
		a.findViewById(R.id.batterycharging_btn).performClick();
		// the 120 s countdown: at its first tick the plug-in voice is fetched and downloaded
		File voice = new File(Environment.getExternalStorageDirectory(), "chongdianxia/voice/chaqiang.wav");
		voice.delete();
		waitFor(() -> a.timertishi != null);
		waitFor(() -> {
			// Each poll moves the looper clock on by 100 ms, so the countdown ticks while the file
			// download finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return voice.exists();
		});
		assertEquals(4044, voice.length());
		assertEquals("连结中", text(a, R.id.batterycharging_status));
		// The remaining 120 s go past the end of the countdown, which then shows the timeout toast
		// and finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertTrue(ShadowToast.showedToast("插抢超时，充电失败，请重新启动！"));
		assertTrue(a.isFinishing());
		back(a);
	}

	@Test
	public void startRulesSignedOutAndBusyPile() throws Exception {
		// signed out: the start opens Login and sends nothing
		UserUtil.setloginstatus(RuntimeEnvironment.getApplication(), false);
		BatteryCharging a = charging(scan(PLUGGED));
		waitFor(() -> "1号交流桩".equals(text(a, R.id.batterycharging_zhuanghao)));
		a.findViewById(R.id.batterycharging_btn).performClick();
		// A signed-out start opens Login and finishes the charging screen.
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Running the looper lets any queued request go out; the session count shows that none was
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sessions());
		back(a);

		// a scanned pile that is not free is refused by the screen
		UserUtil.setloginstatus(RuntimeEnvironment.getApplication(), true);
		// This pile is not free, so the screen refuses it and finishes.
		BatteryCharging b = charging(scan("3101000000000004"));
		waitForToast("桩非空闲，不可启动，谢谢您的支持！");
		assertTrue(b.isFinishing());
		back(b);

		// no balance: the stand-in's reason
		backend.find("wallets", "custId", "2001").put("custMoney", "0.00");
		BatteryCharging c = charging(scan(PLUGGED));
		waitFor(() -> "1号交流桩".equals(text(c, R.id.batterycharging_zhuanghao)));
		c.findViewById(R.id.batterycharging_btn).performClick();
		waitForToast("余额不足，请先充值");
		assertEquals(0, sessions());
		// the network fails on the next try: the screen is not left loading
		System.setProperty("http.proxyPort", "1");
		try {
			c.findViewById(R.id.batterycharging_btn).performClick();
			waitForToast("操作失败");
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(Backend.PORT));
		}
		// After the failure the loading dialog is no longer showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// topped up, the start can be tried again
		backend.find("wallets", "custId", "2001").put("custMoney", "100.00");
		c.findViewById(R.id.batterycharging_btn).performClick();
		waitFor(() -> "充电中...".equals(text(c, R.id.batterycharging_status)));
		back(c);
	}

	@Test
	public void bookFromStationSeeCancelAndStart() throws Exception {
		// Only the fields needed for booking are set; the others are null.
		Station station = new Station("S0001", "人民广场充电站", null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, "1", null, null, null, null, null, null, null, null, null, null,
				null, null, null);
		StationDevice device = new StationDevice("S0001", UNPLUGGED, "2号交流桩", "1", "1", null, null, null, null,
				null, null, null, null, null, null, null, null, "32", null);
		// The station and device extras make the booking button available.
		BatteryCharging a = charging(scan(UNPLUGGED).putExtra("flag", "1").putExtra("isintermain", true)
				.putExtra("station", station).putExtra("device", device).putExtra("stationName", "人民广场充电站"));
		a.findViewById(R.id.batterycharging_yuyue).performClick();
		confirm();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ReservationManager.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预约成功"));
		// Booking changes the pile's deviceStat to "5", and cancelling changes it back to "1".
		assertEquals("5", backend.find("piles", "deviceSerialNumber", UNPLUGGED).getString("deviceStat"));
		back(a);

		// A location is set so the distance to the station can be shown, 1.90 km here.
		UserUtil.setLatitude(RuntimeEnvironment.getApplication(), "31.2304");
		UserUtil.setLongitude(RuntimeEnvironment.getApplication(), "121.4937");
		ReservationManager m = Robolectric.buildActivity(ReservationManager.class).setup().get();
		waitFor(() -> "人民广场充电站".equals(text(m, R.id.reservationmanager_now_name)));
		assertEquals("2号交流桩", text(m, R.id.reservationmanager_now_zhuangname));
		assertEquals("1.90km", text(m, R.id.reservationmanager_now_distance));
		JSONObject booking = backend.find("reservations", "reservaId", "1");
		assertEquals(booking.getString("lastDate"), text(m, R.id.reservationmanager_now_performancelastDate));

		// start charging from the booking
		m.findViewById(R.id.reservationmanager_now_start).performClick();
		Intent start = shadowOf(m).getNextStartedActivity();
		assertEquals(UNPLUGGED, start.getStringExtra("deviceSerialnumber"));
		// Starting from a booking passes the pile serial with flag "2".
		assertEquals("2", start.getStringExtra("flag"));

		// cancel after the confirm dialog: the pile is free again and the booking is in the history
		m.findViewById(R.id.reservationmanager_now_cancel).performClick();
		confirm();
		waitForToast("取消预约成功");
		assertEquals("3", booking.getString("status"));
		assertEquals("1", backend.find("piles", "deviceSerialNumber", UNPLUGGED).getString("deviceStat"));
		ReservationManager again = Robolectric.buildActivity(ReservationManager.class).setup().get();
		// With no current booking, the empty-state view is shown.
		waitFor(() -> again.findViewById(R.id.tv_zanwuyuyue).getVisibility() == android.view.View.VISIBLE);
		again.showHistory(null);
		android.widget.ListView history = (android.widget.ListView) again.findViewById(R.id.reservationmanager_listview);
		// Header and footer views are subtracted so only booking rows are counted.
		waitFor(() -> history.getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount() == 1);

		// a full first page of the history can load the next one
		for (int i = 2; i <= 5; i++) {
			backend.list("reservations").put(new JSONObject(booking.toString()).put("reservaId", "" + i));
		}
		ReservationManager full = Robolectric.buildActivity(ReservationManager.class).setup().get();
		full.showHistory(null);
		android.widget.ListView h = (android.widget.ListView) full.findViewById(R.id.reservationmanager_listview);
		waitFor(() -> h.getCount() - h.getHeaderViewsCount() - h.getFooterViewsCount() == 5);
		// A sixth booking, added after the first page has loaded, arrives only when the next page
		// is requested.
		backend.list("reservations").put(new JSONObject(booking.toString()).put("reservaId", "6"));
		WalletBillTest.more(full, R.id.reservationmanager_listview);
		waitFor(() -> h.getCount() - h.getHeaderViewsCount() - h.getFooterViewsCount() == 6);
	}
}
