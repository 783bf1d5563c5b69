/*
 * Checks the two number conversions behind the speeds shown: RMBTService.mbps, from bytes and
 * nanoseconds, and TestFragment.toGauge, from Mbit/s to a gauge position between 0 and 1.
 */
package at.syritec.rmbt.android.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThroughputTest {
	@Test
	public void mbitPerSecondFromBytesAndNanos() {
		// 1 MB in one second is 8 Mbit/s
		assertEquals(8d, RMBTService.mbps(1000000, 1000000000L), 1e-9);
		// Zero elapsed time gives 0 instead of dividing by zero.
		assertEquals(0d, RMBTService.mbps(1000, 0), 0);
	}

	@Test
	public void gaugeScaleIsLogarithmicAndCapped() {
		assertEquals(0d, TestFragment.toGauge(0), 0);
		// The input is chosen so that 1 + x is the cube root of 1001, which comes out as one third
		// on a scale of log(1 + x) over log(1001).
		assertEquals(1d / 3, TestFragment.toGauge(Math.pow(1001, 1d / 3) - 1), 1e-9);
		assertEquals(1d, TestFragment.toGauge(TestFragment.GAUGE_MAX_MBPS), 1e-9);
		// Speeds above the maximum stay at 1.
		assertEquals(1d, TestFragment.toGauge(50000), 0);
	}
}
