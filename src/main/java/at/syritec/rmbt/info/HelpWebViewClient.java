package at.syritec.rmbt.info;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes HelpWebFragment's progress dialog once the page has loaded, and gives the web view the
 * focus so that Back steps through its page history.
 */
class HelpWebViewClient extends WebViewClient {
	final HelpWebFragment fragment;
	private final WebView webView;
	
	HelpWebViewClient(final HelpWebFragment fragment, final WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
	}
	
	@Override
	public void onPageFinished(final WebView view, final String url) {
		// Runs after every finished page, so the dialog may be null or already dismissed after the
		// first load.
		if (fragment.dialog != null && fragment.dialog.isShowing()) {
			fragment.dialog.dismiss();
		}
		webView.requestFocus();
	}
}
