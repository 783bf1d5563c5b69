package com.smartadserver.android.library.adview;

/**
 * Private class used to prepare a onUI javascript evaluation task
 * 
 */
class JavaScriptEvaluationTask implements Runnable {
	
	/**
	 * The {@link AdView} linked to this task
	 */
	final AdView adView;

	/**
	 * The javascript code to evaluate
	 */
	final String code;

	/**
	 * Create a javascript evaluation task
	 * @param code the javascript code to evaluate
	 * @param adView the {@link AdView} linked to this task
	 */
	JavaScriptEvaluationTask(AdView adView, String code) {
		this.adView = adView;
		this.code = code;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Running through a javascript: URL means no value comes back, and it must run on the UI
		// thread that owns the web view.
		this.adView.adWebView.loadUrl("javascript:" + code);
	}

}
