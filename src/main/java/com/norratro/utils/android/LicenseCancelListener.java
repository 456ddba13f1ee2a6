/*
 * Close-button listener that LicenseGameDialog attaches to its license alert.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;

/**
 * LicenseGameDialogの終了リスナーです。<br>
 * 
 */
final class LicenseCancelListener implements DialogInterface.OnClickListener {

	/**
	 * コンストラクタ.<br>
	 * 
	 */
	LicenseCancelListener(LicenseGameDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * 親ダイアログクラス.<br>
	 * 
	 */
	private final LicenseGameDialog dialog;

	/**
	 * リスナ実装処理.<br>
	 * 
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The parameter shadows the field, so this cancels the dialog that was clicked.
		dialog.cancel();
	}
}
