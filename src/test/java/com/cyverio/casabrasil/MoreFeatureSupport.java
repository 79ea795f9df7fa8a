package com.cyverio.casabrasil;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

/**
 * What the tests of the More list's menu, catalogue, news and events screens share: opening a feature
 * from the More list as a user does, tapping list rows and reading what a details screen shows.
 */
public abstract class MoreFeatureSupport extends AppTestSupport {

	private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
	private Thread.UncaughtExceptionHandler handler;

	/** An exception no one catches on one of the app's threads stops the app on a device: here it fails the test. */
	@Before
	public void watchForCrashes() {
		handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void noCrash() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
		if (!crashes.isEmpty())
			throw new AssertionError("the app crashed", crashes.get(0));
	}

	/** The list of the given id in a container (a list fragment's @android:id/list, the menu's list), once it has rows. */
	public static ListView listIn(final View container, final int id, final int rows) {
		waitFor("a list of " + rows + " rows", () -> {
			ListView list = (ListView) container.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
		return (ListView) container.findViewById(id);
	}

	/** The list fragment's list in a container once its first row shows the given text. */
	public static ListView listStarting(final Activity a, final int container, final String first) {
		waitFor("a list starting with " + first, () -> {
			ListView list = (ListView) a.findViewById(container).findViewById(android.R.id.list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && row(list, 0).contains(first);
		});
		return (ListView) a.findViewById(container).findViewById(android.R.id.list);
	}

	/** Taps a row as the list hands a tap on: with its row view, position and id. */
	public static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** The root of the fragment shown in a container, once there is one. */
	public static ViewGroup shown(final Activity a, final int container) {
		waitFor("a fragment", () -> ((ViewGroup) a.findViewById(container)).getChildCount() > 0);
		return (ViewGroup) ((ViewGroup) a.findViewById(container)).getChildAt(0);
	}

	/** The HTML a details screen's WebView was given. */
	public static String html(View root, int webView) {
		return shadowOf((WebView) root.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/** Installs a PDF viewer on the device: an activity that takes ACTION_VIEW of application/pdf. */
	public static void installPdfViewer() throws Exception {
		ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		pm.addIntentFilterForActivity(viewer, filter);
	}

	/** Waits for the next activity the app starts. */
	public static Intent waitForStarted(String what) {
		final Intent[] intent = new Intent[1];
		waitFor(what, () -> (intent[0] = started()) != null);
		return intent[0];
	}

	/** The text of a row view the list's adapter gives for a position, header text first. */
	public static java.util.List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}
}
