/*
 * Tests the station screens: the nearby list with its district and city filters, place search,
 * search by name, the city picker, station details with pile slots and start checks, the rating
 * page, frequent stations, and reservations. The @Before method signs in and stores a location and
 * city in UserUtil, and NearStation measures distances from that point, so the nearest station
 * reads 0m. Rows are read through RatingScreensTest.row. names, tap and slot are small readers
 * over it. xujiahui opens station S0003 the way a NearStation row does, so the detail tests start
 * from the same intent.
 */
package com.talmevan.chongdianxia.activity;

import static com.talmevan.chongdianxia.activity.RatingScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.City;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.model.StationDevice;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StationScreensTest extends AppTestBase {
	/**
	 * The application context used for UserUtil settings and for finding the latest popup window.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedInAtPeoplesSquare() {
		signInSeededUser();
		// Latitude and longitude are stored as strings.
		UserUtil.setLatitude(app, "31.2304");
		UserUtil.setLongitude(app, "121.4737");
		UserUtil.setLocationCity(app, "上海市");
	}

	/**
	 * Reads the station name of rows 0 to count − 1, so count must not be more than the rows the
	 * adapter holds.
	 */
	static List<String> names(ListView list, int count) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			out.add(text(row(list, i), R.id.showstation_name));
		}
		return out;
	}

	static void tap(View root, int id) {
		root.findViewById(id).performClick();
	}

	NearStation nearStation() {
		return Robolectric.buildActivity(NearStation.class).setup().get();
	}

	@Test
	public void nearStationsDistrictAndCity() {
		NearStation a = nearStation();
		View root = a.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.nearstation_listview);
		ListView areas = (ListView) root.findViewById(R.id.area_listview);
		// Waits for both loads, four stations and three districts, since they arrive separately.
		waitFor(() -> a.allStation.size() == 4 && areas.getAdapter().getCount() == 3);
		assertEquals("上海市", text(root, R.id.nearstation_filter));
		// nearest first, with the free piles
		assertEquals(Arrays.asList("人民广场充电站", "外滩充电站", "徐家汇充电站", "西湖充电站"), names(list, 4));
		assertEquals("0m", text(row(list, 0), R.id.showstation_distance));
		assertEquals("闲桩 3", text(row(list, 0), R.id.showstation_canusecount));
		assertEquals("4", text(row(list, 2), R.id.showstation_allcount));
		assertEquals("闲桩 1", text(row(list, 2), R.id.showstation_canusecount));
		// a district narrows the list
		assertEquals("徐汇区", ((TextView) areas.getAdapter().getView(1, null, areas).findViewById(R.id.choicecountycode_item_tv)).getText().toString());
		// Clicks a freshly built row view that is not attached to the list, which works only
		// because the adapter sets the click listener inside getView.
		areas.getAdapter().getView(1, null, areas).performClick();
		waitFor(() -> a.allStation.size() == 1);
		assertEquals("徐家汇充电站", names(list, 1).get(0));
		// another city, picked in NearStationFilter
		tap(root, R.id.nearstation_filter);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(NearStationFilter.class.getName(), pick.getComponent().getClassName());
		// Sends back result code 200 with a city code and name, the same shape NearStationFilter
		// returns below, and the list reloads for that city.
		shadowOf(a).receiveResult(pick, 200, new Intent().putExtra("code", "330100").putExtra("codeName", "杭州市"));
		waitFor(() -> a.allStation.size() == 1 && a.allStation.get(0).getStationName().equals("西湖充电站"));
		assertEquals("杭州市", text(root, R.id.nearstation_filter));
		waitFor(() -> areas.getAdapter().getCount() == 2); // 西湖区, 滨江区
		// a row opens the station; "show on map" returns it
		row(list, 0).findViewById(R.id.showstation_canusecountlayout).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowStationInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("S0004", ((Station) open.getSerializableExtra("station")).getStationNo());
		row(list, 0).findViewById(R.id.showstation_showlocation).performClick();
		// Show on map finishes the screen with result code 900 and the station number for the
		// caller.
		assertEquals(900, shadowOf(a).getResultCode());
		assertEquals("S0004", shadowOf(a).getResultIntent().getStringExtra("StationNo"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void cityFilterGates() {
		// Status "0" is an account not yet activated: the filter shows a toast and opens nothing.
		// After logging out, the same tap opens Login, so the login check comes before the
		// activation check.
		UserUtil.setstatus(app, "0");
		NearStation a = nearStation();
		tap(a.getWindow().getDecorView(), R.id.nearstation_filter);
		assertEquals("请到个人页面激活账户!", ShadowToast.getTextOfLatestToast());
		UserUtil.setloginstatus(app, false);
		tap(a.getWindow().getDecorView(), R.id.nearstation_filter);
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a geocoder result in 杭州市 with a feature name and coordinates.
	 */
	static Address place(String name, double lat, double lng) {
		Address p = new Address(Locale.CHINA);
		p.setFeatureName(name);
		p.setLocality("杭州市");
		p.setLatitude(lat);
		p.setLongitude(lng);
		return p;
	}

	@Test
	public void searchATypedPlace() {
		NearStation a = nearStation();
		View root = a.getWindow().getDecorView();
		waitFor(() -> a.allStation.size() == 4);
		// The geocoder shadow returns this place for any query from now on.
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(place("西湖", 30.2600, 120.1490)));
		type(root, R.id.main_search_et, "西湖");
		ListView sugs = (ListView) root.findViewById(R.id.tempSearchList);
		waitFor(() -> sugs.getAdapter().getCount() == 1);
		// The suggestion list shows the place's feature name.
		assertEquals("西湖", sugs.getAdapter().getItem(0));
		tap(root, R.id.nearstation_search);
		// stations within 50 km of the place
		waitFor(() -> a.allStation.size() == 1);
		assertEquals("西湖充电站", a.allStation.get(0).getStationName());
		// a place the geocoder does not know
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(new ArrayList<Address>());
		// With an empty geocoder result, the search shows a not-found toast and the no-station
		// view.
		tap(root, R.id.nearstation_search);
		waitForToast("抱歉，未能找到结果");
		assertEquals(View.VISIBLE, root.findViewById(R.id.nearstation_nostation).getVisibility());
		// Clearing the text makes the search show its prompt toast straight away, so it is read
		// without waiting.
		type(root, R.id.main_search_et, "");
		tap(root, R.id.nearstation_search);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationsByName() {
		Intent i = new Intent(app, NearStation_MainSearch.class).putExtra("searchvalue", "外滩");
		NearStation_MainSearch a = Robolectric.buildActivity(NearStation_MainSearch.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.nearstation_listview);
		waitFor(() -> list.getAdapter().getCount() == 3); // header, one station, footer
		assertEquals("外滩充电站", names(list, 1).get(0));
	}

	@Test
	public void filterPicksCity() {
		NearStationFilter a = Robolectric.buildActivity(NearStationFilter.class).setup().get();
		View root = a.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.mListView);
		// located, three hot cities, then every city by pinyin
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 3 + 6);
		assertEquals("上海市", ((City) list.getAdapter().getItem(0)).getCodeName());
		assertEquals("北京市", ((City) list.getAdapter().getItem(4)).getCodeName());
		// getPys holds the letter that the city is indexed under.
		assertEquals("B", ((City) list.getAdapter().getItem(4)).getPys());
		list.performItemClick(null, 1, 0);
		// Position 1 is the first hot city, and picking it finishes with result code 200 and the
		// city's name.
		assertEquals(200, shadowOf(a).getResultCode());
		assertEquals("杭州市", shadowOf(a).getResultIntent().getStringExtra("codeName"));
		// search by name: the pick brings the name too
		NearStationFilter b = Robolectric.buildActivity(NearStationFilter.class).setup().get();
		ListView l2 = (ListView) b.findViewById(R.id.mListView);
		waitFor(() -> l2.getAdapter() != null && l2.getAdapter().getCount() == 10);
		type(b.getWindow().getDecorView(), R.id.nearstationfilter_scan, "京");
		tap(b.getWindow().getDecorView(), R.id.nearstationfilter_cancel);
		assertEquals(2, l2.getAdapter().getCount()); // 北京市 once (hot and A-Z), 南京市
		l2.performItemClick(null, 1, 0);
		// The result carries both the city code and the name.
		assertEquals("320100", shadowOf(b).getResultIntent().getStringExtra("code"));
		assertEquals("南京市", shadowOf(b).getResultIntent().getStringExtra("codeName"));
	}

	@Test
	public void theCityIndexBeforeTheCitiesCameAndACityNamedWithADot() throws Exception {
		// Adds a city whose name contains a middle dot before the screen loads the areas.
		backend.list("areas").put(new JSONObject().put("code", "152900").put("codeName", "阿拉善·盟")
				.put("parentCode", "150000").put("type", "2").put("hot", false));
		NearStationFilter a = Robolectric.buildActivity(NearStationFilter.class).setup().get();
		View index = a.findViewById(R.id.mLetterListView);
		// Touches the letter index before the cities arrive, and the test goes on, so the touch
		// must work with an empty list.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() / 2f, 0));
		ListView list = (ListView) a.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 3 + 7);
		assertEquals("阿拉善·盟", ((City) list.getAdapter().getItem(4)).getCodeName());
		// The dotted name still sorts under A.
		assertEquals("A", ((City) list.getAdapter().getItem(4)).getPys());
	}

	/** S0003 as NearStation's row opens it. */
	ShowStationInfo xujiahui() {
		NearStation a = nearStation();
		ListView list = (ListView) a.findViewById(R.id.nearstation_listview);
		waitFor(() -> a.allStation.size() == 4);
		// In distance order S0003 is row 2, and its total-count layout opens the details as well.
		row(list, 2).findViewById(R.id.showstation_allcountlayout).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(ShowStationInfo.class, open).setup().get();
	}

	static View slot(ListView piles, int row, int n) {
		// Each pile row has three slots, and n from 0 to 2 picks one; a larger n throws
		// ArrayIndexOutOfBoundsException.
		int[] ids = {R.id.showstationinfo_item_linearlayout1, R.id.showstationinfo_item_linearlayout2,
				R.id.showstationinfo_item_linearlayout3};
		return row(piles, row).findViewById(ids[n]);
	}

	@Test
	public void stationPilesAndStart() {
		ShowStationInfo s = xujiahui();
		View root = s.getWindow().getDecorView();
		ListView piles = (ListView) root.findViewById(R.id.showstationinfo_listview);
		// Waits for the pile adapter and the two rate entries, since the price popup reads the
		// rates.
		waitFor(() -> piles.getAdapter() != null && s.ratelist.size() == 2);
		assertEquals("徐家汇充电站", text(root, R.id.showstationinfo_stationname));
		assertEquals(2, piles.getAdapter().getCount());
		assertEquals("充电中", text(row(piles, 0), R.id.showstationinfo_item_tv1));
		assertEquals("车位占用", text(row(piles, 0), R.id.showstationinfo_item_tv2));
		assertEquals("检修中", text(row(piles, 0), R.id.showstationinfo_item_tv3));
		assertEquals("空闲", text(row(piles, 1), R.id.showstationinfo_item_tv1));
		// The second row holds only one pile, so slot 1 is INVISIBLE rather than removed, which
		// keeps the layout in place.
		assertEquals(View.INVISIBLE, slot(piles, 1, 1).getVisibility());
		// rates, and the internal station's service text
		tap(root, R.id.showstationinfo_pricedetail);
		// Each tap opens a new popup window, so the latest one from the application shadow is the
		// one just opened.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("电费:1.10元/度\n服务费:0.60元/度", text(pop, R.id.tv_normalEle));
		tap(root, R.id.showstationinfo_kaifangxiangqing);
		pop = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("仅对园区员工开放，工作日8:00-18:00", text(pop, R.id.tv_normalEle));
		// a charging pile can't start; the free one opens BatteryCharging
		slot(piles, 0, 0).performClick();
		assertEquals("此充电桩暂不可用", ShadowToast.getTextOfLatestToast());
		slot(piles, 1, 0).performClick();
		// The free pile starts BatteryCharging with the device, station and flags as extras and
		// finishes the details screen.
		Intent start = shadowOf(s).getNextStartedActivity();
		assertEquals(BatteryCharging.class.getName(), start.getComponent().getClassName());
		assertEquals("3101000000000008", start.getStringExtra("deviceSerialnumber"));
		assertEquals("1", start.getStringExtra("flag"));
		assertEquals("0", start.getStringExtra("isOutservice"));
		assertEquals("徐家汇充电站", start.getStringExtra("stationName"));
		assertTrue(start.getBooleanExtra("isintermain", false));
		assertEquals("1号交流桩", ((StationDevice) start.getSerializableExtra("device")).getDeviceName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void startGatesAndPileStates() {
		ShowStationInfo s = xujiahui();
		ListView piles = (ListView) s.findViewById(R.id.showstationinfo_listview);
		waitFor(() -> piles.getAdapter() != null);
		// A pile under repair is refused whatever the account state; the occupied-bay pile may
		// start, but the account check then refuses it; logged out, even a free pile opens Login.
		slot(piles, 0, 2).performClick(); // under repair
		assertEquals("此充电桩暂不可用", ShadowToast.getTextOfLatestToast());
		UserUtil.setstatus(app, "0");
		slot(piles, 0, 1).performClick(); // bay occupied: may start, but not unactivated
		assertEquals("请到个人页面激活账户!", ShadowToast.getTextOfLatestToast());
		UserUtil.setloginstatus(app, false);
		slot(piles, 1, 0).performClick();
		assertEquals(Login.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratingLinkOpensPage() {
		ShowStationInfo s = xujiahui();
		tap(s.getWindow().getDecorView(), R.id.showstationinfo_pinglun);
		Intent page = shadowOf(s).getNextStartedActivity();
		// The page URL is relative and holds the station name, custId and stationNo without
		// encoding.
		assertEquals("/weixindevelop/weixin/appPage/html/PailEvaluation.html?stationName=徐家汇充电站&custId=2001&stationNo=S0003",
				page.getStringExtra("url"));
		PublicH5 h5 = Robolectric.buildActivity(PublicH5.class, page).setup().get();
		WebView web = (WebView) h5.findViewById(R.id.publich5_webview);
		// PublicH5 loads the relative url under a fixed host prefix with JavaScript on.
		assertEquals("http://www.chargeapp.example" + page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void frequentStations() throws Exception {
		// kept, and where the customer charged (most used first)
		backend.list("bills").put(new JSONObject().put("custId", "2001").put("deviceSerialnumber", "3101000000000002"));
		ChangyongStation a = Robolectric.buildActivity(ChangyongStation.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.nearstation_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("人民广场充电站", "徐家汇充电站"), names(list, 2));
		// the list it is given
		backend.list("commonStations").remove(0);
		Intent given = new Intent(app, ChangyongStation.class).putExtra("allStation", (Serializable) new ArrayList<Station>(a.allStation));
		ChangyongStation b = Robolectric.buildActivity(ChangyongStation.class, given).setup().get();
		ListView l2 = (ListView) b.findViewById(R.id.nearstation_listview);
		// Runs pending main-looper work and then checks at once, since a passed list needs no
		// load.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("人民广场充电站", "徐家汇充电站"), names(l2, 2));
	}

	@Test
	public void bookAPileThenSeeIt() throws Exception {
		ShowStationInfo s = xujiahui();
		ListView piles = (ListView) s.findViewById(R.id.showstationinfo_listview);
		waitFor(() -> piles.getAdapter() != null);
		slot(piles, 1, 0).performClick();
		Intent start = shadowOf(s).getNextStartedActivity();
		// Copies every extra of the start intent, so the reservation screen gets the same device
		// and station.
		Intent book = new Intent(app, ReservationStation.class).putExtras(start.getExtras());
		ReservationStation r = Robolectric.buildActivity(ReservationStation.class, book).setup().get();
		View root = r.getWindow().getDecorView();
		assertEquals("张三", text(root, R.id.reservationstation_name));
		type(root, R.id.reservationstation_time, "18:00");
		type(root, R.id.reservationstation_remark, "晚上到");
		// Records the count first, so a new stored reservation can be detected.
		int before = backend.list("reservations").length();
		tap(root, R.id.reservationstation_submit);
		waitFor(() -> backend.data.optJSONArray("reservations").length() > before);
		JSONObject stored = backend.find("reservations", "deviceSerialnumber", "3101000000000008");
		// The success toast quotes the lastDate stored with the reservation.
		waitFor(() -> ShadowToast.showedToast("预约成功，请在" + stored.optString("lastDate") + "前到达"));
		assertEquals("18:00", stored.getString("chargeTime"));
		assertEquals("晚上到", stored.getString("remark"));
		ReservationManager m = Robolectric.buildActivity(ReservationManager.class).setup().get();
		// ReservationManager shows the current booking's station and pile.
		waitFor(() -> "徐家汇充电站".equals(text(m.getWindow().getDecorView(), R.id.reservationmanager_now_name)));
		assertEquals("1号交流桩", text(m.getWindow().getDecorView(), R.id.reservationmanager_now_zhuangname));
		// the same pile again is refused by the stand-in
		tap(root, R.id.reservationstation_submit);
		waitFor(() -> ShadowToast.showedToast("您已有一个预约，请先取消"));
		// the refusal's voice setting is fetched too: its answer lands in this test
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
