/*
 * Checks the More list's About Us, Testimonials and Website screens and the account's About this
 * app page, reading each WebView's last data or URL through its shadow. The whole class runs with
 * DeviceWebView in place of Robolectric's WebView shadow, so a page load off the main thread
 * throws and fails the test. page waits until a WebView has been given data before returning it,
 * so tests can read pages that are filled in after a background load.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** J10, J16 and J11: About Us, Testimonials (and their cached copy) and the Website feature from the More list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarketingTest.DeviceWebView.class)
public class MarketingTest extends AccountTestSupport {

	@Test
	public void aboutUsShowsTheImageAndText() throws Exception {
		Activity about = openMore(startApp(), "About Us");
		assertTrue(about instanceof AboutUsActivity);
		JSONObject aboutUs = server.content().getJSONObject("AboutUs");

		String page = page((WebView) about.findViewById(R.id.details_webview));
		// The image is expected as an absolute URL built from the server's base and the content's
		// ImageUrl, in single quotes.
		assertTrue(page.contains("<img src='" + server.base + aboutUs.getString("ImageUrl") + "'"));
		assertTrue(page.contains(aboutUs.getString("Text")));
		// The cover must go away once the page is in.
		waitFor("the cover gone", () -> !about.findViewById(R.id.cover).isShown());
	}

	@Test
	public void testimonialsAreShownAlsoFromTheCachedCopy() throws Exception {
		Activity testimonials = openMore(startApp(), "Testimonials");
		assertTrue(testimonials instanceof TestimonialsActivity);
		String page = page((WebView) testimonials.findViewById(R.id.details_webview));
		// The ampersand in a name appears HTML-escaped in the page.
		assertTrue(page.contains("Maria S.") && page.contains("Tom &amp; Jo") && page.contains("the samba band is brilliant"));

		// when the service cannot give them, the copy kept on the device is shown
		testimonials.findViewById(R.id.nav_btn_left).performClick();
		MoreActivityGroup more = (MoreActivityGroup) testimonials.getParent();
		idleFor(100);
		// Removing the Testimonials key from the server's content means the service cannot give
		// them, so the device's copy has to be shown.
		server.content().remove("Testimonials");
		Activity again = openMoreButton(more, "Testimonials");
		// The second visit opens a new activity instance.
		assertTrue(again != testimonials);
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Could not load".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		String cached = page((WebView) again.findViewById(R.id.details_webview));
		// The copy still holds names from the first load.
		assertTrue(cached.contains("Maria S.") && cached.contains("Daniel R."));
	}

	@Test
	public void websiteFeatureLoadsItsUrl() throws Exception {
		Activity website = openMore(startApp(), "Website");
		assertTrue(website instanceof WebsiteActivity);
		// The WebView is the first child of the webview container, not the container itself.
		final WebView web = (WebView) ((ViewGroup) website.findViewById(R.id.webview)).getChildAt(0);
		waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.base + "/files/website.html", shadowOf(web).getLastLoadedUrl());
		idleFor(100);
		assertEquals(View.VISIBLE, website.findViewById(R.id.web_btn_container).getVisibility());
	}

	@Test
	public void aKeyOtherThanBackKeepsThePageOpen() {
		for (String title : new String[] { "About Us", "Testimonials" }) {
			MainActivity main = startApp(); // the page is the first one opened: nothing in the tab has the focus
			Activity page = openMore(main, title);
			// A volume key, pressed down and released, must not be handled as Back.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertTrue(title, ((MoreActivityGroup) page.getParent()).getCurrentActivity() == page);
			pressBack(main);
			assertTrue(title, ((MoreActivityGroup) page.getParent()).getCurrentActivity() instanceof MoreActivity);
		}
	}

	@Test
	public void aboutThisAppKeepsOneWebViewWhenTheUserComesBack() throws Exception {
		AccountActivity account = openAccount().get();
		clickRow(account, R.id.options_tableview, "About this app");
		ActivityController<WebsiteActivity> about = started(WebsiteActivity.class);
		// Pausing and resuming must not add a second WebView to the container.
		about.pause().resume();
		ViewGroup box = (ViewGroup) about.get().findViewById(R.id.webview);
		assertEquals(1, box.getChildCount());
		assertTrue(page((WebView) box.getChildAt(0)).contains(server.content().getJSONObject("Account").getString("AboutThisAppText")));
		// A volume key must not finish the page.
		about.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(about.get().isFinishing());
	}

	/** As on a device, a WebView that is given a page off the main thread throws. */
	@Implements(WebView.class)
	public static class DeviceWebView extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			// The thread is checked before the call reaches the shadow, so a load from another
			// thread is never recorded.
			onMainThread();
			super.loadUrl(url);
		}

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			onMainThread();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}

		private static void onMainThread() {
			// Looper.myLooper is null on a thread with no looper, which also fails this check.
			if (Looper.myLooper() != Looper.getMainLooper())
				throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
		}
	}

	/** The page a WebView was last given, once it has one. */
	static String page(final WebView web) {
		// Waits because the page may be loaded after a background fetch.
		waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Clicks every button whose text matches, then idles 300 ms so the group can switch to the
	 * started activity before it is returned.
	 */
	private static Activity openMoreButton(MoreActivityGroup more, String title) {
		ViewGroup buttons = (ViewGroup) more.getCurrentActivity().findViewById(R.id.button_container);
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((android.widget.Button) buttons.getChildAt(i)).getText().toString().equals(title))
				buttons.getChildAt(i).performClick();
		idleFor(300);
		return more.getCurrentActivity();
	}
}
