/*
 * Drives the loyalty tab from end to end in Robolectric. Most tests start the app, set the
 * device's stamp count, open tab index 2 and wait on the card's label before they act. Stamping
 * always goes through stampAtSoho: it taps Stamp, gives a location near a venue and opens the PIN
 * pad that the tap starts. Entering the staff PIN on that pad changes the device's stamps, and the
 * card then redraws. One test follows a full card into LoyaltyRewardActivity, its share and redeem
 * dialogs and its countdown. Another calls the service methods directly to check the PIN and
 * stamp-count rules.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

/** J12: the loyalty card, Info, stamping with the staff PIN, and the reward of a full card. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest extends PinSupport {

	/**
	 * Location passed to giveLocation by stampAtSoho. The tests expect it to be within range of a
	 * venue of the card, because the PIN pad opens there, unlike at the point used in the
	 * out-of-range test.
	 */
	static final double SOHO_LAT = 51.5136, SOHO_LNG = -0.1365;

	@Test
	public void showsTheCardAndItsInfoThenStampsWithTheStaffPin() {
		MainActivity main = startApp();
		device().stamps = 5;
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		// With 5 stamps the label says 3 more, so the card needs 8 stamps: 8 - 5 = 3.
		waitFor("the card", () -> text(loyalty, R.id.earn_label).equals("Earn 3 more stamps to claim your reward!"));
		assertEquals("Feijoada Club", text(loyalty, R.id.title_textview));
		assertEquals("Expires: 31/12/2099", text(loyalty, R.id.expiry_textview));

		// Info shows the full information; Done goes back to the card
		loyalty.findViewById(R.id.nav_btn_left).performClick();
		ViewFlipper flipper = (ViewFlipper) loyalty.findViewById(R.id.flipper);
		// Child 1 of the flipper is the Info page and child 0 is the card.
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(shadowOf((WebView) loyalty.findViewById(R.id.info_webview)).getLastLoadDataWithBaseURL().data.contains("Eight stamps earn a free feijoada"));
		assertEquals("Done", text(loyalty, R.id.nav_btn_left));
		loyalty.findViewById(R.id.nav_btn_left).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Stamp", text(loyalty, R.id.nav_btn_right));

		// Stamp: the location is checked, then the staff enter their PIN
		ActivityController<PinKeyboard> pad = stampAtSoho(main, loyalty);
		// When the pad opens for stamping it shows the stamp-count row; the redeem pad in the next
		// test hides it.
		assertEquals(View.VISIBLE, pad.get().findViewById(R.id.noofstamps_ll).getVisibility());
		enterPin(pad.get(), "1111");
		waitFor("the refusal", () -> dialog() != null);
		assertEquals("The PIN is not correct. Please ask a member of staff to enter it again.", shadowOf(dialog()).getMessage());
		dialog().dismiss();
		// A wrong PIN brings up the refusal and adds nothing, so the count stays at 5.
		assertEquals(5, device().stamps);

		// One tap on increment raises the count to add from 1 to 2. That is why the right PIN then
		// takes the card from 5 to 7 rather than 6.
		pad.get().findViewById(R.id.increment).performClick();
		enterPin(pad.get(), "2580");
		waitFor("the stamps", () -> pad.get().isFinishing());
		closePin(pad, main);
		// 7 of 8 stamps leaves one to go, hence the singular label.
		waitFor("the stamped card", () -> text(loyalty, R.id.earn_label).equals("Just 1 more stamp to go!"));
		assertEquals(7, device().stamps);
	}

	@Test
	public void aFullCardGivesItsRewardWhichIsSharedAndRedeemedWithItsPin() {
		MainActivity main = startApp();
		// One stamp short of a full card, so the single stamp below completes it.
		device().stamps = 7;
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		waitFor("the card", () -> text(loyalty, R.id.earn_label).equals("Just 1 more stamp to go!"));

		ActivityController<PinKeyboard> pad = stampAtSoho(main, loyalty);
		enterPin(pad.get(), "2580");
		waitFor("the stamp", () -> pad.get().isFinishing());
		closePin(pad, main);
		waitFor("the congratulations", () -> dialog() != null);
		assertEquals("Congratulations", shadowOf(dialog()).getTitle());
		// Completing the card counts it as completed and starts a new card with 8 stamps to go.
		assertEquals(1, device().cardsCompleted);
		// the next card opens on its first page, and its dots say so
		waitFor("the next card", () -> text(loyalty, R.id.earn_label).equals("Earn 8 more stamps to claim your reward!"));
		assertEquals(0, ((ViewPagerExtended) loyalty.findViewById(R.id.pager)).getCurrentItem());
		// The indicator's private current-page field is read by reflection and must agree with the
		// pager's item 0.
		assertEquals(0, (int) ReflectionHelpers.getField(loyalty.findViewById(R.id.indicator_loyalty), "mCurrentPage"));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);

		// the reward screen, with the share prompt first
		Intent started = started();
		assertEquals(LoyaltyRewardActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started activity and does not launch it, so the reward screen
		// is built here from the captured intent.
		final LoyaltyRewardActivity reward = Robolectric.buildActivity(LoyaltyRewardActivity.class, started).setup().get();
		idleFor(100);
		AlertDialog share = dialog();
		assertEquals("Share", shadowOf(share).getTitle());
		assertEquals("Share your completed card on Facebook or Twitter and your next card starts with a free stamp.", shadowOf(share).getMessage());
		// The negative button of the share prompt leads on to the choice of where to share, which
		// the next dialog checks.
		share.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		AlertDialog where = dialog();
		assertEquals(2, where.getListView().getAdapter().getCount());
		assertEquals("Facebook", where.getListView().getAdapter().getItem(0));
		shadowOf(where).clickOnItem(0);
		// The share bonus lands on the new, empty card, so stamps go from 0 to 1.
		waitFor("the share stamp", () -> device().stamps == 1);
		assertEquals(1, device().socialSharesAccrued);

		// redeem: the message, then the reward's own PIN, checked on the device
		reward.findViewById(R.id.details_btn_left).performClick();
		AlertDialog confirm = dialog();
		assertEquals("Show this screen to a member of staff before you redeem your free feijoada.", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		// The recorded intent is read before openPin so it can be passed to receiveResult, which
		// matches the result to the request that started the pad.
		Intent pinIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		ActivityController<PinKeyboard> redeemPad = openPin(reward);
		assertEquals(View.GONE, redeemPad.get().findViewById(R.id.noofstamps_ll).getVisibility());
		enterPin(redeemPad.get(), "1111");
		assertEquals("Incorrect Pin", shadowOf(dialog()).getTitle());
		dialog().dismiss();
		// 0746 is the reward's PIN, separate from the staff stamping PIN 2580.
		enterPin(redeemPad.get(), "0746");
		assertTrue(redeemPad.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(redeemPad.get()).getResultCode());
		closePin(redeemPad, reward);
		// Robolectric does not deliver the pad's result to the reward screen on its own, so it is
		// fed in here with the pad's own result intent.
		shadowOf(reward).receiveResult(pinIntent, Activity.RESULT_OK, shadowOf(redeemPad.get()).getResultIntent());

		waitFor("the countdown", () -> text(reward, R.id.redeem_countdown_textview).startsWith("Available for "));
		// the countdown, in the description colour, is readable on its box (even drawn over black)
		int text = ((TextView) reward.findViewById(R.id.redeem_countdown_textview)).getCurrentTextColor();
		int box = ((ColorDrawable) reward.findViewById(R.id.redeem_countdown_container).getBackground()).getColor();
		// The box colour is treated as drawn over black: each channel is scaled by its alpha. A
		// white box at alpha 128 gives about rgb(128,128,128).
		float a = Color.alpha(box) / 255f;
		double boxLuminance = Color.luminance(Color.rgb((int) (Color.red(box) * a), (int) (Color.green(box) * a), (int) (Color.blue(box) * a)));
		// WCAG contrast ratio, with 0.05 added to each luminance; 4.5 is the minimum for normal
		// text. The box is taken as the lighter colour.
		assertTrue((boxLuminance + .05) / (Color.luminance(text) + .05) >= 4.5);
		assertTrue(device().redeemed.contains("feijoada-reward-1"));
		assertEquals(View.GONE, reward.findViewById(R.id.details_btn_container).getVisibility());
		// Advancing the main looper by 11 simulated seconds must bring up the redeemed overlay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.VISIBLE, reward.findViewById(R.id.redeemed_fadeout).getVisibility());
		assertTrue(text(reward, R.id.redeemed_text_label).startsWith("Redeemed at: "));
		// Once redeemed, the offers service lists no reward items, and AppProperties.TEMP_LOYALTY
		// is cleared.
		assertEquals(0, GorillaServices.sGetOffersAndRewards(main, "").getRewardListItems().size());
		assertNull(AppProperties.TEMP_LOYALTY);
	}

	@Test
	public void theServerChecksTheStaffPinAndTheStampLimits() throws Exception {
		MainActivity main = startApp();
		// Calls the service directly, with no UI. 2581 differs from the staff PIN in its last
		// digit.
		StampSuccess wrong = GorillaServices.sStampLoyaltyCard(main, "2581", 1);
		assertFalse(wrong.isStampSuccess());
		assertEquals("The PIN is not correct. Please ask a member of staff to enter it again.", wrong.getStampErrorMessage());
		// With 0 stamps on the card, counts of 0 and 3 both fall outside the PIN's range of 1 to
		// 2. Both get the same message, and neither adds a stamp.
		for (int n : new int[] { 0, 3 })
			assertEquals("From 1 to 2 stamps can be added with this PIN.", GorillaServices.sStampLoyaltyCard(main, "2580", n).getStampErrorMessage());
		assertEquals(0, device().stamps);

		// no more than the card still needs; the last stamp completes the card and starts the next
		device().stamps = 7;
		// With 7 of 8 stamps, the PIN's limit of 2 is cut to the 1 stamp the card still needs.
		assertEquals("Only 1 stamp can be added with this PIN.", GorillaServices.sStampLoyaltyCard(main, "2580", 2).getStampErrorMessage());
		assertTrue(GorillaServices.sStampLoyaltyCard(main, "2580", 1).isStampSuccess());
		assertEquals(0, device().stamps);
		assertEquals(1, device().cardsCompleted);
		// The next card's reward id ends in 2, where the first card's id, redeemed in the reward
		// test, ends in 1.
		assertEquals("feijoada-reward-2", GorillaServices.sGetLoyalty(main).getCurrentLoyaltyCard().getLoyaltyReward().getOfferReward().getId());

		// sharing the full card gives one bonus stamp
		assertTrue(GorillaServices.sSetSharedLoyaltyReward(main));
		// A second share call returns false, and the count stays at the single bonus stamp.
		assertFalse(GorillaServices.sSetSharedLoyaltyReward(main));
		assertEquals(1, device().stamps);

		// an expired card takes no stamps and is no longer offered
		server.content().getJSONObject("Loyalty").getJSONObject("ExpiryDate").put("Year", "2020");
		// With the year set to 2020 the card counts as expired, so stamping is refused and loyalty
		// is reported as unavailable.
		assertEquals("Your loyalty card has expired. Look out for our next campaign!", GorillaServices.sStampLoyaltyCard(main, "2580", 1).getStampErrorMessage());
		assertFalse(GorillaServices.sGetLoyalty(main).getIsLoyaltyAvailable());
		// The tab then shows the no-campaign message in place of a card.
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		waitFor("the message", () -> loyalty.findViewById(R.id.message_rl).getVisibility() == View.VISIBLE);
		assertEquals("There is no Loyalty Campaign available at this time. Please try again later", text(loyalty, R.id.message_textview));
	}

	@Test
	public void thePinPadOffersNoMoreStampsThanTheCardNeedsAndStampsOnlyAtAVenue() {
		MainActivity main = startApp();
		device().stamps = 7;
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		waitFor("the card", () -> text(loyalty, R.id.earn_label).equals("Just 1 more stamp to go!"));
		ActivityController<PinKeyboard> pad = stampAtSoho(main, loyalty);
		// With one stamp needed, increment cannot take the count above 1.
		pad.get().findViewById(R.id.increment).performClick();
		assertEquals("1", text(pad.get(), R.id.timepicker_input));
		closePin(pad, main);

		// far from every venue of the card: no PIN pad
		idleFor(100);
		loyalty.findViewById(R.id.nav_btn_right).performClick();
		waitFor("the location check", () -> text(loyalty, R.id.message_label).equals("Checking Location"));
		// This point is more than 150 m from every venue of the card, so the range refusal
		// follows.
		giveLocation(main, 51.5007, -0.1246);
		waitFor("the refusal", () -> dialog() != null);
		assertEquals("Not Within Range", shadowOf(dialog()).getTitle());
		assertEquals("You must be within 150 meters of the Venue to Stamp.", shadowOf(dialog()).getMessage());
		// No PIN pad was started.
		assertNull(started());
	}

	@Test
	public void stampsFillFivePerPageAndTheCardOpensOnTheNextEmptyStamp() throws Exception {
		MainActivity main = startApp();
		// A 12-stamp card at five slots per page needs 3 pages holding 5, 5 and 2 slots.
		server.content().getJSONObject("Loyalty").put("RequiredStampCount", 12);
		device().stamps = 6;
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		final ViewPagerExtended pager = (ViewPagerExtended) loyalty.findViewById(R.id.pager);
		waitFor("the pages", () -> pager.getAdapter().getCount() == 3 && pager.getChildCount() == 3);
		// 6 stamps fill page 0 and one slot of page 1, so the card opens on page 1, where stamp 7
		// is the next empty slot.
		assertEquals(1, pager.getCurrentItem());
		// The indicator must be bound to this pager; its private field is read by reflection.
		assertSame(pager, ReflectionHelpers.getField(loyalty.findViewById(R.id.indicator_loyalty), "mViewPager"));
		// page -> slots shown and slots stamped
		int[][] expected = { { 5, 5 }, { 5, 1 }, { 2, 0 } };
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages are taken from the pager's children, so each page's number comes from its
			// first slot's counter. For example, counter 6 gives (6 - 1) / 5 = 1.
			int p = (Integer.parseInt(text(page, R.id.stampCounter1)) - 1) / 5, shown = 0, stamped = 0;
			for (int slot = 1; slot <= 5; slot++) {
				if (page.findViewById(id(loyalty, "stampholder" + slot)).getVisibility() == View.VISIBLE)
					shown++;
				// A slot counts as stamped when its ImageView has a drawable.
				if (((ImageView) page.findViewById(id(loyalty, "stamp" + slot))).getDrawable() != null)
					stamped++;
			}
			assertEquals("page " + p, expected[p][0] + "/" + expected[p][1], shown + "/" + stamped);
		}
		// 12 - 6 = 6 stamps to go.
		assertEquals("Earn 6 more stamps to claim your reward!", text(loyalty, R.id.earn_label));
	}

	@Test
	public void stampingGoesOnAfterALookupWithNoFixAndAfterThePadIsLeftOrTurned() {
		MainActivity main = startApp();
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		waitFor("the card", () -> text(loyalty, R.id.earn_label).equals("Earn 8 more stamps to claim your reward!"));
		// no fix within the lookup's 6 seconds: its message, and Stamp still works
		loyalty.findViewById(R.id.nav_btn_right).performClick();
		// No location is given here, so the lookup ends in the dialog; the stampAtSoho call that
		// follows shows Stamp still works.
		waitFor("the message", () -> dialog() != null);
		assertEquals("Location Not Found", shadowOf(dialog()).getTitle());
		dialog().dismiss();
		ActivityController<PinKeyboard> pad = stampAtSoho(main, loyalty);

		// the user leaves the pad a moment, then turns the device: the pad keeps its card
		pad.pause().resume();
		// recreate rebuilds the pad as a rotation would. The PIN entered afterwards must still
		// stamp this card, taking stamps from 0 to 1.
		pad.recreate();
		enterPin(pad.get(), "2580");
		waitFor("the stamp", () -> pad.get().isFinishing());
		closePin(pad, main);
		waitFor("the stamped card", () -> text(loyalty, R.id.earn_label).equals("Earn 7 more stamps to claim your reward!"));
		assertEquals(1, device().stamps);
	}

	@Test
	public void offlineTheMessageAndInfoShowAndReloadBringsTheCard() {
		MainActivity main = startApp();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored later; setting it to null makes the
		// device look offline before the tab loads.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		waitFor("the message", () -> loyalty.findViewById(R.id.message_rl).getVisibility() == View.VISIBLE);
		// Info before any card has loaded
		loyalty.findViewById(R.id.nav_btn_left).performClick();
		// Info with no card loaded shows the error text.
		assertTrue(shadowOf((WebView) loyalty.findViewById(R.id.info_webview)).getLastLoadDataWithBaseURL().data.contains("Error Setting Details"));
		loyalty.findViewById(R.id.nav_btn_left).performClick();

		// back online, Reload shows the card in place of the message
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network restored, Reload must replace the message with the card.
		loyalty.findViewById(R.id.reload_btn).performClick();
		waitFor("the card", () -> text(loyalty, R.id.earn_label).equals("Earn 8 more stamps to claim your reward!"));
		assertEquals(View.GONE, loyalty.findViewById(R.id.message_rl).getVisibility());
	}

	/**
	 * Resolves a view id from its resource name, as used for the numbered stamp slots.
	 */
	static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** Taps Stamp at a venue of the card and returns the PIN pad it opens. */
	static ActivityController<PinKeyboard> stampAtSoho(MainActivity main, final LoyaltyActivity loyalty) {
		loyalty.findViewById(R.id.nav_btn_right).performClick();
		waitFor("the location check", () -> text(loyalty, R.id.message_label).equals("Checking Location"));
		giveLocation(main, SOHO_LAT, SOHO_LNG);
		// The pad is only recorded as a started activity, so the wait is on the next recorded
		// intent, which openPin then turns into a pad.
		waitFor("the PIN pad", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return openPin(main);
	}

	static String text(Activity a, int id) {
		// Searches from the decor view, so any view in the window can be found.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
