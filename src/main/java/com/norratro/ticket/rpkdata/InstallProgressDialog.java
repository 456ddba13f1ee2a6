package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while the engine installs the downloaded package; it ignores the search key.
 */
final class InstallProgressDialog extends ProgressDialog {
	final InstallProgressTask owner;

	InstallProgressDialog(final InstallProgressTask task, final Context context) {
		super(context);
		owner = task;
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}
}
