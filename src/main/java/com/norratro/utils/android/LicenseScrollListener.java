/*
 * Show-more handler for LicenseGameDialog: each click appends the next chunk of the license and
 * hides the button once the offset reaches the end.
 */
package com.norratro.utils.android;

import android.view.View;

/**
 * LicenseGameDialogのリスナーです。<br>
 * 
 */
final class LicenseScrollListener implements View.OnClickListener {

	/**
	 * コンストラクタ.<br>
	 * 
	 */
	LicenseScrollListener(LicenseGameDialog dialog) {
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
	public final void onClick(View v) {
		// 5000 matches the dialog's chunk size.
		dialog.offset += dialog.appendChunk(dialog.licenseText, dialog.offset, 5000);
		if (dialog.offset >= dialog.licenseText.length()) {
			dialog.moreButton.setVisibility(View.GONE);
		}
	}
}
