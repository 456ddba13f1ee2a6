/*
 * A Runnable that shows a short "Screenshot failed" toast with the context of the receiver's
 * manager. It must run on a thread that has a Looper.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

/**
 * The engine gave no frame in time.
 */
final class ScreenshotFailedTask implements Runnable {
	final GameIntentReceiver receiver;

	ScreenshotFailedTask(GameIntentReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		Toast.makeText(receiver.manager.getContext(), "Screenshot failed", Toast.LENGTH_SHORT).show();
	}
}
