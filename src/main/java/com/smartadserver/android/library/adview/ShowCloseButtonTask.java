package com.smartadserver.android.library.adview;

import android.view.View;

/**
 * Private class used to prepare a onUI close button display task
 * 
 */
class ShowCloseButtonTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * The button onclick listener
	 */
	final View.OnClickListener listener;

	/**
	 * Create the task
	 * @param adView the {@link AdView} linked to this listener
	 * @param listener the onClick listener for the button
	 */
	ShowCloseButtonTask(AdView adView, View.OnClickListener listener) {
		this.adView = adView;
		this.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		this.adView.adWebView.setCloseButtonVisibility(View.VISIBLE);
		// A size of -1, -1 is passed, which differs from the fixed 50 by 50 used by the default
		// close button task.
		this.adView.adWebView.setCloseButtonSize(-1, -1);
		// The position is left unchanged when no close button config exists.
		if (this.adView.closeButtonConfig != null) {
			this.adView.adWebView.setCloseButtonPosition(this.adView.closeButtonConfig.getPosition());
		}
		this.adView.adWebView.setCloseButtonOnClickListener(this.listener);			
	}

}
