/*
 * Stand-in for the Baidu map SDK's MapStatus: where the map is centred and its zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom = -1;

		/**
		 * Only zoom can be set here; Baidu's builder also sets target.
		 */
		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		// 未给出的项沿用地图当前的状态
		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
