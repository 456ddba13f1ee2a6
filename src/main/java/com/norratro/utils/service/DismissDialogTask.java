package com.norratro.utils.service;

/**
 * Dismisses the dialog and clears the field, which lets a new fetch start.
 */
final class DismissDialogTask implements Runnable {

	final DeviceTokenFetcher owner;

	DismissDialogTask(final DeviceTokenFetcher owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			this.owner.progressDialog.dismiss();
		} catch(Exception e) {
		}
		// Cleared even if dismiss throws, so later fetches are not blocked.
		this.owner.progressDialog = null;
	}

}
