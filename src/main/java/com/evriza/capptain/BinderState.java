package com.evriza.capptain;

/**
 * State of an AppBinder. Each event method returns the state to use next.
 */
interface BinderState {
	/**
	 * Callers replace their state with the returned one; an implementation may return itself.
	 */
	BinderState onIntentRegistered();

	BinderState onIntentUnregistered();

	BinderState onLocationChanged(LocationArea location, String locationId);

	BinderState onUnbound();

	BinderState kill();

	BinderState onChannelUnboundAndFlushed();

	BinderState onNetworkStateUpdated();
}
