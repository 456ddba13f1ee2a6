package com.norratro.sns;

/**
 * Calls from the menu web view and its delegate back to the controller.
 */
interface WebViewCallback {

	void onGameStart();

	/**
	 * Called when back reaches the first page or the view is standalone.
	 */
	void onBackPressed();

	void onError();
}
