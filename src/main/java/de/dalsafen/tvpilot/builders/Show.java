/*
 * Holds one TV listing entry and builds it from a JSON object of the schedule feed. The entry can
 * also be flattened into an Android Parcel and rebuilt from one, through ShowCreator. fromJson
 * decodes URL-encoded text fields and fills in "n/a" where genre or content is missing. It
 * converts the Unix-second start and end times into Dates and rounds the percent fields to eight
 * significant digits. An entry that fails number parsing or URL decoding comes back as null rather
 * than throwing, so callers can skip it.
 */
package de.dalsafen.tvpilot.builders;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Show implements Parcelable, Serializable {

	/**
	 * The Parcel framework reads this field to rebuild Show objects and arrays.
	 */
	public static final Creator<Show> CREATOR = new ShowCreator();
	private Long id = null;
	private String title = null;
	private String station = null;
	private String download = null;
	private String content = null;
	private String genre = null;
	private String niceStart = null;
	private String niceEnd = null;
	private int minutesStart = 0;
	private int minutesEnd = 0;
	private int minutesDuration = 0;
	private BigDecimal percentStart = BigDecimal.ZERO;
	private BigDecimal percentEnd = BigDecimal.ZERO;
	private BigDecimal percentDuration = BigDecimal.ZERO;
	private Date start = null;
	private Date end = null;
	/**
	 * note and screenshot default to empty strings, while the other text fields start out null.
	 */
	private String note = "";
	private String screenshot = "";

	@SuppressWarnings("deprecation")
	Show(Parcel in) {
		super();
		id = in.readLong();
		title = in.readString();
		station = in.readString();
		download = in.readString();
		content = in.readString();
		genre = in.readString();
		niceStart = in.readString();
		niceEnd = in.readString();
		minutesStart = in.readInt();
		minutesEnd = in.readInt();
		minutesDuration = in.readInt();
		// Percents travel as strings so that the exact BigDecimal value, scale included, survives
		// the round trip.
		percentStart = new BigDecimal(in.readString());
		percentEnd = new BigDecimal(in.readString());
		percentDuration = new BigDecimal(in.readString());
		start = new Date(in.readLong());
		end = new Date(in.readLong());
		note = in.readString();
		screenshot = in.readString();
	}

	/**
	 * Reads the required keys with getString or getInt, so a missing or non-numeric key throws
	 * JSONException to the caller, while failures in number parsing or decoding return null
	 * instead.
	 */
	public static Show fromJson(JSONObject jsonObject) throws JSONException {
		Show show = new Show();
		try {
			show.setTitle(jsonObject.getString("title"));
			show.setStation(jsonObject.getString("station"));
			// Eight significant digits, ties to even; for example, a percent_start of 12.3456789
			// becomes 12.345679.
			MathContext rounding = new MathContext(8, RoundingMode.HALF_EVEN);
			show.setId(Long.parseLong(jsonObject.getString("epg_id")));
			// note holds the same epg_id text that id was parsed from.
			show.setNote(jsonObject.getString("epg_id"));
			show.setDownload(jsonObject.getString("download"));
			// unix_start and unix_end arrive as strings of seconds; the setters multiply them by
			// 1000.
			show.setStart(Long.parseLong(jsonObject.getString("unix_start")));
			show.setEnd(Long.parseLong(jsonObject.getString("unix_end")));
			show.setNiceStart(jsonObject.getString("nice_start"));
			show.setNiceEnd(jsonObject.getString("nice_end"));
			if (jsonObject.has("genre")) {
				show.setGenre(URLDecoder.decode(jsonObject.getString("genre"), "UTF-8"));
			} else {
				show.setGenre("n/a");
			}
			if (jsonObject.has("content")) {
				// A literal "null" string counts as missing content, just like an absent key.
				if (jsonObject.getString("content").equals("null")) {
					show.setContent("n/a");
				} else {
					show.setContent(jsonObject.getString("content"));
					// content may arrive URL-encoded twice
					try {
						// Each pass is tried on its own; a malformed escape throws
						// IllegalArgumentException, so content keeps the text from the last pass
						// that succeeded.
						show.setContent(URLDecoder.decode(show.getContent(), "UTF-8"));
					} catch (IllegalArgumentException e) {
					}
					try {
						show.setContent(URLDecoder.decode(show.getContent(), "UTF-8"));
					} catch (IllegalArgumentException e) {
					}
				}
			} else {
				show.setContent("n/a");
			}
			if (jsonObject.has("screenshot")) {
				// The inner call decodes with the platform default charset and the outer one with
				// UTF-8; when the key is absent, screenshot stays "".
				show.setScreenshot(URLDecoder.decode(URLDecoder.decode(jsonObject.getString("screenshot")), "UTF-8"));
			}
			show.setMinutesStart(jsonObject.getInt("minutes_start"));
			show.setMinutesEnd(jsonObject.getInt("minutes_end"));
			show.setMinutesDuration(jsonObject.getInt("minutes_duration"));
			show.setPercentStart(new BigDecimal(jsonObject.getDouble("percent_start"), rounding));
			show.setPercentEnd(new BigDecimal(jsonObject.getDouble("percent_end"), rounding));
			show.setPercentDuration(new BigDecimal(jsonObject.getDouble("percent_duration"), rounding));
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			show = null;
		}
		return show;
	}

	public Show() {
	}

	@Override
	public String toString() {
		// Returns the title, which is null on a Show built with the no-argument constructor and
		// never given a title.
		return this.title;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is unboxed here, and start, end and the percents are dereferenced below, so all of
		// them must be set, as fromJson does, before the object is parcelled.
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(station);
		dest.writeString(download);
		dest.writeString(content);
		dest.writeString(genre);
		dest.writeString(niceStart);
		dest.writeString(niceEnd);
		dest.writeInt(minutesStart);
		dest.writeInt(minutesEnd);
		dest.writeInt(minutesDuration);
		dest.writeString(percentStart.toString());
		dest.writeString(percentEnd.toString());
		dest.writeString(percentDuration.toString());
		dest.writeLong(start.getTime());
		dest.writeLong(end.getTime());
		dest.writeString(note);
		dest.writeString(screenshot);
	}

	public int getMinutesStart() {
		return minutesStart;
	}

	public void setMinutesStart(int minutesStart) {
		this.minutesStart = minutesStart;
	}

	public void setMinutesEnd(int minutesEnd) {
		this.minutesEnd = minutesEnd;
	}

	public int getMinutesDuration() {
		return minutesDuration;
	}

	public void setMinutesDuration(int minutesDuration) {
		this.minutesDuration = minutesDuration;
	}

	public void setPercentStart(BigDecimal percentStart) {
		this.percentStart = percentStart;
	}

	public void setPercentEnd(BigDecimal percentEnd) {
		this.percentEnd = percentEnd;
	}

	public void setPercentDuration(BigDecimal percentDuration) {
		this.percentDuration = percentDuration;
	}

	@SuppressWarnings("deprecation")
	public void setStart(long start) {
		// Takes seconds and stores milliseconds; the long multiplication avoids int overflow, so
		// 1000 seconds becomes a Date at 1,000,000 ms.
		this.start = new Date(start * 1000);
	}

	@SuppressWarnings("deprecation")
	public void setEnd(long end) {
		this.end = new Date(end * 1000);
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNiceStart(String niceStart) {
		this.niceStart = niceStart;
	}

	public void setNiceEnd(String niceEnd) {
		this.niceEnd = niceEnd;
	}
}
