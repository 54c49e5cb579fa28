/*
 * Implements ShowListener so that every callback becomes one text line in events, in arrival
 * order, for tests to compare against expected lists. fetch builds the fetcher through
 * FetcherBuilder with the Robolectric application, starts it, and then repeatedly idles the main
 * looper so that work posted to the main thread runs, until onFinished sets finished. serve starts
 * a loopback HttpServer with one fixed answer and points ShowFetcher.URL at it, so it has to be
 * called before fetch.
 */
package de.dalsafen.tvpilot.builders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

// Hears a fetch's callbacks in order, and runs a fetch as a caller does until onFinished.
class RecordingListener implements ShowListener {

	final List<String> events = new ArrayList<String>();
	/**
	 * Stays null until onShowsLoaded runs, then holds the last list handed over.
	 */
	List shows = null;
	/**
	 * Read by the wait loop in fetch; set only by onFinished.
	 */
	boolean finished = false;

	@Override
	public void onStarted() {
		record("started");
	}

	@Override
	public void onStatus(String message) {
		record("status " + message);
	}

	@Override
	public void onError(FetchError error) {
		record("error " + error);
	}

	@Override
	public void onShowsLoaded(List shows) {
		// Keeps the list for later assertions. A null list would throw at size() below.
		this.shows = shows;
		record("loaded " + shows.size());
	}

	@Override
	public void onFinished() {
		record("finished");
		finished = true;
	}

	/**
	 * Every callback passes through this one method, so a subclass can override it, as
	 * FetchExample does to print instead of storing.
	 */
	void record(String event) {
		events.add(event);
	}

	RecordingListener fetch(Calendar day) throws InterruptedException {
		new FetcherBuilder(RuntimeEnvironment.getApplication()).setCalendar(day).setListener(this).build().execute();
		// Allows at most 3000 rounds of about 10 ms, roughly 30 seconds. If finished never comes,
		// the method returns anyway and the caller's assertions fail.
		for (int i = 0; i < 3000 && !finished; i++) {
			// Runs everything queued on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return this;
	}

	// a server on this machine that answers every request with code and body and keeps its query; ShowFetcher.URL points at it
	static HttpServer serve(final int code, final String body, final List<String> queries) throws IOException {
		// Port 0 lets the system choose a free port. Backlog 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// getQuery gives the decoded query text, or null when the request has none.
				queries.add(exchange.getRequestURI().getQuery());
				// ISO-8859-1 maps each char to exactly one byte. The length sent in the headers
				// must equal the number of bytes written.
				byte[] bytes = body.getBytes("ISO-8859-1");
				exchange.sendResponseHeaders(code, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		// Uses the port actually bound, since port 0 was requested.
		ShowFetcher.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/tvpilot_json.php";
		return server;
	}
}
