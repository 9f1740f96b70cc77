/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): only the called members. */
package com.google.android.maps;

/** Sets the centre and the span that the map view's projection uses. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.mLatSpanE6 = Math.max(1, latSpanE6);
		mMapView.mLonSpanE6 = Math.max(1, lonSpanE6);
		mMapView.invalidate();
	}

	/**
	 * This jumps at once; nothing is animated.
	 */
	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}
}
