/*
 * Builds share content for the whole app, a completed loyalty card, the current offer, reward,
 * news item, event or details item, and sends it by a Facebook feed dialog, a tweet, an email
 * chooser or the SMS app. showShareDialog is the entry point: it stores the context, lists the
 * share targets, records the chosen object type in AppProperties.CURRENT_SHARE_TYPE and calls the
 * matching share method. Each share method reads its text and links from the static AppProperties
 * items, so the item being shared must be set there beforehand. Those methods hand off to
 * authorizeFacebook then postToFacebook, to authorizeTwitter then sendTweet, or to sendEmail or
 * sendSms. mCxt is used by all of them and is cast to Activity on the Facebook paths.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Created with new and given a context, rather than launched as a screen; every dialog and intent
 * goes through mCxt instead of this.
 */
public class ShareFactory extends Activity {
    /**
     * Holds the Facebook session used by authorize, authorizeCallback and the feed dialog.
     */
    public Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	/**
	 * Written by the background step of authorizeTwitter and read in its onPostExecute to choose
	 * between tweeting and starting the token flow.
	 */
	boolean mIsTwitterAuth = false;
	
	/**
	 * Set by the constructor and replaced on each showShareDialog call; the Facebook paths need it
	 * to be an Activity.
	 */
	Context mCxt;
	
	OAuthConsumer consumer;
	OAuthProvider provider;
	
	/**
	 * Stores the OAuth consumer and provider with the context; sharing itself reads only mCxt and
	 * the static AppProperties values.
	 */
	public ShareFactory(Context cxt,OAuthConsumer con,OAuthProvider pro){
		consumer = con;
		provider = pro;
		mCxt = cxt;
	}
	
	/**
	 * Puts a title and message together for the chosen target; a location with no branch does
	 * nothing.
	 */
	public void shareApp(eShareLocationType st){
		String title = String.format("%s app", AppProperties.APP_NAME);
		String message = String.format("Check out the %s app for iPhone & Android.", AppProperties.APP_NAME);
		
		
		 if (st == eShareLocationType.Facebook){
	    	 // The referrer code is added only when the registration config type is above 1 and
	    	 // the code is non-empty; for example, type 2 with code "ABC" adds it, while type 1 or
	    	 // an empty code leaves the message unchanged.
	    	 if(AppProperties.APP_SETUP_CONFIG.getRegConfigType() > 1 && AppProperties.APP_SETUP_CONFIG.getReferrerCode().length() > 0){
	       	  	message = message + String.format("Please use my Referrer Code when registering - %s", AppProperties.APP_SETUP_CONFIG.getReferrerCode());
	        }
		  
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.APP_SETUP_CONFIG.getAppShareLink());
			 params.putString("picture",AppProperties.APP_SHARE_ICON_URL);
			 
			 // The feed post happens only after authorization completes, inside the listener of
			 // authorizeFacebook.
			 this.authorizeFacebook(params);
		 }
		 else if (st == eShareLocationType.Twitter)
		 {
			 // Twitter and SMS carry the link inside the message text, while Facebook sends it as
			 // a separate "link" parameter.
			 message = message + " " + AppProperties.APP_SETUP_CONFIG.getAppShareLink();
			 
			 if(AppProperties.APP_SETUP_CONFIG.getRegConfigType() > 1 && AppProperties.APP_SETUP_CONFIG.getReferrerCode().length() > 0){
				 message = message + String.format(" My Referrer Code is - %s", AppProperties.APP_SETUP_CONFIG.getReferrerCode());
			  }
			 this.authorizeTwitter(message);
		 }
		 else if (st == eShareLocationType.Email) {
			 StringBuilder emailMessage = new StringBuilder();
			 emailMessage.append("<html><body style='font-family:arial;font-size:15px'>")
			         .append(String.format("" +
			        		 "<p>Check out the <b>%s</b> app for iPhone & Android.</p>", AppProperties.APP_NAME));
			 emailMessage.append("<p>Download the app from here - <a href='" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "'>" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "</a></p>");
			 
			 if(AppProperties.APP_SETUP_CONFIG.getRegConfigType() > 1 && AppProperties.APP_SETUP_CONFIG.getReferrerCode().length() > 0){
				 emailMessage.append(String.format("<p>Please use my Referrer Code when registering - <b>%s</b></p>", AppProperties.APP_SETUP_CONFIG.getReferrerCode()));
			 }
			 
			 emailMessage.append("</body></html>");
			 
			 this.sendEmail(emailMessage.toString(), title);
		 }
		 else if (st == eShareLocationType.SMS){
			 message = message + " " + AppProperties.APP_SETUP_CONFIG.getAppShareLink();
			 
			 if(AppProperties.APP_SETUP_CONFIG.getRegConfigType() > 1 && AppProperties.APP_SETUP_CONFIG.getReferrerCode().length() > 0){
				 message = message + String.format(" My Referrer Code is - %s", AppProperties.APP_SETUP_CONFIG.getReferrerCode());
			 }
			 
			 this.sendSms(message);
		 }
	}
	
	/**
	 * Handles only Facebook and Twitter, so choosing Email or SMS for a loyalty share sends
	 * nothing.
	 */
	public void shareLoyalty(eShareLocationType st){
		String title = String.format("%s app", AppProperties.APP_NAME);
		String message = String.format("I just completed my Loyalty Card on the %s app.", AppProperties.APP_NAME);
		
		
		 // The link is the general app share link, not an item URL.
		 if(st == eShareLocationType.Facebook) {
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.APP_SETUP_CONFIG.getAppShareLink());
			 params.putString("picture",AppProperties.APP_SHARE_ICON_URL);
			
			 this.authorizeFacebook(params);
		 }
		 else if (st==eShareLocationType.Twitter){
			message = message + String.format(" Download the app here %s ", AppProperties.APP_SETUP_CONFIG.getAppShareLink());
			
			this.authorizeTwitter(message); 
		 }
	}
	
	/**
	 * Reads the offer from AppProperties.CURRENT_OFFERREWARD_CONFIG, which must hold the offer
	 * being shared before this runs.
	 */
	public void shareOffer(eShareLocationType st){
		String title = String.format("%s app offer", AppProperties.APP_NAME);
		String message = String.format("Check out this offer on the %s app.", AppProperties.APP_NAME);
		
		
		 if(st == eShareLocationType.Facebook) {
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl());
			 // Uses the offer's own image when it has one and otherwise falls back to the app
			 // share icon.
			 if(!AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getHasImage()){
			  params.putString("picture",AppProperties.APP_SHARE_ICON_URL);
			 }
			 else{
				  params.putString("picture",AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getImage());
			 }
			
			 this.authorizeFacebook(params);
		 }
		 else if (st==eShareLocationType.Twitter){
			message = message + " " + AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl();
			
			this.authorizeTwitter(message); 
		 }
		 else if (st ==eShareLocationType.Email){
			String offerMessage =  String.format("<p>Check out this <a href='%s'>offer</a> on the <b>%s</b> app for iPhone & Android.</p>",AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl(),AppProperties.APP_NAME);
			String appDownload = "<p>Download the app from here - <a href='" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "'>" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "</a></p>";
			 
			// The email wraps a linked offer paragraph and a download paragraph in one HTML body.
			this.sendEmail("<html><body style='font-family:arial;font-size:15px'>" + offerMessage + appDownload + "</body></html>", title);
		}
		else if (st == eShareLocationType.SMS){
			message = message + " " + AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl();
		 
			 this.sendSms(message);
		}
	}
	
	/**
	 * Same shape as shareOffer and reads the same CURRENT_OFFERREWARD_CONFIG entry, but the email
	 * also adds a separate paragraph with the reward's share URL.
	 */
	public void shareReward(eShareLocationType st){
		String title = String.format("%s app reward", AppProperties.APP_NAME);
		String message = String.format("I just earned this reward on the %s app.", AppProperties.APP_NAME);
		
		 if(st == eShareLocationType.Facebook) {
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl());
			 if(!AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getHasImage()){
			  params.putString("picture",AppProperties.APP_SHARE_ICON_URL);
			 }else{
				  params.putString("picture",AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getImage());
			 }
			 
			 this.authorizeFacebook(params);
		 }
		 else if (st==eShareLocationType.Twitter){
			message = message + " " + AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl();
			
			this.authorizeTwitter(message); 
		 }
		 else if (st == eShareLocationType.Email) {
			 
			 String rewardMessage =  String.format("<p>I just earned this reward on the <b>%s</b> app for iPhone & Android.</p>",AppProperties.APP_NAME);
			 String couponDownload =  "<p>Check out my reward here - <a href='" + AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl() + "'>" + AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl() + "</a></p>" ;
			 String appDownload = "<p>Download the app from here - <a href='" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "'>" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "</a></p>";
			 
			 this.sendEmail("<html><body style='font-family:arial;font-size:15px'>" + rewardMessage + couponDownload + appDownload + "</body></html>", title);
		 }
		 else if (st == eShareLocationType.SMS){
			message = message + " " + AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().getShareUrl();
			 
			 this.sendSms(message);
		 }
	}
	
	/**
	 * Reads the item from AppProperties.CURRENT_NEWS_DETAILS_ITEM, which must be set before this
	 * runs.
	 */
	public void shareNews(eShareLocationType st){
		
		String title = String.format("%s app news", AppProperties.APP_NAME);
		String message = String.format("Check out this news item from the %s app.", AppProperties.APP_NAME);
		
		 if(st == eShareLocationType.Facebook) {
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.CURRENT_NEWS_DETAILS_ITEM.getShareUrl());
			 if (!AppProperties.CURRENT_NEWS_DETAILS_ITEM.getHasImage()){
				 params.putString("picture", AppProperties.APP_SHARE_ICON_URL);
			   }
			   
			 else {
				 params.putString("picture",AppProperties.CURRENT_NEWS_DETAILS_ITEM.getImage());
			 }
			 
			 this.authorizeFacebook(params);
		 }
		 else if (st==eShareLocationType.Twitter){
			message = message + " " + AppProperties.CURRENT_NEWS_DETAILS_ITEM.getShareUrl();
			
			this.authorizeTwitter(message); 
		 }
		 else if(st == eShareLocationType.Email) {
			  String newsMessage =  String.format("<p>Check out this <a href='%s'>news item</a> from the <b>%s</b> app for iPhone & Android.</p>",AppProperties.CURRENT_NEWS_DETAILS_ITEM.getShareUrl(),AppProperties.APP_NAME);
			  
			  String appDownload = "<p>Download the app from here - <a href='" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "'>" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "</a></p>";
				 
				 this.sendEmail("<html><body style='font-family:arial;font-size:15px'>" + newsMessage + appDownload + "</body></html>", title);
			 }
			 else if (st == eShareLocationType.SMS){
				 message = message + " " + AppProperties.CURRENT_NEWS_DETAILS_ITEM.getShareUrl();
				 
				 this.sendSms(message);
		   }
	}
	
	/**
	 * Mirrors shareNews but reads AppProperties.CURRENT_EVENT_DETAILS_ITEM.
	 */
	public void shareEvent(eShareLocationType st){
		String title = String.format("%s app event", AppProperties.APP_NAME);
		String message = String.format("Check out this event from the %s app.", AppProperties.APP_NAME);
		
		 if(st == eShareLocationType.Facebook) {
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.CURRENT_EVENT_DETAILS_ITEM.getShareUrl());
			 if (!AppProperties.CURRENT_EVENT_DETAILS_ITEM.getHasImage()){
				 params.putString("picture", AppProperties.APP_SHARE_ICON_URL);
			   }
			   
			 else {
				 params.putString("picture",AppProperties.CURRENT_EVENT_DETAILS_ITEM.getImage());
			 }
			 
			 this.authorizeFacebook(params);
		 }
		 else if (st==eShareLocationType.Twitter){
			message = message + " " + AppProperties.CURRENT_EVENT_DETAILS_ITEM.getShareUrl();
			
			this.authorizeTwitter(message); 
		 }
		 else if(st == eShareLocationType.Email) {
			  String eventMessage =  String.format("<p>Check out this <a href='%s'>event</a> from the <b>%s</b> app for iPhone & Android.</p>",AppProperties.CURRENT_EVENT_DETAILS_ITEM.getShareUrl(),AppProperties.APP_NAME);
			  
			  String appDownload = "<p>Download the app from here - <a href='" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "'>" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "</a></p>";
				 
				 this.sendEmail("<html><body style='font-family:arial;font-size:15px'>" + eventMessage + appDownload + "</body></html>", title);
			 }
			 else if (st == eShareLocationType.SMS){
				 message = message + " " + AppProperties.CURRENT_EVENT_DETAILS_ITEM.getShareUrl();
				 
				 this.sendSms(message);
		   }
	}
	
	/**
	 * Reads AppProperties.CURRENT_DETAILS_ITEM; unlike the other items, its pictures come from an
	 * image list.
	 */
	public void shareDetailsItem(eShareLocationType st)    {
		String title = String.format("%s app", AppProperties.APP_NAME);
		String message = String.format("Check out this item from the %s app.", AppProperties.APP_NAME);
		
		  if(st == eShareLocationType.Facebook) {
			 Bundle params = new Bundle();
			 params.putString("name", title);
			 params.putString("caption", AppProperties.COMPANY_NAME);
			 params.putString("description", message);
			 params.putString("link", AppProperties.CURRENT_DETAILS_ITEM.getShareUrl());
			 // Both the image flag and a non-empty list are checked before taking the first image,
			 // so an empty list falls back to the app icon instead of calling get(0).
			 if(AppProperties.CURRENT_DETAILS_ITEM.getHasImage() && AppProperties.CURRENT_DETAILS_ITEM.getImages().size() > 0) {
				 params.putString("picture",AppProperties.CURRENT_DETAILS_ITEM.getImages().get(0));
			 }
			 else {
				 params.putString("picture", AppProperties.APP_SHARE_ICON_URL);
			 }
			 
			 this.authorizeFacebook(params);
		 }
		 
		 else if (st==eShareLocationType.Twitter){
			message = message + " " + AppProperties.CURRENT_DETAILS_ITEM.getShareUrl();
			
			this.authorizeTwitter(message); 
		 }
		 else if (st ==eShareLocationType.Email){
		   String itemMessage =  String.format("<p>Check out this <a href='%s'>item</a> from the <b>%s</b> app for iPhone & Android.</p>",AppProperties.CURRENT_DETAILS_ITEM.getShareUrl(),AppProperties.APP_NAME);
		   String appDownload = "<p>Download the app from here - <a href='" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "'>" + AppProperties.APP_SETUP_CONFIG.getAppShareLink() + "</a></p>";
			 
			 this.sendEmail("<html><body style='font-family:arial;font-size:15px'>" + itemMessage + appDownload + "</body></html>", title);
		}
		else if (st == eShareLocationType.SMS){
			message = message + " " + AppProperties.CURRENT_DETAILS_ITEM.getShareUrl();
			 
			 this.sendSms(message);
		}
}
	
	/**
	 * Authorizes first and posts the feed dialog only when onComplete fires. The Bundle is final
	 * so the listener can pass it on.
	 */
	public void authorizeFacebook(final Bundle params)
	  {
		  facebook.authorize((Activity) mCxt, new Facebook.DialogListener() {
		      @Override
		      public void onComplete(Bundle values) {
		    	   postToFacebook(params);
		      }

				// A Facebook error or a cancel during login returns with no message; only a dialog
				// error shows an alert.
				@Override
				public void onFacebookError(FacebookError e) {}

				@Override
				public void onError(DialogError e) {
					Utils.showAlertDialog("Facebook Error", "Could not connect to Facebook. Please try again later","Ok",(Activity)mCxt);
				}

				@Override
				public void onCancel() {}

			
		    });
	  }
	
	/**
	 * Checks for stored Twitter credentials off the UI thread and then tweets or starts the
	 * request-token screen.
	 */
	public void authorizeTwitter(final String msg){
		// Reset first so a true value from an earlier call cannot skip the check.
		mIsTwitterAuth = false;
		// The message is kept in a static field rather than passed along, so it can still be read
		// after the request-token screen finishes.
		TwitterUtils.TWITTER_MSG = msg;
		
		// The last argument makes the progress dialog non-cancelable; it stays up until
		// onPostExecute hides it.
		final ProgressDialog dia = ProgressDialog.show(mCxt, "", "Loading...", false, false);
		dia.show();
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCxt);
		
		new AsyncTask<Object, Void, Void>(){
			protected Void doInBackground(Object... args){
				new Thread() { 
				    public void run() {
				    	// run() is called directly, so the credential check runs on the
				    	// AsyncTask's background thread before doInBackground returns.
				    	mIsTwitterAuth = TwitterUtils.isAuthenticated(prefs,mCxt);
				    	} }.run();
					
				return null;
			}
			
			// Runs on the UI thread once the check is done, so it can start an activity or launch
			// the tweet thread.
			protected void onPostExecute(Void result){
				dia.hide();
				
				if(mIsTwitterAuth)
				{
					sendTweet(prefs);
				}
				else
				{
					Intent i = new Intent(mCxt, PrepareRequestTokenActivity.class);
					mCxt.startActivity(i);
				}
			}
		}.execute();
	}
	
	/**
	 * Posts on a new thread so the network call stays off the UI thread; the message comes from
	 * TwitterUtils.TWITTER_MSG, set in authorizeTwitter.
	 */
	public void sendTweet(final SharedPreferences prefs) {
		 Thread t = new Thread() { 
		    	public void run() {
		    		try {
		    			TwitterUtils.sendTweet(prefs, mCxt);
		    		} catch (Exception ex) {
		    		}
		    	} 
		    }; 
		    t.start();
	}
	
	/**
	 * Passes activity results to the Facebook SDK so it can finish an authorization that returns
	 * through an activity result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	
	/**
	 * Opens the Facebook "feed" dialog with the built parameters and, on a confirmed post, shows
	 * thanks and records the share with GorillaServices.
	 */
	public void postToFacebook(final Bundle params) {
		facebook.dialog(mCxt, "feed", params, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				// A non-empty post_id is taken as proof that the post was made; closing the dialog
				// without posting gives none, so no alert appears and no points are added.
				if(values.getString("post_id") != null && !"".equals(values.getString("post_id")))
				{
					Utils.showAlertDialog("Posted", "Thank you for sharing on Facebook.","Ok",(Activity)mCxt);
					GorillaServices.sAddSocialSharePoint(mCxt);
					
					// CURRENT_SHARE_TYPE was set in showShareDialog before sharing began, so a
					// loyalty-card share also records the shared loyalty reward.
					if(AppProperties.CURRENT_SHARE_TYPE == eShareObjectType.LoyaltyCompletion)
					{
						GorillaServices.sSetSharedLoyaltyReward(mCxt);
					}
				          
				}
			}
			
			@Override
			public void onFacebookError(FacebookError e) {
				Utils.showAlertDialog("Facebook Error", "Could not connect to Facebook. Please try again later","Ok",(Activity)mCxt);
				}
			
			@Override
			public void onError(DialogError e) {
				Utils.showAlertDialog("Facebook Error", "Could not connect to Facebook. Please try again later","Ok",(Activity)mCxt);
			}
				
			@Override
			public void onCancel() {}
		});
       }
	
	/**
	 * Sends the HTML body through any app that accepts ACTION_SEND, with the title as the subject
	 * and a chooser for the user to pick.
	 */
	public void sendEmail(String s, String title){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		// Html.fromHtml turns the markup into styled text, so tags such as the bold and anchor
		// elements arrive as formatting and links, not raw HTML.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(s));
		
		mCxt.startActivity(Intent.createChooser(emailIntent, "Share via Email:"));
	}
	
	/**
	 * Opens the messaging app with the text filled in and no recipient.
	 */
	public void sendSms(String s){
		Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
		// The bare "sms:" URI gives no recipient, so the user picks one in the messaging app.
		smsIntent.setData(Uri.parse("sms:"));
		smsIntent.putExtra("sms_body", s);
		mCxt.startActivity(smsIntent);
	}
	
	
	/**
	 * Kinds of shareable content; showShareDialog stores the chosen kind in
	 * AppProperties.CURRENT_SHARE_TYPE, and getValue exposes its numeric code.
	 */
	public static enum eShareObjectType{
		
		App(1),
		Offer(2),
		Reward(3),
		DetailsItem(4),
		GalleryImage(5),
		LoyaltyCompletion(6),
		News(7),
		Event(8);
		
		final int type;
		
		eShareObjectType(int type)
		{
			this.type = type;
		}
		
		 public int getValue() {
	        return type;
	     }
	}
	
	/**
	 * Share targets; getShareLocationType picks one by list position, not by these numeric codes.
	 */
	public static enum eShareLocationType{
		Facebook(1),
		Twitter(2),
		Email(3),
		SMS(3);
		
		final int type;
		
		eShareLocationType(int type)
		{
			this.type = type;
		}
		
		 public int getValue() {
	        return type;
	     }
	}
	
	// Maps a 1-based share dialog position to a share location; unknown positions fall back to Facebook.
	private eShareLocationType getShareLocationType(int position){	
		eShareLocationType type;
		
		switch(position){
		case 1:
			type = eShareLocationType.Facebook;
			break;
		case 2:
			type = eShareLocationType.Twitter;
			break;
		case 3:
			type = eShareLocationType.Email;
			break;
		case 4:
			type = eShareLocationType.SMS;
			break;
		default:
			type = eShareLocationType.Facebook;
			break;
		}
		
		return type;
	}
	
	/**
	 * The labels in shareLocations must follow the order Facebook, Twitter, Email, SMS, because
	 * the tapped row index is what picks the target.
	 */
	public void showShareDialog(final String[] shareLocations, final eShareObjectType shareObjectType,Context cxt){
		
		// Replaces the constructor's context so later dialogs and intents use the screen showing
		// this dialog.
		mCxt = cxt;
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(mCxt);
		builder.setTitle("Share");
		builder.setItems(shareLocations, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Only App, LoyaltyCompletion, Offer, Reward, News, Event and DetailsItem are
					// handled; a GalleryImage tap does nothing.
					if(shareObjectType == eShareObjectType.App){
						
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.App;
						
						// which is zero-based, so adding 1 matches the 1-based positions; for
						// example, tapping the third row gives which 2, then position 3, which
						// maps to Email.
						shareApp(getShareLocationType(which + 1));
					}
					else if(shareObjectType == eShareObjectType.LoyaltyCompletion)
					{
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.LoyaltyCompletion;
						shareLoyalty(getShareLocationType(which + 1));
					}
					else if(shareObjectType == eShareObjectType.Offer){
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.Offer;
						shareOffer(getShareLocationType(which + 1));
					}
					else if(shareObjectType == eShareObjectType.Reward){
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.Reward;
						shareReward(getShareLocationType(which + 1));
					}
					
					else if(shareObjectType == eShareObjectType.News){
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.News;
						shareNews(getShareLocationType(which + 1));
					}
					
					else if(shareObjectType == eShareObjectType.Event){
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.Event;
						shareEvent(getShareLocationType(which + 1));
					}
					
					else if(shareObjectType == eShareObjectType.DetailsItem){
						AppProperties.CURRENT_SHARE_TYPE = eShareObjectType.DetailsItem;
						shareDetailsItem(getShareLocationType(which + 1));
					}
					
				}
			});
		 		
			// The dialog is not cancelled here on click; a tap on an item triggers the share from
			// the listener above.
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
	}
}
