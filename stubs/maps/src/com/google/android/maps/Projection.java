// Stand-in for the Google Maps v1 add-on (com.google.android.maps): maps GeoPoints to the pixels of
// a MapView and back. The map is a flat (equirectangular) world 256 * 2^zoom pixels wide for 360
// degrees of longitude, with the same scale for latitude, and the controller's centre at the
// middle of the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Pixels per microdegree at the given zoom level. */
	static double scale(int zoom) {
		return 256.0 * (1 << zoom) / 360E6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint centre = mMapView.getMapCenter();
		double scale = scale(mMapView.getZoomLevel());
		out.x = (int) Math.round(mMapView.getWidth() / 2.0 + (in.getLongitudeE6() - centre.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0 - (in.getLatitudeE6() - centre.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint centre = mMapView.getMapCenter();
		double scale = scale(mMapView.getZoomLevel());
		int lat = (int) Math.round(centre.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / scale);
		int lon = (int) Math.round(centre.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale);
		return new GeoPoint(lat, lon);
	}
}
