/*
 * Shows a categorised, searchable menu list with sticky category headers, and opens an item's
 * details or PDF when a row is tapped. On each resume, executeFeature fills mItems first from a
 * cached JSON string in shared preferences and then from the network. setupStickyList then filters
 * mItems by mSearchText into mFilteredItems and binds them to a new StickyBaseAdapter on the UI
 * thread. A tap looks the row up in mFilteredItems and loads its details item, which either
 * replaces the fragment container with a details fragment or is downloaded into a cache folder by
 * DownloadFileAsync and handed to a PDF viewer app. Background work touches views only through
 * runOnUiThread, and a loading overlay is shown and hidden around each fetch.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own list's scrolls and taps; only the tap handler does work, and it
 * reads mFilteredItems, so tap positions must index the same list the adapter was built from.
 */
public class MenuActivity extends FragmentActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Set in onCreate: this activity when it runs on its own, otherwise the main context held in
     * AppProperties because the activity is hosted inside a parent activity.
     */
    Activity mMainActivity;
	LayoutInflater mInflater;
	StickyListHeadersListView mStickyList;
	/**
	 * Set by the network fetch on the background thread and read in onPostExecute; true only when
	 * a fresh menu was parsed, which is what triggers a rebuild of the list.
	 */
	boolean mNeedsRefresh = false;
	ProgressDialog mProgress;
	
	// data: feed items
	ArrayList<StickyListItem> mItems;
	/**
	 * Subset of mItems matching mSearchText, rebuilt by filterItems before each adapter is
	 * created; row positions and onItemClick index into this list, not mItems.
	 */
	ArrayList<StickyListItem> mFilteredItems;	
	/**
	 * Trimmed contents of the search field; when it is empty every item passes the filter.
	 */
	String mSearchText = "";
	
	// styles
	StyleSheet mStyleSheet;
	
	// details
    CatalogueDetailsFragment mDetailsItemFragment;
    /**
     * JSON of the last type-1 details item opened, kept for getActiveDetailsItem; null until
     * gotoDetailsView has run.
     */
    JSONObject mDetailsItem;
	
	// images
	com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
	DisplayImageOptions options;
	
    public static final String MIME_TYPE_PDF = "application/pdf";
    String mType;
    /**
     * Folder chosen by launchPDF; DownloadFileAsync builds its output path from it, so launchPDF
     * must run before any download starts.
     */
    private File cacheDir;
    /**
     * Absolute path the running download writes to; a non-empty value tells onPostExecute to open
     * the file, an empty one to report a failure.
     */
    String mFileToOpen;
	
	/*************************************************************************************************************************
	 * Lifecycle
	 *************************************************************************************************************************/
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, because Android rejects window feature requests once
	    // content has been set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.menu_layout);
	
		mInflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // No parent means the activity was started on its own; otherwise it lives inside a parent
        // activity and borrows the main context.
        if(this.getParent() == null){
            this.mMainActivity = this;
        }
        else{
            this.mMainActivity = AppProperties.CONTEXT_MAIN;
        }		
		// Requires a uuid extra in the starting intent; the same id later selects the cache key
		// and the menu to fetch.
		mStyleSheet = Utils.getStyleSheetFromUUID(getIntent().getExtras().getString("uuid"), 5);		
		
		// Get singleton instance of ImageLoader
		mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	    // UIL display image options
		options = new DisplayImageOptions.Builder()
	        .cacheInMemory()
	        .cacheOnDisc()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
	
		// The activity receives the list's scroll and click events, and the transparent cache hint
		// keeps the themed background visible behind rows while scrolling.
		mStickyList = (StickyListHeadersListView) findViewById(R.id.list);
		mStickyList.setOnScrollListener(this);
		mStickyList.setOnItemClickListener(this);
		mStickyList.setCacheColorHint(Color.TRANSPARENT);
		
		// Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPoolSize(3)
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.denyCacheImageMultipleSizesInMemory()
			.enableLogging()
			.build();
        // Initialises the shared loader singleton with this configuration before any row asks it
        // to display a thumbnail.
        mImageLoader.init(config);
		
		// Runs after mStickyList is found, because theming colours the list and hooks up the
		// search field that drives filtering.
		themeFeature();
		setupNavBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The small progress indicator stays visible until setupStickyList hides it after binding
        // a list.
        RelativeLayout progressSmall = (RelativeLayout) findViewById(R.id.progress_small);
        progressSmall.setVisibility(View.VISIBLE);		
        
        // Runs on every resume, so returning to the activity fetches the menu from the network
        // again.
        executeFeature();
	}
	
	/**
	 * Loads the menu from the cache first, then from the network. Example: with a cached menu and
	 * a connection, the cached list is bound at once and replaced by the fresh one in
	 * onPostExecute; with no cache and no connection, the list stays empty and a No Connection
	 * dialog appears.
	 */
	public void executeFeature(){
		// Cleared up front so a failed or skipped fetch does not rebind the list.
		mNeedsRefresh = false;
		
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(final Object... params) {
				Thread thread = new Thread() 
				{
					public void run() 
					{
						// Skips all work if the activity is already closing.
						if(!isFinishing()){
							loadFromCache();
							
							// Do we have a connection?
							if(Utils.hasConnectivity(MenuActivity.this))
							{
								// The blocking overlay appears only when the cache produced
								// nothing to show.
								if(mItems == null){ ShowLoadingBar("Loading", null); }
	
								// The feature instance id derived from the uuid extra selects
								// which menu to fetch.
								JSONObject menuJson = GorillaServices.sGetMenu(MenuActivity.this, Utils.getFeatureInstanceId(getIntent().getStringExtra("uuid")));
								if(menuJson != null){
									try {
										// If parsing throws, the assignment never happens, so
										// mItems keeps the cached list and mNeedsRefresh stays
										// false.
										mItems = buildStickyListItems(menuJson);
										mNeedsRefresh = true;
									} catch (JSONException e) { }	
								}
							}
							
							else{
								// Dialogs must be built on the UI thread, so the offline message
								// is posted there; any cached list already shown remains.
								runOnUiThread(new Runnable() 
								{
									public void run() 
									{
										if(!isFinishing()){
											AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
											builder.setTitle("No Connection");
											builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
											builder.setCancelable(true);
											builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											           public void onClick(DialogInterface dialog, int id) {
											                dialog.dismiss();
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
				
				// Calling run rather than start executes the body synchronously on the task's
				// background thread, so onPostExecute sees mItems and mNeedsRefresh only after the
				// fetch has finished.
				thread.run();
				return null;
			}
			
			protected void onPostExecute(Void result) {
				// Rebinds only when the network produced a new list; a cached list was already
				// bound by loadFromCache.
				if(mNeedsRefresh){
					setupStickyList();
				}
				
				// Runs in every case, so the overlay raised for an empty cache is always removed.
				HideLoadingBar();
			}
		};
		
		task.execute();		
	}
	
	// Attempts to load the data set from the cache
	private void loadFromCache()
	{
		// Only the first load reads the cache; once mItems holds data, later resumes go straight
		// to the network.
		if(mItems == null){
			// The key is menu_ followed by the feature instance id, so each menu instance keeps
			// its own cached JSON string.
			String cache = (String)Utils.valueFromSharedPreferences(MenuActivity.this, "menu_" + Utils.getFeatureInstanceId(getIntent().getStringExtra("uuid")),Utils.eType.StringType);
			
			// An empty stored string means nothing was cached, and the cache step is skipped.
			if(cache.length() > 0){
				try {
					// The cached text wraps the menu under a Menu key, whereas the network result
					// is passed to buildStickyListItems directly.
					JSONObject menuJson = new JSONObject(cache).getJSONObject("Menu");
					mItems = buildStickyListItems(menuJson);
					if(mItems != null){
						// Binds the cached list at once so the user sees data while the network
						// request is still running.
						setupStickyList();
					}
				} catch (JSONException e) { }	
			}
		}
	}
	
	/**
	 * Posts the rebuild to the UI thread, so it can be called from background threads and from the
	 * text watcher alike; each call creates a new adapter over a freshly filtered list.
	 */
	private void setupStickyList()
	{
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if(!isFinishing()){		
					// Must come before the adapter is constructed, because the adapter keeps a
					// reference to the new mFilteredItems list.
					filterItems();
					
					// The adapter inflates headers from the main context held in AppProperties,
					// while its rows are inflated by this activity.
					StickyBaseAdapter adapter = new StickyBaseAdapter(AppProperties.CONTEXT_MAIN, mFilteredItems);       
					mStickyList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					mStickyList.invalidate();
					
			        RelativeLayout progressSmall = (RelativeLayout) findViewById(R.id.progress_small);
			        // Hides the small indicator raised in onResume once a list, possibly empty,
			        // has been bound.
			        progressSmall.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Rebuilds mFilteredItems from mItems with a case-insensitive substring match on the title or
	 * short description. Example: the query cake keeps an item titled Chocolate Cake, because both
	 * sides are lowercased; an empty query keeps every item; a null mItems leaves an empty list.
	 */
	private void filterItems(){
		mFilteredItems = new ArrayList<StickyListItem>();
		// nothing loaded yet
		if(mItems == null){
			return;
		}
		for(int i = 0; i < mItems.size(); i++)
		{
			StickyListItem item = mItems.get(i);
			String query = mSearchText.toLowerCase();
			if(item.shortDescription.toLowerCase().indexOf(query) > -1 || item.title.toLowerCase().indexOf(query) > -1 || query.length() < 1)
			{
				mFilteredItems.add(item);
			}
		}
	}
	
	/**
	 * Flattens the MenuCategorys array into one list in category order, tagging each item with its
	 * category. Any missing key or wrong type throws JSONException and discards the whole result;
	 * synchronized serialises calls on this activity instance.
	 */
	private synchronized ArrayList<StickyListItem> buildStickyListItems(JSONObject menuJson) throws JSONException
	{
		ArrayList<StickyListItem> items = new ArrayList<StickyListItem>();
		
		JSONArray menuCategorysJson = menuJson.getJSONArray("MenuCategorys");
		for(int i = 0; i < menuCategorysJson.length(); i++)
		{
			String title = menuCategorysJson.getJSONObject(i).getString("Title");
			// The random UUID suffix gives each category a distinct header id even when two
			// categories share a title.
			String headerId = title + UUID.randomUUID().toString();
			// A category's items are appended one after another, which keeps rows with the same
			// header id adjacent in the list.
			JSONArray detailsListItems = menuCategorysJson.getJSONObject(i).getJSONArray("DetailsListItems");
			for(int j = 0; j < detailsListItems.length(); j++)
			{
				JSONObject detailsListItem = detailsListItems.getJSONObject(j);
				
				StickyListItem stl = new StickyListItem();
				stl.setCategoryId(headerId);
				stl.setCategoryName(title);
				stl.setHasThumbnail(detailsListItem.getBoolean("HasThumbnail"));
				stl.setUseShortDescription(detailsListItem.getBoolean("UseShortDescription"));
				stl.setUsePrice(detailsListItem.getBoolean("UsePrice"));
				stl.setId(detailsListItem.getString("Id"));
				stl.setTitle(detailsListItem.getString("Title"));
				stl.setThumbnail(detailsListItem.getString("Thumbnail"));
				stl.setPrice(detailsListItem.getString("Price"));
				stl.setShortDescription(detailsListItem.getString("ShortDescription"));
				items.add(stl);
			}
		}
		
		return items;
	}
	
	public Fragment getCatalogueDetailsFragment(){
		return mDetailsItemFragment;
	}
	
	/**
	 * Replaces the fragment that goBack checks for visibility and closes.
	 */
	public void setCatalogueDetailsFragment(CatalogueDetailsFragment f){
		mDetailsItemFragment = f;
	}	
			
	/*************************************************************************************************************************
	 * Server Access
	 *************************************************************************************************************************/
	
	public NewsDetailsItem getItemFromServer(String id)
	{			
		// The fetch runs on whichever thread calls this, between a show request and a hide request
		// that are both posted to the UI thread.
		ShowLoadingBar("Loading...", null);
		NewsDetailsItem newsDetailsItem = GorillaServices.sGetNewsItem(this, id);
		HideLoadingBar();	
		
		return newsDetailsItem;
	}	
	
	/**
	 * Fetches a details item by id in a background task and dispatches on DetailsItemType: 1 opens
	 * the details fragment, and 2 opens the document at its URL as a PDF; any other type only
	 * hides the overlay. A null result or a missing connection shows an alert instead.
	 */
	private void loadDetailsItem(final String id){			

		// Raised before the task starts; every branch below hides it again.
		ShowLoadingBar("Loading", null);

		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(final Object... params) {
				Thread thread = new Thread() 
				{
					public void run() 
					{
						if(!isFinishing()){
							if(Utils.hasConnectivity(MenuActivity.this))
							{
								JSONObject detailsItem = GorillaServices.sGetDetailsItem(MenuActivity.this, id);	
								if(detailsItem != null){
									// Hidden before dispatching, because the details view or the
									// PDF download takes over the screen.
									HideLoadingBar();
									try {
										if(detailsItem.getInt("DetailsItemType") == 1){
											gotoDetailsView(detailsItem);
										}
										else if(detailsItem.getInt("DetailsItemType") == 2){
											String docUrl = detailsItem.getString("URL");	
											launchPDF(docUrl);
										}
									} 
									catch (JSONException e) { 
										
									}
								} 
								else{
									HideLoadingBar();
									runOnUiThread(new Runnable() 
									{
										public void run() 
										{
											if(!isFinishing()){
												AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
												builder.setTitle("Could not find item");
												builder.setMessage("The item you are looking for could not be found. Please refresh and try again.");
												builder.setCancelable(true);
												builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
												           public void onClick(DialogInterface dialog, int id) {
												                dialog.dismiss();
												           }
												       });
	
												builder.show();
											}
										}
									});								
								}
							}
							
							else{
								HideLoadingBar();
								runOnUiThread(new Runnable() 
								{
									public void run() 
									{
										if(!isFinishing()){
											AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
											builder.setTitle("No Connection");
											builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
											builder.setCancelable(true);
											builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
											           public void onClick(DialogInterface dialog, int id) {
											                dialog.dismiss();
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
				
				// As in executeFeature, the body runs synchronously on the task's own thread.
				thread.run();		
				return null;
			}
			
		};
		
		task.execute();	
	}	
	
	/**
	 * Stores the item for getActiveDetailsItem and swaps a new details fragment into the fragment
	 * container with a slide animation; commitAllowingStateLoss lets the commit proceed even after
	 * the activity state has been saved.
	 */
	public void gotoDetailsView(JSONObject detailsObj){
		mDetailsItem = detailsObj;
		mDetailsItemFragment = new CatalogueDetailsFragment();
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		ft.replace(R.id.fragment_container, mDetailsItemFragment);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Returns null until gotoDetailsView has been called.
	 */
	public JSONObject getActiveDetailsItem()
	{
		return mDetailsItem;
	}
	
	/*************************************************************************************************************************
	 * Progress Bar
	 *************************************************************************************************************************/
	private void ShowLoadingBar(final String label, final AsyncTask task)
	{			
		// Posted to the UI thread so background work can call it; it shows the gesture overlay
		// with its gesture trail turned off, the spinner and the cover, and sets the label text.
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if(!isFinishing()){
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
	
	public void HideLoadingBar()
	{			
		// Hides the overlay, spinner and cover raised by ShowLoadingBar; the label text is not
		// reset.
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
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
	 
	/*************************************************************************************************************************
	 * Views
	 *************************************************************************************************************************/
	
	public void setupNavBar(){
        // set navbar background
        RelativeLayout navbar = (RelativeLayout) findViewById(R.id.topbar_background);
		navbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));		
		
		// set title image
		ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		
		// create buttons
		setupNavButtons();
	}
	
	/**
	 * The left button reads Back and calls goBack. It shows when the activity runs on its own or
	 * inside the parent whose short class name is .MoreActivityGroup, and stays hidden under any
	 * other parent; the right button is blanked and hidden.
	 */
	public void setupNavButtons(){
		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.GONE);	
		
		// show the back button when hosted in the "more" group or when standalone
		if(this.getParent() != null){
			// The same test that goBack uses to return to that group.
			if((this.getParent().getComponentName().getShortClassName()).equals(".MoreActivityGroup" ) == true){
				navLeftButton.setVisibility(View.VISIBLE);
			}
		}
		else{
			navLeftButton.setVisibility(View.VISIBLE);
		}
		
		// setup the right nav button
		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));	
		navRightButton.setText("");
		navRightButton.setVisibility(View.GONE);	
	}	
	
	/**
	 * Colours the background, list and dividers from this feature's style sheet and the search
	 * field from the global style sheet, then wires up the clear button and a watcher that
	 * refilters the list after every edit.
	 */
	private void themeFeature() {
		((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
	  	mStickyList.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));   	
	  	mStickyList.setDivider(new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListSeparatorColour(), "FF")));
	  	// The divider height is in pixels.
	  	mStickyList.setDividerHeight(2);
	  	
	  	// Search field
	  	GradientDrawable gd = new GradientDrawable();
	  	gd.setCornerRadius(4);
	  	gd.setStroke(1, Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
	  	gd.setColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(), "FF"));
	  	((EditText)findViewById(R.id.search_field)).setBackgroundDrawable(gd);
	  	((EditText)findViewById(R.id.search_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	  	((EditText)findViewById(R.id.search_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	 	((RelativeLayout) findViewById(R.id.searchbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));

        ImageButton clearBtn = (ImageButton) this.findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this.clearBtnButtonListener);
	  	
	  	((EditText)findViewById(R.id.search_field)).addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Trimmed, so leading or trailing spaces do not narrow the match; each edit
				// rebuilds the filtered list and the adapter.
				mSearchText = ((EditText)findViewById(R.id.search_field)).getText().toString().trim();
				setupStickyList();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});    
	}
    
	/*************************************************************************************************************************
	 * PDF Functions
	 *************************************************************************************************************************/
	
    public void launchPDF(String url){
    	// Any exception while choosing the folder or starting the download is caught and reported
    	// as a PDF reader problem.
    	try{
	        //Create a folder for the external storage use
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            // External storage is used only when it is mounted; otherwise the app's internal
	            // cache folder holds the documents.
	            cacheDir = new File(Environment.getExternalStorageDirectory(),
	                    "GorillaCacheDocuments");
	        } else {
	            cacheDir = getCacheDir();
	        }
	
	        if (!cacheDir.exists()) {
	            // Creates the folder and any missing parents on first use.
	            cacheDir.mkdirs();
	        }
			
	        // Named from the URL's hash, so the same URL always maps to the same file. Example: a
	        // URL whose hashCode is 123456 becomes 123456.pdf, and a negative hash keeps its minus
	        // sign.
	        String filename = String.valueOf(url.hashCode()+".pdf");
	        File f = new File(cacheDir, filename);    	
	        
        	// already downloaded
	        if(f.exists()){
	        	// A file already in the folder is opened without another download.
	        	displayPDF(f);
	        }
	        
	        // not already downloaded
	        else{
	        	// Starts the download; cacheDir must already be set, because the task builds its
	        	// output path from it.
	        	new DownloadFileAsync().execute(url);
	        }
    	}
    	
    	catch(Exception e){
    		Utils.showAlertDialog("PDF Display Error", "You may not have the correct PDF reader installed.", "Ok", this);
    	}
    }
    
    /**
     * Opens the file in an external viewer when one is installed, and shows an alert instead of
     * calling startActivity when none is.
     */
    private void displayPDF(File file)
    {
        if (canDisplayPdf(MenuActivity.this)) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW); 
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, MIME_TYPE_PDF);
            startActivity(intent); 
        } else {
            // Show Error Dialog
        	Utils.showAlertDialog("No PDF Viewer", "Please install a PDF Viewer to display this document.", "Ok", this);
        }    	
    }
    
    /**
     * True when at least one activity can handle a view intent for the PDF MIME type;
     * MATCH_DEFAULT_ONLY limits the check to activities that an implicit startActivity would
     * consider.
     */
    public static boolean canDisplayPdf(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(MIME_TYPE_PDF);
        return packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }	
    
    /**
     * Downloads one URL into cacheDir, reports percentage progress to mProgress, and then either
     * opens the file or shows a download error. The returned string is always null; the outcome
     * travels through mFileToOpen.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, String> {
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates mProgress, which onProgressUpdate and onPostExecute rely on.
            showDownloadingDialog();
        }
    	
        @Override
        protected String doInBackground(String... aurl) {
            int count;
         
            try {

            	// Must produce the same name as launchPDF, so that later launches find this file.
            	String filename = String.valueOf(aurl[0].hashCode()+".pdf");
                File outputFile = new File(cacheDir, filename);
                // onPostExecute opens the path stored here, so it is set before any bytes are read,
                // and cleared when the download fails.
                mFileToOpen = outputFile.getAbsolutePath();

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                // This connection is used only to read the content length; the bytes come from a
                // second connection opened by openStream.
                conexion.connect();
 
                int lenghtOfFile = conexion.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outputFile);
 
                byte data[] = new byte[1024];
 
                long total = 0;
 
                try{
	                while ((count = input.read(data)) != -1) {
	                    total += count;
	                    // Percentage of the declared length read so far. Example: for a 2048-byte
	                    // file, the first full 1024-byte read reports 50 and the second reports
	                    // 100. total is a long, so total*100 stays in range for large files.
	                    publishProgress(""+(int)((total*100)/lenghtOfFile));
	                    output.write(data, 0, count);
	                }                	
                }
 
	            catch(Exception e){
	            	// A broken download is dropped, so it is neither opened nor reused later.
	            	outputFile.delete();
	            	mFileToOpen = "";
	            }

                // Reached after a complete loop and also after a failed read, because the inner
                // catch does not rethrow.
                output.flush();
                output.close();
                input.close();
                
            } 
            
            catch (Exception e) {
            	// Any other failure, such as an invalid URL or a failed connection, deletes the
            	// file at the stored path and clears the path so that onPostExecute reports an
            	// error.
            	new File(mFileToOpen).delete();
            	mFileToOpen = "";
            }
            
            return null;
        }
        
        /**
         * Runs on the UI thread with each value passed to publishProgress; any exception here,
         * such as a missing dialog, is ignored.
         */
        protected void onProgressUpdate(String... progress) {
        	try{
               mProgress.setProgress(Integer.parseInt(progress[0]));        		
        	}
        	
        	catch(Exception e){}
        }
 
        @Override
        protected void onPostExecute(String unused) {
        	// Dismisses the progress dialog, then opens the file if its path survived the download
        	// or reports the failure if not; the path is cleared afterwards so the next download
        	// starts fresh.
        	try{
	            mProgress.dismiss();
	            
	            File file = new File(mFileToOpen);
	            if(mFileToOpen.length() > 0)
	            	displayPDF(file);   
	            else
	            	Utils.showAlertDialog("Download Error", "The document could not be downloaded. Please try again.", "Ok", MenuActivity.this);
	            
	            mFileToOpen = "";
        	}
        	
        	catch(Exception e){}
        }		
    }
    
	/**
	 * Builds a new horizontal progress dialog on the UI thread each time; it is cancelable, but
	 * cancelling only closes the dialog and does not stop the task.
	 */
	private void showDownloadingDialog()
	{			
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if(!isFinishing()){

					 mProgress = new ProgressDialog(MenuActivity.this);
					 mProgress.setMessage("Downloading file..");
					 mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					 mProgress.setCancelable(true);
					 mProgress.show();
				}
			}
    	});		
	}
	
	/*************************************************************************************************************************
	 * ButtonClick Listeners
	 *************************************************************************************************************************/
    
    private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
           goBack();
        }
    };

    /**
     * Clears the field and the stored query, then rebinds the full list.
     */
    private View.OnClickListener clearBtnButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	((EditText)findViewById(R.id.search_field)).setText("");
            
            mSearchText = "";
        	setupStickyList();
        }
    };    
    
    /**
     * The system back key takes the same path as the on-screen Back button.
     */
    public void onBackPressed() {
    	goBack();
    }    
    
	/**
	 * Closes a visible details fragment first; otherwise it returns to the more list when hosted
	 * in that group, finishes when running on its own, and does nothing under any other parent.
	 */
	public void goBack(){
		if(mDetailsItemFragment != null && mDetailsItemFragment.isVisible()){
			mDetailsItemFragment.closeFragment();
		}
		else{
			if(this.getParent() != null){
				if((this.getParent().getComponentName().getShortClassName()).equals(".MoreActivityGroup" ) == true){
					MoreActivityGroup moreActivityGroup = (MoreActivityGroup) this.getParent();
					moreActivityGroup.loadMoreActivity();
				}
			}
			else{
				finish();
			}
		}
	}	
	
	/*************************************************************************************************************************
	 * Data model
	 *************************************************************************************************************************/
	 
	public class StickyListItem  {
		/**
		 * Unique per category in each build, because it combines the title with a random UUID; the
		 * adapter hashes it to group rows under headers.
		 */
		private String categoryId; 
		/**
		 * The category title shown in the sticky header.
		 */
		private String categoryName; 
		private String id; 
		private String title;
		private String shortDescription;
		private String price;
		private String thumbnail;
		/**
		 * These three flags come from the JSON and decide whether the adapter shows the short
		 * description, the thumbnail and the price.
		 */
		private boolean useShortDescription;
		private boolean hasThumbnail;
		private boolean usePrice;
		
		public String getCategoryName() {
			return categoryName;
		}
		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}		
		
		public String getCategoryId() {
			return categoryId;
		}
		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getShortDescription() {
			return shortDescription;
		}
		
		public void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}
		
		public String getPrice() {
			return price;
		}
		
		public void setPrice(String price) {
			this.price = price;
		}
		
		public String getThumbnail() {
			return thumbnail;
		}
		
		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}		
		
		public boolean isUseShortDescription() {
			return useShortDescription;
		}


		public void setUseShortDescription(boolean useShortDescription) {
			this.useShortDescription = useShortDescription;
		}


		public boolean isHasThumbnail() {
			return hasThumbnail;
		}


		public void setHasThumbnail(boolean hasThumbnail) {
			this.hasThumbnail = hasThumbnail;
		}
		
		public boolean isUsePrice() {
			return usePrice;
		}


		public void setUsePrice(boolean usePrice) {
			this.usePrice = usePrice;
		}

	}	
	
	/*************************************************************************************************************************
	 * Utility classes
	 *************************************************************************************************************************/

	public class StickyBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		/**
		 * Inflates header views only; row views are inflated through the activity's
		 * getLayoutInflater.
		 */
		private LayoutInflater inflater;
		
	    /**
	     * The same list object as mFilteredItems at construction, so positions here and in
	     * onItemClick refer to the same items.
	     */
	    ArrayList<StickyListItem> items;
	    
	    public StickyBaseAdapter(Context context, ArrayList<StickyListItem> items) {
	        inflater = LayoutInflater.from(context);
	        
	        this.items = items;
	    }
	
	    public int getCount() {
	        return items.size();
	    }
	
	    public Object getItem(int position) {
	    	return items.get(position);
	    }
	
	    /**
	     * The position doubles as the id, so ids shift whenever the filter changes.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	
	    /**
	     * Binds one row: colours alternate with the position's parity, and every optional part is
	     * hidden first and shown again only when it has content, because a recycled row keeps the
	     * state of the item it showed before.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        boolean isOdd = false;
	        // Example: positions 0 and 2 take the even colours and 1 and 3 the odd ones; positions
	        // count across the whole filtered list, not within a category.
	        if(position % 2 == 0){
	        	isOdd = false;
	        }
	        else{
	        	isOdd = true;
	        }
	                
            // inflate a new row
            if (convertView == null) {
            	convertView = getLayoutInflater().inflate(R.layout.details_list_item, parent, false);
                holder = new ViewHolder();
                holder.background = (RelativeLayout) convertView.findViewById(R.id.listitem_background);
                holder.titleLabel = (TextView) convertView.findViewById(R.id.title_label);
                holder.descriptionLabel = (TextView) convertView.findViewById(R.id.description_label);
                holder.shortDescriptionLabel = (TextView) convertView.findViewById(R.id.short_description_label);
                holder.priceLabel = (TextView) convertView.findViewById(R.id.price_label);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb);
                
                convertView.setTag(holder);
            } 
            
            // reuse a recycled row
            else {
                holder = (ViewHolder) convertView.getTag();
                // Clears the old thumbnail so a recycled row does not show the previous item's
                // image while the new one loads.
                holder.thumbImage.setImageDrawable(null);
            }
            
            StickyListItem item = items.get(position);
            
            if(item != null){
	            if(isOdd){
	            	holder.titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemTitleTextColour(), "FF"));
	            	holder.descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
	            	holder.shortDescriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
	            	holder.priceLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
	            	
			        StateListDrawable states = new StateListDrawable();
			        // The pressed and unpressed states use the same style colour with a different
			        // second argument to hexToColor, so the row looks different while pressed.
			        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "FF")));
			        states.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "88")));
			        states.setDither(false);
			        holder.background.setBackgroundDrawable(states);
	            }
	            else{
	            	holder.titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemTitleTextColour(), "FF"));
	            	holder.descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
	            	holder.shortDescriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
	            	holder.priceLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
	            	
			        StateListDrawable states = new StateListDrawable();
			        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "FF")));
			        states.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "88")));
			        states.setDither(false);
			        holder.background.setBackgroundDrawable(states);
	            }  
	            
	            ((RelativeLayout) convertView.findViewById(R.id.thumb_wrapper)).setVisibility(View.GONE);
            	holder.titleLabel.setVisibility(View.GONE);
            	holder.descriptionLabel.setVisibility(View.GONE);
            	holder.priceLabel.setVisibility(View.GONE);
            	holder.shortDescriptionLabel.setVisibility(View.GONE);
            	
            	String title = item.getTitle();
		        String shortDescription = item.getShortDescription();
		        String price = item.getPrice();
		        String thumbnail = item.getThumbnail();
	            boolean useShortDescription = item.isUseShortDescription();
	            boolean usePrice = item.isUsePrice();
	            boolean hasThumbnail = item.isHasThumbnail();
            	
	            // A non-empty title is always shown; the short description and the price also need
	            // their flags set.
	            if (title.length() > 0) {
                	holder.titleLabel.setVisibility(View.VISIBLE);
	                holder.titleLabel.setText(title);
	            }
	            
	            if (shortDescription.length() > 0 && useShortDescription) {
                	holder.shortDescriptionLabel.setVisibility(View.VISIBLE);
	                holder.shortDescriptionLabel.setText(shortDescription);
	            }
	
	            if (price.length() > 0 && usePrice) {
                	holder.priceLabel.setVisibility(View.VISIBLE);
	                holder.priceLabel.setText(price);
	            }
	    		// Requires the flag, a non-empty value and not the literal text null; only then is
	    		// the thumbnail frame shown and the image loaded with the caching options from
	    		// onCreate.
	    		if(hasThumbnail && (thumbnail.length() > 0) && !thumbnail.equals("null")){
	    	        ((RelativeLayout) convertView.findViewById(R.id.thumb_wrapper)).setVisibility(View.VISIBLE);
	    	        mImageLoader.displayImage(thumbnail, holder.thumbImage, options);
	    		}	            
            }	
            
	        return convertView;
	    }
	
	    class ViewHolder {
	    	public RelativeLayout background;
	        public TextView titleLabel;
	        public TextView descriptionLabel;
	        public TextView shortDescriptionLabel;
	        public TextView priceLabel;
	        public ImageView thumbImage;
	    }
	
	    /**
	     * Header colours are set only when a view is inflated, since recycled headers keep them;
	     * the category name is set on every call.
	     */
	    public View getHeaderView(int position, View convertView, ViewGroup parent) {
	        HeaderViewHolder holder;
	        if (convertView == null) {
	            holder = new HeaderViewHolder();
	            convertView = inflater.inflate(R.layout.header, parent, false);
	            holder.text = (TextView) convertView.findViewById(R.id.header_text);
	            holder.text.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getCategoryHeaderTitleTextColour(), "FF"));
	            ((LinearLayout)convertView.findViewById(R.id.header_background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getCategoryHeaderBackgroundColour(), "99"));
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (HeaderViewHolder) convertView.getTag();
	        }
	        holder.text.setText(items.get(position).getCategoryName());
	
	        return convertView;
	    }
	
	    /**
	     * Rows with equal ids share one sticky header; hashing the UUID-suffixed category id gives
	     * same-titled categories separate ids.
	     */
	    public long getHeaderId(int position) {
	        return items.get(position).getCategoryId().hashCode();
	    }
	
	    class HeaderViewHolder {
	        TextView text;
	    }
	}	
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Saves only what the base class saves; the items are fetched again on resume.
      super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses mFilteredItems because it is the list the current adapter shows, so the tapped
		// position maps to the item the user sees.
		loadDetailsItem(mFilteredItems.get(position).getId());
	}	
}
