/*
 * Shows a conditions web page with a loading dialog and reveals an accept button only once the
 * page has loaded. onCreate inflates the layout, shows a progress dialog and installs a
 * ConditionWebViewClient that dismisses the dialog and shows the button on page finish. It then
 * loads the URL from the string resources and wires the button to AcceptClickListener. The
 * onCreate execution and the setWebViewClient and loadUrl calls are reported to WebViewTracer
 * through AspectJ join points, each only when the tracer is not disabled and the matching hook is
 * enabled and active.
 */
package at.syritec.rmbt.android.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import at.syritec.rmbt.android.CapptainActivity;

import com.monitor.agent.tracing.WebViewTracer;
import com.nextradiotv.speedtest01net.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivityCondition extends CapptainActivity {
    /**
     * Static join point descriptions, filled once when the class is initialized and reused for
     * every traced call.
     */
    private static JoinPoint.StaticPart setWebViewClientPart = null;
    private static JoinPoint.StaticPart loadUrlPart = null;
    private static JoinPoint.StaticPart onCreatePart = null;

    private WebView webView;
    /**
     * Package-visible so ConditionWebViewClient can make it visible once the page has loaded.
     */
    Button acceptButton;

    static {
        initStaticParts();
    }

    // Describes the traced calls and executions of this class for the tracer
    private static void initStaticParts() {
        Factory factory = new Factory("ActivityCondition.java", ActivityCondition.class);
        setWebViewClientPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setWebViewClient", "android.webkit.WebView", "android.webkit.WebViewClient", "client", "",
                "void"), 32);
        loadUrlPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 44);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "at.syritec.rmbt.android.main.ActivityCondition", "android.os.Bundle",
                "savedInstanceState", "", "void"), 22);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint loadUrlJoinPoint = null;
        JoinPoint onCreateJoinPoint = null;
        try {
            // If this check fails, onCreateJoinPoint stays null and the finally block builds a
            // fresh join point instead.
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.onCreateEnabled() && WebViewTracer.onCreateActive()) {
                WebViewTracer tracer = WebViewTracer.aspectOf();
                onCreateJoinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
                tracer.beforeOnCreate(onCreateJoinPoint);
            }
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.condition);

            // The dialog is handed to the web view client, which dismisses it in onPageFinished;
            // nothing else here closes it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.load));
            progressDialog.setMessage(getResources().getString(R.string.message));
            progressDialog.show();

            webView = (WebView) findViewById(R.id.webview);
            ConditionWebViewClient client = new ConditionWebViewClient(this, progressDialog);
            // afterSetWebViewClient is reported in finally, so it still runs if setWebViewClient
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

            acceptButton = (Button) findViewById(R.id.accept);
            // Hidden until the page has finished loading; ConditionWebViewClient makes it visible.
            acceptButton.setVisibility(View.INVISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            String url = getResources().getString(R.string.rmbt_agree);
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.loadUrlEnabled() && WebViewTracer.loadUrlActive()) {
                WebViewTracer tracer = WebViewTracer.aspectOf();
                loadUrlJoinPoint = Factory.makeJP(loadUrlPart, this, webView, url);
                tracer.beforeLoadUrl(loadUrlJoinPoint);
            }
            webView.loadUrl(url);
            // This after hook is not in a finally, so it is skipped if loadUrl throws; the outer
            // finally still reports the end of onCreate.
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.loadUrlEnabled() && WebViewTracer.loadUrlActive()) {
                WebViewTracer.aspectOf().afterLoadUrl(null,
                        loadUrlJoinPoint == null ? Factory.makeJP(loadUrlPart, this, webView, url) : loadUrlJoinPoint);
            }

            // The listener keeps this activity to reach its application context and to start the
            // main activity from it.
            acceptButton.setOnClickListener(new AcceptClickListener(this));
        } finally {
            // Runs on every exit from onCreate, exceptions included, so the tracer sees the end of
            // each traced onCreate.
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.onCreateEnabled() && WebViewTracer.onCreateActive()) {
                WebViewTracer.aspectOf().afterOnCreate(onCreateJoinPoint == null
                        ? Factory.makeJP(onCreatePart, this, this, savedInstanceState) : onCreateJoinPoint);
            }
        }
    }

}
