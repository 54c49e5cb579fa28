/*
 * Creates one ShowFetcher straight away from a weakly held context, and lets callers set its
 * listener and calendar in chained calls before build hands back that same instance.
 */
package de.dalsafen.tvpilot.builders;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class FetcherBuilder {

	private WeakReference contextRef = null;
	private ShowFetcher fetcher = null;

	@SuppressWarnings("unchecked")
	public FetcherBuilder(Context context) {
		this.contextRef = new WeakReference(context);
		this.fetcher = new ShowFetcher(this.contextRef);
	}

	public FetcherBuilder setListener(ShowListener listener) {
		this.fetcher.listener = listener;
		return this;
	}

	public FetcherBuilder setCalendar(Calendar calendar) {
		this.fetcher.calendar = calendar;
		return this;
	}

	/**
	 * Returns the same fetcher every time, so setter calls made after build still change it.
	 */
	public ShowFetcher build() {
		return this.fetcher;
	}

}
