package at.syritec.rmbt.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.p;
import com.iplabel.rum.sender.RumAgent;
import com.nextradiotv.speedtest01net.R;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;

public class ApplicationRmbt extends Application {
    /**
     * Raw map from TrackerId to tracker, guarded by the synchronized getTracker.
     */
    HashMap trackers = new HashMap();

    public CrashReporter crashHandler;

    static ApplicationRmbt instance;


    public ApplicationRmbt()
    {
    }

    public void onCreate() {

        final RumAgent rumAgent = RumAgent.create("YOUR_RUM_APP_KEY");
        rumAgent.initialize(getApplicationContext());

        super.onCreate();

        // Builds the app tracker up front so the crash handler finds it ready.
        getTracker(TrackerId.APP_TRACKER);

        UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when a CrashReporter is already installed, so onCreate running again
        // cannot chain reporters that each report the same crash.
        if (!(defaultHandler instanceof CrashReporter)) {
            crashHandler = new CrashReporter(this, defaultHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        // Set last; anything reading instance before onCreate finishes sees null.
        instance = this;
    }

    public void onTerminate() {
        super.onTerminate();
    }
	
	/**
	 * Lazily creates one tracker per id and caches it; synchronized so two threads cannot both
	 * create one for the same id.
	 */
	synchronized p getTracker(TrackerId trackerId) 
	{
		if (!trackers.containsKey(trackerId)) {

			h analytics = h.a((Context) this);
            analytics.b(5);
			p t;
			if (trackerId == TrackerId.APP_TRACKER) {
				t = analytics.a("UA-XXXXXXXX-X");
				t.a(true);
				t.b(true);
				t.a(-1L);
				t.a(100.0);
				t.c(true);
			}
			else {
				t = analytics.a(R.xml.global_tracker);
			}
			trackers.put(trackerId, t);
		}

		// Cast needed because the map is untyped.
		return (p) trackers.get(trackerId);
	}
	
	public void startTracking(Activity activity) {
		h analytics = h.a((Context) this);

        analytics.b(5);
		analytics.a(activity);
		// Logged at error level to stand out in logcat.
		Log.e("GAV2","Start "+activity.getLocalClassName());
	}
	
	public void stopTracking(Activity activity) {
		h analytics = h.a((Context) this);
        analytics.b(5);
		analytics.c(activity);
		Log.e("GAV2","Stop "+activity.getLocalClassName());

	}
	
	public void trackException(String exception) {
	 	// Get tracker.
 		p t = getTracker(TrackerId.APP_TRACKER);
        // Sends the trace through the cached app tracker, creating it first if needed.
        t.a(new l()
			        .a(exception)
			        .a());
        Log.e("GAV2","exception="+exception);
			
	}
	
	

}
