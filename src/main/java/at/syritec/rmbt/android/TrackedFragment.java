/*
 * Base fragment that, on every resume, maps the concrete subclass's simple name to a Capptain
 * screen name and reports a screen start only for names marked as tracked. onPause checks the same
 * flag, so starts and stops pair up. sendCapptainEvent lets subclasses log a named event with no
 * extra data.
 */
package at.syritec.rmbt.android;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.evriza.capptain.android.sdk.CapptainAgent;

/**
 * Manages Capptain analytics.
 */
public class TrackedFragment extends Fragment {
    String screenName;
    boolean tracked;

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DEBUG", getClass().getSimpleName() + ":onResume");
        // Both the screen name and the flag are reset on each resume, so a value from an earlier
        // resume never carries over. For example, HistoryFragment is reported as "Historique".
        // RMBTAboutFragment, like any name not listed, leaves tracked false.
        screenName = getClass().getSimpleName();
        tracked = false;

        // Matching uses the simple class name, so renaming a subclass changes whether and how it
        // is reported.
        if (getClass().getSimpleName().equals("RMBTTestResultDetailFragment")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("RMBTAboutFragment")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("HistoryFragment")) {
            screenName = "Historique";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTFilterFragment")) {
            screenName = "Historique Filtres";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTHistoryPagerFragment")) {
            screenName = "Test results";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTPrefFragment")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("RMBTStartFragment")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("RMBTMapFilterFragment")) {
            screenName = "Carte filtres";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTMapChooseFragment")) {
            screenName = "Carte reglages";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTSyncFragment")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("TestFragment")) {
            screenName = "Test";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTHelpFragment")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("RMBTHelpFragment1")) {
            // not tracked
        } else if (getClass().getSimpleName().equals("InfoFragment")) {
            screenName = "Infos";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTStatistiquesFragment")) {
            screenName = "Statistiques";
            tracked = true;
        }


        // Only tracked screens reach Capptain, and the hosting activity serves as both context and
        // activity argument.
        if (tracked) {
            CapptainAgent.getInstance(getActivity()).onActivityStarted(getActivity(), screenName, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("DEBUG", getClass().getSimpleName() + ":onPause");
        // Relies on the flag set in onResume, so a stop is sent only where a start was sent.
        if (tracked) {
            CapptainAgent.getInstance(getActivity()).onActivityStopped();
        }
    }

    /**
     * Sends the event whatever the tracked flag holds.
     */
    public void sendCapptainEvent(String event) {
        Log.e("DEBUG", getClass().getSimpleName() + ":sendCapptainEvent " + event);
        CapptainAgent.getInstance(getActivity()).trackEvent(event, null);
    }
}
