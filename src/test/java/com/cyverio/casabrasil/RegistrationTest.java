/*
 * Tests the registration form opened from the Account screen and its reuse as the profile editor.
 * The main path fills every field, picks gender, birthday and an interest across a rotation and a
 * pause, registers, and then checks the stub server's stored user, the copied referrer code and an
 * app share after a friend registers with it. Another test walks the field checks one by one in
 * the order the form applies them, then the minimum age, then a username the server already has.
 * The rest load, update or fail to load a profile, or show the form without interests. Private
 * helpers at the end open the form once ready and fill, tap and pick its fields.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.widget.EditText;

import stubserver.User;

/** J19 (and J18's referrer code, J20): registering from the Account screen, then the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AccountTestSupport {

	@Test
	public void registersThenCopiesTheReferrerCodeAndCountsAReferral() throws Exception {
		ActivityController<AccountActivity> controller = openAccount();
		final AccountActivity account = controller.get();
		// Tapping Register starts the form activity; openForm then builds that started activity
		// and waits until its fields show.
		clickRow(account, R.id.options_tableview, "Register");
		ActivityController<RegistrationActivity> form = openForm();
		RegistrationActivity reg = form.get();

		fill(reg, "ana@example.com", "samba1", "Ana Souza", "07700 900456", "N1 9GU");
		pickGender(reg, true);
		tap(reg.findViewById(R.id.dob_field));
		// Switching to landscape and applying a configuration change while the date picker is
		// open; the date must still be pickable afterwards.
		RuntimeEnvironment.setQualifiers("+land"); // the device turned while the date picker is open
		form.configurationChange();
		pickBirthday(reg, 1990, Calendar.MAY, 17);
		// Pausing and resuming stands for leaving to the login screen and coming back; the form
		// reloads behind its cover, and the picked date must survive it.
		form.pause().resume(); // to the login screen and back: the date picked stays
		waitFor("the reload", () -> !reg.findViewById(R.id.cover).isShown());
		reg.findViewById(R.id.userinterests_btn).performClick();
		idleFor(100);
		AlertDialog interests = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(interests).clickOnItem(1);
		interests.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals("My Interests (1 Selected)", ((EditText) reg.findViewById(R.id.userinterests_field)).getText().toString());
		reg.findViewById(R.id.register_btn).performClick();
		// A successful registration closes the form.
		waitFor("the registration", () -> reg.isFinishing());

		User user = server.state().users.get("ana@example.com");
		JSONObject details = user.details;
		// All stored details are joined into one string; Calendar.MAY is 4, so the stored month of
		// 5 shows that the form sends months counted from one.
		assertEquals("Ana Souza|07700 900456|N1 9GU|Male|1990-5-17", details.getString("Name") + "|" + details.getString("MobileNumber") + "|"
				+ details.getString("Postcode") + "|" + details.getString("Gender") + "|" + details.getJSONObject("DOB").getInt("Year")
				+ "-" + details.getJSONObject("DOB").getInt("Month") + "-" + details.getJSONObject("DOB").getInt("Day"));
		assertTrue(user.checkPassword("samba1"));
		assertEquals(Collections.singleton("food"), server.state().devices.get(AppProperties.APP_SETUP_CONFIG.getDeviceId()).interests);
		// The referrer code the server issued is kept in AppProperties after registering.
		assertEquals(user.referrerCode, AppProperties.REFERRER_CODE);

		// back on the Account screen: registered, with the referrer code to copy
		controller.pause().resume();
		final String codeRow = "Referrer Code: " + user.referrerCode;
		waitFor("the referrer row", () -> rows(account, R.id.smartshare_tableview).contains(codeRow));
		// After registering, Register is gone from the options and Profile is listed.
		assertEquals(Arrays.asList("Profile", "Login", "My Interests", "About this app", "Send Support Log"),
				rows(account, R.id.options_tableview));
		clickRow(account, R.id.smartshare_tableview, codeRow);
		assertEquals(user.referrerCode, ((ClipboardManager) account.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("You referrer code has been copied to your clipboard.", ShadowToast.getTextOfLatestToast());

		// a friend registers with the code: an app share for Ana
		assertTrue(registerElsewhere("bia@example.com", "rio2016", user.referrerCode).getBoolean("RegistrationSuccess"));
		controller.pause().resume();
		waitFor("the app share", () -> rows(account, R.id.smartshare_tableview).contains("App Share: 1/5"));
	}

	@Test
	public void checksEachFieldInTheCodesOrderThenTheMinimumAge() throws Exception {
		// Turning the street address option on adds that field, so its check appears between
		// mobile and postcode below.
		server.content().getJSONObject("AppSetup").getJSONObject("RegistrationFormOptions").put("StreetAddress", true);
		AccountActivity account = openAccount().get();
		registerElsewhere("bia@example.com", "rio2016", "");
		clickRow(account, R.id.options_tableview, "Register");
		RegistrationActivity reg = openForm().get();

		// With everything empty, the email check comes first; "bia@example" without a dot after
		// the @ is refused the same way.
		assertEquals("Please add a valid email address.", alertAfter(reg.findViewById(R.id.register_btn), "Email not valid"));
		type(reg, R.id.username_field, "bia@example");
		assertEquals("Please add a valid email address.", alertAfter(reg.findViewById(R.id.register_btn), "Email not valid"));
		type(reg, R.id.username_field, "bia@example.com");
		// Five characters fail the six-character minimum; "rio201" with six passes and moves the
		// error on to the name.
		type(reg, R.id.password_field, "rio20");
		assertEquals("Please enter a password with a minimum of 6 characters",
				alertAfter(reg.findViewById(R.id.register_btn), "Password not valid"));
		type(reg, R.id.password_field, "rio201");
		assertEquals("Please add a name.", alertAfter(reg.findViewById(R.id.register_btn), "Name not valid"));
		type(reg, R.id.fullname_field, "Bia");
		assertEquals("Please add a mobile number.", alertAfter(reg.findViewById(R.id.register_btn), "Mobile not valid"));
		type(reg, R.id.mobile_field, "07700 900789");
		assertEquals("Please add a street adress.", alertAfter(reg.findViewById(R.id.register_btn), "Street not valid"));
		type(reg, R.id.street_field, "1 Upper Street");
		assertEquals("Please add a postcode.", alertAfter(reg.findViewById(R.id.register_btn), "Postcode not valid"));
		type(reg, R.id.postcode_field, "N1 0PN");
		assertEquals("Please select your gender.", alertAfter(reg.findViewById(R.id.register_btn), "Gender not valid"));
		pickGender(reg, false);
		assertEquals("Please select your date of birth.", alertAfter(reg.findViewById(R.id.register_btn), "Date of birth not valid"));

		// 18 tomorrow is too young; 18 today is old enough
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -18);
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickBirthday(reg, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals("You must be at least 18 to use this app.", alertAfter(reg.findViewById(R.id.register_btn), "Minimum Age Required"));
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickBirthday(reg, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));

		// all good on the device; the server refuses the username, which is taken
		assertEquals("The username bia@example.com is already registered. Please log in, or register with another email address.",
				alertAfter(reg.findViewById(R.id.register_btn), "Registration Error"));
		// A volume key does nothing to the form, and the failed registration added no user.
		reg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(reg.isFinishing());
		assertEquals(1, server.state().users.size());
		// The Back key acts as Skip and closes the form.
		reg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // Skip
		assertTrue(reg.isFinishing());
	}

	@Test
	public void theFormShowsWhenTheInterestsCannotBeLoaded() throws Exception {
		AccountActivity account = openAccount().get();
		clickRow(account, R.id.options_tableview, "Register");
		// Removing the interests from the server makes that call fail; the form must still appear,
		// only without its interests section.
		server.content().getJSONObject("Account").remove("AreasOfInterest"); // the server cannot answer the interests call
		RegistrationActivity reg = openForm().get();
		assertFalse(reg.findViewById(R.id.userinterests_container).isShown());
	}

	@Test
	public void profileIsLoadedAndUpdated() throws Exception {
		MainActivity main = startApp();
		// Registers this device's user on the server directly, so the Account screen offers
		// Profile instead of Register.
		register(AppProperties.APP_SETUP_CONFIG.getDeviceId(), "bia@example.com", "rio2016", "");
		AccountActivity account = openAccount(main).get();
		clickRow(account, R.id.options_tableview, "Profile");
		RegistrationActivity profile = openForm().get();

		EditText username = (EditText) profile.findViewById(R.id.username_field);
		assertEquals("bia@example.com", username.getText().toString());
		// In profile mode the username is shown but cannot be edited, the fields are filled from
		// the server, and the right bar button reads Update.
		assertFalse(username.isEnabled());
		assertEquals(Arrays.asList("Username", "bia@example.com", "Full name", "Bia Costa", "Mobile number", "07700 900123",
				"Postcode", "E1 6AN", "Gender", "Female", "Date of birth", "05-03-1985"), texts(profile.findViewById(R.id.reg_container)));
		assertEquals("Update", ((android.widget.Button) profile.findViewById(R.id.nav_btn_right)).getText());

		type(profile, R.id.fullname_field, "");
		// The update applies the same field checks as registration, here the empty-name one.
		assertEquals("Please add a name.", alertAfter(profile.findViewById(R.id.nav_btn_right), "Name not valid"));
		type(profile, R.id.fullname_field, "Beatriz Costa");
		type(profile, R.id.mobile_field, "07700 900999");
		profile.findViewById(R.id.nav_btn_right).performClick();
		waitFor("the update", () -> "Your profile was successfully updated".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject details = server.state().users.get("bia@example.com").details;
		assertEquals("Beatriz Costa", details.getString("Name"));
		assertEquals("07700 900999", details.getString("MobileNumber"));
		// Fields not edited, such as the birth year, are sent back unchanged.
		assertEquals(1985, details.getJSONObject("DOB").getInt("Year"));
	}

	@Test
	public void profileWithoutABirthDateShowsTheOtherDetails() throws Exception {
		MainActivity main = startApp();
		register(AppProperties.APP_SETUP_CONFIG.getDeviceId(), "bia@example.com", "rio2016", "");
		// With the birth date removed on the server, the profile still loads and shows the "Date
		// of birth" label with no value after it.
		server.state().users.get("bia@example.com").details.remove("DOB");
		AccountActivity account = openAccount(main).get();
		clickRow(account, R.id.options_tableview, "Profile");
		RegistrationActivity profile = openForm().get();
		assertEquals(Arrays.asList("Username", "bia@example.com", "Full name", "Bia Costa", "Mobile number", "07700 900123",
				"Postcode", "E1 6AN", "Gender", "Female", "Date of birth"), texts(profile.findViewById(R.id.reg_container)));
	}

	@Test
	public void aProfileThatCannotBeLoadedIsTold() throws Exception {
		MainActivity main = startApp();
		register(AppProperties.APP_SETUP_CONFIG.getDeviceId(), "bia@example.com", "rio2016", "");
		AccountActivity account = openAccount(main).get();
		clickRow(account, R.id.options_tableview, "Profile");
		// Resetting the server after the tap but before the form is built makes the form's profile
		// request fail; it shows an Error dialog and takes its cover down.
		server.reset(); // the server no longer knows this device, so its profile fails
		RegistrationActivity profile = started(RegistrationActivity.class).get();
		waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(profile.findViewById(R.id.cover).isShown());
	}

	/** The form the app has just started, once its fields are shown. */
	private static ActivityController<RegistrationActivity> openForm() {
		ActivityController<RegistrationActivity> form = started(RegistrationActivity.class);
		final RegistrationActivity reg = form.get();
		// The form is ready once its fields are visible and the loading cover is hidden.
		waitFor("the form", () -> reg.findViewById(R.id.reg_container).isShown() && !reg.findViewById(R.id.cover).isShown());
		return form;
	}

	private static void fill(Activity reg, String email, String password, String name, String mobile, String postcode) {
		type(reg, R.id.username_field, email);
		type(reg, R.id.password_field, password);
		type(reg, R.id.fullname_field, name);
		type(reg, R.id.mobile_field, mobile);
		type(reg, R.id.postcode_field, postcode);
	}

	private static void pickGender(Activity reg, boolean male) {
		tap(reg.findViewById(R.id.gender_field));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button chooses male and the negative one female; registration stores this
		// choice as the "Gender" value, as the "Male" check shows.
		dialog.getButton(male ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(100);
	}

	private static void pickBirthday(Activity reg, int year, int month, int day) {
		tap(reg.findViewById(R.id.dob_field));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month is zero-based, as in Calendar, and updateDate sets the picker before its positive
		// button confirms the date.
		picker.updateDate(year, month, day);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
	}
}
