/*
 * Closed state: registering an intent tells the listener that the binder has reopened and then
 * calls open(). Unregistering fails an assertion, and kill tears the binder down without a second
 * close notification.
 */
package com.evriza.capptain;

import junit.framework.Assert;

final class ClosedState extends BaseBinderState {
	final AppBinder binder;

	ClosedState(AppBinder binder) {
		this.binder = binder;
	}

	@Override
	public final String toString() {
		return "Closed";
	}

	@Override
	public final BinderState onIntentRegistered() {
		binder.listener.onBinderReopened(binder);
		return binder.open();
	}

	@Override
	public final BinderState onIntentUnregistered() {
		// This means an intent is unregistered but was not registered. Shouldn't
		// happen
		Assert.fail("Cannot unregister intent when binder closed");
		return this;
	}

	@Override
	public final BinderState kill() {
		return binder.close();
	}
}
