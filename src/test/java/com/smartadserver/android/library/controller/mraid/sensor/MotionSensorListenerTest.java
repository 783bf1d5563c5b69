/*
 * Tests MotionSensorListener fed by Robolectric's shadow SensorManager. setUp registers a fake
 * accelerometer and magnetometer and wraps an MraidSensorListener subclass. That subclass records
 * heading in whole degrees, tilt as its z value, and shakes with their wall-clock times. Each test
 * retains the kinds of events it wants, then feeds readings with real delays, because the shake
 * check uses elapsed time.
 */
package com.smartadserver.android.library.controller.mraid.sensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.*;
import com.smartadserver.android.library.controller.mraid.MraidSensorListener;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionSensorListenerTest {

	final List<String> events = new ArrayList<>();
	final List<Long> shakeTimes = new ArrayList<>();
	final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	SensorManager sensorManager;
	MotionSensorListener motion;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(accelerometer);
		shadowOf(sensorManager).addSensor(magnetometer);
		// Where AdExample passes an ad view this test passes null; the three callbacks below are
		// overridden to record into the lists.
		motion = new MotionSensorListener(context, new MraidSensorListener(context, null) {
			public void onHeadingChange(float heading) {
				events.add("heading " + Math.round(Math.toDegrees(heading)));
			}

			public void onShake() {
				events.add("shake");
				shakeTimes.add(System.currentTimeMillis());
			}

			public void onTiltChange(float x, float y, float z) {
				events.add("tilt " + z);
			}
		});
	}

	/** Sends a reading to the registered listeners after the delay (the listener reads the wall clock). */
	private void feed(long afterMillis, Sensor sensor, float... values) throws InterruptedException {
		// A real sleep, since the listener measures the time between readings on the wall clock.
		Thread.sleep(afterMillis);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	@Test
	public void turnsFedEventsIntoTiltHeadingAndShake() throws InterruptedException {
		motion.retainAccelerometer();
		motion.retainOrientation();
		motion.retainShake();
		feed(200, accelerometer, 0f, 0f, 9.8f);
		// Paired with the last accelerometer reading (0, 0, 9.8), this magnetic reading gives a
		// heading that rounds to 90 degrees.
		feed(0, magnetometer, -22f, 0f, -40f);
		feed(200, accelerometer, 0f, 0f, 40f);
		feed(200, accelerometer, 0f, 0f, 9.8f);
		assertEquals(Arrays.asList("tilt 9.8", "heading 90", "tilt 40.0", "shake", "tilt 9.8"), events);
		// After reset, a further reading adds no event, so the list stays at five.
		motion.reset();
		feed(200, accelerometer, 0f, 0f, 30f);
		assertEquals(5, events.size());
	}

	@Test
	public void shakesOnlyPastTheThresholdAndOncePerSecond() throws InterruptedException {
		motion.retainShake();
		// a change of 7 in 150 ms or more stays under the threshold (7 / 150 * 10000 < 500)
		for (int i = 0; i < 4; i++) {
			feed(150, accelerometer, 0f, 0f, i % 2 == 0 ? 17f : 10f);
		}
		assertEquals(0, shakeTimes.size());
		// 20 in 150 ms is past it: two such samples shake, then not again within a second
		for (int i = 0; i < 10; i++) {
			feed(150, accelerometer, 0f, 0f, i % 2 == 0 ? 30f : 10f);
		}
		assertEquals(2, shakeTimes.size());
		// Ten samples 150 ms apart span about 1.5 s, which leaves room for only two shakes more
		// than a second apart.
		assertTrue(shakeTimes.get(1) - shakeTimes.get(0) > 1000);
	}
}
