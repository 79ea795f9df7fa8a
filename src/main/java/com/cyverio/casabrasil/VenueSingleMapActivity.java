/*
 * Shows one venue on a map inside the venues tab group. It reads the lat, lon and address extras
 * from the launching intent, centres the map there, and adds a single marker that shows the
 * address in a toast when tapped. It also adds a device-location overlay that is enabled only
 * between onResume and onPause. The nav bar offers only a Back button, which sends the group to
 * the venue details view, and the system back press is swallowed. Of the gesture callbacks, only
 * double tap does anything: it zooms in.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class VenueSingleMapActivity extends MapActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	
	/**
	 * Both the map and the location overlay are set in onCreate, and the lifecycle methods below
	 * assume they are non-null.
	 */
	private SuperMapView map = null;
	private MyLocationOverlay me = null;
	/**
	 * Coordinates stay 0 until onCreate reads the extras; SitesOverlay reads these fields, along
	 * with address, in its constructor.
	 */
	private double  lon = 0;
	private double  lat = 0;
	private String address;
	Activity mMainActivity;
	private MapController mMapController;
	StyleSheet mStyleSheet;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.simplemap);
		mMainActivity = Utils.getMainActivity(this);
				
		// The cast requires the mapview element of the simplemap layout to be a SuperMapView.
		map = (SuperMapView) findViewById(R.id.mapview);
		mMapController = map.getController();
				
		setupNavBar();
		// themeFeature casts getParent() to VenuesActivityGroup, so this activity only works when
		// started as a child of that group.
		themeFeature();
		
		
		// The extras must be read before SitesOverlay is built, since its constructor uses lat,
		// lon and address; an intent without extras makes getExtras() null and this line throws.
		lat = getIntent().getExtras().getDouble("lat");
        lon = getIntent().getExtras().getDouble("lon");
        address = getIntent().getExtras().getString("address");

        map.getController().setCenter(getPoint(lat,lon));
        map.setBuiltInZoomControls(true);

        // The bounds are set to the drawable's intrinsic size first; the overlay constructor then
        // shifts them so the image's bottom centre sits on the point.
        Drawable marker = getResources().getDrawable(R.drawable.map_marker);
        marker.setBounds(0, 0, marker.getIntrinsicWidth(),
                         marker.getIntrinsicHeight());
        map.getOverlays().add(new SitesOverlay(marker));

        // Overlays draw in list order, so the location overlay is drawn over the venue marker.
        me = new MyLocationOverlay(this, map);
        map.getOverlays().add(me);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Location updates run only while the activity is in the foreground.
        me.enableMyLocation();
    }

    @Override
    public void onPause()
    {
        // Location updates are turned off before the superclass pauses.
        me.disableMyLocation();
        super.onPause();
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        // MapActivity requires this answer; it is true here.
        return true;
    }
    
 // convert lat/lon to int for the map
  	private GeoPoint getPoint(double lat, double lon)
  	{
  	   // The map takes integer microdegrees, and the cast truncates toward zero: -23.5505199
  	   // becomes -23550519.
  	   return(new GeoPoint((int)(lat*1000000.0),
  	                       (int)(lon*1000000.0)));
  	}
  	
  	// go through stylesheet and show the correct object theme
 	private void themeFeature()
 	{
 		// The stylesheet comes from the uuid extra on the parent group's intent, not on this
 		// activity's intent, and its details background colour is applied with alpha "FF".
 		mStyleSheet = Utils.getStyleSheetFromUUID(((VenuesActivityGroup)getParent()).getIntent().getExtras().getString("uuid"), 0);
 
 		LinearLayout background = (LinearLayout) findViewById(R.id.background);
     	background.setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
 	}
 	
    /**
     * The overlay holds exactly one item, built from the activity's lat, lon and address.
     */
    private class SitesOverlay extends ItemizedOverlay<OverlayItem>	{
        private List<OverlayItem> items = new ArrayList<OverlayItem>();

        public SitesOverlay(Drawable marker)
        {
            super(marker);
            
            boundCenterBottom(marker);
            
            // The title is empty and the snippet holds the address, which onTap shows.
            items.add(new OverlayItem(getPoint(lat,lon), "",
                                      address));
    
            // populate() must run after the items list is filled, because it reads size() and
            // createItem() to build the overlay's items.
            populate();
            
            // Zoom level 16 is applied here, when the overlay is constructed, after the centre set
            // in onCreate.
            map.getController().setZoom(16);
            
            // These calls schedule fourteen map redraws, at 500 ms steps from 0.5 s to 7 s after
            // construction.
            map.postInvalidateDelayed(500);
            map.postInvalidateDelayed(1000);
            map.postInvalidateDelayed(1500);
            map.postInvalidateDelayed(2000);
            map.postInvalidateDelayed(2500);
            map.postInvalidateDelayed(3000);
            map.postInvalidateDelayed(3500);
            map.postInvalidateDelayed(4000);
            map.postInvalidateDelayed(4500);
            map.postInvalidateDelayed(5000);
            map.postInvalidateDelayed(5500);
            map.postInvalidateDelayed(6000);
            map.postInvalidateDelayed(6500);
            map.postInvalidateDelayed(7000);
        }

        @Override
        protected OverlayItem createItem(int i)
        {
            return(items.get(i));
        }

        @Override
        protected boolean onTap(int i)
        {
            // The toast shows the tapped item's address; returning true marks the tap as handled.
            Toast.makeText(VenueSingleMapActivity.this,
                           items.get(i).getSnippet(),
                           Toast.LENGTH_SHORT).show();

            return(true);
        }

        @Override
        public int size()
        {
            return(items.size());
        }
    }
    
    
    public void setupNavBar()	{
    	
        RelativeLayout v = (RelativeLayout) findViewById(R.id.topbar_background); 
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
        
        ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
        
        setupNavButtons();
    }

    public void setupNavButtons()	{
    	// The left button becomes Back and uses the shared top-bar text colour.
    	Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
    	navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
    	navLeftButton.setText("Back");
    	navLeftButton.setOnClickListener(navLeftButtonButtonListener);
    	navLeftButton.setVisibility(View.VISIBLE);
    	
    	// The right button gets no listener and is hidden.
    	Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
    	navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
    	navRightButton.setText("Share");
    	navRightButton.setOnClickListener(null);
    	navRightButton.setVisibility(View.GONE);
    }
    
    /**
     * This field is initialised when the activity is constructed, so it already exists when
     * setupNavButtons runs in onCreate.
     */
    private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() { 
         public void onClick(View v) { 
        	 goBack();
         } 
    }; 
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Every key press clicks the hidden right button, which has no listener. Returning false
		// leaves the event unconsumed.
		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.performClick();
		
		return false;
	}
    
    /**
     * Going back asks the parent group to start the details view in place of this map.
     */
    public void goBack()
	{
    	 ((VenuesActivityGroup)this.getParent()).launchVenuesView(VenuesActivityGroup.eVenueViewType.Details, null);
	}
    
	/**
	 * Left empty, so the system back press does nothing here; the group's onKeyDown routes the
	 * back key to goBack instead.
	 */
	@Override
	public void onBackPressed()  {	
	}

	/**
	 * A double tap zooms in by one level, and returning false does not consume the event.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		mMapController.zoomIn();
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	
	/**
	 * The remaining gesture callbacks do nothing and return false.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	
	public void onLongPress(MotionEvent e) {
	}

	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	
	public void onShowPress(MotionEvent e) {
	}

	
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
