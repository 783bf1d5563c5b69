/*
 * Android application object that, at startup, initializes a RUM agent, builds the app analytics
 * tracker and installs a crash handler, then stores itself in the static instance. Google
 * Analytics trackers are created lazily and cached per TrackerId in getTracker, which
 * trackException reuses for the app tracker. startTracking and stopTracking pass activity start
 * and stop to the shared GoogleAnalytics singleton.
 */
package at.syritec.rmbt.android;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.iplabel.rum.sender.RumAgent;
import com.nextradiotv.speedtest01net.R;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;

public class ApplicationRmbt extends Application {
    /**
     * Raw map from TrackerId to Tracker, read and written only inside synchronized getTracker.
     */
    HashMap trackers = new HashMap();

    public CrashReporter crashHandler;

    /**
     * Set as the last step of onCreate and null before that; CrashReporter passes it to
     * CapptainAgent.getInstance.
     */
    static ApplicationRmbt instance;


    public ApplicationRmbt()
    {
    }

    public void onCreate() {

        final RumAgent rumAgent = RumAgent.create("YOUR_RUM_APP_KEY");
        rumAgent.initialize(getApplicationContext());

        super.onCreate();

        // Builds and caches the app tracker at startup, so its exception reporting and automatic
        // activity tracking are configured before any screen opens.
        getTracker(TrackerId.APP_TRACKER);

        UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps the current default handler only when it is not already a CrashReporter, so a
        // repeated onCreate does not nest reporters. The replaced handler is kept for delegation.
        if (!(defaultHandler instanceof CrashReporter)) {
            crashHandler = new CrashReporter(this, defaultHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        instance = this;
    }

    public void onTerminate() {
        super.onTerminate();
    }
	
	/**
	 * Returns the cached tracker for the id and creates it on first request. Synchronization stops
	 * concurrent callers from building two trackers for one id. APP_TRACKER is configured in code,
	 * and any other id is built from the XML resource.
	 */
	synchronized Tracker getTracker(TrackerId trackerId) 
	{
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(5);
			Tracker tracker;
			if (trackerId == TrackerId.APP_TRACKER) {
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
				tracker.enableExceptionReporting(true);
				tracker.enableAdvertisingIdCollection(true);
				tracker.setSessionTimeout(-1L);
				tracker.setSampleRate(100.0);
				tracker.enableAutoActivityTracking(true);
			}
			else {
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
			trackers.put(trackerId, tracker);
		}

		return (Tracker) trackers.get(trackerId);
	}
	
	public void startTracking(Activity activity) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        analytics.setLocalDispatchPeriod(5);
		analytics.reportActivityStart(activity);
		Log.e("GAV2","Start "+activity.getLocalClassName());
	}
	
	public void stopTracking(Activity activity) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(5);
		analytics.reportActivityStop(activity);
		Log.e("GAV2","Stop "+activity.getLocalClassName());

	}
	
	/**
	 * Sends the text as an exception hit on the app tracker, creating that tracker first if
	 * needed; CrashReporter passes full stack traces here.
	 */
	public void trackException(String exception) {
	 	// Get tracker.
 		Tracker tracker = getTracker(TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.ExceptionBuilder()
			        .setDescription(exception)
			        .build());
        Log.e("GAV2","exception="+exception);
			
	}
	
	

}
