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
		List list = (List) result;
		deliverResults(list);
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
		ArrayList arrayList = new ArrayList();
		try {
			URL mUrl = new URL(ShowFetcher.URL + "?day=" + DateFormat.format("yyyyMMdd", this.fetcher.calendar));
			postStatus("Polling server URL: " + mUrl.toString());
			HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
			mConnection.setConnectTimeout(5000);
			mConnection.setReadTimeout(5000);
			if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject j = new JSONObject(Logger.readStream(mConnection.getInputStream()));
				Iterator i = j.keys();
				while (i.hasNext()) {
					String key = (String) i.next();
					Show s = Show.fromJson(j.getJSONObject(key));
					if (s != null) {
						arrayList.add(s);
					}
				}
			} else {
				mConnection.disconnect();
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
		return arrayList;
	}

	protected void deliverResults(List shows) {
		super.onPostExecute(shows);
		this.fetcher.listener.onShowsLoaded(shows);
		this.fetcher.listener.onFinished();
	}
}
