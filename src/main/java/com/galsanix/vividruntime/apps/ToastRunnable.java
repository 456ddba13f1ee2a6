package com.galsanix.vividruntime.apps;

import android.widget.Toast;

/**
 * Shows a check message; a message still showing is replaced.
 */
final class ToastRunnable implements Runnable {
	final RequirementsChecker checker;
	final String message;

	ToastRunnable(RequirementsChecker checker, String message) {
		this.checker = checker;
		this.message = message;
	}

	@Override
	public final void run() {
		if (checker.toast != null) {
			checker.toast.cancel();
		}
		checker.toast = Toast.makeText(checker.context, message, Toast.LENGTH_LONG);
		checker.toast.show();
	}
}
