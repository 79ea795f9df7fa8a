/*
 * Shows one news item: onCreateView inflates a shared detail layout, reads the item from the
 * fragment arguments, and themes the views from a style sheet found through the activity's "uuid"
 * extra. It then renders the item into a WebView as HTML built from a template with
 * $-placeholders. themeFeature must run before populateWebViews, because compileDetailHTMLView
 * reads the style sheet's colours. The Back button calls the hosting NewsActivity's executeFeature
 * and removes the fragment. Share hands the item to the app-wide share factory through a static
 * field. Two helpers show and hide a progress overlay on the UI thread.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

import org.json.JSONException;

public class NewsDetailsItemFragment extends Fragment {
	
	/**
	 * Activity passed to the share dialog. It is this fragment's own activity, or
	 * AppProperties.CONTEXT_MAIN when that activity is embedded in a parent.
	 */
	Activity	mMainActivity;
	RelativeLayout	mLayout;
	/**
	 * Holds this fragment for the remove in closeFragment; it is set only in onCreateView.
	 */
	Fragment 		mCtx;
	/**
	 * Filled by themeFeature and read by compileDetailHTMLView, so it is null until themeFeature
	 * has run.
	 */
	StyleSheet		mStyleSheet;
	/**
	 * The item on screen, deserialized from the "item" argument.
	 */
	NewsDetailsItem		mNewsDetailsItem;
	/**
	 * Switched between child 1 and child 0 by the two right-hand action buttons.
	 */
	ViewAnimator	mFlipper;
	
	 /**
	  * The order of calls matters: themeFeature loads mStyleSheet, which populateWebViews needs to
	  * build the page.
	  */
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mLayout 			= (RelativeLayout)inflater.inflate(R.layout.default_detail_layout,container,false);
		
		// Activity.getParent() is non-null only when the activity is embedded in another one; in
		// that case the main context from AppProperties is used instead.
		if(getActivity().getParent()==null) {
			mMainActivity	= this.getActivity();
		} else {
			mMainActivity	= AppProperties.CONTEXT_MAIN;
		}
		
		mCtx = this;
		// The caller must put a Serializable NewsDetailsItem under the "item" key; without it the
		// field is null and building the HTML fails.
		mNewsDetailsItem = (NewsDetailsItem)getArguments().getSerializable("item");
		
		// Lets setup the navigation bar for this view
		setupNavBar();
		// We need to theme our background and buttons
		themeFeature();
		setupActionButtons();
		populateWebViews();

		return mLayout;
	}
	
	
	/**
	 * Hides the left and middle buttons of both panels and leaves the right ones, labelled
	 * "Details" and "Summary".
	 */
	private void setupActionButtons() {
		((Button)mLayout.findViewById(R.id.details_btn_middle)).setVisibility(View.GONE);
		((Button)mLayout.findViewById(R.id.details_btn_right)).setVisibility(View.VISIBLE);
		((Button)mLayout.findViewById(R.id.flip_description_btn_middle)).setVisibility(View.GONE);
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setVisibility(View.VISIBLE);
		
		((Button)mLayout.findViewById(R.id.details_btn_right)).setText("Details");
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setText("Summary");
		((Button)mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.GONE);
		((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setVisibility(View.GONE);
		// Both counts stay 0, so setActionButtonWeightSum hides both button containers.
		int noOfDetailActionButtons=0;
		int noOfDescriptionActionButtons=0;

		((Button)mLayout.findViewById(R.id.details_btn_right)).setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
								// "Details" shows the flipper's child at index 1.
								mFlipper.setDisplayedChild(1);
					
			}
			});
		
		
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
					// "Summary" returns the flipper to the child at index 0.
					mFlipper.setDisplayedChild(0);
				
			}
			});
		
		setActionButtonWeightSum(noOfDetailActionButtons,noOfDescriptionActionButtons);
	
		
	}
	
	/**
	 * For each panel, a count of 0 hides the button container and gives the WebView new
	 * wrap-content params with zero margins. These params replace any RelativeLayout rules the
	 * WebView had from the layout file. Any other count becomes the container's weight sum; for
	 * example, 2 lets two buttons of weight 1 split the width in half.
	 */
	private void setActionButtonWeightSum(int noOfDetailActionButtons,int noOfDescriptionActionButtons) {
		if (noOfDetailActionButtons==0) {
			RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			rlparams.setMargins(0, 0, 0, 0);
			((WebView)mLayout.findViewById(R.id.details_webview)).setLayoutParams(rlparams);	
			((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		} else {
			((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);	
		}
		if (noOfDescriptionActionButtons==0) {
			RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			rlparams.setMargins(0, 0, 0, 0);
			((WebView)mLayout.findViewById(R.id.flip_description_webview)).setLayoutParams(rlparams);	
			((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		} else {
			((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);	
		}
		
	}
	/**
	 * Only the details WebView is loaded here. JavaScript is enabled for the script block the
	 * template inlines.
	 */
	private void populateWebViews() {
		try {
			String mimeType                             = "text/html";
			String encoding                             = "utf-8";
			WebView detailsWebView = (WebView)mLayout.findViewById(R.id.details_webview);
			detailsWebView.getSettings().setJavaScriptEnabled(true);
			detailsWebView.getSettings().setPluginsEnabled(true);
			detailsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// compileDetailHTMLView can throw JSONException; the catch then leaves the WebView
			// without content.
			detailsWebView.loadDataWithBaseURL(null, compileDetailHTMLView(), mimeType, encoding, null);

		} catch (JSONException e) {
			
		}
		
	}
	
	/**
	 * Builds the page as one string with $NAME placeholders, then substitutes them in a fixed
	 * order. The image URL, title and date are escaped with TextUtils.htmlEncode; the description
	 * goes in unescaped, so its markup renders as HTML. The replacements run one after another
	 * over the whole string, so a placeholder token inside an earlier inserted value is itself
	 * replaced by a later step.
	 */
	public String compileDetailHTMLView() throws JSONException {
		String detailHTML = "";
		detailHTML += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		detailHTML += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		detailHTML += "<head>";
		detailHTML += "<script tyle='text/javascript'>";
		// The iframe config script from AppProperties is pasted verbatim into the script element.
		detailHTML += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		
		
		detailHTML += "</script>";
		detailHTML += "</head>";
		detailHTML += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		detailHTML += "<div style='height:auto;'>";

		// The image block is added only when the item reports an image and the image string is
		// non-empty. Otherwise $IMAGEURL has no match, and its replace changes nothing.
		if((mNewsDetailsItem.getHasImage()) && (mNewsDetailsItem.getImage().length()>0)) {
			detailHTML += "<!-- START-IMAGE -->";
			detailHTML += "<div style='display:block;margin-top:10px;height:auto'>";
			detailHTML += "<img src='$IMAGEURL' style='max-width:100%;display:block;margin-left:auto;margin-right:auto;' />";
			detailHTML += "</div>";
			detailHTML += "<!-- END-IMAGE -->";
		}


		detailHTML += "<!-- START-TITLE -->";
		detailHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		detailHTML += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
		detailHTML += "$TITLETEXT";
		detailHTML += "</span>";
		detailHTML += "</div>";
		detailHTML += "<!-- END-TITLE -->";
		
		detailHTML += "<!-- START-DATE -->";
		detailHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		detailHTML += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DATECOLOUR'>";
		detailHTML += "$DATETEXT";
		detailHTML += "</span>";
		detailHTML += "</div>";
		detailHTML += "<!-- END-DATE -->";
		
		detailHTML += "<!-- START-DES -->";
		detailHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		detailHTML += "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
		detailHTML += "$DESCRIPTIONTEXT";
		detailHTML += "</div>";
		detailHTML += "</div>";
		detailHTML += "<!-- END-DES -->";

		detailHTML += "<!-- BOTTOM SPACER -->";
		detailHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'>";
		detailHTML += "</div>";
		detailHTML += "</div>";
		detailHTML += "</body>";
		detailHTML += "</html>";
		
		// Colours are inserted exactly as the style sheet returns them, so they must already be
		// valid CSS colour values. $BGCOLOUR appears twice, and String.replace fills both.
		detailHTML = detailHTML.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		detailHTML = detailHTML.replace("$TITLECOLOUR", mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
		// The date takes the description text colour; no separate date colour is read.
		detailHTML = detailHTML.replace("$DATECOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		
		
		detailHTML = detailHTML.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		detailHTML = detailHTML.replace("$IMAGEURL", TextUtils.htmlEncode(mNewsDetailsItem.getImage()));
		detailHTML = detailHTML.replace("$TITLETEXT", TextUtils.htmlEncode(mNewsDetailsItem.getTitle()));
		// The "Posted: " prefix is added before escaping, so the whole date line is encoded
		// together.
		detailHTML = detailHTML.replace("$DATETEXT", TextUtils.htmlEncode("Posted: "+Utils.formatCustomDateTime(mNewsDetailsItem.getPostedDate(), true)));
		detailHTML = detailHTML.replace("$DESCRIPTIONTEXT", mNewsDetailsItem.getDescription());	
		
		return detailHTML;
	}
	/**
	 * Loads the style sheet for the intent's "uuid" extra, with 0 as the second argument. It
	 * paints the root, both panels and both WebViews in the background colour, then sets the text
	 * colour of all six action buttons. The activity intent must carry extras, otherwise
	 * getExtras() returns null.
	 */
	private void themeFeature(){
		mStyleSheet = Utils.getStyleSheetFromUUID(getActivity().getIntent().getExtras().getString("uuid"),0);	
		((RelativeLayout)mLayout.findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((RelativeLayout)mLayout.findViewById(R.id.details_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((RelativeLayout)mLayout.findViewById(R.id.flip_description_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((WebView)mLayout.findViewById(R.id.details_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
		((WebView)mLayout.findViewById(R.id.flip_description_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(),"FF"));
	
		((Button)mLayout.findViewById(R.id.details_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)mLayout.findViewById(R.id.details_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)mLayout.findViewById(R.id.details_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)mLayout.findViewById(R.id.flip_description_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(),"FF"));
		
	}
	
	/**
	 * Applies the top bar background and logo drawables, then configures the nav buttons.
	 */
	public void setupNavBar()
	{
		((RelativeLayout)mLayout.findViewById(R.id.topbar_background)).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_bar));
		ImageView iv = (ImageView)mLayout.findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(this.getResources().getDrawable(R.drawable.topbar_logo));
		setupNavButtons();
	}
	
	public void setupNavButtons() {
		Button navLeftButton = (Button)mLayout.findViewById(R.id.nav_btn_left);
		// The nav button colour comes from the app-wide AUX_STYLESHEET, not from this feature's
		// style sheet.
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.VISIBLE);
		
		Button navRightButton = (Button)mLayout.findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Share");
		navRightButton.setOnClickListener(navRightButtonButtonListener);
		navRightButton.setVisibility(View.VISIBLE);
		
	}
	

	/**
	 * Back removes this fragment through closeFragment.
	 */
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			closeFragment();
		}
	};
	
	private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			String[] shareLocations = new String[] {"Facebook","Twitter","Email","Text Message"};
			// The item is stored in a static field before the dialog opens, because
			// showShareDialog receives only the targets, the object type and the activity.
			AppProperties.CURRENT_NEWS_DETAILS_ITEM=mNewsDetailsItem;
			AppProperties.SHARE_FACTORY.showShareDialog(shareLocations,ShareFactory.eShareObjectType.News, mMainActivity);
		}
	};
	
	/**
	 * Posts to the UI thread, so it can be called from any thread; it does nothing while the
	 * fragment is detached. The full-screen gesture overlay becomes visible with its gesture trail
	 * hidden, and the label text is set.
	 */
	private void ShowLoadingBar(final String label,AsyncTask task) {
		if(getActivity()!=null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					GestureOverlayView coverAll = (GestureOverlayView) mLayout.findViewById(R.id.cover_all);
					coverAll.setVisibility(View.VISIBLE);
					coverAll.setGestureVisible(false);

					ProgressBar progressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.VISIBLE);

					RelativeLayout cover = (RelativeLayout) mLayout.findViewById(R.id.cover);
					cover.setVisibility(View.VISIBLE);

					TextView loadingLabel_TextView = (TextView) mLayout.findViewById(R.id.progress_label);
					loadingLabel_TextView.setText(label);
				}
			});
		}
	}
	
	private void HideLoadingBar(){
		// This also requires isVisible(), so a hidden fragment keeps its overlay. The label text
		// is left as it was.
		if(getActivity()!=null && isVisible() ) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					GestureOverlayView coverAll = (GestureOverlayView) mLayout.findViewById(R.id.cover_all);
					coverAll.setVisibility(View.GONE);

					ProgressBar progressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.GONE);

					RelativeLayout cover = (RelativeLayout) mLayout.findViewById(R.id.cover);
					cover.setVisibility(View.GONE);

				}
			});
		}
	}	

	
	
	/**
	 * Does nothing once the fragment is detached. The host must be a NewsActivity, and its
	 * executeFeature runs before the removal is committed. commitAllowingStateLoss lets this run
	 * even after the activity has saved its state, but then the removal is not recorded in that
	 * saved state.
	 */
	public void closeFragment() {
		if(getActivity()!=null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// The same left_out animation is used for both enter and exit.
			ft.setCustomAnimations(R.anim.left_out,  R.anim.left_out);
			((NewsActivity)getActivity()).executeFeature();
			ft.remove(mCtx);
			ft.commitAllowingStateLoss();
		}
	}
}
