/*
 * Starts the app in Robolectric against the test server and checks what a start leaves behind: a
 * setup config with a device id, the style sheets, and five tabs with Home showing. Another test
 * starts with the server stopped and no saved config. It expects a No Connection dialog and no
 * tabs until the server runs again and the dialog's positive button is pressed. A third test
 * drives ConnectivityWorker directly, checking its signal reports and its wifi detection.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import stubserver.ReplacementServer;

/** J1: the app starts from its launcher with its config, features, style sheets and tabs, and tries again offline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void startsWithFourFeatureTabsAndMore() {
		MainActivity main = startApp();

		assertNotNull(AppProperties.APP_SETUP_CONFIG);
		// A positive device id shows the config came back from the server.
		assertTrue(AppProperties.APP_SETUP_CONFIG.getDeviceId() > 0);
		assertNotNull(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour());
		assertNotNull(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour());
		assertNotNull(AppProperties.FEATURE_DEFAULT_STYLESHEETS.getWebsiteStyleSheet());

		TabWidget tabs = main.getTabWidget();
		String[] titles = { "Home", "Site Map", "Loyalty", "Venues", "More" };
		// Tab titles by index. Index 1 is Site Map, which openTab below opens as NRBMap.
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
		// The splash is hidden once the tabs are up.
		assertEquals(View.GONE, main.findViewById(R.id.splash_imageview).getVisibility());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageGalleryActivity);
		assertTrue(openTab(main, 1) instanceof NRBMap);
	}

	@Test
	public void anOfflineFirstStartTriesAgainWhenAsked() {
		server.stop();
		// Stopping the server and clearing the saved config leaves the app nothing to start from.
		AppProperties.APP_SETUP_CONFIG = null; // nothing saved by an earlier run
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Connection", shadowOf(message).getTitle().toString());
		// No tabs are built while offline.
		assertEquals(0, main.getTabWidget().getTabCount());

		// A new server replaces the field, so the test's later uses of server reach the running
		// one.
		server = ReplacementServer.start();
		// The positive button tries the start again.
		message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The retry builds all five tabs.
		waitFor("the tabs", () -> main.getTabWidget().getTabCount() == 5);
		assertEquals(View.GONE, main.findViewById(R.id.splash_imageview).getVisibility());
	}

	@Test
	public void theConnectivityWorkerHearsTheSignalAndKnowsAWifiOnlyTablet() {
		Context app = RuntimeEnvironment.getApplication();
		List<String> heard = new ArrayList<String>();
		ConnectivityWorker worker = new ConnectivityWorker(app);
		// The handler runs on the main looper and records the "message" string of each Message the
		// worker sends.
		worker.StartSignalListener(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) { heard.add(msg.getData().getString("message")); }
		});
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The worker registers its phone listener later, so the test waits for it before changing
		// the signal.
		waitFor("the listener", () -> phone.getListener() != null);
		idleFor(200);
		// A default SignalStrength is reported as "OK", and only once.
		phone.setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		idleFor(100);
		assertEquals(Arrays.asList("OK"), heard);

		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// No mobile network and a connected active wifi network, as on a tablet with wifi only.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		net.setActiveNetworkInfo(wifi);
		assertEquals(ConnectivityWorker.eConnectionType.WIFI, worker.GetConnection());
	}
}
