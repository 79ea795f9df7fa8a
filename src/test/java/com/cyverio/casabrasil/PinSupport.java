package com.cyverio.casabrasil;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;


/**
 * What the loyalty and offers tests share: the PIN pad the app starts (run as the system would run
 * it over the app), a device location, the app's device on the server and the dialog on screen.
 */
public abstract class PinSupport extends AppTestSupport {

	@Before
	public void clearLoyaltyState() {
		AppProperties.TEMP_LOYALTY = null;
		// the key click: any sound file plays, for as long as the shadow player is told
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Runs the PIN pad the app has just started: the screen under it pauses while it shows. */
	public static ActivityController<PinKeyboard> openPin(Activity under) {
		Intent intent = started();
		if (intent == null || !PinKeyboard.class.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("the PIN pad was not started: " + intent);
		((Instrumentation) ReflectionHelpers.getField(under, "mInstrumentation")).callActivityOnPause(under);
		return Robolectric.buildActivity(PinKeyboard.class, intent).setup();
	}

	/** Presses the digits of a PIN on the pad. */
	public static void enterPin(PinKeyboard pad, String pin) {
		for (char c : pin.toCharArray())
			pad.findViewById(pad.getResources().getIdentifier("btnNum" + c + "Id", "id", pad.getPackageName())).performClick();
		idleFor(100);
	}

	/** The pad has finished: it goes away and the screen under it comes back. */
	public static void closePin(ActivityController<PinKeyboard> pad, Activity under) {
		pad.pause().stop().destroy();
		((Instrumentation) ReflectionHelpers.getField(under, "mInstrumentation")).callActivityOnResume(under);
	}

	/** The dialog on screen now, or null. */
	public static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
