package com.smartadserver.android.library.adview;

import android.view.View;

/**
 * Private class used to prepare a onUI close button display task
 * 
 */
class ShowDefaultCloseButtonTask implements Runnable {
	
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
	ShowDefaultCloseButtonTask(AdView adView, View.OnClickListener listener) {
		this.adView = adView;
		this.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		this.adView.adWebView.setCloseButtonVisibility(View.VISIBLE);
		// The default button always gets a fixed 50 by 50 size, whatever the creative asked for.
		this.adView.adWebView.setCloseButtonSize(50, 50);
		this.adView.adWebView.setCloseButtonOnClickListener(this.listener);			
	}

}
