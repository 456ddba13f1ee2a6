package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

/**
 * OK of the date error: the game ends.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	final LaunchGameManager manager;

	OkClickListener(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button of the dialog ends the game activity.
		manager.runtimeCallback.finish();
	}
}
