package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norratro.utils.android.Logger;

/**
 * Runs the start-up of the game screen one step per message: the orientation, the status bar,
 * the game view; each later message (the game screen is up) hides the splash.
 */
final class LaunchHandler extends Handler {
	final LaunchGameManager manager;

	LaunchHandler(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.logDebug("LaunchHandler step:" + msg.what);
		switch (msg.what) {
		case 0:
			LaunchGameManager.checkOrientation(manager);
			break;
		case 1:
			LaunchGameManager.checkStatusBar(manager);
			break;
		case 2:
			LaunchGameManager.loadView(manager);
			break;
		default:
			View splash = ScreenManager.getInstance().getView(3);
			if (splash instanceof RuntimeLogoView && splash.getVisibility() == View.VISIBLE) {
				((RuntimeLogoView) splash).scheduleHide();
			}
			break;
		}
	}
}
