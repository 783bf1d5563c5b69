/*
 * Checks that pressing the negative button on a ShareCardTask's progress dialog cancels the task
 * and closes the dialog. It also checks that only the callback's cancel method is called. The test
 * idles the Robolectric main looper so that posted UI work runs, then polls until the background
 * part has finished and its result has been posted back.
 */
package at.syritec.rmbt.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareCardTaskTest {
	@Test
	public void cancellingTheDialogCancelsTheTask() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		ShareCardTask task = new ShareCardTask(activity, "t", "Android", "p", "d", "1", "2", "3");
		task.setCallback(new ShareCardCallback() {
			public void onShareCardCreated(Uri file) {
				heard.add("created");
			}

			public void onShareCardCancelled() {
				heard.add("cancelled");
			}
		});
		// progressDialog is read right after execute, so the test relies on the dialog and its
		// negative button already being up by then.
		task.execute();
		task.progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(task.isCancelled());
		assertFalse(task.progressDialog.isShowing());
		// the background part ends, then onCancelled, not onPostExecute, runs on the main thread
		for (long end = System.currentTimeMillis() + 10000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
			// Sleeping gives the background thread time to finish, and idling after each sleep
			// runs whatever it posted. After ten seconds the loop gives up, and the assertion
			// below fails with an empty list.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one entry is expected, so an extra "created" entry would show that onPostExecute
		// ran as well.
		assertEquals(List.of("cancelled"), heard);
	}
}
