/*
 * Stand-in for the ad module's touch listener (com.norratro.adview.mobclix.AdTouchListener): with no
 * ad shown, every touch is passed on to the game's touch handler.
 */
package com.norratro.adview.mobclix;

import android.view.MotionEvent;
import android.view.View;

import com.galsanix.vividruntime.launcher.TouchHandler;

public class AdTouchListener implements View.OnTouchListener {

	private final TouchHandler handler;

	public AdTouchListener(TouchHandler handler, AdSense adSense) {
		this.handler = handler;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return handler != null && handler.onTouch(view, event);
	}
}
