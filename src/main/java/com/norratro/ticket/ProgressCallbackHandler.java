package com.norratro.ticket;

/**
 * Keeps the download's last error code for ticket_getDownloadApplicationGetLastErrorCode.
 */
final class ProgressCallbackHandler implements ProgressCallback {

	final TicketLoaderWebView webView;

	ProgressCallbackHandler(final TicketLoaderWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onResult(final int errorCode) {
		// Each call replaces the previous code, so only the last one is kept.
		webView.lastErrorCode = errorCode;
	}
}
