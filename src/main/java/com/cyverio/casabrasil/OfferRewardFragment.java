/*
 * Shows one offer or reward from the serialized OfferAndConfig passed under the "item" argument,
 * on a two-page flipper: page 0 holds the image, title and expiry, and page 1 holds the
 * description, each rendered as generated HTML in a WebView. onCreateView reads the arguments,
 * then builds the nav bar, applies the style sheet, wires the action buttons and fills the web
 * views; themeFeature must run before populateWebViews and animateRedemption because both read
 * mStyleSheet. Redemption runs from a Redeem button to a confirm dialog, then to an optional PIN
 * activity whose result comes back with request code 1. redeemOffer then checks expiry, calls the
 * server on a background thread and, on success, runs a ten-second countdown before showing the
 * redemption time.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class OfferRewardFragment extends Fragment
{
	/**
	 * Holds this fragment so the anonymous task and closeFragment can check isAdded and remove it
	 * from inside inner classes.
	 */
	Fragment mCtx;
	/**
	 * Activity used for dialogs and for starting PIN entry; when the host activity is nested in a
	 * parent, this is the parent instead.
	 */
	Activity mContext;
	/**
	 * Child 0 is the details page and child 1 is the description page; the Details and Summary
	 * buttons switch between them.
	 */
	ViewAnimator mFlipper;
	OfferReward mOfferReward;
	OfferConfiguration mOfferConfiguration;
	OfferAndConfig mOfferAndConfig;
	StyleSheet mStyleSheet;
	/**
	 * Chooses whether the Share button sends a Reward or an Offer share type.
	 */
	boolean mIsReward = false;
	RelativeLayout mLayout;
	/**
	 * Confirm-dialog text used when the configuration's own redemption message is switched off.
	 */
	String mDefaultRedeemTxt = "Would like to redeem this offer now?";
	
	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; all
	 * data arrives through getArguments.
	 */
	public OfferRewardFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		mLayout = (RelativeLayout)inflater.inflate(R.layout.default_detail_layout, container, false);		
		
		// A nested activity cannot reliably show dialogs in its own window, so the top-level
		// parent becomes the context whenever one exists.
		if(getActivity().getParent() == null)
			mContext = getActivity();
		else
			mContext = getActivity().getParent();
			
		mCtx = this;
		mFlipper = (ViewFlipper)mLayout.findViewById(R.id.flipper);	
		mFlipper.setDisplayedChild(0);
		
		// Requires arguments holding an OfferAndConfig under "item"; missing arguments or another
		// type make this line throw.
		mOfferAndConfig = (OfferAndConfig)getArguments().getSerializable("item");
		mOfferReward = mOfferAndConfig.getOfferReward();
		mOfferConfiguration = mOfferAndConfig.getOfferConfiguration();
		
		// A missing reward is replaced by an empty OfferReward so that later calls on mOfferReward
		// do not dereference null.
		if(mOfferReward == null)
			mOfferReward = new OfferReward();
		
		mIsReward = mOfferReward.isReward();
		
		// Order matters: themeFeature sets mStyleSheet, which populateWebViews reads when it
		// builds both HTML pages.
		setupNavBar();
		themeFeature();
		setupActionButtons();
		populateWebViews();
		
		return mLayout;
	}
	
	private void setupActionButtons()
	{
		// These counts become the weight sums of the two button rows, one per visible button: 1
		// for Details or Summary alone, 2 when Redeem is added.
		int noOfDetailActionButtons = 1;
		int noOfDescriptionActionButtons = 1;
		
		((Button)mLayout.findViewById(R.id.details_btn_middle)).setVisibility(View.GONE);
		((Button)mLayout.findViewById(R.id.details_btn_right)).setVisibility(View.VISIBLE);
		((Button)mLayout.findViewById(R.id.flip_description_btn_middle)).setVisibility(View.GONE);
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setVisibility(View.VISIBLE);
		
		((Button)mLayout.findViewById(R.id.details_btn_right)).setText("Details");
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setText("Summary");

		// Redeemable items get a Redeem button on both pages; both open the same confirm dialog.
		if(mOfferReward.getIsRedeemable())
		{
			noOfDetailActionButtons = 2;
			noOfDescriptionActionButtons = 2;
			
			((Button)mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.VISIBLE);
			((Button)mLayout.findViewById(R.id.details_btn_left)).setText("Redeem");
			((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setVisibility(View.VISIBLE);
			((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setText("Redeem");
			
			((Button)mLayout.findViewById(R.id.details_btn_left)).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					promptRedeemOffer();
				}
			});
			
			((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					promptRedeemOffer();
				}
			});
		}
		else
		{
			noOfDetailActionButtons = 1;
			noOfDescriptionActionButtons = 1;
			
			((Button)mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.GONE);
			((Button)mLayout.findViewById(R.id.flip_description_btn_left)).setVisibility(View.GONE);
		}
		
		((Button)mLayout.findViewById(R.id.details_btn_right)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// On the details page, "Details" flips forward to the description page.
				mFlipper.setDisplayedChild(1);
			}
		});
		
		
		((Button)mLayout.findViewById(R.id.flip_description_btn_right)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// On the description page, "Summary" flips back to the details page.
				mFlipper.setDisplayedChild(0);
			}
		});
		
		setActionButtonWeightSum(noOfDetailActionButtons, noOfDescriptionActionButtons);
	}
	
	/**
	 * A count of zero hides that page's button row and resets its web view to wrap-content layout
	 * with no margins; any other count sets the row's weight sum.
	 */
	private void setActionButtonWeightSum(int noOfDetailActionButtons, int noOfDescriptionActionButtons)
	{
		if(noOfDetailActionButtons == 0)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, 0, 0, 0);
	     
			((WebView)mLayout.findViewById(R.id.details_webview)).setLayoutParams(params);
			((RelativeLayout)mLayout.findViewById(R.id.details_btn_container)).setLayoutParams(params);
			((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);
		}
		
		if(noOfDescriptionActionButtons == 0)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, 0, 0, 0);
			
			((WebView)mLayout.findViewById(R.id.flip_description_webview)).setLayoutParams(params);
			((RelativeLayout)mLayout.findViewById(R.id.flip_description_rl)).setLayoutParams(params);
			((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);
		}
	}
	
	private void promptRedeemOffer()
	{
		// A detached fragment has no activity, so the prompt is silently skipped; the dialog
		// itself is built on the UI thread.
		if(getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					String message = "";
					
					// The configured redemption message wins when it is active; otherwise the
					// default question is shown.
					if(mOfferConfiguration.isRedemptionMessageActive())
					{
						message = mOfferConfiguration.getRedemptionMessage();
					}
					else
					{
						message = mDefaultRedeemTxt;
					}
					
					// Built on mContext rather than getActivity so it appears in the parent's
					// window when the activity is nested.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setIcon(0);
					builder.setTitle("Redeem Offer");
			        builder.setMessage(message);
			        builder.setCancelable(true);
			        builder.setPositiveButton("Redeem", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// With PIN codes active, redemption waits for PinKeyboard to return
							// RESULT_OK in onActivityResult; otherwise the server call starts at
							// once.
							if(mOfferConfiguration.isRedemptionPINCodeActive())
							{
								loadPinEntry();
							}
							else
							{
								redeemOffer();
							}
						}
					});
			        
			        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener()
			        {
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
			        });
			        
			        builder.show();
				}
			});
		}
	}
	
	private void loadPinEntry()
	{		
		// The configured PIN travels to PinKeyboard along with the checklocally flag.
		Intent pinKeyboard = new Intent(mContext, PinKeyboard.class);
		pinKeyboard.putExtra("checklocally", true);
		pinKeyboard.putExtra("pin", mOfferConfiguration.getRedemptionPIN());
		
		// Inside a parent named MoreActivityGroup, the parent activity starts the keyboard, so the
		// result goes to that activity. In every other case the fragment starts it, and the result
		// returns to onActivityResult below.
		if (getActivity().getParent() == null)
		{
			startActivityForResult(pinKeyboard, 1);
		}
		else
		{
			if (getActivity().getParent().getClass().getSimpleName()
					.equals("MoreActivityGroup"))
				mContext.startActivityForResult(pinKeyboard, 1);
			else
				startActivityForResult(pinKeyboard, 1);
		}
	}
	
	/**
	 * Request code 1 matches loadPinEntry; any other result code, such as a cancelled keyboard,
	 * leaves the offer unredeemed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				redeemOffer();
			}			
		}		
	}
	
	public void redeemOffer()
	{
		// The expiry date is checked on the device first, so an expired item shows the error
		// dialog without contacting the server.
		Calendar d = Utils.customDateTimeToDateTime(mOfferReward.getExpiryDate());
		
		if(!Utils.hasExpired(new Date(d.getTimeInMillis())))
		{
			new AsyncTask<Object, Void, Void>()
			{	
				// Written by the background work and read in onPostExecute; if it stays null, the
				// request got no response.
				RedeemSuccess redeemSuccess = null;
				
				@Override
				protected Void doInBackground(Object... args)
				{
					// run is called directly rather than start, so this body runs synchronously on
					// the AsyncTask worker thread and redeemSuccess is set before doInBackground
					// returns.
					new Thread()
					{
						@Override
						public void run()
						{
							// Runs off the UI thread, which is why ShowLoadingBar posts its view
							// changes through runOnUiThread.
							ShowLoadingBar("Redeeming...", null);
							
							try
							{
								// Keeps the spinner visible for at least one second before the
								// request; an interruption just skips the rest of the wait.
								Thread.sleep(1000);
							}
							catch(InterruptedException ex)
							{
							}
							
							redeemSuccess = GorillaServices.sRedeemOfferReward(getActivity(), mOfferReward.getId());
						} 		
					}.run();
					
					return null;
				}
				
				protected void onPostExecute(Void result)
				{
					// If the fragment was removed or detached while the request ran, no views or
					// dialogs are touched.
					if(mCtx == null || mCtx.isAdded() == false)
						return;
					
					HideLoadingBar();
					
					// A null result is reported as a connection failure; a non-null result carries
					// either success or the server's own error text.
					if(redeemSuccess == null)
					{
						Utils.showAlertDialog("Redeeming Failed", 
		            			"Could not connect to the server. Please try again later.", 
		            			"Ok", mContext);						
					}
					else
					{
						if(redeemSuccess.isRedeemSuccess())
						{
							animateRedemption();
						}
						else if(!redeemSuccess.isRedeemSuccess())
						{
							Utils.showAlertDialog("Redeeming Failed", 
			            			redeemSuccess.getRedeemErrorMessage(), 
			            			"Ok", mContext);
						}
					}
				}
				
			}.execute();
		}
		else
		{
			Utils.showAlertDialog("Redeeming Failed", "This reward/offer has expired.", "Ok", mContext);
		}
	}
	
	private void animateRedemption()
	{
		((RelativeLayout)mLayout.findViewById(R.id.redeem_countdown_container)).setVisibility(View.VISIBLE);
		((LinearLayout)mLayout.findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		((LinearLayout)mLayout.findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		((TextView)mLayout.findViewById(R.id.redeem_countdown_textview)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour(), "FF"));
		
		// Ten seconds total with one-second ticks; integer division truncates, so 9400 ms
		// remaining shows "Available for 9 seconds".
		new CountDownTimer(10000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				((TextView)mLayout.findViewById(R.id.redeem_countdown_textview)).setText("Available for " + millisUntilFinished / 1000 + " seconds");
			}
			
			public void onFinish()
			{
				((RelativeLayout)mLayout.findViewById(R.id.redeem_countdown_container)).setVisibility(View.GONE);
				((RelativeLayout)mLayout.findViewById(R.id.redeemed_fadeout)).setVisibility(View.VISIBLE);
				
				TextView redeemedTextView = ((TextView)mLayout.findViewById(R.id.redeemed_text_label));
				
				Date currDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");				
				String sdt = sdf.format(currDate);
				
				redeemedTextView.setText("Redeemed at: " + sdt);
			}
		}.start();
	}
	
	private void populateWebViews()
	{
		try
		{					
			String mimeType = "text/html";
			String encoding = "utf-8";
			
			// JavaScript is enabled so the VIDEO_IFRAME_CONFIG_SCRIPT embedded in each page can
			// run; the pages load with a null base URL.
			WebView details = (WebView)mLayout.findViewById(R.id.details_webview);
			details.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			details.getSettings().setJavaScriptEnabled(true);
			details.getSettings().setPluginsEnabled(true);
			details.loadDataWithBaseURL(null, compileDetailHTMLView(),  mimeType, encoding, null);
			
			WebView des = ((WebView)mLayout.findViewById(R.id.flip_description_webview));
			des.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			des.getSettings().setJavaScriptEnabled(true);
			des.getSettings().setPluginsEnabled(true);
			des.loadDataWithBaseURL(null, compileDescriptionHTMLView(),  mimeType, encoding, null);
		}
		catch(JSONException ex)
		{
			
		}
	}
	
	/**
	 * Builds the page with $-named placeholders, then substitutes them with String.replace, which
	 * swaps every occurrence; $BGCOLOUR, for example, fills both the html and body styles. Title,
	 * image URL and colours go into the markup unescaped.
	 */
	public String compileDetailHTMLView() throws JSONException
	{
		String rv = "";
		
		rv += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		rv += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		rv += "<head>";
		rv += "<script tyle='text/javascript'>";
		rv += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		rv += "</script>";
		rv += "</head>";
		rv += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		rv += "<div style='height:auto;'>";
		
		//IMAGE
		if(mOfferReward.getHasImage() && mOfferReward.getImage().length() > 0)
		{
			rv += "<!-- START-IMAGE -->";
			rv += "<div style='display:block;margin-top:10px;height:auto'>";
			rv += "<img src='$IMAGEURL' style='max-width:100%;display:block;margin-left:auto;margin-right:auto;' />";
			rv += "</div>";
			rv += "<!-- END-IMAGE -->"; 
		}
		
		//TITLE
		rv += "<!-- START-TITLE -->";
		rv += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		rv += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
		rv += "$TITLETEXT";
		rv += "</span>";
		rv += "</div>";
		rv += "<!-- END-TITLE -->";
		
		//DATE
		rv += "<!-- START-DATE -->";
		rv += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		rv += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DATECOLOUR'>";
		rv += "$DATETEXT";
		rv += "</span>";
		rv += "</div>";
		rv += "<!-- END-DATE -->";
		
		//SPACER
		rv += "<!-- BOTTOM SPACER -->";
		rv += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'></div>";
		
		rv = rv.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		rv = rv.replace("$TITLECOLOUR", mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
		rv = rv.replace("$DATECOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		rv = rv.replace("$IMAGEURL", mOfferReward.getImage()); 
		rv = rv.replace("$TITLETEXT", mOfferReward.getTitle());
		// The date line always reads "Expires: " followed by the expiry as formatted by
		// Utils.formatCustomDateTime.
		rv = rv.replace("$DATETEXT", "Expires: " + Utils.formatCustomDateTime(mOfferReward.getExpiryDate(), true));

		return rv;
	}
	
	/**
	 * Same page shell as the details view, but the body is just the item's details string, which
	 * is inserted as raw HTML so any markup in it renders.
	 */
	public String compileDescriptionHTMLView() throws JSONException
	{
		String rv = "";
		
		rv += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		rv += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		rv += "<head>";
		rv += "<script tyle='text/javascript'>";
		rv += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		rv += "</script>";
		rv += "</head>";
		rv += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		rv += "<div style='height:auto;'>";
		
		//DESCRIPTION
		rv += "<!-- START-DES -->";
		rv += "<div style='display:block;margin-top:0px;height:auto'>";
		rv += "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
		rv += "$DESCRIPTIONTEXT";
		rv += "</div>";
		rv += "</div>";
		rv += "<!-- END-DES -->";
				
		//SPACER
		rv += "<!-- BOTTOM SPACER -->";
		rv += "<div style='display:block;height:auto;'></div>";

		
		rv = rv.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		rv = rv.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		rv = rv.replace("$DESCRIPTIONTEXT", mOfferReward.getDetails());
		
		return rv;
	}

	private void themeFeature()
	{
		// Looks up the style sheet keyed by the host activity's "uuid" intent extra; the activity
		// must have been started with extras or this line throws.
		mStyleSheet = Utils.getStyleSheetFromUUID(getActivity().getIntent().getExtras().getString("uuid"), 
				2);
		
		// One dashed border drawable is shared by both pages: a 4 px stroke with 15 px dashes and
		// 8 px gaps, 15 px corner radius and a transparent fill.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(15);
		gd.setStroke(4, Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBorderColour(), "FF"), 15, 8);
		gd.setColor(Color.TRANSPARENT);
		
		((RelativeLayout)mLayout.findViewById(R.id.details_border_rl)).setBackgroundDrawable(gd);
		((RelativeLayout)mLayout.findViewById(R.id.flip_description_border_rl)).setBackgroundDrawable(gd);
		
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
	 * Applies the nav bar drawable and logo, then sets up the Back and Share buttons.
	 */
	public void setupNavBar()
	{ 					
		((RelativeLayout)mLayout.findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		
		ImageView iv = ((ImageView)mLayout.findViewById(R.id.nav_bar_logo));
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		
		setupNavButtons();
	}
	
	public void setupNavButtons()
	{		
		Button navLeftButton = (Button)mLayout.findViewById(R.id.nav_btn_left);
		// Top-bar button colours come from the app-wide AUX_STYLESHEET, not from this item's style
		// sheet.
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
	
	private void ShowLoadingBar(final String label, AsyncTask task)
	{
		if(getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					//DISABLE GESTURE/TOUCH EVENTS
					GestureOverlayView coverAll = (GestureOverlayView)mLayout.findViewById(R.id.cover_all);
					coverAll.setVisibility(View.VISIBLE);
					coverAll.setGestureVisible(false);
					
					//SHOW SPINNER
					ProgressBar progressBar = (ProgressBar)mLayout.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.VISIBLE);
					
					//SHOW COVER
					RelativeLayout cover = (RelativeLayout)mLayout.findViewById(R.id.cover);
					cover.setVisibility(View.VISIBLE);
					
					//SET LABEL FOR COVER					
					TextView loadingLabel_TextView = (TextView)mLayout.findViewById(R.id.progress_label);
					loadingLabel_TextView.setText(label);
				}
			});
		}
	}
	
	private void HideLoadingBar()
	{
		// Acts only while the fragment is attached and visible; otherwise the cover views are left
		// as they are.
		if(getActivity() != null && isVisible())
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					//ENABLE GESTURE/TOUCH EVENTS
					GestureOverlayView coverAll = (GestureOverlayView)mLayout.findViewById(R.id.cover_all);
					coverAll.setVisibility(View.GONE);
					
					//HIDE SPINNER
					ProgressBar progressBar = (ProgressBar)mLayout.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.GONE);
					
					//HIDE COVER
					RelativeLayout cover = (RelativeLayout)mLayout.findViewById(R.id.cover);
					cover.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
	{
        public void onClick(View v)
        {        	
        	closeFragment();
        }
	};
	
	/**
	 * Inside PayloadActivity the whole activity finishes; any other host is cast to
	 * OffersAndRewardsActivity, which throws for a different host type.
	 */
	public void closeFragment()
	{
		if(getActivity() != null)
		{
			if(getActivity().getClass().getSimpleName().equals("PayloadActivity"))
			{
				getActivity().finish();
			}
			else
			{
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.left_out, R.anim.left_out);				
				((OffersAndRewardsActivity)getActivity()).executeFeature();
				ft.remove(mCtx);
				// commitAllowingStateLoss lets the removal go through even after the activity has
				// saved its state, at the cost of that change not surviving a state restore.
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener()
	{
        public void onClick(View v)
        {
        	String[] shareOptions = { "Facebook", "Twitter", "Email", "Text Message" };
        	
        	// Puts the current offer and configuration into a shared static field before the share
        	// dialog opens.
        	AppProperties.CURRENT_OFFERREWARD_CONFIG = mOfferAndConfig;
        	
        	// The same four share options are offered for both types; only the share object type
        	// differs.
        	if(mIsReward == true)	        	
        		AppProperties.SHARE_FACTORY.showShareDialog(shareOptions, ShareFactory.eShareObjectType.Reward, mContext);
        	else
        		AppProperties.SHARE_FACTORY.showShareDialog(shareOptions, ShareFactory.eShareObjectType.Offer, mContext);
        }
	};

}
