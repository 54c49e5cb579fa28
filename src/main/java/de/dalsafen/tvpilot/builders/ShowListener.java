/*
 * Callbacks a fetch invokes on the main thread: started, status, error, loaded shows and finished.
 */
package de.dalsafen.tvpilot.builders;

import java.util.List;

public interface ShowListener {

	void onShowsLoaded(List shows);

	void onError(FetchError error);

	void onStarted();

	void onFinished();

	void onStatus(String message);

}
