/*
 * Runs on the handler's thread to replace the download progress dialog with a spinner dialog
 * showing the install message. It logs an install page view just before showing it.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;

import com.norratro.utils.android.Logger;
import com.norratro.utils.service.GameTracker;
import com.norratro.vividruntime.gg_1600.R;

final class InstallProgressTask implements Runnable {
	final DownloadWatcher watcher;

	InstallProgressTask(final DownloadWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public final void run() {
        try {
			// The old dialog is dismissed before the field is replaced, so only one dialog stays
			// on screen.
			watcher.activity.progressDialog.dismiss();
            watcher.activity.progressDialog = new InstallProgressDialog(this, RpkInstallActivity.getHostContext(watcher.activity));
            watcher.activity.progressDialog.setTitle(R.string.ggee_application_game_name);
            watcher.activity.progressDialog.setMessage(RpkInstallActivity.getHostContext(watcher.activity).getString(
            		R.string.ggee_ticket_rpk_install_message));
            watcher.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable by the user; MessageHandler dismisses it on the next message it
            // handles, such as message 0 after the download loop ends.
            watcher.activity.progressDialog.setCancelable(false);
            Logger.logDebug("mProgress show");
			GameTracker.trackPageView2("install");
            watcher.activity.progressDialog.show();
        } catch (Exception e) {
            // ignore
        }
	}
}
