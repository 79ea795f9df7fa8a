/*
 * Starts the app: shows the splash, restores the saved set-up config, referrer code and location
 * flag, loads features and style sheets from the bundled spec, builds the share factory, then
 * fetches the set-up config in the background. Once a config exists, from the service or an
 * earlier run, it builds the tabs, hides the splash, stores the install location, registers for
 * push and opens any push payload; otherwise it offers a retry. Later push payloads arrive through
 * onNewIntent. Keys no focused view took go to the current tab's screen, and activity results go
 * to the share factory.
 */
package com.cyverio.casabrasil;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

/**
 * The launcher. It shows the splash while the saved state, the app's spec and the set-up config
 * are loaded, then gives features 0-3 a tab each and puts the rest under a "More" tab.
 */
public class MainActivity extends TabActivity {

	VenuesActivityGroup mVenuesActivityGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainactivity_layout);

		// Set first so code run later during this start-up can reach this activity and the
		// instance id through AppProperties.
		AppProperties.CONTEXT_MAIN = this;
		AppProperties.APPLICATION_INSTANCE_ID = getResources().getInteger(R.integer.AppInstanceID);

		// The splash stays up until onPostExecute has a config; while the service fails and no
		// saved config exists, it remains under the retry dialog.
		Utils.showSplashScreen(this, true);

		// state saved by earlier runs
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			// The empty default means nothing was saved and skips parsing; saved text that is not
			// valid JSON or lacks a key is dropped by the empty catch, leaving APP_SETUP_CONFIG as
			// it was.
			String appSetupConfig = prefs.getString("appSetupConfig", "");
			if (appSetupConfig.length() > 0)
				AppProperties.APP_SETUP_CONFIG = new AppSetupConfig(new JSONObject(appSetupConfig));
		} catch (JSONException e) { }
		AppProperties.REFERRER_CODE = prefs.getString("referrerCode", "");
		AppProperties.LOCATION_STORED_ON_SERVER = prefs.getBoolean("locationStoredOnServer", false);

		// Runs on the UI thread before the background fetch starts, so FEATURES is filled before
		// setupTabs reads it in onPostExecute.
		loadSpec();

		// Built here so onActivityResult and the Twitter sign-in screen find it in AppProperties;
		// the provider's three OAuth addresses come from the server settings.
		AppProperties.SHARE_FACTORY = new ShareFactory(this,
				new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"),
				new CommonsHttpOAuthProvider(AppProperties.TWITTER_REQUEST_TOKEN_URL,
						AppProperties.TWITTER_ACCESS_TOKEN_URL, AppProperties.TWITTER_AUTHORIZE_URL));

		new GetAppSetupConfigAsync().execute();
	}

	/**
	 * Reads the features and style sheets from the app's bundled spec.
	 */
	private void loadSpec() {
		try {
			InputStream is = getResources().openRawResource(R.raw.json_spec);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			JSONObject spec = new JSONObject(os.toString("UTF-8"));

			AppProperties.FEATURES = new ArrayList<FeatureSpec>();
			JSONArray features = spec.getJSONArray("Features");
			// One try covers the whole loop: a feature missing a required key stops it, so later
			// features are not added and the default and global style sheets are not read. Url
			// alone is optional, optString giving an empty string.
			for (int i = 0; i < features.length(); i++) {
				JSONObject f = features.getJSONObject(i);
				int type = f.getInt("Type");
				AppProperties.FEATURES.add(new FeatureSpec(f.getString("Uuid"), f.getString("IconName"), f.getString("Title"),
						type, f.getString("FeatureInstanceId"), f.optString("Url"), Utils.generateStyleSheet(f, type)));
			}
			AppProperties.FEATURE_DEFAULT_STYLESHEETS = new FeatureDefault(spec.getJSONObject("FeatureDefaults"));
			Utils.populateGlobalStyleSheets(spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class GetAppSetupConfigAsync extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A null reply leaves in place the config restored from preferences at start.
				JSONObject appSetupConfig = GorillaServices.sGetAppSetupConfig();
				if (appSetupConfig != null) {
					AppProperties.APP_SETUP_CONFIG = new AppSetupConfig(appSetupConfig);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// Kept as JSON text so the next start can rebuild the config in onCreate
					// before the service answers.
					prefs.edit().putString("appSetupConfig", appSetupConfig.toString()).commit();

					// An empty referrer code from the service does not overwrite a code kept from
					// an earlier run.
					if (!"".equals(AppProperties.APP_SETUP_CONFIG.getReferrerCode())) {
						AppProperties.REFERRER_CODE = AppProperties.APP_SETUP_CONFIG.getReferrerCode();
						prefs.edit().putString("referrerCode", AppProperties.REFERRER_CODE).commit();
					}
				}
			} catch (JSONException e) { }
			// the config saved by an earlier run will do when the service cannot be reached
			return AppProperties.APP_SETUP_CONFIG != null;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// No config from the service or preferences: each Try Again starts a fresh task, and
			// tabs are built only once one succeeds.
			if (!loaded) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("No Connection");
				builder.setMessage(getString(R.string.no_connection));
				builder.setCancelable(true);
				builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						new GetAppSetupConfigAsync().execute();
					}
				});
				builder.show();
				return;
			}
			setupTabs();
			Utils.showSplashScreen(MainActivity.this, false);
			storeInstallLocation();
			// the device id is known now, so the push token can be sent with it
			GCMRegistrar.register(MainActivity.this, "YOUR_GCM_SENDER_ID");
			// Covers a payload id carried by the launch intent; those delivered while the activity
			// is running come through onNewIntent.
			showPushPayload(getIntent());
		}
	}

	/**
	 * A push notification opens this activity with the payload's id ("PID"): the payload is fetched
	 * and shown on its own screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showPushPayload(intent);
	}

	private void showPushPayload(Intent intent) {
		final String pid = intent.getStringExtra("PID");
		// Intents without a PID extra, such as a normal launch, show nothing.
		if (pid == null)
			return;
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return GorillaServices.sGetPushPayload(MainActivity.this, pid);
			}

			@Override
			protected void onPostExecute(JSONObject d) {
				// A failed fetch is dropped without a message.
				if (d == null)
					return;
				try {
					int type = d.getInt("PayloadType");
					JSONObject payload = d.getJSONObject("Payload");
					Serializable item;
					// PayloadType picks the class that parses the payload: for example 8 builds a
					// DetailsItem; any type other than 1, 8 or 11 opens nothing.
					switch (type) {
					case 1:
						item = new OfferAndConfig(payload, null, false);
						break;
					case 8:
						item = new DetailsItem(payload);
						break;
					case 11:
						item = new EventDetailsItem(payload);
						break;
					default:
						return;
					}
					// The parsed item travels as a Serializable extra, with its type alongside it.
					Intent i = new Intent(MainActivity.this, PayloadActivity.class);
					i.putExtra("payload_type", type);
					i.putExtra("payload", item);
					startActivity(i);
				} catch (JSONException e) { }
			}
		}.execute();
	}

	private void setupTabs() {
		TabHost tabHost = getTabHost();
		// With six features, features 0 to 3 become tabs and the fifth tab is More; with two
		// features there are three tabs.
		for (int i = 0; i < AppProperties.FEATURES.size() && i < 4; i++) {
			FeatureSpec feature = AppProperties.FEATURES.get(i);
			// The tab's tag is the feature's Uuid and its content the intent
			// Utils.getFeatureIntent builds for that feature.
			tabHost.addTab(tabHost.newTabSpec(feature.getUuid())
					.setIndicator(tabIndicator(feature.getTitle(), feature.getIconName()))
					.setContent(Utils.getFeatureIntent(this, feature)));
		}
		// The More tab is added whatever the number of features, using the list_selected and
		// list_normal drawables.
		tabHost.addTab(tabHost.newTabSpec("More")
				.setIndicator(tabIndicator("More", "list"))
				.setContent(new Intent(this, MoreActivityGroup.class)));
	}

	/**
	 * A tab's title over its icon; the icon's "_selected" drawable shows while the tab is chosen.
	 */
	private View tabIndicator(String title, String iconName) {
		// Inflated against the tab widget for its layout parameters but not attached; the TabHost
		// adds it.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.title)).setText(title);

		StateListDrawable icon = new StateListDrawable();
		// Drawable names are resolved at run time: iconName "list" gives list_selected and
		// list_normal. A missing drawable gives id 0, for which getDrawable throws
		// Resources.NotFoundException.
		icon.addState(new int[] { android.R.attr.state_selected },
				getResources().getDrawable(getResources().getIdentifier(iconName + "_selected", "drawable", getPackageName())));
		// The empty state set matches every state, and StateListDrawable uses the first match, so
		// it must come after the selected state.
		icon.addState(new int[] {},
				getResources().getDrawable(getResources().getIdentifier(iconName + "_normal", "drawable", getPackageName())));
		((ImageView) indicator.findViewById(R.id.icon)).setImageDrawable(icon);
		return indicator;
	}

	/**
	 * Sends the place the app was installed at to the service, once, when a location is known.
	 */
	private void storeInstallLocation() {
		// Once the flag is set, nothing more is sent; it is not set here.
		if (AppProperties.LOCATION_STORED_ON_SERVER)
			return;
		new GetCurrentLocation().getLocation(this, new GetCurrentLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// Without a location nothing is sent, and the flag is unchanged.
				if (location == null)
					return;
				AppProperties.LOCATION_INFO = location;
				// The network call runs on its own thread and nothing waits for it.
				new Thread() {
					public void run() {
						GorillaServices.sStoreLocationOnServer(MainActivity.this);
					}
				}.start();
			}
		}, new Handler(), false);
	}

	/**
	 * A key that nothing focused in the current tab has taken goes to the screen shown there, then
	 * to its activity group, as it does when the focus is in that screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's own handling runs only when the tab did not take the key.
		return passToCurrentTab(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return passToCurrentTab(event) || super.onKeyUp(keyCode, event);
	}

	private boolean passToCurrentTab(KeyEvent event) {
		Activity tab = getCurrentActivity();
		// With a view focused in the tab's content, normal dispatch already reached that screen,
		// so passing the key on here would deliver it twice.
		if (tab == null || getTabHost().getTabContentView().getFocusedChild() != null)
			return false;
		Activity screen = tab instanceof ActivityGroup ? ((ActivityGroup) tab).getCurrentActivity() : tab;
		// The screen != tab check keeps a plain activity tab from getting the same key a second
		// time.
		return (screen != null && screen.dispatchKeyEvent(event)) || (screen != tab && tab.dispatchKeyEvent(event));
	}

	public void setVenueActivityGroup(VenuesActivityGroup venuesActivityGroup) {
		mVenuesActivityGroup = venuesActivityGroup;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the share factory with its request code, whatever activity
		// produced it.
		AppProperties.SHARE_FACTORY.onActivityResult(requestCode, resultCode, data);
	}
}
