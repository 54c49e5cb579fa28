/*
 * Carries one fetch error and, when run, passes it to the onError callback of the task's fetcher
 * listener, so a handler can deliver it on another thread.
 */
package de.dalsafen.tvpilot.builders;

class ErrorRunnable implements Runnable {

	final FetchError error;
	final ShowFetchTask task;

	ErrorRunnable(ShowFetchTask task, FetchError error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		this.task.fetcher.listener.onError(error);
	}
}
