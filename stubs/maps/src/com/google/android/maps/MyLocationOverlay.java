/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): the phone's GPS is a device,
 * so this overlay never gets a fix and draws nothing. */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	/**
	 * Both arguments are ignored.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/** No location provider here: nothing is enabled. */
	public boolean enableMyLocation() {
		return false;
	}

	/** Nothing was enabled, so there is nothing to stop. */
	public void disableMyLocation() {
	}

	/** There is never a first fix, so the runnable is never run. */
	public boolean runOnFirstFix(Runnable runnable) {
		return false;
	}
}
