package com.smartadserver.android.library.adview;

import java.util.TimerTask;

/**
 * Timertask to program a delayed expand task.
 * 
 */
class DelayedExpandTask extends TimerTask {
	
	final AdView adView;

	final int width;

	final int height;

	final String url;

	final AdLoadListener listener;

	/**
	 * Passed on as the markup argument of expand.
	 */
	final String markup;
	
	final int closeStyle;
	
	final boolean immersive;

	/**
	 * Create a task. Properties given are used in signature of {@link AdView#expand} 
	 */
	DelayedExpandTask(final AdView adView, int width, String url, int height, final String markup, AdLoadListener listener, int closeStyle, boolean immersive) {
		this.adView = adView;
		this.width = width;
		this.url = url;
		this.height = height;
		this.markup = markup;
		this.listener = listener;
		this.closeStyle = closeStyle;
		this.immersive = immersive;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Expand only if visible and if not expanded yet
		this.adView.executeOnUIThread(new ExpandIfVisibleTask(this));
	}

}
