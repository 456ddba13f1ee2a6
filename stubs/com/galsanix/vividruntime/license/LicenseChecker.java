/*
 * Stand-in for the market licence service (com.galsanix.vividruntime.license.LicenseChecker). The
 * licence server is not here, so every check is refused: the handler gets the refusal message.
 */
package com.galsanix.vividruntime.license;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {

	private final Handler handler;
	private final int refusedMessage;

	/**
	 * @param allowedMessage message posted when the licence is granted (never here)
	 * @param refusedMessage message posted when it is refused
	 */
	public LicenseChecker(Context context, Handler handler, int allowedMessage, int refusedMessage) {
		this.handler = handler;
		this.refusedMessage = refusedMessage;
	}

	public void check() {
		handler.sendMessage(handler.obtainMessage(refusedMessage, null));
	}
}
