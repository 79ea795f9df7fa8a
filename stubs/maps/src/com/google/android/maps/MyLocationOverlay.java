// Stand-in for the Google Maps v1 add-on (com.google.android.maps): the overlay of the user's own
// position. The app adds it but never enables it, so it has no fix and draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
