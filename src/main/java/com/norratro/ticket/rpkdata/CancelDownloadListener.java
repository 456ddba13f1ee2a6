/*
 * Dialog click handler that marks the install activity as cancelled, then asks the download
 * service to cancel the download for that activity's app id.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
	final RpkInstallActivity activity;

	CancelDownloadListener(final RpkInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Set before the cancel call because DownloadWatcher reads cancelled to skip starting a
		// download and to report result 3 instead of 2.
		RpkInstallActivity.setCancelled(activity, true);
		activity.downloadService.applicationDownloadCancel(activity.appId);
	}
}
