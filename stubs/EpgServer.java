// Stand-in for the programme server that ShowFetcher.URL names, which can't be reached here.
// Run as: java stubs/EpgServer.java PORT FILE
// It listens on 127.0.0.1 only. FILE has one show a line, tab-separated:
// epg_id, station, title, unix_start, unix_end (seconds), genre, content, download.
// GET /tvpilot_json.php?day=yyyyMMdd answers, under each epg_id, the shows that start on that day
// in this machine's time zone, with the members that Show.fromJson reads.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.List;

public class EpgServer {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
	static final DateTimeFormatter NICE = DateTimeFormatter.ofPattern("HH:mm");

	public static void main(String[] args) throws IOException {
		final List<String> lines = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> answer(exchange, lines));
		server.start();
		System.out.println("Programme server on http://127.0.0.1:" + server.getAddress().getPort() + "/tvpilot_json.php");
	}

	static void answer(HttpExchange exchange, List<String> lines) throws IOException {
		int code = 200;
		String body;
		if (!exchange.getRequestURI().getPath().equals("/tvpilot_json.php")) {
			code = 404;
			body = "not found";
		} else {
			try {
				body = day(LocalDate.parse(query(exchange.getRequestURI().getRawQuery(), "day"), DAY), lines);
			} catch (DateTimeParseException | NullPointerException e) {
				code = 400;
				body = "day=yyyyMMdd expected";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String query(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	static String day(LocalDate day, List<String> lines) {
		ZoneId zone = ZoneId.systemDefault();
		long midnight = day.atStartOfDay(zone).toEpochSecond();
		StringBuilder json = new StringBuilder("{");
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t", -1);
			long start = Long.parseLong(f[3]);
			long end = Long.parseLong(f[4]);
			ZonedDateTime startTime = Instant.ofEpochSecond(start).atZone(zone);
			if (!startTime.toLocalDate().equals(day)) {
				continue;
			}
			long minutesStart = (start - midnight) / 60;
			long minutesDuration = (end - start) / 60;
			long minutesEnd = minutesStart + minutesDuration;
			if (json.length() > 1) {
				json.append(',');
			}
			json.append(string(f[0])).append(":{");
			json.append("\"epg_id\":").append(string(f[0]));
			json.append(",\"title\":").append(string(f[2]));
			json.append(",\"station\":").append(string(f[1]));
			json.append(",\"download\":").append(string(f[7]));
			json.append(",\"unix_start\":").append(string(f[3]));
			json.append(",\"unix_end\":").append(string(f[4]));
			json.append(",\"nice_start\":").append(string(NICE.format(startTime)));
			json.append(",\"nice_end\":").append(string(NICE.format(Instant.ofEpochSecond(end).atZone(zone))));
			json.append(",\"minutes_start\":").append(minutesStart);
			json.append(",\"minutes_duration\":").append(minutesDuration);
			json.append(",\"minutes_end\":").append(minutesEnd);
			json.append(",\"percent_start\":").append(minutesStart * 100.0 / 1440);
			json.append(",\"percent_end\":").append(minutesEnd * 100.0 / 1440);
			json.append(",\"percent_duration\":").append(minutesDuration * 100.0 / 1440);
			if (!f[5].isEmpty()) {
				json.append(",\"genre\":").append(string(encode(f[5])));
			}
			if (!f[6].isEmpty()) {
				json.append(",\"content\":").append(string(encode(encode(f[6]))));
			}
			json.append('}');
		}
		return json.append('}').toString();
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	// a JSON string in ASCII: quotes and backslashes escaped, everything else outside printable ASCII as \\uXXXX
	static String string(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
