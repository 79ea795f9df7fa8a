/*
 * Drives the offers and rewards screen through the More tab and, in one test, as a venue's own
 * screen: the two pager pages and their rows, the venue filter dialog, a reward's details with its
 * flip side and share dialog, and redeeming an offer through the PIN pad, where a second redeem
 * and expired items are refused. One test calls GorillaServices directly to check which offers
 * each venue id gets. Tests edit the stub server's content JSON mid-run to make items expire or
 * vanish. The static helpers at the end read rows and web content straight from the activity's two
 * list fragments and the details container.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

/** J4: offers and rewards pages, the venue filter, details, redeem with the offer's PIN, share. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends PinSupport {

	@Test
	public void listsOffersAndRewardsFiltersByVenueAndOpensDetailsAndShare() {
		MainActivity main = startApp();
		// One completed loyalty card makes the Rewards page list one reward; without it the reward
		// is not available, as the expiry test shows.
		device().cardsCompleted = 1;
		final OffersAndRewardsActivity offers = (OffersAndRewardsActivity) openMore(main, "Offers");
		// Both pages fill in asynchronously, so this polls until each has its expected row count;
		// titles returns an empty list until a page's view exists.
		waitFor("the lists", () -> titles(offers, 0).size() == 3 && titles(offers, 1).size() == 1);
		assertEquals("Offers", offers.mPager.getAdapter().getPageTitle(0));
		assertEquals("Rewards", offers.mPager.getAdapter().getPageTitle(1));
		assertEquals("[Caipirinha happy hour, Saturday feijoada for two, Cheese bread with every coffee]", titles(offers, 0).toString());
		assertEquals("[A free feijoada]", titles(offers, 1).toString());

		// the filter keeps the offers of the venue chosen and those of all venues; rewards stay
		offers.findViewById(R.id.nav_btn_right).performClick();
		idleFor(100);
		AlertDialog filter = dialog();
		assertEquals("Participating Venues", shadowOf(filter).getTitle());
		assertEquals("Casa Brasil Soho", filter.getListView().getAdapter().getItem(1));
		shadowOf(filter).clickOnItem(1);
		idleFor(100);
		assertEquals("[Caipirinha happy hour, Saturday feijoada for two]", titles(offers, 0).toString());
		assertEquals("[A free feijoada]", titles(offers, 1).toString());

		// a reward's details: Details and Summary sides, and Share
		ViewGroup details = open(offers, 1, 0);
		assertTrue(html(details, R.id.details_webview).contains("A free feijoada"));
		assertTrue(html(details, R.id.details_webview).contains("Expires: 31/12/2099 23:59"));
		assertTrue(html(details, R.id.flip_description_webview).contains("Enjoy a free feijoada"));
		details.findViewById(R.id.details_btn_right).performClick();
		assertEquals("Summary", ((TextView) details.findViewById(R.id.flip_description_btn_right)).getText());
		details.findViewById(R.id.nav_btn_right).performClick();
		AlertDialog share = dialog();
		assertEquals(4, share.getListView().getAdapter().getCount());
		share.dismiss();

		// Back closes the details and reloads the lists
		details.findViewById(R.id.nav_btn_left).performClick();
		waitFor("the lists again", () -> ((ViewGroup) offers.findViewById(R.id.fragment_container)).getChildCount() == 0);
		// After the details close and the lists reload, the Soho filter is still applied.
		assertEquals("[Caipirinha happy hour, Saturday feijoada for two]", titles(offers, 0).toString());
		offers.findViewById(R.id.nav_btn_right).performClick();
		idleFor(100);
		assertEquals("Casa Brasil Market Stall", dialog().getListView().getAdapter().getItem(2));
		shadowOf(dialog()).clickOnItem(2);
		idleFor(100);
		assertEquals("[Caipirinha happy hour, Cheese bread with every coffee]", titles(offers, 0).toString());
	}

	@Test
	public void redeemsAnOfferWithItsPinOnceOnly() {
		MainActivity main = startApp();
		final OffersAndRewardsActivity offers = (OffersAndRewardsActivity) openMore(main, "Offers");
		waitFor("the offers", () -> titles(offers, 0).size() == 3);

		ViewGroup details = open(offers, 0, 0);
		// "1111" is tried first and must be refused before "1234" redeems the offer.
		redeemWithPin(main, offers, details, "1111", "1234");
		waitFor("the countdown", () -> text(details, R.id.redeem_countdown_textview).startsWith("Available for "));
		assertTrue(device().redeemed.contains("offer-happyhour"));
		// Eleven seconds of main-looper time carries the clock past the countdown shown above, so
		// the redeemed overlay and its timestamp label are up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.VISIBLE, details.findViewById(R.id.redeemed_fadeout).getVisibility());
		assertTrue(text(details, R.id.redeemed_text_label).startsWith("Redeemed at: "));

		// the offer is still listed; a second redeem is refused by the server
		details.findViewById(R.id.nav_btn_left).performClick();
		waitFor("the lists again", () -> ((ViewGroup) offers.findViewById(R.id.fragment_container)).getChildCount() == 0);
		ViewGroup again = open(offers, 0, 0);
		// No wrong PIN this time; the device lets the redeem through and the refusal comes from
		// the server.
		redeemWithPin(main, offers, again, null, "1234");
		waitFor("the refusal", () -> dialog() != null && "Redeeming Failed".equals(shadowOf(dialog()).getTitle()));
		assertEquals("This has already been redeemed.", shadowOf(dialog()).getMessage());
	}

	@Test
	public void aVenueGetsItsOwnOffersAndThoseOfAllVenues() {
		MainActivity main = startApp();
		// Calls the service without any screen, passing a venue id; v3 gets the all-venues happy
		// hour plus its own coffee offer, whose venue text names the stall.
		OffersAndRewards stall = GorillaServices.sGetOffersAndRewards(main, "v3");
		assertEquals("[offer-happyhour, offer-coffee]", ids(stall.getOfferListItems()));
		assertEquals("Casa Brasil Market Stall", stall.getOfferListItems().get(1).getParticipatingVenuesDisplayText());
		assertEquals("[offer-happyhour, offer-feijoada]", ids(GorillaServices.sGetOffersAndRewards(main, "v1").getOfferListItems()));
		// the expired carnival offer of v2 is not listed
		OffersAndRewards camden = GorillaServices.sGetOffersAndRewards(main, "v2");
		// v2 has its own carnival offer, but it has expired, so only the all-venues offer remains,
		// while the venue choices still number three.
		assertEquals("[offer-happyhour]", ids(camden.getOfferListItems()));
		assertEquals(3, camden.getVenuePreferences().getVenuePreferenceOptions().size());
	}

	@Test
	public void anExpiredOfferOrRewardIsNotRedeemed() throws Exception {
		MainActivity main = startApp();
		final OffersAndRewardsActivity offers = (OffersAndRewardsActivity) openMore(main, "Offers");
		waitFor("the offers", () -> titles(offers, 0).size() == 3);
		// the offer expires while it is listed: the device refuses it before asking the server
		server.content().getJSONArray("Offers").getJSONObject(1).getJSONObject("ExpiryDate").put("Year", "2020");
		ViewGroup details = open(offers, 0, 1);
		details.findViewById(R.id.details_btn_left).performClick();
		idleFor(100);
		// The first dialog is the redeem prompt; confirming it makes the device check the expiry
		// itself, which is why nothing is recorded as redeemed on the server.
		assertEquals("Redeem this offer when you order.", shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals("This reward/offer has expired.", shadowOf(dialog()).getMessage());
		assertTrue(device().redeemed.isEmpty());

		// the server refuses expired items too, and a reward of a card not completed
		assertEquals("This has expired.", GorillaServices.sRedeemOfferReward(main, "offer-feijoada").getRedeemErrorMessage());
		// The reward is refused as unavailable while no card is completed; once one is and the
		// loyalty expiry is moved into the past, the refusal changes to expired.
		assertEquals("This offer is not available.", GorillaServices.sRedeemOfferReward(main, "feijoada-reward-1").getRedeemErrorMessage());
		device().cardsCompleted = 1;
		server.content().getJSONObject("Loyalty").getJSONObject("ExpiryDate").put("Year", "2020");
		assertEquals("This has expired.", GorillaServices.sRedeemOfferReward(main, "feijoada-reward-1").getRedeemErrorMessage());
		assertTrue(device().redeemed.isEmpty());
	}

	@Test
	public void aVenuesOffersKeepTheFilterDialogWhenTheDeviceTurns() {
		MainActivity main = startApp();
		// Opening with a "vid" extra makes the screen a single venue's, which lists v3's two
		// offers instead of three.
		Intent intent = new Intent(main, OffersAndRewardsActivity.class).putExtra("uuid", "featuredefault").putExtra("vid", "v3");
		ActivityController<OffersAndRewardsActivity> venue = Robolectric.buildActivity(OffersAndRewardsActivity.class, intent).setup();
		waitFor("the offers", () -> titles(venue.get(), 0).size() == 2);
		venue.get().findViewById(R.id.nav_btn_right).performClick();
		idleFor(100);
		// Recreating the activity stands for a rotation while the filter dialog is open; the
		// dialog must come back and still filter, so Soho cuts v3's two offers to the all-venues
		// one.
		venue.recreate();
		idleFor(300);
		assertEquals("Casa Brasil Soho", dialog().getListView().getAdapter().getItem(1));
		shadowOf(dialog()).clickOnItem(1);
		idleFor(300);
		assertEquals("[Caipirinha happy hour]", titles(venue.get(), 0).toString());
	}

	@Test
	public void offersChangedOnTheServerReplaceTheShownRowsOnlyOnTheUiThread() throws Exception {
		MainActivity main = startApp();
		final OffersAndRewardsActivity offers = (OffersAndRewardsActivity) openMore(main, "Offers");
		waitFor("the offers", () -> titles(offers, 0).size() == 3);
		// Removing the first offer on the server means the next reload brings two rows instead of
		// three.
		server.content().getJSONArray("Offers").remove(0);
		openTab(main, 0);
		// back in the tab, the reload ends before the screen's thread runs again
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			// The work runs on its own thread, off the main thread as in the app, but join makes
			// each execute call block until the background part ends.
			Thread t = new Thread(work);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// Returning to tab 4 starts the reload, which finishes at once under the executor above.
		main.getTabHost().setCurrentTab(4);
		// a list whose rows change unseen stops the app at its next layout
		ListView list = list(offers, 0);
		// At this point the main looper has not run, so the shown rows must still match the
		// adapter's count; a mismatch means the adapter's data changed off the UI thread.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		waitFor("the new offers", () -> titles(offers, 0).size() == 2);
	}

	/**
	 * Joins the items' ids into a list's string form, for example "[offer-happyhour,
	 * offer-coffee]", so a whole list is checked in one comparison.
	 */
	static String ids(List<OfferRewardListItem> items) {
		List<String> out = new ArrayList<String>();
		for (OfferRewardListItem item : items)
			out.add(item.getId());
		return out.toString();
	}

	/** Taps Redeem, confirms, and enters the PINs on the pad the details start; the result goes back to them. */
	void redeemWithPin(MainActivity main, OffersAndRewardsActivity offers, ViewGroup details, String wrongPin, String pin) {
		details.findViewById(R.id.details_btn_left).performClick();
		idleFor(100);
		AlertDialog confirm = dialog();
		assertEquals("Redeem Offer", shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		// Peeked without removing it, so openPin can still take the started intent and the same
		// intent can be handed back with the result at the end.
		Intent pinIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		ActivityController<PinKeyboard> pad = openPin(main);
		if (wrongPin != null) {
			enterPin(pad.get(), wrongPin);
			// A wrong PIN leaves the pad open with an error dialog and records no redemption on
			// the server.
			assertEquals("Incorrect Pin", shadowOf(dialog()).getTitle());
			dialog().dismiss();
			assertTrue(device().redeemed.isEmpty());
		}
		enterPin(pad.get(), pin);
		// The right PIN makes the pad finish with RESULT_OK; it is then torn down and the main
		// screen resumed before the result is delivered.
		assertEquals(Activity.RESULT_OK, shadowOf(pad.get()).getResultCode());
		closePin(pad, main);
		// in the More tab the PIN pad's result goes to the group (MoreActivityGroup.onActivityResult)
		shadowOf(offers.getParent()).receiveResult(pinIntent, Activity.RESULT_OK, shadowOf(pad.get()).getResultIntent());
	}

	/** Taps row i of page p and returns the details it opens. */
	static ViewGroup open(final OffersAndRewardsActivity offers, int p, int i) {
		ListView list = list(offers, p);
		// The row view comes from the adapter instead of a laid-out child, so the click works
		// whether or not the list has drawn its rows.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		final ViewGroup container = (ViewGroup) offers.findViewById(R.id.fragment_container);
		// Returns the container, not the fragment, once it holds the details view; callers later
		// poll for it to empty when the details close.
		waitFor("the details", () -> container.getChildCount() > 0);
		return container;
	}

	static ListView list(OffersAndRewardsActivity offers, int p) {
		// Page 0 is the offers fragment; any other p gives the rewards fragment.
		return (p == 0 ? offers.mOfferListFrag : offers.mRewardListFrag).getListView();
	}

	/** The titles of the rows of page p. */
	static List<String> titles(OffersAndRewardsActivity offers, int p) {
		List<String> out = new ArrayList<String>();
		OfferRewardListFragment page = p == 0 ? offers.mOfferListFrag : offers.mRewardListFrag;
		// Returns an empty list while the page's fragment or its view is not yet created, so
		// waitFor lambdas can poll before loading ends.
		if (page == null || page.getView() == null)
			return out;
		ListView list = page.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_label)).getText().toString());
		return out;
	}

	static String html(View details, int id) {
		// Reads the HTML last passed to loadDataWithBaseURL on that WebView, which is how the
		// details content is checked.
		return shadowOf((WebView) details.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
