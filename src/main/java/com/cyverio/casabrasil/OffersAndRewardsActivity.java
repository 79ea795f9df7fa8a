/*
 * Shows offers and rewards as swipeable list pages, first from a JSON string cached in shared
 * preferences and then from the server each time the screen resumes. executeFeature does the
 * loading off the UI thread. Each data change calls setItemsFromFilter, which rebuilds
 * mFilteredOffers from mOffersAndRewards and the chosen venue index mFilterIndex. It then calls
 * setupOffersAndRewards, which posts to the UI thread to rebuild the pager while keeping the
 * current page and scroll positions. With a venue id (the "vid" extra) only the offers page exists
 * and the tab strip is hidden; without one there is also a rewards page, and the Filter dialog
 * goes through the same two calls.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersAndRewardsActivity extends FragmentActivity{
	
	OfferRewardListAdapter mAdapter;
    ViewPager mPager;
    TitlePageIndicator mIndicator;
    ArrayList<OfferRewardListItem> mFilteredOffers;
    OfferRewardListFragment mOfferListFrag;
    OfferRewardListFragment mRewardListFrag;
    OfferRewardFragment mOfferFrag;
    OffersAndRewards mOffersAndRewards;
    ImageView mRedeemImage;
    /**
     * Context for the filter dialog: the main activity from AppProperties when this screen runs
     * inside a parent activity, otherwise this activity itself.
     */
    Activity mMainActivity;
    ParticipatingVenuesDialogFragment mParticipatingVenuesDialogFragment;
    /**
     * 0 means all venues; any k above 0 selects venue option k-1, matching the dialog list, which
     * puts an extra entry at index 0.
     */
    int mFilterIndex = 0;
    StyleSheet mStyleSheet;
    String mVenueId;
    /**
     * Saved scroll state of the two lists (item position and pixel offset of the first visible
     * row), restored after each rebuild of the pager.
     */
    int mOffersItemPosition = 0;
	int mRewardsItemPosition = 0;
	int mOffersPos = 0;
	int mRewardsPos = 0;
    
    /**
     * Id of an offer or reward that removedLastRedeemed drops from the loaded data on each resume.
     */
    String mIdToClear = "";

    final String ALL_VENUES = "All Venues";
    
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        //hide the title bar on this page
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offers_layout);
		
		if(this.getParent() != null){
			mMainActivity = AppProperties.CONTEXT_MAIN;
		} else {
			mMainActivity = this;
		}
		
		mVenueId = this.getIntent().getExtras().getString("vid");
		// A missing venue id becomes an empty string, so the many length checks below can tell the
		// two modes apart without null checks.
		mVenueId = (mVenueId == null ? "" : mVenueId);
		
		// Starts with no pages; the real list fragments are made once data has been loaded.
		mAdapter = new OfferRewardListAdapter( getSupportFragmentManager(),new Vector<ListFragment>() );
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		mIndicator = (TitlePageIndicator)findViewById(R.id.offersrewards_indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setCurrentItem(0);
		
		mFilteredOffers = new ArrayList<OfferRewardListItem>();
		
		mParticipatingVenuesDialogFragment = new ParticipatingVenuesDialogFragment();
		
		// A single venue has only the offers page, so a tab strip would have nothing to switch
		// between.
		if(mVenueId.length() > 0){
			//hide the indicator
			mIndicator.setVisibility(View.GONE);
		}
		
		this.setupNavBar();
        themeFeature();
    }

	@Override
	protected void onResume(){
		super.onResume();
		// Data is reloaded on every resume, so returning to this screen picks up changes from the
		// server.
		executeFeature();
	}
	
	public void executeFeature(){
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>(){

			@Override
			protected Void doInBackground(Object... params) {
				// run() rather than start(), so the body runs on the AsyncTask's own worker thread
				// and no further thread is started.
				new Thread(){
					public void run(){
						if(!isFinishing()){
							// Cached data is only read when nothing is loaded yet; a later server
							// result replaces it.
							loadFromCache();
							
							if(mOffersAndRewards != null) removedLastRedeemed();
												    	        		    	        	
							// Without connectivity the cached data, if any, stays on screen and a
							// dialog offers a retry that calls executeFeature again.
							if(Utils.hasConnectivity(OffersAndRewardsActivity.this)){
								// null also means the data already loaded is unchanged, so it is kept.
								OffersAndRewards loaded = GorillaServices.sGetOffersAndRewards(OffersAndRewardsActivity.this, mVenueId);
								
								if(loaded != null){ 
									mOffersAndRewards = loaded;
									setItemsFromFilter();
									setupOffersAndRewards();
								}
							} else {
								OffersAndRewardsActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The activity may have finished by the time this runnable
										// runs, and a dialog needs a live activity window.
										if(!OffersAndRewardsActivity.this.isFinishing()){
											final AlertDialog.Builder builder = new AlertDialog.Builder(OffersAndRewardsActivity.this);
											builder.setTitle("No Connection");
											builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
											builder.setCancelable(true);
											builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													executeFeature();
												}
											});
											builder.show();
										}
									}
								});
								
							}
						}
					}
				}.run();
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
			
		};
		task.execute();
	}

	/**
	 * Removes at most one matching offer and one matching reward, since each loop stops at its
	 * first match. Rewards are only searched without a venue id, as only then do they have a page.
	 */
	private void removedLastRedeemed(){
    	boolean updated = false;
    	int i;
    	for(i = 0; i < mOffersAndRewards.getOfferListItems().size(); i++){
    		if(mOffersAndRewards.getOfferListItems().get(i).getId().equals(mIdToClear)){
    			mOffersAndRewards.getOfferListItems().remove(i);
    			updated = true;
    			break;
    		}
    	}
    	if(mVenueId.length() == 0){
	    	for(i = 0; i < mOffersAndRewards.getRewardListItems().size(); i++){
	    		if(mOffersAndRewards.getRewardListItems().get(i).getId().equals(mIdToClear)){
	    			mOffersAndRewards.getRewardListItems().remove(i);
	    			updated = true;
	    			break;
	    		}
	    	}
    	}
		
		// The offers page shows the filtered list, and the pages change on the UI thread only.
		if(updated){
			setItemsFromFilter();
			setupOffersAndRewards();
		}
	}
	
	/**
	 * On a parse error the exception is ignored and mOffersAndRewards stays null, so the caller
	 * skips removedLastRedeemed and depends on the server load.
	 */
	private void loadFromCache(){
		if(mOffersAndRewards == null){
        	// The key includes the venue id, so each venue and the all-venues view keep separate
        	// caches; for example, venue id 12 reads "offers12".
        	String cache = (String) Utils.valueFromSharedPreferences(this, "offers"+ mVenueId, Utils.eType.StringType);
        
        	if(cache.length() > 0){
		    	try {
					mOffersAndRewards = new OffersAndRewards(new JSONObject(cache));
					
					if(mOffersAndRewards != null){
						setItemsFromFilter();
						setupOffersAndRewards();
					}
					
				} catch (JSONException e) {

				}
        	}
		}
	}

	private void setupOffersAndRewards(){
		// Posted to the UI thread because callers run on the loader's background thread, and views
		// and fragments may only be changed there.
		OffersAndRewardsActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					int currentPagerItem = 0;
	        		int currentIndicatorItem = 0;
	        		View vPosOffer;
	        		View vPosReward;
	        		// On the first call the list fragments are still null, so this throws and is
	        		// logged, and the saved positions keep their defaults of 0.
	        		try{
	        			currentPagerItem = mPager.getCurrentItem();
	        			currentIndicatorItem = mPager.getCurrentItem();

	        			if(mOfferListFrag.getListView().getChildAt(0) != null){
	        				vPosOffer = mOfferListFrag.getListView().getChildAt(0); 
	        				// getTop of the first visible row is its pixel offset, negative when
	        				// the row is partly scrolled off; for example, row 5 scrolled up by
	        				// 30px saves position 5 and offset -30.
	        				mOffersPos = vPosOffer.getTop();
	        				mOffersItemPosition = mOfferListFrag.getListView().getFirstVisiblePosition();
	        			}

	        			if(mVenueId.length() == 0){
	        				if(mRewardListFrag.getListView().getChildAt(0) != null){
	        					vPosReward = mRewardListFrag.getListView().getChildAt(0);
	        					mRewardsPos = vPosReward.getTop();
	        					mRewardsItemPosition = mRewardListFrag.getListView().getFirstVisiblePosition();
	        				}
	        			}
	        		} catch(Exception e){
	        			Log.d("error", e.toString());
	        		}
	        		// After the first call initialisePaging reuses the existing fragments, so the
	        		// new adapter holds the same fragment objects with updated items.
	        		mAdapter  = new OfferRewardListAdapter( getSupportFragmentManager(), initialisePaging() );        		

	        		mPager.setAdapter(mAdapter );
	        		mAdapter.notifyDataSetChanged();
	        		mPager.invalidate();

	        		try{
	        			// Puts each list back at the saved row and offset, e.g.
	        			// setSelectionFromTop(5, -30), then returns without animation to the page
	        			// that was showing; failures here are ignored.
	        			mOfferListFrag.getListView().setSelectionFromTop(mOffersItemPosition, mOffersPos);
	        			if(mVenueId.length() == 0) mRewardListFrag.getListView().setSelectionFromTop(mRewardsItemPosition, mRewardsPos);
	        			mPager.setCurrentItem(currentPagerItem, false);
	        			mIndicator.setCurrentItem(currentIndicatorItem);

	        		} catch(Exception e){}

	        		setupFilterButton();
				}
			}
		});
	}
	
	private void setupFilterButton(){
		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setVisibility(View.GONE);
		
		//only show the filter button if there is more than one venue
		if(mOffersAndRewards.getVenuePreferences().getVenuePreferenceOptions().size() > 1){
			navRightButton.setVisibility(View.VISIBLE);
		}
	}
		
	public Fragment getOfferFragment(){
		return mOfferFrag;
	}
	public void setOfferFragment(OfferRewardFragment mOfferFrag) {
		this.mOfferFrag = mOfferFrag;
	}
	
	public ImageView getmRedeemImage() {
		return mRedeemImage;
	}
	public void setmRedeemImage(ImageView mRedeemImage) {
		this.mRedeemImage = mRedeemImage;
	}
	

    /**
     * Returns one page with a venue id, or two (offers, then rewards) without. The first call
     * creates the fragments from the current lists; later calls pass the new lists into the same
     * fragments instead of making new ones.
     */
    private List<ListFragment> initialisePaging() {
        
        List<ListFragment> fragments = new Vector<ListFragment>();

        if(mOfferListFrag == null) {
	        mOfferListFrag = OffersListFragmentNewInstance(mFilteredOffers);
	        if(mVenueId.length() == 0) mRewardListFrag = OffersListFragmentNewInstance(mOffersAndRewards.getRewardListItems());
        } else {
        	mOfferListFrag.updateItems(mFilteredOffers);
        	if(mVenueId.length() == 0) mRewardListFrag.updateItems(mOffersAndRewards.getRewardListItems());
        }
        
        fragments.add(mOfferListFrag);
        // Page order decides the titles: index 0 is titled Offers and index 1 Rewards.
        if(mVenueId.length() == 0) fragments.add(mRewardListFrag);
        
        return fragments;
    }

    public class OfferRewardListAdapter extends FragmentStatePagerAdapter {

    	List<ListFragment> fragments;
    	
        public OfferRewardListAdapter(FragmentManager fm, List<ListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public ListFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

		@Override
		public CharSequence getPageTitle(int position) {
			
			String []titles;
			String s = "";
			
			// With a venue id the tab strip is hidden, so the empty title is not displayed.
			if(mVenueId.length() == 0){		
				titles = new String [] {"Offers", "Rewards"};
				s = titles[position];
			}

			return s;
		}

        public void setData(List<ListFragment> data) {
            fragments = data;
            this.notifyDataSetChanged();
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }
    
    public OfferRewardListFragment OffersListFragmentNewInstance(ArrayList<OfferRewardListItem> items) {
    	
    	OfferRewardListFragment myFragment = new OfferRewardListFragment();

        Bundle bundle = new Bundle();
        // The list goes in as a Serializable argument under "items", so its items have to be
        // serializable.
        bundle.putSerializable("items", items);
        myFragment.setArguments(bundle);
    	
        return myFragment;
    }
    
    /**
     * The overlay calls are posted to the UI thread while the service call blocks the calling
     * thread, so if this ran on the UI thread both posts would run after the fetch and the overlay
     * would not be seen.
     */
    public OfferAndConfig getItemFromServer(boolean isReward, String id){
    	OfferAndConfig offerAndConfig = null;
    	ShowLoadingBar("Loading...", null);
    	if(!isReward) offerAndConfig = GorillaServices.sGetOffer(this, id);
    	else offerAndConfig = GorillaServices.sGetReward(this, id);
    	HideLoadingBar();
    	return offerAndConfig;
    }
    
	private void ShowLoadingBar(final String label, AsyncTask task){
		OffersAndRewardsActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					// The gesture overlay is made visible with its gesture strokes turned off,
					// together with the progress bar and the label.
					GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
					coverAll.setVisibility(View.VISIBLE);
					coverAll.setGestureVisible(false);
					
					ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.VISIBLE);
					RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
					cover.setVisibility(View.VISIBLE);
					TextView loadingLabel_TextView = (TextView) findViewById(R.id.progress_label);
					loadingLabel_TextView.setText(label);
				}
			}
		});
	  }
	
	public void HideLoadingBar(){
		OffersAndRewardsActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
					coverAll.setVisibility(View.GONE);
					
					ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.GONE);
					RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
					cover.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void themeFeature(){
		mStyleSheet = Utils.getStyleSheetFromUUID(this.getIntent().getExtras().getString("uuid"), 2);

    	RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
    	background.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
    	
    	// Density converts dp to pixels: on a screen with density 1.5, the 2dp footer line is 3px
    	// and the 4dp underline is 6px.
    	final float scale = getResources().getDisplayMetrics().density;
        mIndicator.setBackgroundColor(Color.TRANSPARENT);
        mIndicator.setFooterColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getTabHeadingColourSelected(), "FF"));
        mIndicator.setFooterLineHeight(2 * scale);
        mIndicator.setFooterIndicatorHeight(4 * scale);
        mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        mIndicator.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getTabHeadingColourUnselected(), "FF"));
        mIndicator.setSelectedColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getTabHeadingColourSelected(), "FF"));
        mIndicator.setSelectedBold(true);
    }
	
	/********************* Setup NavBar  **************************************/
	
	public void setupNavBar(){
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.topbar_background);
	    rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));

	    ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);

	    iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
        
		setupNavButtons();
	}

	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	goBack();
        }
    };
    
	public void setupNavButtons(){
		  Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
	      navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
	      navLeftButton.setText("Back");
	      navLeftButton.setOnClickListener(navLeftButtonButtonListener);
	      // Back is shown when the screen stands alone or sits in the MoreActivityGroup; under any
	      // other parent it stays hidden.
	      navLeftButton.setVisibility(View.GONE);
	      
	      if(getParent() != null){
	    	  if(this.getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
	    		  navLeftButton.setVisibility(View.VISIBLE);
	    	  }
	      } else {
	    	  navLeftButton.setVisibility(View.VISIBLE);
	      }
		  
		  Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
	      navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
	      navRightButton.setText("Filter");
	      navRightButton.setOnClickListener(navRightButtonListener);
	      // Stays hidden until setupFilterButton finds more than one venue option.
	      navRightButton.setVisibility(View.GONE);
	}
	
	private View.OnClickListener navRightButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// The isVisible check stops a second tap from showing the dialog again while it is
        	// open.
        	if(!mParticipatingVenuesDialogFragment.isVisible()) mParticipatingVenuesDialogFragment.show(getSupportFragmentManager(),"pv");
        }
    };
	
    public static class ParticipatingVenuesDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Static, so Android can make it again for a new activity. Shown again that way, it
            // comes before the activity has loaded its data, so it reads the names from the cache.
            final OffersAndRewardsActivity a = (OffersAndRewardsActivity) getActivity();
            OffersAndRewards data = a.mOffersAndRewards;
            try {
                if(data == null) data = new OffersAndRewards(new JSONObject((String) Utils.valueFromSharedPreferences(a, "offers"+ a.mVenueId, Utils.eType.StringType)));
            } catch (JSONException e) {}

            // One slot more than the venue options, for the All Venues entry at index 0, so list
            // index k maps to option k-1 as in setItemsFromFilter.
            String []names = new String[data.getVenuePreferences().getVenuePreferenceOptions().size()+1];
            
            names[0] = "All Venues";
            for(int i = 0; i < data.getVenuePreferences().getVenuePreferenceOptions().size(); i++){
            	names[i+1] = data.getVenuePreferences().getVenuePreferenceOptions().get(i).getName();
            }
            
            // Built on mMainActivity, which is the main activity when this screen runs inside a
            // parent.
            AlertDialog.Builder builder = new AlertDialog.Builder(a.mMainActivity);
            builder.setTitle("Participating Venues")
                   .setSingleChoiceItems(names, a.mFilterIndex, new DialogInterface.OnClickListener() {
                	               public void onClick(DialogInterface dialog, int which) {

                	            	// The choice is kept in the activity, so reopening the dialog
                	            	// checks the same entry.
                	            	a.mFilterIndex = which;

                	            	a.setItemsFromFilter();
                	            	a.setupOffersAndRewards();
                	           
                	            	dialog.dismiss();
                	            	
                	           }
                   });
            
            return builder.create();
        }
    }
    
    private void setItemsFromFilter(){
    	// A new list, since the old one can back the list shown, which may only change on the UI
    	// thread.
    	mFilteredOffers = new ArrayList<OfferRewardListItem>();
    	
    	// Index 0 copies every offer. Any other index keeps offers open at all venues plus those
    	// with a participating name equal to the chosen venue ignoring case, so a choice of
    	// "Centro" keeps an offer that lists "CENTRO".
    	if(mFilterIndex == 0){
    		mFilteredOffers = mOffersAndRewards.dirtyDeepCloneOfferListItems();
    	}
    	else {
    		String venueName = mOffersAndRewards.getVenuePreferences().getVenuePreferenceOptions().get(mFilterIndex-1).getName();
    		
    		for(OfferRewardListItem orli: mOffersAndRewards.getOfferListItems()){
    			if(orli.getAllVenuesAreParticipating()){
    				mFilteredOffers.add(orli);
    			} else {
	    			List<String> venueNames = orli.getParticipatingVenueNames();
	
	    			for(String name: venueNames){
	    				if(venueName.toLowerCase().equals(name.toLowerCase())) {
	    					mFilteredOffers.add(orli);
	    					// Stops at the first match, so an offer listing the venue twice is
	    					// still added only once.
	    					break;
	    				}
	    			}
    			}
    		}	
    	}
    }

    @Override
    public void onBackPressed(){
    	goBack();
    }
    
	public void goBack(){
		// Back first closes an open offer detail, and only after that leaves the screen.
		if(mOfferFrag != null && mOfferFrag.isVisible()){
			mOfferFrag.closeFragment();
		} else {
			// Inside MoreActivityGroup, leaving means calling the group's loadMoreActivity; under
			// any other parent, back does nothing here.
			if(this.getParent() != null){
				if(this.getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
		    		MoreActivityGroup moreActivityGroup = (MoreActivityGroup)this.getParent();
		    		moreActivityGroup.loadMoreActivity();
		    	}
			} else {
				this.finish();
			}
		}
	}
}
