package com.norratro.ticket;

import android.os.Handler;
import android.os.Message;

import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.android.Logger;

/**
 * Takes a download result to the UI thread: 0 starts the trial, 1 shows the menu page, 2 (failed)
 * and 3 (cancelled) show the menu page without a new download.
 */
final class LoaderCallbackHandler extends Handler implements LoaderCallback {

	final TicketLoaderWebView webView;

	LoaderCallbackHandler(final TicketLoaderWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onResult(final int result) {
		// The result becomes msg.what, so it is handled on this handler's thread.
		sendMessage(obtainMessage(result));
	}

	@Override
	public final void handleMessage(final Message msg) {
		Logger.logDebug("download result:" + msg.what);
		switch (msg.what) {
			case 0:
				// The trial length comes from the web view's trialLimit.
				webView.callback.playTrial(webView.trialLimit);
				break;
			case 1:
				webView.loadMenuPage(false);
				break;
			// Results 2, 3 and any unknown value load the stored menu page URL, with the asset
			// menu page given as the default.
			default:
				webView.loadUrl(LauncherUtil.getStoredValue(webView.getContext(),
						"file:///android_asset/ggee/webview/%locale%/view/menu.html"));
				break;
		}
	}
}
