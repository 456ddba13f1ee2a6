package com.norratro.ticket;

import android.content.DialogInterface;

/**
 * "Yes" of the delete confirm: removes the game data.
 */
final class DeleteGameClickListener implements DialogInterface.OnClickListener {

	final VIVIDRuntimeJsObj jsObj;

	DeleteGameClickListener(final VIVIDRuntimeJsObj jsObj) {
		this.jsObj = jsObj;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Runs on the dialog's click, so deleteGame runs on the UI thread.
		jsObj.webView.loader.deleteGame();
	}
}
