/*
 * Shows one loyalty reward offer on two faces that the user flips between, each a themed WebView
 * filled from HTML templates, and lets the user redeem the offer. onCreate takes a Loyalty object
 * and an offer/configuration pair from static AppProperties fields, then sets up the nav bar,
 * theme, action buttons and web views; themeFeature must run before populateWebViews because the
 * HTML builders read the stylesheet it assigns. Redeeming goes from a confirmation dialog, through
 * an optional PIN screen whose result comes back in onActivityResult, to an expiry check and a
 * background server call. On success a ten-second countdown runs, then a redeemed stamp with the
 * local time. A share dialog opens on launch when the current loyalty card carries a share-reward
 * stamp.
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
import android.view.View;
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

public class LoyaltyRewardActivity extends Activity {
	
	/**
	 * Two faces, index 0 and 1, switched by the right-hand action button on each face; onCreate
	 * starts on index 0.
	 */
	ViewAnimator mFlipper;
	OfferReward mOfferReward;
	OfferConfiguration mOfferConfiguration;
	/**
	 * Assigned only in themeFeature and read by the HTML builders and animateRedemption, so it is
	 * null until themeFeature has run.
	 */
	StyleSheet mStyleSheet;
	Loyalty mLoyalty;
	OfferAndConfig mOfferAndConfig;
	
	/**
	 * Fallback prompt used by promptRedeemOffer when the configuration's own redemption message is
	 * switched off.
	 */
	String mDefaultRedeemTxt = "Would like to redeem this offer now?";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call in the setup methods below, or
		// those lookups return null.
		setContentView(R.layout.default_detail_layout);
		
		// The view is cast to ViewFlipper but only setDisplayedChild from ViewAnimator is used, so
		// the field type is enough.
		mFlipper = (ViewFlipper)findViewById(R.id.flipper);
		mFlipper.setDisplayedChild(0);
	
		//Take the loyalty object, and then clear it
		mLoyalty = AppProperties.TEMP_LOYALTY;
		// Precondition: the launcher stores the Loyalty in TEMP_LOYALTY just before starting this
		// activity. It is read once and cleared so it serves only this launch.
		AppProperties.TEMP_LOYALTY = null;
		
		// Unlike TEMP_LOYALTY, this static is read without being cleared and must be non-null,
		// since its getters are called at once.
		mOfferAndConfig = AppProperties.CURRENT_OFFERREWARD_CONFIG;
		mOfferReward = mOfferAndConfig.getOfferReward();
		mOfferConfiguration = mOfferAndConfig.getOfferConfiguration();
		
		// Order matters: setupNavButtons reads only AUX_STYLESHEET, but populateWebViews needs
		// mStyleSheet, which themeFeature sets first.
		setupNavBar();
		themeFeature();
		setupActionButtons();
		populateWebViews();
		
		if(mLoyalty.getCurrentLoyaltyCard().getHasShareRewardStamp())
		{
			promptLoyaltyShare();
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Shows the share prompt on the UI thread. The stamp flag is checked again inside, so when it
	 * is false the dialog has an empty message and only a Close button.
	 */
	private void promptLoyaltyShare()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				
				AlertDialog.Builder b = new AlertDialog.Builder(LoyaltyRewardActivity.this);
				b.setTitle("Share");
				b.setIcon(0);
				
				String message = "";
				
				if (mLoyalty.getCurrentLoyaltyCard().getHasShareRewardStamp())
				{
					message = mLoyalty.getCurrentLoyaltyCard().getShareRewardStampText();
				}
				
				b.setMessage(message);
				
				if (mLoyalty.getCurrentLoyaltyCard().getHasShareRewardStamp())
				{
					b.setNegativeButton("Share", new DialogInterface.OnClickListener()
					{
						
						public void onClick(DialogInterface dialog, int which)
						{
							String[] platforms = { "Facebook", "Twitter" };
							// Offers Facebook and Twitter to the shared ShareFactory as a
							// loyalty-completion share, with this activity as context.
							AppProperties.SHARE_FACTORY.showShareDialog(platforms, ShareFactory.eShareObjectType.LoyaltyCompletion, LoyaltyRewardActivity.this);
 
							//Close the dialog box
							dialog.dismiss();
						}
					});
				}
				
				b.setPositiveButton("Close", new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						
					}
				});
				
				AlertDialog alert = b.create();
				alert.show();
				
			}
		});
	}
	
	/**
	 * Each face has left, middle and right buttons. Middle is always hidden, right always flips to
	 * the other face, and left becomes Redeem only for redeemable offers. The counts start at 1
	 * for the right button and rise to 2 when Redeem shows. They become the row's weight sum so
	 * the visible buttons share its width; for example a redeemable offer gives weightSum 2 on
	 * both faces.
	 */
	private void setupActionButtons()
	{
		//Hide the center buttons
		((Button)findViewById(R.id.details_btn_middle)).setVisibility(View.GONE);
		//Enable "Details" button to flip to details side
		((Button)findViewById(R.id.details_btn_right)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.flip_description_btn_middle)).setVisibility(View.GONE);
		
		((Button)findViewById(R.id.flip_description_btn_right)).setVisibility(View.VISIBLE);
		
		((Button)findViewById(R.id.details_btn_right)).setText("Details");
		((Button)findViewById(R.id.flip_description_btn_right)).setText("Summary");
		
		int noOfDetailActionButtons = 1;
		int noOfDescriptionActionButtons = 1;
		
		if (mOfferReward.getIsRedeemable())
		{
			noOfDetailActionButtons++;
			noOfDescriptionActionButtons++;
			((Button)findViewById(R.id.details_btn_left)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.details_btn_left)).setText("Redeem");
			((Button)findViewById(R.id.flip_description_btn_left)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.flip_description_btn_left)).setText("Redeem");
			
			((Button)findViewById(R.id.details_btn_left)).setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					promptRedeemOffer();	
				}
			});
			
			((Button)findViewById(R.id.flip_description_btn_left)).setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					promptRedeemOffer();
					
				}
			});
		}
		else
		{
			((Button)findViewById(R.id.details_btn_left)).setVisibility(View.GONE);
			((Button)findViewById(R.id.flip_description_btn_left)).setVisibility(View.GONE);
		}
		
		((Button)findViewById(R.id.details_btn_right)).setOnClickListener(new View.OnClickListener()
		{
		
			public void onClick(View v)
			{
				// Index 1 is the face reached from the button labelled Details; the Summary button
				// below returns to index 0.
				mFlipper.setDisplayedChild(1);
				
			}
		});
		
		((Button)findViewById(R.id.flip_description_btn_right)).setOnClickListener(new View.OnClickListener()
		{
		
			public void onClick(View v)
			{
				mFlipper.setDisplayedChild(0);
				
			}
		});
		
		//Perform adjustment for linear layout button sizes change.
		setActionButtonWeightSum(noOfDetailActionButtons, noOfDescriptionActionButtons);
	}
	
	/**
	 * A zero count collapses that face's button row and gives its web view and container
	 * wrap-content params with no margins. Any other count becomes the LinearLayout weight sum.
	 * The detail and description faces are handled independently.
	 */
	private void setActionButtonWeightSum(int noOfDetailActionButtons, int noOfDescriptionActionButtons)
	{
		if (noOfDetailActionButtons == 0)
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			((WebView)findViewById(R.id.details_webview)).setLayoutParams(lp);
			((RelativeLayout)findViewById(R.id.details_btn_container)).setLayoutParams(lp);
			((LinearLayout)findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout)findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);
		}
		
		if (noOfDescriptionActionButtons == 0)
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			((WebView)findViewById(R.id.flip_description_webview)).setLayoutParams(lp);
			((RelativeLayout)findViewById(R.id.flip_description_rl)).setLayoutParams(lp);
			((LinearLayout)findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout)findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);
		}
	}
	
	/**
	 * Posted to the UI thread so it can show the dialog whatever thread calls it.
	 * setCancelable(true) lets the back key dismiss it like Dismiss, with no redemption.
	 */
	private void promptRedeemOffer()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				
				String redeemPromptMessage = (mOfferConfiguration.isRedemptionMessageActive() ? mOfferConfiguration.getRedemptionMessage() : mDefaultRedeemTxt);
				AlertDialog.Builder b = new AlertDialog.Builder(LoyaltyRewardActivity.this);
				b.setIcon(0);
				b.setTitle("Redeem Offer");
				b.setMessage(redeemPromptMessage);
				b.setCancelable(true);
				b.setPositiveButton("Redeem", new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)
					{
						// A PIN-protected offer takes a detour through PinKeyboard and reaches
						// redeemOffer only via onActivityResult. Otherwise redemption starts
						// straight away.
						if (mOfferConfiguration.isRedemptionPINCodeActive())
						{
							loadPinEntry();
						}
						else
						{
							redeemOffer();
						}
					}
				});
				
				b.setNegativeButton("Dismiss", new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						
					}
				});
				
				b.show();
				
			}
		});
	}
	
	/**
	 * Passes the expected PIN with checklocally set, and request code 1, which onActivityResult
	 * matches.
	 */
	private void loadPinEntry()
	{
		Intent i = new Intent(LoyaltyRewardActivity.this, PinKeyboard.class);
		i.putExtra("checklocally", true);
		i.putExtra("pin", mOfferConfiguration.getRedemptionPIN());
		startActivityForResult(i, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code, or a cancelled PIN screen, does nothing, so the offer stays
		// unredeemed and the buttons stay visible.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			redeemOffer();
		}
	}
	
	/**
	 * Converts the offer's custom expiry string through Calendar to a Date and compares it with
	 * now via Utils.hasExpired. Only an offer that has not expired reaches the server.
	 */
	private void redeemOffer()
	{
		//Check that the offer has not expired.
		Calendar expiryDate = Utils.customDateTimeToDateTime(mOfferReward.getExpiryDate());
		Date dExpiryDate = new Date(expiryDate.getTimeInMillis());
		
		if (Utils.hasExpired(dExpiryDate) == false)
		{
			// redeemSuccess is a field of the task: doInBackground writes it on the worker thread
			// and onPostExecute reads it on the UI thread after the worker finishes.
			new AsyncTask<Object, Void, Void>()
			{
				RedeemSuccess redeemSuccess = null;
				
				@Override
				protected Void doInBackground(Object... params)
				{
					//The thread body is run directly on the background thread
					final Thread t = new Thread()
					{
						public void run()
						{
							//Display the progress dialog but give it some delay to show
							//	This is so the connection does not complete too fast and not notice the view.
							ShowLoadingBar("Redeeming...", null);
							try
							{
								Thread.sleep(1000);
							}
							catch (InterruptedException e)
							{
							}
							
							// A null result is treated in onPostExecute as a failed connection,
							// not as a refused redemption.
							redeemSuccess = GorillaServices.sRedeemOfferReward(LoyaltyRewardActivity.this, mOfferReward.getId());
							
						}
					};
					// Calling run() rather than start() runs the body synchronously, so
					// redeemSuccess is set before doInBackground returns.
					t.run();

					return null;
				}
				
				protected void onPostExecute(Void result)
				{
					//Hide the progress bar
					HideLoadingBar();
					
					// Three outcomes: null means no server response, success plays the redemption
					// animation, and a refusal shows the server's own error text.
					if(redeemSuccess == null)
					{
						Utils.showAlertDialog("Redeeming Failed", "Could not connect to the server. Please try again later.", "Ok", LoyaltyRewardActivity.this);
					}
					else
					{
						if (redeemSuccess.isRedeemSuccess())
						{
							// Redeemed
							animateRedemption();
							
						}
						else if (redeemSuccess.isRedeemSuccess() == false)
						{
							// Redeem did not complete
							Utils.showAlertDialog("Redeeming Failed", redeemSuccess.getRedeemErrorMessage(), "Ok", LoyaltyRewardActivity.this);
						
						}
					}
				}
				
			}.execute();
		}
		else
		{
			//Offer has expired.
			Utils.showAlertDialog("Redeeming Failed", "This has already been redeemed.", "Ok", LoyaltyRewardActivity.this);
		}

	}
	
	/**
	 * Hides both button rows so the offer cannot be redeemed again from this screen, and shows the
	 * countdown coloured with the stylesheet's description text colour.
	 */
	private void animateRedemption()
	{
		((RelativeLayout)findViewById(R.id.redeem_countdown_container)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.redeem_countdown_textview)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour(), "FF"));
		// Runs for 10000 ms and ticks every 1000 ms. Each tick shows whole seconds left by integer
		// division, for example 9400 ms left shows "Available for 9 seconds".
		new CountDownTimer(10000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				((TextView)findViewById(R.id.redeem_countdown_textview)).setText("Available for " + millisUntilFinished / 1000 + " seconds");
			}
			
			// When the countdown ends, the countdown panel is replaced by the redeemed overlay,
			// stamped with the device's local time as day/month/year and 24-hour hours:minutes.
			public void onFinish()
			{
				((RelativeLayout)findViewById(R.id.redeem_countdown_container)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.redeemed_fadeout)).setVisibility(View.VISIBLE);
				TextView redeemedTextView = (TextView)findViewById(R.id.redeemed_text_label);
				
				Date d = new Date();
				
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				redeemedTextView.setText("Redeemed at: " + formatter.format(d));
				
			}
			
		}.start();
	}
	
	/**
	 * Both web views get JavaScript enabled, which the inline script from
	 * VIDEO_IFRAME_CONFIG_SCRIPT needs, and load the generated HTML with a null base URL. A
	 * JSONException from either builder is swallowed, which leaves the remaining views unloaded.
	 */
	private void populateWebViews()
	{
		try
		{
			String mime = "text/html";
			String encoding = "utf-8";
			
			WebView details = (WebView)findViewById(R.id.details_webview);
			details.getSettings().setJavaScriptEnabled(true);
			details.getSettings().setPluginsEnabled(true);
			details.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			details.loadDataWithBaseURL(null, compileDetailHTMLView(), mime, encoding, null);
	
			WebView des = (WebView)findViewById(R.id.flip_description_webview);
			des.getSettings().setJavaScriptEnabled(true);
			des.getSettings().setPluginsEnabled(true);
			des.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			des.loadDataWithBaseURL(null, compileDescriptionHTMLView(), mime, encoding, null);
		}
		catch (JSONException e)
		{
			//Populating the data failed.
		}
	}
	

	/**
	 * Builds the detail face as an HTML string holding $-prefixed placeholders, then fills them
	 * with String.replace. That call replaces every occurrence, so $BGCOLOUR is set on both html
	 * and body.
	 */
	public String compileDetailHTMLView()
			throws JSONException
	{
		String compiledHTML = "";
		
		compiledHTML += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		compiledHTML += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		compiledHTML += "<head>";
		compiledHTML += "<script tyle='text/javascript'>";
		compiledHTML += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		compiledHTML += "</script>";
		compiledHTML += "</head>";
		compiledHTML += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		compiledHTML += "<div style='height:auto;'>";
		
		// The image block is added only when the offer has an image flag and a non-empty image
		// string. An offer flagged with an empty image gets no block at all.
		if (mOfferReward.getHasImage() && (mOfferReward.getImage().length() > 0))
		{
			compiledHTML += "<!-- START-IMAGE -->";
			compiledHTML += "<div style='display:block;margin-top:15px;height:auto'>";
			compiledHTML += "<img src='$IMAGEURL' style='max-width:100%;display:block;margin-left:auto;margin-right:auto;' />";
			compiledHTML += "</div>";
			compiledHTML += "<!-- END-IMAGE -->";
		}
		
		compiledHTML += "<!-- START-TITLE -->";
		compiledHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		compiledHTML += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
		compiledHTML += "$TITLETEXT";
		compiledHTML += "</span>";
		compiledHTML += "</div>";
		compiledHTML += "<!-- END-TITLE -->";
		
		compiledHTML += "<!-- START-DATE -->";
		compiledHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
		compiledHTML += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:13px;font-weight:normal;color:$DATECOLOUR'>";
		compiledHTML += "$DATETEXT";
		compiledHTML += "</span>";
		compiledHTML += "</div>";
		compiledHTML += "<!-- END-DATE -->";
		
		compiledHTML += "<!-- BOTTOM SPACER -->";
		compiledHTML += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'></div>";
		
		compiledHTML = compiledHTML.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		compiledHTML = compiledHTML.replace("$TITLECOLOUR", mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
		compiledHTML = compiledHTML.replace("$DATECOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		// When the image block was left out there is no $IMAGEURL left in the string, so this
		// replace changes nothing.
		compiledHTML = compiledHTML.replace("$IMAGEURL", mOfferReward.getImage());
		compiledHTML = compiledHTML.replace("$TITLETEXT", mOfferReward.getTitle());	
		
		// The expiry is shown through Utils.formatCustomDateTime with its flag set to true,
		// prefixed with "Expires: ".
		compiledHTML = compiledHTML.replace("$DATETEXT", "Expires: " + Utils.formatCustomDateTime(mOfferReward.getExpiryDate(), true));

		return compiledHTML;
	}
	
	/**
	 * Same page skeleton as the detail view, but with a single body block holding the offer
	 * details in the description colour.
	 */
	public String compileDescriptionHTMLView()
			throws JSONException
	{
		String compiledHTML = "";
		
		compiledHTML += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
		compiledHTML += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		compiledHTML += "<head>";
		compiledHTML += "<script tyle='text/javascript'>";
		compiledHTML += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
		compiledHTML += "</script>";
		compiledHTML += "</head>";
		compiledHTML += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
		compiledHTML += "<div style='height:auto;'>";	
		
		compiledHTML += "<!-- START-DES -->";
		compiledHTML += "<div style='display:block;margin-top:10px;height:auto'>";
		compiledHTML += "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
		compiledHTML += "$DESCRIPTIONTEXT";
		compiledHTML += "</div>";
		compiledHTML += "</div>";
		compiledHTML += "<!-- END-DATE -->";
				
		compiledHTML += "<!-- BOTTOM SPACER -->";
		compiledHTML += "<div style='display:block;height:auto;'></div>";
		
		compiledHTML = compiledHTML.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());		
		compiledHTML = compiledHTML.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		// The offer's details text is inserted as-is inside a div, so HTML in it is rendered as
		// markup.
		compiledHTML = compiledHTML.replace("$DESCRIPTIONTEXT", mOfferReward.getDetails());
		
		return compiledHTML;
	}
	
	/**
	 * Looks up the stylesheet from the intent's "uuid" extra, so the launching intent must carry
	 * extras. It then themes the borders, backgrounds, web views and all six action buttons.
	 */
	private void themeFeature()
	{
		mStyleSheet = Utils.getStyleSheetFromUUID(this.getIntent().getExtras().getString("uuid"), 0);
		int borderWidth = 4;
		float borderRadius = 15.0f;
		float padding = 8.0f;
		int fillColor = Color.TRANSPARENT;
		
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(borderRadius);
		// The four-argument GradientDrawable.setStroke takes a dash width and a dash gap, so the
		// border is drawn dashed: 15-pixel dashes with 8-pixel gaps, with a transparent fill.
		gd.setStroke(borderWidth, Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBorderColour(), "FF"), borderRadius, padding);
		
		gd.setColor(fillColor); 
		
		((RelativeLayout)findViewById(R.id.details_border_rl)).setBackgroundDrawable(gd);
		((RelativeLayout)findViewById(R.id.flip_description_border_rl)).setBackgroundDrawable(gd);
		
		((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((RelativeLayout)findViewById(R.id.details_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((RelativeLayout)findViewById(R.id.flip_description_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		
		((WebView)findViewById(R.id.details_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((WebView)findViewById(R.id.flip_description_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		
		((Button)findViewById(R.id.details_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.details_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.details_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		
		((Button)findViewById(R.id.flip_description_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.flip_description_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		((Button)findViewById(R.id.flip_description_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
		
	}
	
	/**
	 * Uses only fixed drawables and AUX_STYLESHEET, so it does not depend on mStyleSheet and can
	 * run before themeFeature.
	 */
	public void setupNavBar()
	{
		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		
		ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		
		setupNavButtons();
	}
	
	/**
	 * The left button, labelled Later, closes the screen without redeeming. The right button is
	 * hidden, with its text and listener cleared.
	 */
	public void setupNavButtons()
	{
		Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
		
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Later");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.VISIBLE);
		
		Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("");
		navRightButton.setOnClickListener(null);
		navRightButton.setVisibility(View.GONE);
	}
	
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
	{
	
		public void onClick(View v)
		{
			// finish() returns to the previous screen. No result is set and the offer state is not
			// touched.
			finish();
		}
	};
	
	private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener()
	{
	
		public void onClick(View v)
		{
			
		}
	};

	/**
	 * Shows the full-screen gesture overlay, the progress bar, the cover and the label together on
	 * the UI thread. HideLoadingBar hides the same three views.
	 */
	private void ShowLoadingBar(final String label, final AsyncTask task)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				//Make the gesture event handler available and set it not to visible so the popup can appear.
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
	 * Called from onPostExecute, which is already on the UI thread, so runOnUiThread runs the body
	 * at once rather than queueing it.
	 */
	private void HideLoadingBar()
	{
		runOnUiThread(new Runnable()
		{
		
			public void run()
			{
				
				//Hide the cover thing. and the progress bar
				GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
				coverAll.setVisibility(View.GONE);

				ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);
				
				RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
				
			}
		});
	}
}
