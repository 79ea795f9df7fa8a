package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import stubserver.Device;

/** J24: push registration sends the token; a message's notification opens the app, which shows the payload. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

	@Test
	public void registersThenEachMessageOpensItsScreen() throws Exception {
		MainActivity main = startApp();
		// GCM hands the registration id to the app's service, which sends it to the server
		runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		final Device device = server.state().devices.get(AppProperties.APP_SETUP_CONFIG.getDeviceId());
		final String regId = GCMRegistrar.getRegistrationId(main);
		waitFor("the push token", () -> regId.equals(device.pushToken));

		// each message shows a notification; tapping it opens the app, which shows the payload on its screen
		JSONArray pushes = server.content().getJSONArray("PushPayloads");
		Class<?>[] screens = { OfferRewardFragment.class, CatalogueDetailsFragment.class, EventDetailsItemFragment.class };
		String[] titles = { "Caipirinha happy hour", "Feijoada", "Samba night" };
		for (int i = 0; i < 3; i++) {
			PayloadActivity payload = openMessage(main, pushes.getJSONObject(i));
			assertEquals(screens[i], payload.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
			String html = shadowOf((WebView) payload.findViewById(R.id.details_webview)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains(titles[i]));
			// its Back closes it
			payload.findViewById(R.id.nav_btn_left).performClick();
			assertTrue(payload.isFinishing());
		}
	}

	@Test
	public void aMessageTappedBeforeTheAppRunsShowsOnceItHasStartedAndAnUnknownOneNothing() throws Exception {
		JSONObject push = server.content().getJSONArray("PushPayloads").getJSONObject(2);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("message", push.getString("Message"))
				.putExtra("PID", push.getString("PushPayloadId"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		waitFor("the payload screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = started();
		assertEquals(11, started.getIntExtra("payload_type", 0));
		assertEquals("Samba night", ((EventDetailsItem) started.getSerializableExtra("payload")).getTitle());
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());

		// a payload the server no longer has opens nothing
		new Instrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class).putExtra("PID", "push-gone"));
		idleFor(500);
		assertNull(started());
	}

	/** Delivers the message to the app's GCM service, taps its notification, and returns the screen the app opens. */
	static PayloadActivity openMessage(MainActivity main, JSONObject push) throws Exception {
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> before = shadowOf(nm).getAllNotifications();
		runService(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", push.getString("Message"))
				.putExtra("PID", push.getString("PushPayloadId")));
		List<Notification> all = shadowOf(nm).getAllNotifications();
		all.removeAll(before);
		assertEquals(1, all.size());
		Notification n = all.get(0);
		assertEquals(push.getString("Message"), shadowOf(n).getContentText());
		// from SDK 31 a PendingIntent must say whether it is mutable (Robolectric does not check it)
		assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		new Instrumentation().callActivityOnNewIntent(main, open);
		waitFor("the payload screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = started();
		assertEquals(PayloadActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(PayloadActivity.class, started).setup().get();
	}

	static void runService(Intent intent) {
		assertNotNull(intent);
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
	}
}
