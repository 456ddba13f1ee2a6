package com.norratro.ticket;

/**
 * Loads a page in the ticket web view on the UI thread.
 */
final class LoadUrlRunnable implements Runnable {

	final TicketLoaderWebView webView;

	final String url;

	LoadUrlRunnable(final TicketLoaderWebView webView, final String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		webView.loadUrl(url);
	}
}
