/*
 * A Runnable that shows a short toast reading "Screenshot saved: " followed by the path given at
 * construction. It uses the context of the receiver's manager.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

/**
 * A screenshot was saved: a toast names the file.
 */
final class ScreenshotSavedTask implements Runnable {
	final GameIntentReceiver receiver;
	final String path;

	ScreenshotSavedTask(GameIntentReceiver receiver, String path) {
		this.receiver = receiver;
		this.path = path;
	}

	@Override
	public final void run() {
		Toast.makeText(receiver.manager.getContext(), "Screenshot saved: " + path, Toast.LENGTH_SHORT).show();
	}
}
