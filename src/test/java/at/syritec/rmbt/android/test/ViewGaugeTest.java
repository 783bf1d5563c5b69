/*
 * Checks ViewGauge's smoothing and its state changes. Each measured value moves the shown value
 * 40% of the way toward it. Idle values set the idle state without moving the cursor. Drawing maps
 * a value v between 0 and 1 to a cursor angle of v times 190 minus 95 degrees.
 */
package at.syritec.rmbt.android.test;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewGaugeTest {
	@Test
	public void smoothsMeasuredValuesAndKeepsTheCursorWhenIdle() {
		ViewGauge gauge = new ViewGauge(RuntimeEnvironment.getApplication());
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));

		// Starting from 0, each call moves 40% of the remaining way toward 1.
		gauge.setDownloadValue(1);
		gauge.setDownloadValue(1); // 0.4, then 0.64
		assertEquals(GaugeState.STATE_DOWNLOAD, gauge.state);
		gauge.draw(canvas);
		// 0.64 times 190 is 121.6, and minus 95 gives an angle of 26.6.
		assertEquals(0.64f * 190 - 95, gauge.cursorAngle, 1e-3);

		// Idle values leave the cursor where the download left it.
		gauge.setIdleValues(0.5, 0.2);
		assertEquals(GaugeState.STATE_IDLE, gauge.state);
		gauge.draw(canvas);
		assertEquals(0.64f * 190 - 95, gauge.cursorAngle, 1e-3);

		// The second idle value, 0.2, is where the upload starts from: 0.2 plus 0.4 of 0.8 gives
		// 0.52, which is an angle of 3.8.
		gauge.setUploadValue(1); // smoothed from the idle 0.2: 0.4 + 0.12
		assertEquals(GaugeState.STATE_UPLOAD, gauge.state);
		gauge.draw(canvas);
		assertEquals(0.52f * 190 - 95, gauge.cursorAngle, 1e-3);
	}
}
