/*
 * Web view client for the navigate screen whose onPageFinished does no page work of its own. It
 * only reports the callback to WebViewTracer, before and after, when the page-finished hook is
 * enabled and active. All other loading behaviour stays that of the default WebViewClient.
 */
package at.syritec.rmbt.android.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.monitor.agent.tracing.WebViewTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NavigateWebViewClient extends WebViewClient {
    private static JoinPoint.StaticPart onPageFinishedPart = null;
    final ActivityNavigate navigate;

    static {
        initStaticParts();
    }

    NavigateWebViewClient(ActivityNavigate navigate) {
        this.navigate = navigate;
    }

    // Describes the traced execution of onPageFinished for the tracer
    private static void initStaticParts() {
        Factory factory = new Factory("ActivityNavigate.java", NavigateWebViewClient.class);
        onPageFinishedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPageFinished", "at.syritec.rmbt.android.main.ActivityNavigate$2",
                "android.webkit.WebView:java.lang.String", "view:url", "", "void"), 54);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.pageFinishedEnabled() && WebViewTracer.pageFinishedActive()) {
                WebViewTracer.aspectOf().beforePageFinished();
            }
        } finally {
            if (!WebViewTracer.state.isDisabled() && WebViewTracer.pageFinishedEnabled() && WebViewTracer.pageFinishedActive()) {
                WebViewTracer.aspectOf().afterPageFinished(Factory.makeJP(onPageFinishedPart, this, this, view, url));
            }
        }
    }
}
