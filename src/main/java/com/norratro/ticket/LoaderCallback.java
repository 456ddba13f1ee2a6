package com.norratro.ticket;

/**
 * Result of a game-data download: 0 trial gauge, 1 done, 2 failed, 3 cancelled.
 */
public interface LoaderCallback {

	/**
	 * result is one of 0 to 3. LoaderCallbackHandler treats any other value like a failure.
	 */
	void onResult(int result);
}
