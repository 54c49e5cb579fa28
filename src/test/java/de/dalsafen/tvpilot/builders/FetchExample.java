/*
 * Runs one live fetch by hand rather than as an assertion. The url and day system properties
 * override ShowFetcher.URL and today's date, and each show is printed as a line before its "loaded
 * n" event.
 */
package de.dalsafen.tvpilot.builders;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The README's example: fetches one day's programme and prints each callback as it comes.
// mvn -q test -Dtest=FetchExample -Durl=http://127.0.0.1:8080/tvpilot_json.php -Dday=yyyyMMdd
@RunWith(RobolectricTestRunner.class)
public class FetchExample {

	@Test
	public void fetch() throws Exception {
		// When -Durl is absent, the current ShowFetcher.URL is kept.
		ShowFetcher.URL = System.getProperty("url", ShowFetcher.URL);
		Calendar day = Calendar.getInstance();
		if (System.getProperty("day") != null) {
			// The day is parsed as yyyyMMdd. A text that is not a date throws ParseException and
			// fails the run. SimpleDateFormat is lenient by default, so a value such as 20261332
			// rolls over into the next month instead of being rejected.
			day.setTime(new SimpleDateFormat("yyyyMMdd").parse(System.getProperty("day")));
		}
		new RecordingListener() {
			@Override
			void record(String event) {
				// Printing replaces storing, so events stays empty. onFinished still sets
				// finished, so the wait in fetch ends as usual.
				System.out.println(event);
			}

			@Override
			public void onShowsLoaded(List shows) {
				for (Object o : shows) {
					Show show = (Show) o;
					// For example, minutesStart 480 prints as 08:00 (480 / 60 = 8, 480 % 60 = 0).
					// The station is left-aligned in a 10-character column.
					System.out.println(String.format("%02d:%02d %4d min  %-10s %s - %s", show.getMinutesStart() / 60, show.getMinutesStart() % 60,
							show.getMinutesDuration(), show.getStation(), show.getTitle(), show.getContent()));
				}
				// Calling super keeps shows and emits "loaded n" through the overridden record.
				super.onShowsLoaded(shows);
			}
		}.fetch(day);
	}
}
