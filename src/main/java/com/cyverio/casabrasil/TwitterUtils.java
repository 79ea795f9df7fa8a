/*
 * Static helpers that post to Twitter through twitter4j, using an OAuth access token kept in
 * SharedPreferences under "oauth_token" and "oauth_token_secret". isAuthenticated checks the token
 * with a live account-settings request. sendTweet posts TWITTER_MSG from a background thread,
 * shows progress and a result toast on AppProperties.CONTEXT_MAIN, and records the share through
 * GorillaServices.
 */
package com.cyverio.casabrasil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class TwitterUtils {
       
      
 
         /**
          * Created on the UI thread in sendTweet and dismissed there after both success and
          * failure.
          */
         static ProgressDialog mTwitterDialog;
         
         /**
          * Text that sendTweet posts; set it before the call.
          */
         public static String TWITTER_MSG;
        
        /**
         * Makes a blocking network request, so it must run off the UI thread. Missing keys default
         * to empty strings, and any TwitterException, offline included, gives false.
         */
        public static boolean isAuthenticated(SharedPreferences prefs, Context context) {
               
                String token = prefs.getString("oauth_token", "");
                String secret = prefs.getString("oauth_token_secret", "");
               
                AccessToken accessToken = new AccessToken(token, secret); 
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                twitter.setOAuthAccessToken(accessToken);
               
                boolean authed = false;
                try {
                       twitter.getAccountSettings();
                       authed = true;
                } catch (TwitterException e) {
                       authed = false;
                }
               
                return authed;
        }
        public static void sendTweet(final SharedPreferences prefs, final Context context) throws Exception {
               
        	try {
        		// Gives the calling thread a message queue; if the thread already has one this
        		// throws, which ends in the failure toast below.
        		Looper.prepare();

        		AppProperties.CONTEXT_MAIN.runOnUiThread(new Runnable() {
        			public void run() {
        				mTwitterDialog = ProgressDialog.show(AppProperties.CONTEXT_MAIN, "", 
        						"Sending Tweet...", false, false);
        			}
        		});

        		String token = prefs.getString("oauth_token", "");
        		String secret = prefs.getString("oauth_token_secret", "");

        		AccessToken accessToken = new AccessToken(token, secret);
        		Twitter twitter = new TwitterFactory().getInstance();
        		twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        		twitter.setOAuthAccessToken(accessToken);

        		// Blocking post. If it throws, the share bookkeeping below is skipped, so points
        		// are recorded only after a successful tweet.
        		twitter.updateStatus(TWITTER_MSG);
        		
       			GorillaServices.sAddSocialSharePoint(context);
       			// The loyalty reward is set only when the current share is a loyalty completion.
       			if(AppProperties.CURRENT_SHARE_TYPE == ShareFactory.eShareObjectType.LoyaltyCompletion)
       			{
       				GorillaServices.sSetSharedLoyaltyReward(context);
       			}
       			
        			AppProperties.CONTEXT_MAIN.runOnUiThread(new Runnable() {
	               			public void run() {				
	            				Toast.makeText(AppProperties.CONTEXT_MAIN,"Thank you for sharing on Twitter.",Toast.LENGTH_SHORT).show();
	            				mTwitterDialog.dismiss();
	               			}
	               		});
        	}
        	catch (Exception ex)
           	{
        		AppProperties.CONTEXT_MAIN.runOnUiThread(new Runnable() {
        			public void run() {				
        				Toast.makeText(AppProperties.CONTEXT_MAIN,"You could not Tweet this message. Possibly because it is a duplicate of a recent Tweet or your connection is too weak. Please try again Later",Toast.LENGTH_SHORT).show();
        				mTwitterDialog.dismiss();
        			}
        		});
           	}
        }

        	
}
