package com.cyverio.casabrasil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import stubserver.Device;
import stubserver.ReplacementServer;

/**
 * What the app's tests share: the replacement server, started once and reset before each test,
 * the app started from its launcher, and waiting for background work to land on the main thread.
 */
public abstract class AppTestSupport {

	protected ReplacementServer server;

	@Before
	public void startServer() {
		server = ReplacementServer.start();
		server.reset();
	}

	/** Runs the main looper and background tasks until the condition holds, failing after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets posted work run for about the given time. */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the app from its launcher and waits until its tabs are up. */
	public static MainActivity startApp() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the tabs", () -> main.getTabHost().getTabWidget().getTabCount() == 5);
		return main;
	}

	/** Selects tab i and returns the activity it shows. */
	public static Activity openTab(MainActivity main, int i) {
		TabHost tabHost = main.getTabHost();
		tabHost.setCurrentTab(i);
		ShadowLooper.idleMainLooper();
		return main.getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
	}

	/** Presses and releases the device's Back key on the app's window. */
	public static void pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(100);
	}

	/** The next activity the app asked Android to start, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the More tab, taps the feature's button and returns the screen it shows in the tab. */
	public static Activity openMore(MainActivity main, String title) {
		MoreActivityGroup more = (MoreActivityGroup) openTab(main, 4);
		LinearLayout buttons = (LinearLayout) more.getCurrentActivity().findViewById(R.id.button_container);
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(title))
				buttons.getChildAt(i).performClick();
		idleFor(300);
		return more.getCurrentActivity();
	}

	/** The host's location service reports this place (GPS, the provider Robolectric enables). */
	public static void giveLocation(Context context, double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** The app's device as the server knows it. */
	public Device device() {
		return server.state().devices.get(AppProperties.APP_SETUP_CONFIG.getDeviceId());
	}

	/** Every visible TextView's text under a view, in drawing order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collectTexts(root, out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), out);
	}
}
