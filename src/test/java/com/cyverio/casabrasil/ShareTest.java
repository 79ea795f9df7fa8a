/*
 * Shares through the app's share dialog in Robolectric, for each kind of item and each of the four
 * ways, and checks what came out of each way: the Facebook wall's last post, the test server's
 * recorded tweets, and the e-mail chooser and SMS intents. Tests reach the dialog either from a
 * screen's Share button or by setting an AppProperties current-item field and calling share. The
 * helper choose picks an item in the latest AlertDialog, and posted, tweeted, emailed and texted
 * each pick one way and return what it produced. Share points and stamps are read through
 * device(). Order matters, because the first tweet of a test signs in to Twitter and later ones
 * don't.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;


/** J23: sharing by Facebook, Twitter (signing in the first time), e-mail and text message; the share points on Account. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AccountTestSupport {

	@Test
	public void sharesTheAppFromTheHomePageEachWayAndAccountCountsThePosts() throws Exception {
		MainActivity main = startApp();
		// The app's share page on the test server. Items other than the app add their own fragment
		// to it, as the news, event and item links below show.
		String app = server.base + "/files/app.html";
		// The Home tab's right navigation button is its Share button, and sharesEachWay clicks it
		// once for each way.
		sharesEachWay(openTab(main, 0).findViewById(R.id.nav_btn_right), "Check out the Casa Brasil app for iPhone & Android.", app,
				"Casa Brasil app");
		// Row 1 of the Account screen's share table counts the Facebook post and the tweet. The
		// e-mail and text message from sharesEachWay add nothing.
		assertEquals("Social Share: 2/10", rows(openAccount(main).get(), R.id.smartshare_tableview).get(1));
		// The referrer-code tooltip AppProperties holds must be the value the server content gives
		// under SmartShare.
		assertEquals(server.content().getJSONObject("SmartShare").getString("RefererCodeToolTip"), AppProperties.SMART_SHARE.getRefererCodeToolTip());
	}

	@Test
	public void sharesAnOfferEachWayThenTweetsWithoutSigningInAgain() throws Exception {
		MainActivity main = startApp();
		OffersAndRewardsActivity offers = (OffersAndRewardsActivity) openMore(main, "Offers");
		// Waits for three offer titles in section 0 before opening the first offer's details.
		waitFor("the offers", () -> OffersTest.titles(offers, 0).size() == 3);
		String app = server.base + "/files/app.html";
		sharesEachWay(OffersTest.open(offers, 0, 0).findViewById(R.id.nav_btn_right), "Check out this offer on the Casa Brasil app.", app,
				"Casa Brasil app offer");

		// signed in now: the next tweet goes straight out
		openTab(main, 0).findViewById(R.id.nav_btn_right).performClick();
		// Signed in already, so tweeted(false) skips the browser steps. The tweet is the app's
		// message with its link.
		assertEquals("Check out the Casa Brasil app for iPhone & Android. " + app, tweeted(false));
		// The two points from sharesEachWay plus one for this tweet.
		assertEquals(3, device().socialSharesAccrued);
	}

	@Test
	public void sharesANewsItemEachWay() throws Exception {
		NewsActivity news = (NewsActivity) openMore(startApp(), "News");
		// Opens the second news item from the list, whose details fragment then carries the Share
		// button.
		MoreFeatureSupport.tap(MoreFeatureSupport.listIn(news.findViewById(R.id.fragment_list_container), android.R.id.list, 3), 1);
		// An item's link is the app page with a fragment made of its kind and id.
		sharesEachWay(MoreFeatureSupport.shown(news, R.id.fragment_container).findViewById(R.id.nav_btn_right),
				"Check out this news item from the Casa Brasil app.", server.base + "/files/app.html#news-n-camden", "Casa Brasil app news");
	}

	@Test
	public void sharesAnEventEachWay() throws Exception {
		EventsActivity events = (EventsActivity) openMore(startApp(), "Events");
		MoreFeatureSupport.tap(MoreFeatureSupport.listIn(events.findViewById(R.id.fragment_list_container), android.R.id.list, 4), 0);
		sharesEachWay(MoreFeatureSupport.shown(events, R.id.fragment_container).findViewById(R.id.nav_btn_right),
				"Check out this event from the Casa Brasil app.", server.base + "/files/app.html#event-e-samba", "Casa Brasil app event");
	}

	@Test
	public void sharesADetailsItemEachWay() throws Exception {
		MenuActivity menu = (MenuActivity) openMore(startApp(), "Menu");
		MoreFeatureSupport.tap(MoreFeatureSupport.listIn(menu.getWindow().getDecorView(), R.id.list, 8), 2);
		sharesEachWay(MoreFeatureSupport.shown(menu, R.id.fragment_container).findViewById(R.id.nav_btn_right),
				"Check out this item from the Casa Brasil app.", server.base + "/files/app.html#item-d-feijoada", "Casa Brasil app");
	}

	@Test
	public void sharesACompletedCardByFacebookAndTwitterForItsBonusStamps() throws Exception {
		// Gives every media source an empty MediaInfo, so the ShadowMediaPlayer the loyalty
		// screens may use can prepare without each source being registered.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MainActivity main = startApp();
		LoyaltyActivity loyalty = (LoyaltyActivity) openTab(main, 2);
		// The card is ready to stamp once its earn label shows.
		waitFor("the card", () -> loyalty.findViewById(R.id.earn_label).isShown());

		// The first completed card.
		fillCard(main, loyalty);
		AlertDialog where = ShadowAlertDialog.getLatestAlertDialog();
		// After a completed card, the share dialog offers only Facebook and Twitter, so indexes 0
		// and 1 of choose still land on them.
		assertEquals(Arrays.asList("Facebook", "Twitter"), Arrays.asList(where.getListView().getAdapter().getItem(0), where.getListView().getAdapter().getItem(1)));
		// Facebook is item 0, so posted works here unchanged.
		assertEquals("I just completed my Loyalty Card on the Casa Brasil app.", posted().getString("description"));
		// The completed card has started again, and the one stamp on it is the one the Facebook
		// share earned.
		assertEquals(1, device().stamps);

		// The second card is shared by Twitter, and this is the test's first tweet, so it signs
		// in.
		fillCard(main, loyalty);
		// The card's tweet ends with a space after the link, unlike the item tweets.
		assertEquals("I just completed my Loyalty Card on the Casa Brasil app. Download the app here " + server.base + "/files/app.html ",
				tweeted(true));
		// The bonus stamp for the tweet arrives later, so the test waits for it rather than
		// asserting it at once.
		waitFor("the bonus stamp", () -> device().stamps == 1);
		assertEquals(2, device().cardsCompleted);
		// One Facebook post and one tweet make the two share points.
		assertEquals("Social Share: 2/10", rows(openAccount(main).get(), R.id.smartshare_tableview).get(1));
	}

	@Test
	public void eachKindOfItemIsSharedWithItsOwnTextsAndLinks() throws Exception {
		MainActivity main = startApp();
		// The app icon is the picture for the app and for any item without an image of its own.
		String app = server.base + "/files/app.html", icon = AppProperties.APP_SHARE_ICON_URL;

		// the app: a registered user's referrer code goes with it
		String code = register(AppProperties.APP_SETUP_CONFIG.getDeviceId(), "bia@mail.example", "secret1", "").getString("RefererCode");
		AppProperties.APP_SETUP_CONFIG = new AppSetupConfig(GorillaServices.sGetAppSetupConfig());
		// The app is shared three times, each read by a different way: Facebook, then e-mail, then
		// text.
		share(main, ShareFactory.eShareObjectType.App);
		Bundle post = posted();
		assertEquals(Arrays.asList("Casa Brasil app", "Casa Brasil", app, icon),
				Arrays.asList(post.getString("name"), post.getString("caption"), post.getString("link"), post.getString("picture")));
		assertTrue(post.getString("description").endsWith("Please use my Referrer Code when registering - " + code));
		share(main, ShareFactory.eShareObjectType.App);
		assertTrue(emailed()[1].contains("Please use my Referrer Code when registering - " + code));
		share(main, ShareFactory.eShareObjectType.App);
		// The text message puts the code after the link, with different wording from the post and
		// the e-mail.
		assertEquals("Check out the Casa Brasil app for iPhone & Android. " + app + " My Referrer Code is - " + code, texted());

		// an offer and a reward: their own link, and the app icon for an offer without an image
		server.content().getJSONArray("Offers").getJSONObject(1).put("ShareUrl", "/files/offer-feijoada.html");
		// The offer's own link, built from the ShareUrl just set on the server's offer 1.
		String link = server.base + "/files/offer-feijoada.html";
		// Loaded after the server change, so the offer carries the new ShareUrl.
		AppProperties.CURRENT_OFFERREWARD_CONFIG = GorillaServices.sGetOffer(main, "offer-feijoada");
		share(main, ShareFactory.eShareObjectType.Offer);
		post = posted();
		// This offer has no image, so the post's picture falls back to the app icon.
		assertEquals(Arrays.asList("Check out this offer on the Casa Brasil app.", link, icon),
				Arrays.asList(post.getString("description"), post.getString("link"), post.getString("picture")));
		share(main, ShareFactory.eShareObjectType.Offer);
		String[] mail = emailed();
		assertEquals("Casa Brasil app offer", mail[0]);
		assertTrue(mail[1].startsWith("Check out this offer on the Casa Brasil app for iPhone & Android."));
		// The offer e-mail still links to the app page, not to the offer.
		assertTrue(mail[1].contains("Download the app from here - " + app));
		share(main, ShareFactory.eShareObjectType.Reward);
		// A reward share uses the same current offer config and so the same link, with its own
		// message.
		assertEquals("I just earned this reward on the Casa Brasil app. " + link, texted());
		share(main, ShareFactory.eShareObjectType.Reward);
		mail = emailed();
		assertEquals("Casa Brasil app reward", mail[0]);
		// Unlike the offer e-mail, the reward e-mail links to the reward's own page.
		assertTrue(mail[1].contains("Check out my reward here - " + link));

		// the picture is the item's own image, or the app's icon when it has none
		AppProperties.CURRENT_NEWS_DETAILS_ITEM = GorillaServices.sGetNewsItem(main, "n-camden");
		share(main, ShareFactory.eShareObjectType.News);
		// n-camden has an image and gets it as the picture. n-stall, below, has none and gets the
		// icon.
		assertEquals(server.base + "/files/news.png", posted().getString("picture"));
		AppProperties.CURRENT_NEWS_DETAILS_ITEM = GorillaServices.sGetNewsItem(main, "n-stall");
		share(main, ShareFactory.eShareObjectType.News);
		assertEquals(icon, posted().getString("picture"));
		AppProperties.CURRENT_EVENT_DETAILS_ITEM = GorillaServices.sGetEvent(main, "e-capoeira");
		share(main, ShareFactory.eShareObjectType.Event);
		assertEquals(icon, posted().getString("picture"));
		// The raw details JSON is wrapped in DetailsItem before it is set as the current item.
		AppProperties.CURRENT_DETAILS_ITEM = new DetailsItem(GorillaServices.sGetDetailsItem(main, "d-feijoada"));
		share(main, ShareFactory.eShareObjectType.DetailsItem);
		assertEquals(server.base + "/files/food.png", posted().getString("picture"));
		AppProperties.CURRENT_DETAILS_ITEM = new DetailsItem(GorillaServices.sGetDetailsItem(main, "d-brigadeiro"));
		share(main, ShareFactory.eShareObjectType.DetailsItem);
		assertEquals(icon, posted().getString("picture"));
	}

	@Test
	public void emailsShareLinksThatHavePercentEscapes() throws Exception {
		MainActivity main = startApp();
		// Share links with %20 escapes are set on the server before the items load, so the loaded
		// items carry them.
		server.content().getJSONObject("AppSetup").put("AppShareLink", "/files/app.html?from=Casa%20Brasil");
		server.content().getJSONArray("Offers").getJSONObject(1).put("ShareUrl", "/files/offer-feijoada.html?from=Casa%20Brasil");
		AppProperties.CURRENT_OFFERREWARD_CONFIG = GorillaServices.sGetOffer(main, "offer-feijoada");
		AppProperties.CURRENT_NEWS_DETAILS_ITEM = GorillaServices.sGetNewsItem(main, "n-camden");
		AppProperties.CURRENT_EVENT_DETAILS_ITEM = GorillaServices.sGetEvent(main, "e-capoeira");
		AppProperties.CURRENT_DETAILS_ITEM = new DetailsItem(GorillaServices.sGetDetailsItem(main, "d-feijoada"));
		// News, event and item links are this app link followed by kind-id after the "#".
		String app = server.base + "/files/app.html?from=Casa%20Brasil#";
		String[] links = { server.base + "/files/offer-feijoada.html?from=Casa%20Brasil", app + "news-n-camden", app + "event-e-capoeira", app + "item-d-feijoada" };
		ShareFactory.eShareObjectType[] types = { ShareFactory.eShareObjectType.Offer, ShareFactory.eShareObjectType.News,
				ShareFactory.eShareObjectType.Event, ShareFactory.eShareObjectType.DetailsItem };
		for (int i = 0; i < types.length; i++) {
			share(main, types[i]);
			// Way 2 is Email.
			choose(2);
			// The e-mail text is a Spanned with the link as a URLSpan. Its URL must equal the link
			// exactly, so the escape must stay %20 through the HTML.
			Spanned text = (Spanned) ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT);
			assertTrue(text.toString(), text.toString().contains(" the Casa Brasil app for iPhone & Android."));
			assertEquals(links[i], text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
		}
	}

	/**
	 * Shares by each way from a screen's Share button: Facebook posts the message and the link, the
	 * tweet and the text message carry both, the e-mail has the subject and a link to the app; the
	 * Facebook post and the tweet each earn a share point. The first tweet signs in to Twitter.
	 */
	void sharesEachWay(View share, String message, String link, String subject) throws Exception {
		// Read first, so the final check counts only these four shares whatever earlier shares
		// added.
		int points = device().socialSharesAccrued;
		// Each click opens a new share dialog, and the ways are taken in the order Facebook,
		// Twitter, Email, Text Message.
		share.performClick();
		Bundle post = posted();
		assertEquals(Arrays.asList(message, link), Arrays.asList(post.getString("description"), post.getString("link")));
		share.performClick();
		// The tweet is the message and link joined by a space, with nothing else.
		assertEquals(message + " " + link, tweeted(true));
		share.performClick();
		String[] mail = emailed();
		assertEquals(subject, mail[0]);
		// Whatever is shared, the e-mail body links to the app page.
		assertTrue(mail[1], mail[1].contains("Download the app from here - " + server.base + "/files/app.html"));
		share.performClick();
		assertEquals(message + " " + link, texted());
		// Only the Facebook post and the tweet earn points, so there are two, not four.
		assertEquals(points + 2, device().socialSharesAccrued);
	}

	static void share(Activity on, ShareFactory.eShareObjectType type) {
		// The four ways in this order are what the indexes in choose assume.
		AppProperties.SHARE_FACTORY.showShareDialog(new String[] { "Facebook", "Twitter", "Email", "Text Message" }, type, on);
	}

	/** Stamps the last stamp of the card, opens its reward and takes up the share prompt: the share dialog shows. */
	void fillCard(MainActivity main, final LoyaltyActivity loyalty) {
		// Seven stamps already, so the one stamp given next fills the card.
		device().stamps = 7;
		ActivityController<PinKeyboard> pad = LoyaltyTest.stampAtSoho(main, loyalty);
		// The PIN pad closes itself once the PIN is taken, so the test waits for it to finish
		// before closing it.
		PinSupport.enterPin(pad.get(), "2580");
		waitFor("the stamp", () -> pad.get().isFinishing());
		PinSupport.closePin(pad, main);
		waitFor("the congratulations", () -> PinSupport.dialog() != null);
		// Accepting the congratulations opens the reward screen, which started then builds.
		PinSupport.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper run what the click posted before the next step looks for it.
		idleFor(100);
		started(LoyaltyRewardActivity.class);
		idleFor(100);
		// On the dialog over the reward screen, the negative button is the one that brings up the
		// share dialog.
		PinSupport.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
	}

	/** Chooses way i in the share dialog on screen: 0 Facebook, 1 Twitter, 2 Email, 3 Text Message. */
	static void choose(int i) {
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title makes sure the click goes to the share dialog and not to a dialog
		// left over from an earlier step.
		assertEquals("Share", shadowOf(share).getTitle());
		shadowOf(share).clickOnItem(i);
		idleFor(100);
	}

	/** Shares by Facebook: the post is thanked for; returns what was posted. */
	static Bundle posted() {
		choose(0);
		// Posting completes later, so the test waits until the latest dialog is a showing "Posted"
		// dialog.
		waitFor("the thanks", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Posted".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("Thank you for sharing on Facebook.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Dismissed so it isn't taken for the share dialog next time, and so tweeted's check that
		// no dialog is showing holds.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		List<Bundle> wall = AppProperties.SHARE_FACTORY.facebook.getWall();
		// The newest post is the last one on the wall.
		return wall.get(wall.size() - 1);
	}

	/**
	 * Shares by Twitter: signs in first if the app asks (the user's browser opens Twitter's authorize
	 * page, the user allows the app and the browser returns to it), then waits for the tweet and the
	 * thanks; returns the tweet.
	 */
	String tweeted(boolean signIn) throws Exception {
		// Counts taken before choosing, so the waits below only see this share's tweet and toast.
		final int before = server.state().tweets.size(), toasts = ShadowToast.shownToastCount();
		choose(1);
		if (signIn) {
			// The first tweet starts the sign-in screen instead of tweeting.
			waitFor("the sign-in", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			ActivityController<PrepareRequestTokenActivity> signInScreen = started(PrepareRequestTokenActivity.class);
			waitFor("the authorize page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			// The sign-in screen opens the authorize page as an ACTION_VIEW intent for the
			// browser.
			Intent browse = started();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			// Fetches the authorize page without following redirects. Its 302 Location is where
			// the browser would return to the app.
			HttpURLConnection page = (HttpURLConnection) new URL(browse.getDataString()).openConnection();
			page.setInstanceFollowRedirects(false);
			assertEquals(302, page.getResponseCode());
			// Delivers that return URL to the sign-in screen as a new intent, as the browser
			// would.
			signInScreen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
			// the tweet goes out while the main thread is busy: the app still ends with its thanks, its progress gone
			for (long end = System.currentTimeMillis() + 15000; server.state().tweets.size() == before && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			Thread.sleep(300);
			// Only now does the looper run, so the sign-in screen finishes after the tweet has
			// gone out.
			waitFor("the sign-in to end", () -> signInScreen.get().isFinishing());
			// The token is saved in the default shared preferences, and later tweets use it
			// without signing in again.
			assertNotNull(PreferenceManager.getDefaultSharedPreferences(signInScreen.get()).getString("oauth_token", null));
		}
		// Exactly one new tweet.
		waitFor("the tweet", () -> server.state().tweets.size() == before + 1);
		waitFor("the thanks", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Thank you for sharing on Twitter.", ShadowToast.getTextOfLatestToast());
		// Once the thanks toast is up, no dialog is left showing and no further activity was
		// started.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// The tweet at the old count's index is the new one.
		return server.state().tweets.get(before).getString("Text");
	}

	/** Shares by e-mail: the app offers the mail apps; returns the subject and the text. */
	static String[] emailed() {
		choose(2);
		Intent chooser = started();
		// The e-mail goes through a chooser, and the send intent is wrapped in it.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via Email:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The text is read as a CharSequence because it may be a Spanned.
		return new String[] { mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString() };
	}

	/** Shares by text message: the messaging app opens with the text; returns it. */
	static String texted() {
		choose(3);
		Intent sms = started();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS uri has no number, and the message is in the sms_body extra.
		assertEquals("sms:", sms.getDataString());
		return sms.getStringExtra("sms_body");
	}
}
