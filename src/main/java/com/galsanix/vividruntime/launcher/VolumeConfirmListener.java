/*
 * Handles OK on the volume dialog: stores the seek bar position as the volume and the checkbox
 * state as the mute flag in the user configuration, then saves once. Values change only on
 * confirmation; moving the bar alone updates just the label.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.galsanix.vividruntime.apps.UserConfig;

final class VolumeConfirmListener implements DialogInterface.OnClickListener {
	final VolumeDialog owner;
	final SeekBar bar;
	final CheckBox box;

	VolumeConfirmListener(VolumeDialog volumeDialog, SeekBar seekBar, CheckBox checkBox) {
		owner = volumeDialog;
		bar = seekBar;
		box = checkBox;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		final int volume = bar.getProgress();
		final boolean mute = box.isChecked();

		UserConfig.getInstance().setVolume( volume );
		UserConfig.getInstance().setVolumeMute( mute );
		UserConfig.getInstance().save();
	}
}
