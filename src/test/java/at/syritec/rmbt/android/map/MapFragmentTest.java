/*
 * Checks that selecting the map tab resumes and shows its fragment, sets the title, and reports
 * "Carte" as the current screen to the analytics SessionState. It also checks that moving to the
 * start tab clears that screen name. Setup is done inline: the conditions are accepted and the
 * analytics binder is registered before the activity is built.
 */
package at.syritec.rmbt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.syritec.rmbt.android.main.RMBTMainActivity;
import at.syritec.rmbt.android.main.TabsFragment;

import com.evriza.capptain.android.sdk.SessionState;
import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.util.ConfigUtils;

/** The map tab opens over the map stand-in and reports its screen to the analytics agent. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Test
    public void mapTabOpensAndReportsItsScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("nbuse", 1).commit();
        // the host's part: the analytics service the app binds
        Intent analytics = ConfigUtils.findServiceIntent(RuntimeEnvironment.getApplication());
        // Registered before the activity is built, so that any binding the activity makes while it
        // starts up gets a connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(analytics,
                analytics.getComponent(), Robolectric.buildService(CapptainService.class, analytics).create().get().onBind(analytics));
        RMBTMainActivity main = Robolectric.buildActivity(RMBTMainActivity.class).setup().get();
        TabHost tabs = ((TabsFragment) main.getFragmentManager().findFragmentByTag("tabs")).tabHost;

        // Switching by tag; the idle runs the tab's fragment transaction, after which the fragment
        // can be found under the tag "tab3".
        tabs.setCurrentTabByTag("tab3");
        shadowOf(Looper.getMainLooper()).idle();
        MapFragment map = (MapFragment) main.getFragmentManager().findFragmentByTag("tab3");
        assertTrue(map.isResumed());
        assertTrue(map.getView().isShown());
        assertEquals("Carte", main.getActionBar().getTitle());
        // The session state's name follows the visible screen.
        assertEquals("Carte", SessionState.getInstance().getName());

        tabs.setCurrentTabByTag("tab1");
        shadowOf(Looper.getMainLooper()).idle();
        // The start tab reports no screen name, so the name goes back to null.
        assertNull(SessionState.getInstance().getName());
    }
}
