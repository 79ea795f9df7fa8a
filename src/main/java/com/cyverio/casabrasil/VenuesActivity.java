/*
 * Hosts the venue list fragment inside the venues tab group, plus a details fragment when launched
 * with type 2. On every resume it shows a small progress indicator and runs executeFeature. That
 * method first fills the list from a JSON string cached in shared preferences, then, when online,
 * replaces it with a fresh list from the server; each successful load goes through setupVenues,
 * which passes the list to the parent group and the list fragment on the UI thread. When offline,
 * a dialog offers to retry. Back presses close an open details fragment or return to the More
 * screen.
 */
package com.cyverio.casabrasil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuesActivity extends FragmentActivity
{
	// Private members
    ArrayList<VenueListItem> mVenueListItems;
    /**
     * The list fragment is created once in onCreate; the details fragment is null until
     * showDetailsFragment runs.
     */
    VenueListFragment mVenueListFragment;
    VenueDetailsFragment mVenueDetailsFragment;
    /**
     * These hold the last first-visible position and its pixel offset, captured in setupVenues.
     */
    int mVenueItemPosition = 0;
    int mVenuePos = 0;

    MainActivity mMainActivity;
    StyleSheet mStyleSheet;
    
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.default_layout);
		
		mMainActivity = Utils.getMainActivity(this);
				
		themeFeature();
		
		// Type 2 comes from the group's Details launch; types 1 and 3 show only the list.
		int createType = getIntent().getExtras().getInt("type");
        if(createType == 2) {
        	showDetailsFragment(false);
        }
      
        
        // The list fragment starts with an empty list, which setupVenues fills in later.
        mVenueListFragment = new VenueListFragment();
        //This is how we send bundled data to the fragment
        Bundle bundle = new Bundle();
        ArrayList<VenueListItem> previousData = new ArrayList<VenueListItem>();
        bundle.putParcelableArrayList("items", previousData);
        mVenueListFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Not adding this transaction to the back stack keeps a back press from popping the list;
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        ft.disallowAddToBackStack();
        ft.replace(R.id.fragment_list_container, mVenueListFragment);
        ft.commitAllowingStateLoss();
	}	
	
	/**
	 * Each call builds a new details fragment and replaces anything in fragment_container, sliding
	 * it in only when lAnimate is true.
	 */
	private void showDetailsFragment(boolean lAnimate) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(lAnimate)
		{
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		setVenueDetailsFragment(new VenueDetailsFragment());
		ft.replace(R.id.fragment_container, getVenueDetailsFragment());
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onResume()
	{		
		super.onResume();
		
		// The indicator is shown on every resume and hidden by onPostExecute, or earlier once
		// cached data exists.
		RelativeLayout progr = (RelativeLayout) findViewById(R.id.progress_small);
		progr.setVisibility(View.VISIBLE);
		
		executeFeature();
	}
	
	public void executeFeature()
	{
		AsyncTask<Object, Void, Void> t = new AsyncTask<Object, Void, Void>()
		{
			@Override
			protected Void doInBackground(Object... args)
			{

				// run() is called directly below, so this body runs on the AsyncTask worker
				// thread, and onPostExecute follows only after it finishes.
				Thread t = new Thread()
				{

					@Override
					public void run()
					{
						// Cached data is loaded first so the list can appear before the network
						// call.
						loadFromCache();

						if (mVenueListItems != null)
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									RelativeLayout progress_small = (RelativeLayout) findViewById(R.id.progress_small);
									progress_small.setVisibility(View.GONE);
								}
							});
						}

						boolean connectivity = Utils.hasConnectivity(mMainActivity);

						if (connectivity)
						{
							// The server list replaces the cached one. A null result leaves
							// mVenueListItems null and skips setupVenues, so the group and
							// fragment keep the cached list.
							mVenueListItems = GorillaServices.sGetVenues(mMainActivity);
							if (mVenueListItems != null)
								setupVenues();
						}

						else
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mMainActivity);
									builder.setTitle("No Connection");
									builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
									builder.setCancelable(true);
									builder.setPositiveButton("Try Again",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dia, int id) {
													dia.dismiss();
													// Try Again reruns the whole feature; its cache step
													// does nothing if a list is already held.
													executeFeature();
												}
											});

									builder.show();
								}
							});
						}
					}
				};

				t.run();

				return (null);
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// The indicator is hidden whether the load succeeded or not.
				RelativeLayout progress_small = (RelativeLayout) findViewById(R.id.progress_small);
				progress_small.setVisibility(View.GONE);
			}
		};
		t.execute();
	}
	
	
	private void loadFromCache()	{
		// The cache is read only when no list is held, so repeated resumes reuse the list in
		// memory.
		if (mVenueListItems == null)	{
			
			String venuesString = (String)Utils.valueFromSharedPreferences(this, "venues", Utils.eType.StringType);
			
			// The stored value must be a non-null String; an empty one means no cache, and nothing
			// is loaded.
			if(venuesString.length() > 0) {
				try {
					// The list is created before parsing, so a JSONException partway through
					// leaves the items parsed so far and skips setupVenues.
					mVenueListItems = new ArrayList<VenueListItem>();

					// The expected shape is an object whose "VenueListItems" array holds one
					// object per venue, each passed to VenueListItem.
					JSONObject venuesListItemsObject = new JSONObject(venuesString);
					JSONArray venueJSONList = venuesListItemsObject.getJSONArray("VenueListItems");
					
					for(int i=0; i<venueJSONList.length(); ++i) {
						mVenueListItems.add(new VenueListItem(venueJSONList.getJSONObject(i)));
				
					}
					if (mVenueListItems != null)
						setupVenues();
				} catch (JSONException e) {
				}
			}
		}
	}
	
	private void setupVenues()
	{	
		// The list as it is now: the calling thread may set mVenueListItems to null before this runs.
		final ArrayList<VenueListItem> venues = mVenueListItems;
		// The group and the list view are touched only on the UI thread, because this method is
		// called from the worker thread.
		runOnUiThread(new Runnable()	{
			public void run()	{
				try	{	
					((VenuesActivityGroup)getParent()).setVenues(venues);
					
					mVenueListFragment.updateItems(venues);
										
					
					// keep the list at its current scroll position after the refresh
					if(mVenueListFragment.getListView().getChildAt(0) != null)	 {
						// Example: if row 5 is first visible with its top at -30 px,
						// setSelectionFromTop(5, -30) restores exactly that view after
						// updateItems.
						View firstRow = mVenueListFragment.getListView().getChildAt(0);
						mVenuePos = firstRow.getTop();
						mVenueItemPosition = mVenueListFragment.getListView().getFirstVisiblePosition();
						mVenueListFragment.getListView().setSelectionFromTop(mVenueItemPosition, mVenuePos);
					}
				} catch(Exception e) {}
			}
		});
	}
	
	public Fragment getVenueDetailsFragment() {
		return mVenueDetailsFragment;
	}

	public void setVenueDetailsFragment(VenueDetailsFragment venueDetailsFragment) {
		this.mVenueDetailsFragment = venueDetailsFragment;
	}

	/**
	 * The server call blocks the calling thread between posting the show and posting the hide, so
	 * this should be called off the UI thread.
	 */
	public VenueDetailsItem getItemFromServer(String pId) {
		ShowLoadingBar("Loading...", null);
		VenueDetailsItem vdi = GorillaServices.sGetVenue(mMainActivity,pId);
		HideLoadingBar();
		return vdi;
	}

	private void ShowLoadingBar(final String pLabel, AsyncTask<Void, Void, Void> pAsyncTask)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// The full-screen cover is shown with gesture drawing turned off, along with the
				// progress bar and label.
				GestureOverlayView cover_all = (GestureOverlayView) findViewById(R.id.cover_all);
				cover_all.setVisibility(View.VISIBLE);
				cover_all.setGestureVisible(false);

				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.VISIBLE);

				RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.VISIBLE);

				final TextView loadingLabel_TextView = (TextView) findViewById(R.id.progress_label);
				loadingLabel_TextView.setText(pLabel);
			}
		});
	}

	/**
	 * This hides the same three views, leaving the label text as it was.
	 */
	public void HideLoadingBar()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				GestureOverlayView cover_all = (GestureOverlayView) findViewById(R.id.cover_all);
				cover_all.setVisibility(View.GONE);

				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);

				RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
			}
		});
	}
	
	// go through stylesheet and show the correct object theme
	private void themeFeature()
	{
		// The uuid extra is read from the parent group's intent, so getParent() must be non-null.
		mStyleSheet = Utils.getStyleSheetFromUUID(getParent().getIntent().getExtras().getString("uuid"), 0);
		
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
    	background.setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
	}
	
	@Override 
	public void onBackPressed()	{
	  goBack();
	}
	
	public void goBack() {
		// When a visible details fragment exists, it is closed; if the group is in the multi-venue
		// map flow, the map view is launched first.
		if((mVenueDetailsFragment != null) && mVenueDetailsFragment.isVisible())	{
			if(((VenuesActivityGroup)getParent()).getInMultiMapView())	{
				((VenuesActivityGroup)getParent()).launchVenuesView(VenuesActivityGroup.eVenueViewType.Map, null);		
			}
			mVenueDetailsFragment.closeFragment();
		}else {
			// Otherwise, when the grandparent's short class name is ".MoreActivityGroup", control
			// returns to the More screen; in any other case nothing happens.
			if(getParent().getParent() != null && getParent().getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")) {
				MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent().getParent();
				moreActivityGroup.loadMoreActivity();
			}
		}
	}
}
