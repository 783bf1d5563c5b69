/*
 * Shows a splash layout for five seconds and then replaces itself with the main activity. onCreate
 * posts a SplashRunnable on a Handler created on the main thread. When the runnable fires, it
 * calls loadNextActivity, which starts RMBTMainActivity and finishes this activity. The onCreate
 * execution is reported to WebViewTracer when tracing is not disabled and the onCreate hook is
 * enabled and active.
 */
package at.syritec.rmbt.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import at.syritec.rmbt.android.CapptainActivity;

import com.monitor.agent.tracing.WebViewTracer;
import com.nextradiotv.speedtest01net.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivitySplashscreen extends CapptainActivity {
    private static JoinPoint.StaticPart onCreatePart = null;

    static {
        initStaticParts();
    }

    // Describes the traced execution of onCreate for the tracer
    private static void initStaticParts() {
        Factory factory = new Factory("ActivitySplashscreen.java", ActivitySplashscreen.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "at.syritec.rmbt.android.main.ActivitySplashscreen", "android.os.Bundle",
                "savedInstanceState", "", "void"), 14);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint onCreateJoinPoint = null;
        try {
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.onCreateEnabled() && WebViewTracer.onCreateActive()) {
                WebViewTracer tracer = WebViewTracer.aspectOf();
                onCreateJoinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
                tracer.beforeOnCreate(onCreateJoinPoint);
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.splash);
            // Created inside onCreate, so the handler posts to the main thread's looper; the 5000
            // ms delay is the splash duration.
            Handler handler = new Handler();
            handler.postDelayed(new SplashRunnable(this), 5000);
        } finally {
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.onCreateEnabled() && WebViewTracer.onCreateActive()) {
                WebViewTracer.aspectOf().afterOnCreate(onCreateJoinPoint == null
                        ? Factory.makeJP(onCreatePart, this, this, savedInstanceState) : onCreateJoinPoint);
            }
        }
    }

    /**
     * Invoked by SplashRunnable on the main thread once the delay has passed.
     */
    public void loadNextActivity() {

        Log.e("*** *** ***", "LOAD NEXT ACTIVITY");

        Intent i = new Intent(ActivitySplashscreen.this,
                RMBTMainActivity.class);
        startActivity(i);
        // finish() removes the splash from the back stack, so Back from the main activity does not
        // return to it.
        finish();
    }
}
