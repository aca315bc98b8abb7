/*
 * Feeds accelerometer events by hand into a ShakeListener whose on() counts calls, checking the
 * threshold and the quiet time between shakes.
 */
package com.dalnera.xiaobao.common;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A shake is an acceleration beyond gravity of more than THRESHOLD, heard once per quiet time. */
@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {

	private final int[] shakes = new int[1];
	private final ShakeListener listener = new ShakeListener() {
		@Override
		public void on() {
			shakes[0]++;
		}
	};

	private void feed(float x, float y, float z) {
		listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void onlyAJoltPastTheThresholdIsAShakeAndOnlyOncePerQuietTime() throws Exception {
		float g = SensorManager.GRAVITY_EARTH;
		feed(0, 0, g);
		feed(0, 0, 0);
		// This reading exceeds gravity by THRESHOLD - 0.5, short of a shake; the next exceeds it
		// by THRESHOLD + 0.5.
		feed(0, g + ShakeListener.THRESHOLD - 0.5f, 0);
		assertEquals(0, shakes[0]);
		feed(0, 0, g + ShakeListener.THRESHOLD + 0.5f);
		assertEquals(1, shakes[0]);
		// Magnitude about 34.6, far past the threshold, but still inside the quiet time after the
		// last shake.
		feed(20, 20, 20);
		assertEquals(1, shakes[0]);
		// A real sleep past QUIET_MILLIS, with 50 ms of slack.
		Thread.sleep(ShakeListener.QUIET_MILLIS + 50);
		feed(20, 20, 20);
		assertEquals(2, shakes[0]);
	}
}
