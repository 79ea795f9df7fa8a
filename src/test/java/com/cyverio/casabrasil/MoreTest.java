package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/** J2: the More tab lists features from index 4, opens one inside the tab, and Back returns to the list. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestSupport {

	@Test
	public void moreListOpensAFeatureAndBackReturns() {
		MainActivity main = startApp();
		MoreActivityGroup more = (MoreActivityGroup) openTab(main, 4);
		LinearLayout buttons = (LinearLayout) more.getCurrentActivity().findViewById(R.id.button_container);

		assertEquals(AppProperties.FEATURES.size() - 4, buttons.getChildCount());
		for (int i = 0; i < buttons.getChildCount(); i++)
			assertEquals(AppProperties.FEATURES.get(i + 4).getTitle(), ((Button) buttons.getChildAt(i)).getText());

		buttons.getChildAt(0).performClick(); // News
		idleFor(300);
		final Activity news = more.getCurrentActivity();
		assertTrue(news instanceof NewsActivity);

		// the list's own bar, drawn over the activity's, has the Back button
		ViewGroup list = (ViewGroup) news.findViewById(R.id.fragment_list_container);
		waitFor("the news list", () -> list.getChildCount() > 0);
		Button back = (Button) list.findViewById(R.id.nav_btn_left);
		assertEquals("Back", back.getText());
		back.performClick();
		idleFor(300);
		assertTrue(more.getCurrentActivity() instanceof MoreActivity);

		// Offers sits in the list too, and the device's Back returns from it
		Activity offers = openMore(main, "Offers");
		assertTrue(offers instanceof OffersAndRewardsActivity);
		pressBack(main);
		assertTrue(more.getCurrentActivity() instanceof MoreActivity);
		assertFalse(main.isFinishing());
	}
}
