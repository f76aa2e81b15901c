/*
 * Drives the third-party charging station map screen and its paged list under Robolectric, with
 * the location and geocoder answers seeded first. The map test builds the screen after
 * locateAtPeoplesSquare and waits for the three nearby stations to arrive as markers. It then
 * checks the marker icons before and after a tap, feeds the list's result back in, follows the
 * event link, and checks that destroying the screen leaves none of its receivers registered. The
 * list test checks the page of ten and the footer that loads five more. It also checks the result
 * a row hands back, which is the same code 900 and StationNo extra the map test sends in.
 */
package com.talmevan.chongdianxia.activity;

import static com.talmevan.chongdianxia.activity.RatingScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

public class ThirdPartyStationTest extends AppTestBase {
	/**
	 * Used by listPagesByTen to store coordinates; the static helper below fetches its own
	 * Application because it cannot reach an instance field.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** A location fix at People's Square, as the phone's location service gives it. */
	static void locateAtPeoplesSquare() {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions go onto the shadow application before any screen is built, so checks made
		// during setup already see them granted.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		// Latitude 31.2304 is the value the map test later reads back both from UserUtil and from
		// the map's centre.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setAccuracy(30);
		// The shadow LocationManager hands this fix back as the network provider's last known
		// location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address city = new Address(Locale.CHINA);
		city.setLocality("上海市");
		city.setAddressLine(0, "上海市黄浦区人民大道");
		// The single Address set here carries the locality that UserUtil.getLocationCity is
		// expected to return once the screen has loaded.
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(city));
	}

	@Test
	public void thirdPartyStationsOnTheMapAndInTheList() {
		locateAtPeoplesSquare();
		// setup() carries the screen through create, start and resume, so loading has begun before
		// the wait.
		ActivityController<ThirdPartyStation> screen = Robolectric.buildActivity(ThirdPartyStation.class).setup();
		ThirdPartyStation a = screen.get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// the stations within 3 km of the fix, nearest first, by state
		waitFor(() -> a.allMarker.size() == 3);
		assertEquals("31.2304", UserUtil.getLatitude(a));
		assertEquals("上海市", UserUtil.getLocationCity(a));
		assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-9);
		// Marker order follows allStation, and before any tap each marker has the small (_s) icon
		// of its station's state.
		assertSame(a.free_s, a.allMarker.get(0).getIcon()); // T0001 free
		assertSame(a.busy_s, a.allMarker.get(1).getIcon()); // T0002 busy
		assertEquals("T0003", a.allStation.get(2).getStationNo());
		// a tapped marker stands out and shows its window
		map.performMarkerClick(a.allMarker.get(1));
		assertSame(a.busy_b, a.allMarker.get(1).getIcon());
		assertSame(a.free_s, a.allMarker.get(0).getIcon());
		assertTrue(map.performInfoWindowClick());
		// the list: "show on map" highlights that station
		a.findViewById(R.id.list).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ThirdPartyStationList.class.getName(), list.getComponent().getClassName());
		// Code 900 with a StationNo is what a list row's location button returns, as
		// listPagesByTen shows; afterwards the screen still has exactly three markers and the map
		// has moved to that station's latitude, 31.24.
		shadowOf(a).receiveResult(list, 900, new Intent().putExtra("StationNo", "T0003"));
		assertEquals(3, a.allMarker.size());
		assertSame(a.wait_s, a.allMarker.get(2).getIcon());
		assertEquals(31.24, map.getMapStatus().target.latitude, 1e-9);
		// the event link
		a.findViewById(R.id.thirdpartystation_event).performClick();
		assertEquals(Event.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// leaving the map lets go of its receiver
		screen.pause().stop().destroy();
		// A receiver counts as the screen's when its class is nested inside ThirdPartyStation, as
		// an anonymous or inner receiver is.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == ThirdPartyStation.class));
	}

	@Test
	public void listPagesByTen() {
		// Only the stored coordinates are set here; no location fix or geocoder answer is seeded
		// for the list.
		UserUtil.setLatitude(app, "31.2304");
		UserUtil.setLongitude(app, "121.4737");
		ThirdPartyStationList a = Robolectric.buildActivity(ThirdPartyStationList.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.thirdpartystationlist_listview);
		waitFor(() -> a.allStation.size() == 10);
		assertEquals("南京路第三方充电站", text(row(list, 0), R.id.showstation_name));
		assertEquals("服务时间：00:00-24:00", text(row(list, 0), R.id.showstation_servicetime));
		// The adapter's last position is the footer row, so getCount() - 1 picks it whatever the
		// number of stations.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // "查看更多"
		// The second page holds five rows, taking the total from 10 to 15.
		waitFor(() -> a.allStation.size() == 15);
		assertEquals("外环第三方充电站15号", a.allStation.get(14).getStationName());
		// Row 14 is the fifteenth station; its location button sets result 900 with StationNo
		// T0015.
		row(list, 14).findViewById(R.id.showstation_showlocation).performClick();
		assertEquals(900, shadowOf(a).getResultCode());
		assertEquals("T0015", shadowOf(a).getResultIntent().getStringExtra("StationNo"));
	}
}
