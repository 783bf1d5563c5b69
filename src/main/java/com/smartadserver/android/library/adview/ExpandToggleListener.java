package com.smartadserver.android.library.adview;

import android.view.View;

/**
 * OnClickListener that handle expand/collapse click.
 * 
 */
class ExpandToggleListener implements android.view.View.OnClickListener {
	
	final AdView adView;
	
	/**
	 * Create the listener
	 * @param adView The {@link AdView} releated to this listener
	 */
	ExpandToggleListener(AdView adView) {
		this.adView = adView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		// While the in-app browser is showing, a click leaves it and restores the saved expanded
		// size instead of closing; closeDirectly forces a real close.
		if (!this.adView.closeDirectly && this.adView.expandWebView.isInAppBrowserMode()) {
			this.adView.exitInAppBrowserMode();
			if (this.adView.expandLayoutParams != null) {
				this.adView.expandContainer.setLayoutParams(this.adView.expandLayoutParams);
			}
		} else {
			this.adView.close();
		}
	}

}
