/*
 * Ends a named job by looking up the job id kept under the name in the binder's job preferences,
 * ending that id through the binder, then removing the name.
 */
package com.evriza.capptain;

/**
 * Ends the job running under the given name.
 */
final class JobEndTask implements Runnable {
	final AppBinder binder;
	final String name;

	JobEndTask(AppBinder binder, String name) {
		this.binder = binder;
		this.name = name;
	}

	@Override
	public void run() {
		final String jobId = binder.jobPrefs.getString(name, null);
		if (jobId == null) {
			throw new IllegalArgumentException("Cannot end job, no such job: '"
					+ name + "'");
		}
		binder.endJob(jobId);
		binder.jobPrefs.edit().remove(name).commit();
		binder.logger.info("Job '" + name + "' ended");
	}
}
