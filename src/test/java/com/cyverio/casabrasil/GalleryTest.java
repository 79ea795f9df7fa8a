/*
 * Covers the gallery grid opened from the More list, its full-screen pager, and two screens built
 * straight from intents. The first test matches the grid to the server's Gallery array and taps
 * the third thumbnail. It then checks that the pager receives every image as an absolute URL and
 * opens at that index. The second test removes the array from the server and checks that a pause
 * and resume keeps the grid's earlier thumbnails. The third builds the image viewer and the filter
 * screen directly and checks what each one shows.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

/** J14: the gallery grid from the More list and its full-screen pager; J26: the screens nothing in the code starts. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AccountTestSupport {

	@Test
	public void gridOpensTheFullScreenPagerAtTheTappedImage() throws Exception {
		Activity grid = openMore(startApp(), "Gallery");
		assertTrue(grid instanceof FullGalleryActivity);
		final GridView gridView = (GridView) grid.findViewById(R.id.gallery_gridview);
		waitFor("the thumbnails", () -> gridView.getAdapter() != null && !grid.findViewById(R.id.progress_small).isShown());
		JSONArray images = server.content().getJSONArray("Gallery");
		assertEquals(images.length(), gridView.getAdapter().getCount());

		// performItemClick needs the row's view, its position and its id. Position 2 is the third
		// image, and the pager's current item must equal it.
		gridView.performItemClick(gridView.getAdapter().getView(2, null, gridView), 2, 0);
		GalleryActivity pager = started(GalleryActivity.class).get();
		ArrayList<String> urls = pager.getIntent().getStringArrayListExtra("images");
		// Each URL the pager receives is the server base joined to the relative path in the
		// content, taken in the same order as the array.
		for (int i = 0; i < images.length(); i++)
			assertEquals(server.base + images.getString(i), urls.get(i));
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.gallery_viewpager);
		assertEquals(images.length(), viewPager.getAdapter().getCount());
		assertEquals(2, viewPager.getCurrentItem());

		Button close = (Button) pager.findViewById(R.id.nav_btn_left);
		assertEquals("Close", close.getText());
		close.performClick();
		// Close finishes the pager rather than starting any other screen.
		assertTrue(pager.isFinishing());
	}

	@Test
	public void gridKeepsItsImagesWhenTheyCannotBeFetchedOnReturn() throws Exception {
		// The app is built through a controller instead of startApp, so this test can pause and
		// resume the main activity itself.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the tabs", () -> app.get().getTabHost().getTabWidget().getTabCount() == 5);
		final Activity grid = openMore(app.get(), "Gallery");
		final GridView gridView = (GridView) grid.findViewById(R.id.gallery_gridview);
		waitFor("the thumbnails", () -> gridView.getAdapter() != null && !grid.findViewById(R.id.progress_small).isShown());
		int count = server.content().getJSONArray("Gallery").length();
		// With the array gone, the fetch on return finds no images. The grid must keep the count
		// read before the removal.
		server.content().remove("Gallery");
		app.pause().resume(); // the user leaves and comes back
		waitFor("the fetch", () -> !grid.findViewById(R.id.progress_small).isShown());
		assertEquals(count, gridView.getAdapter().getCount());
	}

	@Test
	public void imageViewerAndFilterScreenOpenWithTheirExtras() {
		Intent intent = new Intent().setClassName("com.cyverio.casabrasil", WebImageViewActivity.class.getName())
				.putExtra("filepath", "data/menu & drinks.png");
		WebImageViewActivity viewer = Robolectric.buildActivity(WebImageViewActivity.class, intent).setup().get();
		assertEquals("<img src=\"file:///data/menu &amp; drinks.png\" />",
				shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

		FilterPropertiesActivity filter = Robolectric.buildActivity(FilterPropertiesActivity.class).setup().get();
		assertEquals(Arrays.asList("App Share: 0/10", "Smart Share 0/10", "Referrer Code: 57HFD"), rows(filter, R.id.smartshare_tableview));
		assertEquals(Arrays.asList("Register", "About this app"), rows(filter, R.id.options_tableview));
		assertTrue(filter.findViewById(R.id.smartshare_tableview).isShown() && filter.findViewById(R.id.options_tableview).isShown());
	}
}
