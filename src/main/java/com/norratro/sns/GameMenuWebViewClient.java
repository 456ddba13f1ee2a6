package com.norratro.sns;

import android.os.Handler;
import android.webkit.WebView;

import com.norratro.utils.SslWebViewClient;
import com.norratro.utils.android.Logger;

/**
 * Reports a page that failed to load to the menu's message handler.
 */
final class GameMenuWebViewClient extends SslWebViewClient {

	final Handler handler;

	GameMenuWebViewClient(Handler h) {
		handler = h;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.logError("menu load error:" + errorCode + " " + failingUrl);
		// Each error sends its own message, so several failures give several error pages and
		// callbacks.
		handler.sendEmptyMessage(GameMenuWebView.MSG_LOAD_ERROR);
	}
}
