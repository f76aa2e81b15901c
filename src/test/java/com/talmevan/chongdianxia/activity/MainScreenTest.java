/*
 * Exercises the main map screen end to end against the seeded backend. It covers stations loaded
 * around the located user and reloaded when the map moves, marker icons by free piles, and the
 * nearest-station and want-to-charge paths. It also covers QR scanning into charging, the sign-in
 * and activation gates, and the charging and booking banners. The rest are the drawer with its
 * menu and web bridge, the promotion pop-up, start-up checks and the launcher's advert timer.
 * signIn stores the seeded account through UserUtil, start skips the first-run guides, and next
 * consumes the next started screen so each step can assert where a tap led.
 */
package com.talmevan.chongdianxia.activity;

import static com.talmevan.chongdianxia.activity.RatingScreensTest.row;
import static com.talmevan.chongdianxia.activity.ThirdPartyStationTest.locateAtPeoplesSquare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class MainScreenTest extends AppTestBase {
	/**
	 * Preferences are read and written through UserUtil with this application by start and by the
	 * tests.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** Signed in as the seeded account, as Login stores it. */
	static void signIn() {
		Application app = RuntimeEnvironment.getApplication();
		signInSeededUser();
		UserUtil.setuserPassword(app, MD5.md5("123456"));
		UserUtil.setcustMoney(app, "100.00");
		UserUtil.setcustStar(app, "3");
		UserUtil.setvehicleType(app, "1");
	}

	/**
	 * Clears the guide flag first, so that MainActivity does not stack the guide screens on top.
	 */
	MainActivity start() {
		UserUtil.setshowGuideye(app, false);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Takes the next started intent off the queue and names it. The result is null when nothing
	 * started, the action for an intent without a component such as a dial, and otherwise the
	 * short class name such as .activity.Login.
	 */
	static String next(Activity a) {
		Intent it = shadowOf(a).getNextStartedActivity();
		return it == null ? null : it.getComponent() == null ? it.getAction() : it.getComponent().getShortClassName();
	}

	/** Taps the drawer's menu row with the label. */
	static void menu(MainActivity a, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.findViewById(R.id.ll_caidan).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}

	@Test
	public void stationsAroundTheUserReloadWhenTheMapMovesAndOpenFromTheirMarker() {
		locateAtPeoplesSquare();
		signIn();
		MainActivity a = start();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Three stations lie around the fixed location, and markers are added only after the
		// reply, hence the wait.
		waitFor(() -> a.allMarker.size() == 3);
		assertEquals("上海市黄浦区人民大道", text(a, R.id.main_tvloc));
		assertEquals("31.2304", UserUtil.getLatitude(a));
		assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-9);
		// numbered by free AC piles, by state: S0001 two free, S0002 none usable, S0003 one
		assertSame(a.free_2, a.allMarker.get(0).getIcon());
		assertSame(a.busy_s, a.allMarker.get(1).getIcon());
		assertSame(a.free_1, a.allMarker.get(2).getIcon());
		// a tapped marker stands out and its window opens the station
		map.performMarkerClick(a.allMarker.get(0));
		assertSame(a.free_b, a.allMarker.get(0).getIcon());
		assertTrue(map.performInfoWindowClick());
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowStationInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("S0001", ((Station) info.getSerializableExtra("station")).getStationNo());
		// moving the map reloads the stations around its centre
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2590, 120.1480)));
		// Only S0004 lies around the new centre, so the markers shrink to one.
		waitFor(() -> a.allMarker.size() == 1);
		assertEquals("S0004", a.allStation.get(0).getStationNo());
	}

	@Test
	public void aMarkerTappedBeforeAnyLocationFixShowsNoDistance() {
		signIn();
		MainActivity a = start();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Without locateAtPeoplesSquare no location fix is stored, so the map is moved by hand to
		// make stations load.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2304, 121.4737)));
		waitFor(() -> a.allMarker.size() == 3);
		map.performMarkerClick(a.allMarker.get(0));
		// For want of a fix, the tapped marker gets no distance text.
		assertEquals("", a.juli);
	}

	@Test
	public void nearestFreeStationAndIWantToCharge() {
		locateAtPeoplesSquare();
		signIn();
		MainActivity a = start();
		waitFor(() -> a.allMarker.size() == 3);
		// The nearest-free button opens the station info for S0001 once the stations have loaded.
		a.findViewById(R.id.main_xianzhi).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals("S0001", ((Station) info.getSerializableExtra("station")).getStationNo());
		// two stations within 1 km: the list, whose "show on map" centres the map on the one picked
		UserUtil.setLatitude(a, "31.2352");
		UserUtil.setLongitude(a, "121.4818");
		a.wantCharge(null);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent list = shadowOf(a).getNextStartedActivity();
		ChangyongStation c = Robolectric.buildActivity(ChangyongStation.class, list).setup().get();
		row((ListView) c.findViewById(R.id.nearstation_listview), 1).findViewById(R.id.showstation_showlocation).performClick();
		// The list's result is fed back to the main screen by hand, because the two activities are
		// built separately.
		shadowOf(a).receiveResult(list, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// The map centres on the picked station at latitude 31.24, and the reload puts S0002
		// first.
		assertEquals(31.24, map.getMapStatus().target.latitude, 1e-9);
		waitFor(() -> a.allStation.size() == 3 && "S0002".equals(a.allStation.get(0).getStationNo()));
		assertSame(a.busy_b, a.allMarker.get(0).getIcon()); // the picked station stands out
	}

	@Test
	public void scanAPilesCodeToCharge() throws Exception {
		locateAtPeoplesSquare();
		signIn();
		MainActivity a = start();
		a.findViewById(R.id.main_qrcodescan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// The for-result start is also recorded among the plain starts, so it is drained here and
		// the next plain start read below is the charging screen.
		shadowOf(a).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		android.hardware.Camera.Size size = capture.camera.getParameters().getPreviewSize();
		// The capture screen decodes a 16-digit pile serial from a synthetic frame, and its result
		// reaches the main screen as RESULT_OK.
		shadowOf(capture.camera).invokePreviewCallback(
				GuideScreensTest.qrFrame("3101000000000001", size.width, size.height));
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		Intent charge = shadowOf(a).getNextStartedActivity();
		assertEquals(BatteryCharging.class.getName(), charge.getComponent().getClassName());
		assertEquals("3101000000000001", charge.getStringExtra("deviceSerialnumber"));
		// a code of another length is refused
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "310100000000001"));
		assertEquals("扫描结果错误，不能启动充电！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signInGates() {
		locateAtPeoplesSquare();
		MainActivity a = start();
		// While signed out, each gated button and want-to-charge lead to the login screen instead.
		for (int id : new int[] {R.id.main_xianzhi, R.id.main_qrcodescan, R.id.main_nearstation}) {
			a.findViewById(id).performClick();
			assertEquals(".activity.Login", next(a));
		}
		a.wantCharge(null);
		assertEquals(".activity.Login", next(a));
		// signed in but not activated: no scanning
		signIn();
		// Status 0 marks the account as not activated, which blocks scanning but not the station
		// search.
		UserUtil.setstatus(a, "0");
		a.findViewById(R.id.main_qrcodescan).performClick();
		assertEquals("请到个人页面激活账户!", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		a.toSearchStations(null);
		assertEquals(".activity.NearStation", next(a));
	}

	@Test
	public void chargingAndBookingBanners() throws Exception {
		locateAtPeoplesSquare();
		signIn();
		long now = System.currentTimeMillis();
		// The pile reports plugged in with device state 2, and the open session started 600000 ms,
		// or ten minutes, ago; so the banner's timer reads 00:10 and some seconds.
		backend.find("piles", "deviceSerialNumber", "3101000000000001").put("plugged", "1").put("deviceStat", "2");
		backend.list("sessions").put(new JSONObject().put("custId", "2001").put("deviceSerialnumber", "3101000000000001")
				.put("startTime", now - 600000).put("chargeStart", now - 600000).put("open", true));
		MainActivity a = start();
		waitFor(() -> a.findViewById(R.id.main_charging_layout).getVisibility() == View.VISIBLE);
		assertTrue(text(a, R.id.main_charging_tv).startsWith("00:10:"));
		a.findViewById(R.id.main_charging_tv).performClick();
		Intent charge = shadowOf(a).getNextStartedActivity();
		assertEquals("3101000000000001", charge.getStringExtra("deviceSerialnumber"));
		// The banner opens the charging screen for that pile, flagged as entered from the main
		// screen.
		assertTrue(charge.getBooleanExtra("isintermain", false));
		// no session, a booking running out: its countdown
		backend.list("sessions").getJSONObject(0).put("open", false);
		backend.list("reservations").put(new JSONObject().put("custId", "2001").put("status", "1")
				.put("deviceSerialnumber", "3101000000000002").put("lastMillis", now + 9 * 60000 + 30000));
		// Storage is mounted and the voice address is registered with the media player shadow, so
		// the reminder can be saved and played.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String voice = "http://www.chargeapp.example:9801/voice/welcome.wav";
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity b = start();
		waitFor(() -> text(b, R.id.main_charging_tv).startsWith("您还有"));
		assertEquals("您还有10分钟即将爽约，请您及时到现场充电。", text(b, R.id.main_charging_tv));
		// its voice reminder is downloaded for the next time
		java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "chongdianxia/voice/welcome.wav");
		// The file appears only after a background download, hence the wait.
		waitFor(saved::exists);
		b.findViewById(R.id.main_charging_layout).performClick();
		assertEquals(".activity.ReservationManager", next(b));
		// neither: no banner
		backend.list("reservations").getJSONObject(0).put("status", "3");
		MainActivity c = start();
		// Each start posts one position report, so a third report shows that this start has run
		// its checks before the missing banner is asserted.
		waitFor(() -> backend.data.optJSONArray("positions").length() == 3);
		assertEquals(View.GONE, c.findViewById(R.id.main_charging_layout).getVisibility());
	}

	/** The star an ImageView shows: its image when it has one, drawn over its background. */
	private static int drawn(View star) {
		Drawable top = ((ImageView) star).getDrawable();
		return shadowOf(top != null ? top : star.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theDrawerShowsTheUserAndItsMenuOpensEachScreen() throws Exception {
		locateAtPeoplesSquare();
		signIn();
		MainActivity a = start();
		a.findViewById(R.id.main_nearstation).performClick();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawerlayout);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
		// The nickname is masked, the balance gets a yuan sign, and star 3 fills deng_3 but not
		// deng_4.
		assertEquals("**三", text(a, R.id.main_cehua_nicheng));
		assertEquals("￥100.00", text(a, R.id.main_cehua_yue));
		assertEquals(R.drawable.xing, drawn(a.findViewById(R.id.deng_3)));
		assertEquals(R.drawable.xing_no, drawn(a.findViewById(R.id.deng_4)));
		a.findViewById(R.id.userinfo_headimg).performClick();
		assertEquals(".activity.PersonCenter", next(a));

		menu(a, "签到抽奖");
		// The sign-in draw screen starts only after a wait, and it carries today's date as a
		// non-empty extra.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent draw = shadowOf(a).getNextStartedActivity();
		assertEquals(ChouJiang.class.getName(), draw.getComponent().getClassName());
		assertFalse(draw.getStringExtra("today").isEmpty());
		String[][] rows = {{"推荐有礼", ".activity.SuggestedUsers"}, {"我的钱包", ".activity.MyWalletH5"},
				{"我的预约", ".activity.ReservationManager"}, {"客服电话", "android.intent.action.DIAL"},
				{"使用视频", ".activity.PublicVideo"}, {"消息中心", ".activity.PublicH5"}};
		for (String[] row : rows) {
			menu(a, row[0]);
			// The label is passed as the assertion message, so a failure names the menu row.
			assertEquals(row[0], row[1], next(a));
		}
		menu(a, "我的充电");
		// With no pile in use, the charging row only shows a toast.
		waitForToast("没有使用中的设备");
		// the promotion banner opens its promotion
		waitFor(() -> a.ch_promId != null);
		a.findViewById(R.id.main_cehuahuodong).performClick();
		Intent prom = shadowOf(a).getNextStartedActivity();
		assertEquals("301", prom.getStringExtra("PromId"));
		assertEquals("充值送好礼", prom.getStringExtra("PromName"));

		// "more": the page and its bridge
		menu(a, "更多");
		WebView page = (WebView) a.findViewById(R.id.main_wv_dropdown);
		assertEquals(View.VISIBLE, page.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// The more page carries the user's id as a query and exposes the myObj bridge, whose calls
		// start screens just as the drawer does.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("DropDown.html?custId=2001"));
		MainActivity.MyObject bridge = (MainActivity.MyObject) shadowOf(page).getJavascriptInterface("myObj");
		bridge.toSanfang();
		assertEquals(".activity.ThirdPartyStation", next(a));
		bridge.toAction();
		assertEquals(".activity.Event", next(a));
		bridge.toCommunity();
		assertEquals(".activity.Community", next(a));
		bridge.toChangyong();
		assertEquals(".activity.ChangyongStation", next(a));
		bridge.toGuidePage();
		assertEquals(".activity.PublicVideo", next(a));
		bridge.toAdd("/weixindevelop/weixin/appPage/html/Add.html");
		// toAdd appends the same custId query to the given path and passes it as the url extra.
		assertEquals("/weixindevelop/weixin/appPage/html/Add.html?custId=2001",
				shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		bridge.toSet();
		// toSet's toast is posted to the main thread, so the looper is idled before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("去设置页面", ShadowToast.getTextOfLatestToast());
	}

	/** The shown dialog holding the view, or null. */
	static android.app.Dialog shown(int id) {
		// Goes through every dialog ever shown, skips dismissed ones, and returns the first still
		// on screen that holds the view.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void thePromotionPopsUpUntilItIsRead() {
		locateAtPeoplesSquare();
		signIn();
		MainActivity a = start();
		waitFor(() -> shown(R.id.main_action_img) != null);
		shown(R.id.main_action_img).findViewById(R.id.main_action_img).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The pop-up shows the last promotion in the backend list.
		JSONObject prom = backend.data.optJSONArray("proms").optJSONObject(backend.data.optJSONArray("proms").length() - 1);
		assertEquals(prom.optString("promId"), detail.getStringExtra("PromId"));
		assertEquals(prom.optString("promName"), detail.getStringExtra("PromName"));
		Robolectric.buildActivity(EventDetail.class, detail).setup();
		// Opening the detail screen marks the promotion read by adding the user to readBy.
		waitFor(() -> prom.optJSONArray("readBy").length() == 1);
		// Clears the record of shown dialogs, so the old pop-up cannot match below.
		org.robolectric.shadows.ShadowDialog.reset();
		MainActivity again = start();
		// Waiting for the second position report and the promotion id shows that the new start has
		// done its checks, so a missing pop-up is really absent and not just late.
		waitFor(() -> backend.data.optJSONArray("positions").length() == 2);
		waitFor(() -> again.ch_promId != null);
		assertNull(shown(R.id.main_action_img));
	}

	@Test
	public void startUpChecks() throws Exception {
		locateAtPeoplesSquare();
		signIn();
		// A backend version of 1.1.0 triggers the update prompt, and a newIcons row with
		// reservaMenu 0 turns on the new marks.
		backend.data.put("appVersion", "1.1.0");
		backend.list("newIcons").put(new JSONObject().put("custId", "2001").put("reservaMenu", "0"));
		MainActivity a = start();
		// the position report, the promotion not yet read, the update prompt, the "new" marks
		waitFor(() -> backend.data.optJSONArray("positions") != null);
		// The first position report carries this source type.
		assertEquals("00440002", backend.list("positions").getJSONObject(0).getString("sourceType"));
		// (the loading dialog also has a message view)
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d.isShowing() && d.findViewById(android.R.id.message) != null && "更新充电侠新版获取更好的服务"
						.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
		assertEquals(R.drawable.ch_message_center_, shadowOf(((android.widget.ImageView) a.findViewById(R.id.ch_message_center)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ch_appoint, shadowOf(((android.widget.ImageView) a.findViewById(R.id.ch_appoint)).getDrawable()).getCreatedFromResId());
		// the first start stacks the guides; the next one does not
		UserUtil.setshowGuideye(app, true);
		// With the flag set, start-up starts the guides one after another and then clears the
		// flag.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// stacked, so the user sees GuideYe1 first (GuideYe3 is never started)
		for (String guide : new String[] {"GuideYe1", "GuideYe2", "GuideYe4", "GuideYe5", "GuideYe6", "GuideYe7"}) {
			assertEquals(".activity." + guide, next(first));
		}
		assertFalse(UserUtil.getshowGuideye(app));
		// a stored password the backend refuses signs the user out
		UserUtil.setuserPassword(app, MD5.md5("wrong1"));
		// The backend refuses the wrong stored hash at start-up, which shows a toast and clears
		// the login status.
		MainActivity out = start();
		waitForToast("密码错误");
		assertFalse(UserUtil.getloginstatus(app));
		// no car model yet: the prompt to complete the profile
		UserUtil.setuserPassword(app, MD5.md5("123456"));
		UserUtil.setvehicleType(app, "");
		UserUtil.setloginstatus(app, true);
		// An empty vehicle type with a valid sign-in sends the user to complete the profile.
		MainActivity incomplete = start();
		assertEquals(".activity.ChangeUserInfo", next(incomplete));
	}

	@Test
	public void theLauncherOpensTheMainScreenAfterFiveSecondsOrOnSkipButNotAfterBack() throws Exception {
		// Two adverts are built: one is left alone for its timer, and the other is backed out of
		// and destroyed before the timer fires.
		org.robolectric.android.controller.ActivityController<Advertisement> left =
				Robolectric.buildActivity(Advertisement.class).setup();
		org.robolectric.android.controller.ActivityController<Advertisement> backed =
				Robolectric.buildActivity(Advertisement.class).setup();
		assertTrue(shadowOf((WebView) left.get().findViewById(R.id.advertisement_webview)).getLastLoadedUrl()
				.endsWith("/appPage/html/guide.html"));
		backed.get().onBackPressed();
		backed.pause().stop().destroy();
		// Real time passes beyond the five-second delay, so the timer fires for the advert left
		// open.
		Thread.sleep(5500);
		assertEquals(".activity.MainActivity", next(left.get()));
		assertTrue(left.get().isFinishing());
		assertNull(next(backed.get()));
		Advertisement skip = Robolectric.buildActivity(Advertisement.class).setup().get();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		skip.getWindow().getDecorView().findViewsWithText(found, "跳过", View.FIND_VIEWS_WITH_TEXT);
		// The skip button is found by its text, and it opens the main screen at once.
		found.get(0).performClick();
		assertEquals(".activity.MainActivity", next(skip));
	}
}
