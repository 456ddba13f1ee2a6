package com.norratro.ticket;

/**
 * Called when the game data has an update.
 */
public interface UpdateCallback {

	void onUpdateCheck();
}
