/*
 * Drives the events screen under Robolectric against the replacement server's content. The first
 * test walks the full event path. It starts from the list of four events and narrows it by venue
 * from the Filter dialog. It then opens an event's details, fires its calendar, RSVP mail and
 * share actions, and goes back. The second test checks which events a venue filter keeps, and
 * shows that the screen started with a "vid" extra lists only that venue's three events. The third
 * rebuilds that venue screen while its filter dialog is up and checks the dialog still works.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

/** J6: events from the More list: the list, the venue filter, an event's details with Add to calendar, RSVP and Share. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends MoreFeatureSupport {

	@Test
	public void filtersByVenueAndOpensAnEventToBook() {
		MainActivity main = startApp();
		final EventsActivity events = (EventsActivity) openMore(main, "Events");
		ViewGroup listFragment = (ViewGroup) events.findViewById(R.id.fragment_list_container);
		ListView list = listIn(listFragment, android.R.id.list, 4);
		assertTrue(row(list, 0).containsAll(Arrays.asList("Samba night", "Casa Brasil Soho")));

		Button filter = (Button) listFragment.findViewById(R.id.nav_btn_right);
		assertEquals("Filter", filter.getText());
		assertEquals(View.VISIBLE, filter.getVisibility());
		filter.performClick();
		// The short idle lets the click's dialog be created and shown before getLatestAlertDialog
		// reads it, so the venues checked below belong to this dialog.
		idleFor(100);
		AlertDialog venues = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All Venues", venues.getListView().getAdapter().getItem(0));
		assertEquals("Casa Brasil Soho", venues.getListView().getAdapter().getItem(1));
		// Item 0 keeps every venue; picking item 1 keeps one venue, and the list drops from four
		// rows to two.
		shadowOf(venues).clickOnItem(1);
		list = listIn(listFragment, android.R.id.list, 2);
		assertTrue(row(list, 1).contains("Feijoada Saturday"));

		// Tapping the first filtered row opens that event's details in fragment_container, above
		// the list.
		tap(list, 0);
		ViewGroup details = shown(events, R.id.fragment_container);
		assertTrue(html(details, R.id.details_webview).contains("Samba night"));
		Button calendar = (Button) details.findViewById(R.id.details_btn_left);
		assertEquals("Add To Calendar", calendar.getText());
		calendar.performClick();
		Intent add = started();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("vnd.android.cursor.item/event", add.getType());
		assertEquals("Samba night", add.getStringExtra("title"));
		// The begin time extra is milliseconds since the epoch, formatted here in the default time
		// zone. It must read two days after today at 21:00, so the event in the server content has
		// to be dated relative to the day the test runs.
		assertEquals(LocalDate.now().plusDays(2) + " 21:00",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(add.getLongExtra("beginTime", 0))));

		Button rsvp = (Button) details.findViewById(R.id.details_btn_middle);
		assertEquals("RSVP", rsvp.getText());
		rsvp.performClick();
		// The RSVP button starts a chooser, so the mail's action, address and subject are read
		// from the send intent it wraps under EXTRA_INTENT.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("events@casabrasil.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("RSVP - Samba night", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		details.findViewById(R.id.nav_btn_right).performClick();
		// Share on the details screen offers four choices. The dialog is dismissed so it does not
		// linger over the steps that follow.
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		details.findViewById(R.id.nav_btn_left).performClick();
		// Back is complete once the details container is empty again and the small spinner is
		// gone. Only after that is the filtered list checked.
		waitFor("the list again", () -> ((ViewGroup) events.findViewById(R.id.fragment_container)).getChildCount() == 0
				&& events.findViewById(R.id.progress_small).getVisibility() == View.GONE);
		// Two rows still show, so the venue filter outlives the trip into the details and back.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void venueFilterKeepsEventsOfThatVenueOrOfAllVenues() {
		MainActivity main = startApp();
		EventsActivity events = (EventsActivity) openMore(main, "Events");
		ViewGroup listFragment = (ViewGroup) events.findViewById(R.id.fragment_list_container);
		listIn(listFragment, android.R.id.list, 4);
		listFragment.findViewById(R.id.nav_btn_right).performClick();
		idleFor(100);
		// Picking a single venue keeps events held at every venue as well as events whose venue
		// list includes the chosen one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Casa Brasil Market Stall
		ListView list = listIn(listFragment, android.R.id.list, 2);
		assertTrue(row(list, 0).contains("Feijoada Saturday")); // all venues
		assertTrue(row(list, 1).containsAll(Arrays.asList("Capoeira in the market", "Casa Brasil Camden, Casa Brasil Market Stall")));
		listFragment.findViewById(R.id.nav_btn_right).performClick();
		idleFor(100);
		// Choosing item 0 brings all four events back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // All Venues
		listIn(listFragment, android.R.id.list, 4);

		// a venue's own events, as its details screen opens them: only those it takes part in
		Intent venue = new Intent(main, EventsActivity.class).putExtra("uuid", "featuredefault").putExtra("vid", "v2");
		// setup() runs the activity through create, start and resume, as when a venue's details
		// screen launches it.
		EventsActivity camden = Robolectric.buildActivity(EventsActivity.class, venue).setup().get();
		list = listIn(camden.findViewById(R.id.fragment_list_container), android.R.id.list, 3);
		assertTrue(row(list, 0).contains("Feijoada Saturday"));
		assertTrue(row(list, 1).contains("Capoeira in the market"));
		assertTrue(row(list, 2).contains("Carnival warm-up party"));
	}

	@Test
	public void aVenuesEventsKeepTheFilterDialogWhenTheDeviceTurns() {
		MainActivity main = startApp();
		Intent intent = new Intent(main, EventsActivity.class).putExtra("uuid", "featuredefault").putExtra("vid", "v2");
		ActivityController<EventsActivity> venue = Robolectric.buildActivity(EventsActivity.class, intent).setup();
		View listFragment = venue.get().findViewById(R.id.fragment_list_container);
		listIn(listFragment, android.R.id.list, 3);
		listFragment.findViewById(R.id.nav_btn_right).performClick();
		idleFor(100);
		// recreate() destroys and rebuilds the activity as a rotation would, so the filter dialog
		// has to be restored by the new instance.
		venue.recreate();
		// The longer idle gives the rebuilt activity time to show the restored dialog again.
		idleFor(300);
		AlertDialog venues = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(venues.isShowing());
		// The restored dialog keeps the same venue order, and picking item 2 still filters the new
		// activity's list to two rows.
		assertEquals("Casa Brasil Market Stall", venues.getListView().getAdapter().getItem(2));
		shadowOf(venues).clickOnItem(2);
		ListView list = listIn(venue.get().findViewById(R.id.fragment_list_container), android.R.id.list, 2);
		assertTrue(row(list, 1).contains("Capoeira in the market"));
	}
}
