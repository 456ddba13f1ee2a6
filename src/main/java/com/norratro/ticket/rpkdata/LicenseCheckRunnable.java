/*
 * Shows the wait dialog and runs the activity's license check. If the check fails, it dismisses
 * the dialog and reports result 2. If it passes and CHECK_LICENSE is granted, a LicenseChecker is
 * started with the handler and codes 50 and 41; otherwise message 50 is sent directly.
 */
package com.norratro.ticket.rpkdata;

import android.content.pm.PackageManager;

import com.galsanix.vividruntime.license.LicenseChecker;
import com.norratro.utils.android.Logger;

final class LicenseCheckRunnable implements Runnable {
	private final RpkInstallActivity activity;

	LicenseCheckRunnable(final RpkInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.handler.sendMessage(activity.handler.obtainMessage(1, null));
			if (!activity.checkLicense()) {
				activity.handler.sendMessage(activity.handler.obtainMessage(0, null));
				activity.resultCallback.onResult(2);
			} else {
				if (RpkInstallActivity.getHostContext(activity).checkCallingOrSelfPermission("com.android.vending.CHECK_LICENSE") == PackageManager.PERMISSION_GRANTED) {
					LicenseChecker checker = new LicenseChecker(
							RpkInstallActivity.getHostContext(activity), activity.handler,
							50,
							APK_ERROR);
					checker.check();
				} else {
					// Without the permission, the flow goes straight to message 50, the same code
					// handed to LicenseChecker above.
					activity.handler.sendMessage(activity.handler.obtainMessage(50, null));
				}
			}
		} catch (Exception e) {
			Logger.logError("install error e:"+e.toString());
		}
	}

	/**
	 * Matches case 41 in MessageHandler, which shows the apk error dialog with a market link.
	 */
	private static final int APK_ERROR = 41;
};
