/*
 * Drives the info tab and the help page of RMBTMainActivity under Robolectric. setUp stores the
 * preferences the screens read and launches the main activity; infoTab switches to the info tab
 * and returns its list. Row clicks are checked through the intents the application records: link
 * rows open ActivityNavigate with a URL, the contact row opens a mail chooser, and the test-count
 * row starts nothing. The help tests put a HelpWebFragment into the activity and inspect the
 * Robolectric shadow of its web view.
 */
package at.syritec.rmbt.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.syritec.rmbt.android.AnalyticsRecorder;
import at.syritec.rmbt.android.main.ActivityNavigate;
import at.syritec.rmbt.android.main.RMBTMainActivity;
import at.syritec.rmbt.android.main.TabsFragment;

import com.nextradiotv.speedtest01net.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    Application app;
    RMBTMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AnalyticsRecorder.bind(app);
        // commit writes synchronously, so the values are in place when the activity reads them.
        // The "uuid" value is shown in row 4 and "nbtest" becomes the "3" in row 5.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("nbuse", 1)
                .putString("uuid", "c0ffee").putInt("nbtest", 3).commit();
        main = Robolectric.buildActivity(RMBTMainActivity.class).setup().get();
        // Runs work the activity posted to the main looper during setup, so the tabs exist before
        // any test uses them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView infoTab() {
        ((TabsFragment) main.getFragmentManager().findFragmentByTag("tabs")).tabHost.setCurrentTabByTag("tab5");
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.listinfo);
    }

    /**
     * Reads the text of one TextView in a row; the rows use the platform ids text1 for the title
     * and text2 for the value.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void infoTabListsNineRowsAndOpensTheirLinks() {
        ListView list = infoTab();
        assertEquals(9, list.getAdapter().getCount());
        String[] titles = {"Mentions légales", "Site web", "Contact", "Conditions d'utilisation", "Identifiant",
                "Nombre de tests", "Version", "Développement", "Google Play Services"};
        for (int i = 0; i < 9; i++) {
            assertEquals(titles[i], text(list.getAdapter().getView(i, null, list), android.R.id.text1));
        }
        assertEquals("c0ffee", text(list.getAdapter().getView(4, null, list), android.R.id.text2));
        assertEquals("3", text(list.getAdapter().getView(5, null, list), android.R.id.text2));
        assertEquals("1.0", text(list.getAdapter().getView(6, null, list), android.R.id.text2));

        // rows and links are parallel arrays: a click on rows[i] must start ActivityNavigate with
        // the string links[i] in its "param_url" extra.
        int[] rows = {0, 1, 3, 7, 8};
        int[] links = {R.string.mentionurl, R.string.site01net, R.string.url_condition, R.string.siteipLabel, R.string.google};
        for (int i = 0; i < rows.length; i++) {
            // Fires the list's item click listener without a view; position and id are both the
            // row index.
            list.performItemClick(null, rows[i], rows[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityNavigate.class.getName(), opened.getComponent().getClassName());
            assertEquals(app.getString(links[i]), opened.getStringExtra("param_url"));
        }

        list.performItemClick(null, 2, 2);
        // The contact row wraps an ACTION_SEND intent of type message/rfc822 in a chooser, and the
        // inner intent is read back from EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@speedtest.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        list.performItemClick(null, 5, 5);
        // Row 5, the test count, has no click action, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mailRowWithNoMailAppDoesNothing() {
        ListView list = infoTab();
        // With checkActivities on, Robolectric fails to start an intent that no installed activity
        // resolves. The row must therefore start nothing, without crashing, when no mail app
        // exists.
        shadowOf(app).checkActivities(true);
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Puts a HelpWebFragment with the given "url" argument into fragment_content1 and returns its
     * root view, which is a HelpWebView. The idle lets the transaction commit.
     */
    HelpWebView help(String url) {
        HelpWebFragment fragment = new HelpWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        main.getFragmentManager().beginTransaction().replace(R.id.fragment_content1, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return (HelpWebView) fragment.getView();
    }

    @Test
    public void helpShowsItsPageWithADialogUntilLoadedAndBackStepsThroughHistory() {
        HelpWebView page = help("");
        // An empty url loads the default help page, and with the "https" preference unset its
        // scheme is https.
        assertEquals("https://www.speedtest.example/aide.html", shadowOf(page).getLastLoadedUrl());
        // The dialog stays up until the web view client reports that the page has finished.
        assertTrue(page.fragment.dialog.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(page.fragment.dialog.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(page).setCanGoBack(true);
        // While the view can go back, the back key is consumed and goBack is called. Once it
        // cannot, goBack is not called again, so the total is one invocation.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(page).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void helpAddsHttpOrHttpsAsSetAndKeepsAGivenScheme() {
        // With the preference false the default page loads over http, while a url that already has
        // a scheme is loaded as given.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("https", false).commit();
        assertEquals("http://www.speedtest.example/aide.html", shadowOf(help("")).getLastLoadedUrl());
        assertEquals("https://page.example/", shadowOf(help("https://page.example/")).getLastLoadedUrl());
    }
}
