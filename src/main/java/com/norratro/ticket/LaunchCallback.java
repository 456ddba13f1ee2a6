package com.norratro.ticket;

/**
 * What the ticket pages ask of the loader: play, show the game menu, retry.
 */
public interface LaunchCallback {

	void onLaunchGame();

	/**
	 * BaseLaunchCallback passes exists on as noRequestFocus.
	 */
	void onShowMenu(boolean exists);

	void playGame();

	/** plays the game as a trial of limitTime seconds */
	void playTrial(int limitTime);

	void retry(String appId);
}
