package com.galsanix.vividruntime.launcher;

import android.widget.RelativeLayout;

/**
 * What the game screen managers ask of the activity that hosts the game.
 */
public interface RuntimeCallback {
	/** Ends the game activity. */
	void finish();

	/**
	 * Opens a page about an app outside the game.
	 * @param appId the app whose page to open; null for this app's store page
	 */
	void openAppPage(String appId);

	/** Called before the game hands over to another activity. */
	void pause();

	/** Lays the base view out again. */
	void refreshLayout();

	/** Shows the built game screen. */
	void setGameView(RelativeLayout layout);

	/** Called before the process is ended. */
	void finishProcessBefore();
}
