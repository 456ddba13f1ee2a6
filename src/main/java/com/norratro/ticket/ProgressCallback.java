package com.norratro.ticket;

/**
 * Last error code of a game-data download.
 */
public interface ProgressCallback {

	/**
	 * The page later reads errorCode through ticket_getDownloadApplicationGetLastErrorCode.
	 */
	void onResult(int errorCode);
}
