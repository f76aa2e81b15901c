/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (Baidu's suggestion server is out of reach): hands
 * the keyword on to Android's Geocoder (SDKInitializer.getGeocoder), up to 10 places, and tells the
 * listener, on the main thread, each place's name (its feature name, else its first address line).
 */
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;
	private boolean destroyed;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(final SuggestionSearchOption option) {
		SDKInitializer.getGeocoder().getFromLocationName(option.city + option.keyword, 10,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
						for (Address a : addresses) {
							SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
							info.key = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
							info.city = a.getLocality();
							// pt is Android's WGS84 coordinates, not converted to Baidu's
							// coordinate type.
							info.pt = a.hasLatitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
							if (info.key != null) {
								list.add(info);
							}
						}
						tell(new SuggestionResult(list));
					}

					@Override
					public void onError(String message) {
						tell(new SuggestionResult(null));
					}
				});
		return true;
	}

	private void tell(final SuggestionResult result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
