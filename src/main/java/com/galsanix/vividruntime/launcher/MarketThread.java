package com.galsanix.vividruntime.launcher;

/**
 * Opens the store on the running game.
 */
final class MarketThread implements Runnable {
	final LaunchGameManager manager;

	/**
	 * The app id is read when run, not when this task is made.
	 */
	MarketThread(LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.launchMarket(AppConfig.getInstance().getAppId());
	}
}
