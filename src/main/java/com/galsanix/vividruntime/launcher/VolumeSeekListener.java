/*
 * Mirrors the seek bar's current position into the dialog's label as a number on each change and
 * at the start and end of a drag. Each callback reads the position from the bar itself, so
 * onProgressChanged overwrites the progress value it is passed.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class VolumeSeekListener 
	implements 
		SeekBar.OnSeekBarChangeListener {
	final VolumeDialog owner;
	final TextView label;

	VolumeSeekListener(VolumeDialog volumeDialog, TextView textView) {
		owner = volumeDialog;
		label = textView;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progress = seekBar.getProgress();
		label.setText( Integer.toString( progress ) );
	}
	public final	void onStartTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		label.setText( Integer.toString( progress ) );
	}
	public final void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		label.setText( Integer.toString( progress ) );
	}
}
