/*
 * Walks the shop catalogue as a user does, either inside the More tab or as a venue catalogue
 * built on its own from a uuid extra. It taps list rows and uses the list's Back button or the
 * Back key. Each level is checked by its list's rows, an item's details by the fragment container
 * filling and emptying, and PDF items by the view intent the app starts. The replacement server's
 * content is changed during tests to model items removed, files missing and catalogues edited
 * while shown.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** J8: the shop catalogue from the More list: down two levels of categories to an item's details, Back up to the root and out. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends MoreFeatureSupport {

	@Test
	public void goesDownTheTreeToAnItemAndBackToTheRoot() throws Exception {
		MainActivity main = startApp();
		final CatalogueFragmentActivity shop = (CatalogueFragmentActivity) openMore(main, "Shop");
		ListView root = listStarting(shop, R.id.fragment_list_container, "Pantry");
		// The root has two rows: Pantry at 0, and the category tapped at 1 further down.
		assertEquals(2, root.getAdapter().getCount());
		tap(root, 0);
		tap(listStarting(shop, R.id.fragment_list_container, "Sauces"), 0);
		ListView sauces = listStarting(shop, R.id.fragment_list_container, "Malagueta pepper sauce");
		assertTrue(row(sauces, 1).contains("Tucupi sauce"));

		// Row 0 of this level is an item, so the tap opens its details instead of a deeper list.
		tap(sauces, 0);
		ViewGroup details = shown(shop, R.id.fragment_container);
		assertTrue(html(details, R.id.details_webview).contains("Malagueta pepper sauce"));
		details.findViewById(R.id.nav_btn_left).performClick();
		waitFor("the details to close", () -> ((ViewGroup) shop.findViewById(R.id.fragment_container)).getChildCount() == 0);

		// Each Back tap goes up one level: first to the level holding Sauces, then to the root.
		back(shop);
		listStarting(shop, R.id.fragment_list_container, "Sauces");
		back(shop);
		ListView top = listStarting(shop, R.id.fragment_list_container, "Pantry");
		tap(top, 1);
		ListView gifts = listStarting(shop, R.id.fragment_list_container, "Casa Brasil T-shirt");
		// The viewer is installed before the tap, so the app finds something to handle the PDF's
		// view intent.
		installPdfViewer();
		tap(gifts, 2);
		Intent view = waitForStarted("the PDF viewer");
		assertEquals("application/pdf", view.getType());

		back(shop);
		listStarting(shop, R.id.fragment_list_container, "Pantry");
		// Back at the root leaves the catalogue, and the More group shows its list again.
		back(shop);
		idleFor(200);
		assertTrue(((MoreActivityGroup) shop.getParent()).getCurrentActivity() instanceof MoreActivity);
	}

	@Test
	public void backKeyWalksUpAVenueCatalogueAndLeavesAtTheRoot() {
		startApp();
		// a venue's catalogue, as its details screen opens it: on its own, by the sub-feature's id
		CatalogueFragmentActivity soho = Robolectric.buildActivity(CatalogueFragmentActivity.class,
				new Intent().putExtra("uuid", "catalogue-v1")).setup().get();
		tap(listStarting(soho, R.id.fragment_list_container, "Soho sauces"), 1);
		tap(listStarting(soho, R.id.fragment_list_container, "Gift card"), 0);
		shown(soho, R.id.fragment_container);

		// Only ACTION_DOWN is sent. Three presses close the details, go up from Gift card to the
		// root, then finish the activity, which must not happen one press earlier.
		soho.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // closes the details
		waitFor("the details to close", () -> ((ViewGroup) soho.findViewById(R.id.fragment_container)).getChildCount() == 0);
		listStarting(soho, R.id.fragment_list_container, "Gift card"); // still the level the details were opened from
		soho.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		listStarting(soho, R.id.fragment_list_container, "Soho sauces");
		assertFalse(soho.isFinishing());
		soho.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(soho.isFinishing());
	}

	@Test
	public void anItemTheServerLacksOrABrokenOffPdfLeavesTheShopUsable() throws Exception {
		String url = MenuTest.breakingOff();
		MenuTest.item(server, "d-price-list").put("URL", url);
		MainActivity main = startApp();
		final CatalogueFragmentActivity shop = (CatalogueFragmentActivity) openMore(main, "Shop");
		tap(listStarting(shop, R.id.fragment_list_container, "Pantry"), 1);
		ListView gifts = listStarting(shop, R.id.fragment_list_container, "Casa Brasil T-shirt");
		// The item's id is changed after the list loaded, so opening it asks the server for an id
		// it no longer has. The cover must still go.
		MenuTest.item(server, "d-giftcard").put("Id", "d-giftcard-sold-out"); // gone from the server since the list came
		tap(gifts, 1);
		waitFor("the loading cover to go", () -> shop.findViewById(R.id.cover_all).getVisibility() == View.GONE);

		installPdfViewer();
		tap(gifts, 2);
		MenuTest.assertDownloadError(url);
		// This is a path without a host, resolved against the server's base, as the expected error
		// URL shows.
		MenuTest.item(server, "d-price-list").put("URL", "/files/price-list-2027.pdf"); // not on the server
		tap(gifts, 2);
		MenuTest.assertDownloadError(server.base + "/files/price-list-2027.pdf");
	}

	@Test
	public void aNewCatalogueWhileAnItemIsOpenClosesTheItem() throws Exception {
		startApp();
		ActivityController<CatalogueFragmentActivity> soho = Robolectric.buildActivity(CatalogueFragmentActivity.class,
				new Intent().putExtra("uuid", "catalogue-v1")).setup();
		tap(listStarting(soho.get(), R.id.fragment_list_container, "Soho sauces"), 1);
		tap(listStarting(soho.get(), R.id.fragment_list_container, "Gift card"), 0);
		shown(soho.get(), R.id.fragment_container);
		// The second catalogue's title is changed on the server, so the resume reloads a catalogue
		// that differs from the shown one.
		server.content().getJSONArray("Catalogues").getJSONObject(1).put("Title", "Soho store");
		soho.pause().resume(); // e.g. back from the browser: the server's catalogue has changed
		listStarting(soho.get(), R.id.fragment_list_container, "Soho sauces");
		waitFor("the item to close", () -> ((ViewGroup) soho.get().findViewById(R.id.fragment_container)).getChildCount() == 0);
	}

	@Test
	public void aKeptCatalogueWhoseCategoryListsNoItemsOpensOffline() {
		startApp();
		// kept from an earlier start: a category whose item list came as null
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("catalogue_catalogue-v1",
				"{\"Catalogue\":{\"Id\":\"catalogue-v1\",\"Title\":\"Soho shop\",\"IsItACategoryList\":false,\"DetailsListItems\":null}}").commit();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CatalogueFragmentActivity soho = Robolectric.buildActivity(CatalogueFragmentActivity.class,
				new Intent().putExtra("uuid", "catalogue-v1")).setup().get();
		listIn(soho.findViewById(R.id.fragment_list_container), android.R.id.list, 0);
	}

	/** Taps the list's own Back button. */
	static void back(CatalogueFragmentActivity shop) {
		shop.findViewById(R.id.fragment_list_container).findViewById(R.id.nav_btn_left).performClick();
	}
}
