/*
 * Accelerometer listener that turns strong movement into calls to on(). A subclass supplies on(),
 * and the caller registers it. The only state kept is the time of the last trigger.
 */
package com.dalnera.xiaobao.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and calls on() once for each shake: an acceleration beyond gravity of
 * more than THRESHOLD m/s², at most once per QUIET_MILLIS.
 */
public abstract class ShakeListener implements SensorEventListener {
	static final float THRESHOLD = 12f;
	static final long QUIET_MILLIS = 1000;

	private long last;

	public abstract void on();

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Gravity is taken off the vector's length. A phone at rest reads about 9.8, so force is
		// near 0; a length of 25 gives about 15.2, which is over 12.
		double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		long now = System.currentTimeMillis();
		// last starts at 0, so the first strong reading always fires.
		if (force > THRESHOLD && now - last > QUIET_MILLIS) {
			last = now;
			on();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
