/*
 * Tests Show.fromJson on records built by record(), reading private fields by reflection where
 * Show offers no getter. read() adds or replaces one member in an otherwise complete record to
 * test how optional members are decoded. fullShow() fills every member and is then sent through
 * both a Parcel and Java serialization, with every instance field compared afterwards.
 */
package de.dalsafen.tvpilot.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

	// a record as the server sends it, with the members that every show has
	static String record(String id, String title) {
		// Worked numbers: the unix times are strings in seconds, 1765872000 s being
		// Date(1765872000000) ms. minutes_start 480 is 08:00 and lasts 30 minutes. The percents
		// are shares of a 1440-minute day: 480 × 100 / 1440 = 33.333333, 510 gives 35.416667, 30
		// gives 2.0833333. genre, content and screenshot are left out so that their defaults are
		// tested.
		return "{\"epg_id\":\"" + id + "\",\"title\":\"" + title + "\",\"station\":\"ARD\",\"download\":\"dl/" + id + "\","
				+ "\"unix_start\":\"1765872000\",\"unix_end\":\"1765873800\",\"nice_start\":\"08:00\",\"nice_end\":\"08:30\","
				+ "\"minutes_start\":480,\"minutes_end\":510,\"minutes_duration\":30,"
				+ "\"percent_start\":33.333333,\"percent_end\":35.416667,\"percent_duration\":2.0833333}";
	}

	private static Object field(Show show, String name) throws Exception {
		// A renamed field in Show makes this throw NoSuchFieldException, so these tests depend on
		// Show's private field names.
		Field field = Show.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(show);
	}

	private static Show read(String member, String value) throws Exception {
		// put returns the same JSONObject, and the value is always given as a string.
		return Show.fromJson(new JSONObject(record("7", "Tatort")).put(member, value));
	}

	@Test
	public void readsARecord() throws Exception {
		Show show = Show.fromJson(new JSONObject(record("7", "Tatort")));
		// The epg_id string "7" must come back as the Long 7.
		assertEquals(Long.valueOf(7), show.getId());
		assertEquals("Tatort", show.getTitle());
		assertEquals("ARD", show.getStation());
		assertEquals("dl/7", field(show, "download"));
		// With no note member in the record, note equals the epg_id text.
		assertEquals("7", field(show, "note"));
		assertEquals(new Date(1765872000000L), field(show, "start"));
		assertEquals(new Date(1765873800000L), field(show, "end"));
		assertEquals("08:00", field(show, "niceStart"));
		assertEquals("08:30", field(show, "niceEnd"));
		assertEquals(480, show.getMinutesStart());
		assertEquals(510, field(show, "minutesEnd"));
		assertEquals(30, show.getMinutesDuration());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// 2.0 and 2.00 would differ.
		assertEquals(0, new BigDecimal("33.333333").compareTo((BigDecimal) field(show, "percentStart")));
		assertEquals(0, new BigDecimal("35.416667").compareTo((BigDecimal) field(show, "percentEnd")));
		assertEquals(0, new BigDecimal("2.0833333").compareTo((BigDecimal) field(show, "percentDuration")));
		// A missing genre and content both give "n/a", while a missing screenshot gives an empty
		// string.
		assertEquals("n/a", field(show, "genre"));
		assertEquals("n/a", show.getContent());
		assertEquals("", field(show, "screenshot"));
	}

	@Test
	public void decodesOptionalMembers() throws Exception {
		// Decoded once: "+" becomes a space and "%26" becomes "&".
		assertEquals("Krimi & Thriller", field(read("genre", "Krimi+%26+Thriller"), "genre"));
		// The literal text "null" as content is treated like a missing member.
		assertEquals("n/a", read("content", "null").getContent());
		// content URL-encoded twice, and once where the first decoding leaves no valid escape
		assertEquals("Grüße aus München, 100%", read("content", "Gr%25C3%25BC%25C3%259Fe%2Baus%2BM%25C3%25BCnchen%252C%2B100%2525").getContent());
		// "50%25" decodes once to "50%". Its lone % cannot be decoded again, so the once-decoded
		// text is returned.
		assertEquals("50%", read("content", "50%25").getContent());
		// The screenshot is decoded twice as well: %253A becomes %3A and then ":".
		assertEquals("http://shots/7.jpg", field(read("screenshot", "http%253A%252F%252Fshots%252F7.jpg"), "screenshot"));
		// a screenshot whose first decoding leaves no valid escape: the record is skipped
		assertNull(read("screenshot", "100%25zz"));
	}

	@Test(expected = JSONException.class)
	public void rejectsARecordWithoutDownload() throws Exception {
		// download is required, and removing it must make fromJson throw JSONException.
		JSONObject json = new JSONObject(record("7", "Tatort"));
		json.remove("download");
		Show.fromJson(json);
	}

	private static Show fullShow() throws Exception {
		// Sets every optional member so that no field keeps a default value. The values contain no
		// escapes.
		return Show.fromJson(new JSONObject(record("7", "Tatort")).put("genre", "Krimi").put("content", "Mord").put("screenshot", "7.jpg"));
	}

	private static void assertSameFields(Show expected, Show actual) throws Exception {
		// Takes every non-static declared field, so a field added to Show is compared without
		// changing this test. Static members such as CREATOR are skipped.
		for (Field field : Show.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				// The field name is the assertion message, so a failure names the differing field.
				assertEquals(field.getName(), field(expected, field.getName()), field(actual, field.getName()));
			}
		}
	}

	@Test
	public void travelsAsParcel() throws Exception {
		Show show = fullShow();
		Parcel parcel = Parcel.obtain();
		show.writeToParcel(parcel, 0);
		// Rewinds to the start, because createFromParcel reads from the current position, which is
		// at the end after writing.
		parcel.setDataPosition(0);
		assertSameFields(show, Show.CREATOR.createFromParcel(parcel));
		parcel.recycle();
	}

	@Test
	public void travelsSerialized() throws Exception {
		Show show = fullShow();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Requires Show and every value in its fields to be serializable, or writeObject throws
		// NotSerializableException.
		new ObjectOutputStream(bytes).writeObject(show);
		assertSameFields(show, (Show) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}
}
