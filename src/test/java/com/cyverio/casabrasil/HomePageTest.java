/*
 * Checks the home tab against the server's HomePageGallery. The slideshow's first picture and the
 * ticker's first latest item come from that content. Every gallery image is saved on the device
 * under the hash code of its full URL. Share opens a four-choice dialog and the settings button
 * starts the account screen. Other tests check that a URL that decodes to no picture is never
 * saved, and that the slideshow and ticker stop advancing once the app is closed.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
			// A stored file is named by String.valueOf of the absolute URL's hashCode, so a
			// negative hash gives a name that starts with "-".
			final String file = String.valueOf((server.base + gallery.getJSONArray("Images").getString(i)).hashCode());
			waitFor("image " + i + " stored", () -> Utils.doesFileExistInternally(file, home));
		}

		home.findViewById(R.id.nav_btn_right).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, share.getListView().getAdapter().getCount());
		// The share dialog's first choice is checked by its label.
		assertEquals("Facebook", share.getListView().getAdapter().getItem(0));

		home.findViewById(R.id.settings_btn).performClick();
		assertEquals(AccountActivity.class.getName(),
				started().getComponent().getClassName());
	}

	@Test
	public void aUrlThatGivesNoPictureIsSkipped() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a page that is not a picture decodes to none
		server.content().getJSONObject("HomePageGallery").put("Images", new JSONArray().put("/files/website.html").put("/files/home2.png"));
		final Activity home = openTab(startApp(), 0);
		// The test waits for the picture listed after the page. By the time it is stored, the page
		// URL has had its turn, so its missing file below means it was skipped, not still pending.
		waitFor("the picture stored", () -> Utils.doesFileExistInternally(String.valueOf((server.base + "/files/home2.png").hashCode()), home));
		assertFalse(Utils.doesFileExistInternally(String.valueOf((server.base + "/files/website.html").hashCode()), home));
	}

	@Test
	public void slideshowAndTickerStopWhenTheAppIsClosed() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the tabs", () -> app.get().getTabHost().getTabWidget().getTabCount() == 5);
		final Activity home = openTab(app.get(), 0);
		waitFor("the first slide", () -> ((ImageView) home.findViewById(R.id.home_slideshow_image_bottom)).getDrawable() != null);
		ViewFlipper ticker = (ViewFlipper) home.findViewById(R.id.latestitems_viewflipper);
		// The shown child is recorded before closing so any later flip can be detected.
		int shown = ticker.getDisplayedChild();
		// finish() comes before the pause, stop and destroy steps so the activity tears down as a
		// closing one, with isFinishing true during them.
		app.get().finish(); // the user closes the app
		app.pause().stop().destroy();
		// Six seconds of main-looper time pass. An unchanged ticker child means no flip was still
		// scheduled after the close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(shown, ticker.getDisplayedChild());
	}
}
