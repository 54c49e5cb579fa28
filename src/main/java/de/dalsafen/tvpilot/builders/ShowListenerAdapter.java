/*
 * Implements every ShowListener callback as a no-op, so the fetcher's default listener ignores all
 * events and a subclass can override just the callbacks it needs.
 */
package de.dalsafen.tvpilot.builders;

import java.util.List;

@SuppressWarnings("EmptyMethod")
public class ShowListenerAdapter implements ShowListener {

	@Override
	public void onShowsLoaded(List shows) {
	}

	@Override
	public void onError(FetchError error) {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onStatus(String message) {
	}

}
