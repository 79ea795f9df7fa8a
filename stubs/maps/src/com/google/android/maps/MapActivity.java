// Stand-in for the Google Maps v1 add-on (com.google.android.maps): the base Activity of a screen
// that holds a MapView. No API key and no map service are needed.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
