/*
 * Shows a venue's event list, filling it first from a JSON cache in shared preferences and then
 * from a server call. It also offers a blocking fetch of one event's details behind a full-screen
 * loading cover. onCreate reads the venue id and style from the launching intent and installs the
 * list fragment. Each onResume shows a small spinner and runs executeFeature, which loads the
 * cache, then the server result, and calls setupEvents on the UI thread to refresh the fragment.
 * The item list and venue preferences are fields written from a background thread and read through
 * the public getters.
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

import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends FragmentActivity {

	StyleSheet mStyleSheet;
	/**
	 * Null until the cache or server supplies a list. loadFromCache reads the cache only while
	 * this is still null, so after a list is held, later resumes go straight to the server.
	 */
	ArrayList<EventListItem> mEventListItems;
	String mVenueId;
	VenuePreferences mVenuePreferences;
	EventListFragment mEventListFrag;
	/**
	 * Set through setEventFragment; goBack closes it while it is visible instead of leaving the
	 * screen.
	 */
	EventDetailsItemFragment mEventFrag;
	/**
	 * Scroll state captured in setupEvents: the adapter position of the first visible row and that
	 * row's top offset in pixels.
	 */
	int mEventItemPosition = 0;
	int mEventPos = 0;
	
	MainActivity mMainActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.default_layout);

		mMainActivity = (MainActivity) AppProperties.CONTEXT_MAIN;

		// Reads the intent's "uuid" extra itself, so it does not depend on the extras read below.
		themeFeature();

		Bundle extras = getIntent().getExtras();

		mVenueId = extras.getString("vid");
		// A missing "vid" becomes "", so the cache key in loadFromCache is then just "events".
		mVenueId = mVenueId == null ? "" : mVenueId;
		// show fragment
		mEventListFrag = new EventListFragment();
		// add fragment to container
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_list_container, mEventListFrag);
		// commitAllowingStateLoss lets the replace go through even if the activity state was
		// already saved.
		ft.commitAllowingStateLoss();


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((RelativeLayout) findViewById(R.id.progress_small)).setVisibility(View.VISIBLE);
		executeFeature();
	}

	public void executeFeature(){
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... params) {

				Thread thread = new Thread() {
					@Override
					public void run() {

						// Checked once up front; a finish during the network call is caught by the
						// isFinishing checks inside the posted runnables.
						if (!EventsActivity.this.isFinishing()) {
							loadFromCache();

							// Cached items are already on screen, so the spinner goes before the
							// slower server call.
							if(mEventListItems != null){
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (!EventsActivity.this.isFinishing()) {

											((RelativeLayout) findViewById(R.id.progress_small)).setVisibility(View.GONE);

										}
									}
								});
							}
							if(Utils.hasConnectivity(EventsActivity.this)){
								// Blocks this worker thread until the server answers.
								Events ev = GorillaServices.sGetEvents(EventsActivity.this, mVenueId);

								// Server results replace whatever was loaded from the cache; null
								// (unchanged or failed) keeps it.
								if(ev != null){
								mEventListItems = ev.getEventListItems();
								mVenuePreferences = ev.getVenuePreferences();

								if(mEventListItems != null)
									setupEvents();
								}
							}else{
								// Offline: any cached list stays shown and a dialog offers a
								// retry. Try Again runs executeFeature anew, which skips the cache
								// if a list is already held.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!EventsActivity.this.isFinishing()) {

											AlertDialog.Builder builder = new AlertDialog.Builder(EventsActivity.this);
											builder.setTitle("No Connection");
											builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
											builder.setCancelable(true);
											builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog, final int id) {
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
				// run() executes the body inline on the AsyncTask worker rather than on a new
				// thread, so onPostExecute fires only after the cache load, the server call or the
				// dialog post have finished.
				thread.run();


				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				((RelativeLayout) findViewById(R.id.progress_small)).setVisibility(View.GONE);
			}


		};
		task.execute();
	}

	void loadFromCache() {

		if (mEventListItems == null) {
			String cache = (String) Utils.valueFromSharedPreferences(
					this, "events" + mVenueId, Utils.eType.StringType);
			// An empty stored string means nothing was cached for this venue.
			if (cache.length() > 0) {
				try {
					Events ev = new Events(new JSONObject(cache));
					mEventListItems = ev.getEventListItems();
					mVenuePreferences = ev.getVenuePreferences();

					if(mEventListItems != null)
						setupEvents();
				} catch (final JSONException e) {
				}
			}
		}
	}

	private void setupEvents() {
		// Posted to the UI thread because callers run on the worker thread.
		runOnUiThread(new Runnable() {
			public void run() {

				if (!EventsActivity.this.isFinishing()) {
					try {
						mEventListFrag.updateItems();

						// grab top position, scroll item position and apply to list
						if(mEventListFrag.getListView().getChildAt(0) != null){
							View firstRow = mEventListFrag.getListView().getChildAt(0);
							mEventPos = firstRow.getTop();
							mEventItemPosition = mEventListFrag.getListView()
							.getFirstVisiblePosition();
							mEventListFrag.getListView().setSelectionFromTop(mEventItemPosition,
									mEventPos);
						}


						
					} catch (final Exception e) {
					}
				}
			}
		});
	}
	public Fragment getEventFragment() {
		return mEventFrag;
	}

	public void setEventFragment(final EventDetailsItemFragment eventFrag) {
		mEventFrag = eventFrag;
	}


	/**
	 * The show and hide calls are posted to the UI thread, so this can be called from a worker
	 * thread. It returns whatever sGetEvent returns for the id.
	 */
	public EventDetailsItem getItemFromServer(String id){

		ShowLoadingBar("Loading...", null);

		final EventDetailsItem eventDetailsItem = GorillaServices.sGetEvent(this, id);

		HideLoadingBar();

		return eventDetailsItem;

	}
	private void ShowLoadingBar(String label, AsyncTask task) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!EventsActivity.this.isFinishing()){
					// The overlay is shown with gesture drawing off, together with the spinner, a
					// cover layout and the label text.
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
	/**
	 * Hides the three views ShowLoadingBar shows; the label text is left in place.
	 */
	public void HideLoadingBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!EventsActivity.this.isFinishing()){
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


	private void themeFeature() {

		Bundle extras = getIntent().getExtras();
		// The list background color comes from this sheet; 4 is the same number FeatureDefault
		// passes for its events style sheet.
		mStyleSheet = Utils.getStyleSheetFromUUID(extras.getString("uuid"), 4);
		((RelativeLayout) findViewById(R.id.background)).setBackgroundColor(Utils
				.hexToColor(mStyleSheet.getListStyleSheet()
						.getBackgroundColour(), "FF"));


	}


	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack(){
		// A visible details fragment takes priority, so back first closes details before leaving
		// the list.
		if(mEventFrag != null  && mEventFrag.isVisible()){
			mEventFrag.closeFragment();
		}else if(getParent() != null){
			// A parent of any other class gets no action, so back then does nothing.
			if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
				MoreActivityGroup moreActivityGroup = (MoreActivityGroup) getParent();
				moreActivityGroup.loadMoreActivity();
			}
		}else{
			finish();

		}
	}



	public ArrayList<EventListItem> getEventListItems() {
		return mEventListItems;
	}

	public void setEventListItems(ArrayList<EventListItem> mEventListItems) {
		this.mEventListItems = mEventListItems;
	}

	public VenuePreferences getVenuePreferences() {
		return mVenuePreferences;
	}

	public void setVenuePreferences(VenuePreferences mVenuePreferences) {
		this.mVenuePreferences = mVenuePreferences;
	}






}
