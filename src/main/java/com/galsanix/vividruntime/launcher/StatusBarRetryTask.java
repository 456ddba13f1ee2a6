/*
 * A Runnable that calls the manager's setStatusBarSize on whatever thread runs it.
 */
package com.galsanix.vividruntime.launcher;

/**
 * Measures the status bar again.
 */
final class StatusBarRetryTask implements Runnable {
	final LaunchGameManager manager;

	StatusBarRetryTask(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.setStatusBarSize();
	}
}
