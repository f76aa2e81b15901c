/*
 * Stand-in for the Baidu search SDK's GeoCoder (Baidu's geocoding server is out of reach): hands the
 * address on to Android's Geocoder (SDKInitializer.getGeocoder) and tells the listener, on the main
 * thread, the first point found or RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final String name = option.city + option.address;
		SDKInitializer.getGeocoder().getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				Address a = addresses.isEmpty() ? null : addresses.get(0);
				// The point is Android's WGS84 coordinates, passed on unconverted; the Baidu SDK
				// gives bd09ll by default.
				tell(a == null || !a.hasLatitude() ? new GeoCodeResult(null, name)
						: new GeoCodeResult(new LatLng(a.getLatitude(), a.getLongitude()), name));
			}

			@Override
			public void onError(String message) {
				tell(new GeoCodeResult(null, name));
			}
		});
		return true;
	}

	private void tell(final GeoCodeResult result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
