/*
 * Click listener that cancels the dialog whose button was pressed; onClick acts on the
 * DialogInterface argument, not on the stored GameVersionDialog.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;

/**
 * GameVersionDialogの終了リスナーです。<br>
 * 
 */
final class GameVersionCloseListener implements DialogInterface.OnClickListener {

	/**
	 * 親ダイアログクラス.<br>
	 * 
	 */
	private final GameVersionDialog dialog;

	GameVersionCloseListener(GameVersionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
