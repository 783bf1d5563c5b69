package com.evriza.capptain;

/**
 * Told by the binders when they close, reopen, or change their persistent or lazy-area settings.
 */
public interface Listener {
	/**
	 * Each call names the binder, so one listener can serve every binder.
	 */
	void onBinderClosed(AppBinder binder);

	void onBinderReopened(AppBinder binder);

	void onChanged();
}
