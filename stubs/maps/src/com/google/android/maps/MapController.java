// Stand-in for the Google Maps v1 add-on (com.google.android.maps): moves and zooms one MapView.
// It keeps the centre and the zoom level the view's Projection works from; moves are not animated.
package com.google.android.maps;

public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mMapView;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = MIN_ZOOM;
	// A span asked for before the view had a size; applied once it has one.
	private int mPendingLatSpanE6 = -1;
	private int mPendingLonSpanE6 = -1;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	GeoPoint getCenter() {
		return mCenter;
	}

	int getZoom() {
		return mZoom;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
		mMapView.mapMoved();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Returns the zoom level set, which is zoomLevel kept within 1 to 21.
	 */
	public int setZoom(int zoomLevel) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mMapView.mapMoved();
		return mZoom;
	}

	/**
	 * Returns false when the map is already at the closest zoom.
	 */
	public boolean zoomIn() {
		if (mZoom >= MAX_ZOOM)
			return false;
		setZoom(mZoom + 1);
		return true;
	}

	/**
	 * Sets the closest zoom at which the spans (in microdegrees) fit into the view. Before the view
	 * has a size, the span is kept and fitted when the size is known.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mPendingLatSpanE6 = latSpanE6;
		mPendingLonSpanE6 = lonSpanE6;
		if (fitPendingSpan())
			mMapView.mapMoved();
	}

	void onSizeChanged() {
		if (mPendingLatSpanE6 >= 0)
			fitPendingSpan();
	}

	private boolean fitPendingSpan() {
		int width = mMapView.getWidth();
		int height = mMapView.getHeight();
		if (width == 0 || height == 0)
			return false;
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (mPendingLatSpanE6 * Projection.scale(zoom) > height || mPendingLonSpanE6 * Projection.scale(zoom) > width))
			zoom--;
		mZoom = zoom;
		mPendingLatSpanE6 = -1;
		mPendingLonSpanE6 = -1;
		return true;
	}
}
