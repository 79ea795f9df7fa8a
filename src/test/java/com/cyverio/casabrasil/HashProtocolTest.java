package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

/**
 * The lists' hash protocol: a second visit shows the copy kept on the device while the server answers
 * "unchanged" (the list null), and a change on the server reaches the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class HashProtocolTest extends MoreFeatureSupport {

	@Test
	public void secondVisitsShowTheKeptListsAndChangesArriveLater() throws Exception {
		MainActivity main = startApp();
		for (int visit = 0; visit < 2; visit++) {
			visit(main, "Menu", 0, R.id.list, 8);
			visit(main, "News", R.id.fragment_list_container, android.R.id.list, 3);
			visit(main, "Events", R.id.fragment_list_container, android.R.id.list, 4);
			visit(main, "Shop", R.id.fragment_list_container, android.R.id.list, 2);
		}
		assertNull(GorillaServices.sGetMenu(main, "menu-1"));
		assertNull(GorillaServices.sGetNews(main));
		assertNull(GorillaServices.sGetEvents(main, ""));
		assertNull(GorillaServices.sGetCatalogue(main, "catalogue-1"));

		// the kept catalogue is walked like the fresh one
		final Activity shop = openMore(main, "Shop");
		tap(listStarting(shop, R.id.fragment_list_container, "Pantry"), 0);
		listStarting(shop, R.id.fragment_list_container, "Sauces");
		CatalogueTest.back((CatalogueFragmentActivity) shop);
		listStarting(shop, R.id.fragment_list_container, "Pantry");
		CatalogueTest.back((CatalogueFragmentActivity) shop);
		idleFor(100);

		server.content().getJSONArray("Events").remove(3);
		visit(main, "Events", R.id.fragment_list_container, android.R.id.list, 3);
	}

	/** Opens a More feature, waits for its list and its loading to end, and goes Back to the More list. */
	private static Activity visit(MainActivity main, String title, int container, int list, int rows) {
		final Activity a = openMore(main, title);
		View where = container == 0 ? a.getWindow().getDecorView() : a.findViewById(container);
		ListView shown = listIn(where, list, rows);
		waitFor(title + " loaded", () -> a.findViewById(R.id.progress_small).getVisibility() == View.GONE
				&& a.findViewById(R.id.cover).getVisibility() == View.GONE);
		assertEquals(rows, shown.getAdapter().getCount());
		where.findViewById(R.id.nav_btn_left).performClick();
		idleFor(100);
		assertTrue(((MoreActivityGroup) a.getParent()).getCurrentActivity() instanceof MoreActivity);
		return a;
	}
}
