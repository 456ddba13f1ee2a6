package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1600.R;

/**
 * The launcher's names for the app's layout resources.
 */
public final class LayoutIds {

	/**
	 * Values are the ids of R in com.norratro.vividruntime.gg_1600; a layout renamed there must be
	 * renamed here too.
	 */
	public static final int share_item = R.layout.share_item;
	public static final int volume_dialog = R.layout.volume_dialog;
	public static final int vibration_dialog = R.layout.vibration_dialog;

	private LayoutIds() {
	}
}
