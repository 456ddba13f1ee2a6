package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while the licence or the update is checked; it ignores the search key.
 */
final class WaitProgressDialog extends ProgressDialog {
	final MessageHandler owner;

	WaitProgressDialog(final MessageHandler handler, final Context context) {
		super(context);
		owner = handler;
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}
}
