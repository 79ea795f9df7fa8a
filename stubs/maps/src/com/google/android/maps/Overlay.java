// Stand-in for the Google Maps v1 add-on (com.google.android.maps): a layer drawn over the map,
// which may take the taps on it. MapView draws its overlays first to last and offers a tap from the
// last to the first.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the tap is taken; MapView then stops offering it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
