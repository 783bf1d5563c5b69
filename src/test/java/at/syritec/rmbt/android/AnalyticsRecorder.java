/*
 * Builds a test double for the analytics service that the agent binds to, and returns the list of
 * calls it receives. A dynamic proxy implements AgentService and is attached to a plain Binder.
 * Robolectric is told to hand that binder to any bind made with the app's service intent. Each
 * call is recorded as the method name followed by its argument list, for example "endActivity[]"
 * or "startActivity[Infos, null]".
 */
package at.syritec.rmbt.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;

import com.evriza.capptain.AgentService;
import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.util.ConfigUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test host for the analytics agent: a fresh agent whose bind gets a service that records each
 * call as "name[args]".
 */
public class AnalyticsRecorder {
    public static List<String> bind(Application app) throws Exception {
        // Sets CapptainAgent's static instance field to null before the binder is installed.
        Field instance = CapptainAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final List<String> calls = new ArrayList<String>();
        final Binder binder = new Binder();
        AgentService service = (AgentService) Proxy.newProxyInstance(AgentService.class.getClassLoader(),
                new Class<?>[] {AgentService.class}, (proxy, method, args) -> {
                    // asBinder is answered rather than recorded, so it never appears in the call
                    // list.
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.asList(args)));
                    return null;
                });
        // Registers the proxy under the service's interface descriptor, so a local interface query
        // with that descriptor gets the proxy itself.
        binder.attachInterface(service, "com.evriza.capptain.ICapptainService");
        Intent bind = ConfigUtils.findServiceIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        // The list stays live: calls made after this method returns are appended to it.
        return calls;
    }
}
