/*
 * Shows the parent group's venues as markers on a Google map and fits the view around them.
 * onCreate builds the navigation bar and map, then starts LoadVenuesTask, whose onPostExecute
 * calls DisplayVenues and hides the loading cover. DisplayVenues rebuilds the overlay from scratch
 * on each call and widens the min/max bounds fields as it adds points, then zooms and centres on
 * them. The parent must be a VenuesActivityGroup: both the venue list and the Back navigation are
 * cast from getParent().
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class VenuesMapActivity extends MapActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener 
{
	private MapController mMapController;
	private List<Overlay> mMapOverlays;
	private MyItemizedOverlay mItemizedOverlay;
	private SuperMapView mMapView;
	/**
	 * Marker bounds in microdegrees; starting at the opposite extremes means the first plotted
	 * point sets both the min and the max of each axis.
	 */
	int minLat = Integer.MAX_VALUE;
	int minLong= Integer.MAX_VALUE;
	int maxLat = Integer.MIN_VALUE;
	int maxLong = Integer.MIN_VALUE;
	Activity mCxt = null;
	StyleSheet mStyleSheet;
	Activity mMainActivity;
	public ImageLoader mImageLoader;

	 //This is the messaging code for sending a message to start the progress bar.
	final	Runnable ShowLoadingBarRunnable = 
	        new Runnable() 
	        {
	            public void run() 
	            {
	               	ShowLoadingBar();
	            }
	        };
	        
	/**
	 * Steps run in order: the content view must be set before setupNavBar and findViewById can
	 * find views, and mMapController must exist before the task's completion uses it in
	 * DisplayVenues.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)	
	{		
	    super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);       // hide the title bar
	    
		setContentView(R.layout.venues_map);	
		mCxt = this;
		mMainActivity = Utils.getMainActivity(this);
		setupNavBar();
		mMapView = (SuperMapView) findViewById(R.id.mapview);
		mMapView.setBuiltInZoomControls(true);

		mMapController = mMapView.getController();
		
		new LoadVenuesTask().execute();		
	}
	
	/**
	 * Shows both the spinner and the cover layout; HideLoadingBar below reverses both.
	 */
	private void ShowLoadingBar()
	{
		ProgressBar pb = (ProgressBar)findViewById(R.id.SearchResultsProgressBar);
		pb.setVisibility(ProgressBar.VISIBLE);
		
    	RelativeLayout rl = (RelativeLayout)findViewById(R.id.cover);
    	rl.setVisibility(View.VISIBLE);				
	}
	
	private void HideLoadingBar()
	{
		ProgressBar pb = (ProgressBar)findViewById(R.id.SearchResultsProgressBar);
		pb.setVisibility(ProgressBar.GONE);
		
    	RelativeLayout rl = (RelativeLayout)findViewById(R.id.cover);
    	rl.setVisibility(View.GONE);			
	}
	
	@Override
	protected boolean isRouteDisplayed() {
	    return false;
	}
	
	/**
	 * Closes any open balloon on each BalloonItemizedOverlay in the list before DisplayVenues
	 * clears the overlays.
	 */
	private void hideOtherBalloons(List<Overlay> overlays)
	{
		  for (Overlay o : overlays)
		   {
		     if (o instanceof BalloonItemizedOverlay)
		     {
		       BalloonItemizedOverlay biol = (BalloonItemizedOverlay<OverlayItem>) o;
		       biol.hideBalloon();
		     }
		   }
	}
		  
	  /**
	   * The background step does no work, so the task only delays DisplayVenues and HideLoadingBar
	   * to its completion callback on the UI thread.
	   */
	  private class LoadVenuesTask extends AsyncTask<Integer, Integer, Void> 
	  {
		  @Override
		  protected Void doInBackground(final Integer... args)
		  {
			  return null;
		  }
	
		  @Override
		  protected void onPostExecute(Void result) 
		  {	
			  DisplayVenues();
			  HideLoadingBar();
		  }
	}
	  
	/**
	 * Any message received, whatever its content, posts ShowLoadingBarRunnable to the inner
	 * Handler, which is bound to the looper of the thread that created this object; DisplayVenues
	 * passes an instance to MyItemizedOverlay.
	 */
	private class ShowLoadingBarHandler extends Handler
	{
		final Handler mHandler = new Handler();
		@Override
		public void handleMessage(Message msg)
		{
            mHandler.post(ShowLoadingBarRunnable);
		}
	}
			 
	private void DisplayVenues() 
	{
		ArrayList<VenueListItem> venues = ((VenuesActivityGroup)this.getParent()).getVenues();
		
		// Reset on every call so bounds from an earlier display cannot widen the new span.
		minLat = Integer.MAX_VALUE;
		minLong = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		maxLong = Integer.MIN_VALUE;

		hideOtherBalloons(mMapView.getOverlays());
    	mMapView.getOverlays().clear();
		mMapOverlays = mMapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker);		
		// The overlay's item i is plotted venue i, with thumbnail i: both lists are filled below.
		ArrayList<VenueListItem> plottedVenues = new ArrayList<VenueListItem>();
		ArrayList<String> thumbUrls = new ArrayList<String>();
		// The overlay is given the two lists while they are still empty and they are filled in the
		// loop, so it sees the same entries the loop adds.
		mItemizedOverlay = new MyItemizedOverlay(drawable, mMapView, plottedVenues, thumbUrls, mCxt, BalloonItemizedOverlay.eMapBaloonType.VenueType, new ShowLoadingBarHandler() );
		mMapView.invalidate();
		
		for (VenueListItem venue : venues)	
		{
			// A null or exactly zero value on either axis drops the venue from the map.
			if(venue.getLatitude() != null && venue.getLongitude() != null && venue.getLongitude()!=0 && venue.getLatitude() !=0)
			{
				Double latPoint = venue.getLatitude();
				Double lonPoint = venue.getLongitude();
							
				// Degrees are scaled to integer microdegrees and truncated toward zero, e.g.
				// -22.9068 becomes -22906800.
				GeoPoint gp = new GeoPoint((int)(latPoint * 1E6), (int)(lonPoint * 1E6));
				
				minLat = Math.min(gp.getLatitudeE6(), minLat);
				minLong = Math.min(gp.getLongitudeE6(), minLong);
				maxLat = Math.max(gp.getLatitudeE6(), maxLat);
				maxLong = Math.max(gp.getLongitudeE6(), maxLong);
							
				OverlayItem overlayItem = new OverlayItem(gp, venue.getName(), venue.getDisplayAddress());			
				mItemizedOverlay.addOverlay(overlayItem);
				plottedVenues.add(venue);
				thumbUrls.add(venue.getThumbnail());
			}
		}
		
		// Populating before the overlay is added to the map means its items exist when the map
		// first draws it.
		mItemizedOverlay.populateNow();		
		
		// Add the MyItemizedOverlay to the MapView object so that it will be drawn when the MapView.onDraw() is called.
		mMapOverlays.add(mItemizedOverlay);
		
		// Runs only when at least one venue was plotted, because otherwise the bounds still hold
		// their starting extremes.
		if(plottedVenues.size() > 0)
		{
			// Fit the map to the bounding box of all venue markers
			mMapController.zoomToSpan(Math.abs(minLat - maxLat), Math.abs(minLong - maxLong));

			// Centre is the midpoint of the box: latitudes -22900000 and -23500000 give a span of
			// 600000 and a centre of -23200000; the sums stay within int range since they never
			// exceed 360000000.
			mMapController.animateTo(new GeoPoint( (maxLat + minLat)/2, (maxLong + minLong)/2));
		}
		
		// Fourteen redraws are queued, 500 ms apart, from 0.5 s to 7 s after display.
		mMapView.postInvalidateDelayed(500);
		mMapView.postInvalidateDelayed(1000);
		mMapView.postInvalidateDelayed(1500);
		mMapView.postInvalidateDelayed(2000);
		mMapView.postInvalidateDelayed(2500);
		mMapView.postInvalidateDelayed(3000);
		mMapView.postInvalidateDelayed(3500);
		mMapView.postInvalidateDelayed(4000);
		mMapView.postInvalidateDelayed(4500);
		mMapView.postInvalidateDelayed(5000);
		mMapView.postInvalidateDelayed(5500);
		mMapView.postInvalidateDelayed(6000);
		mMapView.postInvalidateDelayed(6500);
		mMapView.postInvalidateDelayed(7000);
	}
	
	 /**
	  * Zooms in one level and returns false, so the tap is not reported as consumed.
	  */
	 public boolean onDoubleTap(MotionEvent e)
	 {
		 mMapController.zoomIn();
		 return false;
	 }

	 public boolean onDoubleTapEvent(MotionEvent e)
     {
      return false;
     }

	 public boolean onSingleTapConfirmed(MotionEvent e)
     {
      return false;
     }
	 
	 public boolean onDown(MotionEvent e)
     {
      return false;
     }
	 
	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
     {
       return false;
     }
	 public void onLongPress(MotionEvent e)
     {
     }
	 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
     {
      return false;
     }
	 public void onShowPress(MotionEvent e)
     {
     }
	 
	 public boolean onSingleTapUp(MotionEvent e)
     {
       return false;
     }
	 

	 /**
	  * Sets the bar background and logo, then configures its buttons.
	  */
	 public void setupNavBar() 
	 {		
		// Set background image
		RelativeLayout tb = (RelativeLayout)findViewById(R.id.topbar_background);
		Drawable drawable = getResources().getDrawable(R.drawable.nav_bar);
		tb.setBackgroundDrawable(drawable);
		
		ImageView tbImageView = (ImageView) findViewById(R.id.nav_bar_logo);
		drawable = getResources().getDrawable(R.drawable.topbar_logo);
		tbImageView.setImageDrawable(drawable);
		
		setupNavButtons();
	}
	  
	 /**
	  * Left button becomes a visible Back button wired to goBack; right button is labelled Share
	  * but hidden and has no listener.
	  */
	 public void setupNavButtons(){
		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");		
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.VISIBLE);
		
		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Share");	
		navRightButton.setOnClickListener(null);
		navRightButton.setVisibility(View.GONE);
	}

	 
	 //////////////////////////////////Button listeners//////////////////////////////////////////
	 private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
	 {
	 	  @Override
	 	  public void onClick(final View v) 
	 	  {
	 		 goBack();
	 	  }
	 };  

	 /**
	  * For any key, clicks the right nav button and returns false, so the key is not reported as
	  * handled.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	   {
	    	Button navRightButton = (Button) findViewById(R.id.nav_btn_right);	               
			navRightButton.performClick();
			
	 	    return false;
	   }
	    
	 /**
	  * Returns to the list view by asking the parent group to switch views, with no extra data.
	  */
	 public void goBack()
	 {
		 ((VenuesActivityGroup) this.getParent()).launchVenuesView(VenuesActivityGroup.eVenueViewType.List, null);
	 }
	 
	 /**
	  * Left empty, so the device back key does not leave this screen; only the nav bar Back button
	  * navigates.
	  */
	 @Override
	 public void onBackPressed() 
	 {
		// DO NOTHING HERE
	 }
	 
}
