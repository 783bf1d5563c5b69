/*
 * Sends an "event" element tied to a running job: the job name is resolved to the id JobStartTask
 * stored in the binder's job preferences, and the event carries it as "jobid" beside a fresh id,
 * the info id, location, name and checked data.
 */
package com.evriza.capptain;

import android.os.Bundle;

/**
 * Reports an event of a running job.
 */
final class JobEventTask implements Runnable {
	final AppBinder binder;
	final String name;
	final String jobName;
	final Bundle data;

	JobEventTask(AppBinder binder, String name, String jobName, Bundle data) {
		this.binder = binder;
		this.name = name;
		this.jobName = jobName;
		this.data = data;
	}

	@Override
	public void run() {
		AppBinder.checkName(name, "sendJobEvent", true);
		// An unknown job name throws before anything is built or sent.
		final String jobId = binder.jobPrefs.getString(jobName, null);
		if (jobId == null) {
			throw new IllegalArgumentException(
					"Cannot send job event, no such job: '" + jobName + "'");
		}
		final DeviceExtension event = new DeviceExtension("event");
		event.putAttribute("id", AppBinder.newId());
		event.putAttribute("infoid", binder.infoId);
		binder.attachLocation(event);
		event.putAttribute("jobid", jobId);
		event.putAttribute("name", name);
		AppBinder.checkKeys("sendJobEvent", data);
		event.putData(data);
		binder.logger.info("Event '" + name + "' (for Job '" + jobName
				+ "') triggered");
		binder.channel.send(event);
	}
}
