/*
 * Exercises the Venues tab inside MainActivity against venue data on the test server. It covers
 * the list, a venue's details fragment and its table of options, the intents and contact rows
 * those options produce, the map of all venues and a single venue's map. The test data has three
 * venues: Soho with everything, Market Stall without a place, and Camden without e-mail or
 * thumbnail. openList sets main and group, and details and openMap read group, so a test calls
 * openList (or sets both fields) first. The helpers act as a user would: item clicks, option
 * TextViews found by label, and touches on the MapView at a marker's pixel. They wait on the
 * group's current activity rather than on fixed delays.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

/**
 * J13: the Venues tab (VenuesActivityGroup, as the app hosts it), from its list to a venue's
 * details, their options, the map of all venues and the single venue's map.
 */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest extends AppTestSupport {

	/**
	 * The running app, set by openList or by the test itself.
	 */
	MainActivity main;
	/**
	 * The Venues tab's host. Its current activity is the list, the map or the single map.
	 */
	VenuesActivityGroup group;

	@Test
	public void listOpensAVenuesDetailsAndBackReturns() {
		ListView list = openList();
		// Rows follow the order of the server's venues.
		assertEquals("Casa Brasil Soho", title(list.getChildAt(0)));
		assertEquals("Casa Brasil Market Stall", title(list.getChildAt(1)));
		assertEquals("Casa Brasil Camden", title(list.getChildAt(2)));
		// a thumbnail only for the venues that have one
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.thumb_wrapper).getVisibility());
		// Camden has no thumbnail, so its wrapper is gone.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.thumb_wrapper).getVisibility());

		VenueDetailsFragment d = tapRow(list, 0);
		assertEquals("Casa Brasil Soho", ((TextView) d.getView().findViewById(R.id.title_label)).getText().toString());
		assertEquals(View.VISIBLE, d.getView().findViewById(R.id.thumb_wrapper).getVisibility());

		// The left navigation button is the details screen's Back, which removes the fragment.
		d.getView().findViewById(R.id.nav_btn_left).performClick();
		waitFor("the list again", () -> !d.isAdded());
		// The list still holds its three rows after Back.
		assertEquals(3, list.getChildCount());
	}

	@Test
	public void seeDetailsShowsTheVenuesPageAndBackClosesIt() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "See Details");
		WebView page = (WebView) d.getView().findViewById(R.id.details_webview);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The page is loaded as HTML data, so the test searches that data for parts of Soho's
		// venue data.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		for (String part : new String[] { "Mon-Thu 12:00-23:00", "12 Greek Street, London, W1D 4DL", "020 7946 0101",
				"mailto:soho@casabrasil.example", "www.casabrasil.example/soho", "Brazilian kitchen downstairs" })
			assertTrue(part, html.contains(part));

		// the device's Back closes the page first, then the details
		pressBack(main);
		// The first Back hides the page but leaves the details showing.
		assertEquals(View.GONE, page.getVisibility());
		assertTrue(d.isVisible());
		pressBack(main);
		waitFor("the list again", () -> !d.isAdded());
	}

	@Test
	public void backInTouchModeAfterTheListRefreshedReturnsToTheListAndKeepsTheApp() {
		ListView list = openList();
		// Touch mode, as after a real tap. In touch mode nothing holds the focus, which is the
		// case this test covers.
		main.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true); // as after a tap
		VenueDetailsFragment d = tapRow(list, 0);
		pressBack(main);
		waitFor("the list again", () -> !d.isAdded());
		openTab(main, 0);
		// Leaving the tab and coming back reloads the list.
		openTab(main, 3); // the list refreshes and nothing holds the focus
		// Gives the reload time to finish before a row is tapped.
		idleFor(500);
		VenueDetailsFragment other = tapRow(list, 1);
		pressBack(main);
		waitFor("the list again", () -> !other.isAdded());
		// Back after the reload returns to the list, and the app keeps running.
		assertFalse(main.isFinishing());
	}

	@Test
	public void addToContactsWritesTheVenueAsAContact() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "Add to Contacts");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to add Casa Brasil Soho to your contacts?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);

		// what the contact rows hold, by MIME type and column
		Map<String, Object> contact = new HashMap<String, Object>();
		// The contact operations refer back to the raw-contact insert's result. A made-up result
		// whose uri ends in 7 fills those references, so the data rows get raw contact id 7.
		ContentProviderResult[] rawContact = { new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/7")) };
		for (ContentProviderOperation op : shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getContentProviderOperations(ContactsContract.AUTHORITY)) {
			// One result is available, which is enough for the back reference in each data row.
			ContentValues values = op.resolveValueBackReferences(rawContact, 1);
			for (String key : values.keySet())
				contact.put(values.getAsString(ContactsContract.Data.MIMETYPE) + " " + key, values.get(key));
		}
		String name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + " ";
		String postal = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + " ";
		assertEquals("Casa Brasil Soho", contact.get(name + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
		assertEquals(7L, contact.get(name + ContactsContract.Data.RAW_CONTACT_ID));
		assertEquals("020 7946 0101", contact.get(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + " "
				+ ContactsContract.CommonDataKinds.Phone.NUMBER));
		assertEquals("soho@casabrasil.example", contact.get(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + " "
				+ ContactsContract.CommonDataKinds.Email.DATA));
		assertEquals("12 Greek Street", contact.get(postal + ContactsContract.CommonDataKinds.StructuredPostal.STREET));
		assertEquals("London", contact.get(postal + ContactsContract.CommonDataKinds.StructuredPostal.CITY));
		// The region is saved with the address even though the page's address text leaves it out.
		assertEquals("Greater London", contact.get(postal + ContactsContract.CommonDataKinds.StructuredPostal.REGION));
		assertEquals("W1D 4DL", contact.get(postal + ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
		assertEquals("Thank you for adding Casa Brasil Soho", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callEmailAndDirectionsSendTheirIntents() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "Call Us");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number goes into the tel: uri as it is written, space included.
		assertEquals("tel:020 7946 0101", call.getData().toString());

		tapOption(d, "Email Us");
		// The e-mail goes through a chooser, and the send intent is wrapped in it.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "soho@casabrasil.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		tapOption(d, "Get Directions");
		// Directions first wait for a location, showing this progress label meanwhile.
		assertEquals("Finding Location", ((TextView) d.getView().findViewById(R.id.progress_label)).getText().toString());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.12);
		// The simulated GPS fix ends the wait.
		shadowOf((LocationManager) d.getActivity().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idleFor(100);
		Intent directions = started();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// saddr is the fix and daddr is Soho's coordinates. The cover is hidden again afterwards.
		assertEquals("http://maps.google.com/maps?saddr=51.5,-0.12&daddr=51.5138,-0.1318", directions.getData().toString());
		assertEquals(View.GONE, d.getView().findViewById(R.id.cover).getVisibility());
	}

	@Test
	public void aPlaceFoundAfterLeavingTheVenueOpensNoDirections() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "Get Directions");
		Context context = d.getActivity();
		// Back while the fix is still awaited.
		pressBack(main); // the user leaves while the location is being found
		waitFor("the list again", () -> !d.isAdded());
		giveLocation(context, 51.5, -0.12);
		idleFor(100);
		// A fix arriving after the fragment is gone starts no directions.
		assertNull(started());
	}

	@Test
	public void bookingsOpenTheWebsiteScreen() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "Book a Table");
		Intent table = started();
		assertEquals(WebsiteActivity.class.getName(), table.getComponent().getClassName());
		// The website screen gets the isownactivity flag, and a booking url made from the venue id
		// and what is booked.
		assertTrue(table.getBooleanExtra("isownactivity", false));
		assertEquals(server.base + "/files/booking.html?venue=v1&what=table", table.getStringExtra("url"));
		tapOption(d, "Book a Room");
		assertEquals(server.base + "/files/booking.html?venue=v1&what=room", started().getStringExtra("url"));
	}

	@Test
	public void subFeaturesOpenOffersEventsCatalogueAndMenu() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "Our Offers");
		Intent offers = started();
		assertEquals(OffersAndRewardsActivity.class.getName(), offers.getComponent().getClassName());
		// Offers and events are filtered by the venue id in vid. Shop and menu get a uuid formed
		// from their kind and the venue id.
		assertEquals("v1", offers.getStringExtra("vid"));
		tapOption(d, "What's On");
		Intent events = started();
		assertEquals(EventsActivity.class.getName(), events.getComponent().getClassName());
		assertEquals("v1", events.getStringExtra("vid"));
		tapOption(d, "Shop");
		Intent shop = started();
		assertEquals(CatalogueFragmentActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("catalogue-v1", shop.getStringExtra("uuid"));
		tapOption(d, "Our Menu");
		Intent menu = started();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("menu-v1", menu.getStringExtra("uuid"));
	}

	@Test
	public void mapShowsTheVenuesAndABalloonOpensOne() {
		VenuesMapActivity map = openMap(openList());
		MapView view = (MapView) map.findViewById(R.id.mapview);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		// Two markers, because Market Stall has no place.
		assertEquals(2, markers.size());
		assertEquals("Casa Brasil Soho", markers.getItem(0).getTitle());

		// A single tap on a marker opens its balloon.
		tap(view, markers.getItem(0).getPoint(), 1);
		View balloon = view.findViewById(R.id.balloon_main_layout);
		assertEquals("Casa Brasil Soho", ((TextView) balloon.findViewById(R.id.balloon_item_venuename)).getText().toString());
		// Clicking the balloon opens that venue's details in the list activity.
		balloon.performClick();
		VenueDetailsFragment d = details();
		assertEquals("Casa Brasil Soho", ((TextView) d.getView().findViewById(R.id.title_label)).getText().toString());

		// Back returns to the map it came from, and the map's Back to the list
		d.getView().findViewById(R.id.nav_btn_left).performClick();
		// Back from details brings the map back on its own, so openMap only waits for it.
		map = openMap(null);
		map.findViewById(R.id.nav_btn_left).performClick();
		// The map's Back returns the group to the list activity.
		assertTrue(group.getCurrentActivity() instanceof VenuesActivity);
	}

	@Test
	public void showOnMapOpensTheVenuesOwnMap() {
		VenueDetailsFragment d = tapRow(openList(), 0);
		tapOption(d, "Show on Map");
		VenueSingleMapActivity single = (VenueSingleMapActivity) group.getCurrentActivity();
		MapView view = (MapView) single.findViewById(R.id.mapview);
		// GeoPoint takes microdegrees: these are the same coordinates as daddr in the directions
		// test.
		GeoPoint soho = new GeoPoint(51513800, -131800);
		assertEquals(soho, view.getMapCenter());
		// A single venue's map opens at zoom 16, and the double tap below takes it to 17.
		assertEquals(16, view.getZoomLevel());

		tap(view, soho, 1); // the marker shows the address
		assertEquals("12 Greek Street, London, W1D 4DL", ShadowToast.getTextOfLatestToast());
		tap(view, soho, 2); // a double tap zooms in
		assertEquals(17, view.getZoomLevel());

		single.findViewById(R.id.nav_btn_left).performClick();
		// Back from the single map returns to the same venue's details.
		assertEquals("Casa Brasil Soho", ((TextView) details().getView().findViewById(R.id.title_label)).getText().toString());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void eachVenueGetsTheOptionsItsDataAllows() {
		ListView list = openList();
		// Options are listed in the table's reading order, row by row.
		String[][] expected = {
				{ "Our Offers", "What's On", "Shop", "Our Menu", "See Details", "Add to Contacts", "Show on Map", "Call Us",
						"Email Us", "Get Directions", "Book a Room", "Book a Table" },
				// no place, phone, bookings or sub-features
				{ "See Details", "Add to Contacts", "Email Us" },
				// no e-mail; a room booking without a URL is left out
				{ "Gigs", "See Details", "Add to Contacts", "Show on Map", "Call Us", "Get Directions", "Reserve" } };
		// Back after each venue, so the next row is tapped from the list.
		for (int i = 0; i < 3; i++) {
			VenueDetailsFragment d = tapRow(list, i);
			// Joined into strings, so a failure shows both whole lists.
			assertEquals(String.join(", ", expected[i]), String.join(", ", options(d)));
			d.getView().findViewById(R.id.nav_btn_left).performClick();
			waitFor("the list again", () -> !d.isAdded());
		}
	}

	@Test
	public void theMapLeavesOutVenuesWithoutBothCoordinates() throws Exception {
		// A zero latitude on Camden alone is enough to leave it off the map.
		server.content().getJSONArray("Venues").getJSONObject(2).put("Latitude", 0); // Camden
		VenuesMapActivity map = openMap(openList());
		MapView view = (MapView) map.findViewById(R.id.mapview);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		assertEquals(1, markers.size());
		assertEquals("Casa Brasil Soho", markers.getItem(0).getTitle());
		// With one marker left, the map centres on Soho.
		assertEquals(new GeoPoint(51513800, -131800), view.getMapCenter());
	}

	@Test
	public void eachBalloonShowsAndOpensItsOwnVenue() {
		// the list is Soho, Market Stall (no place), Camden: the map's second marker is Camden
		VenuesMapActivity map = openMap(openList());
		MapView view = (MapView) map.findViewById(R.id.mapview);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		// Opening Soho's balloon first shows that the second tap switches the balloon to Camden's
		// contents rather than leaving Soho's in place.
		tap(view, markers.getItem(0).getPoint(), 1);
		assertEquals(View.VISIBLE, view.findViewById(R.id.thumb_wrapper).getVisibility()); // Soho's thumbnail
		tap(view, markers.getItem(1).getPoint(), 1);
		View balloon = view.findViewById(R.id.balloon_main_layout);
		assertEquals("Casa Brasil Camden", ((TextView) balloon.findViewById(R.id.balloon_item_venuename)).getText().toString());
		assertEquals(View.GONE, balloon.findViewById(R.id.thumb_wrapper).getVisibility()); // Camden has none
		assertEquals(markers.getItem(1).getPoint(), view.getMapCenter()); // the map moves to it, so its balloon shows whole
		balloon.performClick();
		assertEquals("Casa Brasil Camden", ((TextView) details().getView().findViewById(R.id.title_label)).getText().toString());
	}

	@Test
	public void theMapOpensEmptyWhenTheListCouldNotLoad() {
		main = startApp();
		// The first load of the venues fails because the server is stopped before the tab opens.
		server.stop(); // the service is out of reach when the tab first loads its venues
		group = (VenuesActivityGroup) openTab(main, 3);
		idleFor(500);
		// The list activity is still current, so its list can be passed to openMap.
		VenuesMapActivity map = openMap((ListView) group.getCurrentActivity().findViewById(android.R.id.list));
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// The map still opens, with an overlay that has no markers.
		assertEquals(0, ((ItemizedOverlay<?>) view.getOverlays().get(0)).size());
	}

	@Test
	public void aVenueTheServerNoLongerHasGivesTheCodesMessage() throws Exception {
		ListView list = openList();
		// The list is already loaded, so row 1 remains on screen while the server no longer has
		// that venue.
		server.content().getJSONArray("Venues").remove(1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Could not load venue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The failed load creates no details fragment.
		assertNull(((VenuesActivity) group.getCurrentActivity()).getVenueDetailsFragment());
	}

	// ---- the user's steps ----

	/** Opens the Venues tab and waits for its list. */
	ListView openList() {
		main = startApp();
		group = (VenuesActivityGroup) openTab(main, 3);
		final ListView list = (ListView) group.getCurrentActivity().findViewById(android.R.id.list);
		// The list's three rows mean the venues have loaded.
		waitFor("the venue list", () -> list.getChildCount() == 3);
		return list;
	}

	/** Taps row i of the list and waits for the venue's details. */
	VenueDetailsFragment tapRow(ListView list, int i) {
		// Position and id are both i.
		list.performItemClick(list.getChildAt(i), i, i);
		return details();
	}

	VenueDetailsFragment details() {
		// Ready once the list activity is current and has a visible details fragment.
		waitFor("a venue's details", () -> group.getCurrentActivity() instanceof VenuesActivity
				&& ((VenuesActivity) group.getCurrentActivity()).getVenueDetailsFragment() != null
				&& ((VenuesActivity) group.getCurrentActivity()).getVenueDetailsFragment().isVisible());
		return (VenueDetailsFragment) ((VenuesActivity) group.getCurrentActivity()).getVenueDetailsFragment();
	}

	/** Taps the list's Map button (with list null: waits for the map) and waits for its venues. */
	VenuesMapActivity openMap(ListView list) {
		if (list != null)
			((View) list.getParent()).findViewById(R.id.nav_btn_right).performClick();
		// The map's cover is hidden once its venues have loaded.
		waitFor("the map", () -> group.getCurrentActivity() instanceof VenuesMapActivity
				&& group.getCurrentActivity().findViewById(R.id.cover).getVisibility() == View.GONE);
		return (VenuesMapActivity) group.getCurrentActivity();
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.title_label)).getText().toString();
	}

	static List<String> options(VenueDetailsFragment d) {
		List<String> out = new ArrayList<String>();
		for (TextView option : optionViews(d))
			out.add(option.getText().toString());
		return out;
	}

	/**
	 * Walks rows and then cells in order, so options come back in reading order.
	 */
	static List<TextView> optionViews(VenueDetailsFragment d) {
		List<TextView> out = new ArrayList<TextView>();
		TableLayout table = (TableLayout) d.getView().findViewById(R.id.item_table_layout);
		for (int r = 0; r < table.getChildCount(); r++)
			for (int c = 0; c < ((TableRow) table.getChildAt(r)).getChildCount(); c++)
				out.add((TextView) ((TableRow) table.getChildAt(r)).getChildAt(c));
		return out;
	}

	static void tapOption(VenueDetailsFragment d, String label) {
		for (TextView option : optionViews(d))
			if (option.getText().toString().equals(label)) {
				option.performClick();
				idleFor(100);
				return;
			}
		// When no option has the label, the failure names every option there is.
		throw new AssertionError("no option " + label + " in " + options(d));
	}

	/** Taps the map (count times, quickly) just above a point, where its marker is drawn. */
	static void tap(MapView view, GeoPoint at, int count) {
		// The marker's pixel on screen, from the map's projection.
		Point p = view.getProjection().toPixels(at, null);
		long t = SystemClock.uptimeMillis();
		// Taps 100 ms apart, each lasting 50 ms, so a count of 2 arrives as a double tap.
		for (int i = 0; i < count; i++, t += 100) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		}
		idleFor(100);
	}
}
