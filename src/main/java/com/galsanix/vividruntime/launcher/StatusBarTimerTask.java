package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

/**
 * Runs on the timer thread, so the status-bar check is posted to the manager's handler.
 */
final class StatusBarTimerTask extends TimerTask {
	final LaunchGameManager manager;

	StatusBarTimerTask(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// A new retry task for each tick, so no Runnable is shared between posts.
		manager.handler.post(new StatusBarRetryTask(manager));
	}
}
