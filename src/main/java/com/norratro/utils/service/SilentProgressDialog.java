/*
 * Progress dialog that returns false from onSearchRequested, so the search key does not start a
 * search while it is shown.
 */
package com.norratro.utils.service;

import android.app.ProgressDialog;
import android.content.Context;

final class SilentProgressDialog extends ProgressDialog {

	final DeviceTokenFetcher owner;
	SilentProgressDialog(final DeviceTokenFetcher owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}
}
