package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

/**
 * Exit of the SD card error: the game ends.
 */
final class SdCardClickListener implements DialogInterface.OnClickListener {
	final LaunchGameManager manager;

	SdCardClickListener(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button of the dialog ends the game activity.
		manager.runtimeCallback.finish();
	}
}
