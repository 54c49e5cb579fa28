/*
 * Keeps the listener and the day calendar that a fetch reads, and starts a new ShowFetchTask on
 * the shared thread pool each time execute is called, by default with a no-op listener and today's
 * date.
 */
package de.dalsafen.tvpilot.builders;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class ShowFetcher {

	static String URL = "http://www.onlinetvrecorder.com/tvpilot_json.php";
	ShowListener listener = new ShowListenerAdapter();
	Calendar calendar = Calendar.getInstance();
	private WeakReference context = null;

	@SuppressWarnings("unchecked")
	public ShowFetcher(WeakReference context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public void execute() {
		new ShowFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
