/*
 * Shows one event's details in an Android support Fragment. onCreateView inflates the shared
 * detail layout, reads the serialized event from the "item" argument, then sets up the nav bar,
 * the theme, the action buttons and the web view, in that order. themeFeature has to run before
 * populateWebViews because it fills mStyleSheet, which compileDetailHTMLView reads for every
 * colour. The action buttons hand off to a calendar editor or an email chooser through intents.
 * Share passes the event through a static field to the share factory, and Back either finishes a
 * PayloadActivity host or removes this fragment from an EventsActivity host.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.Date;

import org.json.JSONException;

public class EventDetailsItemFragment extends Fragment
{
	/**
	 * Root view inflated in onCreateView; every other method looks up its views through it, so
	 * none of them may run before inflation.
	 */
	RelativeLayout			mLayout;
	/**
	 * Set to this fragment in onCreateView and passed to the transaction's remove call in
	 * closeFragment.
	 */
	Fragment    			mCtx;
	/**
	 * Event read from the "item" argument; it is the source of the date, title, RSVP address,
	 * image, price and description used below.
	 */
	EventDetailsItem		mEventDetailsItem;
	/**
	 * Activity handed to the share dialog: the current activity when it has no parent, otherwise
	 * the application's main context from AppProperties.
	 */
	Activity     			mMainActivity;
	/**
	 * Null until themeFeature runs; compileDetailHTMLView dereferences it, so the call order in
	 * onCreateView matters.
	 */
	StyleSheet              mStyleSheet;
	
	ViewAnimator			mFlipper;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// INFLATE LAYOUT      
		mLayout = (RelativeLayout)inflater.inflate(R.layout.default_detail_layout, container, false);
		
		// SET THE ACTIVITY USED FOR SHARING
		if(this.getActivity().getParent() == null)
			mMainActivity = this.getActivity();
		else
			mMainActivity = AppProperties.CONTEXT_MAIN;
		
		mCtx = this;
		
		// GET EVENT ITEM
		mEventDetailsItem = (EventDetailsItem) getArguments().getSerializable("item");
		
		// LOAD NAV BAR
		setupNavBar();
		
		// THEME FEATURE
		themeFeature();
		
		// SETUP ACTION BUTTONS
		setupActionButtons();

		// POPULATE WEB VIEWS
		populateWebViews();
		
		// FINALLY RETURN THE FRAGMENT LAYOUT
        return mLayout;

    }
	
	
    /**
     * Chooses which detail buttons appear and counts them. Left shows "Add To Calendar" only while
     * Utils.hasExpired reports the event date as not passed. Middle shows "RSVP" only when
     * getUseRVSP is true. Right and all three description buttons are hidden. For example, an
     * upcoming event with RSVP gives counts of 2 and 0, which setActionButtonWeightSum then
     * applies.
     */
    private void setupActionButtons()
    {
    	// The description count is never incremented here, so the description button bar is
    	// collapsed for every event.
    	int noOfDetailActionButtons      = 0;
    	int noOfDescriptionActionButtons = 0;
    	
    	// build a date object from the event date
    	Date eventDate = new Date(Utils.customDateTimeToDateTime(mEventDetailsItem.getEventDate()).getTimeInMillis());
    	
    	// if the event is NOT expired show the add to calendar btn
    	
    	if(!Utils.hasExpired(eventDate))
    	{
    		((Button)mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.VISIBLE);
        	((Button)mLayout.findViewById(R.id.details_btn_left)).setText("Add To Calendar");
        	// Each visible button adds one to the count that later becomes the container's weight
        	// sum.
        	noOfDetailActionButtons++;
        	
        	((Button)mLayout.findViewById(R.id.details_btn_left)).setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
					// Opens a calendar editor with begin and end set to the same parsed instant,
					// so the proposed entry has zero length and carries the event title.
					Intent intent = new Intent(Intent.ACTION_EDIT);
			    	intent.setType("vnd.android.cursor.item/event");
			    	intent.putExtra("beginTime", Utils.customDateTimeToDateTime(mEventDetailsItem.getEventDate()).getTimeInMillis());
				    intent.putExtra("endTime", Utils.customDateTimeToDateTime(mEventDetailsItem.getEventDate()).getTimeInMillis());
				    intent.putExtra("title", mEventDetailsItem.getTitle());
			  		startActivity(intent);
				}
            });
    	}else{
    		((Button)mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.GONE);
    	}
    	
    	// Is RVSP Active
    	if(mEventDetailsItem.getUseRVSP())
    	{
    		((Button)mLayout.findViewById(R.id.details_btn_middle)).setVisibility(View.VISIBLE);
    		((Button)mLayout.findViewById(R.id.details_btn_middle)).setText("RSVP");
    		// The RSVP button adds to the same count as the calendar button, so the two share the
    		// bar when both are visible.
    		noOfDetailActionButtons++;
    		
    		((Button)mLayout.findViewById(R.id.details_btn_middle)).setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
		    		// The email body is a fixed sentence; Html.fromHtml turns it into styled text
		    		// before it is put in the intent.
		    		StringBuilder message = new StringBuilder ();
		    		message.append("I would like to RSVP to this event.");
		    		
		    		// EXTRA_EMAIL takes an array, so the single RSVP address is wrapped in a
		    		// one-element array, and the subject is "RSVP - " followed by the title.
		    		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		    		emailIntent.setType("text/html");
		    		
		    		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEventDetailsItem.getRSVPAddress()});
		    		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RSVP - " + mEventDetailsItem.getTitle());
		    		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message.toString()));
		    		
		    		// The chooser lets the user pick which app sends the mail. It is started from
		    		// the fragment's own activity, not from mMainActivity.
		    		getActivity().startActivity(Intent.createChooser(emailIntent, "Share via Email:"));
				}
            });
    		
    	}else{
    		((Button)mLayout.findViewById(R.id.details_btn_middle)).setVisibility(View.GONE);
    	}

    	// HIDE THE RIGHT DETAIL BUTTON
    	((Button)mLayout.findViewById(R.id.details_btn_right)).setVisibility(View.GONE);
    	
    	
    	// SETUP DESCRIPTION BUTTONS
    	((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setVisibility(View.GONE);
    	((Button)mLayout.findViewById(R.id.flip_description_btn_middle)).setVisibility(View.GONE);
    	((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setVisibility(View.GONE);
    	
    	// SET WEIGHT SUM
    	setActionButtonWeightSum(noOfDetailActionButtons, noOfDescriptionActionButtons);
    	
    }
    
    
    /**
     * Applies the button counts to each bar. A zero count hides the bar's container and gives its
     * web view fresh wrap_content params with zero margins, which also drops any layout rules the
     * XML had set. A non-zero count becomes the container's weight sum, so two visible buttons
     * give a sum of 2.
     */
    private void setActionButtonWeightSum(int noOfDetailActionButtons, int noOfDescriptionActionButtons)
    {
    	// Same logic as the description branch below, applied to the details bar and
    	// details_webview.
    	if(noOfDetailActionButtons == 0)
		{
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.setMargins(0,0,0,0);
    		
    		((WebView)mLayout.findViewById(R.id.details_webview)).setLayoutParams(lp);
			((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);
		}
		
    	// Always zero as called from setupActionButtons, so this branch always collapses the
    	// description bar.
    	if(noOfDescriptionActionButtons == 0)
    	{
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.setMargins(0,0,0,0);
    		
    		((WebView)mLayout.findViewById(R.id.flip_description_webview)).setLayoutParams(lp);
    		((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);
		}
    }
   
	/**
	 * Loads the compiled event HTML into details_webview with a null base URL as utf-8 text/html.
	 * JavaScript is enabled so the embedded video iframe script can run, and plugins are enabled
	 * as well. If compiling throws a JSONException, nothing is loaded and the view stays empty.
	 */
	private void populateWebViews()
	{
		String mimeType      	  = "text/html";
		String enc           	  = "utf-8";
	   	
		try
		{
			WebView detailsWebview = (WebView)mLayout.findViewById(R.id.details_webview);
			detailsWebview.getSettings().setJavaScriptEnabled(true);
			detailsWebview.getSettings().setPluginsEnabled(true);
			detailsWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			detailsWebview.loadDataWithBaseURL(null, compileDetailHTMLView(), mimeType, enc, null);
			
		}
		catch (JSONException e) {}
	}
	
	/**
	 * Builds the page as a template with $-prefixed placeholders, then substitutes the style sheet
	 * colours and the event values. String.replace swaps every occurrence, so $BGCOLOUR is filled
	 * both on the html element and on the body. No placeholder is a prefix of another, so the
	 * order of the replacements does not clip any name.
	 */
	public String compileDetailHTMLView() throws JSONException
	{
		String html = "";
		
		html = html + "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		html = html + "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		html = html + "<head>";
		// The script holds AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT verbatim and depends on
		// JavaScript being enabled in populateWebViews.
		html = html + "<script tyle='text/javascript'>";
		html = html + AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		html = html + "</script>";
		html = html + "</head>";
		html = html + "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		html = html + "<div style='height:auto;'>";
		
		// The image block is added only when the event has an image and its URL is non-empty;
		// otherwise $IMAGEURL never appears and its replacement does nothing.
		if (mEventDetailsItem.getHasImage() && mEventDetailsItem.getImage().length() > 0)
		{
			html = html + "<!-- START-IMAGE -->";
			html = html + "<div style='display:block;margin-top:10px;height:auto'>";
			html = html + "<img src='$IMAGEURL' style='max-width:100%;display:block;margin-left:auto;margin-right:auto;' />";
			html = html + "</div>";
			html = html + "<!-- END-IMAGE -->";
		}
		
		html = html + "<!-- START-TITLE -->";
		html = html + "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		html = html + "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
		html = html + "$TITLETEXT";
		html = html + "</span>";
		html = html + "</div>";
		html = html + "<!-- END-TITLE -->";
		
		 html = html + "<!-- START-DATE -->";
		 html = html + "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		 html = html + "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DATECOLOUR'>";
		 html = html + "$DATETEXT";
		 html = html + "</span>";
		 html = html + "</div>";
		 html = html + "<!-- END-DATE -->";
		
		// The price line is shown only when getUsePrice is true and the price string is non-empty.
		if (mEventDetailsItem.getUsePrice() && mEventDetailsItem.getPrice().length() > 0)
		{
			html = html + "<!-- START-PRICE -->";
			html = html + "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
			html = html + "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$PRICECOLOUR'>";
			html = html + "$PRICETEXT";
			html = html + "</span>";
			html = html + "</div>";
			html = html + "<!-- END-PRICE -->";
		}
		
		html = html + "<!-- START-DES -->";
		html = html + "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		html = html + "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
		html = html + "$DESCRIPTIONTEXT";
		html = html + "</div>";
		html = html + "</div>";
		html = html + "<!-- END-DES -->";
		
		html = html + "<!-- BOTTOM SPACER -->";
		html = html + "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'></div>";
		
		html = html + "</div>";
		
		html = html + "</body>";
		html = html + "</html>";
		
		// Colours come from the details part of the style sheet loaded in themeFeature.
		html = html.replace("$BGCOLOUR"           , mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		html = html.replace("$TITLECOLOUR"        , mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
		// The date, price and description all use the description text colour; only the title has
		// its own colour.
		html = html.replace("$DATECOLOUR"         , mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		html = html.replace("$PRICECOLOUR"        , mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		html = html.replace("$DESCRIPTIONCOLOUR"  , mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		
		// Event values go in unescaped, so any markup in the title or description is rendered as
		// HTML.
		html = html.replace("$IMAGEURL"  		  , mEventDetailsItem.getImage());
		html = html.replace("$TITLETEXT"  		  , mEventDetailsItem.getTitle());
		// The display date gets the "Event Date: " label, so a display value of X renders as
		// "Event Date: X".
		html = html.replace("$DATETEXT"  		  , "Event Date: " + mEventDetailsItem.getDisplayEventDate());
		// The price gets the "Price: " label, so a price of "10" renders as "Price: 10".
		html = html.replace("$PRICETEXT"  		  , "Price: " + mEventDetailsItem.getPrice());
		html = html.replace("$DESCRIPTIONTEXT"    , mEventDetailsItem.getDescription());
		
		return html;
	}
	
	/**
	 * THEME FEATURE
	 */
	private void themeFeature()
	{
		// Loads the style sheet using the "uuid" extra of the hosting activity's intent, plus the
		// fixed second argument 4. It then paints the details background colour onto three layouts
		// and both web views and the button text colour onto all six action buttons. A host intent
		// without extras would fail at this line.
		mStyleSheet = Utils.getStyleSheetFromUUID(getActivity().getIntent().getExtras().getString("uuid"), 4);
		
		((RelativeLayout)mLayout.findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((RelativeLayout)mLayout.findViewById(R.id.details_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((RelativeLayout)mLayout.findViewById(R.id.flip_description_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		
		((WebView)mLayout.findViewById(R.id.details_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((WebView)mLayout.findViewById(R.id.flip_description_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));

		((Button)mLayout.findViewById(R.id.details_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)mLayout.findViewById(R.id.details_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)mLayout.findViewById(R.id.details_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
				
		((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)mLayout.findViewById(R.id.flip_description_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
	}
	
	/**
	 * Sets the nav bar background drawable and logo, then configures its buttons.
	 */
	public void setupNavBar()
	{
		((RelativeLayout)mLayout.findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
        ImageView iv            = (ImageView)mLayout.findViewById(R.id.nav_bar_logo);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
        setupNavButtons();
	}
	
	/**
	 * Sets up the Back and Share buttons. Their text colour comes from
	 * AppProperties.AUX_STYLESHEET rather than mStyleSheet, so it follows the shared top bar
	 * style, not this feature's.
	 */
	public void setupNavButtons()
	{
		Button navLeftButton = (Button)this.mLayout.findViewById(R.id.nav_btn_left);
    	navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
    	navLeftButton.setText("Back");
    	navLeftButton.setOnClickListener(navLeftButtonButtonListener);
    	navLeftButton.setVisibility(View.VISIBLE);
    	
    	Button navRightButton       = (Button)this.mLayout.findViewById(R.id.nav_btn_right);
    	navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
    	navRightButton.setText("Share");
    	navRightButton.setOnClickListener(navRightButtonButtonListener);
    	navRightButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Back leaves through closeFragment, which decides between finishing the activity and removing
	 * the fragment.
	 */
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			closeFragment();
		}
    };
    
    /**
     * Share stores the event in AppProperties.CURRENT_EVENT_DETAILS_ITEM before opening the
     * dialog, because the share factory reads the event from there rather than from an argument.
     * The dialog offers four targets and is shown on mMainActivity.
     */
    private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener()
    {  
		@Override
		public void onClick(View v)
		{
			// DEFINE WHAT SHARE OPTIONS TO SHOW
			String[] shareLocations = {"Facebook", "Twitter", "Email", "Text Message"};

			// SET CURRENT DETAILS VIEW
			AppProperties.CURRENT_EVENT_DETAILS_ITEM = mEventDetailsItem;
			
			// SHOW DIALOG
			AppProperties.SHARE_FACTORY.showShareDialog(shareLocations, ShareFactory.eShareObjectType.Event, mMainActivity);
		}
    };
	
	/**
	 * Shows the loading cover on the UI thread, so it can be called from a background thread. It
	 * does nothing while the fragment is detached. cover_all becomes visible with its gesture
	 * trail hidden, then the progress bar and cover appear and the label is set.
	 */
	private void ShowLoadingBar(final String label, final AsyncTask asyncTask)
	{
		if(getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// ENSURE THE COVER ALL IS SHOWING
					GestureOverlayView coverAllView = (GestureOverlayView)mLayout.findViewById(R.id.cover_all);
					coverAllView.setVisibility(View.VISIBLE);
					coverAllView.setGestureVisible(false);
					
					// SHOW THE PROGRESS DIALOG
					ProgressBar progressBarView = (ProgressBar)mLayout.findViewById(R.id.progress_bar);
					progressBarView.setVisibility(View.VISIBLE);
					
					// SHOW THE COVER
					RelativeLayout coverView = (RelativeLayout)mLayout.findViewById(R.id.cover);
					coverView.setVisibility(View.VISIBLE);
					
					// DEFINE THE LABEL
		     	    TextView loadingLabel_TextView = (TextView)mLayout.findViewById(R.id.progress_label);
		     	    loadingLabel_TextView.setText(label);
				}
			});
		}
	}
	
	
	/**
	 * Reverses ShowLoadingBar by hiding the three cover views. Unlike the show path, it also
	 * requires the fragment to be visible, so a hide issued while the fragment is hidden leaves
	 * the cover up.
	 */
	private void HideLoadingBar()
	{
		if(getActivity() != null && isVisible())
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// ENSURE THE COVER ALL IS hidden
					GestureOverlayView coverAllView = (GestureOverlayView)mLayout.findViewById(R.id.cover_all);
					coverAllView.setVisibility(View.GONE);
					
					// HIDE THE PROGRESS DIALOG
					ProgressBar progressBarView = (ProgressBar)mLayout.findViewById(R.id.progress_bar);
					progressBarView.setVisibility(View.GONE);
					
					// HIDE THE COVER
					RelativeLayout coverView = (RelativeLayout)mLayout.findViewById(R.id.cover);
					coverView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Closes the fragment only while it is attached. A host whose simple class name is
	 * "PayloadActivity" is finished outright. Any other host is cast to EventsActivity, so this
	 * fragment must only be hosted by one of those two. The events feature is re-run before the
	 * removal is committed.
	 */
	public void closeFragment()
	{
		if(this.getActivity() != null)
		{
			// CHECK IF THIS IS RUNNING FROM THE PAYLOAD ACTIVITY - IF SO KILL THE ACTIVITY
			if(getActivity().getClass().getSimpleName().equals("PayloadActivity"))
			{
				getActivity().finish();
			}
			else
			{
				// BUILD FRAGMENT TRANSACTION FOR THIS FRAGMENT
		    	final FragmentTransaction ft = getFragmentManager().beginTransaction();
		    	
		    	// LEFT OUT – This view is sliding off to the left
		    	ft.setCustomAnimations(R.anim.left_out, R.anim.left_out);
				
		    	// RE-RUN THE EVENTS FEATURE IN THE HOSTING ACTIVITY
		    	((EventsActivity)getActivity()).executeFeature();
		    	
		    	// NOW REMOVE
			   	ft.remove(mCtx);
			   	
			   	// commitAllowingStateLoss lets the removal go through even after the activity has
			   	// saved its state, at the cost that the removal may be missing if that state is
			   	// restored.
			   	ft.commitAllowingStateLoss();
			}
		}
	}
	
}
