/*
 * Gives launcher-side names to R.id view ids from the app's resource package, for the share item,
 * volume dialog and vibration dialog layouts. Each constant has the same name as its id.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1600.R;

/**
 * The launcher's names for the view ids of its layouts.
 */
public final class ViewIds {

	public static final int share_item_icon = R.id.share_item_icon;
	public static final int share_item_label = R.id.share_item_label;
	public static final int volume_dialog_root = R.id.volume_dialog_root;
	public static final int volume_seek_bar = R.id.volume_seek_bar;
	public static final int volume_text = R.id.volume_text;
	public static final int volume_mute_check = R.id.volume_mute_check;
	public static final int vibration_dialog_root = R.id.vibration_dialog_root;
	public static final int vibration_toggle = R.id.vibration_toggle;

	private ViewIds() {
	}
}
