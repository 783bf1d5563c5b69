package com.evriza.capptain;

import android.os.Bundle;

/**
 * Starts a job under a new id, kept by job name until the job ends; a job started again under
 * the same name ends the running one first.
 */
final class JobStartTask implements Runnable {
	final AppBinder binder;
	final String name;
	final Bundle data;

	JobStartTask(AppBinder binder, String name, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "startJob", true);
		// Both checks run before a running job is ended, so invalid input leaves the running job
		// untouched.
		AppBinder.checkKeys("startJob", data);
		final String runningId = binder.jobPrefs.getString(name, null);
		if (runningId != null) {
			// Starting a job again under the same name ends the previous one first.
			binder.endJob(runningId);
		}
		final String jobId = AppBinder.newId();
		// The id is saved before the startJob is sent, so job events for this name find it.
		binder.jobPrefs.edit().putString(name, jobId).commit();
		final DeviceExtension event = new DeviceExtension("startJob");
		event.putAttribute("id", jobId);
		event.putAttribute("infoid", binder.infoId);
		binder.attachLocation(event);
		event.putAttribute("name", name);
		event.putData(data);
		binder.logger.info("Job '" + name + "' started");
		binder.channel.send(event);
	}
}
