/*
 * UI-thread dispatcher for the install flow's numbered messages. Every message first dismisses and
 * clears the activity's current progress dialog. The switch may then show a new one: 1 shows a
 * wait spinner, and 41, 42, 43 and 53 show message dialogs. Codes 50, 56 and 70 call back into the
 * activity, and codes without a case, such as 0, only dismiss. Errors while dismissing are ignored
 * and errors in the switch are logged.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.GameTracker;
import com.norratro.vividruntime.gg_1600.R;

final class MessageHandler extends Handler {
	final RpkInstallActivity activity;

	MessageHandler(final RpkInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Logger.logDebug("handleMessage what:"+msg.what);
		try {
			// Done for every message, so a new dialog from case 1 never stacks on an old one.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		} catch (Exception e) {
			// ignore
		}
		try {
			switch (msg.what) {
				// Stored in activity.progressDialog so the next message dismisses it.
				case 1:
		            activity.progressDialog = new WaitProgressDialog(this, RpkInstallActivity.getHostContext(activity));
		            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            activity.progressDialog.setMessage(RpkInstallActivity.getHostContext(activity).getString(
		            		R.string.ggee_ticket_wait_message));
		            activity.progressDialog.setCancelable(false);

		            GameTracker.trackPageView2("waiting");
		            activity.progressDialog.show();
					break;
				case 42:
				    GameTracker.trackPageView2("network_error");
					// Cases 42 and 43 pass a null activity and false, while 41 and 53 pass the
					// host activity and true.
					DialogUtils.showMessageWithIntent(
						null,
						RpkInstallActivity.getHostContext(activity),
						RpkInstallActivity.getHostContext(activity).getString(R.string.ggee_ticket_network_error),
						false,
						null);
					break;
				case 43:
				    GameTracker.trackPageView2("noupdate");
					DialogUtils.showMessageWithIntent(
						null,
						RpkInstallActivity.getHostContext(activity),
						RpkInstallActivity.getHostContext(activity).getString(R.string.ggee_ticket_noupdate),
						false,
						null);
					break;
				case 41:
				    GameTracker.trackPageView2("apk_error");
					// Builds a VIEW intent by appending the host's package name to
					// ShareUrlBuilder's market URL.
					DialogUtils.showMessageWithIntent(
						(Activity)RpkInstallActivity.getHostContext(activity),
						RpkInstallActivity.getHostContext(activity),
						RpkInstallActivity.getHostContext(activity).getString(R.string.ggee_ticket_apk_error),
						true,
						new Intent("android.intent.action.VIEW", Uri.parse(
								ShareUrlBuilder.getInstance().getMarketUrl() + RpkInstallActivity.getHostContext(activity).getPackageName())));
					break;
				case 50:
					RpkInstallActivity.showLicenseFailure(activity);
					break;
				case 56:
					RpkInstallActivity.startUpdateDownload(activity);
					break;
				case 53:
					String message = null;
					// uninstallAll chooses the all-apps completion text over the single-app one.
					if (activity.uninstallAll) {
						message = RpkInstallActivity.getHostContext(activity).getString(R.string.ggee_ticket_rpk_all_uninstall_complete);
					} else {
						message = RpkInstallActivity.getHostContext(activity).getString(R.string.ggee_ticket_rpk_uninstall_complete);
					}
					DialogUtils.showMessageWithIntent(
						(Activity)RpkInstallActivity.getHostContext(activity),
						RpkInstallActivity.getHostContext(activity),
						message,
						true,
						null);
					break;
				case 70:
					// Sent by DownloadWatcher 500 ms after a logged-in roupdate install whose
					// intent carries a timeout extra.
					activity.retryInstall();
					break;
			}
		} catch (Exception e) {
			Logger.logError("handler error e:"+e.toString());
		}
	}
}
