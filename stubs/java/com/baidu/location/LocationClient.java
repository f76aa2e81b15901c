/*
 * Stand-in for the Baidu location SDK's LocationClient (a GPS and network locating service): after start()
 * it hands its listeners, on the main thread, a BDLocation made from Android's LocationManager last known
 * fix (network, else GPS), again every scanSpan ms (1000 ms or more) until stop(). The city and address
 * come from Android's Geocoder. With no fix yet nothing is handed on.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			if (location != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
			// Unlike the Baidu SDK, this stub reads only scanSpan from the option: openGps and
			// needAddress are ignored, and the geocoder below is always asked, on the main thread.
			if (started && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		main.removeCallbacks(tick);
		started = true;
		main.post(tick);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(tick);
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			Location l = lm.getLastKnownLocation(provider);
			if (fix == null && l != null) {
				fix = l;
			}
		}
		if (fix == null) {
			return null;
		}
		String city = null;
		String addrStr = null;
		try {
			List<Address> found = SDKInitializer.getGeocoder().getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				city = found.get(0).getLocality();
				addrStr = found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// 没有地址时城市和地址为空
		}
		// Android's Location coordinates are WGS84 and are passed on unconverted whatever coorType
		// names, unlike the Baidu SDK, which returns them in that coordinate type.
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city, addrStr);
	}
}
