// Stand-in for the ad library's AdView (its ad call, server and rendering are not rebuilt): a
// RelativeLayout holding the inline ad web view, an expand container that it adds to the activity's
// content view, the MRAID bridges, and public calls that run the library's tasks.
package com.smartadserver.android.library.adview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.controller.AdChromeClient;
import com.smartadserver.android.library.controller.AdViewClient;
import com.smartadserver.android.library.controller.mraid.MraidConstants;
import com.smartadserver.android.library.controller.mraid.MraidController;
import com.smartadserver.android.library.controller.mraid.MraidSensorListener;
import com.smartadserver.android.library.model.AdResponse;
import com.smartadserver.android.library.util.AdUtils;

import java.util.Timer;

public abstract class AdView extends RelativeLayout {

	public static final String LOG_TAG = "AdView";

	AdViewClient webViewClient;
	AdChromeClient webChromeClient;
	boolean inExpandedMode;
	boolean closeDirectly;
	View resizeIndicator;
	FrameLayout.LayoutParams expandLayoutParams;
	final EventManager eventManager = new EventManager();
	BaseWebView adWebView;
	BaseWebView expandWebView;
	ViewGroup expandContainer;
	CloseButtonConfig closeButtonConfig;
	/** Resize anchor flags: 2 bottom, 4 left of the default position, 0x10 right. */
	int closePosition = 5;
	private boolean expandPending;
	private final MraidController mraidController;
	final MraidSensorListener sensorListener;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adWebView = new ClientAwareWebView(this, context, context);
		adWebView.setWebViewClient(new WebViewClient());
		adWebView.setWebChromeClient(new WebChromeClient());
		addView(adWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		expandWebView = new ClientAwareWebView(this, context, context);
		expandWebView.setVisibility(View.GONE);
		expandWebView.setCloseButtonOnClickListener(new ExpandToggleListener(this));
		resizeIndicator = new View(context);
		resizeIndicator.setVisibility(View.GONE);
		expandContainer = new FrameLayout(context);
		expandContainer.addView(expandWebView, new FrameLayout.LayoutParams(-1, -1));
		expandContainer.addView(resizeIndicator, new FrameLayout.LayoutParams(20, 20, Gravity.BOTTOM | Gravity.RIGHT));
		mraidController = new MraidController(this);
		sensorListener = new MraidSensorListener(context, this);
		for (BaseWebView webView : new BaseWebView[] { adWebView, expandWebView }) {
			webView.addJavascriptInterface(mraidController, MraidConstants.JS_INTERFACE_NAME);
			webView.addJavascriptInterface(sensorListener, MraidSensorListener.JS_INTERFACE_NAME);
		}
	}

	/** Shows markup in the ad web view. */
	public void loadMarkup(String baseUrl, String markup) {
		executeOnUIThread(new Runnable() {
			public void run() {
				adWebView.loadDataWithBaseURL(baseUrl, markup, "text/html", "UTF-8", null);
			}
		});
	}

	/** Expands to the URL's page (or to the markup when url is null); callable from any thread. */
	public void expand(int width, String url, int height, boolean allowOffscreen, String markup, AdLoadListener listener, int closeStyle, boolean immersive, boolean animated) {
		expandPending = true;
		uiHandler.post(new AdLoadTask(this, width, url, height, allowOffscreen, markup, listener, closeStyle, immersive, animated));
	}

	/** Expands after the delay if the view is then shown and not expanded. */
	public void expandDelayed(long delayMillis, int width, String url, int height, String markup, AdLoadListener listener, int closeStyle, boolean immersive) {
		new Timer(true).schedule(new DelayedExpandTask(this, width, url, height, markup, listener, closeStyle, immersive), delayMillis);
	}

	/** The close style, immersive mode and animation are not rendered by this stand-in. */
	void doExpand(int width, String url, int height, boolean allowOffscreen, String markup, AdLoadListener listener, int closeStyle, boolean immersive, boolean animated) {
		expandPending = false;
		new ResizeLayoutTask(this, url, width, height, 0, 0, false, allowOffscreen, false).run();
		if (!inExpandedMode) {
			if (listener != null) {
				listener.onAdLoadFailed(new IllegalStateException("no expand parent"));
			}
			return;
		}
		if (url == null) {
			expandWebView.setVisibility(View.VISIBLE);
			expandWebView.setCloseButtonVisibility(View.VISIBLE);
			expandWebView.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
		}
		eventManager.stateNotifier.notifyStateChange();
		if (listener != null) {
			listener.onAdLoaded(new AdResponse(url, markup, width, height));
		}
	}

	public void resize(String url, int width, int height, int offsetX, int offsetY, boolean customClosePosition, boolean allowOffscreen, boolean showIndicator) {
		executeOnUIThread(new ResizeLayoutTask(this, url, width, height, offsetX, offsetY, customClosePosition, allowOffscreen, showIndicator));
	}

	public void close() {
		executeOnUIThread(new CloseTask(this));
	}

	public void openInAppBrowser(String url) {
		executeOnUIThread(new OpenInAppBrowserTask(this, url));
	}

	/** Opens a click URL outside the ad. */
	public void open(String url) {
		executeOnUIThread(new OpenUrlTask(this, url));
	}

	public void injectJavaScript(String code) {
		executeOnUIThread(new JavaScriptEvaluationTask(this, code));
	}

	/** Shows the ad web view's close button: the default one, or the creative's (custom) one. */
	public void showCloseButton(View.OnClickListener listener, boolean useDefault) {
		executeOnUIThread(useDefault ? new ShowDefaultCloseButtonTask(this, listener) : new ShowCloseButtonTask(this, listener));
	}

	public void hideCloseButton() {
		executeOnUIThread(new HideCloseButtonTask(this));
	}

	/** @param gravity where the custom close button sits */
	public void setCloseButtonPosition(int gravity) {
		closeButtonConfig = new CloseButtonConfig(gravity);
	}

	public void relayout() {
		uiHandler.post(new LayoutTask(this));
	}

	/** Hides the ad and unloads its page. */
	public void stop() {
		executeOnUIThread(new StopWebViewTask(this));
	}

	/** Clears both web views, stops the sensors and destroys the web views. */
	public void destroy() {
		sensorListener.stopAllListeners();
		executeOnUIThread(new ResetViewsTask(this));
		executeOnUIThread(new WebViewTeardownTask(adWebView));
		executeOnUIThread(new WebViewTeardownTask(expandWebView));
	}

	public MraidController getMRAIDController() {
		return mraidController;
	}

	public boolean isInExpandedState() {
		return inExpandedMode;
	}

	boolean isExpandPending() {
		return expandPending;
	}

	/** Runs the task now on the UI thread, or posts it and waits until it has run. */
	void executeOnUIThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
			return;
		}
		SyncRunnable sync = new SyncRunnable(this, task);
		synchronized (sync) {
			uiHandler.post(sync);
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	void exitInAppBrowserMode() {
		expandWebView.setInAppBrowserMode(false);
	}

	void collapseExpandView() {
		expandWebView.setVisibility(View.GONE);
		expandWebView.reset();
		if (expandContainer.getParent() != null) {
			((ViewGroup) expandContainer.getParent()).removeView(expandContainer);
		}
		adWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void onCollapsed() {
		closeDirectly = false;
		AdUtils.logDebug(LOG_TAG, "collapsed");
	}

	void layoutViews() {
		if (inExpandedMode) {
			expandContainer.bringToFront();
		}
		requestLayout();
	}

	void setEnableStateChangeEvent(boolean enabled) {
		eventManager.stateNotifier.enabled = enabled;
	}

	void openUrl(String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The activity's content view, or the root view. */
	View getExpandParentView() {
		View content = getRootView().findViewById(android.R.id.content);
		return content != null ? content : getRootView();
	}

	int[] getNeededPadding() {
		View parent = getExpandParentView();
		return new int[] { parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom() };
	}

	Rect getExpandParentViewRect() {
		View parent = getExpandParentView();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + parent.getWidth(), location[1] + parent.getHeight());
	}

	/** This view's bounds relative to the expand parent. */
	Rect getDefaultBounds() {
		int[] own = new int[2];
		getLocationOnScreen(own);
		Rect parent = getExpandParentViewRect();
		int left = own[0] - parent.left;
		int top = own[1] - parent.top;
		return new Rect(left, top, left + getWidth(), top + getHeight());
	}

	/** Adds the expand container to the expand parent; false when that parent is no FrameLayout. */
	boolean prepareExpandedView() {
		View parent = getExpandParentView();
		if (!(parent instanceof FrameLayout)) {
			return false;
		}
		if (expandContainer.getParent() == null) {
			((FrameLayout) parent).addView(expandContainer, new FrameLayout.LayoutParams(-1, -1));
		}
		return true;
	}

	class EventManager {
		final StateNotifier stateNotifier = new StateNotifier();
	}

	/** Sends the MRAID state (hidden, expanded or default) unless muted. */
	class StateNotifier {
		boolean enabled = true;

		void notifyStateChange() {
			if (enabled) {
				mraidController.fireStateChangeEvent(getVisibility() != View.VISIBLE ? "hidden" : inExpandedMode ? "expanded" : "default");
			}
		}
	}

	static class CloseButtonConfig {
		final int position;

		CloseButtonConfig(int position) {
			this.position = position;
		}

		int getPosition() {
			return position;
		}

		/** The close button sits top right unless placed elsewhere. */
		boolean hasCustomPosition() {
			return position != (Gravity.TOP | Gravity.RIGHT);
		}
	}
}
