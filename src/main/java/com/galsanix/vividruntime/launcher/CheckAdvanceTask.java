package com.galsanix.vividruntime.launcher;

/**
 * Sends the next game-progress message.
 */
final class CheckAdvanceTask implements Runnable {
	final LaunchGameManager manager;

	CheckAdvanceTask(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.checkAdvance();
	}
}
