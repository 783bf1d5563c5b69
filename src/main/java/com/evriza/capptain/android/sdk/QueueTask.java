/*
 * This wraps every posted call and runs on the main thread, doing nothing when tracking is off.
 * Otherwise it binds if needed, then runs the task at once when connected or queues it.
 */
package com.evriza.capptain.android.sdk;

class QueueTask implements Runnable {
	final CapptainAgent agent;
	final Runnable task;

	QueueTask(CapptainAgent agent, Runnable task) {
		this.agent = agent;
		this.task = task;
	}

	@Override
	public void run() {
		if (agent.isEnabled()) {
			agent.bindAgent();
			if (agent.service == null) {
				// not connected yet: keep the task until the service is bound
				agent.pendingTasks.offer(task);
				if (agent.pendingTasks.size() > CapptainAgent.TASK_QUEUE_SIZE_LIMIT)
					agent.pendingTasks.remove();
			} else {
				task.run();
				// Each direct run restarts the idle countdown, because bindAgent has just
				// cancelled any pending unbind.
				agent.scheduleUnbind();
			}
		}
	}
}
