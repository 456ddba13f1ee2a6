package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

/**
 * OK of the version-up notice: the store page opens and the game ends.
 */
final class OptionCallback implements DialogInterface.OnClickListener {
	final LaunchGameManager manager;

	OptionCallback(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Null asks for this app's store page; it is requested before finish, while the activity
		// still runs.
		manager.runtimeCallback.openAppPage(null);
		manager.runtimeCallback.finish();
	}
}
