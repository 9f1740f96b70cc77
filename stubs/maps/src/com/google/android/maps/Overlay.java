/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): only the called members. */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map that may take taps. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
