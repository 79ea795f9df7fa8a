package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import stubserver.ReplacementServer;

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

	@Test
	public void aPdfWhoseDownloadBreaksOffIsNeitherOpenedNorKept() throws Exception {
		String url = breakingOff();
		item(server, "d-drinks-list").put("URL", url);
		MainActivity main = startApp();
		MenuActivity menu = (MenuActivity) openMore(main, "Menu");
		installPdfViewer();
		tap(listIn(menu.getWindow().getDecorView(), R.id.list, 8), 6); // Full drinks list
		assertDownloadError(url);
	}

	/** The details item of the server's content with this Id. */
	static JSONObject item(ReplacementServer server, String id) throws Exception {
		JSONArray items = server.content().getJSONArray("DetailsItems");
		for (int i = 0; ; i++)
			if (items.getJSONObject(i).getString("Id").equals(id))
				return items.getJSONObject(i);
	}

	/** The URL of a server that sends a document's headers and first bytes, then drops the connection. */
	static String breakingOff() throws Exception {
		final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread server = new Thread(() -> {
			try (socket) {
				for (int i = 0; i < 2; i++) // the app asks twice: for the length, then for the bytes
					try (Socket s = socket.accept()) {
						s.getInputStream().read(new byte[4096]);
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n%PDF-1.4 part".getBytes("ISO-8859-1"));
						Thread.sleep(200);
						s.setSoLinger(true, 0); // a reset, as when the network drops
					}
			} catch (Exception e) {
			}
		});
		server.setDaemon(true);
		server.start();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/list.pdf";
	}

	/** The download of url ends in an alert: no viewer started and no file left for the next tap. */
	static void assertDownloadError(String url) {
		waitFor("the download error", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Download Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertNull(started());
		assertFalse(new File(new File(Environment.getExternalStorageDirectory(), "GorillaCacheDocuments"), url.hashCode() + ".pdf").exists());
	}
}
