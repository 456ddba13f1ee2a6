package com.norratro.ticket;

/**
 * The game data (RPK) of the ticket loader: install, update, delete and the trial start.
 */
public interface RpkDataManager {

	/** @return true when the game data is installed in the root directory */
	boolean isReady();

	/** wait dialog, licence check, then download and install */
	void startInstall();

	void release();

	void pause();

	void resume();

	void setCallbacks(LoaderCallback loaderCallback, ProgressCallback progressCallback);

	void setUpdateCallback(UpdateCallback updateCallback);

	/** @return true when the data is missing or an update is stored for it */
	boolean isDownloadRequired();

	void startDownload();

	void setMenuMode(boolean menuMode);

	void startUpdate();

	void startTrial();

	/** asks the server whether an update exists */
	void checkVersion();

	/** removes the game data after the user confirmed it */
	void deleteGame();
}
