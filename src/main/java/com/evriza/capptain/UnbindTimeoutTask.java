package com.evriza.capptain;

final class UnbindTimeoutTask implements Runnable {
	final AppBinder binder;

	UnbindTimeoutTask(AppBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
		// Only acts if no intent re-bound the binder during the delay.
		if (this.binder.state == this.binder.unboundState) {
			final String unboundBinder = "Binder " + this.binder.packageName
					+ " unbind timeout, closing...";
			this.binder.state = this.binder.closingState;
			// End remaining session if it has not been manually ended yet
			if (this.binder.sessionId != null) {
				this.binder.endSession();
			}
			// Terminate channel
			this.binder.channel.unbind();
		}
	}
}
