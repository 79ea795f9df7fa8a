package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

/** J7: the menu from the More list: sections under sticky headers, search and clear, a row to its details or its PDF. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends MoreFeatureSupport {

	@Test
	public void showsSectionsSearchesAndOpensDetailsAndPdf() throws Exception {
		MainActivity main = startApp();
		final MenuActivity menu = (MenuActivity) openMore(main, "Menu");
		ListView list = listIn(menu.getWindow().getDecorView(), R.id.list, 8);
		assertEquals("Starters", row(list, 0).get(0));
		assertTrue(row(list, 0).contains("Coxinha"));
		assertFalse(row(list, 1).contains("Starters"));
		assertEquals("Mains", row(list, 2).get(0));

		EditText search = (EditText) menu.findViewById(R.id.search_field);
		search.setText("CHEESE ");
		list = listIn(menu.getWindow().getDecorView(), R.id.list, 1);
		assertTrue(row(list, 0).containsAll(Arrays.asList("Starters", "Pão de queijo")));
		menu.findViewById(R.id.clear_btn).performClick();
		list = listIn(menu.getWindow().getDecorView(), R.id.list, 8);
		assertEquals("", search.getText().toString());

		tap(list, 2);
		ViewGroup details = shown(menu, R.id.fragment_container);
		assertTrue(html(details, R.id.details_webview).contains("Feijoada"));
		assertTrue(html(details, R.id.details_webview).contains("Price: £14.50"));
		details.findViewById(R.id.nav_btn_left).performClick();
		waitFor("the details to close", () -> ((ViewGroup) menu.findViewById(R.id.fragment_container)).getChildCount() == 0);

		installPdfViewer();
		tap(list, 6); // Full drinks list
		Intent view = waitForStarted("the PDF viewer");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		String pdf = new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("drinks list"));
	}

	@Test
	public void searchKeepsTitleOrDescriptionMatchesInAnyCaseUnderTheirHeaders() {
		MainActivity main = startApp();
		final MenuActivity menu = (MenuActivity) openMore(main, "Menu");
		View screen = menu.getWindow().getDecorView();
		listIn(screen, R.id.list, 8);
		EditText search = (EditText) menu.findViewById(R.id.search_field);

		search.setText("moq"); // a title
		assertTrue(row(listIn(screen, R.id.list, 1), 0).containsAll(Arrays.asList("Mains", "Moqueca")));
		search.setText("  COCONUT "); // a description, trimmed
		assertTrue(row(listIn(screen, R.id.list, 1), 0).contains("Moqueca"));
		search.setText("   ");
		listIn(screen, R.id.list, 8);

		// "st": two rows of Mains and one of Drinks, each section under its own header
		search.setText("St");
		ListView list = listIn(screen, R.id.list, 3);
		assertEquals("Mains", row(list, 0).get(0));
		assertFalse(row(list, 1).contains("Mains"));
		assertTrue(row(list, 1).contains("Moqueca"));
		assertEquals("Drinks", row(list, 2).get(0));
		// a tap on a filtered row opens that row's item
		tap(list, 1);
		assertTrue(html(shown(menu, R.id.fragment_container), R.id.details_webview).contains("Bahian stew"));
	}
}
