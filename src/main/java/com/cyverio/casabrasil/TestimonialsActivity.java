/*
 * Shows a list of author and message pairs as HTML in the details WebView, styled from a style
 * sheet found by the intent's "uuid" extra. onCreate builds the nav bar, theme and action buttons
 * once. Each onResume calls executeFeature. Its worker renders any cached list first; then, when
 * online, it replaces mTestimonials with the server list and renders again, with a loading cover
 * shown meanwhile. A failed fetch or no connectivity opens a dialog whose retry button calls
 * executeFeature again. Views are only touched inside runOnUiThread, while the list and the HTML
 * are built on the worker.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows marketing testimonials as author/message pairs in a WebView. Cached data from the
 * "testimonials" preference is shown first, then the server copy. Back navigation only does anything
 * when the parent activity group is .MoreActivityGroup.
 */
public class TestimonialsActivity extends Activity {

	/**
	 * Shown at child 1 by the Details button and at child 0 by the Summary button.
	 */
	ViewAnimator mFlipper;
	/**
	 * Top-level activity from Utils.getMainActivity; it owns every AlertDialog here and is passed
	 * to the connectivity check.
	 */
	Activity mMainActivity;
	/**
	 * Set by themeFeature during onCreate; compileDetailHTMLView reads its colours, so it must be
	 * set before any HTML is built.
	 */
	StyleSheet mStyleSheet;
	/**
	 * Each inner list holds the author at index 0 and the message at index 1. The worker fills it
	 * from the cache or the server; it stays null until one of them succeeds and is set to null
	 * again when the server call returns null.
	 */
	ArrayList<ArrayList<String>> mTestimonials;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_detail_layout);

		mMainActivity = Utils.getMainActivity(this);
		setupNavBar();
		// Loads mStyleSheet as well as painting the views, so it has to run before the first
		// render.
		themeFeature();
		setupActionButtons();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to the screen fetches the list again; the cache is
		// only read while mTestimonials is still null.
		executeFeature();
		super.onResume();
	}

	public void executeFeature()
	{
		AsyncTask at = new AsyncTask<Object, Void, Void>()
		{
			@Override
			protected Void doInBackground(Object... params) {

				// The body below does blocking work: a preference read, JSON parsing and a network
				// call.
				Thread th = new Thread()
				{
					public void run()
					{
						// Cached content is rendered before the network call, so something shows
						// while it runs; once mTestimonials holds data this step does nothing.
						loadFromCache();

						if (Utils.hasConnectivity(mMainActivity) == true)
						{
							ShowLoadingBar("Loading...",null);

							// Blocking server call on this background thread; null means the fetch
							// failed and leads to the could-not-load dialog.
							mTestimonials = GorillaServices.sGetMarketingTestimonials(TestimonialsActivity.this);

							if(mTestimonials != null)
							{
								populateWebViews();
							}
							else
							{
								couldNotLoad();
							}
							// Reached after both success and failure, so the cover never stays up
							// after a fetch.
							HideLoadingBar();
						}
						else
						{
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
									builder.setTitle("No Connection");
									builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
									builder.setCancelable(true);
									builder.setPositiveButton("Try Again",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											executeFeature();
										}
									});
									// A Close button is added only under .MoreActivityGroup, the
									// one parent where the left nav button leads anywhere;
									// elsewhere the dialog offers Try Again and can be cancelled.
									if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
									{
										builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												// Close goes through the nav button's listener, so
												// it takes the same route as Back.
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
				};
				// run() is called directly, not start(), so the body runs on the AsyncTask's own
				// thread and doInBackground returns only after loading is done.
				th.run();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		};
		at.execute();
	}

	private void couldNotLoad()
	{
		// After a failed fetch mTestimonials is null, so Reload rereads the cache before trying
		// the server again.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
				builder.setTitle("Could not load");
				builder.setMessage("Could not load this page. Please try again later");
				builder.setCancelable(true);
				builder.setPositiveButton("Reload",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						executeFeature();
					}
				});
				if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
				{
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

	private void loadFromCache()
	{
		// Skipped once data is present, so the cache never overwrites a list that is already
		// loaded.
		if(mTestimonials == null)
		{
			// The stored string must be a JSON object whose "Testimonials" array holds objects
			// with "Author" and "Message" strings.
			String info = (String) Utils.valueFromSharedPreferences(this, "testimonials", Utils.eType.StringType);
			// An empty stored value skips parsing and leaves mTestimonials null.
			if(info.length() > 0)
			{
				JSONArray testimonials;
				try {
					testimonials = new JSONObject(info).getJSONArray("Testimonials");
					// Built in a local list and assigned only after every entry parses:
					// {"Testimonials":[{"Author":"A","Message":"B"}]} becomes [["A","B"]].
					// Malformed JSON or a missing key throws, the exception is dropped, and
					// mTestimonials stays null.
					ArrayList<ArrayList<String>> testimonialsList = new ArrayList<ArrayList<String>>();

					for(int i = 0;i < testimonials.length();i++)
					{
						ArrayList<String> temp = new ArrayList<String>();
						temp.add(testimonials.getJSONObject(i).getString("Author"));
						temp.add(testimonials.getJSONObject(i).getString("Message"));
						testimonialsList.add(temp);
					}
					mTestimonials = testimonialsList;

					if(mTestimonials != null)
					{
						populateWebViews();
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Of each button row, only the right button is set visible: Details shows child 1 and Summary
	 * shows child 0.
	 */
	private void setupActionButtons()
	{
		((Button)findViewById(R.id.details_btn_middle)).setVisibility(Button.GONE);
		((Button)findViewById(R.id.details_btn_right)).setVisibility(Button.VISIBLE); 
		((Button)findViewById(R.id.flip_description_btn_middle)).setVisibility(Button.GONE);
		((Button)findViewById(R.id.flip_description_btn_right)).setVisibility(Button.VISIBLE);
		((Button)findViewById(R.id.details_btn_right)).setText("Details");
		((Button)findViewById(R.id.flip_description_btn_right)).setText("Summary");


		((Button)findViewById(R.id.details_btn_left)).setVisibility(Button.GONE);
		((Button)findViewById(R.id.flip_description_btn_left)).setVisibility(Button.GONE);

		// Both counts are 0, so the call below takes the hide branch for both containers.
		int noOfDetailActionButtons = 0;
		int noOfDescriptionActionButtons = 0;

		((Button)findViewById(R.id.details_btn_right)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFlipper.setDisplayedChild(1);
			}
		});

		((Button)findViewById(R.id.flip_description_btn_right)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFlipper.setDisplayedChild(0);
			}
		});

		setActionButtonWeightSum(noOfDetailActionButtons,noOfDescriptionActionButtons);
	}

	/**
	 * A count of 0 hides the container and gives its WebView new wrap-content params with zero
	 * margins. Any other count becomes the container's weight sum: 2 buttons of weight 1 each fill
	 * half the row apiece.
	 */
	private void setActionButtonWeightSum(int noOfDetailActionButtons,int noOfDescriptionActionButtons)
	{
		if(noOfDetailActionButtons == 0)
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			((WebView)findViewById(R.id.details_webview)).setLayoutParams(layoutParams);
			((LinearLayout)findViewById(R.id.details_btn_container)).setVisibility(LinearLayout.GONE);
		}
		else
		{
			((LinearLayout)findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);
		}

		if(noOfDescriptionActionButtons == 0)
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			((WebView)findViewById(R.id.flip_description_webview)).setLayoutParams(layoutParams);
			((LinearLayout)findViewById(R.id.flip_description_btn_container)).setVisibility(LinearLayout.GONE);
		}
		else
		{
			((LinearLayout)findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);
		}

	}

	/**
	 * Only the details WebView is filled. A JSONException while building the HTML leaves it
	 * unchanged. Called from the worker thread: the HTML is built there from the current list,
	 * which the worker may replace next, and the WebView is only touched on the UI thread.
	 */
	private void populateWebViews()
	{
		try {
			final String mime = "text/html";
			final String encoding = "utf-8";
			// The HTML is taken from the list as it stands now; the posted runnable only receives
			// the finished string.
			final String html = compileDetailHTMLView();

			runOnUiThread(new Runnable() {
				public void run() {
					WebView details = (WebView)findViewById(R.id.details_webview);
					details.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					// Base URL and history URL are null; the page is built entirely inline and
					// loads nothing external.
					details.loadDataWithBaseURL(null,html, mime, encoding, null);
				}
			});
		} catch (JSONException e) {}


	}

	/**
	 * Builds one title block and one message block per testimonial. Author and message are
	 * HTML-escaped, so "Tom & Jerry" is emitted as "Tom &amp; Jerry" and shows literally.
	 */
	public String compileDetailHTMLView() throws JSONException
	{		
		String html = "";
		html += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><head><head><meta name='HandHeldFriendly' content='True' />";
		html += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		html += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		html += "<div style='height:auto;'>";

		// An empty list gives only the page frame and the bottom spacer.
		for(int i = 0;i < mTestimonials.size();i ++)
		{

			html += "<!-- START-TITLE -->";
			html += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
			html += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:18px;font-weight:bold;color:$TITLECOLOUR'>";
			html += TextUtils.htmlEncode(mTestimonials.get(i).get(0));
			html += "</span>";
			html += "</div>";
			html += "<!-- END-TITLE -->";

			html += "<!-- START-DES -->";
			html += "<div style='display:block;margin-top:5px;margin-left:0px;height:auto'>";
			html += "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:15px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
			html+= TextUtils.htmlEncode(mTestimonials.get(i).get(1));
			html += "</div>";
			html += "</div>";
			html += "<!-- END-DES -->";
			
			html += "<div style='width:100%;display:block;margin-top:10px;height:2px;background-color:$SEPERATORCOLOUR'></div>";

			html += "</div>";
		}
		html += "<!-- BOTTOM SPACER -->";
		html += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'></div>";
		html += "</div>";

		html += "</body>";
		html += "</html>";

		// Placeholders are replaced once the whole page is built, so the html and body styles get
		// the same background colour. The separator colour comes from the list style sheet; the
		// others come from the details style sheet.
		html = html.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		html = html.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		html = html.replace("$TITLECOLOUR", mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
		html = html.replace("$SEPERATORCOLOUR", mStyleSheet.getListStyleSheet().getListSeparatorColour());

		return html;
	}

	/**
	 * Shows the full-screen overlay with its gesture trail off, then the progress bar, the cover
	 * and the label text.
	 */
	private void ShowLoadingBar(final String label,final AsyncTask task)
	{
		runOnUiThread(new Runnable() {
			@Override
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
	 * Hides the same three views; the label text stays until the next show replaces it.
	 */
	public void HideLoadingBar()
	{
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

	private void themeFeature()
	{	
		// getExtras() is used directly, so the launching intent must carry extras, with the style
		// sheet's "uuid" among them.
		String uuid = getIntent().getExtras().getString("uuid");
		mStyleSheet = Utils.getStyleSheetFromUUID(uuid,0);

		((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((RelativeLayout)findViewById(R.id.details_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((RelativeLayout)findViewById(R.id.flip_description_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));

		((WebView)findViewById(R.id.details_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((WebView)findViewById(R.id.flip_description_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));

		((Button)findViewById(R.id.details_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)findViewById(R.id.details_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)findViewById(R.id.details_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));

		((Button)findViewById(R.id.flip_description_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)findViewById(R.id.flip_description_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)findViewById(R.id.flip_description_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
	}


	/** NAVBAR FUNCTIONS **/
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
	{
		// Does something only under .MoreActivityGroup, where it calls loadMoreActivity on the
		// parent; under any other parent the click is ignored.
		public void onClick(View v)
		{
			if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
			{
				MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent();
				moreActivityGroup.loadMoreActivity();
			}
		}
	};

	public void setupNavBar()
	{
		//load up top nav bar background and logo
		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));

		ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));

		setupNavButtons();
	}

	/**
	 * Back is visible only under .MoreActivityGroup, the one parent where its listener acts. The
	 * right button is blanked, given no listener and hidden.
	 */
	public void setupNavButtons()
	{
		Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.GONE);
		if(getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
		{
			navLeftButton.setVisibility(View.VISIBLE);
		}

		Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		navRightButton.setText("");
		navRightButton.setOnClickListener(null);
		navRightButton.setVisibility(View.GONE);
	}

	/**
	 * Empty, so reaching onBackPressed leaves the activity open; the back key itself is handled in
	 * onKeyDown.
	 */
	@Override 
	public void onBackPressed() {
		//do nothing
	}

	/**
	 * Does what the back key does: a click on the left nav button, which has an effect only under
	 * .MoreActivityGroup.
	 */
	public void goBack()
	{
		Button backButton = (Button)findViewById(R.id.nav_btn_left);
		backButton.performClick();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// the back key is turned into a click on the left nav button; other keys (volume...) get
		// their usual handling
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		// The click runs first; returning false then reports the back key as not consumed.
		Button backButton = (Button)findViewById(R.id.nav_btn_left);
		backButton.performClick();
		return false;
	}
}
