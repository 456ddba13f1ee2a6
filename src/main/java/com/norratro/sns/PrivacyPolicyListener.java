/*
 * Whichever dialog button is pressed, it passes the PRIVACY_POLICY page code as post data to the
 * controller's loadUrlWithReferrer.
 */
package com.norratro.sns;

import android.content.DialogInterface;

final class PrivacyPolicyListener implements DialogInterface.OnClickListener {

	private static final String PRIVACY_POLICY_POST_DATA = "targetPageCode=PRIVACY_POLICY";

	final GameMenuController controller;

	PrivacyPolicyListener(GameMenuController ct) {
		controller = ct;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		controller.loadUrlWithReferrer(PRIVACY_POLICY_POST_DATA);
	}
}
