/*
 * Runs the venues tab as a group of child activities. On creation it registers itself with the
 * main activity and opens the list. launchVenuesView swaps the current child for each view type
 * and tracks whether the multi-venue map is the active flow. The group also holds the venue list
 * and current venue shared by its children, and sends the first back-key press to the current
 * child's goBack based on that child's short class name.
 */
package com.cyverio.casabrasil;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

public class VenuesActivityGroup extends TabGroupActivity
{
    // Private Members
    VenueDetailsItem mCurrentVenue;
    /**
     * setVenues swaps in the caller's list as a whole, so children share whatever list was last
     * passed in.
     */
    ArrayList<VenueListItem> mVenues = new ArrayList<VenueListItem>();
    MainActivity mMainActivity;

    /**
     * Only Map sets this to true and only List sets it to false; Details and Description leave it
     * as it is, so VenuesActivity.goBack can return to the map.
     */
    boolean mInMultiMapView = false;
    
    public enum eVenueViewType  {List, Details, Description, Map, SingleMap}	;
    eVenueViewType mVenueFragmentType;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.mMainActivity = Utils.getMainActivity(this);
        
        ((MainActivity)AppProperties.CONTEXT_MAIN).setVenueActivityGroup(this); 
        
        // The list view is always the first child shown.
        launchVenuesView(eVenueViewType.List, null);

        
     }
    
    /**
     * List, Details and Description all start VenuesActivity under the same child id, with type 1,
     * 2 or 3. SingleMap uses the caller's intent, which must carry the lat, lon and address extras
     * that VenueSingleMapActivity reads.
     */
    public void launchVenuesView(eVenueViewType type, Intent simpleMapIntent)	{
    	if(type.equals(eVenueViewType.List)) {
    		mInMultiMapView = false;
    		
      	    Intent intent = new Intent(this, VenuesActivity.class);
    	    intent.putExtra("type", 1);
    	    startChildActivity("VenuesFragmentActivity", intent);
    	    
    	} else if(type.equals(eVenueViewType.Details)) {
    		Intent intent = new Intent(this, VenuesActivity.class);
    	    intent.putExtra("type", 2);
    	    startChildActivity("VenuesFragmentActivity", intent);
    	    
    	} else if(type.equals(eVenueViewType.Description)) {
    		Intent intent = new Intent(this, VenuesActivity.class);
    	    intent.putExtra("type", 3);
    	    startChildActivity("VenuesFragmentActivity", intent);
    	    
    	} else  if(type.equals(eVenueViewType.Map)) {
    		mInMultiMapView = true;
    		startChildActivity("VenuesMapActivity", new Intent(this, VenuesMapActivity.class));
    	} else if(type.equals(eVenueViewType.SingleMap)) {
    		startChildActivity("VenueSingleMapActivity", simpleMapIntent);
    	}
    }
    
    public boolean getInMultiMapView() {
    	return mInMultiMapView;
    }

    public ArrayList<VenueListItem> getVenues() {
		return mVenues;
	}



	public void setVenues(ArrayList<VenueListItem> venues) {
		mVenues = venues;
	}



	public VenueDetailsItem getCurrentVenue() {
		return mCurrentVenue;
	}



	public void setCurrentVenue(VenueDetailsItem currentVenue) {
		this.mCurrentVenue = currentVenue;
	}

    /**
     * The current child is matched by short class name: the multi-venue map returns to the list,
     * the single map returns to details, and any other child is left as it is.
     */
    public void backFromActiveMap()	{
    	String activityName = getCurrentActivity().getComponentName().getShortClassName();

    	if(activityName.equals(".VenuesMapActivity"))  {
    		launchVenuesView(eVenueViewType.List, null);
	      	 
    	} else if(activityName.equals(".VenueSingleMapActivity"))	{
    		launchVenuesView(eVenueViewType.Details, null);
    	}
	}
	
	/**
	 * Empty, so the system back press does nothing; back is handled in onKeyDown.
	 */
	@Override
	public void onBackPressed()	{
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)	{	
		// Only the first back press is acted on, since held-key repeats have a non-zero repeat
		// count. The VenuesMapActivity branch does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			 String activityName = getCurrentActivity().getComponentName().getShortClassName();
			 
			if(activityName.equals(".VenuesActivity")) {
				((VenuesActivity)getCurrentActivity()).goBack();
				
			} else if(activityName.equals(".VenuesMapActivity"))	{
				
				
			} else if(activityName.equals(".VenueSingleMapActivity"))	{
				((VenueSingleMapActivity)getCurrentActivity()).goBack();	
			}
			
		}
		
		// Every key event is reported as not consumed.
		return false;
	}
}
