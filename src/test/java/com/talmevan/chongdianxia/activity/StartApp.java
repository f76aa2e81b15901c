/*
 * Drives the app's launch path and prints what it shows instead of asserting. After setting the
 * location and the sign-in, it builds the launcher, polls its shadow for up to 10 seconds for the
 * intent that starts MainActivity, and builds the main screen from that intent. It then takes
 * every intent MainActivity started during setup, holds until the map has markers, and prints each
 * station and then every visible text in the opened drawer.
 */
package com.talmevan.chongdianxia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the stand-in backend, the launcher Advertisement under Robolectric, then MainActivity when
 * the launcher's 5 s timer fires, with a location fix at People's Square and the seeded account signed in
 * (phone 13800138000, password 123456). Prints what the main screen shows. Run with
 * `mvn test -Dtest=StartApp`; the plain test run leaves it out.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// the screens read the date from the clock, which Robolectric starts in 1970
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ThirdPartyStationTest.locateAtPeoplesSquare();
		MainScreenTest.signIn();
		Advertisement ad = Robolectric.buildActivity(Advertisement.class).setup().get();
		System.out.println("== Advertisement: "
				+ shadowOf((android.webkit.WebView) ad.findViewById(R.id.advertisement_webview)).getLastLoadedUrl());
		long end = System.currentTimeMillis() + 10000;
		Intent main = shadowOf(ad).getNextStartedActivity();
		while (main == null && System.currentTimeMillis() < end) {
			// Sleeps in real time and polls again until the launcher has started the next screen
			// or the deadline passes.
			Thread.sleep(100);
			main = shadowOf(ad).getNextStartedActivity();
		}
		MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		StringBuilder guides = new StringBuilder();
		// Takes every intent the main screen recorded, in order, and keeps each short class name
		// for the printout.
		for (Intent g = shadowOf(a).getNextStartedActivity(); g != null; g = shadowOf(a).getNextStartedActivity()) {
			guides.append(' ').append(g.getComponent().getShortClassName());
		}
		// Stations are printed only after markers exist, so allStation is filled by then.
		waitFor(() -> !a.allMarker.isEmpty());
		System.out.println("== MainActivity");
		System.out.println("  guides shown first:" + guides);
		System.out.println("  address: " + ((TextView) a.findViewById(R.id.main_tvloc)).getText());
		for (Station s : a.allStation) {
			System.out.println("  marker: " + s.getStationName() + " (" + s.getDistance() + ", state " + s.getStatus()
					+ ", free AC " + s.getAltFreeCount() + ", DC " + s.getDirFreeCount() + ")");
		}
		a.findViewById(R.id.main_nearstation).performClick();
		System.out.println("  drawer opened:");
		// Starts from the parent of ll_caidan so that the menu's sibling views are printed too.
		print((View) a.findViewById(R.id.ll_caidan).getParent());
	}

	static void print(View v) {
		// Skips GONE subtrees; INVISIBLE views are still printed.
		if (v.getVisibility() == View.GONE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Newlines are replaced so each text stays on one output line.
			System.out.println("    " + ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
