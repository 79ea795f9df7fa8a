/*
 * Drives login and password reset against the replacement server. A user is first registered
 * through registerElsewhere, then the Account screen's Login row opens the login form. A wrong
 * password alerts and leaves the device without a user. The right one links the device to that
 * user and copies the user's referrer code into the app's settings, and once Account resumes it
 * shows a Profile row. Other tests cover a setup download that fails after the login, empty or
 * short input, and the password reset. Reset refuses an unknown address, emails a known one a new
 * password that replaces the old, and reports a stopped server.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import stubserver.Device;
import stubserver.User;

/** J21 and J22: logging in from the Account screen, and the password reset from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestSupport {

	@Test
	public void logsInWithAWrongThenTheRightPassword() throws Exception {
		ActivityController<AccountActivity> controller = openAccount();
		final AccountActivity account = controller.get();
		registerElsewhere("bia@example.com", "rio2016", "");
		User bia = server.state().users.get("bia@example.com");
		Device device = server.state().devices.get(AppProperties.APP_SETUP_CONFIG.getDeviceId());
		clickRow(account, R.id.options_tableview, "Login");
		final LoginActivity login = started(LoginActivity.class).get();

		type(login, R.id.username_field, "bia@example.com");
		type(login, R.id.password_field, "rio2015");
		assertEquals("The username or password is not correct. Please try again.",
				alertAfter(login.findViewById(R.id.login_btn), "Login Failed"));
		// The failed attempt leaves the device on the server with no user attached.
		assertNull(device.user);

		type(login, R.id.password_field, "rio2016");
		login.findViewById(R.id.login_btn).performClick();
		// one main-thread task at a time: the setup config then downloads off the main thread
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		TextView label = (TextView) login.findViewById(R.id.progress_label);
		// Main-thread tasks run one at a time with 10 ms sleeps until the progress label reads
		// "Downloading..." or 15 seconds pass. Stopping there lets the test see the cover shown
		// and the form not yet finishing, a state that a full idle would run past.
		for (long end = System.currentTimeMillis() + 15000; !"Downloading...".equals(label.getText().toString())
				&& System.currentTimeMillis() < end; Thread.sleep(10))
			if (!looper.isIdle())
				looper.runOneTask();
		assertTrue(login.findViewById(R.id.cover).isShown());
		assertFalse(login.isFinishing());
		waitFor("the login", () -> login.isFinishing());
		assertEquals("You have successfully logged into this device", ShadowToast.getTextOfLatestToast());
		assertEquals(bia, device.user);
		assertEquals(bia.referrerCode, AppProperties.REFERRER_CODE);
		assertEquals(bia.referrerCode, AppProperties.APP_SETUP_CONFIG.getReferrerCode());

		// The pause and resume let the Account screen rebuild its rows for the logged-in user.
		controller.pause().resume();
		waitFor("the Profile row", () -> rows(account, R.id.options_tableview).contains("Profile"));
	}

	@Test
	public void aSetupThatCannotBeLoadedAfterTheLoginIsTold() throws Exception {
		AccountActivity account = openAccount().get();
		registerElsewhere("bia@example.com", "rio2016", "");
		clickRow(account, R.id.options_tableview, "Login");
		LoginActivity login = started(LoginActivity.class).get();
		// AppSetup is removed only after the form has opened, so the failure comes from the setup
		// load that follows the login. The form stays open and its cover is hidden again.
		server.content().remove("AppSetup");

		type(login, R.id.username_field, "bia@example.com");
		type(login, R.id.password_field, "rio2016");
		assertEquals("There has a been a problem connecting to the server, please try again later.",
				alertAfter(login.findViewById(R.id.login_btn), "Error"));
		assertFalse(login.findViewById(R.id.cover).isShown());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginNeedsAUsernameAndAPassword() throws Exception {
		AccountActivity account = openAccount().get();
		clickRow(account, R.id.options_tableview, "Login");
		LoginActivity login = started(LoginActivity.class).get();

		// With both fields empty the email check fires first. The password minimum of 6 characters
		// is checked only once the email passes.
		assertEquals("Please add a valid email address.", alertAfter(login.findViewById(R.id.login_btn), "Email not valid"));
		type(login, R.id.username_field, "bia@example.com");
		assertEquals("Please enter a password with a minimum of 6 characters",
				alertAfter(login.findViewById(R.id.login_btn), "Password not valid"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void reminderForAnUnknownThenAKnownUser() throws Exception {
		AccountActivity account = openAccount().get();
		registerElsewhere("bia@example.com", "rio2016", "");
		clickRow(account, R.id.options_tableview, "Login");
		LoginActivity login = started(LoginActivity.class).get();
		login.findViewById(R.id.nav_btn_right).performClick();
		ReminderActivity reminder = started(ReminderActivity.class).get();
		Button reset = (Button) reminder.findViewById(R.id.login_btn);
		assertEquals("Reset Password", reset.getText());
		assertFalse(reminder.findViewById(R.id.password_field).isShown());

		assertEquals("Please add a valid email address.", alertAfter(reset, "Email not valid"));
		type(reminder, R.id.username_field, "ana@example.com");
		assertEquals("Username was not found, please enter an existing username to continue", alertAfter(reset, "Reset Failed"));
		// An unknown address sends no mail.
		assertTrue(server.state().outbox.isEmpty());

		type(reminder, R.id.username_field, "bia@example.com");
		reset.performClick();
		waitFor("the reset", () -> "Your password reset has been emailed to you. Thank you".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject mail = server.state().outbox.get(0);
		assertEquals("bia@example.com", mail.getJSONArray("To").getString(0));
		// The new password is taken from the first bold word in the mailed body. \w+ matches
		// letters, digits and underscores.
		Matcher password = Pattern.compile("<b>(\\w+)</b>").matcher(mail.getString("Body"));
		assertTrue(password.find());
		User bia = server.state().users.get("bia@example.com");
		assertTrue(bia.checkPassword(password.group(1)));
		// The reset replaces the old password on the server, so it no longer checks.
		assertFalse(bia.checkPassword("rio2016"));

		// no answer from the server: the failure is told and the form is usable again
		server.stop();
		// With the server stopped, the same reset shows a connection failure instead, and the
		// cover is hidden so the form can be used again.
		assertEquals("Problem connecting to the sever. Please try again later", alertAfter(reset, "Password Reset Failed"));
		assertFalse(reminder.findViewById(R.id.cover).isShown());
	}
}
