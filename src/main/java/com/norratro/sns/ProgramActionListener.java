/*
 * Whichever dialog button is pressed, it passes the PROGRAM_ACTION page code as post data to the
 * controller's loadUrlWithReferrer.
 */
package com.norratro.sns;

import android.content.DialogInterface;

final class ProgramActionListener implements DialogInterface.OnClickListener {

	private static final String PROGRAM_ACTION_POST_DATA = "targetPageCode=PROGRAM_ACTION";

	final GameMenuController controller;

	ProgramActionListener(GameMenuController ct) {
		controller = ct;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		controller.loadUrlWithReferrer(PROGRAM_ACTION_POST_DATA);
	}
}
