/*
 * Carries one status message and, when run, passes it to onStatus of the task's fetcher listener,
 * so the task can post it to the main thread.
 */
package de.dalsafen.tvpilot.builders;

class StatusRunnable implements Runnable {

	final String message;
	final ShowFetchTask task;

	StatusRunnable(ShowFetchTask task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		this.task.fetcher.listener.onStatus(message);
	}
}
