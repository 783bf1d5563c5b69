package shadows;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric records a bindService in the list of started services too. This shadow, named by
 * the start class, also keeps the intents of startService alone: those the system delivers to
 * onStartCommand.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class StartedServices extends ShadowContextImpl {
    /**
     * Static and never cleared here, so intents from earlier tests stay until a test clears it;
     * bindService adds nothing to it.
     */
    public static final Queue<Intent> STARTED = new ConcurrentLinkedQueue<Intent>();

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        STARTED.add(service);
        return super.startService(service);
    }
}
