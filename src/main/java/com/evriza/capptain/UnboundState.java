package com.evriza.capptain;

/**
 * No client holds the binder, but its channel is still bound: until the unbind timeout closes it,
 * it reports as when bound, and a new bind reopens it.
 */
final class UnboundState extends BaseBinderState {
	final AppBinder binder;

	UnboundState(AppBinder binder) {
		this.binder = binder;
	}

	@Override
	public final String toString() {
		return "Unbound";
	}

	@Override
	public final BinderState onIntentRegistered() {
		// The timeout is cancelled before reopening, so it cannot close the reopened binder.
		AppBinder.handler.removeCallbacks(binder.unbindTimeoutTask);
		return binder.open();
	}

	@Override
	public final BinderState onLocationChanged(LocationArea location, String locationId) {
		// Handled as when bound, while the state stays Unbound.
		binder.boundState.onLocationChanged(location, locationId);
		return this;
	}

	@Override
	public final BinderState onNetworkStateUpdated() {
		binder.boundState.onNetworkStateUpdated();
		return this;
	}

	/**
	 * The package is gone or served elsewhere: close now instead of at the unbind timeout.
	 */
	@Override
	public final BinderState onUnbound() {
		AppBinder.handler.removeCallbacks(binder.unbindTimeoutTask);
		// Closes at once by running the timeout task here, and returns binder.state as that task
		// leaves it.
		binder.unbindTimeoutTask.run();
		return binder.state;
	}

	@Override
	public final BinderState kill() {
		// Listeners are told before the binder closes.
		binder.notifyClosed();
		return binder.close();
	}
}
