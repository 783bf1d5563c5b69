package com.smartadserver.android.library.adview;

/**
 * Private class used to prepare an onUI AdLoad task
 * 
 */
class AdLoadTask implements Runnable {

	/**
	 * The AdView
	 */
	final AdView adView;
	
	/**
	 * The ad width
	 */
	final int width;
	
	/**
	 * The ad height
	 */
	final int height;
	
	/**
	 * The ad URL
	 */
	final String url;
	
	/**
	 * The ad markup
	 */
	final String markup;
	
	/**
	 * Ad state listener
	 */
	final AdLoadListener listener;
	
	/**
	 * offscreen ad boolean
	 */
	final boolean allowOffscreen;

	/**
	 * The close button style
	 */
	final int closeStyle;

	/**
	 * True if the expand is immersive
	 */
	final boolean immersive;

	/**
	 * True if the expand is animated
	 */
	final boolean animated;

	/**
	 * Constructor
	 * 
	 * @param adView
	 * @param width
	 * @param url
	 * @param height
	 * @param allowOffscreen
	 * @param markup
	 * @param listener
	 * @param closeStyle
	 * @param immersive
	 * @param animated
	 * 
	 */
	AdLoadTask(AdView adView, int width, String url, int height, boolean allowOffscreen, String markup, AdLoadListener listener, int closeStyle, boolean immersive, boolean animated) {
		this.adView = adView;
		this.width = width; 
		this.url = url;
		this.height = height;
		this.allowOffscreen = allowOffscreen;
		this.markup = markup;
		this.listener = listener;
		this.closeStyle = closeStyle;
		this.immersive = immersive;
		this.animated = animated;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Arguments are passed to doExpand in the same odd order the constructor takes them, with
		// width before url and height after it; swapping the two ints changes the expanded size.
		adView.doExpand(width, url, height, allowOffscreen, markup, listener, closeStyle, immersive, animated);
	}

}
