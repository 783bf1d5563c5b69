/*
 * Checks ProgressView's drawing and sizing with native graphics, so the bitmap's pixels are really
 * painted. Progress fills whole 10-px segments, the remaining segments get the empty colour, and
 * the unused width is left transparent. The view's height is 24 px, and its width is whatever its
 * parent gives it.
 */
package at.syritec.rmbt.android.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressViewTest {
	@Test
	public void fillsTheWholeSegmentsThatFit() {
		ProgressView view = new ProgressView(RuntimeEnvironment.getApplication(), null);
		// bars of 10 x 24 px: 305 px hold 30 segments and 5 blank pixels
		view.layout(0, 0, 305, 24);
		// With unspecified specs, the view keeps the 305 px it was laid out with and its fixed 24
		// px height.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(305, view.getMeasuredWidth());
		assertEquals(24, view.getMeasuredHeight());

		Bitmap bitmap = Bitmap.createBitmap(305, 24, Bitmap.Config.ARGB_8888);
		// Half of 30 segments is 15, so segments 0 to 14 are filled and 15 to 29 are empty; each
		// sample is taken 1 px into its segment at mid-height.
		view.setProgress(0.5f);
		view.draw(new Canvas(bitmap));
		int filled = bitmap.getPixel(14 * 10 + 1, 12);
		int empty = bitmap.getPixel(15 * 10 + 1, 12);
		assertEquals(0xFF2E9E44, filled);
		assertEquals(0xFF40404A, empty);
		assertEquals(empty, bitmap.getPixel(29 * 10 + 1, 12));
		// x = 302 falls in the 5 blank pixels after segment 29, which stay transparent.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(302, 12));
	}

	@Test
	public void takesTheWidthThatItsParentGives() {
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		parent.setOrientation(LinearLayout.VERTICAL);
		ProgressView view = new ProgressView(RuntimeEnvironment.getApplication(), null);
		parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The parent gives exactly 200 px of width and at most 100 px of height; the view takes
		// the full width but only its own 24 px of height.
		parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		parent.layout(0, 0, 200, 100);
		assertEquals(200, view.getWidth());
		assertEquals(24, view.getHeight());
	}
}
