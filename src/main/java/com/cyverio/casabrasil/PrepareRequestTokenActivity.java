package com.cyverio.casabrasil;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Signs the user in to Twitter before a first tweet: it gets a request token, opens the
 * authorize page in the browser, and when the browser comes back on the callback address it
 * swaps the verifier for an access token, keeps it in the default preferences and sends the
 * waiting tweet.
 */
public class PrepareRequestTokenActivity extends Activity {

	public static final String OAUTH_CALLBACK_SCHEME = "casabrasil-oauth";
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://callback";

	private OAuthConsumer mConsumer;
	private OAuthProvider mProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_auth_layout);

		mConsumer = AppProperties.SHARE_FACTORY.consumer;
		mProvider = AppProperties.SHARE_FACTORY.provider;

		new Thread() {
			public void run() {
				try {
					String url = mProvider.retrieveRequestToken(mConsumer, OAUTH_CALLBACK_URL);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
					startActivity(intent);
				} catch (Exception e) {
					failed();
				}
			}
		}.start();
	}

	/**
	 * The browser returns here with the callback address once the user has allowed the app.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		if (uri == null || !OAUTH_CALLBACK_SCHEME.equals(uri.getScheme()))
			return;

		new Thread() {
			public void run() {
				try {
					mProvider.retrieveAccessToken(mConsumer, uri.getQueryParameter(OAuth.OAUTH_VERIFIER));

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrepareRequestTokenActivity.this);
					prefs.edit()
						.putString(OAuth.OAUTH_TOKEN, mConsumer.getToken())
						.putString(OAuth.OAUTH_TOKEN_SECRET, mConsumer.getTokenSecret())
						.commit();

					AppProperties.SHARE_FACTORY.sendTweet(prefs);
					finish();
				} catch (Exception e) {
					failed();
				}
			}
		}.start();
	}

	private void failed() {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(PrepareRequestTokenActivity.this, "You could not sign in to Twitter. Please try again later.", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
