/*
 * Mirrors a web view's load percentage, from 0 to 100, into an optional progress bar.
 */
package com.norratro.ticket;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress in the progress bar, hidden once loaded.
 */
final class ProgressChromeClient extends WebChromeClient {

	private final ProgressBar progressBar;

	ProgressChromeClient(final ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		// A null bar is allowed, and progress reports are then dropped.
		if (progressBar == null) {
			return;
		}
		progressBar.setProgress(newProgress);
		// For example, 40 keeps the bar visible, while 100 removes it from the layout with GONE.
		progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
