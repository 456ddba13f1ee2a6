/*
 * A Runnable that shows a short "Screenshot error" toast with the context of the receiver's
 * manager. It must run on a thread that has a Looper.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

/**
 * The screenshot could not be written.
 */
final class ScreenshotErrorTask implements Runnable {
	final GameIntentReceiver receiver;

	ScreenshotErrorTask(GameIntentReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		Toast.makeText(receiver.manager.getContext(), "Screenshot error", Toast.LENGTH_SHORT).show();
	}
}
