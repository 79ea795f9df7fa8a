/*
 * Shows a news list fragment, filled first from a JSON cache in shared preferences and then from
 * the server each time the activity resumes. onResume shows a small progress view and starts
 * executeFeature. Its background step loads the cache once, fetches fresh items when connected,
 * and pushes any list to the fragment through setupNews on the UI thread; without connectivity, a
 * dialog offers to retry. On back, a detail fragment registered through setNewsFragment is closed
 * first. The activity must be started with a "uuid" extra, which themeFeature uses to pick its
 * style sheet.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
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

public class NewsActivity extends FragmentActivity {
	Activity mMainActivity;
	StyleSheet mStyleSheet;
	
	NewsListFragment mNewsListFrag;
	NewsDetailsItemFragment mNewsFrag;
	
	ArrayList<NewsListItem> mNewsListItems;
	
	int mNewsItemPosition = 0;
	int mNewsPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_layout);
		
		// Standalone, the activity is its own context for dialogs and service calls; when embedded
		// in a parent, the main activity is used instead.
		if(getParent() == null){
			this.mMainActivity = this;
		}else{
			this.mMainActivity = AppProperties.CONTEXT_MAIN;
		}
		
		themeFeature();
		
		mNewsListFrag = new NewsListFragment();
		Bundle b = new Bundle();
		// The list starts empty, and items arrive later through updateItems in setupNews.
		b.putSerializable("items",new ArrayList<NewsListItem>());
		mNewsListFrag.setArguments(b);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_list_container, mNewsListFrag);
		ft.commitAllowingStateLoss();

	}
	
	@Override
	protected void onResume(){
		super.onResume();
		final RelativeLayout relProgress = (RelativeLayout) findViewById(R.id.progress_small);
		relProgress.setVisibility(View.VISIBLE);
		executeFeature();
	}
	
	public void executeFeature(){
		new AsyncTask<Object, Void, Void>(){
			protected Void doInBackground(Object... params) {
				// run() is called directly, so this body executes synchronously on the AsyncTask's
				// background thread, and onPostExecute follows only after the fetch ends.
				new Thread() {
					public void run() {
						loadFromCache();
						// Once cached items are shown, the spinner is hidden before the network
						// fetch begins.
						if(mNewsListItems!=null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final RelativeLayout relProgress = (RelativeLayout) findViewById(R.id.progress_small);
									relProgress.setVisibility(View.GONE);
								}
							});
						}
						// Check if we have an internet connection first
						if(Utils.hasConnectivity(mMainActivity)){
							ArrayList<NewsListItem> items = GorillaServices.sGetNews(mMainActivity);
							// A null result keeps whatever list is already shown.
							if(items!=null){
								mNewsListItems = items;
								setupNews();
							}
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
										builder.setTitle("No Connection");
										builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
										builder.setCancelable(true);
										builder.setPositiveButton("Try Again",
										    new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {
										        	dialog.dismiss();
										        	// Each retry starts a new task, so the connectivity
										        	// check repeats until a connection is found or the
										        	// dialog is dismissed some other way.
										        	executeFeature();
										        }
										    });						
										builder.show();
									}
								});
							}
					}
				}.run();
				return null;
			}
			protected void onPostExecute(Void result) {
				final RelativeLayout relProgress = (RelativeLayout) findViewById(R.id.progress_small);
				relProgress.setVisibility(View.GONE);
			}
		}.execute();
	}
	
	// Load stored list items
	private void loadFromCache(){
		// The cache is read only while mNewsListItems is null; once any list has been assigned,
		// even by a failed parse below, later calls skip it.
		if(mNewsListItems==null){
			String cache = (String) Utils.valueFromSharedPreferences(this,"news",Utils.eType.StringType);
			if(cache.length()>0){
				try{
					// The list is allocated before parsing, so on a JSONException it stays
					// non-null with the entries parsed so far, is not pushed to the fragment, and
					// still hides the spinner in executeFeature.
					mNewsListItems = new ArrayList<NewsListItem>();
					JSONObject root = new JSONObject(cache);
					JSONArray ja = root.getJSONArray("NewsListItems");
					for(int x=0;x<ja.length();x++){
						mNewsListItems.add(new NewsListItem(ja.getJSONObject(x)));
					}
					if(mNewsListItems!=null)
						setupNews();
				}catch(JSONException ex){
					// Do nothing
				}
			}
		}
	}
	
	
	private void setupNews(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					mNewsListFrag.updateItems(mNewsListItems);	
					// Reads the first visible row's position and pixel offset and reapplies them
					// after the update to keep the scroll position; first visible 5 at top -20
					// gives setSelectionFromTop(5, -20). Any exception in this block is swallowed.
					if(mNewsListFrag.getListView().getChildAt(0)!=null){
						View firstRow = mNewsListFrag.getListView().getChildAt(0);
						mNewsPos = firstRow.getTop();
						mNewsItemPosition = mNewsListFrag.getListView().getFirstVisiblePosition();
						mNewsListFrag.getListView().setSelectionFromTop(mNewsItemPosition,mNewsPos);
					}
				}catch(Exception ex){
					// Do Nothing
				}
			}
		});
	}
	
	public Fragment getNewsFragment(){
		return mNewsFrag;
	}
	
	public void setNewsFragment(NewsDetailsItemFragment mNewsFrag){
		this.mNewsFrag = mNewsFrag;
	}
	
	/**
	 * Blocks the calling thread on the server call; showing and hiding the overlay are posted to
	 * the UI thread around it.
	 */
	public NewsDetailsItem getItemFromServer(String id){
		ShowLoadingBar("Loading...",null);
		NewsDetailsItem newsDetailsItem = GorillaServices.sGetNewsItem(mMainActivity, id);
		HideLoadingBar();
		return newsDetailsItem;
	}
	
	private void ShowLoadingBar(final String label,final AsyncTask task){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The full-screen cover is made visible with gesture strokes hidden, layered with
				// the progress bar and label over the content while loading.
				GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
				coverAll.setVisibility(View.VISIBLE);
				coverAll.setGestureVisible(false);
				ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.VISIBLE);
				RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
				cover.setVisibility(View.VISIBLE);
			
				final TextView loadingLabel_TextView = (TextView) findViewById(R.id.progress_label);
	    		loadingLabel_TextView.setText(label);
			}
		});
    }
    
	public void HideLoadingBar(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
				coverAll.setVisibility(View.GONE);
				ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);
				RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
			}
		});
    }
	
	private void themeFeature(){
		// getExtras() must be non-null and carry "uuid"; the background colour comes from the list
		// section of the chosen style sheet.
		mStyleSheet = Utils.getStyleSheetFromUUID(this.getIntent().getExtras().getString("uuid"),0);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);
		layout.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(),"FF"));
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	public void goBack() {
    	// An open detail fragment is closed first. Otherwise, standalone it finishes, and only
    	// when hosted by MoreActivityGroup, the More list is reloaded.
    	if(mNewsFrag != null && mNewsFrag.isVisible()){
    		mNewsFrag.closeFragment();
    	}else if(getParent() == null){
    		finish();
    	}else if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
			  MoreActivityGroup moreActivityGroup = (MoreActivityGroup) getParent();
			  moreActivityGroup.loadMoreActivity();
    	}
    }
}
