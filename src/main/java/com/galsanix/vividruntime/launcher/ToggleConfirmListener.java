/*
 * Handles OK on the vibration dialog: reads the toggle button's checked state and saves it to the
 * user configuration as the vibration setting. Nothing is stored until the dialog is confirmed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.apps.UserConfig;

final class ToggleConfirmListener 
	implements DialogInterface.OnClickListener {
	
	final VolumeDialog owner;
	final ToggleButton button;

	ToggleConfirmListener(VolumeDialog volumeDialog, ToggleButton toggleButton) {
		owner = volumeDialog;
		button = toggleButton;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		final boolean vibration = button.isChecked();

		UserConfig.getInstance().setVibration( vibration );
		UserConfig.getInstance().save();
	}
}
