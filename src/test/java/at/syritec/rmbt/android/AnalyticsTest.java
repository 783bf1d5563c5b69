/*
 * Robolectric tests that use AnalyticsRecorder to check what the app reports to analytics. One
 * test sends a crash through CrashReporter and expects it to reach three places: the app tracker's
 * hits, an uncaughtException event to the agent, and the handler that was installed before. The
 * other test switches tabs and checks that the screen's start and end are reported to the agent.
 */
package at.syritec.rmbt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import at.syritec.rmbt.android.main.RMBTMainActivity;
import at.syritec.rmbt.android.main.TabsFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void crashGoesToTheTrackerTheAgentAndThePreviousHandler() throws Exception {
        ApplicationRmbt app = (ApplicationRmbt) RuntimeEnvironment.getApplication();
        List<String> calls = AnalyticsRecorder.bind(app);
        final Throwable[] handedOn = new Throwable[1];
        RuntimeException crash = new RuntimeException("boom");

        // The lambda stands in for the previously installed handler and stores whatever exception
        // is passed on to it.
        new CrashReporter(app, (thread, e) -> handedOn[0] = e).uncaughtException(Thread.currentThread(), crash);
        // Runs any work posted to the main looper while the crash was handled, so the assertions
        // see its effects.
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, String>> hits = app.getTracker(TrackerId.APP_TRACKER).hits;
        // Only the most recent hit is checked, so the crash report must be the last thing the
        // tracker recorded.
        assertTrue(hits.get(hits.size() - 1).get("&exd").startsWith("java.lang.RuntimeException: boom"));
        assertTrue(calls.toString(), calls.get(calls.size() - 1)
                .startsWith("sendEvent[uncaughtException, Bundle[{stacktrace=java.lang.RuntimeException: boom"));
        assertSame(crash, handedOn[0]);
    }

    @Test
    public void trackedScreensReportTheirStartAndEnd() throws Exception {
        List<String> calls = AnalyticsRecorder.bind(RuntimeEnvironment.getApplication());
        // The preference is written before the activity is built, so it is already in place when
        // the activity's setup runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("nbuse", 1).commit();
        RMBTMainActivity main = Robolectric.buildActivity(RMBTMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabsFragment tabs = (TabsFragment) main.getFragmentManager().findFragmentByTag("tabs");

        tabs.tabHost.setCurrentTabByTag("tab5");
        shadowOf(Looper.getMainLooper()).idle();
        tabs.tabHost.setCurrentTabByTag("tab1");
        shadowOf(Looper.getMainLooper()).idle();

        // The whole call list is compared, so any extra agent call made during setup or the tab
        // switches makes this test fail.
        assertEquals("[startActivity[Infos, null], endActivity[]]", calls.toString());
    }
}
