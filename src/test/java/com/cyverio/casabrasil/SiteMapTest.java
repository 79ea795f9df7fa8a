package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;

/** J17: the site map image in its tab, turning to its landscape screen and back. */
@RunWith(RobolectricTestRunner.class)
public class SiteMapTest extends AppTestSupport {

	@Test
	public void siteMapShowsTheImageInPortraitAndLandscape() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);

		NRBMap map = (NRBMap) openTab(startApp(), 1);
		assertEquals("file:///android_asset/map.jpg", shadowOf((WebView) map.findViewById(R.id.image_webview)).getLastLoadedUrl());
		Bitmap image = BitmapFactory.decodeStream(map.getAssets().open("map.jpg"));
		assertTrue(image.getWidth() > 0 && image.getHeight() > 0);

		// held upright nothing changes; turned on its side the landscape screen opens
		turn(sensors, accelerometer, 0, 9.81f);
		assertNull(started());
		// laid flat the orientation is unknown, and nothing changes either
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.81f }).setTimestamp(1).build());
		idleFor(100);
		assertNull(started());
		turn(sensors, accelerometer, 9.81f, 0);
		Intent land = started();
		assertEquals(NRBMapLandscape.class.getName(), land.getComponent().getClassName());

		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<NRBMapLandscape> controller = Robolectric.buildActivity(NRBMapLandscape.class, land).setup();
		NRBMapLandscape landscape = controller.get();
		assertEquals("file:///android_asset/map.jpg",
				shadowOf((WebView) landscape.findViewById(R.id.image_webview)).getLastLoadedUrl());
		assertFalse(landscape.isFinishing());
		turn(sensors, accelerometer, 0, 9.81f);
		assertTrue(landscape.isFinishing());
		controller.pause().stop().destroy(); // closed, it no longer listens to the sensor
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** Gravity along the device's x and y axes: (0, g) is upright, (g, 0) on its side. */
	static void turn(SensorManager sensors, Sensor accelerometer, float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, 0 }).setTimestamp(1).build());
		idleFor(100);
	}
}
