package com.galsanix.vividruntime.launcher;

import android.content.Intent;

/**
 * Where LaunchGameManager hands a launch or an exit that the user asked for.
 */
public interface IntentCallback {
	/**
	 * @param intent the intent that asked for the launch
	 * @param appId the app to launch
	 */
	void launch(Intent intent, String appId);

	/** @param kill true to leave the game for good */
	void exit(boolean kill);
}
