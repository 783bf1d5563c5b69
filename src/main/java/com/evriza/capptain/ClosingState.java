/*
 * Entered when the unbind timeout fires. A new intent reopens the binder at once, and the
 * channel's unbound-and-flushed callback finishes closing by notifying the listener. kill both
 * notifies and tears down.
 */
package com.evriza.capptain;

import junit.framework.Assert;

final class ClosingState extends BaseBinderState {
	final AppBinder binder;

	ClosingState(AppBinder binder) {
		super();
		this.binder = binder;
	}

	@Override
	public final String toString() {
		return "Closing";
	}

	@Override
	public final BinderState onIntentRegistered() {
		return binder.open();
	}

	@Override
	public final BinderState onIntentUnregistered() {
		// This means an intent is unregistered but was not registered. Shouldn't
		// happen
		Assert.fail("Cannot unregister intent when binder closing");
		return this;
	}

	@Override
	public final BinderState onChannelUnboundAndFlushed() {
		return binder.notifyClosed();
	}

	@Override
	public final BinderState kill() {
		binder.notifyClosed();
		return binder.close();
	}
}
