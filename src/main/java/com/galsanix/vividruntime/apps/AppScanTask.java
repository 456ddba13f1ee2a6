package com.galsanix.vividruntime.apps;

/**
 * Runs the data cleanup off the UI thread.
 */
final class AppScanTask implements Runnable {
	final AppDataCleaner cleaner;

	AppScanTask(AppDataCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public final void run() {
		cleaner.clearAllAppData();
	}
}
