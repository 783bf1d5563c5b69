/*
 * Tests the screens around the main activity: the splash delay, the conditions screen on first
 * run, the tab bar and its titles, the in-app web page, and location tracking. setUp binds the
 * AnalyticsRecorder and grants location permissions before any activity is built. Tests that need
 * the tabs call accepted() first; without the "nbuse" preference the main activity starts the
 * conditions screen instead. idle() runs posted work and fragment transactions on the main looper
 * so assertions see their effects.
 */
package at.syritec.rmbt.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.syritec.rmbt.android.AnalyticsRecorder;

import com.nextradiotv.speedtest01net.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The application under test, shared by every helper; set in setUp.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AnalyticsRecorder.bind(app);
        // Fine and coarse location are granted up front, so the main activity can register its
        // location listeners in the location test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    void accepted() {
        // Marks the conditions as accepted; the first-run test leaves this unset on purpose, so
        // that the conditions screen appears.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("nbuse", 1).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensMainAfterFiveSecondsAndLeaves() {
        ActivitySplashscreen splash = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
        // At 4900 ms nothing has started yet; the next 100 ms reaches 5 s, when the splash starts
        // the main activity and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(RMBTMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunShowsConditionsUntilAccepted() {
        // With no "nbuse" preference, building the main activity starts the conditions screen.
        Robolectric.buildActivity(RMBTMainActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCondition.class.getName(), next.getComponent().getClassName());

        // Built from the intent that was actually started, just as the system would build it.
        ActivityCondition condition = Robolectric.buildActivity(ActivityCondition.class, next).setup().get();
        View accept = condition.findViewById(R.id.accept);
        // While the page loads, the accept button stays invisible and a dialog is showing.
        assertEquals(View.INVISIBLE, accept.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView page = (WebView) condition.findViewById(R.id.webview);
        // The page loaded is the URL held in the rmbt_agree string.
        assertEquals(app.getString(R.string.rmbt_agree), shadowOf(page).getLastLoadedUrl());
        // Calling the web client's onPageFinished simulates the end of loading: the accept button
        // becomes visible and the dialog is dismissed.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Accepting stores "nbuse" as 1 and starts the main activity again.
        accept.performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("nbuse", 0));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(RMBTMainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(RMBTMainActivity.class, next).setup();
        // With the preference now set, the main activity starts no further screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Pushes an empty fragment over the tab content onto the back stack and checks that there is
     * exactly one entry, so callers can see a tab change clear it.
     */
    static void overTab(RMBTMainActivity main) {
        main.getFragmentManager().beginTransaction().replace(R.id.fragment_content1, new android.app.Fragment())
                .addToBackStack("x").commit();
        idle();
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void tabsInOrderStyledAndSettingTitleAndClearingBackStack() {
        accepted();
        RMBTMainActivity main = Robolectric.buildActivity(RMBTMainActivity.class).setup().get();
        idle();
        TabsFragment tabs = (TabsFragment) main.getFragmentManager().findFragmentByTag("tabs");
        // Tags are listed in display order, not tag order: tab3 comes second and tab2 third.
        String[] tags = {"tab1", "tab3", "tab2", "tab5"};
        String[] labels = {"Démarrer", "Carte", "Historique", "Infos"};
        assertEquals(4, tabs.tabHost.getTabWidget().getTabCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.tabHost.getTabWidget().getChildTabViewAt(i);
            assertEquals(tags[i], tab.getTag());
            TextView label = (TextView) tab.findViewById(R.id.tabsText);
            assertEquals(labels[i], label.getText().toString());
            // Only the selected tab is bold italic, which is index 0 at start; the other tabs are
            // italic.
            assertEquals(i == 0 ? Typeface.BOLD_ITALIC : Typeface.ITALIC, label.getTypeface().getStyle());
            assertTrue(tab.findViewById(R.id.img).getBackground() != null);
        }
        // The start tab's title and fragment are in place when the activity opens.
        assertEquals("Test", main.getActionBar().getTitle());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof StartFragment);

        // changing tab: a screen over the tab is popped, the title follows the tab
        overTab(main);
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
        // Index 3 is tab5, labelled "Infos".
        tabs.tabHost.setCurrentTab(3);
        idle();
        // Changing tab pops the back stack to empty and takes the title from the new tab, whose
        // label becomes bold italic.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertEquals("Infos", main.getActionBar().getTitle());
        assertEquals(Typeface.BOLD_ITALIC, ((TextView) tabs.tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tabsText)).getTypeface().getStyle());

        // re-tapping the current tab does the same
        overTab(main);
        // The title is overwritten here, so the check below shows the re-tap set it again.
        main.getActionBar().setTitle("other");
        // An ACTION_UP on the current tab's view plays the part of a re-tap.
        tabs.tabHost.getTabWidget().getChildTabViewAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertEquals("Infos", main.getActionBar().getTitle());

        // a tag outside tab1..tab5 gives title -1: no title
        new TabChangeListener(tabs).onTabChanged("tab9");
        assertEquals("", main.getActionBar().getTitle().toString());
    }

    @Test
    public void navigateLoadsItsUrlFollowsProgressAndGoesBackOnUp() {
        // The page URL is passed in the "param_url" extra and loaded exactly as given.
        Intent intent = new Intent(app, ActivityNavigate.class).putExtra("param_url", "http://page.example/a.html");
        ActivityNavigate navigate = Robolectric.buildActivity(ActivityNavigate.class, intent).setup().get();
        WebView page = (WebView) navigate.findViewById(R.id.webview);
        assertEquals("http://page.example/a.html", shadowOf(page).getLastLoadedUrl());
        ProgressBar bar = (ProgressBar) navigate.findViewById(R.id.progressbar);
        // The chrome client copies progress onto the bar, hides the bar at 100, and shows it again
        // when a later load reports lower progress.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Up in the action bar finishes the activity and reports the item as handled.
        assertTrue(navigate.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(navigate.isFinishing());
    }

    @Test
    public void locationIsTrackedAsSetWhileTheMainScreenIsShown() {
        accepted();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        ActivityController<RMBTMainActivity> main = Robolectric.buildActivity(RMBTMainActivity.class).setup();
        // With no preference set there is one listener for GPS and one for the network provider,
        // and the first registered is a MainLocationListener.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertTrue(locations.getLocationUpdateListeners().get(0) instanceof MainLocationListener);
        // Stopping the activity removes every listener, so tracking runs only while the main
        // screen is shown.
        main.pause().stop();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // The value "network" keeps only the network provider's listener.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("location", "network").commit();
        main = Robolectric.buildActivity(RMBTMainActivity.class).setup();
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        main.pause().stop();

        // The value "off" registers no listener at all.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("location", "off").commit();
        Robolectric.buildActivity(RMBTMainActivity.class).setup();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
