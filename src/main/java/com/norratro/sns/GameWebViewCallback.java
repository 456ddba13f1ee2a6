/*
 * Passes each WebViewCallback call unchanged to the same-named method of the GameMenuController it
 * was built with.
 */
package com.norratro.sns;

final class GameWebViewCallback implements WebViewCallback {

	final GameMenuController controller;

	GameWebViewCallback(GameMenuController ct) {
		controller = ct;
	}

	@Override
	public final void onGameStart() {
		controller.onGameStart();
	}

	@Override
	public final void onBackPressed() {
		controller.onBackPressed();
	}

	@Override
	public final void onError() {
		controller.onError();
	}
}
