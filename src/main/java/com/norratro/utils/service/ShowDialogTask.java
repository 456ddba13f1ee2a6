/*
 * Shows the fetcher's progress dialog when posted to a Handler; any exception from show is
 * swallowed.
 */
package com.norratro.utils.service;

final class ShowDialogTask implements Runnable {

	final DeviceTokenFetcher owner;

	ShowDialogTask(final DeviceTokenFetcher owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			this.owner.progressDialog.show();
		} catch(Exception e) {
		}
	}
}
