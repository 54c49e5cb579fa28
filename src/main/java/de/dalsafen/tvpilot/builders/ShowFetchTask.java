/*
 * Runs one schedule fetch on a worker thread. onPreExecute calls onStarted. fetchShows downloads
 * the JSON for the calendar's day and turns each member into a Show, and onPostExecute then calls
 * onShowsLoaded and onFinished. Errors and status messages raised during the background work are
 * posted through a main-looper handler, so every listener callback runs on the main thread. A
 * failed fetch still delivers its list, which is empty or holds only the entries parsed before the
 * failure.
 */
package de.dalsafen.tvpilot.builders;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import de.dalsafen.tvpilot.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
class ShowFetchTask extends AsyncTask {

	final ShowFetcher fetcher;
	/**
	 * Bound to the main looper whatever thread creates the task, so posts from doInBackground
	 * reach the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	ShowFetchTask(ShowFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	protected List doInBackground(Object[] params) {
		return fetchShows((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResults((List) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fetcher.listener.onStarted();
	}

	// listener callbacks are delivered on the main thread
	private void postError(FetchError error) {
		handler.post(new ErrorRunnable(this, error));
	}

	private void postStatus(String status) {
		handler.post(new StatusRunnable(this, status));
	}

	protected List fetchShows(Void... params) {
		ArrayList shows = new ArrayList();
		try {
			// The day parameter is the calendar date formatted as eight digits: year, month, day.
			URL url = new URL(ShowFetcher.URL + "?day=" + DateFormat.format("yyyyMMdd", this.fetcher.calendar));
			postStatus("Polling server URL: " + url.toString());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Each limit is 5000 ms; exceeding either one raises SocketTimeoutException, which is
			// reported as HTTP_TIMEOUT.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Only status 200 is parsed; any other status disconnects, reports BAD_HTTP_RESPONSE
			// and returns an empty list.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject(Logger.readStream(connection.getInputStream()));
				// Every top-level value must itself be an object; the keys are used only to look
				// the values up.
				Iterator keys = json.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					Show show = Show.fromJson(json.getJSONObject(key));
					// fromJson returns null for an entry it cannot parse, and that entry is
					// skipped without any report.
					if (show != null) {
						shows.add(show);
					}
				}
			} else {
				connection.disconnect();
				postError(FetchError.BAD_HTTP_RESPONSE);
			}
		} catch (SocketTimeoutException e) {
			postError(FetchError.HTTP_TIMEOUT);
		} catch (MalformedURLException e) {
			postError(FetchError.MALFORMED_URL);
		} catch (IOException e) {
			postError(FetchError.CONNECTION_ERROR);
		} catch (JSONException e) {
			postError(FetchError.BAD_JSON);
		}
		return shows;
	}

	/**
	 * Runs after every fetch, including failed ones, so onFinished always follows onStarted.
	 */
	protected void deliverResults(List shows) {
		super.onPostExecute(shows);
		this.fetcher.listener.onShowsLoaded(shows);
		this.fetcher.listener.onFinished();
	}
}
