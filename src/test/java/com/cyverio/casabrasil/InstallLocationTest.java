package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.preference.PreferenceManager;

import stubserver.Device;

/** J25: once a location is known after start-up, the install location is sent, and only once. */
@RunWith(RobolectricTestRunner.class)
public class InstallLocationTest extends AppTestSupport {

	@Test
	public void sendsTheInstallLocationOnce() {
		final MainActivity main = startApp();
		giveLocation(main, -22.9068, -43.1729);
		waitFor("the install location stored",
				() -> PreferenceManager.getDefaultSharedPreferences(main).getBoolean("locationStoredOnServer", false));
		Device device = server.state().devices.get(AppProperties.APP_SETUP_CONFIG.getDeviceId());
		assertEquals(-22.9068, device.latitude, 1e-9);
		assertEquals(-43.1729, device.longitude, 1e-9);

		// a later start, somewhere else, sends nothing
		device.latitude = null;
		MainActivity again = startApp();
		giveLocation(again, -23.5505, -46.6333);
		idleFor(500);
		assertNull(device.latitude);
	}
}
