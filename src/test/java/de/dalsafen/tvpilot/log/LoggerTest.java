/*
 * Checks that Logger chooses the Android log level from a message prefix and strips that prefix,
 * reading the newest entry back through Robolectric's ShadowLog. PREFIXES and LEVELS are parallel
 * arrays: prefix i must log at LEVELS[i], and a message without a prefix logs at DEBUG. Also
 * checks readStream on text and on null.
 */
package de.dalsafen.tvpilot.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	/**
	 * The empty prefix comes last and must log at DEBUG.
	 */
	private static final String[] PREFIXES = {"V::", "E::", "I::", "W::", "WTF::", ""};
	private static final int[] LEVELS = {Log.VERBOSE, Log.ERROR, Log.INFO, Log.WARN, Log.ASSERT, Log.DEBUG};

	private static void assertLogged(int level, String tag, String end) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Only the newest entry is checked, so entries from earlier iterations do not interfere.
		ShadowLog.LogItem item = logs.get(logs.size() - 1);
		assertEquals(level, item.type);
		assertEquals(tag, item.tag);
		// The message must end with the text and contain no "::", meaning the prefix was removed.
		// Logger may add its own text in front.
		assertTrue(item.msg, item.msg.endsWith(end) && !item.msg.contains("::"));
	}

	@Test
	public void logsEachPrefixAtItsLevel() {
		for (int i = 0; i < PREFIXES.length; i++) {
			Logger.log(PREFIXES[i] + "plain");
			// The leading space in " plain" requires untagged messages to have some text and a
			// space before the caller's text.
			assertLogged(LEVELS[i], "FF.TVPILOT", " plain");
		}
	}

	@Test
	public void logsTaggedEachPrefixAtItsLevel() {
		for (int i = 0; i < PREFIXES.length; i++) {
			Logger.logTagged("Fetch", PREFIXES[i] + "tagged");
			// a terrible failure goes out under the bare tag
			assertLogged(LEVELS[i], i == 4 ? "Fetch" : "FF.TVPILOT.Fetch", "tagged");
		}
	}

	@Test
	public void readsStreams() throws Exception {
		// The bytes are ISO-8859-1, so readStream must turn byte 0xFC back into "ü". It keeps the
		// newline between lines and adds none at the end.
		assertEquals("Grün\nzwei", Logger.readStream(new ByteArrayInputStream("Grün\nzwei".getBytes("ISO-8859-1"))));
		// A null stream gives an empty string instead of throwing.
		assertEquals("", Logger.readStream(null));
	}
}
