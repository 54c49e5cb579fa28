/*
 * Checks one successful fetch end to end against a local server answering SHOWS: the query that
 * was sent, the exact callback sequence, and the shows that were parsed.
 */
package de.dalsafen.tvpilot.builders;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowFetcherTest {

	/**
	 * A JSON object keyed by epg_id that holds two complete records. FetchErrorTest reuses it as a
	 * well-formed body.
	 */
	static final String SHOWS = "{\"11\":" + ShowTest.record("11", "Tagesschau") + ",\"12\":" + ShowTest.record("12", "Tatort") + "}";

	@Test
	public void fetchesTheShowsOfADay() throws Exception {
		List<String> queries = new ArrayList<String>();
		HttpServer server = RecordingListener.serve(200, SHOWS, queries);
		Calendar day = Calendar.getInstance();
		// Only the date is set, and the time of day stays whatever it is now. The query carries
		// just yyyyMMdd, so 16 December 2026 gives day=20261216.
		day.set(2026, Calendar.DECEMBER, 16);
		try {
			RecordingListener listener = new RecordingListener().fetch(day);
			// Exactly one request must arrive, and its query must be day=20261216.
			assertEquals(Arrays.asList("day=20261216"), queries);
			// The status message carries the full URL including the query.
			assertEquals(Arrays.asList("started", "status Polling server URL: " + ShowFetcher.URL + "?day=20261216",
					"loaded 2", "finished"), listener.events);
			// The expected text requires each Show to print as its title, in the order of keys 11
			// and then 12.
			assertEquals("[Tagesschau, Tatort]", listener.shows.toString());
		} finally {
			server.stop(0);
		}
	}
}
