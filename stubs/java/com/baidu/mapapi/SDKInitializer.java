/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served by any registry here).
 * The stand-in map classes need only the application context, which this keeps, and the device's
 * geocoder (android.location.Geocoder), which the stand-in location and search classes hand on to.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	private static Context context;
	private static Geocoder geocoder;

	public static void initialize(Context ctx) {
		// No API key check happens here, unlike the Baidu SDK, which authenticates its key.
		context = ctx.getApplicationContext();
		geocoder = new Geocoder(context);
	}

	public static Context getContext() {
		return context;
	}

	/** The one geocoder the stand-ins ask. */
	public static Geocoder getGeocoder() {
		return geocoder;
	}
}
