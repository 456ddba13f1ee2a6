/*
 * Posted by RuntimeLogoView to end the splash: it stops splash drawing, hides the view, drops the
 * bitmap and text, and gives focus to screen view 2, cast to GameSurfaceView.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class HideSplashTask 
	implements Runnable 
{
	final RuntimeLogoView logoView;
	
	HideSplashTask(RuntimeLogoView view) {
		logoView = view;
	}
	
	@Override
	public final void run() {
		logoView.splashEnabled = false;

		logoView.setVisibility(View.GONE);
		logoView.splashBitmap = null;
		logoView.versionText = null;
		((GameSurfaceView)ScreenManager.getInstance().getView( 2 ) ).requestFocus();
	}
}
