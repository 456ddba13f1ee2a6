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
			// This runs only if dismiss succeeds; if dismiss throws, the field stays set and later
			// fetches return an empty string.
			this.owner.progressDialog = null;
		} catch(Exception e) {
		}
	}

}
