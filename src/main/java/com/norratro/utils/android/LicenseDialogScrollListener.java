/*
 * Shows the license text in steps. Each click passes the text, the current offset and 5000 to
 * appendChunk and adds its return value to offset. Once offset reaches the text length, moreButton
 * is hidden.
 */
package com.norratro.utils.android;

import android.view.View;

/**
 * LicenseDialogの「すべて表示」リスナーです。<br>
 * 
 */
final class LicenseDialogScrollListener implements View.OnClickListener {

	/**
	 * 親ダイアログクラス.<br>
	 * 
	 */
	private final LicenseDialog dialog;

	LicenseDialogScrollListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.offset += dialog.appendChunk(dialog.licenseText, dialog.offset, 5000);
		if (dialog.offset >= dialog.licenseText.length()) {
			dialog.moreButton.setVisibility(View.GONE);
		}
	}
}
