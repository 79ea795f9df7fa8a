// Stand-in for the Google Maps v1 add-on (com.google.android.maps): an overlay of items, each drawn
// as the marker at its GeoPoint. A tap that hits an item's marker goes to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that the middle of its bottom edge sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	/**
	 * Reads the items through size() and createItem(i); call it once they all exist.
	 */
	protected final void populate() {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
		mItems = items;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Called when the item at index is tapped; returns true when the tap is taken.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the item whose marker the tap hits, the last drawn (topmost) first.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point at = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			projection.toPixels(mItems.get(i).getPoint(), at);
			if (mDefaultMarker.getBounds().contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point at = new Point();
		for (int i = 0; i < mItems.size(); i++) {
			projection.toPixels(mItems.get(i).getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
