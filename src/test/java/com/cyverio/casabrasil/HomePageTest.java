package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

/** J3: the home page shows the server's images and latest items; Share and the settings button. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends AppTestSupport {

	@Test
	public void showsSlideshowAndTickerThenSharesAndOpensAccount() throws Exception {
		MainActivity main = startApp();
		final Activity home = openTab(main, 0);
		JSONObject gallery = server.content().getJSONObject("HomePageGallery");

		waitFor("the first slide", () -> ((ImageView) home.findViewById(R.id.home_slideshow_image_bottom)).getDrawable() != null);
		assertEquals(gallery.getJSONArray("LatestItems").getString(0),
				((TextView) home.findViewById(R.id.latestitems1_textview)).getText().toString());
		// every image of the gallery is fetched and kept on the device
		for (int i = 0; i < gallery.getJSONArray("Images").length(); i++) {
			final String file = String.valueOf((server.base + gallery.getJSONArray("Images").getString(i)).hashCode());
			waitFor("image " + i + " stored", () -> Utils.doesFileExistInternally(file, home));
		}

		home.findViewById(R.id.nav_btn_right).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, share.getListView().getAdapter().getCount());
		assertEquals("Facebook", share.getListView().getAdapter().getItem(0));

		home.findViewById(R.id.settings_btn).performClick();
		assertEquals(AccountActivity.class.getName(),
				started().getComponent().getClassName());
	}
}
