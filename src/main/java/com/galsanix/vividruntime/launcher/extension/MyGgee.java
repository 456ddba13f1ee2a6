package com.galsanix.vividruntime.launcher.extension;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The progress display of the game screen that the engine shows while it loads.
 */
public final class MyGgee {
	static RelativeLayout progressLayout = null;
	static ProgressBar progressBar = null;

	private MyGgee() {
	}

	/**
	 * Null for both clears the progress display.
	 */
	public static void setProgress(RelativeLayout layout, ProgressBar bar) {
		progressLayout = layout;
		progressBar = bar;
	}
}
