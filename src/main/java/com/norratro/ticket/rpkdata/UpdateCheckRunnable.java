/*
 * Shows the wait dialog, then asks the activity whether an update exists and, if so, sets the
 * update type to update and starts it.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Logger;

final class UpdateCheckRunnable implements Runnable {
	private final RpkInstallActivity activity;

	UpdateCheckRunnable(final RpkInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.handler.sendMessage(activity.handler.obtainMessage(1, null));
			// When no update is found nothing more is sent, so the wait dialog stays until another
			// message arrives.
			if (activity.checkForUpdate()) {
				activity.updateType = "update";
				activity.startUpdate();
			}
		} catch (Exception e) {
			Logger.logError("updatecheck error e:"+e.toString());
		}
	}
};
