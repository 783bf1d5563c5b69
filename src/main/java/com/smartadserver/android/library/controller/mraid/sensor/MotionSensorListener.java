package com.smartadserver.android.library.controller.mraid.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.smartadserver.android.library.controller.mraid.MraidSensorListener;

import java.util.List;

/**
 * Reference-counted front to the platform sensor service; retain calls register sensors, and reset
 * drops all counts and unregisters.
 */
public class MotionSensorListener implements SensorEventListener {

	private SensorManager sensorManager;
	MraidSensorListener listener;

	public MotionSensorListener(Context ctx, MraidSensorListener mraidsl) {
		listener = mraidsl;
		sensorManager = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Counts of outstanding retains; a sensor is registered only on the transition from zero to
	 * one.
	 */
	int accelRefCount = 0;
	int shakeRefCount = 0;
	int orientationRefCount = 0;

	private int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;

	/**
	 * While any retain is held, the sensors are unregistered and the retained ones registered again
	 * so the new delay takes effect.
	 */
	public void setSensorDelay(int delay) {
		sensorDelay = delay;
		if (accelRefCount > 0 || shakeRefCount > 0 || orientationRefCount > 0) {
			sensorManager.unregisterListener(this);
			registerAccelerometer();
			if (orientationRefCount > 0) {
				registerMagnetic();
			}
		}

	}

	/**
	 * Only the first retain registers; later ones just bump the count.
	 */
	public void retainAccelerometer() {
		if (accelRefCount == 0) {
			registerAccelerometer();
		}
		accelRefCount++;
	}

	/**
	 * The first retain switches to game-rate delay and registers the accelerometer, not the
	 * magnetometer.
	 */
	public void retainShake() {
		if (shakeRefCount == 0) {
			setSensorDelay(SensorManager.SENSOR_DELAY_GAME);
			registerAccelerometer();
		}
		shakeRefCount++;
	}

	/**
	 * Registers the magnetometer, which also registers the accelerometer, since heading needs
	 * both.
	 */
	public void retainOrientation() {
		if (orientationRefCount == 0) {
			registerMagnetic();
		}
		orientationRefCount++;
	}

	/**
	 * Uses the first magnetometer reported; with none present nothing is registered, not even the
	 * accelerometer.
	 */
	private void registerMagnetic() {
		List<Sensor> magnetometers = sensorManager
				.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if (magnetometers.size() > 0) {
			sensorManager.registerListener(this, magnetometers.get(0),
					sensorDelay);

			// Always want accelerometer too, if we want magnetic
			registerAccelerometer();
		}
	}

	/**
	 * Uses the first accelerometer reported; with none present this is a no-op.
	 */
	private void registerAccelerometer() {
		List<Sensor> accelerometers = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (accelerometers.size() > 0) {
			sensorManager.registerListener(this, accelerometers.get(0),
					sensorDelay);
		}
	}

	/**
	 * Unregisters every sensor at once, and only when all three counts are zero.
	 */
	public void unregisterIfIdle() {
		if (orientationRefCount == 0 && shakeRefCount == 0
				&& accelRefCount == 0) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do nothing at the moment

	}

	/**
	 * Shake and sampling state, all in wall-clock milliseconds.
	 */
	private long lastShakeMillis;
	private int shakeCount;
	private long lastShakeEventMillis;
	private long lastSampleMillis;

	private boolean accelReady;
	private boolean magneticReady;

	private float[] accelValues = { 0f, 0f, 0f };
	private float[] magneticValues;

	private float[] previousAccelValues = { 0f, 0f, 0f };

	/**
	 * Stays at -1 until the first heading is computed.
	 */
	private float orientationAngles[] = new float[] { -1f, -1f, -1f };

	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER: {
			// Keeps the prior reading so shake detection can compare consecutive samples.
			previousAccelValues = accelValues;
			accelValues = event.values.clone();
			accelReady = true;
			break;
		}

		case Sensor.TYPE_MAGNETIC_FIELD: {
			magneticValues = event.values.clone();
			magneticReady = true;
			break;
		}
		}

		// Fire when both ready
		if (magneticValues != null && accelValues != null && accelReady == true && magneticReady == true) {
			// Both flags clear so the next heading waits for a fresh reading of each sensor.
			accelReady = false;
			magneticReady = false;

			float R[] = new float[9];
			float I[] = new float[9];
			SensorManager.getRotationMatrix(R, I, accelValues, magneticValues);
			orientationAngles = new float[3];
			SensorManager.getOrientation(R, orientationAngles);
			// Index 0 of the orientation result is azimuth, in radians.
			listener.onHeadingChange(orientationAngles[0]);
		}

		// If our event is an accelerometer event, process the shake info
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long now = System.currentTimeMillis();

			// If we've been still for more than 500ms reset count
			if (now - lastShakeMillis > 500) {
				shakeCount = 0;
			}

			// If it's been at least 100ms since the last sample, calculate
			// accelerations
			if (now - lastSampleMillis > 100) {
				// Always over 100 here, so the division below never divides by zero.
				long timeDiff = now - lastSampleMillis;

				// Calculate acceleration
				float total = accelValues[0] + accelValues[1] + accelValues[2];
				float prevtotal = previousAccelValues[0]
						+ previousAccelValues[1] + previousAccelValues[2];
				// Change in the summed axes per millisecond; e.g. a jump of 10 over 200 ms gives
				// 0.05, times 10000 is 500, not over the threshold.
				float aPolar = Math.abs(total - prevtotal) / timeDiff;

				// If big enough, increment count
				if (aPolar * 10000 > 500) {
					shakeCount++;

					// If we have 2+ shakes and it's been longer than a
					// second, fire
					if (shakeCount >= 2 && now - lastShakeEventMillis > 1000) {
						lastShakeEventMillis = now;
						shakeCount = 0;
						listener.onShake();
					}

					lastShakeMillis = now;
				}

				// Record sample time
				lastSampleMillis = now;

				// Dispatch tilt
				listener.onTiltChange(accelValues[0], accelValues[1], accelValues[2]);
			}
		}
	}

	/**
	 * Forces all counts to zero so unregisterIfIdle always unregisters; any exception from it is
	 * ignored.
	 */
	public void reset() {
		accelRefCount = 0;
		shakeRefCount = 0;
		orientationRefCount = 0;
		try {
			unregisterIfIdle();
		} catch (Exception e) {
		}
	}
}
