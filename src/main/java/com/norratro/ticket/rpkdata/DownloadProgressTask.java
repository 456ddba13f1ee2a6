package com.norratro.ticket.rpkdata;

/**
 * Sets the download progress dialog to the kilobytes downloaded; runs on the handler thread.
 */
final class DownloadProgressTask implements Runnable {
	final DownloadWatcher watcher;
	final int sizeKb;

	DownloadProgressTask(final DownloadWatcher watcher, final int sizeKb) {
		this.watcher = watcher;
		this.sizeKb = sizeKb;
	}

	@Override
	public final void run() {
		try {
			watcher.activity.progressDialog.setProgress(sizeKb);
		} catch (Exception e) {
			// ignore
		}
	}
}
