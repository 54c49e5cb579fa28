/*
 * Runs real fetches against endpoints that fail in different ways and checks which FetchError each
 * one reports. Each case points ShowFetcher.URL at a failing target: a local server with a bad
 * status or a non-JSON body, a socket that accepts but never answers, a closed port, or a URL
 * without a scheme. ShowFetcher.URL is static and shared, so every test sets it before it fetches.
 */
package de.dalsafen.tvpilot.builders;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetchErrorTest {

	// a failed fetch tells its error, then still hands on an empty list and finishes
	private static void assertFetchFails(FetchError error) throws Exception {
		// Fetches today's programme. RecordingListener.fetch waits until onFinished or until its
		// wait limit runs out.
		List<String> events = new RecordingListener().fetch(Calendar.getInstance()).events;
		// Only the last three events are compared, so the "started" and "status" lines, whose text
		// depends on the URL, may vary. A fetch that never finishes lacks the final "finished" and
		// fails here.
		assertEquals(Arrays.asList("error " + error, "loaded 0", "finished"), events.subList(events.size() - 3, events.size()));
	}

	private static void assertAnswerFails(int code, String body, FetchError error) throws Exception {
		// serve also repoints ShowFetcher.URL at the new server. The list of received queries is
		// not needed in this test.
		HttpServer server = RecordingListener.serve(code, body, new ArrayList<String>());
		try {
			assertFetchFails(error);
		} finally {
			// Stopping in finally frees the port even when the assertion throws.
			server.stop(0);
		}
	}

	@Test
	public void badAnswers() throws Exception {
		// SHOWS is a body that parses, so the BAD_HTTP_RESPONSE expected here can come only from
		// the 500 status.
		assertAnswerFails(500, ShowFetcherTest.SHOWS, FetchError.BAD_HTTP_RESPONSE);
		// A 200 status with an HTML body must be reported as BAD_JSON.
		assertAnswerFails(200, "<html>no shows</html>", FetchError.BAD_JSON);
	}

	@Test
	public void noAnswer() throws Exception {
		// Binds an ephemeral loopback port with a backlog of 1 and never calls accept. The system
		// still completes the TCP handshake, so the client connects and then blocks on its read.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Points the fetch at that silent socket's port.
		ShowFetcher.URL = "http://127.0.0.1:" + socket.getLocalPort() + "/tvpilot_json.php";
		try {
			// the connection is taken but never answered: the read times out
			assertFetchFails(FetchError.HTTP_TIMEOUT);
		} finally {
			// Closing the socket before the second fetch turns the same URL into a refused
			// connection.
			socket.close();
		}
		// now nothing listens on that port
		assertFetchFails(FetchError.CONNECTION_ERROR);
	}

	@Test
	public void urlWithoutProtocol() throws Exception {
		ShowFetcher.URL = "127.0.0.1/tvpilot_json.php";
		assertFetchFails(FetchError.MALFORMED_URL);
	}
}
