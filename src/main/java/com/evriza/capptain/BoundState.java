/*
 * Handles binder events while intents are registered. When the last intent is unregistered, a
 * non-persistent binder schedules its unbind timeout, any active non-idle session starts its end
 * timers, and the state becomes unbound. Location changes are sent only when the location id
 * differs from the stored one. A network update recomputes the info id, and kill notifies the
 * listener before tearing down.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.Logger;

final class BoundState extends BaseBinderState {
	final AppBinder binder;

	BoundState(AppBinder binder) {
		this.binder = binder;
	}

	@Override
	public final String toString() {
		return "Bound";
	}

	@Override
	public final BinderState onIntentUnregistered() {
		BinderState result = this;
		if (binder.intents.isEmpty()) {
			if (binder.persistent) {
				final String METHOD_LOG = "Binder " + binder.packageName
						+ " unbound but persistent";
			} else {
				// The wait is at least 30000 ms, extended to the session timeout while a session
				// is running. A 45000 ms timeout gives 45000, and a 10000 ms timeout gives 30000.
				long timeout = 30000;
				if (binder.sessionId != null) {
					timeout = Math.max(timeout, binder.sessionTimeout);
				}
				final String METHOD_LOG = "Binder " + binder.packageName
						+ " will be closed in " + timeout + "ms";
				AppBinder.handler.postDelayed(
						binder.unbindTimeoutTask, timeout);
			}
			// If no intent is registered anymore, schedule the end of the
			// running session
			if ((binder.sessionId != null) && !binder.idle) {
				binder.startSessionTimers();
			}
			result = binder.unboundState;
		}
		return result;
	}

	@Override
	public final BinderState onNetworkStateUpdated() {
		binder.refreshInfo();
		return this;
	}

	@Override
	public final BinderState onLocationChanged(LocationArea location, String locationId) {
		// Nothing is sent when idStore.update returns false for this location id.
		if (binder.idStore.update("locid", locationId)) {
			final String extension = "location";
			final DeviceExtension event = new DeviceExtension(extension);
			event.putAttribute("id", AppBinder.newId());
			event.putAttribute("locid", locationId);
			event.addElement(location.toElement());
			// The log line is built only when logging is enabled.
			if (Logger.enabled) {
				StringBuilder sb = new StringBuilder();
				sb.append("Location triggered:");

				String name = "countryCode";
				String value = location.getCountryCode();
				sb.append(' ').append(name).append('=').append(value);

				name = "region";
				value = location.getRegion();
				sb.append(' ').append(name).append('=').append(value);

				name = "locality";
				value = location.getLocality();
				sb.append(' ').append(name).append('=').append(value);
				binder.logger.info(sb.toString());
			}
			binder.channel.send(event);
		}
		return this;
	}

	@Override
	public final BinderState kill() {
		// notifyClosed() tells the listener that the binder is closed, then close() tears it down.
		binder.notifyClosed();
		return binder.close();
	}
}
