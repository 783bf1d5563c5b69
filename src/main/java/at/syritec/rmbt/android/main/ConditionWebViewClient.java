/*
 * Web view client for the conditions screen. When the page finishes loading, it dismisses the
 * progress dialog and makes the owning activity's accept button visible. It notifies WebViewTracer
 * before and after this work; the after hook sits in a finally so it runs even if dismissing or
 * showing fails.
 */
package at.syritec.rmbt.android.main;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.monitor.agent.tracing.WebViewTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConditionWebViewClient extends WebViewClient {
    private static JoinPoint.StaticPart onPageFinishedPart = null;
    final ActivityCondition condition;
    private final ProgressDialog dialog;

    static {
        initStaticParts();
    }

    ConditionWebViewClient(ActivityCondition condition, ProgressDialog dialog) {
        this.condition = condition;
        this.dialog = dialog;
    }

    // Describes the traced execution of onPageFinished for the tracer
    private static void initStaticParts() {
        // Describes an onPageFinished execution taking the web view and URL, so the after hook can
        // report both arguments.
        Factory factory = new Factory("ActivityCondition.java", ConditionWebViewClient.class);
        onPageFinishedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPageFinished", "at.syritec.rmbt.android.main.ActivityCondition$1",
                "android.webkit.WebView:java.lang.String", "view:url", "", "void"), 33);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.pageFinishedEnabled() && WebViewTracer.pageFinishedActive()) {
                WebViewTracer.aspectOf().beforePageFinished();
            }
            // Both the dialog and the button are set in ActivityCondition.onCreate before loadUrl
            // starts the load, so neither is unset when this callback arrives.
            dialog.dismiss();
            condition.acceptButton.setVisibility(View.VISIBLE);
        } finally {
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.pageFinishedEnabled() && WebViewTracer.pageFinishedActive()) {
                WebViewTracer.aspectOf().afterPageFinished(Factory.makeJP(onPageFinishedPart, this, this, view, url));
            }
        }
    }
}
