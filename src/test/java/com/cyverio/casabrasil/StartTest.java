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

import stubserver.ReplacementServer;

/** J1: the app starts from its launcher with its config, features, style sheets and tabs, and tries again offline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void startsWithFourFeatureTabsAndMore() {
		MainActivity main = startApp();

		assertNotNull(AppProperties.APP_SETUP_CONFIG);
		assertTrue(AppProperties.APP_SETUP_CONFIG.getDeviceId() > 0);
		assertNotNull(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour());
		assertNotNull(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour());
		assertNotNull(AppProperties.FEATURE_DEFAULT_STYLESHEETS.getWebsiteStyleSheet());

		TabWidget tabs = main.getTabWidget();
		String[] titles = { "Home", "Site Map", "Loyalty", "Venues", "More" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
		assertEquals(View.GONE, main.findViewById(R.id.splash_imageview).getVisibility());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageGalleryActivity);
		assertTrue(openTab(main, 1) instanceof NRBMap);
	}

	@Test
	public void anOfflineFirstStartTriesAgainWhenAsked() {
		server.stop();
		AppProperties.APP_SETUP_CONFIG = null; // nothing saved by an earlier run
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Connection", shadowOf(message).getTitle().toString());
		assertEquals(0, main.getTabWidget().getTabCount());

		server = ReplacementServer.start();
		message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the tabs", () -> main.getTabWidget().getTabCount() == 5);
		assertEquals(View.GONE, main.findViewById(R.id.splash_imageview).getVisibility());
	}
}
