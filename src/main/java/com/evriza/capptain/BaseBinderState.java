/*
 * Binder state whose event methods all return this same instance, so a binder that reaches it
 * stays there for any later event; toString reports it as Terminated.
 */
package com.evriza.capptain;

/**
 * Ignores every event; used as such for a terminated binder.
 */
class BaseBinderState implements BinderState {
	@Override
	public String toString() {
		return "Terminated";
	}

	@Override
	public BinderState onIntentRegistered() {
		return this;
	}

	@Override
	public BinderState onIntentUnregistered() {
		return this;
	}

	@Override
	public BinderState onLocationChanged(LocationArea location, String locationId) {
		return this;
	}

	@Override
	public BinderState onUnbound() {
		return this;
	}

	@Override
	public BinderState kill() {
		return this;
	}

	@Override
	public BinderState onChannelUnboundAndFlushed() {
		return this;
	}

	@Override
	public BinderState onNetworkStateUpdated() {
		return this;
	}
}
