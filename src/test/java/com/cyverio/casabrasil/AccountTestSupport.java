package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * What the account, marketing and gallery tests share: the Account screen opened from the home page,
 * the screens the app starts, rows, fields, alerts, the More list, and users registered on the
 * replacement server from another device.
 */
public abstract class AccountTestSupport extends AppTestSupport {

	/** The app from its launcher, then the home page's settings button: the Account screen, its rows loaded. */
	protected ActivityController<AccountActivity> openAccount() {
		return openAccount(startApp());
	}

	protected ActivityController<AccountActivity> openAccount(MainActivity main) {
		openTab(main, 0).findViewById(R.id.settings_btn).performClick();
		final ActivityController<AccountActivity> account = started(AccountActivity.class);
		waitFor("the account rows", () -> !rows(account.get(), R.id.options_tableview).isEmpty());
		return account;
	}

	/** Builds and shows the activity the app has just started, which must be of that class. */
	protected static <T extends Activity> ActivityController<T> started(Class<T> cls) {
		Intent intent = started();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The titles of a UITableView's rows. */
	protected static List<String> rows(Activity a, int table) {
		ViewGroup container = (ViewGroup) a.findViewById(table).findViewById(R.id.buttonsContainer);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++)
			out.add(((TextView) container.getChildAt(i).findViewById(R.id.title)).getText().toString());
		return out;
	}

	protected static void clickRow(Activity a, int table, String title) {
		ViewGroup container = (ViewGroup) a.findViewById(table).findViewById(R.id.buttonsContainer);
		int i = rows(a, table).indexOf(title);
		if (i < 0)
			fail("no row " + title + " in " + rows(a, table));
		container.getChildAt(i).performClick();
	}

	/** Taps a field and types into it, as a user does (the field takes the focus; Robolectric's getCurrentFocus is told). */
	protected static void type(Activity a, int field, String text) {
		EditText e = (EditText) a.findViewById(field);
		e.requestFocus();
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	/** A tap on a view that reacts to touches (the pickers of the registration form). */
	protected static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idleFor(100);
	}

	/** Clicks the button, then waits for an alert showing that title; returns its message. */
	protected static String alertAfter(View button, final String title) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		button.performClick();
		waitFor("the alert " + title, () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(alert).getTitle().toString());
		String message = shadowOf(alert).getMessage().toString();
		alert.dismiss();
		return message;
	}

	/** Registers a user from another device, through the replacement server's own methods; returns the reply. */
	protected static JSONObject registerElsewhere(String email, String password, String referredFrom) throws Exception {
		JSONObject setup = post("GetAppSetupConfig", new JSONObject().put("DeviceType", 2).put("DeviceId", -1));
		return register(setup.getJSONObject("AppSetupConfig").getInt("DeviceId"), email, password, referredFrom);
	}

	protected static JSONObject register(int deviceId, String email, String password, String referredFrom) throws Exception {
		JSONObject dob = new JSONObject().put("Year", 1985).put("Month", 3).put("Day", 5).put("Hour", 0).put("Minute", 0);
		JSONObject details = new JSONObject().put("UsernameEmail", email).put("Password", password).put("StreetAddress", "")
				.put("Postcode", "E1 6AN").put("Gender", "Female").put("Name", "Bia Costa").put("MobileNumber", "07700 900123")
				.put("ReferredFromCode", referredFrom).put("DOB", dob);
		return post("RegisterUser", new JSONObject().put("DeviceId", deviceId).put("RegistrationDetails", details));
	}

	protected static JSONObject post(String method, JSONObject in) throws Exception {
		return HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + method, new JSONObject().put("oMessageIn", in)).getJSONObject("d");
	}
}
