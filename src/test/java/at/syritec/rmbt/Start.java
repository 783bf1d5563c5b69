package at.syritec.rmbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import at.syritec.rmbt.android.main.ActivitySplashscreen;
import at.syritec.rmbt.android.test.RMBTService;
import at.syritec.rmbt.android.main.TabsFragment;

import com.evriza.backend.AnalyticsBackend;
import com.evriza.capptain.util.ConfigUtils;

import com.nextradiotv.speedtest01net.R;

import rmbt.server.TestServer;
import shadows.StartedServices;

/**
 * Starts the app with Robolectric as its host, playing the host's part only: launches the splash,
 * lets its clock run, follows the activities and services the app starts, calls the web view
 * callbacks a real WebView would, taps where a user would, and prints what each screen shows.
 * Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * To extend it, add steps to start(): the helpers below (follow, startServices, show, idle) do
 * the host's work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartedServices.class)
public class Start {
    Application app;
    /**
     * Instances by class name, so a bind and the starts of one class reach the same instance.
     */
    final Map<String, Service> services = new HashMap<String, Service>();
    /**
     * Counts every start delivered, so start ids are 1, 2, 3 and so on.
     */
    int startId;
    /**
     * The controller of the activity that follow() launched last. Pause, resume and recreate go
     * through it.
     */
    ActivityController<? extends Activity> controller;

    /** The runtime's last handler, which Android always has: it reports the thread that died. */
    @BeforeClass
    public static void runtime() {
        // Prints instead of ending the run, so a thread that dies (the crashing one below) is
        // reported and the steps go on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("[host] " + thread.getName() + " died: " + e));
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The analytics backend stand-in, where the SDK's disco setting (capptain.backend) points.
        AnalyticsBackend backend = new AnalyticsBackend(0).start();
        // Set before the agent's bind, since disco reads it on each request. Port 0 let the
        // backend take a free port.
        System.setProperty("capptain.backend", "127.0.0.1:" + backend.getPort());
        // The analytics agent's bind.
        provideService(ConfigUtils.findServiceIntent(app));
        // The speed-test server stand-in on a free port, which the app's port setting names; the
        // test service's bind.
        TestServer server = new TestServer(0).start();
        // commit() writes the port before returning, so the service sees it when it is created
        // next.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(RMBTService.PREF_PORT, server.getPort()).commit();
        // Creating the service here runs its onCreate before the splash starts.
        provideService(new Intent(app, RMBTService.class));
        // The device's network, as the system reports it: mobile data (Wi-Fi for the second test).
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");

        Activity splash = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
        show("Splash", splash);
        // Five seconds of looper time, so the splash's posted steps run without real waiting.
        idle(Duration.ofMillis(5000));

        Activity main = follow();
        show("Main", main);

        Activity next = follow();
        if (next != null) {
            // First run: the conditions page loads, the accept button appears, the user accepts.
            show("Conditions (loading)", next);
            WebView page = (WebView) next.findViewById(R.id.webview);
            // Robolectric's WebView loads nothing, so the finished callback is called by hand with
            // the URL the app loaded.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            show("Conditions (loaded)", next);
            next.findViewById(R.id.accept).performClick();
            main = follow();
            show("Main (accepted)", main);
        }

        TabHost tabs = ((TabsFragment) main.getFragmentManager().findFragmentByTag("tabs")).tabHost;
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            // Idled after each switch, so the tab's posted work runs before the screen is printed.
            idle(Duration.ZERO);
            show("Main, tab " + tabs.getCurrentTabTag(), main);
        }
        tabs.setCurrentTab(0);
        idle(Duration.ZERO);

        // A speed test from the start tab: shown at each phase, then its result.
        main.findViewById(R.id.start).performClick();
        idle(Duration.ZERO);
        // The same instance the bind got, taken from services.
        RMBTService test = (RMBTService) service(new Intent(app, RMBTService.class));
        RMBTService.Phase shown = null;
        // Ends only at END or ERROR.
        while (shown != RMBTService.Phase.END && shown != RMBTService.Phase.ERROR) {
            // The phase is read before idling, so each change is printed once even if it lasts a
            // single round.
            RMBTService.Phase phase = test.getPhase();
            // Real time for the test's own threads, then looper time for what they posted to the
            // main thread.
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
            if (phase != shown) {
                show("Test, " + phase, main);
                shown = phase;
            }
        }
        // A second test, once the device is on a Wi-Fi network (the host's network changes): Back
        // to the start screen, Start again.
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        // back() pops the result screen off the fragment back stack.
        back(main);
        main.findViewById(R.id.start).performClick();
        idle(Duration.ZERO);
        while (test.getPhase() != RMBTService.Phase.END && test.getPhase() != RMBTService.Phase.ERROR) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        show("Second test, " + test.getPhase(), main);
        server.close();
        // The user leaves the app and comes back, then turns the device: the result stays.
        controller.pause().resume();
        idle(Duration.ofMillis(100));
        show("Second test, after pause and resume", main);
        // recreate() gives a new activity instance, so main and tabs are fetched again.
        main = controller.recreate().get();
        idle(Duration.ofMillis(100));
        show("Second test, after rotation", main);
        tabs = ((TabsFragment) main.getFragmentManager().findFragmentByTag("tabs")).tabHost;

        // The history shows both tests. In its filter: untick their device (with one device the
        // selection is empty again, which stands for all), then untick Wi-Fi, then tick it back.
        tabs.setCurrentTabByTag("tab2");
        idle(Duration.ZERO);
        show("History", main);
        main.findViewById(R.id.historyFilter).performClick();
        idle(Duration.ZERO);
        show("History filter", main);
        ((ViewGroup) main.findViewById(R.id.deviceList)).getChildAt(0).performClick();
        back(main);
        show("History, device unticked", main);
        // The same row is clicked in both passes, so the second pass undoes the first.
        for (String step : new String[] {"unticked", "ticked again"}) {
            main.findViewById(R.id.historyFilter).performClick();
            idle(Duration.ZERO);
            // the networks' rows, each followed by a divider, sorted: MOBILE, WIFI
            ((ViewGroup) main.findViewById(R.id.networkList)).getChildAt(2).performClick();
            back(main);
            show("History, WIFI " + step, main);
        }

        // The info tab counts the test and shows the client's id.
        tabs.setCurrentTabByTag("tab5");
        idle(Duration.ZERO);
        show("Main, tab tab5 after the test", main);

        // A crash: an uncaught exception on one of the app's threads goes to the crash handlers.
        Thread crashing = new Thread(() -> {
            // Thrown on a thread of its own, so the handlers set up by the app and above see it.
            throw new IllegalStateException("Crash for the start class");
        }, "crashing");
        crashing.start();
        // join waits until the handlers have run. idle then runs what they posted to the main
        // looper.
        crashing.join();
        idle(Duration.ZERO);

        // What reached the analytics backend stand-in (keep this step last).
        Thread.sleep(500);
        // The half second of real time lets the agent's threads reach the backend. idle runs the
        // main-looper side.
        idle(Duration.ZERO);
        for (String stanza : backend.getReceived()) {
            // Whitespace is collapsed, so each stanza prints on one line.
            System.out.println("[analytics backend] " + stanza.replaceAll("\\s+", " "));
        }
        backend.stop();
    }

    /** Puts the device on a connected network of the given type, named as the system names it. */
    void network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // Set by reflection, since newInstance takes no name. The app then sees e.g. "WIFI".
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Back over a screen opened from a tab, as the framework's Activity.onBackPressed does it. */
    void back(Activity activity) {
        // popBackStackImmediate pops at once, not on a later loop. idle then runs what the pop
        // posted.
        activity.getFragmentManager().popBackStackImmediate();
        idle(Duration.ZERO);
    }

    /**
     * Delivers the starts the app asked for, as the system does before the main thread goes on,
     * runs the main looper's clock on, then delivers the starts asked for meanwhile.
     */
    void idle(Duration duration) {
        startServices();
        // With Duration.ZERO, only the work already due runs.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        startServices();
    }

    /** Delivers each start the app asked for to its service, as the system would; a bind is no start. */
    void startServices() {
        Intent intent;
        // Polled until empty, so a start asked for during a delivery is delivered in the same
        // call.
        while ((intent = StartedServices.STARTED.poll()) != null) {
            service(intent).onStartCommand(intent, 0, ++startId);
        }
    }

    /** Hands the binder of the service a bind intent names to the app's bind, as the system would. */
    void provideService(Intent bindIntent) {
        // onBind is called once here. Every later bind with this intent gets the same binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, bindIntent.getComponent(),
                service(bindIntent).onBind(bindIntent));
    }

    /** The running instance of the service an intent names, created on first use: one per class. */
    Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            try {
                Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
                // create() runs onCreate once, when the class is first needed.
                services.put(name, Robolectric.buildService(cls, intent).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("[service created: " + name + "]");
        }
        return services.get(name);
    }

    /** Launches the activity the app started last, as the system would; null if none. */
    Activity follow() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The controller is kept, so pause, resume and recreate can reach this activity later.
        controller = Robolectric.buildActivity(cls, intent).setup();
        idle(Duration.ZERO);
        return controller.get();
    }

    /** Prints the screen: the action bar's title, the visible texts and pages, an open dialog. */
    static void show(String label, Activity activity) {
        StringBuilder out = new StringBuilder("== " + label + " [" + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? ", finishing" : "") + "]");
        if (activity.getActionBar() != null && activity.getActionBar().getTitle() != null) {
            out.append(" title: ").append(activity.getActionBar().getTitle());
        }
        out.append('\n');
        describe(activity.findViewById(android.R.id.content), "  ", out);
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
        }
        System.out.print(out);
    }

    static void describe(View view, String indent, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup, since WebView is a ViewGroup too.
        if (view instanceof WebView) {
            out.append(indent).append("page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view instanceof AdapterView) {
            // Rows are built from the adapter, so rows not yet laid out still print. This check
            // comes before ViewGroup.
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(indent).append("row ").append(i).append('\n');
                describe(adapter.getView(i, null, (ViewGroup) view), indent + "  ", out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }
}
