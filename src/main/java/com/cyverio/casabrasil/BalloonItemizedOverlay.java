package com.cyverio.casabrasil;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * An ItemizedOverlay whose tapped item opens a balloon above its marker: the item's title and the
 * thumbnail thumbUrls.get(index), with a close button. Tapping the balloon calls onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	public enum eMapBaloonType {
		VenueType
	}

	private MapView mMapView;
	private ArrayList<String> mThumbUrls;
	private Activity mActivity;
	private ImageLoader mImageLoader;
	private int mMarkerHeight;
	private View mBalloonView;

	/**
	 * defaultMarker must already have its bounds (boundCenterBottom): the balloon sits above its
	 * top. Venues are the only type of balloon, so type changes nothing.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, ArrayList<String> thumbUrls, Activity activity, eMapBaloonType type) {
		super(defaultMarker);
		mMapView = mapView;
		mThumbUrls = thumbUrls;
		mActivity = activity;
		mImageLoader = new ImageLoader(activity, 400);
		mMarkerHeight = defaultMarker.getBounds().height();
	}

	/**
	 * Called when the open balloon of the item at index is tapped.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected boolean onTap(final int index) {
		hideBalloon();
		final Item item = getItem(index);
		mMapView.getController().animateTo(item.getPoint());

		// The frame lifts the balloon above the marker; its empty bottom part lets taps through to
		// the map.
		FrameLayout frame = new FrameLayout(mActivity);
		frame.setPadding(0, 0, 0, mMarkerHeight);
		View balloon = LayoutInflater.from(mActivity).inflate(R.layout.balloon_overlay, frame, false);
		frame.addView(balloon);

		TextView title = (TextView) balloon.findViewById(R.id.balloon_item_venuename);
		title.setText(item.getTitle());

		String url = mThumbUrls.get(index);
		if (url != null && url.length() > 0) {
			ImageView thumb = (ImageView) balloon.findViewById(R.id.thumbimage);
			mImageLoader.DisplayImage(url, mActivity, thumb, false);
		} else {
			balloon.findViewById(R.id.thumb_wrapper).setVisibility(View.GONE);
		}

		balloon.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideBalloon();
			}
		});
		balloon.findViewById(R.id.balloon_main_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});

		mBalloonView = frame;
		mMapView.addView(frame, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		return true;
	}

	public void hideBalloon() {
		if (mBalloonView != null) {
			mMapView.removeView(mBalloonView);
			mBalloonView = null;
		}
	}
}
