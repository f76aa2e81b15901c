/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map's status, its overlays, the info window, the
 * "my location" layer and the listeners. Every status change (set or animated, as when the user moves the
 * map) is told to the status listener: start, change, finish.
 * performMarkerClick and performInfoWindowClick are the user's taps on a marker and on the info window.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	// 百度 SDK 的默认中心（北京）
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status);
		if (statusListener != null) {
			// The onMapStatusChangeStart overload with a reason is never called by this stub.
			statusListener.onMapStatusChangeStart(status);
		}
		status = next;
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * Applied at once, with no animation, unlike Baidu's, which moves the map over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	// 清除所有覆盖物和信息窗
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	/** The user taps a marker on the map. */
	public boolean performMarkerClick(Marker marker) {
		if (!overlays.contains(marker) || markerListener == null) {
			return false;
		}
		return markerListener.onMarkerClick(marker);
	}

	/** The user taps the shown info window. */
	public boolean performInfoWindowClick() {
		if (infoWindow == null || infoWindow.listener == null) {
			return false;
		}
		infoWindow.listener.onInfoWindowClick();
		return true;
	}
}
