/*
 * Shows a web page whose address comes from the launching intent's param_url extra, with a
 * progress bar and an action bar Up button that acts as Back. onCreate sets up the action bar and
 * reads the URL. It attaches NavigateChromeClient to drive progressBar and NavigateWebViewClient
 * for page callbacks, then enables JavaScript and loads the URL. The onCreate execution and the
 * setWebViewClient and loadUrl calls are reported to WebViewTracer through AspectJ join points
 * when the tracer is not disabled and the matching hook is enabled and active.
 */
package at.syritec.rmbt.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import at.syritec.rmbt.android.CapptainActivity;

import com.monitor.agent.tracing.WebViewTracer;
import com.nextradiotv.speedtest01net.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivityNavigate extends CapptainActivity {
    private static JoinPoint.StaticPart setWebViewClientPart = null;
    private static JoinPoint.StaticPart loadUrlPart = null;
    private static JoinPoint.StaticPart onCreatePart = null;

    /**
     * Package-visible so NavigateChromeClient can show, update and hide it as the page loads.
     */
    ProgressBar progressBar;
    private WebView webView;

    /**
     * Starts empty and is replaced by the param_url extra when an intent is present;
     * getStringExtra yields null if that extra is absent.
     */
    String url = "";

    static {
        initStaticParts();
    }

    // Describes the traced calls and executions of this class for the tracer
    private static void initStaticParts() {
        Factory factory = new Factory("ActivityNavigate.java", ActivityNavigate.class);
        setWebViewClientPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setWebViewClient", "android.webkit.WebView", "android.webkit.WebViewClient", "client", "",
                "void"), 53);
        loadUrlPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 60);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "at.syritec.rmbt.android.main.ActivityNavigate", "android.os.Bundle",
                "savedInstanceState", "", "void"), 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint loadUrlJoinPoint = null;
        JoinPoint onCreateJoinPoint = null;
        try {
            // If this check fails, onCreateJoinPoint stays null and the finally block builds its
            // own join point.
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.onCreateEnabled() && WebViewTracer.onCreateActive()) {
                WebViewTracer tracer = WebViewTracer.aspectOf();
                onCreateJoinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
                tracer.beforeOnCreate(onCreateJoinPoint);
            }
            super.onCreate(savedInstanceState);

            this.setContentView(R.layout.navigate);

            // Sets an empty title and no icon, since resource id 0 means none. It enables the Up
            // affordance so that taps arrive in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(0);

            final Intent intent = this.getIntent();

            // url keeps its empty default only when there is no intent.
            if (intent != null) {
                url = intent.getStringExtra("param_url");
            }

            progressBar = (ProgressBar) findViewById(R.id.progressbar);

            webView = (WebView) findViewById(R.id.webview);

            // Progress callbacks go to the chrome client, not the web view client; they drive
            // progressBar.
            webView.setWebChromeClient(new NavigateChromeClient(this));

            WebViewClient client = new NavigateWebViewClient(this);
            // afterSetWebViewClient is reported in finally, so it still runs if setting the client
            // throws.
            try {
                if (!WebViewTracer.state.isDisabled() && WebViewTracer.setClientEnabled() && WebViewTracer.setClientActive()) {
                    WebViewTracer.aspectOf().beforeSetWebViewClient(
                            Factory.makeJP(setWebViewClientPart, this, webView, client));
                }
                webView.setWebViewClient(client);
            } finally {
                if (!WebViewTracer.state.isDisabled() && WebViewTracer.setClientEnabled() && WebViewTracer.setClientActive()) {
                    WebViewTracer.aspectOf().afterSetWebViewClient();
                }
            }

            webView.getSettings().setJavaScriptEnabled(true);

            // If the tracer is off here, loadUrlJoinPoint stays null, and the after hook, if it
            // runs, builds its own join point.
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.loadUrlEnabled() && WebViewTracer.loadUrlActive()) {
                WebViewTracer tracer = WebViewTracer.aspectOf();
                loadUrlJoinPoint = Factory.makeJP(loadUrlPart, this, webView, url);
                tracer.beforeLoadUrl(loadUrlJoinPoint);
            }
            // Loads whatever url holds: the intent extra, or the empty default.
            webView.loadUrl(url);
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.loadUrlEnabled() && WebViewTracer.loadUrlActive()) {
                WebViewTracer.aspectOf().afterLoadUrl(null,
                        loadUrlJoinPoint == null ? Factory.makeJP(loadUrlPart, this, webView, url) : loadUrlJoinPoint);
            }
        } finally {
            // Reports the end of onCreate on every exit path, exceptions included.
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.onCreateEnabled() && WebViewTracer.onCreateActive()) {
                WebViewTracer.aspectOf().afterOnCreate(onCreateJoinPoint == null
                        ? Factory.makeJP(onCreatePart, this, this, savedInstanceState) : onCreateJoinPoint);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up/Home item is handled here; every other item falls through to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back, returning to the previous screen rather than to a fixed
                // parent.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
