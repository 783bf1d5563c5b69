/*
 * Applies the same resume and pause Capptain tracking as TrackedFragment, but to a Google Maps
 * SupportMapFragment subclass. Only a class named MapFragment is reported, under the screen name
 * "Carte".
 */
package at.syritec.rmbt.android;

import android.util.Log;

import com.google.android.gms.maps.SupportMapFragment;
import com.evriza.capptain.android.sdk.CapptainAgent;

/**
 * Manages Capptain analytics.
 */
public class TrackedMapFragment extends SupportMapFragment {
    String screenName;
    boolean tracked;

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DEBUG", getClass().getSimpleName() + ":onResume");
        screenName = getClass().getSimpleName();
        // Reset on every resume, so RMBTMapHisFragment or any other name stays untracked.
        tracked = false;

        if (getClass().getSimpleName().equals("MapFragment")) {
            screenName = "Carte";
            tracked = true;
        } else if (getClass().getSimpleName().equals("RMBTMapHisFragment")) {
            // not tracked
        }

        if (tracked) {
            CapptainAgent.getInstance(getActivity()).onActivityStarted(getActivity(), screenName, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("DEBUG", getClass().getSimpleName() + ":onPause");
        // Stops only when onResume marked the screen tracked, which keeps start and stop paired.
        if (tracked) {
            CapptainAgent.getInstance(getActivity()).onActivityStopped();
        }
    }
}
