package com.smartadserver.android.library.adview;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.controller.mraid.MraidPropertiesParser;
import com.smartadserver.android.library.util.AdUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

/**
 * Private class used to prepare a onUI {@link AdView} resize and getMarkup task
 * 
 */
class ResizeLayoutTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * The url to display
	 */
	final String url;
	
	/**
	 * The target width of the expanded {@link AdView}
	 */
	final int width;
	
	/**
	 * The target height of the expanded {@link AdView}
	 */
	final int height;
	
	/**
	 * The horizontal offset of the {@link AdView}
	 */
	final int offsetX;
	
	/**
	 * The vertical offset of the {@link AdView}
	 */
	final int offsetY;
	
	/**
	 * True if the custom close button position of the {@link AdView} is used
	 */
	final boolean useCustomClosePosition;
	
	/**
	 * True if allowed to be resized offscreen.
	 */
	final boolean allowOffscreen;
	
	/**
	 * True if the resize indicator is displayed.
	 */
	final boolean showIndicator;

	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this task
	 * @param url the url to display
	 * @param width
	 * @param height
	 * @param offsetX
	 * @param offsetY
	 * @param useCustomClosePosition
	 * @param allowOffscreen
	 * @param showIndicator
	 */
	ResizeLayoutTask(AdView adView, String url, int width, int height, int offsetX, int offsetY, boolean useCustomClosePosition, boolean allowOffscreen, boolean showIndicator) {
		this.adView = adView;
		this.url = url;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.useCustomClosePosition = useCustomClosePosition;
		this.allowOffscreen = allowOffscreen;
		this.showIndicator = showIndicator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		// Check if close region can visually stand out of AdView's original bounds.
		boolean isCloseButtonCustomPosition = false;
		if (adView.closeButtonConfig != null) {
			isCloseButtonCustomPosition = adView.closeButtonConfig.hasCustomPosition();
		}
		
		// Close skips the in-app browser step when a URL is opening in it before any expand, or
		// when the expanded close button sits at a custom position.
		if ((null != url && !adView.inExpandedMode && adView.expandWebView.isInAppBrowserMode()) || (adView.inExpandedMode && isCloseButtonCustomPosition)) {
			adView.closeDirectly = true;
		}

		// -1 means fill the parent; MATCH_PARENT is negative, so the later "> 0" checks skip
		// scaling and offsets for that axis.
		int targetWidth = width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
		int targetHeight = height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
		
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(targetWidth, targetHeight);

		// store the original layout params
		boolean needToStoreOriginalWebviewSize = (adView.expandWebView.getVisibility() == View.GONE);
		
		View expandedParent = adView.getExpandParentView();
		int [] neededPadding = adView.getNeededPadding();
		int leftPadding = neededPadding[0];
		int topPadding = neededPadding[1];
		int rightPadding = neededPadding[2];
		int bottomPadding = neededPadding[3];

		// With both sides -1 the container simply fills the parent and no offsets are computed.
		if (width != -1 || height != -1) {

			Rect parentBounds = adView.getExpandParentViewRect ();

			int expandViewPosition2d[] = new int[2];
			expandedParent.getLocationOnScreen(expandViewPosition2d);

			AdUtils.logDebug(AdView.LOG_TAG, "content locationOnScreen: " + expandViewPosition2d[0] + ',' + expandViewPosition2d[1]);

			Rect targetBounds = adView.getDefaultBounds(); // view max bounds to apply offset to.
			targetBounds.offset(parentBounds.left, parentBounds.top);

			expandViewPosition2d[0] -= parentBounds.left;
			expandViewPosition2d[1] -= parentBounds.top;

			int offsetXAllowed = offsetX;
			int offsetYAllowed = offsetY;
			// Without a custom close position, 5 is used; bit 2 picks bottom gravity, bit 4
			// centring, and bit 0x10 right alignment.
			int closePosition = useCustomClosePosition?adView.closePosition:5; // close position, or the default one.
			
			// check if bounds are less than max size allowed.
			// if not, crop them.
			if (!allowOffscreen) {	
				// One uniform scale keeps the aspect ratio, e.g. 600x300 in a 400-wide parent with
				// no padding gives 0.667, so 400x200.
				double scale = 1.0;
				if (targetWidth > 0) {
					scale = Math.min(scale, (double)(parentBounds.width()-(leftPadding + rightPadding))/(double)targetWidth);
				}
				if (targetHeight > 0) {
					scale = Math.min(scale, (double)(parentBounds.height()-(topPadding + bottomPadding))/(double)targetHeight);
				}
				if (scale < 1.0) {
					if (targetWidth > 0) {
						targetWidth = (int)(targetWidth * scale);
					}
					if (targetHeight > 0) {
						targetHeight = (int)(targetHeight * scale);
					}
					
					adView.getMRAIDController().fireErrorEvent("Resize properties are wider than max size but offscreen is not allowed => cropping", null);
				}
				
				if (targetWidth > 0) {
					// The X offset is clamped so the box stays inside the padded parent, e.g.
					// parent width 400, width 300, left difference 0 gives a range of 0 to 100.
					offsetXAllowed = Math.min(
							Math.max(offsetX, 
									- (targetBounds.left - expandViewPosition2d[0]) + leftPadding
					), 
					(parentBounds.width() - rightPadding) 
					- targetWidth
					- (targetBounds.left - expandViewPosition2d[0])
					);
				}
				
				if (targetHeight > 0) {
					offsetYAllowed = Math.min(
							Math.max(offsetY, 
									- (targetBounds.top - (parentBounds.top + expandViewPosition2d[1] + topPadding))
							), 
							parentBounds.height() - bottomPadding
							+ (parentBounds.top + expandViewPosition2d[1])
							- targetHeight
							- targetBounds.top
					);
				}
			}
			
			// set the container params relatively to the close position
			containerParams.width = targetWidth;
			containerParams.height = targetHeight;

			int layoutGravity = 0;
			
			// Bottom-anchored margins are measured from the parent's bottom edge, top-anchored
			// ones from the top.
			if ((closePosition & 2) > 0) {
				containerParams.bottomMargin = offsetYAllowed + (parentBounds.bottom - targetBounds.bottom);
				layoutGravity = Gravity.BOTTOM;
			} else {
				containerParams.topMargin = offsetYAllowed + (targetBounds.top - parentBounds.top) - expandViewPosition2d[1];
				layoutGravity = Gravity.TOP;
			}

			// A MATCH_PARENT width is negative and so falls through to plain left alignment.
			if ((closePosition & 4) <= 0 && targetWidth >= 0) {
				if ((closePosition & 0x10) > 0) {
					layoutGravity |= Gravity.RIGHT;
					containerParams.rightMargin = offsetXAllowed + (parentBounds.right - targetBounds.right);
				} else {
					layoutGravity |= Gravity.LEFT;
					containerParams.leftMargin = offsetXAllowed + (targetBounds.centerX() - targetWidth / 2 - parentBounds.left) - expandViewPosition2d[0];
				}
			} else {
				layoutGravity |= Gravity.LEFT;
				containerParams.leftMargin = offsetXAllowed + (targetBounds.left - parentBounds.left) - expandViewPosition2d[0];
			}
			
			containerParams.gravity=layoutGravity;

			if (needToStoreOriginalWebviewSize) {
				adView.expandLayoutParams = containerParams;
			} else {
				adView.expandLayoutParams.height = containerParams.height;
				adView.expandLayoutParams.width  = containerParams.width;
			}
		}

		// if MRAID fetch and expand the url
		if (!adView.inExpandedMode) {
			// prepareExpandedView may fail; everything below then stays skipped and no size is
			// notified.
			adView.inExpandedMode = adView.prepareExpandedView();
		}
		if (adView.inExpandedMode) {

			adView.layoutViews();
			
			ViewGroup.LayoutParams adViewParams = adView.getLayoutParams ();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adViewParams.width, adViewParams.height);

			if (needToStoreOriginalWebviewSize) {
				adView.expandContainer.setLayoutParams (containerParams);
			}

			if (null != url) {

				if (needToStoreOriginalWebviewSize) {
					//reset the layout size and expand the webview
					adView.adWebView.setLayoutParams(layoutParams);
					adView.expandWebView.setVisibility(View.VISIBLE);

					boolean hideCloseButton = true;

					if (!adView.expandWebView.isInAppBrowserMode()) {
						MraidPropertiesParser propertiesParser = new MraidPropertiesParser();
						try {
							propertiesParser.parse(adView.getMRAIDController().getExpandProperties());
							// When the expand properties cannot be parsed, the close button stays
							// hidden.
							hideCloseButton = propertiesParser.useCustomClose;
						}catch (JSONException e) {
							// keep the close button hidden
						}
					}

					adView.expandWebView.setCloseButtonVisibility(hideCloseButton ? View.GONE : View.VISIBLE);
				}

				// fetch the markup in background unless in in-app browser mode
				if (!adView.expandWebView.isInAppBrowserMode()) {
					try {
						URL newURL = new URL(url);
						// The markup is fetched on its own thread because network access is not
						// allowed on the UI thread.
						MarkupFetchThread getMarkupThread = new MarkupFetchThread(this, newURL);
						getMarkupThread.start();
					} catch (MalformedURLException e) {
						// A string that is not a valid URL is handed straight to the web view.
						adView.expandWebView.loadUrl(url);
					}
				} else {
					adView.expandWebView.loadUrl(url);
				}
			}

			if (showIndicator) {
				adView.resizeIndicator.setVisibility(View.VISIBLE);
			}
			
			// Posted so the size is read after the layout pass has applied the new params.
			adView.post(new NotifySizeTask(this));
		}
	}

}
