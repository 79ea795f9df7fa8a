/*
 * Opens one menu item's details from the More tab and presses each of its buttons in turn. It
 * checks the flipper's shown child, the browser intent, the share chooser and the return to the
 * list.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

/** J9: a menu row's details: More flips to the further text and Summary back, Link opens the browser, Share, Back. */
@RunWith(RobolectricTestRunner.class)
public class DetailsItemTest extends MoreFeatureSupport {

	@Test
	public void flipsBetweenSummaryAndMoreOpensLinkAndShares() {
		MainActivity main = startApp();
		final MenuActivity menu = (MenuActivity) openMore(main, "Menu");
		// The menu list has 8 rows, and row 2 is the item whose details are checked.
		tap(listIn(menu.getWindow().getDecorView(), R.id.list, 8), 2); // Feijoada
		ViewGroup details = shown(menu, R.id.fragment_container);
		ViewFlipper flipper = (ViewFlipper) details.findViewById(R.id.flipper);

		Button more = (Button) details.findViewById(R.id.details_btn_left);
		assertEquals("Ingredients", more.getText());
		// More shows flipper child 1 with the longer text, and Summary returns to child 0.
		more.performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(html(details, R.id.flip_description_webview).contains("smoked pork ribs"));
		Button summary = (Button) details.findViewById(R.id.flip_description_btn_left);
		assertEquals("Summary", summary.getText());
		summary.performClick();
		assertEquals(0, flipper.getDisplayedChild());

		Button link = (Button) details.findViewById(R.id.details_btn_middle);
		assertEquals("Recipe", link.getText());
		link.performClick();
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/recipes/feijoada", browser.getDataString());

		details.findViewById(R.id.nav_btn_right).performClick();
		// The share chooser offers 4 entries, and the share URL is the server's app page with the
		// item's id as its anchor.
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, share.getListView().getAdapter().getCount());
		assertEquals(server.base + "/files/app.html#item-d-feijoada", AppProperties.CURRENT_DETAILS_ITEM.getShareUrl());
		share.dismiss();

		// Closing empties the fragment container, and the list must be visible again.
		details.findViewById(R.id.nav_btn_left).performClick();
		waitFor("the details to close", () -> ((ViewGroup) menu.findViewById(R.id.fragment_container)).getChildCount() == 0);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.list).getVisibility());
	}
}
