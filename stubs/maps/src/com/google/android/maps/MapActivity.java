/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): only the called members. */
package com.google.android.maps;

import android.app.Activity;

/** The activity that holds a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
