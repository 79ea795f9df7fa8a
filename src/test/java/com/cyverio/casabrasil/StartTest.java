package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

/** J1: the app starts from its launcher with its config, features, style sheets and tabs. */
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
		String[] titles = { "Home", "Offers", "Loyalty", "Venues", "More" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
		assertEquals(View.GONE, main.findViewById(R.id.splash_imageview).getVisibility());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageGalleryActivity);
	}
}
