// Stand-in for the ad library's BaseWebView: a FrameLayout holding a WebView (child 0) and a close
// button over it, with an in-app browser flag.
package com.smartadserver.android.library.adview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

public class BaseWebView extends FrameLayout {

	WebView wrappedWebView;
	final Button closeButton;
	private boolean inAppBrowserMode;

	public BaseWebView(Context context) {
		super(context);
		wrappedWebView = new WebView(context);
		wrappedWebView.getSettings().setJavaScriptEnabled(true);
		addView(wrappedWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		closeButton = new Button(context);
		closeButton.setText("X");
		closeButton.setVisibility(View.GONE);
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setWebViewClient(WebViewClient client) {
		wrappedWebView.setWebViewClient(client);
	}

	public void setWebChromeClient(WebChromeClient client) {
		wrappedWebView.setWebChromeClient(client);
	}

	void addJavascriptInterface(Object object, String name) {
		wrappedWebView.addJavascriptInterface(object, name);
	}

	void loadUrl(String url) {
		wrappedWebView.loadUrl(url);
	}

	void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		wrappedWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	void setCloseButtonVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}

	/** Size in dp; a negative value is a LayoutParams constant. */
	void setCloseButtonSize(int width, int height) {
		float density = getResources().getDisplayMetrics().density;
		LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
		params.width = width > 0 ? (int) (width * density) : width;
		params.height = height > 0 ? (int) (height * density) : height;
		closeButton.setLayoutParams(params);
	}

	/** @param position a Gravity value */
	void setCloseButtonPosition(int position) {
		LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
		params.gravity = position;
		closeButton.setLayoutParams(params);
	}

	void setCloseButtonOnClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	boolean isInAppBrowserMode() {
		return inAppBrowserMode;
	}

	void setInAppBrowserMode(boolean inAppBrowserMode) {
		this.inAppBrowserMode = inAppBrowserMode;
	}

	/** Clears the page, the browser mode and the close button. */
	void reset() {
		wrappedWebView.stopLoading();
		wrappedWebView.loadUrl("about:blank");
		inAppBrowserMode = false;
		closeButton.setVisibility(View.GONE);
	}
}
