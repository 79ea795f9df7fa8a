/*
 * Shows an about-us page as HTML in a web view, themed from a stylesheet chosen by the intent's
 * "uuid" extra. onCreate builds the nav bar, theme and action buttons, and each onResume runs
 * executeFeature. executeFeature first renders any cached copy from shared preferences. Then, if
 * online, it covers the screen with a progress overlay, fetches fresh content and either
 * re-renders it or shows a reload dialog. mAboutUs is the state shared between the worker code and
 * the UI runnables. Back navigation and the dialogs' Close buttons act only when the parent
 * activity is MoreActivityGroup.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends Activity {
	/**
	 * Content currently shown; null means nothing is loaded yet. It is written on the worker
	 * thread by the cache load and by the network fetch, and read when the HTML is built.
	 */
	AboutUs 				mAboutUs;
	ViewAnimator 			mFlipper;
	Activity 				mMainActivity;
	/**
	 * Set in themeFeature during onCreate and read by compileDetailHTMLView, so it is always
	 * assigned before the first onResume fetch uses it.
	 */
	StyleSheet mStyleSheet;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.default_detail_layout);
		 
		// Used as the context for the alert dialogs and for the connectivity check.
		mMainActivity = Utils.getMainActivity(this);
		setupNavBar();
		themeFeature();
		setupActionButtons();
	}
	
	/**
	 * Runs on every return to the foreground, so the page is refreshed each time, not only on
	 * first creation.
	 */
	protected void onResume(){
		executeFeature();


		super.onResume();
	}

	public void executeFeature(){
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {


			@Override
			protected Void doInBackground(Object... params) {
				(new Thread(){

					// run() is called directly below rather than start(), so this body executes on
					// the AsyncTask's own background thread and doInBackground returns only after
					// it finishes.
					public void run(){

						// Cached content is rendered before the network call, so a page can appear
						// while the fetch is still in progress.
						loadFromCache();

						if (Utils.hasConnectivity(mMainActivity) == true) {
							ShowLoadingBar("Loading...", null);

							// The fetch result overwrites mAboutUs even when it is null. For
							// example, if cached content was shown but the fetch fails, mAboutUs
							// becomes null, the error dialog appears, and the next executeFeature
							// reloads the cache because loadFromCache only runs on null.
							mAboutUs = GorillaServices.sGetMarketingAboutUs(AboutUsActivity.this);
							if(mAboutUs != null){
								populateWebViews();
							}else{
								couldNotLoad();
							}

							// Reached after both the success path and the failure path, so the
							// overlay shown above is always removed.
							HideLoadingBar();
						}else{

							// Offline path: no overlay is shown, and any cached page already
							// rendered stays visible behind the dialog.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
									builder.setTitle("No Connection");
									builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
									builder.setCancelable(true);
									builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											// Re-runs the whole flow, including the cache load and
											// the connectivity check.
											executeFeature();

										}
									});
									// A Close button is added only inside MoreActivityGroup, where
									// clicking the nav back button returns to the group's list.
									if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
										builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												Button backButton = (Button)findViewById(R.id.nav_btn_left);
												backButton.performClick();

											}
										});

									}

									builder.show();

								}
							});

						}


					}
				}).run();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {


			}

		};


		task.execute();

	}
	/**
	 * Shared by the nav back button, goBack and the dialogs' Close buttons. Outside
	 * MoreActivityGroup it does nothing, so Back has no effect there.
	 */
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {

		public void onClick(View v) {

			if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
				MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent();
				moreActivityGroup.loadMoreActivity();
			}

		}
	};
	/**
	 * Called from the worker thread, so the dialog is built and shown through runOnUiThread.
	 * Reload restarts executeFeature, and Close appears under the same parent condition as in the
	 * offline dialog.
	 */
	private void couldNotLoad(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
				builder.setTitle("Could not load");
				builder.setMessage("Could not load this page. Please try again later");
				builder.setCancelable(true);
				builder.setPositiveButton("Reload", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						executeFeature();

					}
				});
				if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
					builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							Button backButton = (Button)findViewById(R.id.nav_btn_left);
							backButton.performClick();

						}
					});

				}
				builder.show();

			}
		});
	}
	/**
	 * Skipped once content is loaded, so the cache is read only while mAboutUs is null.
	 */
	private void loadFromCache(){
		if(mAboutUs == null){
			String data = (String)(Utils.valueFromSharedPreferences(this, "aboutus", Utils.eType.StringType));
			// An empty stored string means no cached copy, and nothing is rendered.
			if(data.length()>0 ){
				JSONObject d;

				try {

					// The cached JSON must hold an "AboutUs" object. A parse failure is swallowed,
					// which leaves the page empty until the fetch succeeds.
					d = new JSONObject(data);
					mAboutUs= new AboutUs(d.getJSONObject("AboutUs"));
					if(mAboutUs != null){
						populateWebViews();

					}
				} catch (JSONException e) {

				}
			}
		}

	}

	/**
	 * Sets the two pages of the flipper: "Details" shows child 1 and "Summary" shows child 0. The
	 * left and middle buttons on both pages are hidden.
	 */
	private void setupActionButtons(){


		// Setup middle action button for details page
		((Button)findViewById(R.id.details_btn_middle)).setVisibility(View.GONE);
		((Button)findViewById(R.id.details_btn_right)).setVisibility(View.VISIBLE);

		((Button)findViewById(R.id.flip_description_btn_middle)).setVisibility(View.GONE);
		((Button)findViewById(R.id.flip_description_btn_right)).setVisibility(View.VISIBLE);


		((Button)findViewById(R.id.details_btn_right)).setText("Details");
		((Button)findViewById(R.id.flip_description_btn_right)).setText("Summary");

		((Button)findViewById(R.id.details_btn_left)).setVisibility(View.GONE);
		((Button)findViewById(R.id.flip_description_btn_left)).setVisibility(View.GONE);

		// Both counts stay zero, so setActionButtonWeightSum hides both button containers.
		int noOfDetailActionButtons = 0;
		int noOfDescriptionActionButtons = 0;

		((Button)findViewById(R.id.details_btn_right)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mFlipper.setDisplayedChild(1);
			}
		});

		((Button)findViewById(R.id.flip_description_btn_right)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mFlipper.setDisplayedChild(0);
			}
		});

		setActionButtonWeightSum(noOfDetailActionButtons,noOfDescriptionActionButtons);
	}

	/**
	 * For each page, a count of zero hides the button container and gives the web view
	 * WRAP_CONTENT params with no margins. Otherwise the weight sum equals the count; for example,
	 * with 2 buttons of weight 1, each takes half the width.
	 */
	private void setActionButtonWeightSum(int noOfDetailActionButtons, int noOfDescriptionActionButtons) {
		// Detail Actions
		if(noOfDetailActionButtons == 0){
			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			                RelativeLayout.LayoutParams.WRAP_CONTENT);
			parameters.setMargins(0, 0, 0, 0);
			((WebView)findViewById(R.id.details_webview)).setLayoutParams(parameters);
			((LinearLayout)findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		}else{
			((LinearLayout)findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);
		}


		// Description Actions
		if(noOfDescriptionActionButtons == 0){

			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			                RelativeLayout.LayoutParams.WRAP_CONTENT);
			parameters.setMargins(0, 0, 0, 0);
			((WebView)findViewById(R.id.flip_description_webview)).setLayoutParams(parameters);
			((LinearLayout)findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		}else{
			((LinearLayout)findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);
		}

	}
	/**
	 * Called from the worker thread. The page is built there from the current mAboutUs, which the
	 * worker may replace next; the web view is only touched on the UI thread.
	 */
	private void populateWebViews(){

		try {

			// The HTML is built here off the UI thread. A JSONException from building skips the
			// whole update, and the previous page stays shown.
			final String html = compileDetailHTMLView();
			runOnUiThread(new Runnable() {

				public void run() {
					WebView details_webview = (WebView)findViewById(R.id.details_webview);
					details_webview.getSettings().setJavaScriptEnabled(true);
					details_webview.getSettings().setPluginsEnabled(true);

					details_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);



					String mime = "text/html";
					String encoding = "utf-8";
					// With a null base URL, the markup's relative references have no base.
					details_webview.loadDataWithBaseURL(null, html, mime, encoding, null);
				}
			});

		} catch (JSONException e) {

		}

	}

	/**
	 * Builds a template with $-placeholders, then substitutes them with stylesheet colours and
	 * content. The head carries AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT inside a script tag.
	 */
	public String compileDetailHTMLView() throws JSONException{

		String htmlDetail ="";
		
		// Insert head
		htmlDetail = htmlDetail+"<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		htmlDetail = htmlDetail+ "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		htmlDetail = htmlDetail+"<head>";
		htmlDetail = htmlDetail+"<script tyle='text/javascript'>";
		htmlDetail=htmlDetail+AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		htmlDetail = htmlDetail+"</script>";
		htmlDetail = htmlDetail+"</head>";
		
		
		//insert body start part
		htmlDetail = htmlDetail+"<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		//Hero Image
		htmlDetail = htmlDetail+"<div style='height:auto;'>";
		// The image block is added only when the flag is set and the URL is non-empty. For
		// example, a flag of true with a URL of "" gives no img tag.
		if(mAboutUs.isHasImage() && mAboutUs.getImageUrl().length()>0){
			
			htmlDetail = htmlDetail+"<!-- START-IMAGE -->";
			htmlDetail = htmlDetail+"<div style='display:block;margin-top:10px;height:auto'>";
			htmlDetail = htmlDetail+"<img src='$IMAGEURL' style='max-width:100%;display:block;margin-left:auto;margin-right:auto;' />";
			htmlDetail = htmlDetail+"</div>";
			htmlDetail = htmlDetail+"<!-- END-IMAGE -->";
		}
		
		
		htmlDetail = htmlDetail+"<!-- START-DES -->";
		htmlDetail = htmlDetail+"<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		htmlDetail = htmlDetail+"<div style='margin:0px;padding:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
		htmlDetail = htmlDetail+ "$DESCRIPTIONTEXT";
		htmlDetail = htmlDetail+"</div>";
		htmlDetail = htmlDetail+"</div>";
		htmlDetail = htmlDetail+"<!-- END-DES -->";
		
		htmlDetail = htmlDetail+"<!-- BOTTOM SPACER -->";
		htmlDetail = htmlDetail+"<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'>";
		htmlDetail = htmlDetail+"</div>";
		
		htmlDetail = htmlDetail+"</div>";
		htmlDetail = htmlDetail+"</body>";
		htmlDetail = htmlDetail+"</html>";

		
		// Background colour replaces both occurrences: the html style and the body style.
		htmlDetail = htmlDetail.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		
		htmlDetail = htmlDetail.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		// Replaced even when the image block was left out, in which case it has no effect.
		htmlDetail = htmlDetail.replace("$IMAGEURL", mAboutUs.getImageUrl());
		// The description text is substituted last, so placeholder-like tokens inside it are left
		// as they are.
		htmlDetail = htmlDetail.replace("$DESCRIPTIONTEXT",mAboutUs.getText());
		
		
		return htmlDetail;
	}
	/**
	 * Posts to the UI thread, so it can be called from the worker. It shows the gesture overlay
	 * with its trail hidden, the progress bar, the cover layout and the label text. The task
	 * argument is not read.
	 */
	private void ShowLoadingBar(final String label, final AsyncTask task){

		runOnUiThread(new Runnable() {

			public void run() {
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
		});


	}

	/**
	 * Hides the same three views shown by ShowLoadingBar. The label text is left unchanged.
	 */
	public void HideLoadingBar(){

		runOnUiThread(new Runnable() {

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
		// Precondition: the activity must be started with an extras bundle holding "uuid". Every
		// background and button colour below comes from the details stylesheet, with "FF" passed
		// as the second argument to hexToColor.
		mStyleSheet = Utils.getStyleSheetFromUUID(getIntent().getExtras().getString("uuid"),0);


		// Theme
		((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((RelativeLayout)findViewById(R.id.details_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((RelativeLayout)findViewById(R.id.flip_description_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((WebView)findViewById(R.id.details_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((WebView)findViewById(R.id.flip_description_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));


		// Action Buttons colours
		((Button)findViewById(R.id.details_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.details_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.details_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));

		((Button)findViewById(R.id.flip_description_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.flip_description_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.flip_description_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));

	}

	// Top bar related code here 
	public void setupNavBar(){

		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));

		setupNavButtons();
	}

	public void setupNavButtons(){

		// LEFT BUTTON
		Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
		// Nav button colours come from AppProperties.AUX_STYLESHEET, not from the per-feature
		// stylesheet.
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.GONE);

		// The Back button is visible only when hosted by MoreActivityGroup, matching the
		// listener's own check.
		if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")){
			navLeftButton.setVisibility(View.VISIBLE);

		}

		// RIGHT BUTTON
		Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		// The right nav button is cleared and hidden because this page has no right-side action.
		navRightButton.setText("");
		navRightButton.setOnClickListener(null);
		navRightButton.setVisibility(View.GONE);
	}

	/**
	 * Simulates a tap on the nav back button, so it follows navLeftButtonButtonListener's
	 * MoreActivityGroup check.
	 */
	public void goBack(){
		Button backButton = (Button)findViewById(R.id.nav_btn_left);
		backButton.performClick();

	}
	// END TOP BAR RELATED CODE
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){


		// Only Back triggers goBack; other keys (volume...) get their usual handling. Returning
		// false leaves the event unconsumed for default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		goBack();
		return false;
	}
	/**
	 * The empty body replaces the default behaviour, so the activity is not finished by a back
	 * press. The Back key is routed through onKeyDown instead.
	 */
	@Override
	public void onBackPressed(){

		return;
	}


}
