/*
 * Writes Android log lines tagged with the calling class's simple name and source line, and picks
 * the level from a prefix on the message. log also adds the whole seconds elapsed since this class
 * was loaded, while logTagged appends a caller-supplied suffix to the tag instead. readStream
 * reads an entire input stream into a string and is what the fetch task uses to read the server
 * response.
 */
package de.dalsafen.tvpilot.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class Logger {

	/**
	 * Set once at class initialisation; elapsed milliseconds are divided by 1000 with truncation,
	 * so 2999 ms logs as 2.
	 */
	private final static long startTime = System.currentTimeMillis();
	public static Object lock = new Object();

	public static void log(String s) {
		// frame 3 belongs to the code that called the logger
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		// lastIndexOf gives -1 for a name without a package, so adding 1 keeps the whole name;
		// a.b.C becomes C.
		String className = caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1);
		int lineNumber = caller.getLineNumber();
		long time = (System.currentTimeMillis() - Logger.startTime) / 1000;
		// The prefix is checked in this order and stripped before logging, so "E::boom" logs
		// "boom" at error level; a message without a known prefix is logged whole at debug level,
		// and a null message throws.
		if (s.startsWith("V::")) {
			Log.v("FF.TVPILOT", className + "#" + lineNumber + ":" + time + " " + s.substring(3));
		} else if (s.startsWith("E::")) {
			Log.e("FF.TVPILOT", className + "#" + lineNumber + ":" + time + " " + s.substring(3));
		} else if (s.startsWith("I::")) {
			Log.i("FF.TVPILOT", className + "#" + lineNumber + ":" + time + " " + s.substring(3));
		} else if (s.startsWith("W::")) {
			Log.w("FF.TVPILOT", className + "#" + lineNumber + ":" + time + " " + s.substring(3));
		} else if (s.startsWith("WTF::")) {
			Log.wtf("FF.TVPILOT", className + "#" + lineNumber + ":" + time + " " + s.substring(5));
		} else {
			Log.d("FF.TVPILOT", className + "#" + lineNumber + ":" + time + " " + s);
		}
	}

	public static void logTagged(String tag, String s) {
		// Uses the same caller frame as log, so this method must also be called directly from the
		// code being traced.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String className = caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1);
		int lineNumber = caller.getLineNumber();
		if (s.startsWith("V::")) {
			Log.v("FF.TVPILOT." + tag, className + "#" + lineNumber + ":" + s.substring(3));
		} else if (s.startsWith("E::")) {
			Log.e("FF.TVPILOT." + tag, className + "#" + lineNumber + ":" + s.substring(3));
		} else if (s.startsWith("I::")) {
			Log.i("FF.TVPILOT." + tag, className + "#" + lineNumber + ":" + s.substring(3));
		} else if (s.startsWith("W::")) {
			Log.w("FF.TVPILOT." + tag, className + "#" + lineNumber + ":" + s.substring(3));
		} else if (s.startsWith("WTF::")) {
			Log.wtf(tag, className + "#" + lineNumber + " " + s.substring(5));
		} else {
			Log.d("FF.TVPILOT." + tag, className + "#" + lineNumber + ":" + s);
		}
	}

	/**
	 * Returns "" for a null stream; otherwise it copies the stream in 4096-char chunks until read
	 * returns -1, and closes the stream even if reading fails.
	 */
	public static String readStream(InputStream stream) throws IOException {
		String result = "";
		if (stream != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[4096];
			try {
				// ISO-8859-1 maps every byte to exactly one char, so decoding never fails,
				// whatever bytes arrive.
				Reader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				stream.close();
			}
			result = writer.toString();
		}
		return result;
	}
}
