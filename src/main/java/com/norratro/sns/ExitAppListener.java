package com.norratro.sns;

import android.content.DialogInterface;

/**
 * Dialog button that ends the menu through the controller's back handling.
 */
final class ExitAppListener implements DialogInterface.OnClickListener {

	final GameMenuController controller;

	ExitAppListener(GameMenuController ct) {
		controller = ct;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// exit: the same end as the back key on the menu's first page
		controller.onBackPressed();
	}
}
