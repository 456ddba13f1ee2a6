/*
 * Builds two settings dialogs that cannot be cancelled, one for volume and mute and one for
 * vibration. Each dialog fills its controls from UserConfig, hands its builder to
 * DialogUtils.disableBackKey, and offers a single OK button whose listener writes the values back
 * to UserConfig and saves them.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.apps.UserConfig;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;

public final class VolumeDialog {
	private Activity activity;

	public VolumeDialog( Activity activity ){
		this.activity = activity;
		
	}
	
	public final void showVolumeDialog() {
		Logger.logDebug( "showVolumeDialog start" );

		AlertDialog.Builder alertDialogBuilder = new  AlertDialog.Builder( activity );
		LayoutInflater inflater = LayoutInflater.from( activity );
		
		// The root found in the activity is passed as the parent; when it is missing, null
		// inflates the layout without a parent.
		final View dialogView = inflater.inflate(LayoutIds.volume_dialog, (ViewGroup)activity.findViewById(ViewIds.volume_dialog_root) );
		DialogUtils.disableBackKey(alertDialogBuilder);
		alertDialogBuilder.setView(dialogView);
		alertDialogBuilder.setTitle( StringIds.settings_title );
		alertDialogBuilder.setCancelable(false);

		final SeekBar seekBar = (SeekBar)dialogView.findViewById( ViewIds.volume_seek_bar );
		final TextView textView = (TextView)dialogView.findViewById( ViewIds.volume_text );
		final CheckBox checkBox = (CheckBox)dialogView.findViewById( ViewIds.volume_mute_check );

		// The seek bar, label and checkbox start from the stored values, so reopening the dialog
		// shows the last saved state.
		seekBar.setProgress( UserConfig.getInstance().getVolume() );
		textView.setText( Integer.toString( UserConfig.getInstance().getVolume() ) );
		checkBox.setChecked( UserConfig.getInstance().isVolumeMute() );

		// Keeps the label in step with the bar while it moves; nothing is saved until OK.
		seekBar.setOnSeekBarChangeListener( new VolumeSeekListener( this, textView ) );

		alertDialogBuilder.setPositiveButton( "OK", new VolumeConfirmListener( this, seekBar, checkBox ) );

		alertDialogBuilder.show();
	}
	
	/**
	 * Follows the same steps as the volume dialog, with one toggle bound to the vibration setting.
	 */
	public final void showToggleDialog() {
		AlertDialog.Builder alertDialogBuilder = new  AlertDialog.Builder( activity );
		LayoutInflater inflater = LayoutInflater.from( activity );
		View dialogView = inflater.inflate(LayoutIds.vibration_dialog, (ViewGroup)activity.findViewById(ViewIds.vibration_dialog_root) );
		
		DialogUtils.disableBackKey(alertDialogBuilder);
		alertDialogBuilder.setView(dialogView);
		alertDialogBuilder.setTitle( StringIds.settings_title );
		alertDialogBuilder.setCancelable(false);

		ToggleButton toggleButton = (ToggleButton)dialogView.findViewById( ViewIds.vibration_toggle );
		toggleButton.setChecked( UserConfig.getInstance().isVibration() );

		alertDialogBuilder.setPositiveButton( "OK", new ToggleConfirmListener( this, toggleButton ) );

		alertDialogBuilder.show();
	}
}
