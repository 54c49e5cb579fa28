/*
 * Wraps one Show in a public mutable field so it can be passed around as a single object.
 */
package de.dalsafen.tvpilot.event;

import de.dalsafen.tvpilot.builders.Show;

public class ShowHolder {

	public Show show;

	public ShowHolder(Show show) {
		this.show = show;
	}

}
