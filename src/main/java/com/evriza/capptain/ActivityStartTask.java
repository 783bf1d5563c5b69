/*
 * Validates the activity name and data, ends any idle wait of the binder and starts a session when
 * none exists. It then sends an activity element tied to the session id. It records the name and
 * info id it reported, so that a later run can recognise the same screen coming back.
 */
package com.evriza.capptain;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens a session if none runs (startSession), then reports the activity. A screen that ends
 * and starts again before the session idles (a rotation) is not reported twice.
 */
final class ActivityStartTask implements Runnable {
	final AppBinder binder;
	final String name;
	final Bundle data;

	ActivityStartTask(AppBinder binder, String name, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "startActivity", false);
		AppBinder.checkKeys("startActivity", data);
		// Read before idle is cleared: a start is dropped at the return below only when it arrives
		// while the binder was idle and carries the same name and info id as the last report.
		final boolean resumed = binder.idle;
		binder.cancelIdleAlarms();
		binder.idle = false;
		if (binder.sessionId == null) {
			binder.sessionId = AppBinder.newId();
			final DeviceExtension start = new DeviceExtension("startSession");
			start.putAttribute("id", binder.sessionId);
			start.putAttribute("infoid", binder.infoId);
			binder.attachLocation(start);
			binder.logger.info("Session started");
			binder.channel.send(start);
		} else if (resumed && TextUtils.equals(name, binder.sessionEndMarker)
				&& TextUtils.equals(binder.infoId, binder.sessionInfoId)) {
			return;
		}
		final DeviceExtension activity = new DeviceExtension("activity");
		activity.putAttribute("id", AppBinder.newId());
		activity.putAttribute("infoid", binder.infoId);
		activity.putAttribute("sid", binder.sessionId);
		activity.putAttribute("name", name);
		activity.putData(data);
		binder.sessionInfoId = binder.infoId;
		binder.sessionEndMarker = name;
		binder.logger.info("Activity '" + name + "' started");
		binder.channel.send(activity);
	}
}
