package com.norratro.ticket;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.norratro.utils.SslWebViewClient;

/**
 * Web view client of the ticket pages; it remembers whether the page shown is one of the app's
 * own (asset) pages, from which back leaves the loader instead of going back.
 */
public class TicketWebViewClient extends SslWebViewClient {

	private String currentUrl = null;

	public TicketWebViewClient() {
		super();
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		currentUrl = url;
	}

	/**
	 * @return true when back must not go back in the history (a top page of the app is shown)
	 */
	public boolean isBackHandled() {
		return currentUrl != null && currentUrl.startsWith("file:///android_asset/");
	}
}
