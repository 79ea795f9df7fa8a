/*
 * Exercises the feedback form reached from the More list. Send refuses a missing name or message
 * with an alert and moves focus to the empty field, and nothing reaches the server until both are
 * filled. A valid send stores the name, an empty email, the message and the device id on the
 * server, then clears all three fields. A second test checks that a key other than Back leaves the
 * form as the More group's current screen.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** J15: the feedback form in the More list: a name and a message are needed, then it is sent and stored. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AccountTestSupport {

	@Test
	public void needsANameAndAMessageThenSends() throws Exception {
		Activity feedback = openMore(startApp(), "Feedback");
		assertTrue(feedback instanceof FeedbackActivity);
		View send = feedback.findViewById(R.id.nav_btn_right);

		type(feedback, R.id.messagefield, "Lovely evening, thank you!");
		assertEquals("Please add a name.", alertAfter(send, "Feedback not valid"));
		assertTrue(feedback.findViewById(R.id.namefield).hasFocus());
		type(feedback, R.id.namefield, "Carla");
		type(feedback, R.id.messagefield, "");
		assertEquals("Please add a message.", alertAfter(send, "Feedback not valid"));
		// Neither refused attempt reached the server.
		assertTrue(server.state().feedback.isEmpty());

		type(feedback, R.id.messagefield, "Lovely evening, thank you!");
		assertEquals("Thank you for your feedback.", alertAfter(send, "Feedback Sent"));
		JSONObject stored = server.state().feedback.get(0);
		// The stored fields are joined with "|", so the empty email shows as two bars side by
		// side.
		assertEquals("Carla||Lovely evening, thank you!|" + AppProperties.APP_SETUP_CONFIG.getDeviceId(),
				stored.getString("Name") + "|" + stored.getString("Email") + "|" + stored.getString("Message") + "|" + stored.getInt("DeviceId"));
		for (int id : Arrays.asList(R.id.namefield, R.id.emailfield, R.id.messagefield))
			assertEquals("", ((EditText) feedback.findViewById(id)).getText().toString());
	}

	@Test
	public void aKeyOtherThanBackKeepsTheFormOpen() {
		MainActivity main = startApp();
		Activity feedback = openMore(main, "Feedback");
		// The key goes to the main activity, which hosts the More group that holds the form.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(((MoreActivityGroup) feedback.getParent()).getCurrentActivity() == feedback);
	}
}
