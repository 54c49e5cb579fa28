/*
 * Pairs a support-library Fragment with a string tag, both held in public mutable fields.
 */
package de.dalsafen.tvpilot.event;

import android.support.v4.app.Fragment;

public class TabHolder {

	public Fragment fragment;
	public String tag;

	public TabHolder(Fragment fragment, String tag) {
		this.fragment = fragment;
		this.tag = tag;
	}
}
