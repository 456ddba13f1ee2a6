/*
 * Click listener that cancels the dialog whose button was pressed, using the DialogInterface
 * argument rather than the stored LicenseDialog.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;

/**
 * LicenseDialogの終了リスナーです。<br>
 * 
 */
final class LicenseDialogCancelListener implements DialogInterface.OnClickListener {

	/**
	 * 親ダイアログクラス.<br>
	 * 
	 */
	private final LicenseDialog dialog;

	LicenseDialogCancelListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
