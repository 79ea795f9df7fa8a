/*
 * Drives the Account screen against the replacement server. Each test opens the screen from the
 * home tab, reads row titles and dialogs through the shared helpers, and checks what the server
 * stored, such as the device's interests or the sent mail. Background work lands on the main
 * thread only when the looper is idled, so clicks are followed by idleFor or waitFor before any
 * dialog, toast or cover is read.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import stubserver.Device;

/** J18: the Account screen opened from the home page's settings button, with the server's account details. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountTestSupport {

	@Test
	public void showsSmartShareAndOptionsWithTheirTooltips() throws Exception {
		AccountActivity account = openAccount().get();
		JSONObject smartShare = server.content().getJSONObject("SmartShare");

		// Both tables are compared row by row, in the order their rows were added.
		assertEquals(Arrays.asList("App Share: 0/5", "Social Share: 0/10"), rows(account, R.id.smartshare_tableview));
		assertEquals(Arrays.asList("Register", "Login", "My Interests", "About this app", "Send Support Log"),
				rows(account, R.id.options_tableview));

		clickRow(account, R.id.smartshare_tableview, "App Share: 0/5");
		// The tooltip dialog is posted, so the looper must run before the latest alert is the one
		// for this row.
		idleFor(100);
		assertEquals(smartShare.getString("AppShareToolTip"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickRow(account, R.id.smartshare_tableview, "Social Share: 0/10");
		idleFor(100);
		assertEquals(smartShare.getString("SocialShareToolTip"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void savesTheInterestsAndShowsThemTickedNextTime() {
		ActivityController<AccountActivity> controller = openAccount();
		AccountActivity account = controller.get();
		Device device = server.state().devices.get(AppProperties.APP_SETUP_CONFIG.getDeviceId());

		clickRow(account, R.id.options_tableview, "My Interests");
		idleFor(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("My Interests", shadowOf(dialog).getTitle());
		assertEquals(4, dialog.getListView().getCount());
		// Item 0 is ticked before the rotation and item 2 after it. The saved set, and the later
		// ticks at 0 and 2, show that the first choice survived the configuration change.
		shadowOf(dialog).clickOnItem(0);
		RuntimeEnvironment.setQualifiers("+land"); // the device turned while the dialog is open
		controller.configurationChange();
		assertTrue(dialog.isShowing());
		shadowOf(dialog).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only the click's own task is run, so the cover can be checked while the save is still
		// off the main thread. Idling the whole looper could let the save end and hide the cover
		// first.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the click: "Saving" shows while the save runs off the main thread
		assertTrue(account.findViewById(R.id.cover).isShown());
		waitFor("the save", () -> "My Interests: Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new HashSet<String>(Arrays.asList("music", "events")), device.interests);

		// back on the screen, the dialog shows what the server keeps
		controller.pause().resume();
		// Resuming reloads the account, and the cover going marks the reload as done, so the next
		// dialog is built from what the server now holds.
		waitFor("the reload", () -> !account.findViewById(R.id.cover).isShown());
		clickRow(account, R.id.options_tableview, "My Interests");
		idleFor(100);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// This is a fresh dialog, so the ticks below cannot be left over from the one used to
		// save.
		assertTrue(again != dialog);
		assertEquals("[true, false, true, false]", Arrays.toString(new boolean[] { again.getListView().isItemChecked(0),
				again.getListView().isItemChecked(1), again.getListView().isItemChecked(2), again.getListView().isItemChecked(3) }));
	}

	@Test
	public void anEmptyInterestsLabelLeavesTheOtherRowsTheirOwn() throws Exception {
		// With an empty interests label, a click on the last row must still open that row's own
		// dialog.
		server.content().getJSONObject("Account").put("UserInterestsTitleLabel", "");
		AccountActivity account = openAccount().get();
		clickRow(account, R.id.options_tableview, "Send Support Log");
		idleFor(100);
		assertEquals("Send Support Log", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aFailedLoadEndsWithoutACrash() throws Exception {
		MainActivity main = startApp();
		// The key is removed only after startApp returns, so the app's own start is unaffected.
		// The test passes once the cover hides without a crash.
		server.content().getJSONObject("Account").remove("AreasOfInterest"); // the server cannot answer the account call
		openTab(main, 0).findViewById(R.id.settings_btn).performClick();
		AccountActivity account = started(AccountActivity.class).get();
		waitFor("the load to end", () -> !account.findViewById(R.id.cover).isShown());
	}

	@Test
	public void sendsTheSupportLogAndShowsAboutThisApp() throws Exception {
		AccountActivity account = openAccount().get();

		clickRow(account, R.id.options_tableview, "Send Support Log");
		idleFor(100);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send Support Log", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the log sent", () -> "Your support log has been sent.".equals(ShadowToast.getTextOfLatestToast()));
		// The first mail in the server's outbox is the log. Its body is a table with a row holding
		// the app's device id.
		JSONObject mail = server.state().outbox.get(0);
		assertEquals("devicelogs@mail.example", mail.getJSONArray("To").getString(0));
		assertEquals("App Device Log", mail.getString("Subject"));
		assertTrue(mail.getString("Body").contains("<td>DEVICE ID</td><td>" + AppProperties.APP_SETUP_CONFIG.getDeviceId() + "</td>"));

		clickRow(account, R.id.options_tableview, "About this app");
		WebsiteActivity about = started(WebsiteActivity.class).get();
		// The web view is the first child of the webview container, not that view itself.
		WebView web = (WebView) ((ViewGroup) about.findViewById(R.id.webview)).getChildAt(0);
		waitFor("the text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data
				.contains(server.content().getJSONObject("Account").getString("AboutThisAppText")));
		// The left nav button ends the About screen.
		about.findViewById(R.id.nav_btn_left).performClick();
		assertTrue(about.isFinishing());
	}
}
