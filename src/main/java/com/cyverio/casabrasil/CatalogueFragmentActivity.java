/*
 * Shows a catalogue of nested JSON categories in one activity, as a list fragment plus a details
 * fragment, with its own back navigation. On resume an AsyncTask loads the catalogue from the
 * shared-preference cache and then, when connected, from the server. A server result replaces the
 * cached one and resets navigation. gotoListView finds a category by id through the recursive
 * setActiveCategory search and pushes that id on mBacklist, and gotoDetailsView stores the chosen
 * item. getActiveCategory and getActiveDetailsItem expose this state, and both the hardware back
 * key and the nav bar Back button go through goBack, which pops mBacklist.
 */
package com.cyverio.casabrasil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueFragmentActivity extends FragmentActivity {
	
	/**
	 * Style sheet chosen in themeFeature from the intent's uuid extra; only its list background
	 * colour is used here.
	 */
	StyleSheet mStyleSheet;
	
	/**
	 * Root catalogue object, either the "Catalogue" member of the cached JSON or the object
	 * returned by the server. Every category search starts here.
	 */
	JSONObject mActiveCatalogue;
	
	/**
	 * Set on the worker thread when the server returned a catalogue; onPostExecute reads it and
	 * clears it after rebuilding the list view.
	 */
	boolean mNeedsRefresh = false;
	
	eActiveCatalogueFragmentType mActiveCatalogueFragmentType;
	
	/**
	 * Cleared by gotoListView before each search and set by setActiveCategory on the first match,
	 * so later recursive calls do nothing.
	 */
	boolean mStopRecursion = false;
	JSONObject mActiveCategory;
	JSONObject mDetailsItem;
	
	MainActivity mMainActivity;
	
	/**
	 * Ids of visited list levels, oldest first; the last entry is the current level. gotoListView
	 * never appends an id equal to the current last one.
	 */
	ArrayList<String> mBacklist;
	
	public enum eActiveCatalogueFragmentType {
		ListType,
		DetailsType
	}
	
	CatalogueListFragment mCatalogueListFragment;
	CatalogueDetailsFragment mCatalogueDetailsFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// requestWindowFeature has to run before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_layout);
		
		mBacklist = new ArrayList<String>();
		
		themeFeature();
		
		setupNavBar();
		
		mMainActivity = (MainActivity)AppProperties.CONTEXT_MAIN;
	}
	
	@Override
	protected void onResume(){
		// The small progress indicator stays visible until onPostExecute hides it, whether or not
		// a refresh happened.
		RelativeLayout progress_small = (RelativeLayout)findViewById(R.id.progress_small);
	    progress_small.setVisibility(View.VISIBLE);		
		executeFeature();		
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	  	  //No call for super().
	 }
	
	/**
	 * load catalogue from cache, if available
	 * connect to web service and get data
	 */
	public void executeFeature() {	
		// doInBackground runs on a worker thread and onPostExecute runs afterwards on the UI
		// thread, so fragment changes in onPostExecute need no runOnUiThread.
		AsyncTask<Object, Void, Void> executeThread = new AsyncTask<Object, Void, Void>() {
            
            protected void onPostExecute(Void  val) {
            	// A fresh server catalogue resets navigation. The details fragment is closed and
            	// dropped, the back list is cleared and the root list is reopened.
            	if(mNeedsRefresh){
            		if(mCatalogueDetailsFragment != null)
            			mCatalogueDetailsFragment.closeFragment();
            		mCatalogueDetailsFragment = null;
            		mNeedsRefresh = false;
            		mBacklist = new ArrayList<String>();
        			gotoListView(Utils.getFeatureInstanceId(getIntent().getStringExtra("uuid")));            		
            	}
            	
            	RelativeLayout progress_small = (RelativeLayout)findViewById(R.id.progress_small);
        	    progress_small.setVisibility(View.GONE);
            }
			
			@Override
			protected Void doInBackground(Object... arg0) {
		
				Thread thread = new Thread() {
					
					public void run() {
						
						if(!isFinishing()){							
							
							//1 load from cache
							
							//2 if connectivity, then connect to server
							loadFromCache();						
							
							if(Utils.hasConnectivity(CatalogueFragmentActivity.this)){
								JSONObject tempCatalogue = GorillaServices.sGetCatalogue(CatalogueFragmentActivity.this, Utils.getFeatureInstanceId(getIntent().getStringExtra("uuid")));
								if(tempCatalogue != null){
									mActiveCatalogue = tempCatalogue;
									mNeedsRefresh = true;
								}
								else
									mNeedsRefresh = false;
							}
							else
							{
								// Dialogs must be built on the UI thread. Try Again starts
								// executeFeature over; onPostExecute of this pass still hides the
								// progress indicator.
								runOnUiThread(new Runnable(){
									public void run() {
										
										if(!isFinishing()){										
										
											AlertDialog.Builder builder = new AlertDialog.Builder(CatalogueFragmentActivity.this);	
											builder.setTitle("No Connection");
											builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
											builder.setCancelable(true);
											builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
								                   public void onClick(DialogInterface dialog, int id) {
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
				};  
			  
			  // run() is called directly instead of start(), so the body executes on the AsyncTask
			  // worker thread and doInBackground returns only after it, which lets onPostExecute
			  // see the final mNeedsRefresh.
			  thread.run();	
			  return null;			    	
			}  
		};  

		executeThread.execute();
	}
	
	/**
	 * Reads the JSON cached under "catalogue_" plus the feature instance id. It acts only when no
	 * catalogue is loaded yet, so a later resume keeps data already fetched from the server. A
	 * parse error is ignored.
	 */
	private void loadFromCache() {
		
		String cache = (String)Utils.valueFromSharedPreferences(CatalogueFragmentActivity.this, "catalogue_" + Utils.getFeatureInstanceId(getIntent().getStringExtra("uuid")), Utils.eType.StringType);
		if(cache.length() > 0){
			try {
				if(mActiveCatalogue == null){
					mBacklist = new ArrayList<String>();
					mActiveCatalogue = new JSONObject(cache);
					mActiveCatalogue = mActiveCatalogue.getJSONObject("Catalogue");
					gotoListView(Utils.getFeatureInstanceId(getIntent().getStringExtra("uuid")));
				}
			} catch (JSONException e) {
				
			}			
		}
	}
	
	/**
	 * Jumps to list view between category layer
	 * @param Id category identifier
	 */
	public void gotoListView(String Id){
		// A JSONException from the search, such as a node without "IsItACategoryList", is
		// swallowed before the back list or fragment changes.
		try {
			mActiveCatalogueFragmentType = eActiveCatalogueFragmentType.ListType;
			mStopRecursion = false;
			setActiveCategory(Id, mActiveCatalogue);
			
			// Example: with [root, A], Id A leaves the list as is and Id B gives [root, A, B].
			// goBack reopens the last id, and this check keeps it from being doubled.
			if(mBacklist.size() == 0 || !Id.equals(mBacklist.get(mBacklist.size()-1)))
				mBacklist.add(Id);
			
			//load fragment
			runOnUiThread(new Runnable(){
				public void run() {
					if(!isFinishing() && CatalogueFragmentActivity.this != null){
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						mCatalogueListFragment = new CatalogueListFragment();
						ft.replace(R.id.fragment_list_container, mCatalogueListFragment);
						ft.commitAllowingStateLoss();
					}
				}});
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Sets the active catalogue category
	 * @param Id
	 * @param category
	 * @throws JSONException
	 */
	public void setActiveCategory(String Id, JSONObject category) throws JSONException 
	{
		// Depth-first search. Only nodes flagged as category lists are examined, and nothing
		// happens once mStopRecursion is set. A node whose own Id matches becomes active;
		// otherwise its direct children are checked by Id and each non-matching child is searched
		// in turn. If nothing matches, mActiveCategory keeps its previous value.
		if(category.getBoolean("IsItACategoryList") && mStopRecursion == false)	
		{
			if(category.getString("Id").equals(Id) || category.getString("Id") == null){
				mActiveCategory = category;
				mStopRecursion = true;
			}
			else
			{
				JSONArray categories = category.getJSONArray("CatalogueCategorys");
				
				for(int i = 0; i < categories.length(); i++)
				{
					if(!categories.isNull(i))
					{
						JSONObject obj = categories.getJSONObject(i);
						
						if(obj != null)
						{	
							if(obj.getString("Id").equals(Id)){
								mActiveCategory = obj;
								mStopRecursion = true;
								break;
							}
							else
							{
								setActiveCategory(Id, obj);
							}
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Get the currently selected catalogue item
	 * @return
	 */
	public JSONObject getActiveCategory() {
		// Falls back to the root catalogue while no search has matched.
		return mActiveCategory == null ? mActiveCatalogue : mActiveCategory;
	}
	
	public JSONObject getActiveDetailsItem() {
		return mDetailsItem;
	}
	
	/**
	 * Details go into fragment_container, separate from the list container, so the list fragment
	 * stays in place; goBack closes the details fragment to return to it.
	 */
	public void gotoDetailsView(JSONObject detailsObj){
		mActiveCatalogueFragmentType = eActiveCatalogueFragmentType.DetailsType;		
		
		mDetailsItem = detailsObj;		
		mCatalogueDetailsFragment = new CatalogueDetailsFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		ft.replace(R.id.fragment_container, mCatalogueDetailsFragment);
		ft.commitAllowingStateLoss();		
	}

	/**
	 * Apply the styles to the widgets
	 */
	private void themeFeature(){
		//set the style sheet
		mStyleSheet = Utils.getStyleSheetFromUUID(getIntent().getExtras().getString("uuid"), 6);
		
		RelativeLayout background = ((RelativeLayout)findViewById(R.id.background));
		
		background.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));	
	}
	
	/**
	 * Set up the navigation bar
	 */
	public void setupNavBar(){
	
		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		
		ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		
		setupNavButtons();
	}
	
	/**
	 * Set up the navigation bar buttons
	 */
	public void setupNavButtons(){
		
		Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
		// Both nav buttons take their text colour from the shared AUX_STYLESHEET, not from
		// mStyleSheet.
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.VISIBLE);
		
		Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		navRightButton.setText("");
		navRightButton.setVisibility(View.GONE);
	}

	/**
	 * Posted to the UI thread so background work may call it; shows the full-screen cover, the
	 * progress bar and the label text.
	 */
	public void ShowLoadingBar(final String label, final AsyncTask task) {
		this.runOnUiThread(new Runnable(){
			public void run() {
				if(!isFinishing()){
					GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
					coverAll.setVisibility(View.VISIBLE);
					coverAll.setGestureVisible(false);
					
					ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.VISIBLE);

					RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
					cover.setVisibility(View.VISIBLE);
					
					
					TextView loadingLabel_TextView = (TextView)findViewById(R.id.progress_label);
					loadingLabel_TextView.setText(label);
				}
			}});		
	}

	/**
	 * Hides the same cover and progress bar; the label text is left as it was.
	 */
	public void HideLoadingBar() {		
		this.runOnUiThread(new Runnable(){
			public void run() {
				if(!isFinishing()){
				      
					GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
					coverAll.setVisibility(View.GONE);
					ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.GONE);
					
					RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
					cover.setVisibility(View.GONE);			     
				}
			}});
	}
	public eActiveCatalogueFragmentType getActiveCatalogueFragmentType() {
		return mActiveCatalogueFragmentType;
	}

	public void setActiveCatalogueFragmentType(
			eActiveCatalogueFragmentType mActiveCatalogueFragmentType) {
		this.mActiveCatalogueFragmentType = mActiveCatalogueFragmentType;
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
       // Only the first event of a back press counts, so holding the key does not pop several
       // levels. False is returned for every key, back included.
       if ((keyCode == KeyEvent.KEYCODE_BACK))
       {
           if (event.getRepeatCount() == 0) {
        	   goBack();
           }
       }
      return false;
    }
	
	/**
	 * Left empty so the default back handling does not run; back is handled in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
	}
	
	public void setType(eActiveCatalogueFragmentType type) {
		
		mActiveCatalogueFragmentType = type;
	}
	
	public void goBack(){
		// A visible details fragment is closed first and the list levels are left untouched.
		if(mCatalogueDetailsFragment != null && mCatalogueDetailsFragment.isVisible()) {
			     
        		  mCatalogueDetailsFragment.closeFragment();
        		  mActiveCatalogueFragmentType = eActiveCatalogueFragmentType.ListType;
    	   }else {
	   			String groupType = "";
				if(getParent() != null)
					groupType = getParent().getComponentName().getShortClassName();
				
				
	    	   if(mActiveCatalogueFragmentType != null){
	    		   		// Example: in list mode with [root, A, B], B is removed and A reopened. In
	    		   		// details mode with [root, A], A is reopened and then removed, leaving
	    		   		// [root].
	    		   		if(mBacklist.size() > 1 && mActiveCatalogueFragmentType.equals(eActiveCatalogueFragmentType.ListType)){
	    		   			mBacklist.remove(mBacklist.size()-1);
	    		   			gotoListView(mBacklist.get(mBacklist.size()-1));	
	    		   		}
	    		   		else if(mActiveCatalogueFragmentType.equals(eActiveCatalogueFragmentType.DetailsType)){
	    		   			gotoListView(mBacklist.get(mBacklist.size()-1));
	    		   			mBacklist.remove(mBacklist.size()-1);
	    		   		}
	    		   		else if(mBacklist.size() < 2 && groupType.equals(".MoreActivityGroup")){
	    	        		   MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent();
	    	        		   moreActivityGroup.loadMoreActivity();
	    	           }
	    		   		else if(getParent() == null) {
	    		   			finish();
	    		   		}
	    	   }
        	    		   
    }
	}
	
	/**
	 * With no parent the result is true. Inside a parent other than MoreActivityGroup, [root]
	 * gives false and [root, A] gives true.
	 */
	public boolean showBack() {
		
		boolean show = true;
		
		if(getParent() != null){
			String groupType = getParent().getComponentName().getShortClassName();
			if(!(mBacklist.size() > 1) && !groupType.equals(".MoreActivityGroup"))
		        show = false;
		}
		
		return show;
	}
	
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			goBack();
		}
	};
}
