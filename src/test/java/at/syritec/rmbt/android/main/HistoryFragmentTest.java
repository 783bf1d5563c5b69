/*
 * Tests the history tab. Each test stores results in the ResultDatabase, opens the main activity
 * on the history tab and reads the list's adapter, where disabled positions are day headers and
 * enabled positions are result rows. The filter screen is opened by clicking the filter control
 * and closed by popping the back stack. The same ListView is then checked again, so it must
 * reflect the new selection or limit. setUp must run before anything else: it marks the conditions
 * as accepted and registers the analytics service's binder so the app's binding connects.
 */
package at.syritec.rmbt.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.syritec.rmbt.android.util.ResultDatabase;
import at.syritec.rmbt.android.util.TestResult;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.util.ConfigUtils;
import com.nextradiotv.speedtest01net.R;

/** The history tab over stored results, and its filter. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    /**
     * Result store the tests write into before opening the history; a new instance is built in
     * setUp for each test.
     */
    ResultDatabase db;
    /**
     * Set by openHistory; openFilter and back both use it, so they only work after openHistory has
     * run.
     */
    RMBTMainActivity main;

    @Before
    public void setUp() {
        // An "nbuse" of 1 marks the conditions as accepted, so the main activity shows its tabs
        // rather than starting the conditions screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("nbuse", 1).commit();
        db = new ResultDatabase(RuntimeEnvironment.getApplication());
        // the host's part: the analytics service the app binds
        Intent analytics = ConfigUtils.findServiceIntent(RuntimeEnvironment.getApplication());
        // Registers the analytics service's binder for its intent, so that when the app binds to
        // that intent it gets a connection inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(analytics,
                analytics.getComponent(), Robolectric.buildService(CapptainService.class, analytics).create().get().onBind(analytics));
    }

    /**
     * Local-time timestamp for the given day and hour, at minute and second zero, in one fixed
     * month shared by all tests.
     */
    static long time(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Every stored result has the same provider, 40.5 Mbit/s down and 8.25 Mbit/s up; only time,
     * device, network and ping vary.
     */
    void store(long time, String device, String network, double ping) {
        db.insert(new TestResult(time, device, network, "Orange", ping, 40.5, 8.25));
    }

    /**
     * Builds and shows the main activity and switches to tab2. Idling the main looper runs the
     * tab's fragment transaction and fills the list before the ListView is looked up.
     */
    ListView openHistory() {
        main = Robolectric.buildActivity(RMBTMainActivity.class).setup().get();
        ((TabsFragment) main.getFragmentManager().findFragmentByTag("tabs")).tabHost.setCurrentTabByTag("tab2");
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.historyList);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows of the list that are results, not day headers. */
    static int resultRows(ListView list) {
        // Counts enabled positions only, because headers report themselves as disabled; three
        // results on two days give five positions and a count of 3.
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().isEnabled(i)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Clicks the filter control, then idles so the filter fragment is attached before its device
     * container is looked up.
     */
    View openFilter() {
        main.findViewById(R.id.historyFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.deviceList);
    }

    /** Back, as the framework's Activity.onBackPressed does it (Robolectric's shadow only finishes). */
    void back() {
        // Pops the filter screen at once, which is how the selection gets applied; the idle lets
        // the history list reload before the assertions that follow.
        main.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsStoredResultsNewestFirstOneSectionPerDay() {
        // Three results over two days: day 1 at 9h, and day 2 at 8h and at 18h.
        store(time(1, 9), "phone", "WIFI", 30);
        store(time(2, 8), "phone", "LTE", 12);
        store(time(2, 18), "phone", "WIFI", 20);

        ListAdapter adapter = openHistory().getAdapter();
        DateFormat day = DateFormat.getDateInstance(DateFormat.FULL);
        // Five positions, in order: header for day 2, the 18h and 8h results, header for day 1,
        // then the 9h result.
        assertEquals(5, adapter.getCount());
        // Header items are the day in FULL date format; time(2, 0) falls on the same day as the
        // day 2 results, so it formats the same.
        assertEquals(day.format(new Date(time(2, 0))), adapter.getItem(0));
        assertFalse(adapter.isEnabled(0));
        assertEquals(day.format(new Date(time(1, 0))), adapter.getItem(3));
        assertFalse(adapter.isEnabled(3));
        assertEquals("Historique", main.getActionBar().getTitle());

        // Position 1 is the newest result, day 2 at 18h, with ping 20.
        View row = adapter.getView(1, null, (ViewGroup) main.findViewById(R.id.historyList));
        assertTrue(adapter.isEnabled(1));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time(2, 18))),
                text(row, R.id.historyDate));
        assertEquals("WIFI - Orange", text(row, R.id.historyNetwork));
        // The expected strings use String.format in the default locale, the same way the row
        // formats its numbers.
        assertEquals(String.format("Ping : %.2f ms", 20.0), text(row, R.id.historyPing));
        assertEquals(String.format("Descendant : %.2f Mbit/s", 40.5), text(row, R.id.historyDown));
        assertEquals(String.format("Montant : %.2f Mbit/s", 8.25), text(row, R.id.historyUp));
        // Position 2 is the older day 2 result, from 8h, with ping 12.
        assertEquals(String.format("Ping : %.2f ms", 12.0),
                text(adapter.getView(2, null, (ViewGroup) main.findViewById(R.id.historyList)), R.id.historyPing));
    }

    @Test
    public void filterRoundTripChangesTheList() {
        store(time(1, 9), "phone", "WIFI", 30);
        store(time(1, 10), "tablet", "WIFI", 20);
        ListView list = openHistory();
        // Both results fall on day 1, which gives one header and two result rows.
        assertEquals(2, resultRows(list));

        // Every device starts ticked (an empty selection is all); unticking "phone" leaves "tablet".
        ViewGroup devices = (ViewGroup) openFilter();
        assertEquals(4, devices.getChildCount()); // two rows, each followed by a divider
        // The first row's check box is found under id 2 and is taken here to be the "phone"
        // device; the click goes to the row, not the box, and toggles it.
        CheckBox phone = (CheckBox) devices.getChildAt(0).findViewById(2);
        assertTrue(phone.isChecked());
        devices.getChildAt(0).performClick();
        assertFalse(phone.isChecked());
        // Leaving the filter applies the selection: only the tablet result stays, and the
        // activity's selected devices start with "tablet".
        back();
        assertEquals(1, resultRows(list));
        assertEquals("tablet", main.getSelectedHistoryDevices().get(0));

        // Ticking it back restores both.
        devices = (ViewGroup) openFilter();
        // The box is still unticked on reopening, so the filter is rebuilt from the activity's
        // stored selection.
        assertFalse(((CheckBox) devices.getChildAt(0).findViewById(2)).isChecked());
        devices.getChildAt(0).performClick();
        back();
        assertEquals(2, resultRows(list));
    }

    @Test
    public void limitRowSwitchesBetween25AndAll() {
        // Thirty results one minute apart on day 1, each with a ping equal to its index, so the
        // newest has ping 29.
        for (int i = 0; i < 30; i++) {
            store(time(1, 0) + i * 60000L, "phone", "WIFI", i);
        }
        ListView list = openHistory();
        // The default limit keeps 25 of the 30 results.
        assertEquals(25, resultRows(list));
        // The newest 25: ping 29 first.
        assertEquals(String.format("Ping : %.2f ms", 29.0),
                text(list.getAdapter().getView(1, null, list), R.id.historyPing));

        openFilter();
        // Clicking the 25 row turns the limit off; after going back the activity reports a limit
        // of 0, and every result is listed.
        main.findViewById(R.id.Limit25Wrapper).performClick();
        back();
        assertEquals(0, main.getHistoryResultLimit());
        assertEquals(30, resultRows(list));
    }

    @Test
    public void emptySelectionShowsAllWithEveryBoxTicked() {
        store(time(1, 9), "phone", "WIFI", 30);
        store(time(1, 10), "tablet", "LTE", 20);
        ListView list = openHistory();
        // Empty selections are set on the activity directly, before the filter screen reads them.
        main.setSelectedHistoryDevices(new ArrayList());
        main.setSelectedHistoryNetworks(new ArrayList());
        openFilter();
        ViewGroup networks = (ViewGroup) main.findViewById(R.id.networkList);
        // Network rows alternate with dividers, so children 0 and 2 are the two networks; their
        // boxes are looked up under ids 2 and 3 as built.
        assertTrue(((CheckBox) networks.getChildAt(0).findViewById(2)).isChecked());
        assertTrue(((CheckBox) networks.getChildAt(2).findViewById(3)).isChecked());
        back();
        // An empty selection filters nothing out, so both results are shown.
        assertEquals(2, resultRows(list));
    }
}
