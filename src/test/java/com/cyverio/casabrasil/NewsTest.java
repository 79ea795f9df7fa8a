/*
 * Exercises the news feature two ways: opened from the More list, where the story list shows three
 * rows, the second row opens details whose HTML, share dialog and share URL are checked, and the
 * left bar button closes them back to the same three rows; and started on its own with a "uuid"
 * extra, where Back finishes it.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

/** J5: news from the More list: the list, a story's details, Share, Back to the list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends MoreFeatureSupport {

	@Test
	public void listsStoriesAndOpensOneToShare() {
		MainActivity main = startApp();
		final NewsActivity news = (NewsActivity) openMore(main, "News");
		ListView list = listIn(news.findViewById(R.id.fragment_list_container), android.R.id.list, 3);
		assertTrue(row(list, 0).containsAll(Arrays.asList("Our Soho terrace is open", "Heaters on, caipirinhas cold", "Posted: 10/12/2026 9:30")));

		tap(list, 1);
		ViewGroup details = shown(news, R.id.fragment_container);
		String html = html(details, R.id.details_webview);
		assertTrue(html.contains("Camden turns five") && html.contains("Posted: 28/11/2026 18:00") && html.contains("five years of samba"));

		details.findViewById(R.id.nav_btn_right).performClick();
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		// The expected share URL is the stub server's base address plus the story's anchor on the
		// app page, read from the item AppProperties holds as the one now open.
		assertEquals(server.base + "/files/app.html#news-n-camden", AppProperties.CURRENT_NEWS_DETAILS_ITEM.getShareUrl());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		details.findViewById(R.id.nav_btn_left).performClick();
		waitFor("the details to close", () -> ((ViewGroup) news.findViewById(R.id.fragment_container)).getChildCount() == 0);
		idleFor(300);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void backLeavesNewsStartedOnItsOwn() {
		startApp();
		// Built directly instead of through the More tab, so there is no list to return to and
		// Back has to finish the activity.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("uuid", "f-news")).setup().get();
		listIn(news.findViewById(R.id.fragment_list_container), android.R.id.list, 3);
		news.onBackPressed();
		assertTrue(news.isFinishing());
	}
}
